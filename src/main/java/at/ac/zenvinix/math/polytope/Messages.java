/*
 * Looks up strings in the messages resource bundle, which is loaded once when the class
 * initializes; a missing key comes back wrapped in exclamation marks, so "title" yields "!title!".
 */
package at.ac.zenvinix.math.polytope;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages {
	private static final String BUNDLE_NAME = "at.ac.zenvinix.math.polytope.messages"; //$NON-NLS-1$
	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle
			.getBundle(BUNDLE_NAME);

	private Messages() {
	}

	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			return '!' + key + '!';
		}
	}
}
