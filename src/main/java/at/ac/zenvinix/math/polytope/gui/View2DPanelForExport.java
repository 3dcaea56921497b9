package at.ac.zenvinix.math.polytope.gui;

import at.ac.zenvinix.math.polytope.Polyhedron;
import at.ac.zenvinix.math.polytope.util.Config;
import at.ac.zenvinix.math.polytope.util.GlobalConstants;

import java.awt.BorderLayout;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;
import javax.media.j3d.Appearance;
import javax.media.j3d.Background;
import javax.media.j3d.BoundingSphere;
import javax.media.j3d.BranchGroup;
import javax.media.j3d.Canvas3D;
import javax.media.j3d.GraphicsConfigTemplate3D;
import javax.media.j3d.ImageComponent2D;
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

public class View2DPanelForExport extends JPanel {

	static final Logger logger = LogManager.getLogger();

	private Polyhedron polyhedron;

	private Vector3f lookAtVector;

	// offScreen rendering
	private Canvas3D offScreenCanvas3D = null;
	private ImageComponent2D imageComponent = null;

	private static final int offScreenWidth=400;
	private static final int offScreenHeight=400;

	public View2DPanelForExport(Polyhedron polyhedron, Vector3f lookAtVector) {
		this.polyhedron = polyhedron;
		this.lookAtVector = lookAtVector;

		setLayout(new BorderLayout());

		init();
	}

	private void init() {
		// Create a VirtualUniverse
		VirtualUniverse universe = new VirtualUniverse();
		Locale locale = new Locale(universe);

		// create the scene BranchGroup and its associated Transform group
		// and attach all the scene elements, except the viewer, to it
		BranchGroup sceneBranchGroup = createSceneBranchGroup();

		// create a Background node representing the background color as defined in Config
		Background background = createBackground();
		// Children are added before the branch goes live; a live group rejects new children unless
		// its capabilities allow them.
		if (background != null) {
			sceneBranchGroup.addChild(background);
		}

		// create the View and its attached elements such as
		// ViewPlatform and PhysicalBody
		ViewPlatform vp = new ViewPlatform();
		vp.setViewAttachPolicy(View.NOMINAL_SCREEN);

		// Create the ViewingPlatform and its associated Transform group
		// and attach the ViewPlatform to it
		BranchGroup viewBranchGroup = createViewBranchGroup(vp);

		// Now add the scene and viewer to the Locale
		locale.addBranchGraph(sceneBranchGroup);
		locale.addBranchGraph(viewBranchGroup);

		// Finally connect everything together by creating a view
		createView(vp);
	}

	private View createView(ViewPlatform vp) {
		View view = new View();
		PhysicalBody physicalBody = new PhysicalBody();
		PhysicalEnvironment physicalEnvironment = new PhysicalEnvironment();
		view.setPhysicalEnvironment(physicalEnvironment);

		view.setPhysicalBody(physicalBody);

		if (vp != null) {
			view.attachViewPlatform(vp);
		}

		// Only one Canvas3D attached to the View
		view.setBackClipDistance(10.0);
		view.setFrontClipDistance(1.0);


		// This call fills offScreenCanvas3D and imageComponent, which renderOffScreenImage relies
		// on.
		view.addCanvas3D(createOffscreenCanvas3D());
		return view;
	}

	private Background createBackground() {
		Background back = new Background(new Color3f(Config.getInstance().getBackGroundColorExport()));
		// The background only applies while the view platform is within this zero-radius sphere at
		// the origin.
		back.setApplicationBounds(new BoundingSphere(new Point3d(0.0, 0.0, 0.0), 0.0));
		return back;
	}

	private Canvas3D createCanvas3D(boolean offscreen){

		GraphicsConfigTemplate3D gc3D = new GraphicsConfigTemplate3D();
		GraphicsEnvironment ge =
				GraphicsEnvironment.getLocalGraphicsEnvironment();

		GraphicsDevice gd[] = ge.getScreenDevices();

		// Uses the first screen device's configuration, so a graphics environment with at least
		// one screen is required.
		Canvas3D canvas= new Canvas3D(gd[0].getBestConfiguration(gc3D), offscreen);
		return canvas;

	}

	// The procedure createViewBranchGroup creates a branch group for the view and attaches a transform
	// group to the view branch group. The procedure then attaches the view platform to the transform
	// group. Attaching the view platform to the transform group makes it more convenient to move the
	// viewer by changing the transform. Here the initial transform scales and translates the viewer.
	private BranchGroup createViewBranchGroup(ViewPlatform vp) {
		TransformGroup transformGroup = new TransformGroup();
		Transform3D transform = new Transform3D();
		transform.setScale(3);
		// The inverse of "scale by 3, then shift to z = -19" is stored, so the group places the
		// viewer rather than moving the scene.
		transform.setTranslation(new Vector3f(0.0f, 0.0f, -19.0f));
		transform.invert();
		transformGroup.setTransform(transform);

		// Create the view branch group.
		BranchGroup vpBranchGroup = new BranchGroup();
		vpBranchGroup.addChild(transformGroup);

		// Attach the view platform to the transform group.
		transformGroup.addChild(vp);

		return vpBranchGroup;
	}

	private Canvas3D createOffscreenCanvas3D(){

		//Boolean parameter --> offscreen: true
		offScreenCanvas3D = createCanvas3D(true);

		//Set to offScreen resolution
		offScreenCanvas3D.getScreen3D().setSize(offScreenWidth, offScreenHeight);
		
		//set the physical screen dimension
		offScreenCanvas3D.getScreen3D().setPhysicalScreenHeight(0.11288888888888889);
		// Both sides equal 400 pixels at 90 pixels per inch: 400 × 0.0254 / 90 = 0.112888… m.
		offScreenCanvas3D.getScreen3D().setPhysicalScreenWidth(0.11288888888888889);


		//set the bufferedImage
		RenderedImage renderedImage =
				new BufferedImage(offScreenWidth, offScreenHeight, BufferedImage.TYPE_3BYTE_BGR);

		imageComponent = new ImageComponent2D(ImageComponent2D.FORMAT_RGB, renderedImage);
		// Must be set before the component goes live so renderOffScreenImage can read the image
		// back.
		imageComponent.setCapability(ImageComponent2D.ALLOW_IMAGE_READ);

		return offScreenCanvas3D;
	}

	private BranchGroup createSceneBranchGroup() {
		BranchGroup objRoot = new BranchGroup();
		TransformGroup objTrans = new TransformGroup();

		BranchGroup sceneBranchGroup = new BranchGroup();

		if (Config.getInstance().isBackgroundGridExportVisible()) {
			sceneBranchGroup.addChild(polyhedron.buildBackgroundGrid(lookAtVector, new Color3f(Config.getInstance().getBackGroundGridColorExport())));
		}

		if (!Config.getInstance().isWireFramedIn2D()) {
			sceneBranchGroup.addChild(polyhedron.getTriangleArrayShape());
		} else {

			List<Shape3D> shapes = polyhedron.buildLineArrayShapes(lookAtVector);

			// When non-null, the list must hold the visible shape at index 0; an optional hidden
			// shape at index 1 is added before it.
			if (shapes != null) {
				//hidden lines
				if (shapes.size() > 1) {
					Shape3D hiddenShape = shapes.get(1);
					hiddenShape.setAppearance(createAppearanceHidden());
					sceneBranchGroup.addChild(hiddenShape);
				}

				//visible lines
				Shape3D visibleShape = shapes.get(0);
				visibleShape.setAppearance(createAppearanceVisible());
				sceneBranchGroup.addChild(visibleShape);
			}
		}


		Transform3D lookAt = new Transform3D();

		//calculate real distances according to current grid resolution
		double middle = (polyhedron.getGridPointCount()-1)/2f;
		lookAt.lookAt(new Point3d(middle, middle, middle), new Point3d(middle, middle, -middle), new Vector3d(0, 1, 0));
		lookAt.invert();

		// Exact float comparison, so only exactly (0,-1,0) and (1,0,0) get an extra rotation; any
		// other vector keeps the default view down -z.
		if (lookAtVector.equals(new Vector3f(0,-1,0))){
			Transform3D rotate = new Transform3D();
			rotate.rotX(-Math.PI/2);
			lookAt.mul(rotate);
		}

		if (lookAtVector.equals(new Vector3f(1,0,0))){
			Transform3D rotate = new Transform3D();
			rotate.rotY(-Math.PI/2);
			lookAt.mul(rotate);
		}

		// Replaces the scale part of the transform with 0.25 and keeps its rotation and
		// translation.
		lookAt.setScale(0.25f);

		Vector3f transformedLookAt = new Vector3f(new Point3f(0f, 0, -1f));
		lookAt.transform(transformedLookAt);

		transformedLookAt.x = Math.round(transformedLookAt.x);
		transformedLookAt.y = Math.round(transformedLookAt.y);
		transformedLookAt.z = Math.round(transformedLookAt.z);

		lookAt.invert();

		Transform3D orthogonal = new Transform3D();
		// The projection spans [-(n-1), n-1] on x and y, e.g. 5 grid points give [-4, 4].
		double border = polyhedron.getGridPointCount()-1;
		orthogonal.ortho(-border, border, -border, border, 0, Double.MAX_VALUE);
		// Product is ortho × lookAt, so points go through lookAt first, then the projection.
		orthogonal.mul(lookAt);

		objTrans.setTransform(orthogonal);
		objTrans.addChild(sceneBranchGroup);

		objRoot.addChild(objTrans);
		return objRoot;
	}

	private static Appearance createAppearanceHidden() {
		Appearance appearance = new Appearance();

		PolygonAttributes attributes = new PolygonAttributes();
		attributes.setPolygonMode(PolygonAttributes.POLYGON_LINE);
		// Culling front faces leaves only the outlines of back-facing polygons, which are drawn
		// dashed.
		attributes.setCullFace(PolygonAttributes.CULL_FRONT);
		appearance.setPolygonAttributes(attributes);

		//render hidden lines of the polyhedron dashed
		LineAttributes lineAttributes = new LineAttributes();
		lineAttributes.setLinePattern(LineAttributes.PATTERN_DASH);
		lineAttributes.setLineWidth(1.5f);
		appearance.setLineAttributes(lineAttributes);

		return appearance;
	}

	private static Appearance createAppearanceVisible() {
		Appearance appearance = new Appearance();

		PolygonAttributes attributes = new PolygonAttributes();
		attributes.setPolygonMode(PolygonAttributes.POLYGON_LINE);
		// Culling back faces keeps only outlines of polygons facing the viewer.
		attributes.setCullFace(PolygonAttributes.CULL_BACK);
		appearance.setPolygonAttributes(attributes);

		LineAttributes lineAttributes = new LineAttributes();
		lineAttributes.setLineWidth(2);
		appearance.setLineAttributes(lineAttributes);

		return appearance;
	}

	public BufferedImage renderOffScreenImage(){
		logger.debug("Rendered to offscreen");
		// The canvas holds its buffer, and with it one of Java 3D's 32 canvas ids, only while it
		// renders, so a canvas that is never rendered holds none.
		//set this offScreenImage
		offScreenCanvas3D.setOffScreenBuffer(imageComponent);
		// Rendering is asynchronous; waiting before getImage keeps a partly drawn buffer from
		// being returned.
		offScreenCanvas3D.renderOffScreenBuffer();
		offScreenCanvas3D.waitForOffScreenRendering();
		BufferedImage image = imageComponent.getImage();
		offScreenCanvas3D.setOffScreenBuffer(null);
		return image;
	}

	public void save(File outputfile) {
		// Case-sensitive suffix check on the full path: "a.PNG" is rejected, "apng" passes.
		if(! outputfile.getAbsolutePath().endsWith(GlobalConstants.EXPORT_IMAGE_FILETYPE))
			throw new RuntimeException("Tried to save polyhedron into " + outputfile.getName() + ". But expected filetype was: " + GlobalConstants.EXPORT_IMAGE_FILETYPE);

		try {
			BufferedImage bi = renderOffScreenImage();
			ImageIO.write(bi, "png", outputfile);
			logger.debug("Saved polyhedron into " + outputfile.getName());
		} catch (Exception e) {
			logger.warn("Failed to save polyhedron into " + outputfile.getName());
			logger.warn("ErrorMessage: " + e.getMessage());
		}
	}
}
