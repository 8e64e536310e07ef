package com.midadex.repository.importer;

/**
 * Exception thrown by the {@link ConfigRepositoryImporter} class when {@link ConfigRepositoryImporter#submit()} fails.
 */
public class ImporterException extends Exception {

	/**
	 * Serializable UID
	 */
	private static final long serialVersionUID = -4988552487053971179L;

	/**
	 * HTTP status code associated with this exception
	 */
	private final int mStatusCode;

	/**
	 * Creates an exception with given HTTP status code
	 * 
	 * @param statusCode  the HTTP status code
	 */
	public ImporterException(int statusCode) {
		super();
		mStatusCode = statusCode;
	}

	/**
	 * Creates an exception with given HTTP status code and specified message
	 * 
	 * @param statusCode  the HTTP status code
	 * @param message     the exception message associate with the exception
	 */
	public ImporterException(int statusCode, String message) {
		// The message can be null when the import response has no "status.message".
		super(message);
		mStatusCode = statusCode;
	}

	/**
	 * Creates an exception with given HTTP status code and specified cause
	 * 
	 * @param statusCode 	the HTTP status code
	 * @param cause      	specified cause for exception
	 */
	public ImporterException(int statusCode, Throwable cause) {
		super(cause);
		mStatusCode = statusCode;
	}

	/**
	 * Creates an exception with given HTTP status code, specified message and specified cause
	 * 
	 * @param statusCode 	the HTTP status code
	 * @param message     	the message associated with the exception
	 * @param cause      	specified cause for exception
	 */
	public ImporterException(int statusCode, String message, Throwable cause) {
		super(message, cause);
		mStatusCode = statusCode;
	}

	/**
	 * Returns the HTTP status code associated with this exception
	 * 
	 * @return status code associated with this exception
	 */
	public int getStatusCode() {
		// From submit, this is 404 or 401 from the site check, or any other non-200 status there,
		// or any non-2xx status from the import POST.
		return mStatusCode;
	}

}
