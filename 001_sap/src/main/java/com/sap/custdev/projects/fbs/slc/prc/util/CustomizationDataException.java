package com.sap.custdev.projects.fbs.slc.prc.util;

import com.sap.vmc.localization.ResourceManager;

/**
 * Thrown when the customization of the pricing condition cache cannot be read.
 */
public class CustomizationDataException extends PricingException {

	private static final long serialVersionUID = 1L;

	public CustomizationDataException(String message, Throwable cause) {
		super(message, cause);
	}

	public CustomizationDataException(ResourceManager resources, String key, Object... args) {
		super(resources, key, args);
	}
}
