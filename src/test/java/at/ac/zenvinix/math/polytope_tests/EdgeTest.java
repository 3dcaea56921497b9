/*
 * JUnit 4 tests that pin down how Edge behaves for parallel-adjacency checks, common segments,
 * cutting by another edge, point containment, and projecting along a view vector and back. Each
 * test builds its edges from Point values, calls one Edge method and checks the result with
 * Edge.equals or with set size and membership. The last test chains projectToCoordinatePlane,
 * cutByEdge and restoreEdge, so it depends on all three agreeing.
 */
package at.ac.zenvinix.math.polytope_tests;

import at.ac.zenvinix.math.polytope.Edge;
import at.ac.zenvinix.math.polytope.Point;

import java.util.HashSet;
import java.util.Set;

import javax.vecmath.Vector3f;

import org.junit.Assert;
import org.junit.Test;

public class EdgeTest {

	@Test
	public void isAdjacedParallelEdge_twoAdjacentEdgesOnSameLine_shouldReturnTrue() {
		// Both edges are identical and share both endpoints, and the test expects that to count as
		// adjacent and parallel.
		Edge edge1 = new Edge(new Point(0.0f, 0.0f, 0.0f), new Point(0.5f, 0.5f, 0.5f));
		Edge edge2 = new Edge(new Point(0.0f, 0.0f, 0.0f), new Point(0.5f, 0.5f, 0.5f));

		Assert.assertEquals(true, edge1.isAdjacedParallelEdge(edge2));
	}

	@Test
	public void isAdjacedParallelEdge_twoNotAdjacentEdgesOnSameLine_shouldReturnFalse() {
		Edge edge1 = new Edge(new Point(0.0f, 0.0f, 0.0f), new Point(0.3f, 0.3f, 0.3f));
		// Same diagonal line, but edge1 stops at 0.3 and edge2 spans 0.5 to 1.0 in reverse order,
		// so they share no point.
		Edge edge2 = new Edge(new Point(1.0f, 1.0f, 1.0f), new Point(0.5f, 0.5f, 0.5f));

		Assert.assertEquals(false, edge1.isAdjacedParallelEdge(edge2));
	}

	@Test
	public void isAdjacedParallelEdge_twoAdjacentEdgesOnDifferentLines_shouldReturnFalse() {
		Edge edge1 = new Edge(new Point(0.0f, 0.0f, 0.0f), new Point(0.5f, 0.5f, 0.5f));
		// They share the endpoint (0.5,0.5,0.5), but edge2's direction (0.5,-0.5,-0.5) is not a
		// multiple of edge1's (0.5,0.5,0.5).
		Edge edge2 = new Edge(new Point(0.0f, 1.0f, 1.0f), new Point(0.5f, 0.5f, 0.5f));

		Assert.assertEquals(false, edge1.isAdjacedParallelEdge(edge2));
	}

	@Test
	public void getCommonLineSegment_twoEdgesOverlap_shouldReturnCommonLineSegment() {
		Edge edge1 = new Edge(new Point(0.0f, 0.0f, 0.0f), new Point( 0.4f,  0.4f,  0.4f));
		Edge edge2 = new Edge(new Point(0.1f, 0.1f, 0.1f), new Point( 0.5f,  0.5f,  0.5f));
		// Both lie on the x=y=z diagonal, and the common stretch runs from edge2's start at 0.1 to
		// edge1's end at 0.4.
		Edge commonLineSegment = edge1.getCommonLineSegment(edge2);

		Assert.assertEquals(true, commonLineSegment.equals(new Edge(new Point(0.1f, 0.1f, 0.1f),
				new Point(0.4f, 0.4f, 0.4f))));
	}

	@Test
	public void getCommonLineSegment_oneEdgeLiesWithinOther_shouldReturnCommonLineSegment() {
		Edge edge1 = new Edge(new Point(0.0f, 0.0f, 0.0f), new Point(0.6f, 0.6f, 0.6f));
		Edge edge2 = new Edge(new Point(0.1f, 0.1f, 0.1f), new Point(0.5f, 0.5f, 0.5f));
		Edge commonLineSegment = edge1.getCommonLineSegment(edge2);

		Assert.assertEquals(true, commonLineSegment.equals(edge2));
	}

	@Test
	public void getCommonLineSegment_edgesDoNotOverlap_shouldReturnNull() {
		// edge1 ends at (0.6,0.5,0.6), which is off the diagonal, so the edges are not collinear
		// and null is expected.
		Edge edge1 = new Edge(new Point(0.0f, 0.0f, 0.0f), new Point(0.6f, 0.5f, 0.6f));
		Edge edge2 = new Edge(new Point(0.1f, 0.1f, 0.1f), new Point(0.5f, 0.5f, 0.5f));
		Edge commonLineSegment = edge1.getCommonLineSegment(edge2);

		Assert.assertEquals(null, commonLineSegment);
	}

	@Test
	public void getCommonLineSegment_edgesOverlapOnEndPoint_shouldReturnNull() {
		// Touching in the single point 0.1 is expected to count as no overlap, so the result is
		// null rather than a zero-length edge.
		Edge edge1 = new Edge(new Point(0.0f, 0.0f, 0.0f), new Point(0.1f, 0.1f, 0.1f));
		Edge edge2 = new Edge(new Point(0.1f, 0.1f, 0.1f), new Point(0.5f, 0.5f, 0.5f));
		Edge commonLineSegment = edge1.getCommonLineSegment(edge2);

		Assert.assertEquals(null, commonLineSegment);
	}

	@Test
	public void cutByEdge_edgesOverlapOnEndPoint_shouldReturnOnlyStartEdge() {
		Edge edge1 = new Edge(new Point(0.0f, 0.0f, 0.0f), new Point(0.1f, 0.1f, 0.1f));
		Edge edge2 = new Edge(new Point(0.1f, 0.1f, 0.1f), new Point(0.5f, 0.5f, 0.5f));
		// A shared endpoint is not a cut, so edge1 comes back whole as the only element.
		Set<Edge> commonLineSegment = edge1.cutByEdge(edge2);

		Assert.assertEquals(1, commonLineSegment.size());
		Assert.assertEquals(edge1, commonLineSegment.iterator().next());
	}

	@Test
	public void cutByEdge_edgesOverlap_shouldReturn2SubSegments() {
		Edge edge1 = new Edge(new Point(0.0f, 0.0f, 0.0f), new Point(0.3f, 0.3f, 0.3f));
		Edge edge2 = new Edge(new Point(0.1f, 0.1f, 0.1f), new Point(0.5f, 0.5f, 0.5f));
		// Only edge2's start at 0.1 falls strictly inside edge1, so edge1 splits into [0,0.1] and
		// [0.1,0.3]. edge2's end at 0.5 lies beyond edge1 and adds no cut.
		Set<Edge> commonLineSegment = edge1.cutByEdge(edge2);

		Set<Edge> controlSegments = new HashSet<Edge>();
		controlSegments.add(new Edge(new Point(0.0f, 0.0f, 0.0f), new Point(0.1f, 0.1f, 0.1f)));
		controlSegments.add(new Edge(new Point(0.1f, 0.1f, 0.1f), new Point(0.3f, 0.3f, 0.3f)));

		// The size check together with containsAll means the result is exactly these two pieces.
		Assert.assertEquals(2, commonLineSegment.size());
		Assert.assertEquals(true, commonLineSegment.containsAll(controlSegments));

	}

	@Test
	public void cutByEdge_edgeContainsOtherEdge_shouldReturn3SubSegments() {
		Edge edge1 = new Edge(new Point(0.0f, 0.0f, 0.0f), new Point(0.6f, 0.6f, 0.6f));
		Edge edge2 = new Edge(new Point(0.1f, 0.1f, 0.1f), new Point(0.5f, 0.5f, 0.5f));
		// Both of edge2's endpoints, 0.1 and 0.5, fall inside edge1's span [0,0.6], giving three
		// pieces.
		Set<Edge> commonLineSegment = edge1.cutByEdge(edge2);

		Set<Edge> controlSegments = new HashSet<Edge>();
		controlSegments.add(new Edge(new Point(0.0f, 0.0f, 0.0f), new Point(0.1f, 0.1f, 0.1f)));
		controlSegments.add(new Edge(new Point(0.1f, 0.1f, 0.1f), new Point(0.5f, 0.5f, 0.5f)));
		controlSegments.add(new Edge(new Point(0.5f, 0.5f, 0.5f), new Point(0.6f, 0.6f, 0.6f)));

		Assert.assertEquals(3, commonLineSegment.size());
		Assert.assertEquals(true, commonLineSegment.containsAll(controlSegments));
	}

	@Test
	public void cutByEdge_edgeCutsOtherEdge_shouldReturn2SubSegments() {
		Edge edge1 = new Edge(new Point(0.0f, 0.0f, 0.0f), new Point(1.0f, 1.0f, 1.0f));
		// edge2 is (s,s,1-s) and edge1 is (t,t,t), so they cross where t=s=1-s, that is t=0.5.
		// This is a crossing, not an overlap.
		Edge edge2 = new Edge(new Point(0.0f, 0.0f, 1.0f), new Point(1.0f, 1.0f, 0.0f));
		Set<Edge> commonLineSegment = edge1.cutByEdge(edge2);

		Set<Edge> controlSegments = new HashSet<Edge>();
		controlSegments.add(new Edge(new Point(0.0f, 0.0f, 0.0f), new Point(0.5f, 0.5f, 0.5f)));
		controlSegments.add(new Edge(new Point(0.5f, 0.5f, 0.5f), new Point(1.0f, 1.0f, 1.0f)));

		Assert.assertEquals(2, commonLineSegment.size());
		Assert.assertEquals(true, commonLineSegment.containsAll(controlSegments));
	}

	@Test
	public void contains_pointInsideADiagonalEdge_shouldReturnTrue() {
		// A third of the way along: in float arithmetic the two distances do not add up to
		// exactly the edge's length.
		Edge edge = new Edge(new Point(0.0f, 0.0f, 0.0f), new Point(1.0f, 2.0f, 3.0f));

		Assert.assertEquals(true, edge.contains(new Point(1 / 3f, 2 / 3f, 1.0f)));
		// The point is moved 0.1 off the line in z, so whatever rounding tolerance contains uses
		// must be smaller than that offset.
		Assert.assertEquals(false, edge.contains(new Point(1 / 3f, 2 / 3f, 1.1f)));
	}

	@Test
	public void projectToCoordinatePlane_projectEdgeToPlaneAndRestoreIt_shouldReturnOldEdge() {
		Edge edge = new Edge(new Point(0.0f, 0.0f, 0.0f), new Point(1.0f, 1.0f, 1.0f));
		Vector3f viewVector = new Vector3f(0.0f, 0.0f, -1.0f);

		Edge projected = edge.projectToCoordinatePlane(viewVector);
		// restoreEdge is called on the original edge with the projected one and the same view
		// vector, and it must reproduce the original exactly under Edge.equals.
		Edge restored = edge.restoreEdge(projected, viewVector);

		Assert.assertEquals(true, restored.equals(edge));
	}

	@Test
	public void projectToCoordinatePlane_projectEdgeToPlaneCutItAndRestoreTheCuts_shouldReturnCutsOnOriginalEdge() {
		Edge edge = new Edge(new Point(0.0f, 0.0f, 0.0f), new Point(1.0f, 1.0f, 1.0f));
		Vector3f viewVector = new Vector3f(0.0f, 0.0f, -1.0f);
		// The cutter lies on x+y=1 at z=0, while the edge keeps x=y. Their projections therefore
		// meet at x=y=0.5, which restores to (0.5,0.5,0.5) on the original edge.
		Edge cutter = new Edge(new Point(1.0f, 0.0f, 0.0f), new Point(0.0f, 1.0f, 0.0f));

		Edge projected = edge.projectToCoordinatePlane(viewVector);
		// The cut is made in projected space, and each piece is then mapped back through the
		// original edge.
		Set<Edge> edgeSegments = projected.cutByEdge(cutter);
		Set<Edge> restoredEdgeSegments = new HashSet<Edge>();
		for (Edge edgeSegment : edgeSegments) {
			restoredEdgeSegments.add(edge.restoreEdge(edgeSegment, viewVector));
		}
		
		Assert.assertEquals(2, restoredEdgeSegments.size());
		Assert.assertEquals(true, restoredEdgeSegments.contains(
				new Edge(new Point(0.0f, 0.0f, 0.0f), new Point(0.5f, 0.5f, 0.5f))));
		Assert.assertEquals(true, restoredEdgeSegments.contains(
				new Edge(new Point(0.5f, 0.5f, 0.5f), new Point(1.0f, 1.0f, 1.0f))));
	}
}
