package at.ac.zenvinix.math.polytope_tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import at.ac.zenvinix.math.polytope.Edge;
import at.ac.zenvinix.math.polytope.GenericAlgorithmParameters;
import at.ac.zenvinix.math.polytope.Point;
import at.ac.zenvinix.math.polytope.PointRelativePositionState;
import at.ac.zenvinix.math.polytope.Polyhedron;
import at.ac.zenvinix.math.polytope.PolyhedronComparator;
import at.ac.zenvinix.math.polytope.PolyhedronFactory;
import at.ac.zenvinix.math.polytope.PolyhedronType;
import at.ac.zenvinix.math.polytope.TriangleFace;
import at.ac.zenvinix.math.polytope.util.Config;
import at.ac.zenvinix.math.polytope.util.Exceptions.PolyhedronGenerationException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;

/**
 * The random generators as the menu calls them, with the default settings (grid 4, RLP 10 %, 3
 * extrusion prisms, split point 1.5).
 */
public class GeneratorsTest {

	@Test
	public void rlp_isTheClosedConvexHullOfItsSeedsGridPoints() {
		// seed 1000 draws (0,0,3), (1,0,3), (1,1,3), (1,2,2) and (3,1,0)
		Polyhedron rlp = PolyhedronFactory.buildFromConfig(PolyhedronType.RLP, 1000);

		assertEquals(PolyhedronType.RLP, rlp.getType());
		assertEquals(4, rlp.getGridPointCount());
		assertEquals("[(0.0, 0.0, 3.0), (1.0, 0.0, 3.0), (1.0, 1.0, 3.0), (1.0, 2.0, 2.0), (3.0, 1.0, 0.0)]",
				vertices(rlp).toString());
		assertEquals("5 9 6 0 7 5", rlp.getFitnessParameters().toString());
		assertClosed(rlp);
		assertEquals(vertices(rlp), vertices(PolyhedronFactory.buildFromConfig(PolyhedronType.RLP, 1000)));

		// at grid 2 and 40 %, seed 6 chooses fewer than five points in its first pass and more
		// points in all than the grid has
		Polyhedron small = PolyhedronFactory.buildRLP(2, 6, 40f);
		assertEquals("6 9 5 0 2 1", small.getFitnessParameters().toString());
		assertClosed(small);
	}

	@Test
	public void rlp_withAFixedSeedThatGivesAFlatPointSet_throwsWithTheSeed() {
		// seed 173 draws five points of the plane y = z
		try {
			PolyhedronFactory.buildRLP(4, 173, 10f);
			fail("a flat polytope was built");
		} catch (PolyhedronGenerationException e) {
			assertEquals("173", e.getMessage());
		}
		// seed 8 at 0.5 % draws five points of the plane x = 3, whose hull has more corners than faces
		try {
			PolyhedronFactory.buildRLP(4, 8, 0.5f);
			fail("a flat polytope was built");
		} catch (PolyhedronGenerationException e) {
			assertEquals("8", e.getMessage());
		}
	}

	@Test
	public void eo_joinsPrismsOnTheGridWithoutArtifacts() {
		Polyhedron eo = PolyhedronFactory.buildFromConfig(PolyhedronType.EO, 1000);

		assertEquals(PolyhedronType.EO, eo.getType());
		assertFalse(eo.has2dArtifacts());
		// the prisms span the grid 0 … 3
		for (Point point : points(eo)) {
			for (float coordinate : new float[] { point.x, point.y, point.z }) {
				assertTrue(point.toString(), coordinate > -1e-5f && coordinate < 3 + 1e-5f);
			}
		}
		assertEquals(eo.getFitnessParameters().toString(),
				PolyhedronFactory.buildFromConfig(PolyhedronType.EO, 1000).getFitnessParameters().toString());

		// one prism has no turned part to be joined with: it is the result, extruded along x
		Polyhedron prism = PolyhedronFactory.buildEO(4, 1000, 1);
		assertEquals("6 9 5 0 4 2", prism.getFitnessParameters().toString());
		for (Point point : points(prism)) {
			assertTrue(point.toString(), point.x == 0 || point.x == 3);
		}
	}

	@Test
	public void combination_putsTheTopPartOfOneOverTheBottomPartOfTheOther() {
		// at grid 5 these seeds make JCSG's BSP tree recurse without end at its own plane tolerance
		Config config = Config.getInstance();
		config.setGridPointCount(5);
		config.setSplitPoint(2.5f);
		config.setPolyhedronSeed(21);
		config.setPolyhedronSeed2(34);
		try {
			Polyhedron combination = PolyhedronFactory.buildFromConfig(PolyhedronType.COMBINATION);
			Polyhedron top = PolyhedronFactory.buildRLP(5, 21, 10f);

			assertEquals(PolyhedronType.COMBINATION, combination.getType());
			// above the split point lies the RLP, cut at y = 2.5: all its corners there and no
			// point off its surface (the CSG result may split its faces)
			Set<String> above = new TreeSet<String>();
			boolean cut = false;
			for (Point point : points(combination)) {
				if (point.y > 2.5f) {
					above.add(point.toString());
					assertTrue(point.toString(), onSurface(top, point));
				}
				cut |= point.y == 2.5f;
			}
			for (Point point : points(top)) {
				assertTrue(point.toString(), point.y <= 2.5f || above.contains(point.toString()));
			}
			assertTrue(cut);
		} finally {
			config.setGridPointCount(4);
			config.setSplitPoint(1.5f);
			config.setPolyhedronSeed(0);
			config.setPolyhedronSeed2(0);
		}
	}

	@Test
	public void geneticAlgorithm_endsWithAGenericPolyhedronAtLeastAsCloseAsItsBestStart() {
		int optimalFitness = 60;
		GenericAlgorithmParameters parameters = new GenericAlgorithmParameters(optimalFitness, 6, 6, 6, 4, 10f,
				EnumSet.of(PolyhedronType.RLP, PolyhedronType.EO), 0f, 2, 42);

		Polyhedron best = PolyhedronFactory.useGeneticAlgorithm(parameters);

		// the start population, drawn as the algorithm draws it
		Random r = new Random(42);
		List<Polyhedron> start = new ArrayList<Polyhedron>();
		for (int i = 0; i < 3; i++) {
			start.add(PolyhedronFactory.buildRLP(4, r.nextInt(), 10f));
		}
		for (int i = 0; i < 3; i++) {
			start.add(PolyhedronFactory.buildEO(4, r.nextInt(), Config.getInstance().getGaEoNumberOfPolyhedra()));
		}
		Collections.sort(start, new PolyhedronComparator(optimalFitness));

		assertEquals(PolyhedronType.GENERIC, best.getType());
		assertTrue(Math.abs(best.getFitnessParameters().calcFitness() - optimalFitness)
				<= Math.abs(start.get(0).getFitnessParameters().calcFitness() - optimalFitness));
	}

	@Test
	public void comparator_ranksByDistanceToTheReferenceFitness() {
		Polyhedron cube = PolyhedronFactory.buildSimpleCube(); // 26
		Polyhedron stair = PolyhedronFactory.buildStair(); // 50
		Polyhedron cannon = PolyhedronFactory.buildCannon(); // 100
		List<Polyhedron> ranked = new ArrayList<Polyhedron>(Arrays.asList(cannon, cube, stair));

		Collections.sort(ranked, new PolyhedronComparator(60));

		assertEquals(Arrays.asList(stair, cube, cannon), ranked);
	}

	@Test
	public void moveVertice_movesTheCornerInEveryFaceAndRefusesAnOccupiedPoint() {
		// a copy, as the genetic algorithm mutates its copies
		Polyhedron copy = PolyhedronFactory.buildSimpleCube().deepCopy();
		Point corner = new Point(1, 1, 1);

		assertFalse(copy.moveVertice(corner, new Point(0, 0, 0)));
		assertTrue(copy.moveVertice(corner, new Point(2, 2, 2)));

		assertFalse(vertices(copy).contains(corner.toString()));
		assertTrue(vertices(copy).contains(new Point(2, 2, 2).toString()));
		assertClosed(copy);
		assertFalse(copy.deepCopy().has2dArtifacts());
		// the faces reckon with the moved corner as a polyhedron built anew does
		assertEquals(copy.deepCopy().getFitnessParameters().toString(), copy.getFitnessParameters().toString());
	}

	private static List<Point> points(Polyhedron polyhedron) {
		List<Point> points = new ArrayList<Point>();
		for (TriangleFace face : faces(polyhedron)) {
			points.addAll(face.getPoints());
		}
		return points;
	}

	private static boolean onSurface(Polyhedron polyhedron, Point point) {
		for (TriangleFace face : faces(polyhedron)) {
			if (face.distanceToPoint(point) == 0.0 && face.contains(point) != PointRelativePositionState.OUTSIDE) {
				return true;
			}
		}
		return false;
	}

	private static Set<String> vertices(Polyhedron polyhedron) {
		Set<String> vertices = new TreeSet<String>();
		for (Point point : points(polyhedron)) {
			vertices.add(point.toString());
		}
		return vertices;
	}

	/**
	 * Every edge of a closed triangle mesh borders exactly two faces.
	 */
	private static void assertClosed(Polyhedron polyhedron) {
		Map<Edge, Integer> count = new HashMap<Edge, Integer>();
		for (TriangleFace face : faces(polyhedron)) {
			for (Edge edge : face.getEdges()) {
				count.merge(edge, 1, Integer::sum);
			}
		}
		for (Map.Entry<Edge, Integer> entry : count.entrySet()) {
			assertEquals(entry.getKey().toString(), Integer.valueOf(2), entry.getValue());
		}
	}

	@SuppressWarnings("unchecked")
	private static List<TriangleFace> faces(Polyhedron polyhedron) {
		try {
			java.lang.reflect.Field faces = Polyhedron.class.getDeclaredField("faces");
			faces.setAccessible(true);
			return (List<TriangleFace>) faces.get(polyhedron);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
