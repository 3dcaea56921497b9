package at.ac.zenvinix.math.polytope.gui;

import at.ac.zenvinix.math.polytope.i18n.I18n;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;

/**
 * This is the MenuBar of the GUI
 *
 */
public class MyMenuBar extends JMenuBar {

	private static final long serialVersionUID = 5028903436519066872L;
	
	// file menu items and submenus
	private JMenu file;
	/**
	 * Assigned inside the add calls of initFileMenu. The getters return these same instances, and
	 * MyController attaches its listener to them.
	 */
	private JMenu fileNew;
	private JMenuItem fileNewCube;
	private JMenuItem fileNewStair;
	private JMenuItem fileNewStep;
	private JMenuItem fileNewRLP;
	private JMenuItem fileNewEO;
	private JMenuItem fileNewGenericAlgorithm;
	private JMenuItem fileNewCombination;
	private JMenuItem fileOpen;
	private JMenuItem fileSave;	
	private JMenu fileExport;
	private JMenuItem fileExportImage;
	private JMenuItem fileExportPdf;
	private JMenuItem filePreferences;
	private JMenuItem filePrint;
	private JMenuItem fileExit;
	
	// help menu items
	private JMenu help;
	private JMenuItem helpInstructions;
	private JMenuItem helpAbout;
	
	/**
	 * Constructor.
	 * Is initiating the MenuBar
	 */
	public MyMenuBar(){
		// Labels are resolved through I18n once, here. They are plain strings afterwards and do
		// not follow a later language change.
		initMenuBar();
	}
	
	/**
	 * Initializing the full MenuBar. The file and help menus are added.
	 * @return none
	 */
	
	private void initMenuBar(){
		// Each init must run before its add, since the menu fields are null until then. The add
		// order puts File to the left of Help.
		initFileMenu();
		add(file);
		initHelpMenu();
		add(help);
	}

	/**
	 * Initializing the fileMenu of the MenuBar.
	 * @return none
	 */
	private void initFileMenu(){
		file = new JMenu(I18n.getString("menubar.file"));			// FILE
		// The assignment inside add both stores the field and attaches the item, so items appear
		// in call order.
		file.add(fileNew = new JMenu(I18n.getString("menubar.fileNew")));			// NEW

		fileNew.add(fileNewCube = new JMenuItem(I18n.getString("menubar.fileNewCube")));
		
		
		fileNew.add(fileNewStair = new JMenuItem(I18n.getString("menubar.fileNewStair")));		
		fileNew.add(fileNewStep = new JMenuItem(I18n.getString("menubar.fileNewStep")));
		
		fileNew.add(fileNewRLP = new JMenuItem(I18n.getString("menubar.fileNewRLP")));
		
		fileNew.add(fileNewEO = new JMenuItem(I18n.getString("menubar.fileNewEO")));
		
		fileNew.add(fileNewGenericAlgorithm = new JMenuItem(I18n.getString("menubar.fileNewGenericAlgorithm")));
		
		fileNew.add(fileNewCombination = new JMenuItem(I18n.getString("menubar.fileNewCombination")));

		file.add(fileOpen = new JMenuItem(I18n.getString("menubar.fileOpen")));			// OPEN
		
		file.add(fileSave = new JMenuItem(I18n.getString("menubar.fileSave")));			// SAVE
		
		file.add(fileExport = new JMenu(I18n.getString("menubar.fileExport")));	// EXPORT
		// Export is a submenu; the image and PDF items live in it, not directly under File.
		fileExport.add(fileExportImage = new JMenuItem(I18n.getString("menubar.fileExportImage")));
		fileExport.add(fileExportPdf = new JMenuItem(I18n.getString("menubar.fileExportPdf")));

		// Separators set Preferences apart from Open, Save and Export above and from Exit below.
		file.add(new JSeparator());
		file.add(filePreferences = new JMenuItem(I18n.getString("menubar.filePreferences")));
		file.add(new JSeparator());
		file.add(fileExit = new JMenuItem(I18n.getString("menubar.fileExit")));		// EXIT
	}
	
	/**
	 * Initializing the helpMenu of the MenuBar.
	 * @return none
	 */
	private void initHelpMenu(){
		help = new JMenu(I18n.getString("menubar.help"));
		help.add(helpAbout = new JMenuItem(I18n.getString("menubar.helpAbout")));
	}
	
	/**
	 * Getting the fileMenu.
	 * @return file
	 */
	public JMenu getFile(){
		return file;
	}
	
	/**
	 * Getting the fileNew subMenu.
	 * @return fileNew
	 */
	public JMenuItem getFileNew(){
		// Typed as JMenuItem though it holds a JMenu (a JMenuItem subclass); callers need a cast
		// for submenu methods.
		return fileNew;
	}

	/**
	 * Getting the ItemFileNewCube.
	 *
	 * @return fileNewCube
	 */
	public JMenuItem getFileNewCube(){
		return fileNewCube;
	}
	
	
	/**
	 * Getting the ItemFileNewStair.
	 * @return fileNewStair
	 */
	public JMenuItem getFileNewStair(){
		return fileNewStair;
	}
	
	
	/**
	 * Getting the ItemFileNewStep.
	 * @return fileNewStep
	 */
	public JMenuItem getFileNewStep(){
		return fileNewStep;
	}
	
	/**
	 * Getting the ItemFileNewRLP.
	 * @return fileNewRLP
	 */
	public JMenuItem getFileNewRLP(){
		return fileNewRLP;
	}
	
	/**
	 * Getting the ItemFileNewEO.
	 * @return fileNewEO
	 */
	public JMenuItem getFileNewEO(){
		return fileNewEO;
	}

	/**
	 * Getting the ItemFileNewGenericAlgorithm.
	 * @return fileNewGenericAlgorithm
	 */
	public JMenuItem getFileNewGenericAlgorithm() {
		return fileNewGenericAlgorithm;
	}

	/**
	 * Getting the ItemFileNewCombination.
	 * @return fileNewCombination
	 */
	public JMenuItem getFileNewCombination() {
		return fileNewCombination;
	}

	/**
	 * Getting the ItemFileOpen.
	 * @return fileOpen
	 */
	public JMenuItem getFileOpen(){
		return fileOpen;
	}
	
	
	/**
	 * Getting the ItemFileSave.
	 * @return fileSave
	 */
	public JMenuItem getFileSave(){
		return fileSave;
	}
	
	/**
	 * Getting the fileExport.
	 * @return fileExport
	 */
	public JMenu getFileExport(){
		return fileExport;
	}

	/**
	 * Getting the fileExportImage.
	 * @return fileExportImage
	 */
	public JMenuItem getFileExportImage(){
		return fileExportImage;
	}

	/**
	 * Getting the fileExport PDF.
	 * @return fileExportPdf
	 */
	public JMenuItem getFileExportPdf(){
		return fileExportPdf;
	}

	/**
	 * Getting the ItemFilePreferences.
	 * @return filePreferences
	 * */
	public JMenuItem getFilePreferences(){ return  filePreferences; }
	
	/**
	 * Getting the ItemFilePrint.
	 * @return filePrint
	 */
	public JMenuItem getFilePrint(){
		return filePrint;
	}
	
	/**
	 * Getting the ItemFileExit.
	 * @return fileExit
	 */
	public JMenuItem getFileExit(){
		return fileExit;
	}
	
	/**
	 * Getting the helpMenu.
	 * @return help
	 */
	public JMenu getHelp(){
		return help;
	}
	
	/**
	 * Getting the ItemHelpAbout.
	 * @return helpAbout
	 */
	public JMenuItem getHelpAbout(){
		return helpAbout;
	}

	/**
	 * Getting the ItemHelpInstructions.
	 * @return helpInstructions
	 */
	public JMenuItem getHelpInstructions() {
		return helpInstructions;
	}

}  // end of MyMenuBar class
