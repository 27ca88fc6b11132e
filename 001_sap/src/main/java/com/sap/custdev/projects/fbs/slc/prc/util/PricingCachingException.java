/*
 * Adds no behaviour to PricingException: both constructors pass straight through, so a trailing
 * Throwable among the keyed arguments becomes the cause.
 */
package com.sap.custdev.projects.fbs.slc.prc.util;

import com.sap.vmc.localization.ResourceManager;

/**
 * Thrown when condition records cannot be cached or converted.
 */
public class PricingCachingException extends PricingException {

	private static final long serialVersionUID = 1L;

	public PricingCachingException(String message, Throwable cause) {
		super(message, cause);
	}

	public PricingCachingException(ResourceManager resources, String key, Object... args) {
		super(resources, key, args);
	}
}
