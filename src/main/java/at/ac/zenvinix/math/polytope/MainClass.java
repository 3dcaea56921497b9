/*
 * Starts the application: reads the locale from the Config singleton, loads the matching Strings
 * resource bundle into I18n, then builds the main frame and hands it to a new controller.
 */
package at.ac.zenvinix.math.polytope;

import at.ac.zenvinix.math.polytope.gui.MyController;
import at.ac.zenvinix.math.polytope.gui.MyFrame;
import at.ac.zenvinix.math.polytope.i18n.I18n;
import at.ac.zenvinix.math.polytope.util.Config;

import java.util.Locale;
import java.util.ResourceBundle;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class MainClass {
	final static Logger logger = LogManager.getLogger();

	public static void main(String[] args) {
		logger.debug("Application start...");

		Config config = Config.getInstance();

		// setup used locale
		Locale locale = new Locale(config.getLocaleLanguage(),
				config.getLocaleCountry(), config.getLocaleVariant());
		// Throws MissingResourceException, ending startup, when no bundle for this base name
		// exists.
		ResourceBundle labels = ResourceBundle.getBundle(
				"at.ac.zenvinix.math.polytope.i18n.Strings", locale);
		I18n.setBundle(labels);

		// create the main frame
		MyFrame mainFrame = new MyFrame();
		// The controller is not stored here; it receives the frame through its constructor.
		new MyController(mainFrame);
	}
}
