package at.ac.zenvinix.math.polytope.util.Exceptions;

// ToDo: maybe better not a runtime xption goes here!
public class PolyhedronGenerationException extends RuntimeException {
	/**
	 * Unchecked, so generation code can throw it without declaring it.
	 */
	private static final long serialVersionUID = 1L;

	public PolyhedronGenerationException() {
		super();
	}

	public PolyhedronGenerationException(String message) {
		super(message);
	}

	/**
	 * The wrapped exception is kept as the cause for the stack trace.
	 */
	public PolyhedronGenerationException(Exception e) {
		super(e);
	}
}
