package at.ac.zenvinix.math.polytope.gui;

/**
 * This class is the controller, in the MVC
 * structure, for the application. It handles events from the main GUI.
 *
 */
public class MyController {

	private MyFrame frame;
	private MyMenuListener mainMenuListener;

	/**
	 * Constructs the menu listener, and initializes
	 * each listener, passing it a reference to the controller.
	 * @param frame the main GUI frame
	 */
	public MyController(MyFrame frame) {
		this.frame = frame;
		// One listener serves every menu item, so it must tell the items apart by the event. It is
		// created after frame is set because it receives this controller.
		this.mainMenuListener = new MyMenuListener(this);
		// Call only once. Swing keeps every added listener, so a second call would register it
		// twice and run each menu action twice.
		initMenuListener();
	}

	/**
	 * Initializes all correct MenuListener for each menuItem.
	 * @return none
	 */
	public void initMenuListener() 
	{
		// FILE Menu 							
		frame.getMyMenuBar().getFileNewCube().addActionListener(mainMenuListener);  
		frame.getMyMenuBar().getFileNewStair().addActionListener(mainMenuListener); 
		frame.getMyMenuBar().getFileNewStep().addActionListener(mainMenuListener);
		frame.getMyMenuBar().getFileNewRLP().addActionListener(mainMenuListener);
		frame.getMyMenuBar().getFileNewEO().addActionListener(mainMenuListener);
		frame.getMyMenuBar().getFileNewGenericAlgorithm().addActionListener(mainMenuListener);
		frame.getMyMenuBar().getFileNewCombination().addActionListener(mainMenuListener);
		frame.getMyMenuBar().getFileOpen().addActionListener(mainMenuListener);
		frame.getMyMenuBar().getFileSave().addActionListener(mainMenuListener);
		frame.getMyMenuBar().getFileExportImage().addActionListener(mainMenuListener);
		frame.getMyMenuBar().getFileExportPdf().addActionListener(mainMenuListener);
		frame.getMyMenuBar().getFilePreferences().addActionListener(mainMenuListener);
		frame.getMyMenuBar().getFileExit().addActionListener(mainMenuListener);
		// HELP Menu
		frame.getMyMenuBar().getHelpAbout().addActionListener(mainMenuListener);
	}

	/**
	 * Returning the frame.
	 * @return MyFrame
	 */
	public MyFrame getFrame() {
		return frame;
	}

	/**
	 * Returning the mainMenuListener.
	 * @return MyMenuListener
	 */
	public MyMenuListener getMainMenuListener() {
		return mainMenuListener;
	}

}
