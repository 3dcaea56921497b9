package at.ac.zenvinix.math.polytope;

import at.ac.zenvinix.math.polytope.util.GlobalConstants;

import java.util.Random;

import javax.vecmath.Point3f;
import javax.vecmath.Vector3f;

/**
 * A point of a polyhedron. equals and hashCode are the exact ones of Tuple3f, so Edge and the
 * HashMaps of Polyhedron compare coordinates exactly; equalsWithTolerance allows float noise.
 */
public class Point extends Point3f {
	private static final long serialVersionUID = 1L;

	public Point(float x, float y, float z) {
		super(x, y, z);
	}

	/**
	 * @return true if no coordinate differs by more than {@link GlobalConstants#TOLERANCE}
	 */
	public boolean equalsWithTolerance(Point point) {
		return epsilonEquals(point, GlobalConstants.TOLERANCE);
	}

	public Vector3f toVector3f() {
		return new Vector3f(this);
	}

	@Override
	public Point clone() {
		return (Point) super.clone();
	}

	/**
	 * @return true if every coordinate is one of the grid values 0 … gridPointCount - 1
	 */
	public boolean isGridPoint(int gridPointCount) {
		return isGridValue(x, gridPointCount) && isGridValue(y, gridPointCount)
				&& isGridValue(z, gridPointCount);
	}

	private static boolean isGridValue(float value, int gridPointCount) {
		int rounded = Math.round(value);
		return Math.abs(value - rounded) < GlobalConstants.TOLERANCE && rounded >= 0
				&& rounded < gridPointCount;
	}

	/**
	 * Returns a new grid point, each coordinate moved at random by -1, 0 or +1 and kept within 0
	 * … max of its axis. This point stays as it is.
	 */
	public Point mutate(int maxX, int maxY, int maxZ, Random r) {
		return new Point(mutateValue(x, maxX, r), mutateValue(y, maxY, r), mutateValue(z, maxZ, r));
	}

	private static float mutateValue(float value, int max, Random r) {
		int moved = Math.round(value) + r.nextInt(3) - 1;
		return Math.max(0, Math.min(max, moved));
	}
}
