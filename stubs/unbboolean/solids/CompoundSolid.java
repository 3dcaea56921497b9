/*
 * Stand-in for the CSG library unbboolean, which no registry serves: only the members that the
 * program calls. The boolean work is handed to JCSG (eu.mihosoft.vrl.jcsg).
 */
package unbboolean.solids;

import eu.mihosoft.jcsg.CSG;

import java.lang.reflect.Field;

import unbboolean.gui.solidpanels.InvalidBooleanOperationException;

/**
 * The result of a boolean operation on two solids: 1 union, 2 intersection, 3 difference (first
 * less second).
 */
public class CompoundSolid extends CSGSolid {
	public static final int UNION = 1;
	public static final int INTERSECTION = 2;
	public static final int DIFFERENCE = 3;

	static {
		// JCSG's plane tolerance, 1e-8 in its package-private class Plane, is far finer than the
		// float coordinates it is given, and its BSP tree then recurses without end
		try {
			Field epsilon = Class.forName("eu.mihosoft.jcsg.Plane").getField("EPSILON");
			epsilon.setAccessible(true);
			epsilon.setDouble(null, 1e-5);
		} catch (ReflectiveOperationException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	public CompoundSolid(String name, int operation, CSGSolid first, CSGSolid second)
			throws InvalidBooleanOperationException {
		if (first == null || second == null) {
			throw new InvalidBooleanOperationException(name + ": an operand is missing");
		}
		CSG a = first.toCSG();
		CSG b = second.toCSG();
		CSG result;
		try {
			switch (operation) {
				case UNION:
					result = a.union(b);
					break;
				case INTERSECTION:
					result = a.intersect(b);
					break;
				case DIFFERENCE:
					result = a.difference(b);
					break;
				default:
					throw new InvalidBooleanOperationException(name + ": unknown operation " + operation);
			}
		} catch (StackOverflowError e) {
			// JCSG's BSP tree recurses without end on some nearly flat polygons
			throw new InvalidBooleanOperationException(name + ": JCSG could not split the solids");
		}
		setMesh(result.getPolygons());
	}
}
