package com.sap.vmc.service.core;

/**
 * Manageable.
 *	Marker interface to be implemented by all Manageable Services.
 */
public interface Manageable {
	
}
