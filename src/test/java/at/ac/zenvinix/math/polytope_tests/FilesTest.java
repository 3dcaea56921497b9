/*
 * Tests saving and loading polyhedra, reading the configuration, the three file filters and the
 * PNG and PDF exports. The tests that go through menus and dialogs use ProgramWindow, which starts
 * the program window once and shares it. Files go into a fresh temporary folder. Config is a
 * shared singleton, and config.xml lives in the working directory. So each test that changes a
 * setting or writes config.xml restores the setting and deletes the file in a finally block, and
 * later tests see the defaults.
 */
package at.ac.zenvinix.math.polytope_tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import at.ac.zenvinix.math.polytope.Polyhedron;
import at.ac.zenvinix.math.polytope.PolyhedronExporter;
import at.ac.zenvinix.math.polytope.PolyhedronFactory;
import at.ac.zenvinix.math.polytope.PolyhedronType;
import at.ac.zenvinix.math.polytope.gui.ExportPdfDialog;
import at.ac.zenvinix.math.polytope.util.Config;
import at.ac.zenvinix.math.polytope.util.ImageFileFilter;
import at.ac.zenvinix.math.polytope.util.PdfFileFilter;
import at.ac.zenvinix.math.polytope.util.PolyhedronFileFilter;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;
import com.thoughtworks.xstream.XStreamException;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.lang.reflect.Constructor;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Saving, opening and exporting a polyhedron.
 */
public class FilesTest {

	/**
	 * JUnit makes a new folder before each test and deletes it afterwards, so file names can
	 * repeat between tests.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void saveThenLoad_givesTheSamePolyhedron() throws IOException {
		Polyhedron stair = PolyhedronFactory.buildStair();
		File file = folder.newFile("stair.polyxml");

		assertTrue(stair.savePolyhedron(file));
		// The loaded copy must match the original in type, grid size, faces in list order and
		// fitness parameters.
		Polyhedron loaded = Polyhedron.loadPolyhedron(file);

		assertEquals(PolyhedronType.OTHER, loaded.getType());
		assertEquals(3, loaded.getGridPointCount());
		assertEquals(faces(stair), faces(loaded));
		assertEquals("13 19 9 0 2 1", loaded.getFitnessParameters().toString());
	}

	@Test
	public void fileSave_intoAFolderThatDoesNotExist_showsTheError() throws Exception {
		// Pressed later because the save action opens a modal chooser, and the test thread must
		// stay free to find it.
		ProgramWindow.pressLater(ProgramWindow.frame().getMyMenuBar().getFileSave());
		JDialog chooserDialog = ProgramWindow.waitForDialog();
		JFileChooser chooser = ProgramWindow.find(chooserDialog.getContentPane(), JFileChooser.class).get(0);
		// The folder "missing" is never created, so writing the file fails.
		chooser.setSelectedFile(new File(folder.getRoot(), "missing/stair"));
		chooser.approveSelection();
		// waitForDialog returns the first dialog that is showing, which can still be the closing
		// chooser. The loop polls until another dialog, the error message, takes its place.
		JDialog dialog = chooserDialog;
		while (dialog == chooserDialog) {
			Thread.sleep(100);
			dialog = ProgramWindow.waitForDialog();
		}
		JOptionPane pane = ProgramWindow.find(dialog.getContentPane(), JOptionPane.class).get(0);

		assertEquals("The polyhedron could not be saved.", pane.getMessage());
		dialog.dispose();
	}

	@Test
	public void config_thatIsMalformedForbiddenOrNoConfig_leavesTheDefaults() throws Exception {
		// The constructor is private. Calling it by reflection makes each pass build a new Config
		// from the config.xml just written, instead of reusing the singleton.
		Constructor<Config> start = Config.class.getDeclaredConstructor();
		start.setAccessible(true);
		File file = new File("config.xml");
		try {
			// Three bad inputs: cut-off XML, a document of another type, and a bare string. Each
			// must leave the grid point count at the default of 4. The text doubles as the
			// assertion message.
			for (String text : new String[] { "<Config><gridPointCount>5",
					"<java.io.File><path>/etc/passwd</path></java.io.File>", "<string>Config</string>" }) {
				Writer writer = new FileWriter(file);
				writer.write(text);
				writer.close();
				assertEquals(text, 4, start.newInstance().getGridPointCount());
			}
		} finally {
			// Deleted even when an assertion fails, so later tests do not read a broken
			// config.xml.
			file.delete();
		}
	}

	@Test
	public void loadPolyhedron_refusesAFileThatHoldsNoPolyhedron() throws IOException {
		File configFile = folder.newFile("config.polyxml");
		// A saved Config is well-formed XML of the wrong type. Like the File document, it must
		// make loadPolyhedron throw XStreamException.
		Config.getInstance().saveConfiguration(configFile.getPath());
		File other = write("other.polyxml", "<java.io.File><path>/etc/passwd</path></java.io.File>");

		for (File file : new File[] { configFile, other }) {
			try {
				Polyhedron.loadPolyhedron(file);
				fail(file.getName() + " was loaded");
			} catch (XStreamException expected) {
			}
		}
	}

	@Test
	public void fileFilters_showFoldersAndTheirOwnFiles() throws IOException {
		File dir = folder.newFolder("samples");

		for (javax.swing.filechooser.FileFilter filter : new javax.swing.filechooser.FileFilter[] {
				new PolyhedronFileFilter(), new ImageFileFilter(), new PdfFileFilter() }) {
			assertTrue(filter.accept(dir));
		}
		assertTrue(new PolyhedronFileFilter().accept(new File("cube.polyxml")));
		// The extension alone decides: "cube.xml" is refused by the polyhedron filter.
		assertFalse(new PolyhedronFileFilter().accept(new File("cube.xml")));
		assertTrue(new ImageFileFilter().accept(new File("cube.png")));
		assertFalse(new ImageFileFilter().accept(new File("cube.pdf")));
		assertTrue(new PdfFileFilter().accept(new File("cube.pdf")));
		assertFalse(new PdfFileFilter().accept(new File("cubepdf")));
	}

	@Test
	public void exportFrontView_writesA400PixelPngInTheExportColours() throws IOException {
		File png = new File(folder.getRoot(), "front.png");
		Config config = Config.getInstance();

		// each exporter makes three off-screen canvases, more in all than Java 3D's 32 at a time
		for (int i = 0; i < 12; i++) {
			// 12 exporters times 3 canvases gives 36, more than the 32 allowed at once. The loop
			// only finishes if earlier canvases are released. Each run overwrites the same file.
			new PolyhedronExporter(PolyhedronFactory.buildStair()).exportFrontView(png);
		}
		BufferedImage image = ImageIO.read(png);

		assertEquals(400, image.getWidth());
		assertEquals(400, image.getHeight());
		// The alpha byte is masked off. The top-left pixel must be white, and black and 0xBFBFBF
		// must each appear somewhere.
		assertEquals(0xFFFFFF, image.getRGB(0, 0) & 0xFFFFFF);
		assertTrue(holds(image, 0x000000));
		assertTrue(holds(image, 0xBFBFBF));

		config.setBackgroundGridExportIsVisible(false);
		try {
			new PolyhedronExporter(PolyhedronFactory.buildStair()).exportFrontView(png);
			// With the export background grid hidden, 0xBFBFBF disappears, so that colour comes
			// from the grid.
			assertFalse(holds(ImageIO.read(png), 0xBFBFBF));
		} finally {
			config.setBackgroundGridExportIsVisible(true);
		}
	}

	@Test
	public void exportPdfDialog_keepsItsOptionsAndWritesThePageWithTheDifficulty() throws Exception {
		// The stair is shown first, so the page text can be checked against it (13 vertices).
		ProgramWindow.press(ProgramWindow.frame().getMyMenuBar().getFileNewStair());
		Config config = Config.getInstance();
		ExportPdfDialog dialog = new ExportPdfDialog(ProgramWindow.frame());
		// Unchecking the side view must end up in config.xml, which the check after the PDF is
		// written confirms.
		ProgramWindow.press(ProgramWindow.button(dialog.getContentPane(), JCheckBox.class, "Export side view"));
		// the chooser starts from the export background, so OK unchanged keeps it
		JButton background = ProgramWindow.button(dialog.getContentPane(), JButton.class, "Background colour");
		ProgramWindow.pressLater(background);
		ProgramWindow.press(ProgramWindow.button(ProgramWindow.waitForDialog().getContentPane(), JButton.class, "OK"));
		// An empty task, waited for, lets the colour chooser's queued updates finish before the
		// button colour is read.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
			}
		});
		assertEquals(config.getBackGroundColorExport(), background.getBackground());
		// Given without an extension; the dialog appends ".pdf".
		File pdf = new File(folder.getRoot(), "stair");
		try {
			ProgramWindow.pressLater(ProgramWindow.button(dialog.getContentPane(), JButton.class, "Continue"));
			JDialog chooserDialog = ProgramWindow.waitForDialog();
			JFileChooser chooser = ProgramWindow.find(chooserDialog.getContentPane(), JFileChooser.class).get(0);
			chooser.setSelectedFile(pdf);
			chooser.approveSelection();
			String text = null;
			// Polls up to 100 times 100 ms, ten seconds. Until the file is fully written,
			// PdfReader throws IOException and text stays null.
			for (int i = 0; i < 100 && text == null; i++) {
				Thread.sleep(100);
				try {
					// the extension is added
					text = new PdfTextExtractor(new PdfReader(pdf.getPath() + ".pdf")).getTextFromPage(1);
				} catch (IOException notYetWritten) {
				}
			}

			// Read back from disk, not from the singleton, to prove the dialog saved the option.
			assertFalse(Config.loadConfiguration("config.xml").isExportSideView());
			assertTrue(text, text.contains("Estimated difficulty: easy"));
			assertTrue(text, text.contains("Vertices: 13"));
		} finally {
			// Restores the shared setting and removes the written config.xml for the tests that
			// follow.
			config.setExportSideView(true);
			new File("config.xml").delete();
		}
	}

	private File write(String name, String text) throws IOException {
		File file = folder.newFile(name);
		Writer writer = new FileWriter(file);
		writer.write(text);
		writer.close();
		return file;
	}

	/**
	 * Reads the private face list by reflection and joins each face's text, one per line. Two
	 * polyhedra match only with the same faces in the same order.
	 */
	private static String faces(Polyhedron polyhedron) {
		StringBuilder faces = new StringBuilder();
		try {
			java.lang.reflect.Field field = Polyhedron.class.getDeclaredField("faces");
			field.setAccessible(true);
			for (Object face : (Iterable<?>) field.get(polyhedron)) {
				faces.append(face).append('\n');
			}
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		return faces.toString();
	}

	/**
	 * Masks off alpha and scans row by row, stopping at the first pixel of the colour. With no
	 * match it reads every pixel.
	 */
	private static boolean holds(BufferedImage image, int rgb) {
		for (int y = 0; y < image.getHeight(); y++) {
			for (int x = 0; x < image.getWidth(); x++) {
				if ((image.getRGB(x, y) & 0xFFFFFF) == rgb) {
					return true;
				}
			}
		}
		return false;
	}
}
