package com.sap.spe.base.util.jco;

/**
 * Field names of the profile structure that every handler exports.
 */
public interface PROFILE
{
	public static final String MESSAGES = "MESSAGES"; //$NON-NLS-1$
	public static final String RUNTIME = "RUNTIME"; //$NON-NLS-1$
}
