/*
 * Models a 3D triangle by its three vertices and the edges p1→p2, p2→p3 and p3→p1, and caches its
 * plane equation when it is built. That plane gives signed point distances and line intersections.
 * Three same-side tests classify points as inside, on an edge or outside. The face also keeps a
 * list of assigned points and can report the one farthest from the plane, project itself onto a
 * coordinate plane, and compute a normal that follows its vertex order. The point setters replace
 * vertices only; the edges and plane coefficients stay as the constructor computed them.
 */
package at.ac.zenvinix.math.polytope;

import at.ac.zenvinix.math.polytope.util.Exceptions.EdgeValidationException;
import at.ac.zenvinix.math.polytope.util.Exceptions.FaceValidationException;
import at.ac.zenvinix.math.polytope.util.Exceptions.UnexpectedPointException;
import at.ac.zenvinix.math.polytope.util.GlobalConstants;

import java.awt.Color;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.vecmath.Color3f;
import javax.vecmath.Vector3f;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class TriangleFace {

	final static Logger logger = LogManager.getLogger();

	/**
	 * The order p1, p2, p3 defines the winding that getNext and getNormalVector follow.
	 */
	private Point p1, p2, p3;
	private Edge e1, e2, e3;
	private List<Point> assignedPoints;
	private Color3f color = new Color3f(Color.WHITE);

	/**
	 * For Plane Equation: a*x + b*y + c*z + d = 0
	 */
	private double a, b, c, d, denominator;

	/**
	 * Edge construction failures are rethrown as FaceValidationException, and the plane is
	 * computed only after the colinearity check passes.
	 */
	public TriangleFace(Point p1, Point p2, Point p3) throws FaceValidationException {
		this.p1 = p1;
		this.p2 = p2;
		this.p3 = p3;
		try {
			this.e1 = new Edge(p1, p2);
			this.e2 = new Edge(p2, p3);
			this.e3 = new Edge(p3, p1);
		} catch (EdgeValidationException eve) {
			throw new FaceValidationException(eve);
		}
		// e1 and e2 share p2, so if they are parallel all three points lie on one line and the
		// plane normal would be zero.
		if (e1.isAdjacedParallelEdge(e2)) {
			logger.trace(
					"The three given points (" + p1.toString() + p2.toString() + p3.toString() + " are colinear. Face can't be created!");
			throw new FaceValidationException(
					"The three given points (" + p1.toString() + p2.toString() + p3.toString() + " are colinear. Face can't be created!");
		}
		initPlaneEquation();
		assignedPoints = new Vector<Point>();
	}

	/**
	 * A null color falls back to white, and the chosen color is also pushed onto all three edges.
	 */
	public TriangleFace(Point p1, Point p2, Point p3, Color3f color) throws FaceValidationException {
		this(p1, p2, p3);
		if (color == null) {
			color = new Color3f(Color.WHITE);
		}
		e1.setColor(color);
		e2.setColor(color);
		e3.setColor(color);
		this.color = color;
	}

	public Point getP1() {
		return p1;
	}

	public Point getP2() {
		return p2;
	}

	public Point getP3() {
		return p3;
	}

	public void setP1(Point p1) {
		this.p1 = p1;
	}

	public void setP2(Point p2) {
		this.p2 = p2;
	}

	public void setP3(Point p3) {
		this.p3 = p3;
	}

	public void setColor(Color3f color) {
		this.color = color;
	}

	public Color3f getColor() {
		return this.color;
	}

	/**
	 * A new set is built on each call, so changing it does not change the face's edges.
	 */
	public Set<Edge> getEdges() {
		Set<Edge> edges = new HashSet<Edge>();
		edges.add(this.e1);
		edges.add(this.e2);
		edges.add(this.e3);
		return edges;
	}

	/**
	 * A new list is built on each call; getNormalVector depends on this when it removes points
	 * from the result.
	 */
	public List<Point> getPoints() {
		List<Point> points = new Vector<Point>();
		points.add(this.p1);
		points.add(this.p2);
		points.add(this.p3);
		return points;
	}

	/**
	 * Returns the cyclic successor p1→p2→p3→p1, matched with equals. Any other point throws
	 * UnexpectedPointException.
	 */
	public Point getNext(Point p) {
		if (p.equals(this.p1))
			return this.p2;
		else if (p.equals(this.p2))
			return this.p3;
		else if (p.equals(this.p3))
			return this.p1;
		else {
			logger.error("Given point {} isn't a vertex of the Face {}", p, this.toString());
			throw new UnexpectedPointException("Given point isn't a corner of the Face");
		}
	}

	/**
	 * (a,b,c) is the cross product (p2−p1)×(p3−p1), d makes p1 satisfy the equation, and
	 * denominator is the normal's length. For example, (0,0,0), (1,0,0) and (0,1,0) give a=0, b=0,
	 * c=1, d=0 and denominator 1, which is the plane z=0.
	 */
	void initPlaneEquation() {
		this.a = (p2.getY() - p1.getY()) * (p3.getZ() - p1.getZ()) - (p3.getY() - p1.getY()) * (p2.getZ() - p1.getZ());
		this.b = (p2.getZ() - p1.getZ()) * (p3.getX() - p1.getX()) - (p3.getZ() - p1.getZ()) * (p2.getX() - p1.getX());
		this.c = (p2.getX() - p1.getX()) * (p3.getY() - p1.getY()) - (p3.getX() - p1.getX()) * (p2.getY() - p1.getY());
		this.d = -(this.a * p1.getX() + this.b * p1.getY() + this.c * p1.getZ());
		this.denominator = Math.sqrt(a * a + b * b + c * c);
	}

	/**
	 * Solves P1 + t·(P2−P1) on the plane, with t = −(plane value at P1)/(normal·direction). t is
	 * not limited to 0..1, so the point can lie beyond the edge's ends. For example, plane z=0 and
	 * an edge from (0,0,−1) to (0,0,1) give t = 1/2 and the point (0,0,0).
	 */
	public Point computeIntersectionWithEdge(Edge edge) {
		Vector3f direction = edge.getP2().toVector3f();
		direction.sub(edge.getP1().toVector3f());

		double numerator = this.a * edge.getP1().x + this.b * edge.getP1().y + this.c * edge.getP1().z + this.d;
		double denominator = this.a * direction.x + this.b * direction.y + this.c * direction.z;

		// When the line is parallel to the plane, a clone of P1 is returned if P1 lies in the
		// plane, and null otherwise.
		if (Math.abs(denominator) < GlobalConstants.TOLERANCE) { // Line is parallel to the plane
			if (Math.abs(numerator) < GlobalConstants.TOLERANCE) {
				// Line lies inside the plane, return a point on the line
				return edge.getP1().clone();
			} else {
				return null;
			}
		}

		float t = (float) (-numerator / denominator);

		return new Point(edge.getP1().x + t * direction.x, edge.getP1().y + t * direction.y, edge.getP1().z + t * direction.z);
	}

	public double distanceToPoint(Point point) {
		double[] distance = { point.getX(), point.getY(), point.getZ() };
		return this.distanceToPoint(distance);
	}

	public double distanceToPoint(double[] point) {
		// The result is positive on the side the normal (a,b,c) points to. Values within TOLERANCE
		// are set to exactly 0. For the plane z=0 above, the point (0,0,2) gives 2.
		double dist = (this.a * point[0] + this.b * point[1] + this.c * point[2] + this.d) / this.denominator;

		if (Math.abs(dist) < GlobalConstants.TOLERANCE) {
			dist = 0.0;
		}

		return dist;
	}

	/**
	 * Each test checks one vertex against the point, relative to the line through the other two.
	 * The result is INSIDE only if all three tests are INSIDE. Nothing checks that the point lies
	 * in the plane.
	 */
	public PointRelativePositionState contains(Point point) {
		PointRelativePositionState state1 = TriangleFace.sameSide(point, this.p1, this.p2, this.p3);
		PointRelativePositionState state2 = TriangleFace.sameSide(point, this.p2, this.p1, this.p3);
		PointRelativePositionState state3 = TriangleFace.sameSide(point, this.p3, this.p1, this.p2);

		/*
		 * ON_EDGE if 1 or 2 sides returned ON_EDGE, while the rest didn't return
		 * OUTSIDE.
		 */
		if (((state1 == PointRelativePositionState.ON_EDGE)
				&& (state2 != PointRelativePositionState.OUTSIDE && state3 != PointRelativePositionState.OUTSIDE))
				|| ((state2 == PointRelativePositionState.ON_EDGE)
						&& (state1 != PointRelativePositionState.OUTSIDE && state3 != PointRelativePositionState.OUTSIDE))
				|| ((state3 == PointRelativePositionState.ON_EDGE)
						&& (state1 != PointRelativePositionState.OUTSIDE && state2 != PointRelativePositionState.OUTSIDE)))
			return PointRelativePositionState.ON_EDGE;
		else if (state1 == PointRelativePositionState.INSIDE && state2 == PointRelativePositionState.INSIDE
				&& state3 == PointRelativePositionState.INSIDE)
			return PointRelativePositionState.INSIDE;
		else
			return PointRelativePositionState.OUTSIDE;
	}

	/**
	 * Checks whether p1 and p2 lie on the same side of the line through a and b.
	 */
	private static PointRelativePositionState sameSide(Point p1, Point p2, Point a, Point b) {
		// All points are shifted so that a is the origin. The cross products of the line direction
		// with each point then point the same way only when both points are on the same side. For
		// a=(0,0,0), b=(1,0,0), p2=(0,1,0) and p1=(0.5,0.5,0), the cross products are (0,0,0.5)
		// and (0,0,1), the dot product is 0.5, and the result is INSIDE. TOLERANCE is compared
		// with this unnormalized dot product.
		Vector3f vP1 = p1.toVector3f();
		Vector3f vP2 = p2.toVector3f();
		Vector3f vB = b.toVector3f();
		vP1.sub(a);
		vP2.sub(a);
		vB.sub(a);
		Vector3f cp1 = new Vector3f();
		cp1.cross(vB, vP1);
		Vector3f cp2 = new Vector3f();
		cp2.cross(vB, vP2);
		float dot = cp1.dot(cp2);
		if (dot > GlobalConstants.TOLERANCE)
			return PointRelativePositionState.INSIDE;
		else if (dot > -GlobalConstants.TOLERANCE)
			return PointRelativePositionState.ON_EDGE;
		else
			return PointRelativePositionState.OUTSIDE;
	}

	/**
	 * Returns the live list, not a copy; addPoint appends to whatever list setAssignedPoints last
	 * installed.
	 */
	public List<Point> getAssignedPoints() {
		return assignedPoints;
	}

	public void setAssignedPoints(List<Point> assignedPoints) {
		this.assignedPoints = assignedPoints;
	}

	public void addPoint(Point point) {
		assignedPoints.add(point);
	}

	/**
	 * Picks the point with the largest absolute distance, so points on either side count, and ties
	 * keep the earliest. If the list is empty or every distance is 0, localIndex stays −1 and
	 * get(−1) throws.
	 */
	public Point getMostDistantPoint() {
		double maxDist = 0;
		int localIndex = -1; // invalid
		for (int i = 0; i < assignedPoints.size(); i++) {
			Point point = assignedPoints.get(i);
			double newDist = distanceToPoint(point);
			if (Math.abs(newDist) > maxDist) {
				maxDist = Math.abs(newDist);
				localIndex = i;
			}
		}
		return assignedPoints.get(localIndex);
	}

	/**
	 * @param i_faceToCompare
	 * @return true if the two TriangleFaces have at least one identical Point
	 */
	public boolean hasCommonVertice(TriangleFace i_faceToCompare) {
		// Vertices are compared with equals, and the search stops at the first match.
		for (Point myPoint : getPoints()) {
			for (Point faceComparePoint : i_faceToCompare.getPoints()) {
				if (myPoint.equals(faceComparePoint)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * @param i_faceToCompare
	 * @return true if an edge of this face shares a line segment with an edge of the other face
	 */
	public boolean hasCommonEdge(TriangleFace i_faceToCompare) {
		if (getCommonEdge(i_faceToCompare) != null) {
			return true;
		}
		return false;
	}

	/**
	 * @param i_faceToCompare
	 * @return the first edge of this face that shares a line segment with an edge of the other face, or null
	 */
	public Edge getCommonEdge(TriangleFace i_faceToCompare) {
		// The edges come from HashSets, so "first" follows set iteration order rather than vertex
		// order. The returned edge belongs to this face.
		for (Edge myEdge : getEdges()) {
			for (Edge faceCompareEdge : i_faceToCompare.getEdges()) {
				if (myEdge.hasCommonLineSegment(faceCompareEdge)) {
					return myEdge;
				}
			}
		}
		return null;
	}

	/**
	 * Counts the axes on which the three points are not all equal within TOLERANCE. The result is
	 * true only for all three, so (0,0,0), (1,0,0), (0,1,0) gives a count of 2 and false, as does
	 * any face parallel to a coordinate plane.
	 */
	public boolean isGeneralFace() {
		int countDifferingDimensions = 0;
		if (Math.abs(p1.getX() - p2.getX()) > GlobalConstants.TOLERANCE || Math.abs(p1.getX() - p3.getX()) > GlobalConstants.TOLERANCE) {
			countDifferingDimensions++;
		}
		if (Math.abs(p1.getY() - p2.getY()) > GlobalConstants.TOLERANCE || Math.abs(p1.getY() - p3.getY()) > GlobalConstants.TOLERANCE) {
			countDifferingDimensions++;
		}
		if (Math.abs(p1.getZ() - p2.getZ()) > GlobalConstants.TOLERANCE || Math.abs(p1.getZ() - p3.getZ()) > GlobalConstants.TOLERANCE) {
			countDifferingDimensions++;
		}
		return (countDifferingDimensions > 2);
	}

	/**
	 * Projects this face onto the coordinate plane of the front, top or side view. For any other view vector a
	 * runtime exception is thrown.
	 * 
	 * @param viewVector
	 * @return a projected face of this (own) face
	 */
	public TriangleFace projectToCoordinatePlane(Vector3f viewVector) {
		// Vector3f.equals compares floats exactly. Front drops z, top drops y and side drops x. A
		// face seen edge-on projects to three colinear points, and the constructor's
		// FaceValidationException then propagates.
		if (viewVector.equals(new Vector3f(0f, 0f, -1f))) {
			return new TriangleFace(new Point(p1.x, p1.y, 0f), new Point(p2.x, p2.y, 0f), new Point(p3.x, p3.y, 0f), this.color);
		} else if (viewVector.equals(new Vector3f(0f, -1f, 0f))) {
			return new TriangleFace(new Point(p1.x, 0f, p1.z), new Point(p2.x, 0f, p2.z), new Point(p3.x, 0f, p3.z), this.color);
		} else if (viewVector.equals(new Vector3f(1f, 0f, 0f))) {
			return new TriangleFace(new Point(0f, p1.y, p1.z), new Point(0f, p2.y, p2.z), new Point(0f, p3.y, p3.z), this.color);
		} else {
			throw new RuntimeException("Face cannot be projected for view vector: " + viewVector);
		}

	}

	@Override
	public String toString() {
		// The three points are joined with no separator.
		return this.p1.toString() + this.p2.toString() + this.p3.toString();
	}

	/**
	 * calculates the normal vector of this face
	 */
	public Vector3f getNormalVector() {
		// Builds vectors from e1's first endpoint to its second endpoint and to the third vertex.
		// The getNext check takes the operand order from the face's winding rather than from e1's
		// endpoint order. The result is not normalized and its length is twice the triangle's
		// area; for (0,0,0), (1,0,0), (0,1,0) it is (0,0,1).
		Vector3f newOrigin = e1.getP1().toVector3f();
		Vector3f firstVector = e1.getP2().toVector3f();
		firstVector.sub(newOrigin);
		Point firstPoint = e1.getP2();
		Vector3f normalVector = new Vector3f();

		// Get the point which is not part of e1 (third point of the triangle)
		List<Point> facePoints = this.getPoints();
		// Removing e1's endpoints from the fresh vertex list leaves the third vertex first.
		facePoints.removeAll(e1.getPoints());
		Point secondPointFace = facePoints.iterator().next();
		// Get vector of second point on Face
		Vector3f secondVectorFace = facePoints.iterator().next().toVector3f();
		secondVectorFace.sub(newOrigin);

		/**
		 * Check the vertex order, so the cross product follows the orientation of the face.
		 */
		if (this.getNext(firstPoint).equals(secondPointFace)) {
			normalVector.cross(firstVector, secondVectorFace);
		} else {
			normalVector.cross(secondVectorFace, firstVector);
		}

		return normalVector;

	}

}
