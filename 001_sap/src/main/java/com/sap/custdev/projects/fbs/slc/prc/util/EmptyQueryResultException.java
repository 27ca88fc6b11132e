package com.sap.custdev.projects.fbs.slc.prc.util;

import com.sap.vmc.localization.ResourceManager;

/**
 * Thrown when a query of the pricing condition cache finds no rows.
 */
public class EmptyQueryResultException extends PricingException {

	private static final long serialVersionUID = 1L;

	public EmptyQueryResultException(String message, Throwable cause) {
		super(message, cause);
	}

	public EmptyQueryResultException(ResourceManager resources, String key, Object... args) {
		super(resources, key, args);
	}
}
