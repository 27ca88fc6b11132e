package com.sap.spe.pricing.transactiondata.impl;

import java.io.Serializable;

/**
 * Comparator for conditions whose manual entry has priority (manual entry flag C):
 * sort by
 * <ol>
 * <li> condition type
 * <li> variant condition key
 * <li> condition record id
 * <li> origin, the manual origins before the automatic ones 'A' and 'F'
 * <li> condition counter
 * </ol>
 * So within a condition type the manual condition comes first and the automatic ones after it,
 * which {@link ExclusionProcessor} then sets inactive. It differs from
 * {@link ManualConditionComparatorB} only in the order of the origins.
 */
public class ManualConditionComparatorC implements java.util.Comparator, Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
	 */
	public int compare(Object prcond1, Object prcond2) {
		PricingCondition cond1 = (PricingCondition)prcond1;
		PricingCondition cond2 = (PricingCondition)prcond2;
		// compare condition type
		int compare = cond1.getConditionTypeName().compareTo(cond2.getConditionTypeName());
		if (compare != 0) return compare;
		// compare variant condition key, "0" for none
		compare = variantConditionKey(cond1).compareTo(variantConditionKey(cond2));
		if (compare != 0) return compare;
		// compare condition record id, "0" for none
		compare = variantRecordId(cond1).compareTo(variantRecordId(cond2));
		if (compare != 0) return compare;
		// automatic conditions (origin 'A' or 'F') sort after the manual ones
		boolean automatic1 = cond1.getOrigin() == 'A' || cond1.getOrigin() == 'F';
		boolean automatic2 = cond2.getOrigin() == 'A' || cond2.getOrigin() == 'F';
		if (automatic1 != automatic2) {
			return automatic1 ? 1 : -1;
		}
		compare = cond1.getOrigin() - cond2.getOrigin();
		if (compare != 0) return compare;
		// compare counter
		return cond1.getCounter() - cond2.getCounter();
	}

	private static String variantConditionKey(PricingCondition cond) {
		return cond.isVariantCondition() && cond.getVariantConditionKey() != null ? cond.getVariantConditionKey() : "0";
	}

	private static String variantRecordId(PricingCondition cond) {
		return cond.isVariantCondition() && cond.getConditionRecordId() != null ? cond.getConditionRecordId() : "0";
	}
}
