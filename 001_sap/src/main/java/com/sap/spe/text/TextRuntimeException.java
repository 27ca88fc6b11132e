package com.sap.spe.text;

/**
 * Unchecked exception of the text engine, wrapping the cause of a failed text lookup.
 */
public class TextRuntimeException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public TextRuntimeException(Throwable cause) {
		super(cause);
	}
}
