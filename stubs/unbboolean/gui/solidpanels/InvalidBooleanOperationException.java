/*
 * Stand-in for the CSG library unbboolean, which no registry serves: only the members that the
 * program calls. The boolean work is handed to JCSG (eu.mihosoft.vrl.jcsg).
 */
package unbboolean.gui.solidpanels;

/**
 * Thrown by CompoundSolid for an unknown operation code or a missing operand.
 */
public class InvalidBooleanOperationException extends Exception {
	private static final long serialVersionUID = 1L;

	public InvalidBooleanOperationException(String message) {
		super(message);
	}
}
