/*
 * Limits a Swing file chooser to folders and files whose name ends in a dot plus the export PDF
 * type, matched case-sensitively.
 */
package at.ac.zenvinix.math.polytope.util;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Shows folders and files ending in "." + GlobalConstants.EXPORT_PDF_FILETYPE.
 */
public class PdfFileFilter extends FileFilter {

	@Override
	public boolean accept(File file) {
		// Folders pass so the user can browse; "cubepdf" fails because the dot is part of the
		// match.
		return file.isDirectory() || file.getName().endsWith("." + GlobalConstants.EXPORT_PDF_FILETYPE);
	}

	@Override
	public String getDescription() {
		return "PDF documents (*" + "." + GlobalConstants.EXPORT_PDF_FILETYPE + ")";
	}
}
