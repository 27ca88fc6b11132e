package com.sap.custdev.projects.fbs.slc.util;

/**
 * Who sets characteristic values: the user, an external system (the values are then read-only)
 * or the defaulting.
 */
public enum CsticValueAuthor {

	/** values entered by the user */
	USER_AUTHOR,

	/** values handed in by an external system; they cannot be changed by the user */
	EXTERNAL_SYSTEM_AUTHOR,

	/** default values */
	DEFAULT_AUTHOR
}
