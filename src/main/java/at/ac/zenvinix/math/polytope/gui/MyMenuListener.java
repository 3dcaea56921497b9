package at.ac.zenvinix.math.polytope.gui;

import at.ac.zenvinix.math.polytope.Polyhedron;
import at.ac.zenvinix.math.polytope.PolyhedronExporter;
import at.ac.zenvinix.math.polytope.PolyhedronFactory;
import at.ac.zenvinix.math.polytope.PolyhedronType;
import at.ac.zenvinix.math.polytope.i18n.I18n;
import at.ac.zenvinix.math.polytope.util.Exceptions.PolyhedronGenerationException;
import at.ac.zenvinix.math.polytope.util.GlobalConstants;
import at.ac.zenvinix.math.polytope.util.ImageFileFilter;
import at.ac.zenvinix.math.polytope.util.PolyhedronFileFilter;

import com.thoughtworks.xstream.XStreamException;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/** This class registers listeners to MenuItems of the MenuBar.
 * Implementation of the actionPerformed() method checks which Menu was clicked
 * and calls the appropriate method.
 * 
 */
public class MyMenuListener implements ActionListener {
	
	/**
	 * getLogger() with no argument names the logger after this class.
	 */
	final static Logger logger = LogManager.getLogger();
		
	private MyController controller;

	public MyMenuListener(MyController controller) {
		this.controller = controller;
	}

	public void actionPerformed(ActionEvent e) {
		
		// Sources are matched with equals against items fetched from the menu bar on every event.
		// An event whose source matches none of them falls through and does nothing.
		if (e.getSource().equals(controller.getFrame().getMyMenuBar().getFileExit())) { 	// Exit program
			handleFileExit();
		} else if (e.getSource().equals(controller.getFrame().getMyMenuBar().getFileNewCube())) {	// Create new cube
			handleFileNewCube();
		} else if (e.getSource().equals(controller.getFrame().getMyMenuBar().getFileNewStair())) {	// Create new stair
			handleFileNewStair();
		}  else if (e.getSource().equals(controller.getFrame().getMyMenuBar().getFileNewStep())) {	// Create new step
			handleFileNewStep();
		} else if (e.getSource().equals(controller.getFrame().getMyMenuBar().getFileNewRLP())) {	// Create new RLP polyhedron
			handleFileNewRLP();
		} else if (e.getSource().equals(controller.getFrame().getMyMenuBar().getFileNewEO())) {	// Create new EO polyhedron
			handleFileNewEO();
		} else if (e.getSource().equals(controller.getFrame().getMyMenuBar().getFileNewCombination())) {	// Create new combination polyhedron
			handleFileNewCombination();
		} else if (e.getSource().equals(controller.getFrame().getMyMenuBar().getFileNewGenericAlgorithm())) {	// Create new generic-algorithm polyhedron
			handleFileNewGenericAlgorithm();
		} else if (e.getSource().equals(controller.getFrame().getMyMenuBar().getFileOpen())) {	// Open file
			handleFileOpenFile();	
		} else if (e.getSource().equals(controller.getFrame().getMyMenuBar().getFileSave())) {	// Save file
			handleFileSaveFile();	
		} else if (e.getSource().equals(controller.getFrame().getMyMenuBar().getFileExportImage())) {	// Export image
			handleFileExportImage();	
		} else if (e.getSource().equals(controller.getFrame().getMyMenuBar().getFileExportPdf())) {	// Export as .pdf
			handleFileExportPdf();
		} else if (e.getSource().equals(controller.getFrame().getMyMenuBar().getFilePreferences())) {	// Preferences
			handleFilePreferences();	
		} else if (e.getSource().equals(controller.getFrame().getMyMenuBar().getFilePrint())) {	// print
			handleFilePrint();	
		} else if (e.getSource().equals(controller.getFrame().getMyMenuBar().getHelpAbout())) {	// About
			handleHelpAbout();
		} else if (e.getSource().equals(controller.getFrame().getMyMenuBar().getHelpInstructions())) {	// Instructions
			handleHelpInstructions();
		} 
	}

	/** This method calls a message dialog to choose the view, which should be exported.
	 *  A file chooser window opens for the user to select the save location and filename.
	 *  
	 *  The export is done through an instance of the PolyhedronExporter class.
	 */
	private void handleFileExportImage() {
		Object[] options = { I18n.getString("menulistener.handleFileExportImage.SelectFrontView"), 
							 I18n.getString("menulistener.handleFileExportImage.SelectSideView"), 
							 I18n.getString("menulistener.handleFileExportImage.SelectTopView"),
							 I18n.getString("menulistener.handleFileExportImage.SelectAll"),
							 I18n.getString("menulistener.handleFileExportImage.SelectCancel")};

		// options[3], the all-views entry, is preselected as the default button.
		int chosenOption = JOptionPane.showOptionDialog(new JFrame(),
				I18n.getString("menulistener.handleFileExportImage.Text"), 
				I18n.getString("menulistener.handleFileExportImage.Title"),
        		JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, null, options,
        		options[3]);
        
        // evaluate user choice
        // CLOSED_OPTION is what showOptionDialog returns when the dialog is closed without a
        // button, and options.length-1 (4) is the cancel entry. Both end the export before any
        // file chooser opens.
        if(chosenOption == JOptionPane.CLOSED_OPTION || chosenOption == options.length-1)
        	return;

        // initialize file chooser
     	JFileChooser fc = new JFileChooser(GlobalConstants.DEFAULT_EXPORT_PATH);

     	// With the accept-all filter removed, ImageFileFilter is the only filter offered. It only
     	// limits what is listed; the ".png" name is enforced below.
     	fc.setAcceptAllFileFilterUsed(false);
     	fc.addChoosableFileFilter(new ImageFileFilter());
     	       
     	int returnVal = fc.showSaveDialog(controller.getFrame());
     	
     	// check if user pressed "Save"
     	if (returnVal == JFileChooser.APPROVE_OPTION) { 
     		File file = fc.getSelectedFile();

     		String fileName = file.getName();
     		
     		// endsWith is case-sensitive, so "a.PNG" becomes "a.PNG.png".
     		if  (!fileName.endsWith("." + GlobalConstants.EXPORT_IMAGE_FILETYPE)) {	// check for file extension
     			file = new File(file.getParentFile().getAbsolutePath(), 
     					file.getName() + "." + GlobalConstants.EXPORT_IMAGE_FILETYPE);
     		}
    		
     		if(file.exists()) {	// if file exists, ask for overwrite permission
            	int result = JOptionPane.showConfirmDialog(fc,
                		I18n.getString("universal.saveConfirmDialogText"),
                		I18n.getString("universal.saveConfirmDialogTitle"),
                		JOptionPane.YES_NO_CANCEL_OPTION);
                
            	// Only YES continues. NO, CANCEL and closing the dialog (-1) all return without
            	// writing anything.
            	switch (result) {
                	case JOptionPane.YES_OPTION:
                		break;
                
                	default:
                	    return;
            	}
     		}
     		
     		logger.debug("Saving: " + file.getName() + ".");
     		
     		// The exporter is built from the polyhedron displayed at the moment the save is
     		// approved.
     		PolyhedronExporter exporter = new PolyhedronExporter(
     				controller.getFrame().getMultiView().getDisplayedPolyhedron());
     		
     		// The case numbers are the indices of the options array built above, so reordering
     		// that array changes which view each case exports.
     		switch(chosenOption) {
     		
     		case 0: 
     			exporter.exportFrontView(file);
     			break;
     			
     		case 1:
     			exporter.exportSideView(file);
     			break;

     		case 2:
     			exporter.exportTopView(file);
     			break;

     		case 3: // export all images
     			// Each of the three files uses the full chosen name as a prefix, so "shape"
     			// becomes "shape.png_" plus the localized view label plus ".png".
     			exporter.exportFrontView(new File(file.getParentFile().getAbsolutePath(), 
     					file.getName() + "_" +I18n.getString("menulistener.handleFileExportImage.SelectFrontView") + "." + GlobalConstants.EXPORT_IMAGE_FILETYPE));
     			exporter.exportSideView(new File(file.getParentFile().getAbsolutePath(), 
     					file.getName() + "_" + I18n.getString("menulistener.handleFileExportImage.SelectSideView") + "." + GlobalConstants.EXPORT_IMAGE_FILETYPE));
     			exporter.exportTopView(new File(file.getParentFile().getAbsolutePath(), 
     					file.getName() + "_" + I18n.getString("menulistener.handleFileExportImage.SelectTopView") + "." + GlobalConstants.EXPORT_IMAGE_FILETYPE));
     			break;
     			
     		default:
     			return;
     		}

     	} else {
      		logger.debug("Save command cancelled by user.");
     	}
	}

	/** This method creates a new dialog window in which the user can specify
	 * 	page parameters such as paper size, orientation, etc.
	 */
	private void handleFileExportPdf() {
		ExportPdfDialog dialog = new ExportPdfDialog(controller.getFrame());
		dialog.setVisible(true);
	}
	
	/** This method opens a file chooser window in which the user can choose a file being saved
	 *  on the disk. It saves the displayed polyhedron under the specified name.
	 */
	private void handleFileSaveFile() {
		JFileChooser fc = new JFileChooser(GlobalConstants.DEFAULT_SAVE_PATH);
		fc.setAcceptAllFileFilterUsed(false);
		fc.addChoosableFileFilter(new PolyhedronFileFilter());
    	
		int returnVal = fc.showSaveDialog(controller.getFrame());
    	
		if (returnVal == JFileChooser.APPROVE_OPTION) { // if user pressed "Save"
			File file = fc.getSelectedFile();
			String fileName = file.getName();
    		
			// The suffix is appended to the absolute path, so "cube" becomes "<dir>/cube.polyxml".
			// The check is case-sensitive, as for images.
			if  (!fileName.endsWith(GlobalConstants.POLYHEDRON_FILETYPE)) { // check for correct extension
				file = new File(file.getAbsolutePath() + GlobalConstants.POLYHEDRON_FILETYPE);
			}
    		
			if(file.exists()) { // check, whether file exists already - if so, ask for overriding permission
				int result = JOptionPane.showConfirmDialog(fc,
						I18n.getString("universal.saveConfirmDialogText"),
						I18n.getString("universal.saveConfirmDialogTitle"),
						JOptionPane.YES_NO_CANCEL_OPTION);
    			
				// Only YES continues. NO, CANCEL and closing the dialog (-1) return without
				// saving.
				switch (result) {
					case JOptionPane.YES_OPTION:
						break;
					
					default:
						return;
				}
			}
    		
			logger.debug("Saving: " + file.getName() + ".");
    		
			try {
				boolean result = controller.getFrame().getMultiView().getDisplayedPolyhedron().savePolyhedron(file);
				
				// A false result is only logged; an IOException below also shows an error dialog.
				if(result) {
					logger.debug("Saving polyhedron to: " + file.getName() + " successful.");
				} else {
					logger.error("Saving polyhedron to: " + file.getName() + " not successful.");
				}
				
			} catch (IOException ioe) {
				logger.error("An error occured when trying to save a polyhedron to file: {}.", file.getName());
				logger.error(ioe.getMessage());
				JOptionPane.showMessageDialog(controller.getFrame(), I18n.getString("menulistener.polyhedronSaveError"), "Error",
						JOptionPane.ERROR_MESSAGE);
			}
				
		} else {
			logger.debug("Save command cancelled by user.");
		}		
	}
	
	/** This method opens a file chooser window in which the user can choose a polyhedron file
	 *  placed on the disk to be opened and displayed.
	 */
	private void handleFileOpenFile() {
		JFileChooser fc = new JFileChooser(GlobalConstants.DEFAULT_LOAD_PATH);
		fc.setAcceptAllFileFilterUsed(false);
		fc.addChoosableFileFilter(new PolyhedronFileFilter());
    	
		int returnVal = fc.showOpenDialog(controller.getFrame());

		if (returnVal == JFileChooser.APPROVE_OPTION) { // if user pressed "Open"
			File file = fc.getSelectedFile();

			logger.debug("Opening: " + file.getName() + ".");
			try {
				// If the file cannot be read or holds no polyhedron, setMultiView is never reached,
				// the previous view stays on screen and an error dialog says so.
				controller.getFrame().setMultiView(new Multiview(PolyhedronFactory.loadPolyhedron(file), controller.getFrame()));

			} catch (IOException | XStreamException | ClassCastException ioe) {
				logger.error("An error occured when trying to open a polyhedron file ({}).", file.getName());
				logger.error(ioe.getMessage());
				JOptionPane.showMessageDialog(controller.getFrame(), I18n.getString("menulistener.polyhedronOpenError"), "Error",
						JOptionPane.ERROR_MESSAGE);
			}

		} else {
			logger.debug("Open command cancelled by user.");
		}
	}
	
	/**
	 * Only PolyhedronGenerationException is caught. On failure the current view is kept and an
	 * error dialog is shown instead.
	 */
	private void handleFileNewCombination() {
		Polyhedron polyhedron = null;
		try {
			polyhedron = PolyhedronFactory.buildFromConfig(PolyhedronType.COMBINATION);
			controller.getFrame().setMultiView(new Multiview(polyhedron, controller.getFrame()));
		} catch (PolyhedronGenerationException e) {
			JOptionPane.showMessageDialog(controller.getFrame(), I18n.getString("menulistener.polyhedronGenerationError"), "Error",
					JOptionPane.ERROR_MESSAGE);
		}		
	}

	/**
	 * Same flow as handleFileNewCombination with type EO: the view is replaced only after a
	 * successful build.
	 */
	private void handleFileNewEO() {
		Polyhedron polyhedron = null;
		try {
			polyhedron = PolyhedronFactory.buildFromConfig(PolyhedronType.EO);
			controller.getFrame().setMultiView(new Multiview(polyhedron, controller.getFrame()));
		} catch (PolyhedronGenerationException e) {
			JOptionPane.showMessageDialog(controller.getFrame(), I18n.getString("menulistener.polyhedronGenerationError"), "Error",
					JOptionPane.ERROR_MESSAGE);
		}	
	}

	/**
	 * Same flow with type GENERIC: a generation failure keeps the current view and shows the error
	 * dialog.
	 */
	private void handleFileNewGenericAlgorithm() {
		Polyhedron polyhedron = null;
		try {
			polyhedron = PolyhedronFactory.buildFromConfig(PolyhedronType.GENERIC);
			controller.getFrame().setMultiView(new Multiview(polyhedron, controller.getFrame()));
		} catch (PolyhedronGenerationException e) {
			JOptionPane.showMessageDialog(controller.getFrame(), I18n.getString("menulistener.polyhedronGenerationError"), "Error",
					JOptionPane.ERROR_MESSAGE);
		}	
	}

	/**
	 * Same flow with type RLP.
	 */
	private void handleFileNewRLP() {
		Polyhedron polyhedron = null;
		try {
			polyhedron = PolyhedronFactory.buildFromConfig(PolyhedronType.RLP);
			controller.getFrame().setMultiView(new Multiview(polyhedron, controller.getFrame()));
		} catch (PolyhedronGenerationException e) {
			JOptionPane.showMessageDialog(controller.getFrame(), I18n.getString("menulistener.polyhedronGenerationError"), "Error",
					JOptionPane.ERROR_MESSAGE);
		}	
	}

	/**
	 * buildStair, buildStep and buildSimpleCube compile without a try, so they declare no checked
	 * exception.
	 */
	private void handleFileNewStair() {
		controller.getFrame().setMultiView(new Multiview(PolyhedronFactory.buildStair(), controller.getFrame()));		
	}

	private void handleFileNewStep() {
		controller.getFrame().setMultiView(new Multiview(PolyhedronFactory.buildStep(), controller.getFrame()));
	}

	private void handleFileNewCube() {
		controller.getFrame().setMultiView(new Multiview(PolyhedronFactory.buildSimpleCube(), controller.getFrame()));
	}

	private void handleFilePreferences() {
		FilePreferencesView view = new FilePreferencesView(controller.getFrame());
		view.setVisible(true);
	}

	private void handleFilePrint() {
		// Print Warning
		JOptionPane pane = new JOptionPane("Printing not supported yet..");
		JDialog dialog = pane.createDialog(new JFrame(), "Warning");
		dialog.setVisible(true);
	}

	private void handleFileExit() {
		// Ends the JVM immediately with status 0, without any confirmation or save prompt.
		System.exit(0);	
	}

	private void handleHelpAbout(){
		// A plain message, so the dialog shows no icon.
		JOptionPane.showMessageDialog(controller.getFrame(), I18n.getString("menulistener.helpAbout"),
				I18n.getString("menulistener.helpAboutTitle"), JOptionPane.PLAIN_MESSAGE);
	}
	
	private void handleHelpInstructions(){
		JOptionPane.showMessageDialog(controller.getFrame(), I18n.getString("menulistener.helpInstructions")
				, "Instructions", JOptionPane.INFORMATION_MESSAGE);
	}

}
