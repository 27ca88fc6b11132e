package com.sap.spc.document.impl;

import com.sap.sxe.sys.language;

/**
 * The reader used with the application's own database. That database keeps no texts for variant
 * conditions, so a variant condition is described by its key, as the characteristic value
 * surcharges describe theirs.
 */
public class APDVariantConditionDescriptionReaderService implements VariantConditionDescriptionReaderService {

	public String[] getVariantConditionDescriptions(String[] variantConditions, language lang) {
		String[] descriptions = new String[variantConditions == null ? 0 : variantConditions.length];
		for (int i = 0; i < descriptions.length; i++) {
			descriptions[i] = variantConditions[i] == null ? "" : variantConditions[i];
		}
		return descriptions;
	}
}
