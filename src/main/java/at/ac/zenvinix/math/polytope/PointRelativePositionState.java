/*
 * Lists the three possible positions of a point: inside, outside, or on an edge.
 */
package at.ac.zenvinix.math.polytope;

public enum PointRelativePositionState {
	INSIDE, OUTSIDE, ON_EDGE
}
