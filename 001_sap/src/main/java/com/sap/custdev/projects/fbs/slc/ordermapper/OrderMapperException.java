package com.sap.custdev.projects.fbs.slc.ordermapper;

import com.sap.vmc.localization.ResourceException;
import com.sap.vmc.localization.ResourceManager;

import java.util.Arrays;
import java.util.Locale;

/**
 * Thrown when a rich configuration XML cannot be mapped, e.g. because it carries no
 * configuration attributes. The message is one of the session layer's messages.
 */
public class OrderMapperException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * @param resources the messages, e.g. IIPCConstants.rs
	 * @param key the key of the message, e.g. "ROM101"
	 * @param args the arguments of the message
	 */
	public OrderMapperException(ResourceManager resources, String key, Object... args) {
		super(formatMessage(resources, key, args));
	}

	private static String formatMessage(ResourceManager resources, String key, Object[] args) {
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
}
