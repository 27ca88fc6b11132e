package com.sap.spc.document.impl;

import com.sap.sxe.sys.language;

/**
 * Reads the descriptions of variant conditions.
 */
public interface VariantConditionDescriptionReaderService {

	/**
	 * Returns the description of each variant condition key in the language, at the index of the
	 * key; a key without description gets an empty string.
	 */
	String[] getVariantConditionDescriptions(String[] variantConditions, language lang);
}
