/*
 * Represents a 3D line segment between two points and provides the geometry other code runs on it.
 * The constructor rejects null or coinciding end points, equality ignores end point order, and
 * every closeness test uses GlobalConstants.TOLERANCE. Projection flattens an edge onto a
 * coordinate plane for one of three axis-parallel view vectors. restoreEdge goes the other way by
 * dropping lines from a projected edge's end points back onto this edge, through the shared
 * intersection routine. lineDistance drives the collinearity tests in getCommonLineSegment and
 * cutByEdge, which find overlaps and split this edge into pieces that keep its color.
 */
package at.ac.zenvinix.math.polytope;

import at.ac.zenvinix.math.polytope.util.Exceptions.EdgeValidationException;
import at.ac.zenvinix.math.polytope.util.GlobalConstants;

import java.awt.Color;
import java.util.HashSet;
import java.util.Set;

import javax.vecmath.Color3f;
import javax.vecmath.Vector3f;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class Edge {
	final static Logger logger = LogManager.getLogger();
	private Point p1;
	private Point p2;
	/**
	 * Null means not yet decided; nothing in this class reads or sets it apart from its accessors.
	 */
	private Boolean isTrueEdge = null;
	private Color3f color = new Color3f(Color.WHITE);

	public Edge(Point p1, Point p2) throws EdgeValidationException {
		// An edge built here has two non-null end points more than TOLERANCE apart; setP1 and
		// setP2 do not repeat these checks.
		if (p1 == null || p2 == null){
			logger.trace("One of the given points to create an edge was null");
			throw new EdgeValidationException("One of the given points to create an edge was null");
		}
		if (p1.equalsWithTolerance(p2)){
			logger.trace(p1.toString()+" equals "+p2.toString());
			throw new EdgeValidationException(p1.toString()+" equals "+p2.toString());
		}
		this.p1 = p1;
		this.p2 = p2;
	}

	public Edge(Point p1, Point p2, Color3f color) {
		this(p1, p2);
		this.color = color;
	}

	public Point getP1() {
		return p1;
	}

	public void setP1(Point p1) {
		this.p1 = p1;
	}

	public Point getP2() {
		return p2;
	}

	public void setP2(Point p2) {
		this.p2 = p2;
	}

	/**
	 * Returns a new set on each call, so callers may change it without touching the edge; end
	 * point order is not kept.
	 */
	public Set<Point> getPoints() {
		Set<Point> points = new HashSet<Point>();
		points.add(p1);
		points.add(p2);
		return points;
	}

	public void setColor(Color3f color) {
		this.color = color;
	}

	public Color3f getColor() {
		return color;
	}

	public Boolean getIsTrueEdge() {
		return isTrueEdge;
	}

	public void setIsTrueEdge(Boolean isTrueEdge) {
		this.isTrueEdge = isTrueEdge;
	}

	/**
	 * Returns point2.hashCode() + point1.hashCode()
	 */
	@Override
	public int hashCode() {
		// Addition does not depend on order, so an edge and its reverse hash the same, as equals
		// requires.
		return p1.hashCode() + p2.hashCode();
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null)
			return false;
		if (getClass() != o.getClass())
			return false;
		Edge other = (Edge) o;
		// Matches either orientation, comparing with Point.equals rather than the tolerance-based
		// test used elsewhere in this class.
		if ((p1.equals(other.p2) && p2.equals(other.p1))
				|| (p1.equals(other.p1) && p2.equals(other.p2)))
			return true;
		else
			return false;
	}

	/**
	 * Checks if edge is defined in more than one dimension
	 */
	public boolean isGeneralEdge() {
		// Counts the axes on which the end points differ by more than TOLERANCE; (0,0,0)-(1,1,0)
		// differs on two and is general, while (0,0,0)-(0,0,5) differs only on z and is axis
		// parallel.
		int countDifferingDimensions = 0;

		if (Math.abs(p1.getX() - p2.getX()) > GlobalConstants.TOLERANCE)
			countDifferingDimensions++;
		if (Math.abs(p1.getY() - p2.getY()) > GlobalConstants.TOLERANCE)
			countDifferingDimensions++;
		if (Math.abs(p1.getZ() - p2.getZ()) > GlobalConstants.TOLERANCE)
			countDifferingDimensions++;

		return countDifferingDimensions > 1;
	}

	@Override
	public String toString() {
		return p1.toString() + p2.toString();
	}

	/**
	 * Assumes the passed edge has been written in projected coordinates.
	 * 
	 * Reprojects it by intersecting this edge with the edges running from the
	 * passed end points parallel to the view axis.
	 * 
	 * @param edge
	 * @param viewVector
	 */
	public Edge restoreEdge(Edge edge, Vector3f viewVector) {
		// Each branch builds, from a projected end point, a helper edge along the view axis
		// reaching one unit past this edge's largest coordinate on that axis, then intersects it
		// with this edge, allowing end points. A missed intersection yields null, and the Edge
		// constructor then throws EdgeValidationException. The view vector must match exactly,
		// since Vector3f.equals compares floats without tolerance.
		if (viewVector.equals(new Vector3f(0.0f, 0.0f,
				-1.0f))) {
			float maxZ = (p1.z > p2.z ? p1.z : p2.z);

			Edge intersectionP1 = new Edge(edge.p1, new Point(edge.p1.x,
					edge.p1.y, maxZ + 1));

			Edge intersectionP2 = new Edge(edge.p2, new Point(edge.p2.x,
					edge.p2.y, maxZ + 1));

			return new Edge(intersectMightContainEndPoint(intersectionP1),
					intersectMightContainEndPoint(intersectionP2), edge.color);
		}

		else if (viewVector.equals(new Vector3f(0.0f,
				-1.0f, 0.0f))) {
			float maxY = (p1.y > p2.y ? p1.y : p2.y);

			Edge intersectionP1 = new Edge(edge.p1, new Point(edge.p1.x,
					maxY + 1, edge.p1.z));

			Edge intersectionP2 = new Edge(edge.p2, new Point(edge.p2.x,
					maxY + 1, edge.p2.z));

			return new Edge(intersectMightContainEndPoint(intersectionP1),
					intersectMightContainEndPoint(intersectionP2), edge.color);
		}

		else if (viewVector.equals(new Vector3f(1.0f, 0.0f, 0.0f))) {
			float maxX = (p1.x > p2.x ? p1.x : p2.x);

			Edge intersectionP1 = new Edge(edge.p1, new Point(maxX + 1,
					edge.p1.y, edge.p1.z));

			Edge intersectionP2 = new Edge(edge.p2, new Point(maxX + 1,
					edge.p2.y, edge.p2.z));

			return new Edge(intersectMightContainEndPoint(intersectionP1),
					intersectMightContainEndPoint(intersectionP2), edge.color);
		}

		// Any other view vector ends here, including a scaled one such as (0,0,-2).
		throw new RuntimeException("Edge cannot be re projected for view vector: "+viewVector);
	}

	public boolean contains(Point point) {
		// A point lies on the segment when the two distances through it add up to the segment's
		// length; for (0,0,0)-(2,0,0), (1,0,0) gives 1+1-2=0 and passes, while (1,1,0) gives about
		// 0.83 and fails.
		if (Math.abs(p1.distance(point) + point.distance(p2) - p1.distance(p2)) < GlobalConstants.TOLERANCE)
			return true;
		else
			return false;
	}

	/**
	 * Projects an edge to the coordinate plane defined by the passed viewVector
	 * 
	 * viewVector is always axis parallel
	 * 
	 * @param viewVector
	 * @throws EdgeValidationException
	 */
	public Edge projectToCoordinatePlane(Vector3f viewVector) throws EdgeValidationException {
		// Zeroes the coordinate along the view axis and keeps this color; an edge parallel to that
		// axis collapses to one point, and the constructor throws EdgeValidationException.
		if (viewVector.equals(new Vector3f(0.0f, 0.0f,
				-1.0f)))
			return new Edge(new Point(p1.x, p1.y, 0f), new Point(p2.x,
					p2.y, 0f), this.color);
		else if (viewVector.equals(new Vector3f(0.0f,
				-1.0f, 0.0f)))
			return new Edge(new Point(p1.x, 0f,
					p1.z), new Point(p2.x, 0f, p2.z), this.color);
		else if (viewVector.equals(new Vector3f(1.0f,
				0.0f, 0.0f)))
			return new Edge(new Point(0f, p1.y,
					p1.z), new Point(0f, p2.y, p2.z), this.color);

		throw new RuntimeException("Edge cannot be projected for view vector: "+viewVector);
	}

	/**
	 * Check if this edge intersects edge
	 * 
	 * @param edge
	 * @return Point of intersection or null if edges don't intersect or their
	 *         intersection contains an edge end point
	 */
	public Point intersect(Edge edge) {
		Point a0 = intersectMightContainEndPoint(edge);

		// Touching at any end point of either edge, within TOLERANCE, counts as no intersection
		// here.
		if (a0!=null && !a0.equalsWithTolerance(this.getP1()) && !a0.equalsWithTolerance(this.getP2()) &&
				!a0.equalsWithTolerance(edge.getP1()) && !a0.equalsWithTolerance(edge.getP2()))
			return new Point(a0.getX(), a0.getY(), a0.getZ());
		
		return null;
	}

	/**
	 * Intersection point of this edge and the passed edge, which may be an end
	 * point of either edge, or null if they don't intersect.
	 * 
	 * @param edge
	 */
	private Point intersectMightContainEndPoint(Edge edge) {
		// Solves a1 + tA(a2-a1) = b1 + tB(b2-b1) with cross products: with u=a2-a1, v=b2-b1 and
		// w=a1-b1, tA = (v cross w) dot (u cross v) / d and tB = (u cross w) dot (u cross v) / d.
		Vector3f a1 = this.getP1().toVector3f();
		Vector3f a2 = this.getP2().toVector3f();
		Vector3f b1 = edge.getP1().toVector3f();
		Vector3f b2 = edge.getP2().toVector3f();
		Vector3f b2_B1 = new Vector3f(b2);
		b2_B1.sub(b1);
		Vector3f a1_B1 = new Vector3f(a1);
		a1_B1.sub(b1);
		Vector3f a2_A1 = new Vector3f(a2);
		a2_A1.sub(a1);
		Vector3f xB2_B1__A1_B1 = new Vector3f();
		xB2_B1__A1_B1.cross(b2_B1, a1_B1);
		Vector3f xA2_A1__B2_B1 = new Vector3f();
		xA2_A1__B2_B1.cross(a2_A1, b2_B1);
		Vector3f xA2_A1__A1_B1 = new Vector3f();
		xA2_A1__A1_B1.cross(a2_A1, a1_B1);
		float nA = xB2_B1__A1_B1.dot(xA2_A1__B2_B1);
		float nB = xA2_A1__A1_B1.dot(xA2_A1__B2_B1);
		float d = xA2_A1__B2_B1.dot(xA2_A1__B2_B1);
		// d is the squared length of u cross v, which is near zero when the lines are parallel or
		// an edge has no length.
		if (Math.abs(d) < GlobalConstants.TOLERANCE) {
			// segments are parallel or degenerate
			return null;
		}
		// check for intersection off the unit interval
		if ((nA / d) < 0 || (nA / d) > 1 || (nB / d) < 0 || (nB / d) > 1) {
			return null;
		}
		// recreate intersection point
		Vector3f a0 = new Vector3f();
		// For (0,0,0)-(2,0,0) against (1,-1,0)-(1,1,0), d=16 and nA=nB=8, so both parameters are
		// 0.5 and both points come out as (1,0,0).
		a0.scaleAdd(nA / d, a2_A1, a1);
		Vector3f b0 = new Vector3f();
		b0.scaleAdd(nB / d, b2_B1, b1);
		// Skew lines give two different points here, so the pair is rejected.
		if (!a0.epsilonEquals(b0, GlobalConstants.TOLERANCE))
			return null;
		return new Point(a0.getX(), a0.getY(), a0.getZ());
	}

	/**
	 * Test if a certain edge is parallel and adjaced (shares an end point and lies on the same line).
	 * @param e
	 */
	public boolean isAdjacedParallelEdge(Edge e) {
		if (!this.hasCommonEndPoint(e))
			return false;
		
		// Both of e's end points must lie on the line through this edge; together with the shared
		// end point this makes the edges collinear.
		if (this.lineDistance(e.getP1())<GlobalConstants.TOLERANCE && this.lineDistance(e.getP2())<GlobalConstants.TOLERANCE)
			return true;
		else return false;
	}

	public boolean hasCommonLineSegment(Edge e) {
		if (getCommonLineSegment(e)!=null)
			return true;
		else return false;
	}
	
	/**
	 * Works only when both of e's end points lie on the line through this edge, and returns null
	 * otherwise. An end point lies on the other edge when the distance sum exceeds that edge's
	 * length by less than TOLERANCE. The first two blocks handle partial overlaps, the third
	 * handles e lying inside this edge, and the last handles this edge lying inside e.
	 */
	public Edge getCommonLineSegment(Edge e) {
		if (this.lineDistance(e.getP1())<GlobalConstants.TOLERANCE && this.lineDistance(e.getP2())<GlobalConstants.TOLERANCE){
				float distThisP1_EP1 = p1.distance(e.p1);
				float distThisP2_EP1 = p2.distance(e.p1);
				float distThisP1_EP2 = p1.distance(e.p2);
				float distThisP2_EP2 = p2.distance(e.p2);
				
				float distThisP1_ThisP2 = p1.distance(p2);
				float distEP1_EP2 = e.p1.distance(e.p2);
				
				// For this edge (0,0,0)-(4,0,0) and e=(2,0,0)-(6,0,0), e.p1 is on this edge and p2
				// is on e, so (4,0,0)-(2,0,0) is returned.
				if ((distThisP1_EP1 + distThisP2_EP1) - distThisP1_ThisP2 < GlobalConstants.TOLERANCE){
					
					if ((distThisP1_EP1 + distThisP1_EP2) - distEP1_EP2 < GlobalConstants.TOLERANCE)
					if (!p1.equalsWithTolerance(e.p1))
						return new Edge(p1, e.p1);
					
					if ((distThisP2_EP1 + distThisP2_EP2) - distEP1_EP2 < GlobalConstants.TOLERANCE)	
					if (!p2.equalsWithTolerance(e.p1))
						return new Edge(p2, e.p1);
				}
				if ((distThisP1_EP2 + distThisP2_EP2) - distThisP1_ThisP2 < GlobalConstants.TOLERANCE){
				
					if ((distThisP1_EP1 + distThisP1_EP2) - distEP1_EP2 < GlobalConstants.TOLERANCE)	
					if (!p1.equalsWithTolerance(e.p2))
						return new Edge(p1, e.p2);
					
					if ((distThisP2_EP1 + distThisP2_EP2) - distEP1_EP2 < GlobalConstants.TOLERANCE)	
					if (!p2.equalsWithTolerance(e.p2))
						return new Edge(p2, e.p2);
				}
				if ((distThisP1_EP1 + distThisP2_EP1) - distThisP1_ThisP2 < GlobalConstants.TOLERANCE &&
						(distThisP1_EP2 + distThisP2_EP2) - distThisP1_ThisP2 < GlobalConstants.TOLERANCE)
					return new Edge(e.p1, e.p2);
				
				// Different signs mean e's end points are nearer to opposite ends of this edge.
				// Edges meeting only in a shared end point, such as (0,0,0)-(4,0,0) and
				// (4,0,0)-(6,0,0), reach here with equal signs and get null.
				if (Math.signum(distThisP1_EP1-distThisP2_EP1) != Math.signum(distThisP1_EP2-distThisP2_EP2))
					return new Edge(p1, p2);
			}		
		return null;	
	}	

	/**
	 * Returns the pieces of this edge left after cutting it at otherEdge's end points when the two
	 * are collinear, or at their crossing point otherwise, each in this edge's color. Zero-length
	 * pieces are skipped, and when nothing cuts the edge the set holds a copy of it.
	 */
	public Set<Edge> cutByEdge(Edge otherEdge) {
		Set<Edge> subSegments = new HashSet<Edge>();
		
		if (this.lineDistance(otherEdge.getP1())<GlobalConstants.TOLERANCE && this.lineDistance(otherEdge.getP2())<GlobalConstants.TOLERANCE){
				float distThisP1_EP1 = p1.distance(otherEdge.p1);
				float distThisP2_EP1 = p2.distance(otherEdge.p1);
				
				float distThisP1_EP2 = p1.distance(otherEdge.p2);
				float distThisP2_EP2 = p2.distance(otherEdge.p2);
				
				float distThisP1_ThisP2 = p1.distance(p2);
				
				if ((distThisP1_EP1 + distThisP2_EP1) - distThisP1_ThisP2 < GlobalConstants.TOLERANCE){
					
					if ((distThisP1_EP2 + distThisP2_EP2) - distThisP1_ThisP2 < GlobalConstants.TOLERANCE){
							// Orders the two cut points by distance from p1 so the pieces run p1,
							// nearer, farther, p2; on the x axis, 0-6 cut by 4-2 gives 0-2, 2-4
							// and 4-6.
							if (distThisP1_EP1<distThisP1_EP2){
							if (!p1.equalsWithTolerance(otherEdge.p1))
									subSegments.add(new Edge(p1, otherEdge.p1, color));
					
							if (!otherEdge.p1.equalsWithTolerance(otherEdge.p2))
								subSegments.add(new Edge(otherEdge.p1, otherEdge.p2, color));

							if (!otherEdge.p2.equalsWithTolerance(p2))
								subSegments.add(new Edge(otherEdge.p2, p2, color));
						}
						else{
							if (!p1.equalsWithTolerance(otherEdge.p2))
								subSegments.add(new Edge(p1, otherEdge.p2, color));
					
							if (!otherEdge.p2.equalsWithTolerance(otherEdge.p1))
								subSegments.add(new Edge(otherEdge.p2, otherEdge.p1, color));

							if (!otherEdge.p1.equalsWithTolerance(p2))
								subSegments.add(new Edge(otherEdge.p1, p2, color));
						}
					}
					else{
						if (!p1.equalsWithTolerance(otherEdge.p1))
							subSegments.add(new Edge(p1, otherEdge.p1, color));
						
						if (!otherEdge.p1.equalsWithTolerance(p2))
							subSegments.add(new Edge(otherEdge.p1, p2, color));
					}
				}
				else if ((distThisP1_EP2 + distThisP2_EP2) - distThisP1_ThisP2 < GlobalConstants.TOLERANCE){
					if (!p1.equalsWithTolerance(otherEdge.p2))
						subSegments.add(new Edge(p1, otherEdge.p2, color));
					
					if (!otherEdge.p2.equalsWithTolerance(p2))
						subSegments.add(new Edge(otherEdge.p2, p2, color));
				}
				else 
					subSegments.add(new Edge(p1, p2, color));
		}
		else{
			// intersect ignores crossings at end points, so an edge that only touches otherEdge
			// stays whole.
			Point intersection = intersect(otherEdge);
			if (intersection!=null){
				if (!p1.equalsWithTolerance(intersection))
					subSegments.add(new Edge(p1, intersection, color));
			
				if (!intersection.equalsWithTolerance(p2))
					subSegments.add(new Edge(intersection, p2, color));
			}
			else subSegments.add(new Edge(p1, p2, color));
		}		
	
		return subSegments;
	}
	
	/**
	 * Calculates and returns the distance of a point to the line through this edge.
	 * 
	 * @param point the point to calculate the distance
	 * @return the distance of the point to the line through this edge
	 */
	public double lineDistance(Point point){
		Vector3f a1 = this.getP1().toVector3f();
		Vector3f a2 = this.getP2().toVector3f();
		Vector3f b1 = point.toVector3f();
		Vector3f b1_A1 = new Vector3f(b1);
		b1_A1.sub(a1);
		Vector3f b1_A2 = new Vector3f(b1);
		b1_A2.sub(a2);
		Vector3f a2_A1 = new Vector3f(a2);
		a2_A1.sub(a1);
		Vector3f xB1_A1__B1_A2 = new Vector3f();
		xB1_A1__B1_A2.cross(b1_A1, b1_A2);
		// The cross product's length is twice the area of the triangle the point forms with the
		// end points, and dividing by the base gives its height; for (0,0,0)-(2,0,0) and point
		// (1,1,0) this is 2/2 = 1.
		return xB1_A1__B1_A2.length() / a2_A1.length();
	}
	
	/**
	 * Any of the four end point pairings within TOLERANCE counts.
	 */
	private boolean hasCommonEndPoint(Edge e) {
		if (e.getP1().equalsWithTolerance(this.getP1()) || e.getP1().equalsWithTolerance(this.getP2()) ||
				e.getP2().equalsWithTolerance(this.getP1()) || e.getP2().equalsWithTolerance(this.getP2()))
			return true;
		else return false;
	}	

}
