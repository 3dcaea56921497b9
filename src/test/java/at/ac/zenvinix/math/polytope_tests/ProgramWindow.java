package at.ac.zenvinix.math.polytope_tests;

import at.ac.zenvinix.math.polytope.MainClass;
import at.ac.zenvinix.math.polytope.Polyhedron;
import at.ac.zenvinix.math.polytope.gui.MyFrame;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

/**
 * The program started once through MainClass.main, as the README's command starts it, and the
 * means to press its buttons and menu items on the event thread.
 */
class ProgramWindow {
	private static MyFrame frame;
	/** the polyhedron the window showed when the program had started */
	static Polyhedron atStart;

	static synchronized MyFrame frame() {
		if (frame == null) {
			MainClass.main(new String[0]);
			for (Frame f : Frame.getFrames()) {
				if (f instanceof MyFrame) {
					frame = (MyFrame) f;
					atStart = frame.getMultiView().getDisplayedPolyhedron();
				}
			}
		}
		return frame;
	}

	/**
	 * Presses the button on the event thread and waits for its listeners; what they throw is
	 * thrown here.
	 */
	static void press(final AbstractButton button) throws Exception {
		final Exception[] thrown = new Exception[1];
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				try {
					button.doClick(0);
				} catch (RuntimeException e) {
					thrown[0] = e;
				}
			}
		});
		if (thrown[0] != null) {
			throw thrown[0];
		}
	}

	/**
	 * Presses the button later, for listeners that open a modal dialog.
	 */
	static void pressLater(final AbstractButton button) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				button.doClick(0);
			}
		});
	}

	/**
	 * @return the first dialog on screen, waiting up to ten seconds for it
	 */
	static JDialog waitForDialog() throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			for (Window window : Window.getWindows()) {
				if (window instanceof JDialog && window.isShowing()) {
					return (JDialog) window;
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no dialog was shown");
	}

	static <T extends Component> List<T> find(Container container, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Component component : container.getComponents()) {
			if (type.isInstance(component)) {
				found.add(type.cast(component));
			}
			if (component instanceof Container) {
				found.addAll(find((Container) component, type));
			}
		}
		return found;
	}

	static <T extends AbstractButton> T button(Container container, Class<T> type, String text) {
		for (T button : find(container, type)) {
			if (text.equals(button.getText())) {
				return button;
			}
		}
		throw new AssertionError("no button " + text);
	}
}
