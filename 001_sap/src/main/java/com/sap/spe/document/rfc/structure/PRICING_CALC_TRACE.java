/*
 * Names the fields of a pricing calculation trace structure as String constants whose values match
 * their identifiers, so code can refer to a field by constant instead of by literal. Interface
 * fields are implicitly public, static and final, so the constants can be used through the
 * interface name or, by implementing it, unqualified. The trailing NON-NLS markers tell Eclipse's
 * externalization check that these literals are not translatable text.
 */
package com.sap.spe.document.rfc.structure;

public interface PRICING_CALC_TRACE
{
	//	Field names related to pricing trace
	public static final String STUNR = "STUNR"; //$NON-NLS-1$
	/**
	 * Changing a literal here changes the field name seen by every user of the constant, while
	 * renaming only the constant leaves the field name untouched.
	 */
	public static final String ZAEHK = "ZAEHK"; //$NON-NLS-1$

	public static final String FORMULA_NUMBER = "FORMULA_NUMBER"; //$NON-NLS-1$
	public static final String DESCRIPTION = "DESCRIPTION"; //$NON-NLS-1$
	/**
	 * Values come in OLD_/NEW_ pairs (base, condition, generic and scale values), so a field
	 * holding a value before and after a step follows this prefix convention.
	 */
	public static final String OLD_BASE_VALUE = "OLD_BASE_VALUE"; //$NON-NLS-1$
	public static final String NEW_BASE_VALUE = "NEW_BASE_VALUE"; //$NON-NLS-1$
	public static final String OLD_COND_VALUE = "OLD_COND_VALUE"; //$NON-NLS-1$
	public static final String NEW_COND_VALUE = "NEW_COND_VALUE"; //$NON-NLS-1$
	public static final String DOC_CURR = "DOC_CURR"; //$NON-NLS-1$
	public static final String GENERIC_DELTA = "GENERIC_DELTA"; //$NON-NLS-1$
	public static final String NAME = "NAME"; //$NON-NLS-1$
	public static final String OLD_VALUE = "OLD_VALUE"; //$NON-NLS-1$
	public static final String NEW_VALUE = "NEW_VALUE"; //$NON-NLS-1$
	/**
	 * REASON and DETAILS carry no prefix although they sit among the exclusion fields, so their
	 * names cannot be derived from the EXCL/EXCLUSION pattern.
	 */
	public static final String EXCLUSION_GROUP_NAME = "EXCLUSION_GROUP_NAME"; //$NON-NLS-1$
	public static final String EXCLUSION_TYPE = "EXCLUSION_TYPE"; //$NON-NLS-1$
	public static final String REASON = "REASON"; //$NON-NLS-1$
	public static final String DETAILS = "DETAILS"; //$NON-NLS-1$
	public static final String EXCL_GROUP1 = "EXCL_GROUP1"; //$NON-NLS-1$
	public static final String EXCL_GROUP2 = "EXCL_GROUP2"; //$NON-NLS-1$
	public static final String EXCLUSION_CONDITION = "EXCLUSION_CONDITION"; //$NON-NLS-1$
	public static final String COND_VALUE = "COND_VALUE"; //$NON-NLS-1$
	public static final String KSCHL = "KSCHL"; //$NON-NLS-1$
	/**
	 * Scale fields cover the scale base (type, value, unit, currency), old and new scale values,
	 * and SCALE_LEVEL_INFO_ entries that give an amount as quantity with unit or as value with
	 * currency, and a rate as value with currency.
	 */
	public static final String SCALE_BASE_TYPE = "SCALE_BASE_TYPE"; //$NON-NLS-1$
	public static final String SCALE_TYPE = "SCALE_TYPE"; //$NON-NLS-1$
	public static final String SCALE_BASE_VALUE = "SCALE_BASE_VALUE"; //$NON-NLS-1$
	public static final String SCALE_BASE_UNIT = "SCALE_BASE_UNIT"; //$NON-NLS-1$
	public static final String SCALE_BASE_CURR = "SCALE_BASE_CURR"; //$NON-NLS-1$
	public static final String OLD_SCALE_VALUE = "OLD_SCALE_VALUE"; //$NON-NLS-1$
	public static final String NEW_SCALE_VALUE = "NEW_SCALE_VALUE"; //$NON-NLS-1$
	public static final String SCALE_LEVEL_INFO_AMOUNT_QUANT = "SCALE_LEVEL_INFO_AMOUNT_QUANT"; //$NON-NLS-1$
	public static final String SCALE_LEVEL_INFO_AMOUNT_UNIT = "SCALE_LEVEL_INFO_AMOUNT_UNIT"; //$NON-NLS-1$
	public static final String SCALE_LEVEL_INFO_AMOUNT_VALUE = "SCALE_LEVEL_INFO_AMOUNT_VALUE"; //$NON-NLS-1$
	public static final String SCALE_LEVEL_INFO_AMOUNT_CURR = "SCALE_LEVEL_INFO_AMOUNT_CURR"; //$NON-NLS-1$
	public static final String SCALE_LEVEL_INFO_RATE_VALUE = "SCALE_LEVEL_INFO_RATE_VALUE"; //$NON-NLS-1$
	public static final String SCALE_LEVEL_INFO_RATE_CURR = "SCALE_LEVEL_INFO_RATE_CURR"; //$NON-NLS-1$
	public static final String ADJUSTED_SCALE_BASE_VALUE = "ADJUSTED_SCALE_BASE_VALUE"; //$NON-NLS-1$
	public static final String KFAKTOR1 = "KFAKTOR1"; //$NON-NLS-1$
	public static final String MGAME = "MGAME"; //$NON-NLS-1$
	public static final String VRKME = "VRKME"; //$NON-NLS-1$
	/**
	 * SALES_TO_BASE_ and BASE_TO_COND_ each split a ratio into separate NUMERATOR and DENOMINATOR
	 * fields.
	 */
	public static final String SALES_TO_BASE_NUMERATOR = "SALES_TO_BASE_NUMERATOR"; //$NON-NLS-1$
	public static final String SALES_TO_BASE_DENOMINATOR = "SALES_TO_BASE_DENOMINATOR"; //$NON-NLS-1$
	/**
	 * BASE_UNIT and BASE_UOM are distinct strings, so they name two different fields and are not
	 * interchangeable.
	 */
	public static final String BASE_UNIT = "BASE_UNIT"; //$NON-NLS-1$
    public static final String BASE_UOM = "BASE_UOM"; //$NON-NLS-1$
	public static final String BASE_TO_COND_NUMERATOR = "BASE_TO_COND_NUMERATOR" ; //$NON-NLS-1$
	public static final String BASE_TO_COND_DENOMINATOR = "BASE_TO_COND_DENOMINATOR"; //$NON-NLS-1$
	public static final String KAWRT = "KAWRT"; //$NON-NLS-1$
	public static final String GANZZ = "GANZZ"; //$NON-NLS-1$
	/**
	 * The DIR_, CTL_ and LTD_ blocks each bundle two currencies with their values, an exchange
	 * rate, a rate date and a KURST entry under one prefix; CTL_ adds a condition-finding
	 * timestamp.
	 */
	public static final String DIR_COND_CURR = "DIR_COND_CURR"; //$NON-NLS-1$
	public static final String DIR_COND_CURR_VALUE = "DIR_COND_CURR_VALUE"; //$NON-NLS-1$
	public static final String DIR_DOC_CURR = "DIR_DOC_CURR"; //$NON-NLS-1$
	public static final String DIR_DOC_CURR_VALUE = "DIR_DOC_CURR_VALUE"; //$NON-NLS-1$
	public static final String DIR_EXCHANGE_RATE = "DIR_EXCHANGE_RATE"; //$NON-NLS-1$
	public static final String DIR_EXCHANGE_RATE_DATE = "DIR_EXCHANGE_RATE_DATE"; //$NON-NLS-1$
	public static final String DIR_KURST = "DIR_KURST"; //$NON-NLS-1$
	public static final String CTL_COND_CURR = "CTL_COND_CURR"; //$NON-NLS-1$
	public static final String CTL_COND_CURR_VALUE = "CTL_COND_CURR_VALUE"; //$NON-NLS-1$
	public static final String CTL_LOCAL_CURR = "CTL_LOCAL_CURR"; //$NON-NLS-1$
	public static final String CTL_EXCHANGE_RATE_DATE = "CTL_EXCHANGE_RATE_DATE"; //$NON-NLS-1$
	public static final String CTL_COND_FINDING_TIMESTAMP = "CTL_COND_FINDING_TIMESTAMP"; //$NON-NLS-1$
	public static final String CTL_EXCHANGE_RATE = "CTL_EXCHANGE_RATE"; //$NON-NLS-1$
	public static final String CTL_LOCAL_CURR_VALUE = "CTL_LOCAL_CURR_VALUE"; //$NON-NLS-1$
	public static final String CTL_KURST = "CTL_KURST"; //$NON-NLS-1$
	/**
	 * LTD_ keeps that shape and adds an item-level rate date and a separate LTD_DB_EXCHANGE_RATE
	 * next to LTD_EXCHANGE_RATE.
	 */
	public static final String LTD_LOCAL_CURR = "LTD_LOCAL_CURR"; //$NON-NLS-1$
	public static final String LTD_LOCAL_CURR_VALUE = "LTD_LOCAL_CURR_VALUE"; //$NON-NLS-1$
	public static final String LTD_DOCUMENT_CURR = "LTD_DOCUMENT_CURR"; //$NON-NLS-1$
	public static final String LTD_EXCHANGE_RATE_DATE = "LTD_EXCHANGE_RATE_DATE"; //$NON-NLS-1$
	public static final String LTD_ITEM_EXCHANGE_RATE_DATE = "LTD_ITEM_EXCHANGE_RATE_DATE"; //$NON-NLS-1$
	public static final String LTD_DB_EXCHANGE_RATE = "LTD_DB_EXCHANGE_RATE"; //$NON-NLS-1$
	public static final String LTD_EXCHANGE_RATE = "LTD_EXCHANGE_RATE"; //$NON-NLS-1$
	public static final String LTD_DOC_CURR_VALUE = "LTD_DOC_CURR_VALUE"; //$NON-NLS-1$
	public static final String LTD_KURST = "LTD_KURST"; //$NON-NLS-1$
}
