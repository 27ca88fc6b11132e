package com.sap.spc.document.impl;

import com.sap.sxe.sys.language;

/**
 * Used where no source of variant condition descriptions is configured: every variant condition
 * has an empty description.
 */
public class NullVariantConditionDescriptionReaderService implements VariantConditionDescriptionReaderService {

	public String[] getVariantConditionDescriptions(String[] variantConditions, language lang) {
		String[] descriptions = new String[variantConditions == null ? 0 : variantConditions.length];
		for (int i = 0; i < descriptions.length; i++) {
			descriptions[i] = "";
		}
		return descriptions;
	}
}
