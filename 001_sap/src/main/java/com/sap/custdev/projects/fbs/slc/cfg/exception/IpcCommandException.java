package com.sap.custdev.projects.fbs.slc.cfg.exception;

import com.sap.vmc.internationalization.ResourceException;
import com.sap.vmc.internationalization.ResourceManagerFactory;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Locale;

/**
 * Signals that a command of the configuration session could not be executed. The message is
 * either given as text or as a message class and number whose text is read from the message
 * resources and filled with the arguments.
 */
public class IpcCommandException extends Exception {

	private static final long serialVersionUID = 1L;

	public IpcCommandException() {
		super();
	}

	public IpcCommandException(String message) {
		super(message);
	}

	public IpcCommandException(Throwable cause) {
		super(cause);
	}

	public IpcCommandException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * @param message
	 *            the text, with placeholders {0}, {1}, ... for the arguments
	 * @param logables
	 *            the arguments filled into the text
	 */
	public IpcCommandException(String message, Object[] logables) {
		super(format(message, logables));
	}

	/**
	 * @param messageClass
	 *            the message class of the message resources
	 * @param messageNumber
	 *            the number of the message in its class
	 * @param args
	 *            the arguments filled into the message
	 */
	public IpcCommandException(String messageClass, String messageNumber, Object[] args) {
		super(resolve(messageClass, messageNumber, args));
	}

	public IpcCommandException(String messageClass, String messageNumber, Object[] args, Throwable cause) {
		super(resolve(messageClass, messageNumber, args), cause);
	}

	private static String format(String message, Object[] logables) {
		if (message == null || logables == null || logables.length == 0) {
			return message;
		}
		try {
			return MessageFormat.format(message, logables);
		} catch (IllegalArgumentException e) {
			return message + " " + Arrays.toString(logables);
		}
	}

	/**
	 * Reads the text of the message from the message resources; if it cannot be read, the message
	 * class, number and arguments make up the text.
	 */
	private static String resolve(String messageClass, String messageNumber, Object[] args) {
		Object[] arguments = args == null ? new Object[0] : args;
		try {
			return ResourceManagerFactory.createFactory().getMessageResourceManager(messageClass)
					.getMessageResource(Locale.getDefault()).getMessage(Integer.parseInt(messageNumber.trim()), arguments);
		} catch (ResourceException e) {
			return messageClass + " " + messageNumber + " " + Arrays.toString(arguments);
		} catch (RuntimeException e) {
			return messageClass + " " + messageNumber + " " + Arrays.toString(arguments);
		}
	}

}
