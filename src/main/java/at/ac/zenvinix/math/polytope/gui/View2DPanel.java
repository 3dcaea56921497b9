package at.ac.zenvinix.math.polytope.gui;

import at.ac.zenvinix.math.polytope.Polyhedron;
import at.ac.zenvinix.math.polytope.util.Config;

import java.awt.BorderLayout;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.util.List;

import javax.media.j3d.Appearance;
import javax.media.j3d.Background;
import javax.media.j3d.BoundingSphere;
import javax.media.j3d.BranchGroup;
import javax.media.j3d.Canvas3D;
import javax.media.j3d.GraphicsConfigTemplate3D;
import javax.media.j3d.LineAttributes;
import javax.media.j3d.Locale;
import javax.media.j3d.PhysicalBody;
import javax.media.j3d.PhysicalEnvironment;
import javax.media.j3d.PolygonAttributes;
import javax.media.j3d.Shape3D;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.media.j3d.View;
import javax.media.j3d.ViewPlatform;
import javax.media.j3d.VirtualUniverse;
import javax.swing.JPanel;
import javax.vecmath.Color3f;
import javax.vecmath.Point3d;
import javax.vecmath.Point3f;
import javax.vecmath.Vector3d;
import javax.vecmath.Vector3f;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/** A JPanel holding a 2D-view of the polyhedron.
 * 
 */
@SuppressWarnings("serial")
public class View2DPanel extends JPanel {

	final static Logger logger = LogManager.getLogger();
	
	private Polyhedron polyhedron;
	private Vector3f lookAtVector;
	/** the universe of this view, cleaned up when the Multiview replaces the view */
	private VirtualUniverse universe;
	
	public View2DPanel(Polyhedron polyhedron, Vector3f lookAtVector) {
		this.polyhedron = polyhedron;
		this.lookAtVector = lookAtVector;
		this.setLayout(new BorderLayout());
		// init runs inside the constructor, so polyhedron and lookAtVector must already be
		// assigned; createSceneBranchGroup reads both.
		init();
	}
	
	/** This method initializes the JPanel by setting up the View-, Universe-, Locale- and
	 *  the BranchGroup-objects as well as the scene, which should be displayed by this class.
	 */
	private void init() {
		// Create a new Universe and a new Locale
		universe = new VirtualUniverse();
		Locale locale = new Locale(universe);

		// the scene containing the polyhedron
		BranchGroup sceneBranchGroup = createSceneBranchGroup(); 
		
		// Create Background and add it
		Background background = createBackground();
		
		// The background must be added before the branch graph is attached below. Once a
		// BranchGroup is live, adding children fails unless child extension was allowed.
		if (background != null) {sceneBranchGroup.addChild(background);}

		// Create a ViewPlatform
		ViewPlatform vp = new ViewPlatform();
		// NOMINAL_SCREEN places the view platform origin at the nominal screen position, which the
		// transform in createViewBranchGroup positions.
		vp.setViewAttachPolicy(View.NOMINAL_SCREEN);

		// the view branchgroup containing the viewer's point of view
		BranchGroup viewBranchGroup = createViewBranchGroup(vp); 

		// Attach BranchGroups and ViewPlatform to the Locale
		locale.addBranchGraph(sceneBranchGroup);
		locale.addBranchGraph(viewBranchGroup);

		// Generate 2D-View
		createView(vp);

	}

	/** This method removes the scene and the viewer from this view's universe, once the
	 *  Multiview has replaced the view.
	 */
	void cleanup() {
		universe.removeAllLocales();
	}

	/** This method is used to generate an instance of a 2D-view. It sets up the PhysicalBody, 
	 * 	PhysicalEnvironment, Canvas3D-object and the configuration of the view.
	 * 
	 * @param vp
	 * 			The ViewPlatform, which will be used for this class.
	 * 
	 * @return
	 * 			A 2D-view of the polyhedron to make the distance between polyhedron and viewer
	 * 			indifferent.
	 */
	private View createView(ViewPlatform vp) {

		// Create View
		View view = new View();
		
		// Create PhysicalBody and PhysicalEnvironment objects.
		PhysicalBody pb = new PhysicalBody();
		PhysicalEnvironment pe = new PhysicalEnvironment();

		view.setPhysicalEnvironment(pe);
		view.setPhysicalBody(pb);

		if (vp != null) { // Attach view to ViewPlatform
			view.attachViewPlatform(vp);
		}

		// set clip values
		view.setBackClipDistance(10.0d); 
		// Geometry nearer than 1 or farther than 10 units from the eye is clipped.
		view.setFrontClipDistance(1.0d); 

		// Create Canvas3D
		Canvas3D c3d = createCanvas3D(false); // Onscreen canvas
		view.addCanvas3D(c3d);

		// The canvas goes in the CENTER so it fills the panel. Without this add the view renders
		// nowhere visible.
		this.add(c3d, BorderLayout.CENTER);

		return view;
	}

	/** This method sets up the background properties of the scene.
	 * 
	 * @return
	 * 			background-object containing the specified properties.
	 */
	private Background createBackground() {
		// Set up the background
		Background back = new Background(new Color3f(Config.getInstance().getBackGroundColor()));
		back.setApplicationBounds(new BoundingSphere(new Point3d(0.0, 0.0, 0.0),
				0.0));
		return back;
	}

	/** This method is used to create a Canvas3D object, on which the polyhedron is displayed.
	 * 
	 * @param offscreen
	 * 			<code>true</code>, if an offscreen renderer should be used.
	 * 			<code>false</code> otherwise.
	 * 
	 * @return
	 * 			The Canvas3D object, on which the polyhedron can be displayed.
	 */
	private Canvas3D createCanvas3D(boolean offscreen) {
		// Obtain the current configuration
		GraphicsConfigTemplate3D gc3D = new GraphicsConfigTemplate3D();

		// Obtain the GraphicsConfiguration
		GraphicsEnvironment ge = GraphicsEnvironment
				.getLocalGraphicsEnvironment();
		// Always renders on the first screen device. In a headless environment getScreenDevices
		// throws HeadlessException.
		GraphicsDevice[] gd = ge.getScreenDevices();

		// Create Canvas3D
		Canvas3D c3d = new Canvas3D(gd[0].getBestConfiguration(gc3D),
				offscreen);

		return c3d;
	}

	/** This method defines the position properties of the viewer. These include
	 * 	ViewPlatform as well as several transformations applied to it. 
	 * 
	 * @param vp
	 * 			The ViewPlatform, on which the polyhedron is displayed.
	 * 
	 * @return
	 * 			A branchgroup, which contains the ViewPlatform and all transformation instances.
	 */
	private BranchGroup createViewBranchGroup(ViewPlatform vp) {
		// Viewing Transform
		// Create a transformation group node as TransformGroup.
		TransformGroup transformGroup = new TransformGroup();

		// Worked numbers: scale 3 with translation (0,0,-19), once inverted, gives scale 1/3 and
		// translation (0,0,19/3≈6.33) for the view platform.
		Transform3D t3d = new Transform3D();
		
		// Scale by factor 3
		t3d.setScale(3);
		// Move back by 19 in dimension 3 (away from the origin)
		t3d.setTranslation(new Vector3f(0f, 0f, -19));
		
		// Invert to avoid mirroring
		t3d.invert();
		
		// Set the new transform
		transformGroup.setTransform(t3d);
		BranchGroup vpBranchGroup = new BranchGroup();

		// Add transform
		vpBranchGroup.addChild(transformGroup);
		
		// add ViewPlatform
		transformGroup.addChild(vp);
		return vpBranchGroup;
	}

	/** Creates the central scene graph object, and populates the scene with the polyhedron
	 */
	private BranchGroup createSceneBranchGroup() {
		BranchGroup objRoot = new BranchGroup();

		TransformGroup objTrans = new TransformGroup();
		
		BranchGroup sceneBranchGroup = new BranchGroup();
		
		// The grid is built for the same lookAtVector as the shapes, so it matches this view's
		// plane.
		if(Config.getInstance().isBackgroundGridVisible()) {
			sceneBranchGroup.addChild(polyhedron.buildBackgroundGrid(lookAtVector, 
					new Color3f(Config.getInstance().getBackGroundGridColor())));
		}
		
		if(!Config.getInstance().isWireFramedIn2D()) {
			sceneBranchGroup.addChild(polyhedron.getTriangleArrayShape());
		} else {
			List<Shape3D> shapes = polyhedron.buildLineArrayShapes(lookAtVector);

			if (shapes != null) {
				// add hidden lines first
				if(shapes.size() > 1) {
					// Index 1 holds the hidden lines and index 0 the visible ones. With a single
					// shape only visible lines are drawn, and the list must not be empty because
					// get(0) is always called.
					Shape3D hiddenShape = shapes.get(1); 
					hiddenShape.setAppearance(createAppearanceHidden());
					sceneBranchGroup.addChild(hiddenShape);
				}

				// then add visible lines
				Shape3D visibleShape = shapes.get(0);
				visibleShape.setAppearance(createAppearanceVisible());
				sceneBranchGroup.addChild(visibleShape);

			}
		}

		// Setup the transform to boil down a 3d view
		Transform3D lookAt = new Transform3D();

		// Centre of the grid. The "/ 2f" forces a fractional result, so 5 grid points give 2.0 and
		// 4 give 1.5.
		double middle = (polyhedron.getGridPointCount() - 1) / 2f;
		
		// From behind the axis we look in 
		lookAt.lookAt(
				new Point3d(middle, middle, middle),
				new Point3d(middle, middle, -middle),
				new Vector3d(0d, 1d, 0d));
		
		// Invert to avoid mirroring
		lookAt.invert();
		
		// Compensate for rotation direction upwards/downwards and
		// left/rights
		if (lookAtVector.equals(new Vector3f(0f, -1f, 0f))) {// From front
			// Rotate 90 degree around X-Axis
			Transform3D rotate = new Transform3D();
			// Only an exact match of (0,-1,0) triggers this. Any other direction, such as a top
			// view, keeps the plain lookAt.
			rotate.rotX(-Math.PI / 2);
			lookAt.mul(rotate);
		}
		
		if (lookAtVector.equals(new Vector3f(1f, 0f, 0f))) {// Viewed from side
			// the required rotation
			Transform3D rotate = new Transform3D();
			// Only an exact match of (1,0,0) triggers this quarter turn around Y.
			rotate.rotY(-Math.PI / 2);
			lookAt.mul(rotate);
		}
		
		// Scale down for convenience
		lookAt.setScale(1/4d);
		
		Vector3f viewDirection = new Vector3f(new Point3f(0f, 0f, -1f));
		lookAt.transform(viewDirection);
			
		// Round it nicely
		viewDirection.x = Math.round(viewDirection.x);
		viewDirection.y = Math.round(viewDirection.y);
		viewDirection.z = Math.round(viewDirection.z);
		
		lookAt.invert();
		
		Transform3D projection = new Transform3D();
		
		// Border should be a little bit away from the polygons
		double border = polyhedron.getGridPointCount() - 1;
		
		// The box is symmetric around the origin: 5 grid points give border 4, so x and y run from
		// -4 to 4. Depth runs from 0 to Double.MAX_VALUE.
		projection.ortho(
				-border,
				+border,
				-border,
				+border, 0, Double.MAX_VALUE);
		// Order matters: projection * lookAt applies the lookAt transform to points first, then
		// the orthographic projection.
		projection.mul(lookAt);

		// Set the new transform
		objTrans.setTransform(projection);

		// Add the group to the BranchGroup
		objTrans.addChild(sceneBranchGroup);
		objRoot.addChild(objTrans);

		return objRoot;
	}

	/**
	 * This method returns an Appearance instance for invisible edges of the
	 * polyhedron.
	 * 
	 * @return appearance for lines, when displayed in 2D mode.
	 */
	private static Appearance createAppearanceHidden() {
		Appearance appear = new Appearance();
		PolygonAttributes attributes = new PolygonAttributes();
		attributes.setPolygonMode(PolygonAttributes.POLYGON_LINE);
		// CULL_FRONT keeps only back-facing polygons, so only the outlines of the far side are
		// drawn dashed.
		attributes.setCullFace(PolygonAttributes.CULL_FRONT);
		appear.setPolygonAttributes(attributes);
		LineAttributes la = new LineAttributes();
		la.setLinePattern(LineAttributes.PATTERN_DASH);
		la.setLineWidth(1.5f);
		appear.setLineAttributes(la);
		return appear;
	}
	
	/**
	 * This method returns an Appearance instance for the visible edges of the
	 * polyhedron.
	 * 
	 * @return Appearence for lines displayed in 2D mode
	 */
	private static Appearance createAppearanceVisible() {
		Appearance appear = new Appearance();
		PolygonAttributes attributes = new PolygonAttributes();
		attributes.setPolygonMode(PolygonAttributes.POLYGON_LINE);
		// CULL_BACK keeps only front-facing polygons, drawn as solid lines twice as wide as the
		// hidden ones.
		attributes.setCullFace(PolygonAttributes.CULL_BACK	);
		appear.setPolygonAttributes(attributes);
		LineAttributes la = new LineAttributes();
		la.setLineWidth(3.0f);
		appear.setLineAttributes(la);
		return appear;	
	}
}
