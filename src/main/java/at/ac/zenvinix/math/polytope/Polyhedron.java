package at.ac.zenvinix.math.polytope;

import at.ac.zenvinix.math.polytope.util.Exceptions.EdgeValidationException;
import at.ac.zenvinix.math.polytope.util.Exceptions.NotImplementedException;
import at.ac.zenvinix.math.polytope.util.Exceptions.UnexpectedPointException;
import at.ac.zenvinix.math.polytope.util.GlobalConstants;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.security.ArrayTypePermission;
import com.thoughtworks.xstream.security.NoTypePermission;
import com.thoughtworks.xstream.security.NullPermission;
import com.thoughtworks.xstream.security.PrimitiveTypePermission;

import java.awt.Color;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.Vector;

import javax.media.j3d.GeometryArray;
import javax.media.j3d.IndexedTriangleArray;
import javax.media.j3d.LineArray;
import javax.media.j3d.Shape3D;
import javax.vecmath.Color3f;
import javax.vecmath.Point3d;
import javax.vecmath.Point3f;
import javax.vecmath.Vector3f;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import unbboolean.solids.CustomSolid;

/**
 * This class represents a single instance of a polyhedron.
 * 
 * A {@link Polyhedron} object is built of {@link TriangleFace} objects.
 * 
 * @see {@link TriangleFace}
 */
public class Polyhedron {
	final static Logger logger = LogManager
			.getLogger();

	private List<TriangleFace> faces; // faces of polygone (3D)

	/**
	 * Maps each distinct vertex of the faces to its index.
	 */
	private transient Map<Point, Integer> indexedVertices;

	private PolyhedronType type;

	/**
	 * The gridPointCount defines the number of points in one dimension of the
	 * grid. The grid coordinates start with 0 to gridPointCound - 1.
	 */
	private int gridPointCount;

	/**
	 * The {@link Shape3D} is the triangle-representation of this polyhedron.
	 */
	private transient Shape3D triangleShape;

	private FitnessParameters fitnessParameters;

	/**
	 * Creates a polyhedron from the given triangle faces. If doInits is set,
	 * the vertex indices and the resulting {@link Shape3D} of the triangles
	 * are built as well.
	 * 
	 * @param faces
	 *            List of triangle faces creates a new polygone.
	 * @param type
	 *            polyhedron type of new polygone
	 * @deprecated Please use {@link Polyhedron#Polyhedron(List, PolyhedronType, int)}.
	 */
	@Deprecated
	public Polyhedron(List<TriangleFace> faces, PolyhedronType type,
			final int gridpointCount, boolean doInits) {
		if (faces == null) {
			throw new IllegalArgumentException();
		}
		logger.trace("start creating new polyhedron");

		this.type = type;
		// The list is kept, not copied, so later changes to the caller's list change this
		// polyhedron.
		this.faces = faces;
		this.gridPointCount = gridpointCount;
		// Without these inits indexedVertices and triangleShape stay null, and methods that use
		// them fail.
		if (doInits == true) {
			this.initIndexedVertices();
			this.buildTriangleArrayShape();
		}
	}

	public Polyhedron(List<TriangleFace> faces, PolyhedronType type,
			final int gridpointCount) {
		if (faces == null) {
			throw new IllegalArgumentException();
		}
		logger.trace("start creating new polyhedron");

		this.type = type;
		this.faces = faces;
		this.gridPointCount = gridpointCount;

		this.initIndexedVertices();
		this.buildTriangleArrayShape();
	}

	public void recolorPolyhedron() {
		Random r = new Random();
		// One random color per polygon, so coplanar triangles of a polygon share a color; indexOf
		// hits the first equal face in the list.
		for (Set<TriangleFace> polygone : getAllPolygones()) {
			Color3f color = new Color3f(r.nextFloat(), r.nextFloat(), r
					.nextFloat());
			for (TriangleFace face : polygone) {
				faces.get(faces.indexOf(face)).setColor(color);
			}
		}
	}

	public PolyhedronType getType() {
		return type;
	}

	/**
	 * Changes the type of this polyhedron to GENERIC.
	 */
	public void setTypeToGeneric() {
		this.type = PolyhedronType.GENERIC;
	}

	public int getGridPointCount() {
		return gridPointCount;
	}

	/**
	 * Rebuilds the {@link Shape3D} object for the triangle representation if
	 * one exists and returns it.
	 * 
	 * @return triangleShape a three dimensional shape representation of the
	 *         triangles.
	 * 
	 * @see {@link #buildTriangleArrayShape()}
	 */
	public Shape3D getTriangleArrayShape() {
		// Rebuilt on every call, so vertex moves show up; if the shape was never built, null is
		// returned.
		if (triangleShape != null) {
			buildTriangleArrayShape();
		}
		return triangleShape;
	}

	/**
	 * This method makes use of the {@link #getAllEdges(Vector3f)} and
	 * {@link #buildLineArrayShapeFromEdges(Set)} method to return the needed
	 * parts of the polyhedron to be displayed as lines. It differentiates
	 * between visible and hidden lines so {@link Shape3D} objects are ready to
	 * build a {@link TransformGroup} object for the representation in a
	 * {@link Canvas3D} environment.
	 * 
	 * @return lineArray List of {@link Shape3D} objects representing the lines.
	 * 
	 * @see {@link #buildLineArrayShapeFromEdges(Set)}
	 */
	public List<Shape3D> buildLineArrayShapes(Vector3f viewVector) {
		logger.trace("buildLineArrayShapes");
		List<Set<Edge>> edges = getAllEdges(viewVector);

		if (edges.isEmpty())
			return null;
		List<Shape3D> shapes = new Vector<Shape3D>();
		// Without visible edges no shapes are returned at all, even if hidden edges exist.
		if (edges.size() > 0 && !edges.get(0).isEmpty()) {
			shapes.add(buildLineArrayShapeFromEdges(edges.get(0)));
		} else
			return null;
		// The second shape, when present, holds the hidden lines.
		if (edges.size() > 0 && !edges.get(1).isEmpty())
			shapes.add(buildLineArrayShapeFromEdges(edges.get(1)));

		return shapes;
	}

	/**
	 * This method obtains the faces of the triangle and tries to load them into
	 * a {@link CustomSolid} object.
	 * 
	 * @return {@link CustomSolid} object representing the faces.
	 */
	public CustomSolid getBoxSolid(Color3f color) {
		// Structure to hold coordinate indices
		int[] indices = new int[this.faces.size() * 3];

		// Set up coordinate values for each face
		int counter = 0;
		List<Point> verticesList = new Vector<Point>();
		for (TriangleFace face : this.faces) {
			for (Point point : face.getPoints()) {
				// indexOf compares by equality, so equal points in different faces share one
				// vertex; the cost grows with faces times distinct vertices.
				int pointIndex = verticesList.indexOf(point);
				if (pointIndex == -1) {
					indices[counter] = verticesList.size();
					verticesList.add(point);
				} else {
					indices[counter] = pointIndex;
				}
				counter++;
			}
		}

		Point3d[] vertices = new Point3d[verticesList.size()];
		for (int i = 0; i < verticesList.size(); i++) {
			vertices[i] = new Point3d(verticesList.get(i));
		}
		// build return-object
		if (color == null)
			color = new Color3f(Color.RED);
		return new CustomSolid(vertices, indices, color);
	}

	/**
	 * This method uses the {@link #indexedVertices} field of the class to make
	 * an indexed array of the faces and their corresponding color. This is used
	 * for the {@link #getTriangleArrayShape()} method.
	 */
	private void buildTriangleArrayShape() {
		if (faces == null) {
			throw new NullPointerException("No face list was specified..");
		}
		logger.trace("buildTriangleArrayShape");
		// Structure to hold the coordinate values of the faces
		IndexedTriangleArray triangleArray = new IndexedTriangleArray(
				faces.size() * 3,
				GeometryArray.COORDINATES | GeometryArray.COLOR_3,
				faces.size() * 3);

		// Create the coordinate and color values for each face
		Color3f[] colors = new Color3f[faces.size()];
		int[] coordIndices = new int[faces.size() * 3];
		int[] colorIndices = new int[faces.size() * 3];

		for (int i = 0; i < faces.size(); i++) {
			// Set up each coordinate

			colors[i] = faces.get(i).getColor();

			for (int j = 0; j < 3; j++) {
				// Needs indexedVertices to hold every point of every face; with the deprecated
				// constructor and doInits false it is still null.
				coordIndices[i * 3 + j] = indexedVertices.get(faces.get(i)
						.getPoints().get(j));
				// One color per face: all three corners of face i use color i, e.g. face 2 fills
				// colorIndices 6, 7 and 8 with 2.
				colorIndices[i * 3 + j] = i;
			}
		}

		// now we build the packed coordinate indices
		int[] packedCoordIndices = coordIndices.clone();
		// Vertices are renumbered in the iteration order of setVertices, so packedCoordIndices
		// always points into the coordinate array built here, whatever indexes indexedVertices
		// holds.
		int packedIndex = 0;
		List<Point> points = new Vector<Point>();
		Set<Point> setVertices = new HashSet<Point>();
		for (TriangleFace face : faces) {
			setVertices.add(face.getP1());
			setVertices.add(face.getP2());
			setVertices.add(face.getP3());
		}

		for (Point point2 : setVertices) {
			boolean foundOne = false;

			for (int i = 0; i < coordIndices.length; i++) {
				if (coordIndices[i] == indexedVertices.get(point2)) {
					if (foundOne == false) {
						points.add(point2);
						foundOne = true;
					}
					packedCoordIndices[i] = packedIndex;
				}
			}
			if (foundOne == true) {
				packedIndex++;
			}
		}

		Point3f[] coordinates = new Point3f[points.size()];
		coordinates = points.toArray(coordinates);
		triangleArray.setCoordinates(0, coordinates);
		triangleArray.setColors(0, colors);
		triangleArray.setCoordinateIndices(0, packedCoordIndices);
		triangleArray.setColorIndices(0, colorIndices);

		// build the object and set it to the internal field
		Shape3D shape = new Shape3D();
		shape.addGeometry(triangleArray);
		this.triangleShape = shape;
	}

	/**
	 * This method builds a shape from edges for the representation in a
	 * {@link Canvas} environment.
	 * 
	 * @param edges
	 *            Set of {@link Edge} objects.
	 * @return Shape3D object of line array
	 */
	private Shape3D buildLineArrayShapeFromEdges(Set<Edge> edges) {
		logger.trace("buildLineArrayShapeFromEdges");
		// Structure to hold the coordinate values of the edges
		LineArray lineArray = new LineArray(edges.size() * 2,
				GeometryArray.COORDINATES | GeometryArray.COLOR_3);

		// Initialize each segment for the edges
		Point3f[] coordinates = new Point3f[edges.size() * 2];
		Color3f[] colors = new Color3f[edges.size() * 2];
		// Each edge fills two consecutive vertices, both in the edge's color.
		int i = 0;
		for (Edge edge : edges) {
			colors[i] = edge.getColor();
			coordinates[i++] = edge.getP1();

			colors[i] = edge.getColor();
			coordinates[i++] = edge.getP2();
		}

		lineArray.setCoordinates(0, coordinates);
		lineArray.setColors(0, colors);

		return new Shape3D(lineArray);
	}

	/**
	 * This method is the core method to analyze the visible lines in the given
	 * local coordinate system using the view vector. It returns a list
	 * containing 2 sets of projected {@link Edge} objects, the first for the
	 * visible and the second for the hidden lines.
	 * 
	 * @param viewVector
	 *            A vector indicating the direction of the view; only (0,0,-1),
	 *            (0,-1,0) and (1,0,0) are supported.
	 * @return List of sets of {@link Edge} objects for visible and hidden
	 *         lines. Both lists are {@link Set} objects.
	 * 
	 * @see {@link #getCommonEdgeAndCheckForFalseness(TriangleFace, TriangleFace)}
	 *      , {@link #cutEdgeIntoSegments(Edge, Vector3f)},
	 *      {@link TriangleFace#computeIntersectionWithEdge(Edge)}
	 */
	private List<Set<Edge>> getAllEdges(Vector3f viewVector) {
		if (faces == null) {
			throw new NullPointerException("No face list was specified..");
		}
		Map<Edge, Boolean> projectedSegments = new HashMap<Edge, Boolean>();
		for (TriangleFace face : faces) {
			Set<TriangleFace> adjFaces = findAdjacentFaces(face);
			// A count other than 3 is only logged; analysis goes on with whatever neighbors were
			// found.
			if (adjFaces.size() != 3) {
				logger
						.debug("findAdjacentFaces({}).size() != 3", face);
			}
			for (TriangleFace adjacentFace : adjFaces) {
				// first check if we have a common edge with the adjacent face
				// and then compare the normal vectors of both faces. If they
				// are parallel the commonEdge is no true edge.
				Edge commonEdge = null;
				try {
					commonEdge = getCommonEdgeAndCheckForFalseness(face,
							adjacentFace);
				} catch (RuntimeException e) {
					// Faces without a common edge are skipped here rather than stopping the whole
					// edge analysis.
					continue;
				}
				// check if commonEdge is a true edge of our polygone
				if (!commonEdge.getIsTrueEdge())
					continue;

				List<Edge> splittedEdge = cutEdgeIntoSegments(commonEdge,
						viewVector);

				// determine visible lines on edge
				for (Edge splittedEdgeSegment : splittedEdge) {
					// create middle point of splitted edge segment to check if
					// this is
					// is visible or hidden depending on other faces..
					Point middlePoint = new Point(
							(splittedEdgeSegment.getP1().x + splittedEdgeSegment
									.getP2().x) / 2, // X coordinate
							(splittedEdgeSegment.getP1().y + splittedEdgeSegment
									.getP2().y) / 2, // Y coordinate
							(splittedEdgeSegment.getP1().z + splittedEdgeSegment
									.getP2().z) / 2); // Z coordinate

					/**
					 * an edge from the middle point towards the viewer,
					 * depending on the viewVector
					 */
					Edge controlEdge = null;
					// The control edge runs from the segment's midpoint towards the viewer to just
					// outside the grid. Grid coordinates run from 0 to gridPointCount - 1, so with
					// gridPointCount 5 the end lies at z = 5 for this view, at y = 5 for the next
					// and at x = -1 for the last.
					if (viewVector.equals(new Vector3f(0f, 0f, -1f))) { // bottom
						// grid
						Point controlEdgeEndPoint = new Point(middlePoint.x,
								middlePoint.y, this.getGridPointCount());
						controlEdge = new Edge(middlePoint, controlEdgeEndPoint);
					} else if (viewVector.equals(new Vector3f(0f, -1f, 0f))) { // side
						// grid
						Point controlEdgeEndPoint = new Point(middlePoint.x,
								this.getGridPointCount(), middlePoint.z);
						controlEdge = new Edge(middlePoint, controlEdgeEndPoint);
					} else if (viewVector.equals(new Vector3f(1f, 0f, 0f))) { // side
						// grid
						Point controlEdgeEndPoint = new Point(-1,
								middlePoint.y, middlePoint.z);
						controlEdge = new Edge(middlePoint, controlEdgeEndPoint);
					} else {
						throw new RuntimeException("ViewVector was not valid.."
								+ viewVector);
					}

					// Test every face if they intersect the controlEdge and if
					// the intersection causes the splittedEdgeSegment to be
					// hidden
					boolean hasIntersection = false;
					// A segment counts as hidden once any other face crosses its control edge away
					// from the midpoint and more than 1e-5 from the segment itself; faces that
					// merely touch the segment do not hide it.
					for (TriangleFace face2 : faces) {
						// skip face == face2
						if (face2.equals(face))
							continue;

						Point intersection = face2
								.computeIntersectionWithEdge(controlEdge);
						if (intersection == null
								|| face2.contains(intersection) == PointRelativePositionState.OUTSIDE)
							continue;
						// if intersection
						// 1. lies inside the face of face2 and
						// 2. is an element of the ControlEdge
						// 3. and is not equal to start point of controlEdge
						// 4. and the intersection is not "too colse" (different
						// by only 1e-5) from the edge of which we
						// want
						// to determine the visibility.
						// then the edge is hidden
						if (controlEdge.contains(intersection)
								&& !intersection.equalsWithTolerance(controlEdge
										.getP1())
								&& splittedEdgeSegment
										.lineDistance(intersection) > GlobalConstants.TOLERANCE) {
							// if we already have a line segment overlapping at
							// this
							// point. just continue...
							try {
								Edge projectedSplittedEdgeSegment = splittedEdgeSegment
										.projectToCoordinatePlane(viewVector);
								// A hidden segment is only recorded when no stored segment already
								// covers part of it in projection, so an earlier visible or hidden
								// entry takes precedence.
								boolean foundInProjectedSegments = false;
								for (Edge projectedSegment : projectedSegments
										.keySet()) {
									if (projectedSegment
											.hasCommonLineSegment(projectedSplittedEdgeSegment)) {
										foundInProjectedSegments = true;
										break;
									}
								}

								if (!foundInProjectedSegments
										&& !projectedSegments
												.containsKey(splittedEdgeSegment
														.projectToCoordinatePlane(viewVector))) {
									projectedSegments.put(
											projectedSplittedEdgeSegment,
											false);
								}
							} catch (EdgeValidationException e) {
								// Swallow this exception. No need to project
								// this edge segment
							}
							hasIntersection = true;
							break;

						}

					}
					// add the projected segment to the list with visibility
					// only if it has no intersection with any other face
					if (!hasIntersection) {
						try {
							Edge projectedSplittedEdgeSegment = splittedEdgeSegment
									.projectToCoordinatePlane(viewVector);
							/* handle overlapping edges */
							Set<Edge> toRemove = new HashSet<Edge>();
							// A visible segment replaces overlapping hidden ones; overlapping
							// visible ones stay and the new segment is still added next to them.
							for (Edge projectedSegment : projectedSegments
									.keySet()) {
								if (projectedSegment
										.hasCommonLineSegment(projectedSplittedEdgeSegment)) {
									if (projectedSegments
											.get(projectedSegment)) {
										// we already have a visible overlapping
										// to us...just continue the loop
										continue;
									} else {
										toRemove.add(projectedSegment);
									}
								}
							}
							for (Edge edge : toRemove) {
								projectedSegments.remove(edge);
							}

							projectedSegments
									.put(projectedSplittedEdgeSegment, true);
						} catch (EdgeValidationException e) {
							// Swallow this exception. No need to project this
							// edge segment
						}
					}
				}
			}
		}
		Set<Edge> visible = new HashSet<Edge>();
		Set<Edge> hidden = new HashSet<Edge>();
		// Index 0 of the result always holds the visible set and index 1 the hidden set.
		for (Map.Entry<Edge, Boolean> entry : projectedSegments.entrySet()) {
			if (entry.getValue()) {
				visible.add(entry.getKey());
			} else {
				hidden.add(entry.getKey());
			}
		}
		List<Set<Edge>> edges = new ArrayList<Set<Edge>>();
		edges.add(visible);
		edges.add(hidden);
		return edges;
	}

	private Edge getCommonEdgeAndCheckForFalseness(TriangleFace face1,
			TriangleFace face2) throws RuntimeException {
		Edge commonEdge = face1.getCommonEdge(face2);
		if (commonEdge == null) {
			logger
					.warn("Supposed adjacent faces have no edge with overlapping line segments. Should not be possible..");

			throw new RuntimeException(
					"Supposed adjacent faces have no edge with overlapping line segments. Should not be possible.."
							+ face1.toString() + " " + face2.toString());
		}
		// A flag once set to false is returned unchanged; only unset or true flags are computed
		// again.
		if (commonEdge.getIsTrueEdge() == null
				|| commonEdge.getIsTrueEdge() == true) {
			Vector3f normalVector = face1.getNormalVector(); // actual face
			Vector3f normalVector2 = face2.getNormalVector(); // adjacent face
			float dot = normalVector.dot(normalVector2);
			float lengths = normalVector.length() * normalVector2.length();

			// |dot| equals the product of the lengths only when the normals are parallel or
			// opposite, e.g. (0,0,1) and (0,0,-2): |−2| − 1·2 = 0. Both faces then lie in one
			// plane, so the shared edge is a split inside a polygon, not a true edge. The
			// tolerance is absolute, so its strictness depends on the length of the normals.
			float diff = Math.abs(dot) - lengths;
			if ((Math.abs(diff) < GlobalConstants.TOLERANCE)) {
				commonEdge.setIsTrueEdge(false);
				return commonEdge;
			} else {
				commonEdge.setIsTrueEdge(true);
				return commonEdge;
			}
		} else
			return commonEdge;
	}

	/**
	 * This method cuts an edge into segments at the points where the projected
	 * edges of the faces cross the projected edge.
	 * 
	 * @param edge
	 *            Edge to be cut
	 * @param viewVector
	 *            Direction of the view used for the projection
	 * @return List of the edge segments
	 */
	public List<Edge> cutEdgeIntoSegments(Edge edge, Vector3f viewVector) {
		// Work list: each segment is split at the first projected face edge that cuts it into more
		// than one part, the parts are queued again, and only segments that no face edge cuts are
		// kept.
		List<Edge> splittedEdgeTmp = new Vector<Edge>();
		splittedEdgeTmp.add(edge);

		List<Edge> splittedEdge = new Vector<Edge>();
		// while we have edge parts, which we did not checked yet..check if
		// they still contain a part of another face
		while (!splittedEdgeTmp.isEmpty()) {
			boolean newSegmentsFound = false;
			Edge actCommonEdgeSegment = splittedEdgeTmp.remove(0); // pop

			for (TriangleFace face : faces) {
				// only check if the other edge cuts our edge hidden..
				// in order to do this, we project our 3D Structure onto the
				// 2D coordinate plane and check by the 2D equivalent of
				// the method edges-intersection (the result will be a point
				// _in_ the new splitted edge part)
				TriangleFace face2Projected = null;
				Edge edgeProjected = null;
				try {
					face2Projected = face.projectToCoordinatePlane(viewVector);
					edgeProjected = actCommonEdgeSegment
							.projectToCoordinatePlane(viewVector);
				} catch (Exception e) {
					// Faces or segments whose projection fails are left out of the cutting instead
					// of aborting it.
					continue;
				}

				for (Edge face2ProjectedEdge : face2Projected.getEdges()) {
					Set<Edge> splittedEdgeProjected = edgeProjected
							.cutByEdge(face2ProjectedEdge);
					if (splittedEdgeProjected.size() <= 1) {
						continue;
					}
					for (Edge splittedEdgeProjectedPart : splittedEdgeProjected) {

						// we have a new segment..
						// instead of displaying, we need to restore the point
						// from the projectet edge to its original edge
						try {
							// Parts that fail to restore are dropped, so the returned segments
							// need not cover the whole input edge.
							splittedEdgeTmp
									.add(actCommonEdgeSegment.restoreEdge(
											splittedEdgeProjectedPart,
											viewVector));
						} catch (EdgeValidationException e) {
							// swallow error, as we do not want to restore edges
							// that are invalid.
						}
					}
					newSegmentsFound = true;
					break;
				}
				if (newSegmentsFound) {
					break;
				}
			}

			if (!newSegmentsFound) {
				// add the actCommonEdgeSegment as we already know, that no
				// segment intersects it (lies infront of it)
				splittedEdge.add(actCommonEdgeSegment);
			}
		}
		return splittedEdge;
	}

	/**
	 * This background grid is defined by the viewer direction and depends on
	 * the {@link #gridPointCount}.
	 * 
	 * @param viewVector
	 *            Vector as in all function for direction specification
	 * @param backGroundGridColor
	 *            Color of the lines
	 * @return the finished line array shape of the grid
	 */
	public Shape3D buildBackgroundGrid(Vector3f viewVector,
			Color3f backGroundGridColor) {
		Set<Edge> edges = new HashSet<Edge>();

		int gridPointCount = getGridPointCount();
		// The grid lines overhang the grid by a twelfth of its extent on each side, e.g.
		// gridPointCount 13 gives 1 unit; with gridPointCount 1 there is no overhang.
		float borderLength = (1f / 12f) * (gridPointCount - 1);

		// This grid lies in the plane z = 10, the next in y = 0 and the third in x =
		// gridPointCount + 1.
		if (viewVector.equals(new Vector3f(0f, 0f, -1f))) { // bottom grid
			for (int i = 0; i < gridPointCount; i++) {
				edges.add(new Edge(
						new Point(i, -borderLength, 10),
						new Point(i, gridPointCount - 1 + borderLength, 10),
						backGroundGridColor));
				edges.add(new Edge(
						new Point(-borderLength, i, 10),
						new Point(gridPointCount - 1 + borderLength, i, 10),
						backGroundGridColor));
			}
		} else if (viewVector.equals(new Vector3f(0f, -1f, 0f))) { // side grid
			for (int i = 0; i < gridPointCount; i++) {
				edges.add(new Edge(
						new Point(i, 0, -borderLength),
						new Point(i, 0, gridPointCount - 1 + borderLength),
						backGroundGridColor));
				edges.add(new Edge(
						new Point(-borderLength, 0, i),
						new Point(gridPointCount - 1 + borderLength, 0, i),
						backGroundGridColor));
			}
		} else if (viewVector.equals(new Vector3f(1f, 0f, 0f))) { // side grid
			for (int i = 0; i < gridPointCount; i++) {
				edges.add(new Edge(
						new Point(gridPointCount + 1, -borderLength, i),
						new Point(gridPointCount + 1, gridPointCount - 1
								+ borderLength, i), backGroundGridColor));
				edges.add(new Edge(
						new Point(gridPointCount + 1, i, -borderLength),
						new Point(gridPointCount + 1, i, gridPointCount - 1
								+ borderLength), backGroundGridColor));
			}
		} else {
			logger
					.warn("Background grid cannot be build for view vector: "
							+ viewVector);
		}
		return buildLineArrayShapeFromEdges(edges);
	}

	/**
	 * This Method finds the faces that are adjacent to the given face by
	 * one edge. It checks for each edge of the face if there is a triangle face
	 * in {@link #faces} whose edge overlaps with the edge in question. If there
	 * is, it is stored and the triangle face returned finally to the caller via
	 * a hash set.
	 * 
	 * @param face
	 *            Triangle face that we want to find adjacent faces for
	 * @return returns a a {@link HashSet} of {@link TriangleFace} which are
	 *         adjacent to the given face.
	 */
	private Set<TriangleFace> findAdjacentFaces(TriangleFace face) {
		Set<TriangleFace> adjacentFaces = new HashSet<TriangleFace>();
		for (TriangleFace triangleFace : faces) {

			for (Edge edge : face.getEdges()) {
				if (triangleFace.equals(face))
					continue;

				// Besides an identical edge, any partial collinear overlap counts, so faces
				// meeting along part of an edge are found as well.
				if (triangleFace.getEdges().contains(edge)) {
					adjacentFaces.add(triangleFace);
				} else {
					for (Edge otherEdge : triangleFace.getEdges()) {
						if (edge.hasCommonLineSegment(otherEdge)) {
							adjacentFaces.add(triangleFace);
						}
					}
				}
			}
		}
		return adjacentFaces;
	}

	/**
	 * Init method to build the (int) indexes of the vertices of this polyhedron
	 * by filling the field {@link #indexedVertices}.
	 */
	private void initIndexedVertices() {
		logger.trace("getIndexedVertices");
		Map<Point, Integer> vertices = new HashMap<Point, Integer>();
		int counter = 0;
		for (TriangleFace face : this.faces) {
			for (Point point : face.getPoints()) {
				if (!vertices.containsKey(point)) {
					// Indexes are handed out in order of first appearance, so points with equal
					// coordinates in different faces share one index.
					vertices.put(point, counter++);
				}
			}

		}
		this.indexedVertices = vertices;
	}

	/**
	 * Computes the fitness parameters of this polyhedron: the number of real
	 * vertices, real edges, polygones, non grid points, general edges and
	 * general faces.
	 * 
	 * @return fitness
	 */

	public FitnessParameters getFitnessParameters() {
		// Only the first edge of the first face is checked; the flags are assumed to be set
		// together by one getAllEdges run. An empty face list throws here.
		if (faces.get(0).getEdges().iterator().next().getIsTrueEdge() == null) {
			// Called only for its side effect of setting the true-edge flags; (1,0,0) is one of
			// the three view vectors getAllEdges accepts, and any other would throw.
			getAllEdges(new Vector3f(1, 0, 0)); // set all TrueEdge flags...
												// regardless of vector
		}

		// differentiate the real edges
		Set<Set<Edge>> realEdges = getAllRealEdges();
		int edgeCount = realEdges.size();

		// differentiate polygones
		Set<Set<TriangleFace>> polygones = getAllPolygones();
		int faceCount = polygones.size();

		// get realVertices:
		Set<Point> trueVertices = getRealVertices(polygones);
		int realPointCount = trueVertices.size();

		// extract nongrid points
		Set<Point> nonGridPoints = new HashSet<Point>();
		for (Point point : trueVertices) {
			if (!point.isGridPoint(gridPointCount)) {
				nonGridPoints.add(point);
			}
		}
		int nonGridPointCount = nonGridPoints.size();

		// get generalEdgeCount
		Set<Set<Edge>> generalEdges = new HashSet<Set<Edge>>();
		for (Set<Edge> edge : realEdges) {
			// One edge stands for its whole group, so all edges of a group are taken to agree on
			// being general.
			if (edge.iterator().next().isGeneralEdge()) {
				generalEdges.add(edge);
			}
		}
		int generalEdgeCount = generalEdges.size();

		int generalFaceCount = 0;
		for (Set<TriangleFace> polygon : polygones) {
			// Likewise one face decides for the whole polygon.
			TriangleFace face = polygon.iterator().next();
			if(face.isGeneralFace()){
				generalFaceCount++;
			}
		}

		this.fitnessParameters = new FitnessParameters(realPointCount,
				edgeCount, faceCount, nonGridPointCount, generalEdgeCount, generalFaceCount);
		return this.fitnessParameters;
	}

	private Set<Point> getRealVertices(Set<Set<TriangleFace>> polygones) {
		Set<Point> realVertices = new HashSet<Point>();
		// count the polygones each point belongs to
		for (Point point : indexedVertices.keySet()) {
			// Each polygon is counted once per point, however many of its triangles contain the
			// point.
			int faceCountOfPoint = 0;
			for (Set<TriangleFace> set : polygones) {
				for (TriangleFace triangleFace : set) {
					if (triangleFace.getPoints().contains(point)) {
						faceCountOfPoint++;
						break;
					}
				}
			}
			// we need at least 3 polygones, for being a vertex..
			if (faceCountOfPoint >= 3) {
				realVertices.add(point);
			}
		}
		return realVertices;
	}

	private Set<Set<TriangleFace>> getAllPolygones() {
		Set<Set<TriangleFace>> polygones = new HashSet<Set<TriangleFace>>();
		for (TriangleFace face : faces) {
			Set<TriangleFace> actPolygone = new HashSet<TriangleFace>();
			actPolygone.add(face);

			for (Iterator<Set<TriangleFace>> it = polygones.iterator(); it
					.hasNext();) {
				Set<TriangleFace> polygon = it.next();
				for (TriangleFace triangleFace : polygon) {
					if (triangleFace.equals(face))
						continue;

					// are these faces touching?
					if (face.hasCommonEdge(triangleFace)) {
						// Coplanarity demands an exact distance of 0.0, with no tolerance.
						if (face.distanceToPoint(triangleFace.getP1()) != 0.0
								|| face.distanceToPoint(triangleFace.getP2()) != 0.0
								|| face.distanceToPoint(triangleFace.getP3()) != 0.0) {
							continue;
						}
						// if all points of the other face lie in the plane of
						// the given face, both faces belong to the same polygon
						actPolygone.addAll(polygon);
						// The merged group is removed and its faces move into actPolygone; the
						// break only leaves the inner loop, so one face can join several groups
						// into one polygon.
						it.remove();
						break;
					}
				}
			}
			polygones.add(actPolygone);

		}
		return polygones;
	}

	private Set<Set<Edge>> getAllRealEdges() {
		Set<Set<Edge>> trueEdges = new HashSet<Set<Edge>>();
		for (TriangleFace face : faces) {
			for (Edge faceEdge : face.getEdges()) {
				// Only edges flagged true count; unset flags are ignored, so getAllEdges must have
				// run first.
				if (faceEdge.getIsTrueEdge() == null
						|| faceEdge.getIsTrueEdge() == false)
					continue;
				// add edge to the group of trueEdges
				Set<Edge> newEdgeContainer = new HashSet<Edge>();
				newEdgeContainer.add(faceEdge);
				for (Iterator<Set<Edge>> it = trueEdges.iterator(); it
						.hasNext();) {
					Set<Edge> edgeContainer = it.next();
					for (Edge edge : edgeContainer) {
						// is the edge adjacent and parallel to the face edge?
						if (edge.isAdjacedParallelEdge(faceEdge)) {
							newEdgeContainer.addAll(edgeContainer);
							it.remove();
							break;
						}
					}
				}
				trueEdges.add(newEdgeContainer);
			}
		}
		return trueEdges;
	}

	/**
	 * This method checks the consistanz of our polyhedron.<br>
	 * we use the following idea: <br>
	 * a)Two polygones intersect (if a point of a face is inside another face OR
	 * if a face intersects another)<br>
	 * b) a polygone is self intersecting <br>
	 * c) a polygone has 3 overlapping points with an adjacent polygone<br>
	 * 
	 * This method checks for the 3 cases for all existing polygones.
	 */
	public boolean has2dArtifacts() {
		// create set of polygones
		Set<Set<TriangleFace>> polygones = getAllPolygones();

		// iterate over polygones
		// all polygones we need to check for...
		Set<Set<TriangleFace>> polygonesLeftToCheck = new HashSet<Set<TriangleFace>>();
		polygonesLeftToCheck.addAll(polygones);
		// polygonesLeftToCheck never shrinks, so every pair is examined in both orders; the first
		// artifact found ends the search.
		for (Set<TriangleFace> polygone : polygones) {
			if (hasPolygone2dArtifacts(polygone))
				return true;
			// now check with the faces of all other polygones for starlike
			// intersection
			for (Set<TriangleFace> polygoneToCheckAgainst : polygonesLeftToCheck) {
				// same reference?
				if (polygone == polygoneToCheckAgainst)
					continue;
				// are polygones parallel and on top of each other?
				TriangleFace face = polygone.iterator().next();
				TriangleFace face2 = polygoneToCheckAgainst.iterator().next();

				// Only the first face of each polygon decides whether two polygons share a plane,
				// again by an exact distance of 0.0.
				if (face.distanceToPoint(face2.getP1()) != 0.0
						|| face.distanceToPoint(face2.getP2()) != 0.0
						|| face.distanceToPoint(face2.getP3()) != 0.0) {
					continue;
				}
				for (TriangleFace faceOfPolygone2 : polygoneToCheckAgainst) {
					// check for each point of all polygones, if point is inside
					// polygone and intersect each edge of second polygone
					// against any edge of the first polygone...
					HashMap<Point, Boolean> mapForPointsOnEdge = new HashMap<Point, Boolean>();
					for (Point point : faceOfPolygone2.getPoints()) {
						mapForPointsOnEdge.put(point, false);
					}

					for (TriangleFace faceOfPolygone : polygone) {
						for (Point point : faceOfPolygone2.getPoints()) {
							PointRelativePositionState state = faceOfPolygone
									.contains(point);
							if (state == PointRelativePositionState.INSIDE)
								return true;// neither edge nor vertice can lie
											// inside another polygone
							else if (state == PointRelativePositionState.ON_EDGE)
								mapForPointsOnEdge.put(point, true);
						}
						for (Edge edge : faceOfPolygone.getEdges()) {
							for (Edge edge2 : faceOfPolygone2.getEdges()) {
								// even partial overlapping intersect each ohter
								if (edge.intersect(edge2) != null)
									return true;
							}
						}
					}
					// if we have three points each on edges (even at the vertex
					// level),
					// these polygones intersect
					int pointsOnEdgeCounter = 0;
					for (Point point : faceOfPolygone2.getPoints()) {
						if (mapForPointsOnEdge.get(point)) {
							pointsOnEdgeCounter++;
						}
					}
					// All three corners of a face lying on edges of the other polygon means the
					// two overlap.
					if (pointsOnEdgeCounter == 3) {
						return true;
					}
				}

			}
		}
		return false;
	}

	/**
	 * This method checks for the given faces of the polygone, if there is an
	 * intersection (even partial overlaying) between any of the given faces or
	 * if there is a points inside the polygone (no matter if any other face
	 * intersect this)
	 * 
	 * This check is rather ordinary, as we only check for a point in inside of
	 * the polygone or if any other two faces intersect.
	 * 
	 * This method should only be called if all faces are of the given polygone
	 * lying in the same plane.
	 * 
	 * @param polygone
	 *            Polygone to be checked for 2-dimensional artifacts
	 * @return true if there is any intersection
	 */
	private boolean hasPolygone2dArtifacts(Set<TriangleFace> polygone) {
		// faces to compare against
		Set<TriangleFace> facesToCheck = new HashSet<TriangleFace>();
		facesToCheck.addAll(polygone);

		for (TriangleFace triangleFace : polygone) {
			for (TriangleFace triangleFace2 : facesToCheck) {
				// check if all points of triangleFace2 are points of
				// triangleFace
				if (triangleFace == triangleFace2) {
					continue;
				}

				// A face whose three points all belong to another face duplicates it.
				if ((triangleFace.getPoints()
						.containsAll(triangleFace2.getPoints()))) {
					return true;
				} else { // simple check if there is any point...
					for (Point point : triangleFace2.getPoints()) {
						PointRelativePositionState state = triangleFace
								.contains(point);
						if (state == PointRelativePositionState.INSIDE) {
							return true;
						}

					}
				}
				// a face whose centre lies inside the other face overlaps it,
				// even with all its points on that face's edges
				Point centre = new Point((triangleFace2.getP1().x + triangleFace2.getP2().x + triangleFace2.getP3().x) / 3,
						(triangleFace2.getP1().y + triangleFace2.getP2().y + triangleFace2.getP3().y) / 3,
						(triangleFace2.getP1().z + triangleFace2.getP2().z + triangleFace2.getP3().z) / 3);
				if (triangleFace.contains(centre) == PointRelativePositionState.INSIDE)
					return true;
				// on both faces;check if there is an intersection...
				for (Edge edge : triangleFace.getEdges()) {
					for (Edge edge2 : triangleFace2.getEdges()) {
						// even partial overlapping intersect each ohter
						if (edge.intersect(edge2) != null)
							return true;
					}
				}
			}
		}

		return false;
	}

	/**
	 * This method checks if the point passed to it can be "pulled" to another
	 * point. This is done by simply retrieving all {@link Point} objects which
	 * are the vertices of faces with the reference point. And every such found
	 * {@link Point} is checked against the new one to see if the resulting new
	 * faces would still intersect or not.
	 * 
	 * @param oldPoint
	 *            Reference point
	 * @param newPoint
	 *            New point
	 * @return true if the reference point can be moved to the new point
	 */
	public boolean verticeMoveIsLegal(Point oldPoint, Point newPoint) { // Punkt
																		// oldPoint
																		// wird
																		// auf
																		// newPoint
																		// verschoben

		if (oldPoint.equals(newPoint))
			return false;

		Set<Edge> newEdges = new HashSet<Edge>();
		// The path from the old to the new position is tested as well, together with every edge
		// that the moved vertex would drag along.
		newEdges.add(new Edge(newPoint, oldPoint));
		for (TriangleFace triangleFace : faces) {
			for (Edge edge : triangleFace.getEdges()) {
				if (edge.getPoints().contains(oldPoint)) {
					if (edge.getP1().equals(oldPoint)) {
						newEdges.add(new Edge(newPoint, edge.getP2()));
					} else {
						newEdges.add(new Edge(edge.getP1(), newPoint));
					}
				}
			}
		}

		// now calc every intersection of every new edge with every face....
		for (Edge edge : newEdges) {
			for (TriangleFace triangleFace : faces) {
				Point intersection = triangleFace.computeIntersectionWithEdge(edge);
				if(intersection == null || intersection == edge.getP1() || triangleFace.contains(intersection) == PointRelativePositionState.OUTSIDE){
					/**
					 * Skip triangleFace, if there is no intersection, the
					 * intersection is line.getP1() or it lies outside of the
					 * face
					 */
					continue;
				}
				double dist1 = triangleFace.distanceToPoint(edge.getP1());
				double dist2 = triangleFace.distanceToPoint(edge.getP2());
				// An endpoint within 1e-5 of the face's plane counts as touching rather than
				// crossing, so faces that share the moved vertex do not block the move.
				if((Math.abs(dist1) < GlobalConstants.TOLERANCE) || (Math.abs(dist2) < GlobalConstants.TOLERANCE)){
					continue;
				}
				// Endpoints with the same sign of distance lie on one side of the plane, so the
				// edge cannot pass through this face.
				if(Math.signum(dist1) == Math.signum(dist2)){
					// no intersection, as we find a separating face!
					continue;
				}
				return false;
			}
		}
		return true;
	}

	/**
	 * This is the move command for a given {@link Point} object. The move is
	 * rejected if it is not legal or if a point of the polyhedron already lies
	 * at the new position.
	 * 
	 * @param oldPoint
	 *            This is the point to be moved.
	 * @param newPoint
	 *            This is the point which is the new coordinate of the point to
	 *            be moved.
	 * @return true if the point was moved
	 * @throws UnexpectedPointException
	 *             if the given point isn't part of this polyhedron
	 * 
	 * @see {@link #verticeMoveIsLegal(Point, Point)}
	 */
	public boolean moveVertice(Point oldPoint, Point newPoint)  throws UnexpectedPointException {

		boolean isLegal = verticeMoveIsLegal(oldPoint, newPoint);

		if (!isLegal) {
			return false;
		}

		// check if newPoint exist => illegal
		for (TriangleFace triangleFace : faces) {
			for (Point point : triangleFace.getPoints()) {
				// The tolerance comparison also refuses positions that only nearly coincide with
				// an existing vertex, not just exact duplicates.
				if (point.equalsWithTolerance(newPoint)) {
					return false;
				}
			}
		}
		int changeCounter = 0;
		for (TriangleFace triangleFace : faces) {
			for (Point point : triangleFace.getPoints()) {
				if (point.equals(oldPoint)) {
					changeCounter++;
					// change point coordinates...
					// NOTE: we need to copy the reference, as we cannot
					// generate a new point object without finishing the loops
					// and reset all pointer for any point...
					int index = this.indexedVertices.get(oldPoint);
					// The map key's hash depends on its coordinates, so the entry is taken out
					// before the point is changed in place and put back afterwards under its old
					// index; changing the point while it is still a key would leave an entry that
					// can no longer be found.
					this.indexedVertices.remove(oldPoint);
					// The Point object is changed in place, so every face holding this same
					// reference sees the new position without the face list being rebuilt.
					point.set(newPoint);
					this.indexedVertices.put(point, index);
				}
			}
		}
		// the planes of the faces were computed from their old corners
		for (TriangleFace triangleFace : faces) {
			triangleFace.initPlaneEquation();
		}
		// The legality checks run first, so an oldPoint that is not part of the polyhedron may
		// produce false instead of this exception.
		if (changeCounter == 0) {
			throw new UnexpectedPointException("Given point isn't part of this polyhedron");
		} else if (changeCounter > 1) {
			logger
					.warn(
							"Changing the position from {} to {} caused {} points to change their value. There should only be one change..",
							oldPoint, newPoint, changeCounter);
		}

		return true;

	}

	public boolean savePolyhedron(File file) throws IOException {
		logger.debug("safe configuration to {}", file.getCanonicalPath());
		XStream xstream = new XStream();
		// set the aliases for all used classes to create a readable xml
		xstream.alias("Polyhedron", Polyhedron.class);
		xstream.alias("PolyhedronType", PolyhedronType.class);
		// output the xml to the given file
		FileOutputStream out = new FileOutputStream(file);
		try {
			xstream.toXML(this, out);
		} finally {
			out.close();
		}
		return true;
	}

	public static Polyhedron loadPolyhedron(File file) throws IOException {
		logger.debug("load configuration from {}", file.getCanonicalPath());
		XStream xstream = new XStream();
		// set the aliases for all used classes to create a readable xml
		xstream.alias("Polyhedron", Polyhedron.class);
		xstream.alias("PolyhedronType", PolyhedronType.class);
		// NoTypePermission.NONE clears every default, so only the types allowed below can be
		// created while reading; a new field whose type lies outside these packages, collections,
		// maps, arrays, primitives or String makes loading fail.
		restrictLoadableTypes(xstream);

		FileInputStream in = new FileInputStream(file);
		Polyhedron polyhedronData = null;

		try {
			polyhedronData = (Polyhedron) xstream.fromXML(in);
		} finally {
			in.close();
		}
		// XStream skips the transient fields, so indexedVertices and triangleShape are null on the
		// deserialized object; building a new instance through the constructor fills them in
		// again.
		return new Polyhedron(polyhedronData.faces, polyhedronData.type,
				polyhedronData.gridPointCount);
	}

	private static void restrictLoadableTypes(XStream xstream) {
		xstream.addPermission(NoTypePermission.NONE);
		xstream.addPermission(NullPermission.NULL);
		xstream.addPermission(PrimitiveTypePermission.PRIMITIVES);
		xstream.addPermission(ArrayTypePermission.ARRAYS);
		xstream.allowTypes(new Class[] { String.class });
		xstream.allowTypeHierarchy(Collection.class);
		xstream.allowTypeHierarchy(Map.class);
		xstream.allowTypesByWildcard(new String[] {
				"at.ac.zenvinix.math.polytope.**", "javax.vecmath.**" });
	}

	public Polyhedron deepCopy() {

		List<TriangleFace> newFaces = new Vector<TriangleFace>();

		Map<Point, Point> allPoints = new HashMap<Point, Point>();
		for (TriangleFace triangleFace : faces) {
			for (Point point : triangleFace.getPoints()) {
				// Each distinct point is cloned once, so vertices shared between faces stay shared
				// in the copy.
				if (!allPoints.containsKey(point)) {
					allPoints.put(point, point.clone());
				}
			}
		}

		for (TriangleFace triangleFace : faces) {
			newFaces.add(new TriangleFace(allPoints.get(triangleFace.getP1()),
					allPoints.get(triangleFace.getP2()), allPoints
							.get(triangleFace.getP3())));
		}

		return new Polyhedron(newFaces, type, gridPointCount);
	}

	public Point getRandomPoint() {
		Random r = new Random();
		// Each face-corner slot is equally likely, so vertices in more faces are picked more
		// often; an empty face list makes nextInt throw.
		return faces.get(r.nextInt(faces.size())).getPoints().get(
				r.nextInt(3));
	}

	public void setPolyhedronColor(Color3f color) {
		for (TriangleFace triangleFace : faces) {
			triangleFace.setColor(color);
			// Edges are colored too, so line shapes built from these edges match the faces.
			for (Edge edge : triangleFace.getEdges()) {
				edge.setColor(color);
			}
		}
		
	}

	public Polyhedron mirroredPolyhedron() {
		throw new NotImplementedException();
	}

}
