package at.ac.zenvinix.math.polytope.gui;

import at.ac.zenvinix.math.polytope.FitnessParameters;
import at.ac.zenvinix.math.polytope.Polyhedron;
import at.ac.zenvinix.math.polytope.PolyhedronFactory;
import at.ac.zenvinix.math.polytope.PolyhedronType;
import at.ac.zenvinix.math.polytope.i18n.I18n;
import at.ac.zenvinix.math.polytope.util.Config;

import com.sun.j3d.utils.geometry.Text2D;
import com.sun.j3d.utils.picking.behaviors.PickRotateBehavior;
import com.sun.j3d.utils.universe.PlatformGeometry;
import com.sun.j3d.utils.universe.SimpleUniverse;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GraphicsConfiguration;
import java.awt.GridLayout;

import javax.media.j3d.Appearance;
import javax.media.j3d.Background;
import javax.media.j3d.BoundingSphere;
import javax.media.j3d.BranchGroup;
import javax.media.j3d.Canvas3D;
import javax.media.j3d.LineAttributes;
import javax.media.j3d.PolygonAttributes;
import javax.media.j3d.Shape3D;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.vecmath.Color3f;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3f;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This class is the view, in the MVC structure, providing the visualization of the polyhedra.
 *
 * Contains a 3D view of the Polyhedron and 3 2D views (front, side, and top)
 *
 */
public class Multiview {

	static final Logger logger = LogManager.getLogger();
	
	private JPanel panel;
	private JPanel viewPanel;
	private View2DPanel viewFront;
	private View2DPanel viewSide;
	private View2DPanel viewTop;
	private Canvas3D view3D;
	/** the universe of view3D, cleaned up when other views replace it */
	private SimpleUniverse universe;
	private JButton regenerateButton;

	/**
	 * Preferred Java 3D configuration for the default screen; every rebuild creates a new Canvas3D
	 * with it.
	 */
	private GraphicsConfiguration config = SimpleUniverse
			.getPreferredConfiguration();

	/** The polyhedron currently displayed */
	private Polyhedron displayedPolyhedron;

	private MyFrame frame;

	/**
	 * Defining the Multiview with the parameters.
	 * @param polyhedron The polyhedron that should be visualized
	 * @param frame reference to the {@link MyFrame} frame object
	 */
	public Multiview(final Polyhedron polyhedron, MyFrame frame) {
		this.frame = frame;
		initialize(polyhedron);
	}

	/**
	 * Initializes the Multiview with the given polyhedron.
	 * @param polyhedron The polyhedron that should be visualized.
	 * @return none
	 */
	private void initialize(final Polyhedron polyhedron) {
		// Must be set before setupView3D, because print2DText reads the fitness values from this
		// field, not from the parameter.
		this.displayedPolyhedron = polyhedron;

		// the views this call replaces
		if (universe != null)
			cleanup();

		// Every call builds a new panel, button and canvas. Anyone holding an earlier getPanel()
		// result keeps the old panel, without its views, until it re-adds the new one, as
		// MyFrame.revalidateMultiView does.
		panel = new JPanel();
		panel.setLayout(new BorderLayout());

		viewPanel = new JPanel();
		// place the 2D views into a grid (2 rows, 2 columns)
		// then add a grid location for the 3D view
		viewPanel.setLayout(new GridLayout(2, 2));

		setupView3D(polyhedron);
		viewTop = new View2DPanel(polyhedron, new Vector3f(0, -1, 0));
		viewFront = new View2DPanel(polyhedron, new Vector3f(0, 0, -1));
		viewSide = new View2DPanel(polyhedron, new Vector3f(1, 0, 0));

		// GridLayout fills row by row, so this order puts front top-left, side top-right, top
		// bottom-left and the 3D view bottom-right.
		viewPanel.add(viewFront);
		viewPanel.add(viewSide);
		viewPanel.add(viewTop);
		viewPanel.add(view3D);

		regenerateButton = new JButton(I18n.getString("multiview.regenerateButtonText"));
		regenerateButton.addActionListener(new java.awt.event.ActionListener() {
			/**
			 * Regenerate polyhedron in same class.
			 * @param e java.awt.event.ActionEvent
			 * @return none
			 */
			public void actionPerformed(java.awt.event.ActionEvent e) {
				logger.debug("Hit the regenerate button in the Multiview");
				
				// Builds a new polyhedron of the same type from the current config and
				// reinitializes this same Multiview. OTHER is only redrawn, with no new build.
				if (displayedPolyhedron.getType() == PolyhedronType.RLP) {
					initialize(PolyhedronFactory.buildFromConfig(PolyhedronType.RLP));

					// revalidateMultiView initializes again from the newly stored
					// displayedPolyhedron and swaps the new panel into the frame's content pane.
					frame.revalidateMultiView();
				}
				else if (displayedPolyhedron.getType() == PolyhedronType.EO) {
					initialize(PolyhedronFactory.buildFromConfig(PolyhedronType.EO));

					frame.revalidateMultiView();
				}
				else if (displayedPolyhedron.getType() == PolyhedronType.COMBINATION) {
					initialize(PolyhedronFactory.buildFromConfig(PolyhedronType.COMBINATION));

					frame.revalidateMultiView();
				}
				else if (displayedPolyhedron.getType() == PolyhedronType.GENERIC) {
					initialize(PolyhedronFactory.buildFromConfig(PolyhedronType.GENERIC));
					
					frame.revalidateMultiView();
				}
				else if (displayedPolyhedron.getType() == PolyhedronType.OTHER) {
					
					frame.revalidateMultiView();
				}
				else {
					logger.warn("Unknown PolyhedronType {} found in displayedPolyhedron.getType()",
							displayedPolyhedron.getType());
				}
			}
		});

		panel.add(viewPanel, BorderLayout.CENTER);
		panel.add(regenerateButton, BorderLayout.SOUTH);
		
		panel.revalidate();
	}

	/**
	 * Reinitializing the Multiview.
	 * @return none
	 */
	public void revalidate() {
		initialize(displayedPolyhedron);
	}

	/**
	 * Takes the four views shown now out of their panel, then cleans up their universes, once
	 * other views replace them. A canvas leaves the window first: its removeNotify waits for
	 * Java 3D's MasterControl thread, which ends once no view is active.
	 */
	void cleanup() {
		viewPanel.removeAll();
		universe.cleanup();
		viewFront.cleanup();
		viewSide.cleanup();
		viewTop.cleanup();
	}

	/**
	 * Returning the panel of the Multiview.
	 * @return JPanel
	 */
	public JPanel getPanel() {
		return panel;
	}

	/**
	 * Getting the Polyhedron that is displayed.
	 * @return Polyhedron
	 */
	public Polyhedron getDisplayedPolyhedron() {
		return displayedPolyhedron;
	}

	/**
	 * Initializing the 3D view for the Multiview.
	 * @param polyhedron
	 * @return none
	 */
	private void setupView3D(final Polyhedron polyhedron) {
		Shape3D rootNodeShape = polyhedron.getTriangleArrayShape();

		// create necessary space for 3D display
		view3D = new Canvas3D(config);
		universe = new SimpleUniverse(view3D);
		universe.getViewingPlatform().setNominalViewingTransform();
		BranchGroup scene = new BranchGroup();

		// Platform geometry is attached to the viewer, not to the rotated group, so the text stays
		// fixed while the polyhedron turns.
		print2DText(universe);

		// use a TransformGroup that will move the center of the polyhedron to the
		// origin for rotation
		Transform3D t = new Transform3D();
		// With n grid points, x and y shift by -(n-1)/2 to centre the shape, and z pushes it
		// (n-1)^2 away from the viewer; n = 5 gives (-2, -2, -16).
		t.setTranslation(new Vector3f(
		/* x translation */-(polyhedron.getGridPointCount() - 1.0f) / 2.0f,
		/* y translation */-(polyhedron.getGridPointCount() - 1.0f) / 2.0f,
		/* z translation */(float) (-Math.pow(polyhedron
				.getGridPointCount()
				- 1, 2.0))));
		TransformGroup nodeTrans = new TransformGroup(t);
		// Capabilities must be set before compile and addBranchGraph make the scene live.
		// PickRotateBehavior needs transform read/write to rotate this group, and pick reporting
		// to find it as the picked group.
		nodeTrans.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
		nodeTrans.setCapability(TransformGroup.ALLOW_TRANSFORM_READ);
		nodeTrans.setCapability(TransformGroup.ENABLE_PICK_REPORTING);
		scene.addChild(nodeTrans);

		// duplicate the provided shape and add it to the scene graph;
		// in wire frame mode the front faces of the first copy are culled
		if (!Config.getInstance().isWireFramedIn3D()) {
			// A Java 3D node can have only one parent, so the polyhedron's shape is cloned rather
			// than attached; the original can then be reused on every rebuild.
			Shape3D clonedShape = (Shape3D) rootNodeShape.cloneTree();
			nodeTrans.addChild(clonedShape);
		} else {
			Shape3D clonedFront = (Shape3D) rootNodeShape.cloneTree();
			// Dashed lines with front faces culled means only faces turned away from the viewer,
			// the hidden edges, are drawn.
			clonedFront.setAppearance(createAppearanceHidden());
			nodeTrans.addChild(clonedFront);

			// create Shape that will provide lines for viewing the visible
			// surfaces
			Shape3D clonedBack = (Shape3D) rootNodeShape.cloneTree();
			clonedBack.setAppearance(createAppearanceVisible());
			nodeTrans.addChild(clonedBack);
		}

		// add controls for viewing the scene
		// The default sphere is centred at the origin with radius 1; rotation is only scheduled
		// while the viewing platform's activation volume intersects it.
		BoundingSphere behaveBounds = new BoundingSphere();
		PickRotateBehavior pr = new PickRotateBehavior(scene, view3D, behaveBounds);
		scene.addChild(pr);

		// add the background
		Background back = createBackground();
		if (back != null) {
			scene.addChild(back);
		}

		// Compile only after all children and capabilities are in place; afterwards only
		// capability-enabled changes are allowed.
		scene.compile();
		universe.addBranchGraph(scene);
	}

	/**
	 * Printing the specific function values of the Polyhedron in the Multiview.
	 * @param universe
	 * @return none
	 */
	private void print2DText(SimpleUniverse universe) {
		PlatformGeometry pg = new PlatformGeometry();
		TransformGroup objScale = new TransformGroup();
		Transform3D t3d = new Transform3D();
		// Viewing-platform coordinates: one unit in front of the eye, up and to the left. The
		// second text line sits 0.05 lower.
		t3d.setTranslation(new Vector3f(-0.30f, 0.30f, -1f));
		objScale.setTransform(t3d);

		FitnessParameters fitnessParameters = displayedPolyhedron
				.getFitnessParameters();

		Text2D text = new Text2D(fitnessParameters.toString(), new Color3f(
				Color.WHITE), "Verdana", 10, Font.BOLD);
		objScale.addChild(text);

		pg.addChild(objScale);

		TransformGroup objScale2 = new TransformGroup();
		Transform3D t3d2 = new Transform3D();
		t3d2.setTranslation(new Vector3f(-0.30f, 0.25f, -1f));
		objScale2.setTransform(t3d2);
		String fitness = "Fitness = " + fitnessParameters.calcFitness();
		Text2D text2 = new Text2D(fitness, new Color3f(
				Color.WHITE), "Verdana", 10, Font.BOLD);
		objScale2.addChild(text2);
		pg.addChild(objScale2);

		universe.getViewingPlatform().setPlatformGeometry(pg);
	}

	/**
	 * Creating the dashed line appearance for the hidden edges.
	 * @return Appearance
	 */
	private Appearance createAppearanceHidden() {
		Appearance appear = new Appearance();

		PolygonAttributes attributes = new PolygonAttributes();
		attributes.setPolygonMode(PolygonAttributes.POLYGON_LINE);
		attributes.setCullFace(PolygonAttributes.CULL_FRONT);
		appear.setPolygonAttributes(attributes);

		LineAttributes la = new LineAttributes();
		la.setLineAntialiasingEnable(false);
		la.setLinePattern(LineAttributes.PATTERN_DASH);
		la.setLineWidth(1.2f);
		appear.setLineAttributes(la);

		return appear;
	}

	/**
	 * Creating the line appearance for the visible edges.
	 * @return Appearance. 
	 */
	private Appearance createAppearanceVisible() {
		Appearance appear = new Appearance();

		PolygonAttributes attributes = new PolygonAttributes();
		attributes.setPolygonMode(PolygonAttributes.POLYGON_LINE);
		// Back faces are culled, so only faces toward the viewer are outlined, with thicker solid
		// lines than the hidden copy.
		attributes.setCullFace(PolygonAttributes.CULL_BACK);
		appear.setPolygonAttributes(attributes);

		LineAttributes la = new LineAttributes();
		la.setLineAntialiasingEnable(false);
		la.setLineWidth(2.0f);
		appear.setLineAttributes(la);

		return appear;
	}

	/**
	 * Creating the background for the Multiview.
	 * @return Background
	 */
	private Background createBackground() {
		// The colour is read from Config on each rebuild, so a changed preference shows after
		// revalidate.
		Background back = new Background(new Color3f(Config.getInstance().getBackGroundColor()));
		// Zero-radius bounds at the origin: the background applies while the viewing platform's
		// activation region contains the origin.
		back.setApplicationBounds(new BoundingSphere(
				new Point3d(0.0, 0.0, 0.0), 0.0));
		return back;
	}

}
