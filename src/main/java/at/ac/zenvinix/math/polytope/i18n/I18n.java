/*
 * Keeps one shared ResourceBundle, set through setBundle, and looks up localized strings by key.
 */
package at.ac.zenvinix.math.polytope.i18n;

import java.util.ResourceBundle;

public class I18n {
	private static ResourceBundle bundle;

	public static void setBundle(ResourceBundle bundle) {
		I18n.bundle = bundle;
	}

	/**
	 * setBundle must run first, or this throws NullPointerException.
	 */
	public static String getString(String id) {
		return bundle.getString(id);
	}
}
