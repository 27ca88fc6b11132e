/*
 * An IllegalArgumentException that carries a message class, a message number and arguments in a
 * BaseExceptionInfo. Message text, localized text and the nested cause are all delegated to that
 * helper. getMessageObject, getNamedArguments and getNumberedArguments return null.
 */
package com.sap.spe.base.exception;

import com.sap.vmc.exception.BaseExceptionInfo;
import com.sap.vmc.exception.IBaseException;
import com.sap.vmc.internationalization.ExceptionMessage;

import java.util.Locale;
import java.util.Map;

public class PRCIllegalArgumentException extends IllegalArgumentException implements IBaseException {

	private BaseExceptionInfo info;
	
	public PRCIllegalArgumentException(String messageClass, int messageNumber, 
			Object[] args, Throwable rootCause) {
		// No message is passed to the superclass because getMessage and getLocalizedMessage are
		// answered by info.
		super();
		// The exception passes itself to the helper along with the root cause it wraps.
		info = new BaseExceptionInfo(messageClass, messageNumber, args, this, rootCause);
	}
	
	public Throwable getNestedException() {
		return info.getNestedException();
	}
	/* (non-Javadoc)
	 * @see com.sap.vmc.exception.IBaseException#getMessageObject()
	 */
	public ExceptionMessage getMessageObject() {
		return null;
	}

	/* (non-Javadoc)
	 * @see com.sap.vmc.exception.IBaseException#getNamedArguments()
	 */
	public Map getNamedArguments() {
		return null;
	}

	/* (non-Javadoc)
	 * @see com.sap.vmc.exception.IBaseException#getNestedMessage()
	 */
	public String getNestedMessage() {
		return info.getNestedMessage();
	}


	/* (non-Javadoc)
	 * @see com.sap.vmc.exception.IBaseException#getMessage()
	 */
	public String getMessage() {
		return info.getMessage();
	}

	/* (non-Javadoc)
	 * @see com.sap.vmc.exception.IBaseException#getMessageClass()
	 */
	public String getMessageClass() {
		return info.getMessageClass();
	}

	/* (non-Javadoc)
	 * @see com.sap.vmc.exception.IBaseException#getMessageNr()
	 */
	public int getMessageNr() {
		return info.getMessageNr();
	}

	/* (non-Javadoc)
	 * @see com.sap.vmc.exception.IBaseException#getNumberedArguments()
	 */
	public Object[] getNumberedArguments() {
		return null;
	}

	public String getLocalizedMessage() {
		return info.getLocalizedMessage();
	}

	public String getLocalizedMessage(Locale l) {
		return info.getLocalizedMessage(l);
	}

	public String getNestedLocalizedMessage() {
		return info.getNestedLocalizedMessage();
	}

	public String getNestedLocalizedMessage(Locale l) {
		return info.getNestedLocalizedMessage(l);
	}	
	
	public Throwable getCause() {
		// Makes standard exception chaining report the rootCause given to the constructor.
		return getNestedException();
	}
}
