/*
 * Checked exception for invalid SIP messages and webservice replies. RxTx catches it for each
 * message, logs it and keeps reading from the connection.
 */
package com.wellaro.gtheca.exceptions;

public class GthecaException extends Exception {

	private static final long serialVersionUID = 1L;

	public GthecaException() {
		super();
	}

	public GthecaException(String message, Throwable cause) {
		super(message, cause);
	}

	public GthecaException(String message) {
		super(message);
	}

	public GthecaException(Throwable cause) {
		super(cause);
	}

	public GthecaException(String message, Throwable cause,
			boolean enableSuppression, boolean writableStackTrace) {
		super(message, cause, enableSuppression, writableStackTrace);
	}

}
