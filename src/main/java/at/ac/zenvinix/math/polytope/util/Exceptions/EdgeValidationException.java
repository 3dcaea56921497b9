package at.ac.zenvinix.math.polytope.util.Exceptions;

// ToDo: maybe better not a runtime xption goes here!
public class EdgeValidationException extends RuntimeException {
	/**
	 * Unchecked, so methods that throw it need no throws clause.
	 */
	private static final long serialVersionUID = 1L;

	public EdgeValidationException() {
		super();
	}

	public EdgeValidationException(String message) {
		super(message);
	}

	/**
	 * The wrapped exception becomes the cause, and its toString() becomes the message.
	 */
	public EdgeValidationException(Exception e) {
		super(e);
	}
}
