package at.ac.zenvinix.math.polytope.gui;

import at.ac.zenvinix.math.polytope.PolyhedronFactory;
import at.ac.zenvinix.math.polytope.i18n.I18n;
import at.ac.zenvinix.math.polytope.util.Exceptions.PolyhedronGenerationException;

import java.awt.BorderLayout;
import java.awt.Container;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * {@link JFrame} that most of the program runs in.
 * Contains a menu bar and a Multiview
 *
 */
public class MyFrame extends JFrame {

	/**
	 * Serial Version UID
	 */
	private static final long serialVersionUID = 991856799272197789L;

	/** the MenuBar having the menu items.
	 *  Links to the {@link MyMenuBar} class
	 */
	private MyMenuBar myMenuBar;

	/** Multiview class for the visualization Polyhedron
	 *  Links to the {@link Multiview} class */
	private Multiview mv;

	/**
	 * Constructor for MyFrame.
	 * Showing the window and creating the first default Polyhedron.
	 */
	public MyFrame() {
		Container cp = getContentPane();
		cp.setLayout(new BorderLayout());

		setSize(500, 580);
		setLocation(500, 200);
		setTitle(I18n.getString("frame.title"));
		myMenuBar = new MyMenuBar();
		setJMenuBar(myMenuBar);
		// The frame is shown before the Multiview exists, so the revalidate below is needed to lay
		// out the panel added afterwards.
		setVisible(true);
		setDefaultCloseOperation(EXIT_ON_CLOSE);
		// If generation fails, mv stays null and the content pane stays empty until setMultiView
		// is called.
		try {
			// starting the frame with a default Cannon
			mv = new Multiview(PolyhedronFactory.buildCannon(), this);

			cp.add(mv.getPanel(), BorderLayout.CENTER);
			revalidate();
		} catch (PolyhedronGenerationException e) {
			JOptionPane.showMessageDialog(cp,
					I18n.getString("menulistener.polyhedronGenerationError"), 
					"Error",
					JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Getting the Multiview.
	 * @return mv
	 */
	public Multiview getMultiView() {
		return mv;
	}

	/**
	 * Setting the Multiview.
	 * @return none
	 */
	public void setMultiView(Multiview mv) {
		// the Multiview shown until now is replaced
		if (this.mv != null)
			this.mv.cleanup();
		this.mv = mv;
		Container cp = getContentPane();
		// Removes the previous Multiview panel so only the new one remains in the content pane.
		cp.removeAll();
		cp.add(mv.getPanel(), BorderLayout.CENTER);
		revalidate();
	}

	/**
	 * Revalidating the Multiview.
	 * @return none
	 */
	public void revalidateMultiView() {
		// mv.revalidate builds a new panel object, so the old one has to be removed and the new
		// one added.
		this.mv.revalidate();
		Container cp = getContentPane();
		cp.removeAll();
		cp.add(mv.getPanel(), BorderLayout.CENTER);
		revalidate();
	}

	/**
	 * Getting myMenuBar.
	 * @return myMenuBar
	 */
	public MyMenuBar getMyMenuBar() {
		return myMenuBar;
	}

}
