package com.sap.custdev.projects.fbs.slc.prc.util;

import com.sap.vmc.localization.ResourceManager;

/**
 * Thrown when a mandatory input parameter of the pricing condition cache is missing.
 */
public class MissingMandatoryInputException extends PricingException {

	private static final long serialVersionUID = 1L;

	public MissingMandatoryInputException(String message, Throwable cause) {
		super(message, cause);
	}

	public MissingMandatoryInputException(ResourceManager resources, String key, Object... args) {
		super(resources, key, args);
	}
}
