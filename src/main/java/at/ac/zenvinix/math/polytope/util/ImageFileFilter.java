/*
 * Limits a Swing file chooser to folders and files whose name ends in a dot plus the export image
 * type; the match is case-sensitive.
 */
package at.ac.zenvinix.math.polytope.util;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Shows folders and files ending in "." + GlobalConstants.EXPORT_IMAGE_FILETYPE.
 */
public class ImageFileFilter extends FileFilter {

	@Override
	public boolean accept(File file) {
		// Folders always pass so the user can browse into them.
		return file.isDirectory() || file.getName().endsWith("." + GlobalConstants.EXPORT_IMAGE_FILETYPE);
	}

	@Override
	public String getDescription() {
		return "PNG images (*" + "." + GlobalConstants.EXPORT_IMAGE_FILETYPE + ")";
	}
}
