/*
 * Unchecked exception with only the implicit no-argument constructor, so no message.
 */
package at.ac.zenvinix.math.polytope.util.Exceptions;

public class NotImplementedException extends RuntimeException {
	private static final long serialVersionUID = 1L;
}
