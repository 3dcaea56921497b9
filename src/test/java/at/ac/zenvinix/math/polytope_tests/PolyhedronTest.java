/*
 * JUnit tests that build small polyhedra from index lists into a shared coordinate array and check
 * two Polyhedron queries. The helpers turn each three-index list into one TriangleFace and each
 * four-index list into two. The has2dArtifacts tests place faces that overlap, coincide or nest,
 * mostly in the plane y = 0, and expect true. The verticeMoveIsLegal tests build closed solids and
 * move one corner either inside the solid or through one of its faces. Every face gets a null
 * colour, and the third constructor argument is 3 in the artifact tests and 2 in the move tests.
 */
package at.ac.zenvinix.math.polytope_tests;

import at.ac.zenvinix.math.polytope.Point;
import at.ac.zenvinix.math.polytope.Polyhedron;
import at.ac.zenvinix.math.polytope.PolyhedronType;
import at.ac.zenvinix.math.polytope.TriangleFace;

import java.util.List;
import java.util.Vector;

import javax.vecmath.Color3f;

import org.junit.Assert;
import org.junit.Test;

public class PolyhedronTest {

  @Test
  public void has2dArtifacts_polygoneHasTwoIdenticalFaces_shouldDetectArtifact() {

    Point[] coordinates = new Point[] {
      new Point(0, 0, 0),
      new Point(0, 1 / 2f, 1),
      new Point(0, 0, 1),
      new Point(1 / 2f, 0, 1),
    };

    List<TriangleFace> faces = new Vector<>();
    addTriangleFacesToList(faces, coordinates, 0, 1, 2, 3, null);
    // The two quads produce the triangles (0,1,2), (2,3,0), (0,3,2) and (2,1,0), so each triangle
    // appears twice over the same three corners with opposite winding.
    addTriangleFacesToList(faces, coordinates, 0, 3, 2, 1, null);

    Polyhedron polyhedron = new Polyhedron(faces, PolyhedronType.OTHER, 3, false);

    Assert.assertEquals(true, polyhedron.has2dArtifacts());
  }

  @Test
  public void has2dArtifacts_polygoneHasTwoCrossingEdges_shouldDetectArtifact() {

    // Two thin triangles in plane y = 0 that cross: no corner and no centre of one lies inside
    // the other, so only their crossing edges show the overlap.
    Point[] coordinates = new Point[] {
      new Point(0, 0, 1),
      new Point(3, 0, 1),
      new Point(0, 0, 1.3f),

      new Point(2, 0, 0),
      new Point(2.2f, 0, 0),
      new Point(2.1f, 0, 2),
    };

    List<TriangleFace> faces = new Vector<>();
    addTriangleFacesToList(faces, coordinates, 0, 1, 2, null);
    addTriangleFacesToList(faces, coordinates, 3, 4, 5, null);

    Polyhedron polyhedron = new Polyhedron(faces, PolyhedronType.OTHER, 3, false);

    Assert.assertEquals(true, polyhedron.has2dArtifacts());
  }

  @Test
  public void has2dArtifacts_polygoneHasTwoNestedFaces_shouldDetectArtifact() {

    // The inner triangle's corners all have x + z ≤ 0.8 and x, z ≥ 0.3, so it lies strictly inside
    // the outer triangle (x, z ≥ 0, x + z ≤ 1) without touching any of its edges.
    Point[] coordinates = new Point[] {
        new Point(0, 0, 0),
        new Point(0, 0, 1),
        new Point(1, 0, 0),

        new Point(0.3f, 0, 0.3f),
        new Point(0.3f, 0, 0.5f),
        new Point(0.5f, 0, 0.3f),

        new Point(0.3f, 0, 0.5f),
        new Point(0.5f, 0, 0.3f),
    };

    List<TriangleFace> faces = new Vector<>();
    addTriangleFacesToList(faces, coordinates, 0, 1, 2, null);
    addTriangleFacesToList(faces, coordinates, 3, 4, 5, null);

    Polyhedron polyhedron = new Polyhedron(faces, PolyhedronType.OTHER, 3, false);

    Assert.assertEquals(true, polyhedron.has2dArtifacts());
  }

  @Test
  public void has2dArtifacts_faceHasVertexInsideOtherFace_shouldDetectArtifact() {

    Point[] coordinates = new Point[] {
        new Point(0, 0, 0),
        new Point(0, 0, 1),
        new Point(1, 0, 0),
        new Point(0.3f, 0, 0.3f),
    };

    List<TriangleFace> faces = new Vector<>();
    // Both faces share the edge 0–1, and corner 3 at (0.3, 0.3) in the xz plane satisfies 0.3 +
    // 0.3 < 1, so it lies inside the first face.
    addTriangleFacesToList(faces, coordinates, 0, 1, 2, null);
    addTriangleFacesToList(faces, coordinates, 0, 1, 3, null);


    Polyhedron polyhedron = new Polyhedron(faces, PolyhedronType.OTHER, 3, false);

    Assert.assertEquals(true, polyhedron.has2dArtifacts());
  }

  @Test
  public void has2dArtifacts_twoOverlappingFacesWithNoVertexInOtherFace_shouldDetectArtifact() {

    // The second triangle is the region x ≤ 0.8, z ≤ 0.8, x + z ≥ 0.6. None of its corners is in
    // the first triangle; (0.8, 0.8) fails x + z ≤ 1, for example. No corner of the first is in
    // the second; (0, 0) fails x + z ≥ 0.6. Yet the two triangles overlap, so only an
    // edge-crossing check can catch this.
    Point[] coordinates = new Point[] {
        new Point(0, 0, 0),
        new Point(0, 0, 1),
        new Point(1, 0, 0),

        new Point(0.8f, 0, 0.8f),
        new Point(-0.2f, 0, 0.8f),
        new Point(0.8f, 0, -0.2f),
    };

    List<TriangleFace> faces = new Vector<>();
    addTriangleFacesToList(faces, coordinates, 0, 1, 2, null);
    addTriangleFacesToList(faces, coordinates, 3, 4, 5, null);

    Polyhedron polyhedron = new Polyhedron(faces, PolyhedronType.OTHER, 3, false);

    Assert.assertEquals(true, polyhedron.has2dArtifacts());
  }

  @Test
  public void has2dArtifacts_twoFacesHaveCommonCornerAndOneParallelButNotEqualEdge_shouldDetectArtifact() {

    // The second triangle is the first scaled by 2 about the origin: both edges from corner 0 run
    // along the same axes, and the hypotenuses x + z = 1 and x + z = 2 are parallel.
    Point[] coordinates = new Point[] {
        new Point(0, 0, 0),
        new Point(0, 0, 1),
        new Point(1, 0, 0),

        new Point(0, 0, 2),
        new Point(2, 0, 0),
    };

    List<TriangleFace> faces = new Vector<>();
    addTriangleFacesToList(faces, coordinates, 0, 1, 2, null);
    addTriangleFacesToList(faces, coordinates, 0, 3, 4, null);

    Polyhedron polyhedron = new Polyhedron(faces, PolyhedronType.OTHER, 3, false);

    Assert.assertEquals(true, polyhedron.has2dArtifacts());
  }

  @Test
  public void verticeMoveIsLegal_cornerOfQubePolyhedraIsMovedHalfwayInQube_shouldReturnTrue() {

    // Unit cube; corner 0 at (1,1,1) belongs to the z = 1, y = 1 and x = 1 quads.
    Point[] coordinates = new Point[] {
        new Point(1, 1, 1),
        new Point(0, 1, 1),
        new Point(0, 0, 1),
        new Point(1, 0, 1),

        new Point(1, 1, 0),
        new Point(0, 1, 0),
        new Point(0, 0, 0),
        new Point(1, 0, 0),
    };

    List<TriangleFace> faces = new Vector<>();
    // Quads are listed so the first three corners give an outward normal; for the top face,
    // (0,1,1)−(1,1,1) crossed with (0,0,1)−(1,1,1) gives (0,0,1).
    addTriangleFacesToList(faces, coordinates, 0, 1, 2, 3, null);
    addTriangleFacesToList(faces, coordinates, 4, 5, 1, 0, null);
    addTriangleFacesToList(faces, coordinates, 6, 5, 4, 7, null);
    addTriangleFacesToList(faces, coordinates, 5, 6, 2, 1, null);
    addTriangleFacesToList(faces, coordinates, 0, 3, 7, 4, null);
    addTriangleFacesToList(faces, coordinates, 6, 7, 3, 2, null);

    Polyhedron polyhedron = new Polyhedron(faces, PolyhedronType.OTHER, 2, false);
    // The target (0.6, 0.6, 0.6) still lies inside the cube, so no face is crossed.
    Assert.assertEquals(true,
        polyhedron.verticeMoveIsLegal(new Point(1, 1, 1), new Point(0.6f, 0.6f, 0.6f)));
  }

  @Test
  public void verticeMoveIsLegal_cornerOfQubePolyhedraIsMovedTroughFace_shouldReturnFalse() {

    Point[] coordinates = new Point[] {
        new Point(1, 1, 1),
        new Point(0, 1, 1),
        new Point(0, 0, 1),
        new Point(1, 0, 1),

        new Point(1, 1, 0),
        new Point(0, 1, 0),
        new Point(0, 0, 0),
        new Point(1, 0, 0),
    };

    List<TriangleFace> faces = new Vector<>();
    addTriangleFacesToList(faces, coordinates, 0, 1, 2, 3, null);
    addTriangleFacesToList(faces, coordinates, 4, 5, 1, 0, null);
    addTriangleFacesToList(faces, coordinates, 6, 5, 4, 7, null);
    addTriangleFacesToList(faces, coordinates, 5, 6, 2, 1, null);
    addTriangleFacesToList(faces, coordinates, 0, 3, 7, 4, null);
    addTriangleFacesToList(faces, coordinates, 6, 7, 3, 2, null);

    Polyhedron polyhedron = new Polyhedron(faces, PolyhedronType.OTHER, 2, false);
    // The target has y = −0.6, which puts it below the y = 0 quad (6,7,3,2). That face does not
    // contain the moved corner.
    Assert.assertEquals(false,
        polyhedron.verticeMoveIsLegal(new Point(1, 1, 1), new Point(0.6f, -0.6f, 0.6f)));
  }

  @Test
  public void verticeMoveIsLegal_topOfPyramidIsMovedThroughFloor_shouldReturnFalse() {

    // Square pyramid on the floor y = 0 with its apex, index 4, at height 1 above the floor's
    // centre.
    Point[] coordinates = new Point[] {
        new Point(0, 0, 0),
        new Point(0, 0, 1),
        new Point(1, 0, 1),
        new Point(1, 0, 0),
        new Point(1 / 2f, 1, 1 / 2f),
    };

    List<TriangleFace> faces = new Vector<>();
    addTriangleFacesToList(faces, coordinates, 0, 3, 2, 1, null);
    addTriangleFacesToList(faces, coordinates, 4, 0, 1, null);
    addTriangleFacesToList(faces, coordinates, 4, 1, 2, null);
    addTriangleFacesToList(faces, coordinates, 4, 2, 3, null);
    addTriangleFacesToList(faces, coordinates, 4, 3, 0, null);

    Polyhedron polyhedron = new Polyhedron(faces, PolyhedronType.OTHER, 2, false);
    // The apex passes straight down through the floor's centre at (0.5, 0, 0.5) to y = −1.
    Assert.assertEquals(false,
        polyhedron.verticeMoveIsLegal(new Point(1 / 2f, 1, 1 / 2f), new Point(1 / 2f, -1, 1 / 2f)));
  }

  @Test
  public void verticeMoveIsLegal_topOfObeliskIsMovedDownInsideCuboid_shouldReturnTrue() {

    // A box from y = 0 to y = 1/2 with no lid. A pyramid sits on top, its apex at y = 1, and its
    // four sides join the walls' upper edges at indices 5 to 8.
    Point[] coordinates = new Point[] {
        new Point(0, 0, 0),
        new Point(0, 0, 1),
        new Point(1, 0, 1),
        new Point(1, 0, 0),
        new Point(1 / 2f, 1, 1 / 2f),
        new Point(0, 1 / 2f, 0),
        new Point(0, 1 / 2f, 1),
        new Point(1, 1 / 2f, 1),
        new Point(1, 1 / 2f, 0)
    };

    List<TriangleFace> faces = new Vector<>();
    // Floor
    addTriangleFacesToList(faces, coordinates, 0, 3, 2, 1, null);
    // Walls
    addTriangleFacesToList(faces, coordinates, 0, 1, 6, 5, null);
    addTriangleFacesToList(faces, coordinates, 1, 2, 7, 6, null);
    addTriangleFacesToList(faces, coordinates, 2, 3, 8, 7, null);
    addTriangleFacesToList(faces, coordinates, 3, 0, 5, 8, null);
    // Sides of obelisk
    addTriangleFacesToList(faces, coordinates, 4, 5, 6, null);
    addTriangleFacesToList(faces, coordinates, 4, 6, 7, null);
    addTriangleFacesToList(faces, coordinates, 4, 7, 8, null);
    addTriangleFacesToList(faces, coordinates, 4, 8, 5, null);

    Polyhedron polyhedron = new Polyhedron(faces, PolyhedronType.OTHER, 2, false);
    // The apex drops to y = 1/4. It goes below the wall tops at y = 1/2 but stays inside the box
    // walls and above the floor, so no face is crossed.
    Assert.assertEquals(true,
        polyhedron.verticeMoveIsLegal(new Point(1 / 2f, 1, 1 / 2f), new Point(1 / 2f, 1 / 4f, 1 / 2f)));
  }

  // Special test helpers

  private static void addTriangleFacesToList(List<TriangleFace> faceList, Point[] coordinates, int p1, int p2, int p3,
      int p4, Color3f color) {
    // All the "magic numbers" are actually indices that point to the coordinates array
    faceList.add(new TriangleFace(coordinates[p1], coordinates[p2], coordinates[p3], color));
    // The quad p1–p4 is split along the diagonal p1–p3, and both halves keep the quad's corner
    // order and so its winding. Every index must be valid for coordinates, or the array access
    // throws ArrayIndexOutOfBoundsException.
    faceList.add(new TriangleFace(coordinates[p3], coordinates[p4], coordinates[p1], color));
  }

  /**
   * The single-triangle variant adds one TriangleFace in the given corner order.
   */
  private static void addTriangleFacesToList(List<TriangleFace> faceList, Point[] coordinates, int p1, int p2, int p3,
      Color3f color) {
    // All the "magic numbers" are actually indices that point to the coordinates array
    faceList.add(new TriangleFace(coordinates[p1], coordinates[p2], coordinates[p3], color));
  }

}
