package at.ac.zenvinix.math.polytope.util.Exceptions;

// ToDo: maybe better not a runtime xption goes here!
public class FaceValidationException extends RuntimeException {
	/**
	 * Unchecked like the other validation exceptions; callers need not declare it.
	 */
	private static final long serialVersionUID = 1L;

	public FaceValidationException() {
		super();
	}

	public FaceValidationException(String message) {
		super(message);
	}

	/**
	 * The message is taken from the wrapped exception's toString().
	 */
	public FaceValidationException(Exception e) {
		super(e);
	}
}
