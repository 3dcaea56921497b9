/*
 * Drives the main window through its menu items, buttons and dialogs, as a user would. All tests
 * share the one window that ProgramWindow starts, so each test first picks the polyhedron it needs
 * through File > New. Changes to the shared Config singleton are undone in finally blocks. Modal
 * dialogs are opened with pressLater and found with waitForDialog. The 3D view is checked with
 * Robot screen captures: wait until something is drawn, drag across it, and compare the captures.
 */
package at.ac.zenvinix.math.polytope_tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import at.ac.zenvinix.math.polytope.Polyhedron;
import at.ac.zenvinix.math.polytope.PolyhedronType;
import at.ac.zenvinix.math.polytope.gui.FilePreferencesView;
import at.ac.zenvinix.math.polytope.gui.MyFrame;
import at.ac.zenvinix.math.polytope.util.Config;

import java.awt.Dialog;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.security.Permission;
import java.util.List;

import javax.media.j3d.Canvas3D;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The jobs of the main window, driven through its menu items and buttons.
 */
public class ProgramTest {

	/**
	 * Read again on each call, so after a press it returns whatever the window shows now.
	 */
	private static Polyhedron shown() {
		return ProgramWindow.frame().getMultiView().getDisplayedPolyhedron();
	}

	@Test
	public void start_showsTheDefaultCannonInFourViewsWithRegenerateButton() {
		MyFrame frame = ProgramWindow.frame();

		assertTrue(frame.isShowing());
		assertEquals("Polytope", frame.getTitle());
		JPanel panel = frame.getMultiView().getPanel();
		// three 2D views and the 3D view
		assertEquals(4, ProgramWindow.find(panel, Canvas3D.class).size());
		// button throws AssertionError when no such button exists, so this call is the check.
		ProgramWindow.button(panel, JButton.class, "Regenerate");
		// the cannon
		assertEquals(PolyhedronType.OTHER, ProgramWindow.atStart.getType());
		assertEquals("14 25 13 0 10 6", ProgramWindow.atStart.getFitnessParameters().toString());
	}

	@Test
	public void fileNewCube_showsTheCube() throws Exception {
		ProgramWindow.press(ProgramWindow.frame().getMyMenuBar().getFileNewCube());

		assertEquals("8 12 6 0 0 0", shown().getFitnessParameters().toString());
		assertEquals(2, shown().getGridPointCount());
	}

	@Test
	public void fileNewStair_showsTheStair() throws Exception {
		ProgramWindow.press(ProgramWindow.frame().getMyMenuBar().getFileNewStair());

		assertEquals("13 19 9 0 2 1", shown().getFitnessParameters().toString());
	}

	@Test
	public void fileNewStep_showsTheStep() throws Exception {
		ProgramWindow.press(ProgramWindow.frame().getMyMenuBar().getFileNewStep());

		assertEquals("12 18 9 0 4 1", shown().getFitnessParameters().toString());
	}

	@Test
	public void regenerate_redrawsAFixedShapeAndBuildsTheSameRlpAgainForAFixedSeed() throws Exception {
		MyFrame frame = ProgramWindow.frame();
		// The four canvases before File > New, plus the four of the step view before Regenerate,
		// give the 8 checked below.
		List<Canvas3D> replaced = ProgramWindow.find(frame.getMultiView().getPanel(), Canvas3D.class);
		ProgramWindow.press(frame.getMyMenuBar().getFileNewStep());
		Polyhedron step = shown();
		JPanel before = frame.getMultiView().getPanel();
		replaced.addAll(ProgramWindow.find(before, Canvas3D.class));

		ProgramWindow.press(ProgramWindow.button(before, JButton.class, "Regenerate"));

		// For a fixed shape, Regenerate keeps the same polyhedron object but builds a new panel.
		// The new panel must be the first component of the content pane.
		assertSame(step, shown());
		assertNotSame(before, frame.getMultiView().getPanel());
		assertSame(frame.getMultiView().getPanel(), frame.getContentPane().getComponent(0));
		// the views replaced by File > New and by Regenerate have left the window and no longer
		// hold a live scene
		assertEquals(8, replaced.size());
		for (Canvas3D canvas : replaced) {
			assertFalse(canvas.isDisplayable());
			// A replaced canvas counts as released if it has no view, or if its view platform has
			// left the live scene graph.
			assertTrue(canvas.getView() == null || !canvas.getView().getViewPlatform().isLive());
		}

		Config config = Config.getInstance();
		config.setPolyhedronSeed(1001);
		try {
			// With fixed seed 1001, Regenerate builds a new RLP object whose fitness parameters
			// equal the first one's.
			ProgramWindow.press(frame.getMyMenuBar().getFileNewRLP());
			Polyhedron first = shown();
			ProgramWindow.press(ProgramWindow.button(frame.getMultiView().getPanel(), JButton.class, "Regenerate"));

			assertNotSame(first, shown());
			assertEquals(PolyhedronType.RLP, shown().getType());
			assertEquals(first.getFitnessParameters().toString(), shown().getFitnessParameters().toString());
		} finally {
			// Reset to 0, the value the other tests expect.
			config.setPolyhedronSeed(0);
		}
	}

	@Test
	public void fileNewRlp_withASeedThatGives2dArtifacts_showsTheErrorAndKeepsThePolyhedron() throws Exception {
		MyFrame frame = ProgramWindow.frame();
		ProgramWindow.press(frame.getMyMenuBar().getFileNewCube());
		Polyhedron cube = shown();
		Config config = Config.getInstance();
		// Generation throws for seed 173, as GeneratorsTest also shows. The frame must show its
		// error in a modal dialog, so the item is pressed later.
		config.setPolyhedronSeed(173);
		try {
			ProgramWindow.pressLater(frame.getMyMenuBar().getFileNewRLP());
			JDialog dialog = ProgramWindow.waitForDialog();
			JOptionPane pane = ProgramWindow.find(dialog.getContentPane(), JOptionPane.class).get(0);
			assertEquals("The polyhedron could not be generated.", pane.getMessage());
			dialog.dispose();
		} finally {
			config.setPolyhedronSeed(0);
		}
		// After the failure, the cube shown before is still displayed.
		assertSame(cube, shown());
	}

	@Test
	public void draggingOverThe3dView_turnsThePolyhedron() throws Exception {
		MyFrame frame = ProgramWindow.frame();
		ProgramWindow.press(frame.getMyMenuBar().getFileNewStair());
		// find walks the components depth-first in order, and the fourth canvas is taken as the 3D
		// view.
		Canvas3D view3D = ProgramWindow.find(frame.getMultiView().getPanel(), Canvas3D.class).get(3);
		Robot robot = new Robot();
		Rectangle area = new Rectangle(view3D.getLocationOnScreen(), view3D.getSize());
		BufferedImage before = waitForDrawing(robot, area);

		// press inside the polyhedron's drawing, below the fitness text
		Point centre = drawingCentre(before);
		robot.mouseMove(area.x + centre.x, area.y + centre.y);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		// Dragged in 10 steps of 4 px right and 2 px down, 40 by 20 px in total, 30 ms apart.
		for (int i = 1; i <= 10; i++) {
			robot.mouseMove(area.x + centre.x + 4 * i, area.y + centre.y + 2 * i);
			robot.delay(30);
		}
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		robot.delay(1000);

		// After a one-second pause for redrawing, more than 100 changed pixels count as a turn.
		assertTrue(differs(before, robot.createScreenCapture(area)));
	}

	/**
	 * Polls up to 50 times 200 ms, ten seconds. Once something is drawn, it waits 500 ms more and
	 * captures again, so the comparison starts from a settled image.
	 */
	private static BufferedImage waitForDrawing(Robot robot, Rectangle area) {
		BufferedImage image = null;
		for (int i = 0; i < 50; i++) {
			robot.delay(200);
			image = robot.createScreenCapture(area);
			if (drawingCentre(image) != null) {
				robot.delay(500);
				return robot.createScreenCapture(area);
			}
		}
		throw new AssertionError("the 3D view draws nothing");
	}

	/**
	 * The bottom-left pixel is taken as the background. The top third is skipped. The result is
	 * the mean position of all other pixels; for example, pixels at (10, 50) and (20, 60) give
	 * (15, 55). With none, it returns null.
	 */
	private static Point drawingCentre(BufferedImage image) {
		long x = 0, y = 0, count = 0;
		int background = image.getRGB(0, image.getHeight() - 1);
		for (int j = image.getHeight() / 3; j < image.getHeight(); j++) {
			for (int i = 0; i < image.getWidth(); i++) {
				if (image.getRGB(i, j) != background) {
					x += i;
					y += j;
					count++;
				}
			}
		}
		return count == 0 ? null : new Point((int) (x / count), (int) (y / count));
	}

	/**
	 * Both captures cover the same rectangle, so they are the same size and can be compared pixel
	 * for pixel.
	 */
	private static boolean differs(BufferedImage a, BufferedImage b) {
		int changed = 0;
		for (int j = 0; j < a.getHeight(); j++) {
			for (int i = 0; i < a.getWidth(); i++) {
				if (a.getRGB(i, j) != b.getRGB(i, j)) {
					changed++;
				}
			}
		}
		return changed > 100;
	}

	@Test
	public void preferences_saveWritesConfigAndRedrawsButANonNumberOrNoTypeChangesNothing() throws Exception {
		MyFrame frame = ProgramWindow.frame();
		Config config = Config.getInstance();
		// Shown modeless on the event thread, so setVisible returns and the test can press the
		// dialog's buttons.
		final FilePreferencesView view = new FilePreferencesView(frame);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				view.setModalityType(Dialog.ModalityType.MODELESS);
				view.setVisible(true);
			}
		});
		JButton save = ProgramWindow.button(view.getContentPane(), JButton.class, "Save");
		JTextField gridPointCount = ProgramWindow.find(view.getContentPane(), JTextField.class).get(0);
		// Hiding the 2D grid is a pending change. The failed saves below must not apply it.
		ProgramWindow.press(ProgramWindow.button(view.getContentPane(), JCheckBox.class, "Show background grid in 2D"));
		JPanel before = frame.getMultiView().getPanel();
		JList<?> types = ProgramWindow.find(view.getContentPane(), JList.class).get(0);
		// Kept so the type selection can be restored for the valid save.
		int[] selectedTypes = types.getSelectedIndices();
		try {
			// a field that holds no number, or no type selected, keeps the dialog open and changes
			// nothing, not even the settings before it
			gridPointCount.setText("four");
			ProgramWindow.press(save);
			assertTrue(view.isDisplayable());
			assertTrue(config.isBackgroundGridVisible());
			gridPointCount.setText("5");
			// Second invalid case: the number is now valid but no type is selected, so the grid
			// count must stay 4.
			types.clearSelection();
			ProgramWindow.press(save);
			assertTrue(view.isDisplayable());
			assertEquals(4, config.getGridPointCount());

			// With the types selected again, Save closes the dialog, replaces the view panel and
			// writes config.xml.
			types.setSelectedIndices(selectedTypes);
			ProgramWindow.press(save);

			assertFalse(view.isDisplayable());
			assertNotSame(before, frame.getMultiView().getPanel());
			Config written = Config.loadConfiguration(new File("config.xml").getPath());
			assertFalse(written.isBackgroundGridVisible());
			assertEquals(5, written.getGridPointCount());
			// Settings the dialog did not touch must survive the round trip through config.xml.
			assertEquals(config.getLocaleLanguage(), written.getLocaleLanguage());
			assertEquals(config.getGenericAlgorithmUsedPolyhedronTypesForGeneration(),
					written.getGenericAlgorithmUsedPolyhedronTypesForGeneration());
		} finally {
			// Restores the singleton and removes config.xml, so later tests start from the
			// defaults.
			config.setBackgroundGridIsVisible(true);
			config.setGridPointCount(4);
			new File("config.xml").delete();
		}
	}

	@Test
	public void helpAbout_showsTheAboutText() throws Exception {
		ProgramWindow.pressLater(ProgramWindow.frame().getMyMenuBar().getHelpAbout());
		JDialog dialog = ProgramWindow.waitForDialog();
		JOptionPane pane = ProgramWindow.find(dialog.getContentPane(), JOptionPane.class).get(0);

		assertTrue(pane.getMessage().toString().startsWith("Polytope builds polyhedra"));
		dialog.dispose();
	}

	@Test
	@SuppressWarnings("removal")
	public void fileExit_endsTheProgram() throws Exception {
		// An array, so the anonymous manager can store the exit code.
		final int[] status = { -1 };
		// Allows every permission but turns System.exit into a SecurityException that records the
		// code. press rethrows it here, because it is a RuntimeException.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission permission) {
			}

			@Override
			public void checkExit(int code) {
				status[0] = code;
				throw new SecurityException("exit");
			}
		});
		try {
			ProgramWindow.press(ProgramWindow.frame().getMyMenuBar().getFileExit());
			fail("the program went on");
		} catch (SecurityException expected) {
			assertEquals(0, status[0]);
		} finally {
			// Removed in finally, so later tests and the JVM can exit normally.
			System.setSecurityManager(null);
		}
	}
}
