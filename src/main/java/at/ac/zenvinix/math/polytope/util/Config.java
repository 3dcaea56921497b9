/*
 * Holds the program's settings in one shared object: display flags, colors for the screen and for
 * export, locale parts, the two polyhedron types and seeds, and the parameters of the genetic
 * algorithm. The first call to getInstance builds it. Its constructor reads config.xml through
 * loadConfiguration and copies the result in with updateConfig, so the program sees either the
 * saved values or the field initializers. saveConfiguration writes the same object back as XML
 * with XStream, and loading accepts only the types these fields use. The getters and setters
 * neither check ranges nor synchronize, so callers share whatever was last set.
 */
package at.ac.zenvinix.math.polytope.util;

import at.ac.zenvinix.math.polytope.PolyhedronType;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.XStreamException;
import com.thoughtworks.xstream.security.NoTypePermission;
import com.thoughtworks.xstream.security.NullPermission;
import com.thoughtworks.xstream.security.PrimitiveTypePermission;

import java.awt.Color;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.EnumSet;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Config class holds all elemental settings, program start up settings
 * <p>
 * This class implemented using the "initialization on demand" singleton pattern, which combines lazy instantiation
 * with the elegance of the "early intitialization" singleton approach
 */
@SuppressWarnings("WeakerAccess")
public class Config {
	/**
	 * Static, so it is set when the Config class is initialized, which happens before the holder
	 * runs the constructor that logs through it; getLogger hands the same logger to other code.
	 */
	static final Logger logger = LogManager.getLogger();
	
	/**
	 * No setter and no other assignment touches this, and updateConfig skips it, so the singleton
	 * always saves to and loads from config.xml relative to the working directory.
	 */
	private transient String fileName = "config.xml"; // transient: the file name is not written to the XML file
	/**
	 * XStream reads and writes fields directly, so each element in the XML is named after a field
	 * here; renaming or removing a field makes older files fail with an XStreamException, which
	 * sends the constructor back to these initializers.
	 */
	private String localeLanguage = "de";
	private String localeCountry = "";
	private String localeVariant = "";
	private boolean showWireFrame2D = true;
	private boolean showWireFrame3D = true;
	private int gridPointCount = 4; // default grid point count
	private float rlpPopulationPercentage = 10.0f; // default population percentage
	private float splitPoint = 1.5f; // split point between bottom and top polyhedron
	private int polyhedronSeed = 0; // default seed for bottom polyhedron
	private int polyhedronSeed2 = 0; // default seed for top polyhedron
	private PolyhedronType botPolyType = PolyhedronType.EO;
	private PolyhedronType topPolyType = PolyhedronType.RLP;
	private int genericAlgorithmOptimalFitness = 100; // default goal fitness
	private int genericAlgorithmInitialPopulationSize = 10; // population size in initialization phase
	private int genericAlgorithmCombinationPopulationSize = 10; // population size in combination phase
	private int genericAlgorithmMutationPopulationSize = 10; // population size in mutation phase
	private int genericAlgorithmGridPointCount = 4; // default grid point count
	private float genericAlgorithmRLPPopulationPercentage = 0.5f; // default population percentage
	private int genericAlgorithmSeed = 0; // default seed for genetic algorithm
	private boolean backgroundGridIsVisible = true;
	private boolean backgroundGridExportIsVisible = true;
	private Color backGroundColor = new Color(0, 0, 0); // Black Color
	/**
	 * The float constructor scales each part to 0..255 with rounding, 0.25 * 255 + 0.5 = 64.25,
	 * giving RGB 64, 64, 64.
	 */
	private Color backGroundGridColor = new Color(0.25f, 0.25f, 0.25f); // Dark Gray Color
	private Color backGroundColorExport = new Color(1f, 1f, 1f); // White Color
	/**
	 * Same scaling as above: 0.75 * 255 + 0.5 = 191.75, so RGB 191, 191, 191.
	 */
	private Color backGroundGridColorExport = new Color(0.75f, 0.75f, 0.75f); // Light Gray Color
	private Color polyhedronColorExport = new Color(0f, 0f, 0f); // Black Color
	private boolean exportFrontView = true;
	private boolean exportSideView = true;
	private boolean exportTopView = true;
	private boolean showDifficulty = true;
	private boolean showDifficultyParams = true;
	/**
	 * EnumSet.of returns a JDK subclass of EnumSet, which is why loading allows the whole EnumSet
	 * type hierarchy rather than the class alone.
	 */
	private EnumSet<PolyhedronType> genericAlgorithmUsedPolyhedronTypesForGeneration = EnumSet.of(PolyhedronType.RLP, PolyhedronType.EO);
	private float genericAlgorithmFitnessTolerance = 5f;
	private int genericAlgorithmMaxNumberOfIterations = 10;
	private int genericAlgorithmWeightPoints = 1; // weight for fitness function calculation
	private int genericAlgorithmWeightEdges = 1; // weight for fitness function calculation
	private int genericAlgorithmWeightFaces = 1; // weight for fitness function calculation
	private int genericAlgorithmWeightNonGridPoints = 5; // weight for fitness function calculation
	private int genericAlgorithmWeightGeneralEdges = 3; // weight for fitness function calculation
	private int genericAlgorithmWeightGeneralFaces = 3; // weight for fitness function calculation

	private int eoNumberOfPolyhedra = 3;
	private int gaEoNumberOfPolyhedra = 2; // number of polyhedra to choose from per example to generate
	private boolean gaUseCombination = true;
	private boolean gaUseMutation = true;

	/**
	 * Private so that the holder class is the only creator; it runs once, on the first getInstance
	 * call, and does file I/O at that moment.
	 */
	private Config() {
		try {
			// Loading builds a separate Config first and copies only after it succeeds, so a
			// failed load leaves every field of this object at its initializer rather than half
			// overwritten.
			updateConfig(loadConfiguration(fileName));
		} catch (IOException | XStreamException | ClassCastException e) {
			// The path is built from user.dir because the relative file name is resolved against
			// the working directory. When the file is missing, unreadable, malformed, holds a
			// forbidden type or has another root, every field keeps its initializer value.
			logger.warn("Could not load default config file: " + System.getProperty("user.dir") +
					File.separator + "config.xml; Fallback to default configuration.");
			logger.warn(e.getMessage());
		}
	} // To provide a singleton pattern

	/**
	 * Class Holder for Config class
	 */
	private static class ConfigCSHolder {
		/**
		 * The JVM initializes this nested class only when INSTANCE is first read, which only
		 * getInstance does, and class initialization runs once under the JVM's own lock, so
		 * concurrent first callers all get one object without explicit synchronization.
		 */
		private static final Config INSTANCE = new Config(); // Lazy instantiation occurs when required
	}

	/**
	 * Every call returns the same object; only the first one triggers reading config.xml.
	 */
	public static Config getInstance() {
		return ConfigCSHolder.INSTANCE;
	}

	/**
	 * Accessor names need not match field names, since XStream ignores getters and setters and
	 * only field names shape the XML.
	 */
	public boolean isWireFramedIn2D() {
		return showWireFrame2D;
	}

	public boolean isWireFramedIn3D() {
		return showWireFrame3D;
	}

	public void setShowWireFrame2D(boolean showWireFrame2D) {
		this.showWireFrame2D = showWireFrame2D;
	}

	public void setShowWireFrame3D(boolean showWireFrame3D) {
		this.showWireFrame3D = showWireFrame3D;
	}

	public int getGenericAlgorithmOptimalFitness() {
		return genericAlgorithmOptimalFitness;
	}

	public void setGenericAlgorithmOptimalFitness(int genericAlgorithmOptimalFitness) {
		this.genericAlgorithmOptimalFitness = genericAlgorithmOptimalFitness;
	}

	public int getGenericAlgorithmInitialPopulationSize() {
		return genericAlgorithmInitialPopulationSize;
	}

	public void setGenericAlgorithmInitialPopulationSize(int genericAlgorithmInitialPopulationSize) {
		this.genericAlgorithmInitialPopulationSize = genericAlgorithmInitialPopulationSize;
	}

	public int getGenericAlgorithmCombinationPopulationSize() {
		return genericAlgorithmCombinationPopulationSize;
	}

	public void setGenericAlgorithmCombinationPopulationSize(int genericAlgorithmCombinationPopulationSize) {
		this.genericAlgorithmCombinationPopulationSize = genericAlgorithmCombinationPopulationSize;
	}

	public int getGenericAlgorithmMutationPopulationSize() {
		return genericAlgorithmMutationPopulationSize;
	}

	public void setGenericAlgorithmMutationPopulationSize(int genericAlgorithmMutationPopulationSize) {
		this.genericAlgorithmMutationPopulationSize = genericAlgorithmMutationPopulationSize;
	}

	public int getGenericAlgorithmGridPointCount() {
		return genericAlgorithmGridPointCount;
	}

	public void setGenericAlgorithmGridPointCount(int genericAlgorithmGridPointCount) {
		this.genericAlgorithmGridPointCount = genericAlgorithmGridPointCount;
	}

	public float getGenericAlgorithmRLPPopulationPercentage() {
		return genericAlgorithmRLPPopulationPercentage;
	}

	public void setGenericAlgorithmRLPPopulationPercentage(float genericAlgorithmRLPPopulationPercentage) {
		this.genericAlgorithmRLPPopulationPercentage = genericAlgorithmRLPPopulationPercentage;
	}

	public int getGenericAlgorithmWeightPoints() {
		return genericAlgorithmWeightPoints;
	}

	public void setGenericAlgorithmWeightPoints(int genericAlgorithmWeightPoints) {
		this.genericAlgorithmWeightPoints = genericAlgorithmWeightPoints;
	}

	public int getGenericAlgorithmWeightEdges() {
		return genericAlgorithmWeightEdges;
	}

	public void setGenericAlgorithmWeightEdges(int genericAlgorithmWeightEdges) {
		this.genericAlgorithmWeightEdges = genericAlgorithmWeightEdges;
	}

	public int getGenericAlgorithmWeightFaces() {
		return genericAlgorithmWeightFaces;
	}

	public void setGenericAlgorithmWeightFaces(int genericAlgorithmWeightFaces) {
		this.genericAlgorithmWeightFaces = genericAlgorithmWeightFaces;
	}

	public int getGenericAlgorithmWeightNonGridPoints() {
		return genericAlgorithmWeightNonGridPoints;
	}

	public void setGenericAlgorithmWeightNonGridPoints(int genericAlgorithmWeightNonGridPoints) {
		this.genericAlgorithmWeightNonGridPoints = genericAlgorithmWeightNonGridPoints;
	}

	public int getGenericAlgorithmWeightGeneralEdges() {
		return genericAlgorithmWeightGeneralEdges;
	}

	public void setGenericAlgorithmWeightGeneralEdges(int genericAlgorithmWeightGeneralEdges) {
		this.genericAlgorithmWeightGeneralEdges = genericAlgorithmWeightGeneralEdges;
	}

	public int getGenericAlgorithmWeightGeneralFaces() {
		return genericAlgorithmWeightGeneralFaces;
	}

	public void setGenericAlgorithmWeightGeneralFaces(int genericAlgorithmWeightGeneralFaces) {
		this.genericAlgorithmWeightGeneralFaces = genericAlgorithmWeightGeneralFaces;
	}

	/**
	 * Returns the stored set itself, so adding or removing types through it changes the
	 * configuration directly and is written on the next save.
	 */
	public EnumSet<PolyhedronType> getGenericAlgorithmUsedPolyhedronTypesForGeneration() {
		return genericAlgorithmUsedPolyhedronTypesForGeneration;
	}

	/**
	 * Stores the given set by reference; the caller's later changes to it show up here.
	 */
	public void setGenericAlgorithmUsedPolyhedronTypesForGeneration(EnumSet<PolyhedronType> genericAlgorithmUsedPolyhedronTypesForGeneration) {
		this.genericAlgorithmUsedPolyhedronTypesForGeneration = genericAlgorithmUsedPolyhedronTypesForGeneration;
	}

	public float getGenericAlgorithmFitnessTolerance() {
		return genericAlgorithmFitnessTolerance;
	}

	public void setGenericAlgorithmFitnessTolerance(float genericAlgorithmFitnessTolerance) {
		this.genericAlgorithmFitnessTolerance = genericAlgorithmFitnessTolerance;
	}

	public int getGenericAlgorithmMaxNumberOfIterations() {
		return genericAlgorithmMaxNumberOfIterations;
	}

	public void setGenericAlgorithmMaxNumberOfIterations(int genericAlgorithmMaxNumberOfIterations) {
		this.genericAlgorithmMaxNumberOfIterations = genericAlgorithmMaxNumberOfIterations;
	}

	public int getGenericAlgorithmSeed() {
		return genericAlgorithmSeed;
	}

	public void setGenericAlgorithmSeed(int genericAlgorithmSeed) {
		this.genericAlgorithmSeed = genericAlgorithmSeed;
	}

	public int getGridPointCount() {
		return gridPointCount;
	}

	public void setGridPointCount(int gridPointCount) {
		this.gridPointCount = gridPointCount;
	}

	public float getRlpPopulationPercentage() {
		return rlpPopulationPercentage;
	}

	public void setRlpPopulationPercentage(float rlpPopulationPercentage) {
		this.rlpPopulationPercentage = rlpPopulationPercentage;
	}

	public float getSplitPoint() {
		return splitPoint;
	}

	public void setSplitPoint(float splitPoint) {
		this.splitPoint = splitPoint;
	}

	public int getPolyhedronSeed() {
		return polyhedronSeed;
	}

	public void setPolyhedronSeed(int polyhedronSeed) {
		this.polyhedronSeed = polyhedronSeed;
	}

	public int getPolyhedronSeed2() {
		return polyhedronSeed2;
	}

	public void setPolyhedronSeed2(int polyhedronSeed2) {
		this.polyhedronSeed2 = polyhedronSeed2;
	}

	public PolyhedronType getBotPolyType() {
		return botPolyType;
	}

	public void setBotPolyType(PolyhedronType botPolyType) {
		this.botPolyType = botPolyType;
	}

	public PolyhedronType getTopPolyType() {
		return topPolyType;
	}

	public void setTopPolyType(PolyhedronType topPolyType) {
		this.topPolyType = topPolyType;
	}

	public boolean isBackgroundGridVisible() {
		return backgroundGridIsVisible;
	}

	public void setBackgroundGridIsVisible(boolean backgroundGridIsVisible) {
		this.backgroundGridIsVisible = backgroundGridIsVisible;
	}

	public boolean isBackgroundGridExportVisible() {
		return backgroundGridExportIsVisible;
	}

	public void setBackgroundGridExportIsVisible(boolean backgroundGridExportIsVisible) {
		this.backgroundGridExportIsVisible = backgroundGridExportIsVisible;
	}

	public Color getBackGroundColor() {
		return backGroundColor;
	}

	public void setBackGroundColor(Color backGroundColor) {
		this.backGroundColor = backGroundColor;
	}

	public Color getBackGroundGridColor() {
		return backGroundGridColor;
	}

	public void setBackGroundGridColor(Color backGroundGridColor) {
		this.backGroundGridColor = backGroundGridColor;
	}

	public Color getBackGroundColorExport() {
		return backGroundColorExport;
	}

	public void setBackGroundColorExport(Color backGroundColorExport) {
		this.backGroundColorExport = backGroundColorExport;
	}

	public Color getBackGroundGridColorExport() {
		return backGroundGridColorExport;
	}

	public void setBackGroundGridColorExport(Color backGroundGridColorExport) {
		this.backGroundGridColorExport = backGroundGridColorExport;
	}

	public Color getPolyhedronColorExport() {
		return polyhedronColorExport;
	}

	public void setPolyhedronColorExport(Color polyhedronColorExport) {
		this.polyhedronColorExport = polyhedronColorExport;
	}

	public boolean isExportFrontView() {
		return exportFrontView;
	}

	public void setExportFrontView(boolean exportFrontView) {
		this.exportFrontView = exportFrontView;
	}

	public boolean isExportSideView() {
		return exportSideView;
	}

	public void setExportSideView(boolean exportSideView) {
		this.exportSideView = exportSideView;
	}

	public boolean isExportTopView() {
		return exportTopView;
	}

	public void setExportTopView(boolean exportTopView) {
		this.exportTopView = exportTopView;
	}

	public boolean isShowDifficulty() {
		return showDifficulty;
	}

	public void setShowDifficulty(boolean showDifficulty) {
		this.showDifficulty = showDifficulty;
	}

	public boolean isShowDifficultyParams() {
		return showDifficultyParams;
	}

	public void setShowDifficultyParams(boolean showDifficultyParams) {
		this.showDifficultyParams = showDifficultyParams;
	}

	public String getLocaleLanguage() {
		return localeLanguage;
	}

	public void setLocaleLanguage(String localeLanguage) {
		this.localeLanguage = localeLanguage;
	}

	public String getLocaleCountry() {
		return localeCountry;
	}

	public void setLocaleCountry(String localeCountry) {
		this.localeCountry = localeCountry;
	}

	public String getLocaleVariant() {
		return localeVariant;
	}

	public void setLocaleVariant(String localeVariant) {
		this.localeVariant = localeVariant;
	}

	public int getEoNumberOfPolyhedra() {
		return eoNumberOfPolyhedra;
	}

	public void setEoNumberOfPolyhedra(int eoNumberOfPolyhedra) {
		this.eoNumberOfPolyhedra = eoNumberOfPolyhedra;
	}

	public int getGaEoNumberOfPolyhedra() {
		return gaEoNumberOfPolyhedra;
	}

	public void setGaEoNumberOfPolyhedra(int gaEoNumberOfPolyhedra) {
		this.gaEoNumberOfPolyhedra = gaEoNumberOfPolyhedra;
	}

	public boolean isGaUseCombination() {
		return gaUseCombination;
	}

	public void setGaUseCombination(boolean gaUseCombination) {
		this.gaUseCombination = gaUseCombination;
	}

	public boolean isGaUseMutation() {
		return gaUseMutation;
	}

	public void setGaUseMutation(boolean gaUseMutation) {
		this.gaUseMutation = gaUseMutation;
	}

	/**
	 * Static accessor for the class's shared logger, usable before or without getInstance.
	 */
	public static Logger getLogger() {
		return logger;
	}

	/**
	 * Copies every instance field of the given object into this one except fileName, so the target
	 * keeps its own file name; any field added to the class must be added here too, or values
	 * loaded at startup will not reach the singleton. A null argument throws a
	 * NullPointerException on the first line.
	 */
	public void updateConfig(Config config) {
		this.showWireFrame2D = config.showWireFrame2D;
		this.showWireFrame3D = config.showWireFrame3D;
		// Colors are shared by reference, which is harmless because java.awt.Color objects are
		// immutable.
		this.backGroundColor = config.backGroundColor;
		this.backGroundGridColor = config.backGroundGridColor;
		this.backgroundGridIsVisible = config.backgroundGridIsVisible;
		this.polyhedronColorExport = config.polyhedronColorExport;
		this.backGroundColorExport = config.backGroundColorExport;
		this.backGroundGridColorExport = config.backGroundGridColorExport;
		this.backgroundGridExportIsVisible = config.backgroundGridExportIsVisible;
		this.exportFrontView = config.exportFrontView;
		this.exportSideView = config.exportSideView;
		this.exportTopView = config.exportTopView;
		this.showDifficulty = config.showDifficulty;
		this.showDifficultyParams = config.showDifficultyParams;
		this.gridPointCount = config.gridPointCount;
		this.rlpPopulationPercentage = config.rlpPopulationPercentage;
		this.splitPoint = config.splitPoint;
		this.polyhedronSeed = config.polyhedronSeed;
		this.polyhedronSeed2 = config.polyhedronSeed2;
		this.botPolyType = config.botPolyType;
		this.topPolyType = config.topPolyType;
		this.eoNumberOfPolyhedra = config.eoNumberOfPolyhedra;
		this.localeLanguage = config.localeLanguage;
		this.localeCountry = config.localeCountry;
		this.localeVariant = config.localeVariant;
		this.genericAlgorithmOptimalFitness = config.genericAlgorithmOptimalFitness;
		this.genericAlgorithmInitialPopulationSize = config.genericAlgorithmInitialPopulationSize;
		this.genericAlgorithmWeightPoints = config.genericAlgorithmWeightPoints;
		this.genericAlgorithmWeightEdges = config.genericAlgorithmWeightEdges;
		this.genericAlgorithmWeightFaces = config.genericAlgorithmWeightFaces;
		this.genericAlgorithmWeightNonGridPoints = config.genericAlgorithmWeightNonGridPoints;
		this.genericAlgorithmWeightGeneralEdges = config.genericAlgorithmWeightGeneralEdges;
		this.genericAlgorithmWeightGeneralFaces = config.genericAlgorithmWeightGeneralFaces;
		this.genericAlgorithmCombinationPopulationSize = config.genericAlgorithmCombinationPopulationSize;
		this.genericAlgorithmMutationPopulationSize = config.genericAlgorithmMutationPopulationSize;
		this.genericAlgorithmGridPointCount = config.genericAlgorithmGridPointCount;
		this.genericAlgorithmRLPPopulationPercentage = config.genericAlgorithmRLPPopulationPercentage;
		this.genericAlgorithmSeed = config.genericAlgorithmSeed;
		// Unlike the colors, this set is mutable and now shared with the source object, so a
		// change through either one is visible in both.
		this.genericAlgorithmUsedPolyhedronTypesForGeneration = config.genericAlgorithmUsedPolyhedronTypesForGeneration;
		this.genericAlgorithmFitnessTolerance = config.genericAlgorithmFitnessTolerance;
		this.genericAlgorithmMaxNumberOfIterations = config.genericAlgorithmMaxNumberOfIterations;
		
		this.gaEoNumberOfPolyhedra = config.gaEoNumberOfPolyhedra;
		this.gaUseCombination = config.gaUseCombination;
		this.gaUseMutation = config.gaUseMutation;
	}

	/**
	 * Saves the config object as an XML file using XStream
	 *
	 * @return true if safe process succeeded.
	 */
	public boolean saveConfiguration() throws IOException {
		// Delegates with fileName, which for the singleton is config.xml, the same file the
		// constructor reads.
		logger.debug("safe configuration to {}", fileName);
		return saveConfiguration(fileName);
	}

	/**
	 * Saves the config object as an XML file using XStream
	 *
	 * @param filename for export (XML file)
	 * @return true if safe process succeeded.
	 */
	public boolean saveConfiguration(String filename) throws IOException {
		logger.debug("safe configuration to {}", filename);
		// Save Config as XML File
		XStream xstream = new XStream();
		// Aliases replace fully qualified class names with short element names in the output;
		// loadConfiguration registers the same four aliases, and both lists must stay equal or
		// saved files no longer map back to these classes.
		xstream.alias("Config", Config.class);
		xstream.alias("PolyhedronType", PolyhedronType.class);
		xstream.alias("EnumSet", EnumSet.class);
		xstream.alias("Color", Color.class);
		
		// Creates the file or truncates an existing one; a path that cannot be opened, such as one
		// in a missing directory, throws FileNotFoundException, an IOException.
		FileOutputStream out = new FileOutputStream(filename);
		// Writes this object with all non-transient instance fields; the static logger and the
		// transient fileName are left out of the XML.
		xstream.toXML(this, out);
		out.close();
		// The only return value is true, so a failed save shows up solely as a thrown exception.
		return true;
	}

	/**
	 * Loads a config object from an XML file using XStream
	 *
	 * @param filename for import (XML file)
	 * @return the loaded config object
	 */
	public static Config loadConfiguration(String filename) throws IOException {
		// Static because it builds a fresh Config from the file; callers decide whether to merge
		// it, as the constructor does through updateConfig.
		logger.debug("load configuration from {}", filename);
		// Load Config from XML File
		XStream xstream = new XStream();
		xstream.alias("Config", Config.class);
		xstream.alias("PolyhedronType", PolyhedronType.class);
		xstream.alias("EnumSet", EnumSet.class);
		xstream.alias("Color", Color.class);
		// NONE clears any permission set earlier, so it must come first; the following calls then
		// form the complete list of types that may appear, and any other type in the file is
		// rejected with an XStreamException, which the constructor catches.
		xstream.addPermission(NoTypePermission.NONE);
		xstream.addPermission(NullPermission.NULL);
		// Admits the primitive types and their wrapper classes, which cover the int, float and
		// boolean fields.
		xstream.addPermission(PrimitiveTypePermission.PRIMITIVES);
		// Exact classes only: Config for the root, Color for the colors and String for the locale
		// parts.
		xstream.allowTypes(new Class[]{Config.class, Color.class, String.class});
		// Hierarchy rules admit the type and its subclasses, needed for EnumSet because the stored
		// object is one of its JDK subclasses.
		xstream.allowTypeHierarchy(PolyhedronType.class);
		xstream.allowTypeHierarchy(EnumSet.class);
		
		// Opened before the try, so a missing file throws FileNotFoundException with no stream to
		// close.
		FileInputStream in = new FileInputStream(filename);
		Config config = null;
		try {
			// If the root element is another allowed type, such as a String, the cast throws
			// ClassCastException; either way the finally block closes the stream before the
			// exception reaches the caller.
			config = (Config) xstream.fromXML(in);
		} finally {
			in.close();
		}
			// Reached only when parsing and the cast both succeeded.
			return config;
	}
}
