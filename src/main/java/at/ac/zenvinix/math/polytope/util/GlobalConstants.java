package at.ac.zenvinix.math.polytope.util;

import java.io.File;

/**
 * A Class for global Constants
 */
@SuppressWarnings("SameParameterValue")
public class GlobalConstants {

	/**
	 * Two floats whose difference is below this value are treated as equal.
	 */
	public static final float TOLERANCE = 1e-5f; // tolerance value for float comparison, due to loss of information caused by imprecise float arithmetic

	/**
	 * Evaluated once when the class is initialized. Saving and loading default to the same samples
	 * folder.
	 */
	public static final String DEFAULT_SAVE_PATH = System.getProperty("user.dir") + File.separator + "samples" + File.separator;
	public static final String DEFAULT_LOAD_PATH = System.getProperty("user.dir") + File.separator + "samples" + File.separator;
	public static final String POLYHEDRON_FILETYPE = ".polyxml";
	public static final String DEFAULT_EXPORT_PATH = System.getProperty("user.dir") + File.separator + "export" + File.separator;
  /**
   * Has no leading dot, unlike POLYHEDRON_FILETYPE.
   */
  public static final String EXPORT_IMAGE_FILETYPE = "png";
  public static final String EXPORT_PDF_FILETYPE = "pdf";
}
