package com.sap.spe.document.rfc;

import com.sap.spe.base.exception.PRCIllegalArgumentException;

/**
 * Thrown by the document handlers when a call names a document or item that does not exist or
 * gives an argument they cannot use.
 */
public class DocIllegalArgumentException extends PRCIllegalArgumentException {

	private static final long serialVersionUID = 1L;

	public DocIllegalArgumentException(String messageClass, int messageNumber, Object[] args, Throwable rootCause) {
		super(messageClass, messageNumber, args, rootCause);
	}
}
