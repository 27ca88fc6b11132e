package com.sap.custdev.projects.fbs.slc.prc.util;

import com.sap.vmc.exception.BaseException;
import com.sap.vmc.localization.ResourceException;
import com.sap.vmc.localization.ResourceManager;

import java.util.Arrays;
import java.util.Locale;

/**
 * Error of the pricing condition cache. It carries either a message text or a message key of the
 * session layer's messages with its arguments; a Throwable given as the last argument is the
 * cause.
 */
public class PricingException extends BaseException {

	private static final long serialVersionUID = 1L;

	public PricingException(String message) {
		super(message);
	}

	public PricingException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * @param resources the messages, e.g. IIPCConstants.rs
	 * @param key the key of the message, e.g. "IP104"
	 * @param args the arguments of the message; a Throwable as the last one is the cause
	 */
	public PricingException(ResourceManager resources, String key, Object... args) {
		super(formatMessage(resources, key, messageArguments(args)), cause(args));
	}

	/**
	 * Returns the message text of the key in the default locale with the arguments filled in;
	 * the key and the arguments themselves if the text cannot be read.
	 */
	protected static String formatMessage(ResourceManager resources, String key, Object[] args) {
		if (resources != null) {
			try {
				return resources.getMessageResource(Locale.getDefault()).getMessage(key, args);
			} catch (ResourceException e) {
				// the key with its arguments is reported below
			} catch (RuntimeException e) {
				// a key the messages do not hold is reported below as well
			}
		}
		return args.length == 0 ? key : key + " " + Arrays.asList(args);
	}

	/**
	 * The arguments without a trailing Throwable.
	 */
	protected static Object[] messageArguments(Object[] args) {
		if (args == null) {
			return new Object[0];
		}
		if (cause(args) != null) {
			return Arrays.copyOf(args, args.length - 1);
		}
		return args;
	}

	/**
	 * The trailing Throwable of the arguments, or null.
	 */
	protected static Throwable cause(Object[] args) {
		if (args != null && args.length > 0 && args[args.length - 1] instanceof Throwable) {
			return (Throwable) args[args.length - 1];
		}
		return null;
	}
}
