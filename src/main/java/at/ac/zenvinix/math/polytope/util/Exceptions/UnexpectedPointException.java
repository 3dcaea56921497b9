/*
 * Unchecked exception about a point, made either bare or with a message; it takes no cause.
 */
package at.ac.zenvinix.math.polytope.util.Exceptions;

// ToDo: maybe a better name?
public class UnexpectedPointException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public UnexpectedPointException() {
		super();
	}

	public UnexpectedPointException(String message) {
		super(message);
	}
}
