/*
 * Holds, as interface String constants, the field and parameter names of a pricing document
 * structure. Most constants hold their own identifier but several do not, so callers must use the
 * constant rather than retype its name.
 */
package com.sap.spe.document.rfc.structure;

public interface PRICING_DOCUMENT
{
	public static final String DOCUMENT_ID = "DOCUMENT_ID"; //$NON-NLS-1$
	public static final String DOCUMENT_ID_EXT = "DOCUMENT_ID_EXT"; //$NON-NLS-1$
	/**
	 * PROCEDURE and USAGE map to the shortened literals PROCEDUR and USAG, so a lookup built from
	 * the constant name would miss these fields.
	 */
	public static final String PROCEDURE = "PROCEDUR"; //$NON-NLS-1$
	public static final String USAGE = "USAG"; //$NON-NLS-1$
	public static final String ONLY_SPEC_USAGE = "ONLY_SPEC_USAGE"; //$NON-NLS-1$
	public static final String APPLICATION = "APPLICATION"; //$NON-NLS-1$
	public static final String AUTHORITY_DISPLAY = "AUTHORITY_DISPLAY"; //$NON-NLS-1$
	public static final String AUTHORITY_EDIT = "AUTHORITY_EDIT"; //$NON-NLS-1$
	public static final String DOCUMENT_CURRENCY_UNIT = "DOCUMENT_CURRENCY_UNIT"; //$NON-NLS-1$
	public static final String LOCAL_CURRENCY_UNIT = "LOCAL_CURRENCY_UNIT"; //$NON-NLS-1$

	public static final String BUSINESS_OBJECT_TYPE = "BUSINESS_OBJECT_TYPE"; //$NON-NLS-1$

	public static final String EXPIRING_CHECK_DATE = "EXPIRING_CHECK_DATE"; //$NON-NLS-1$
	public static final String EDIT_MODE = "EDIT_MODE"; //$NON-NLS-1$
	public static final String PARTIAL_PROCESSING = "PARTIAL_PROCESSING"; //$NON-NLS-1$
	public static final String KEEP_ZERO_PRICES = "KEEP_ZERO_PRICES"; //$NON-NLS-1$
	public static final String GROUP_CONDITION_PROCESSING = "GROUP_CONDITION_PROCESSING"; //$NON-NLS-1$
	public static final String PERFORM_TRACE = "PERFORM_TRACE"; //$NON-NLS-1$
	public static final String SIMULATION = "SIMULATION"; //$NON-NLS-1$
	public static final String RETURN_DOC_INDICATOR = "RETURN_DOC_INDICATOR"; //$NON-NLS-1$
	public static final String FIELD_VARCOND = "FIELD_VARCOND"; //$NON-NLS-1$
	public static final String ATTRIBUTES = "ATTRIBUTES"; //$NON-NLS-1$
	public static final String FIELDNAME = "FIELDNAME"; //$NON-NLS-1$
	public static final String TIMESTAMP = "TIMESTAMP"; //$NON-NLS-1$
	public static final String VALUES = "VALUES"; //$NON-NLS-1$
	
	/**
	 * These two values carry an IV_ prefix and different wording from their constant names; for
	 * example, LAZY_ITEM_LOAD holds IV_DELAY_ITEM_LOAD.
	 */
	public static final String LAZY_ITEM_LOAD = "IV_DELAY_ITEM_LOAD"; //$NON-NLS-1$
	public static final String PERFORM_CALC_TRACE = "IV_PERFORM_CALC_TRACE";
}
