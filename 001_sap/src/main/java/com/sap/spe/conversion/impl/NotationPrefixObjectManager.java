package com.sap.spe.conversion.impl;

/**
 * Gives the prefixes that mark the notation of an exchange rate in its external form: none for
 * the direct notation, a slash for the indirect one.
 */
public class NotationPrefixObjectManager {

	private static final String DIRECT_NOTATION_PREFIX = "";

	private static final String INDIRECT_NOTATION_PREFIX = "/";

	public String getDirectNotationPrefix() {
		return DIRECT_NOTATION_PREFIX;
	}

	public String getIndirectNotationPrefix() {
		return INDIRECT_NOTATION_PREFIX;
	}
}
