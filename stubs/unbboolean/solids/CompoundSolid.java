/*
 * Stand-in for the CSG library unbboolean, which no registry serves: only the members that the
 * program calls. The boolean work is handed to JCSG (eu.mihosoft.vrl.jcsg).
 */
package unbboolean.solids;

import eu.mihosoft.jcsg.CSG;

import unbboolean.gui.solidpanels.InvalidBooleanOperationException;

/**
 * The result of a boolean operation on two solids: 1 union, 2 intersection, 3 difference (first
 * less second).
 */
public class CompoundSolid extends CSGSolid {
	public static final int UNION = 1;
	public static final int INTERSECTION = 2;
	public static final int DIFFERENCE = 3;

	public CompoundSolid(String name, int operation, CSGSolid first, CSGSolid second)
			throws InvalidBooleanOperationException {
		if (first == null || second == null) {
			throw new InvalidBooleanOperationException(name + ": an operand is missing");
		}
		CSG a = first.toCSG();
		CSG b = second.toCSG();
		CSG result;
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
		setMesh(result.getPolygons());
	}
}
