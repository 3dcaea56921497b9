/*
 * Checks the fixed example polyhedra built by the factory: their six counts, the weighted fitness
 * and its difficulty text, the lines of a side view of the stair, the cutting of an edge where
 * projected face edges cross it, and the overlap of collinear edges. The string bundle is set once
 * before any test. The two helpers read the Java 3D line geometry back: the line count, and the
 * sorted set of distinct corners.
 */
package at.ac.zenvinix.math.polytope_tests;

import static org.junit.Assert.assertEquals;

import at.ac.zenvinix.math.polytope.Edge;
import at.ac.zenvinix.math.polytope.FitnessParameters;
import at.ac.zenvinix.math.polytope.Point;
import at.ac.zenvinix.math.polytope.Polyhedron;
import at.ac.zenvinix.math.polytope.PolyhedronFactory;
import at.ac.zenvinix.math.polytope.i18n.I18n;

import java.util.List;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.TreeSet;

import javax.media.j3d.GeometryArray;
import javax.media.j3d.Shape3D;
import javax.vecmath.Point3f;
import javax.vecmath.Vector3f;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The fixed shapes, their fitness figures and the edges of their 2D views.
 */
public class ShapesTest {

	/**
	 * Runs once before every test, so the bundle is set before getFitnessCategory's text is
	 * compared.
	 */
	@BeforeClass
	public static void loadStrings() {
		I18n.setBundle(ResourceBundle.getBundle("at.ac.zenvinix.math.polytope.i18n.Strings"));
	}

	@Test
	public void exampleShapes_giveTheirFitnessParameters() {
		// vertices, true edges, polygons, non-grid vertices, general edges, general faces
		assertEquals("16 24 10 0 4 2", PolyhedronFactory.buildEx1().getFitnessParameters().toString());
		assertEquals("12 18 10 0 5 2", PolyhedronFactory.buildEx1_1().getFitnessParameters().toString());
		assertEquals("9 15 8 0 6 2", PolyhedronFactory.buildEx2().getFitnessParameters().toString());
		assertEquals("10 15 9 0 7 4", PolyhedronFactory.buildEx2_1().getFitnessParameters().toString());
		assertEquals("12 17 9 0 4 2", PolyhedronFactory.buildEx3().getFitnessParameters().toString());
		assertEquals("28 38 20 0 4 2", PolyhedronFactory.buildEx9().getFitnessParameters().toString());
		assertEquals("14 25 13 0 10 6", PolyhedronFactory.buildCannon().getFitnessParameters().toString());
	}

	@Test
	public void fitness_weighsTheCountsAndFallsIntoItsDifficulty() {
		// default weights 1, 1, 1, 5, 3, 3
		FitnessParameters cube = new FitnessParameters(8, 12, 6, 0, 0, 0);
		FitnessParameters medium = new FitnessParameters(10, 15, 9, 1, 5, 3);
		FitnessParameters hard = new FitnessParameters(20, 30, 12, 4, 10, 6);

		// With weights 1, 1, 1, 5, 3, 3 the cube gives 8 + 12 + 6 = 26, medium gives 10 + 15 + 9 +
		// 5·1 + 3·5 + 3·3 = 63, and hard gives 20 + 30 + 12 + 5·4 + 3·10 + 3·6 = 130.
		assertEquals(26, cube.calcFitness());
		assertEquals(63, medium.calcFitness());
		assertEquals(130, hard.calcFitness());
		assertEquals("Estimated difficulty: easy", cube.getFitnessCategory());
		assertEquals("Estimated difficulty: medium", medium.getFitnessCategory());
		assertEquals("Estimated difficulty: hard", hard.getFitnessCategory());
		// A fitness of exactly 60 already rates medium and exactly 120 already rates hard,
		// bounding the classes around 26, 63 and 130.
		assertEquals("Estimated difficulty: medium", new FitnessParameters(60, 0, 0, 0, 0, 0).getFitnessCategory());
		assertEquals("Estimated difficulty: hard", new FitnessParameters(120, 0, 0, 0, 0, 0).getFitnessCategory());
	}

	@Test
	public void sideViewOfTheStair_drawsItsOutlineAndTheEdgeBehindItDashed() {
		// Viewed along +x; the first shape holds the visible outline, the second the edge behind
		// it.
		List<Shape3D> shapes = PolyhedronFactory.buildStair().buildLineArrayShapes(new Vector3f(1, 0, 0));

		// the x = 0 face: an L of six sides, one of them cut where a face's edge crosses it
		assertEquals(7, lineCount(shapes.get(0)));
		// the edge at x = 2, z = 1 from y = 0 to y = 1 lies behind it
		assertEquals("[(0.0, 0.0, 1.0), (0.0, 0.5, 1.0), (0.0, 1.0, 1.0)]", corners(shapes.get(1)).toString());
	}

	@Test
	public void cutEdgeIntoSegments_cutsWhereTheProjectedFaceEdgesCrossIt() {
		Polyhedron cube = PolyhedronFactory.buildSimpleCube();
		// Lies at z = 2 above the unit cube and reaches half a unit past it on both sides, so
		// viewed along -z it crosses the whole top.
		Edge overTheCube = new Edge(new Point(-0.5f, 0.5f, 2), new Point(1.5f, 0.5f, 2));

		List<Edge> segments = cube.cutEdgeIntoSegments(overTheCube, new Vector3f(0, 0, -1));

		// the sides at x = 0 and x = 1 and the diagonals of the top and bottom at x = 0.5
		assertEquals(4, segments.size());
		// The sorted set merges the end points that neighbouring segments share, so four segments
		// yield five distinct x values.
		Set<Float> cuts = new TreeSet<Float>();
		for (Edge segment : segments) {
			cuts.add(segment.getP1().x);
			cuts.add(segment.getP2().x);
		}
		assertEquals("[-0.5, 0.0, 0.5, 1.0, 1.5]", cuts.toString());
	}

	@Test
	public void getCommonLineSegment_ofEdgesThatShareAnEndPoint_isTheirOverlap() {
		Point a = new Point(0, 1, 0);
		Edge along = new Edge(a, new Point(0, 3, 0));
		Edge part = new Edge(a, new Point(0, 2, 0));

		assertEquals(part, along.getCommonLineSegment(part));
		assertEquals(part, part.getCommonLineSegment(along));
		// The longer edge given end first still yields the same overlap.
		assertEquals(part, new Edge(new Point(0, 3, 0), a).getCommonLineSegment(part));
		// edges that only touch at the shared end point have none
		assertEquals(null, part.getCommonLineSegment(new Edge(a, new Point(0, 0, 0))));
	}

	private static int lineCount(Shape3D shape) {
		// Each line takes two vertices, so halving the vertex count gives the number of lines.
		return ((GeometryArray) shape.getGeometry()).getVertexCount() / 2;
	}

	private static Set<String> corners(Shape3D shape) {
		GeometryArray lines = (GeometryArray) shape.getGeometry();
		// The sorted set of strings drops repeated corners; the cut edge's two lines share (0.0,
		// 0.5, 1.0), giving three corners.
		Set<String> corners = new TreeSet<String>();
		for (int i = 0; i < lines.getVertexCount(); i++) {
			Point3f corner = new Point3f();
			lines.getCoordinate(i, corner);
			corners.add(corner.toString());
		}
		return corners;
	}
}
