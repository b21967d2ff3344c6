/*
 * Unchecked exception with empty, message-only and cause-only constructors; callers may throw it
 * without declaring it in their signatures.
 */
package org.lordaro;

/**
 * unchecked exception thrown across the framework
 */
public class ApplicationException extends RuntimeException {

	private static final long serialVersionUID = 2412915243398147741L;

	public ApplicationException() {
		super();
	}

	public ApplicationException(String message) {
		super(message);
	}

	public ApplicationException(Throwable cause) {
		super(cause);
	}

}
