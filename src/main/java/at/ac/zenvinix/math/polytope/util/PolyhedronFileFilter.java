/*
 * Limits a Swing file chooser to folders and files whose name ends in the polyhedron file type.
 */
package at.ac.zenvinix.math.polytope.util;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Shows folders and files ending in GlobalConstants.POLYHEDRON_FILETYPE.
 */
public class PolyhedronFileFilter extends FileFilter {

	@Override
	public boolean accept(File file) {
		// The constant is matched as it stands, with no dot added in front.
		return file.isDirectory() || file.getName().endsWith(GlobalConstants.POLYHEDRON_FILETYPE);
	}

	@Override
	public String getDescription() {
		return "Polyhedron files (*" + GlobalConstants.POLYHEDRON_FILETYPE + ")";
	}
}
