package com.sap.spe.pricing.transactiondata.impl;

import java.io.Serializable;

/**
 * Comparator for manual changed conditions:
 * sort by
 * <ol>
 * <li> condition type
 * <li> variant condition key
 * <li> condition record id
 * <li> origin
 * <li> condition counter
 * </ol>
 */
public class ManualConditionComparatorB implements java.util.Comparator, Serializable {

	public ManualConditionComparatorB() {
	}

	/**
	 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
	 */
	public int compare(Object prcond1, Object prcond2) {
		PricingCondition cond1 = (PricingCondition)prcond1;
		PricingCondition cond2 = (PricingCondition)prcond2;
		int compare;
		// compare condition type
		compare = cond1.getConditionTypeName().compareTo(cond2.getConditionTypeName());
		if (compare != 0) return compare;
		// compare variant condition key
		String varcond1;
		String varcond2;
		//get condition key of condition
		if (cond1.isVariantCondition() && cond1.getVariantConditionKey() != null) {
			varcond1 = cond1.getVariantConditionKey();
		} else {
			varcond1 = "0";
		}
		//get condition key of condition
		if (cond2.isVariantCondition() && cond2.getVariantConditionKey() != null) {
			varcond2 = cond2.getVariantConditionKey();
		} else {
			varcond2 = "0";
		}
		// String comparison is lexicographic, so "10" sorts before "9".
		compare = varcond1.compareTo(varcond2);
		if (compare != 0) return compare;
		// compare condition number
		String varnumh1;
		String varnumh2;
		//get condition number of condition
		if (cond1.isVariantCondition() && cond1.getConditionRecordId() != null) {
			varnumh1 = cond1.getConditionRecordId();
		} else {
			varnumh1 = "0";
		}
		//get condition number of condition
		if (cond2.isVariantCondition() && cond2.getConditionRecordId() != null) {
			varnumh2 = cond2.getConditionRecordId();
		} else {
			varnumh2 = "0";
		}
		compare = varnumh1.compareTo(varnumh2);
		if (compare != 0) {
			return compare;
		}
		// compare origin, 'F' is sorted like 'A'
		String origin1;
		String origin2;
		// Mapping 'F' to 'A' makes both origins tie, so such pairs are ordered by counter alone.
		if (cond1.getOrigin() == 'F') {
			origin1 = String.valueOf('A');
		} else {
			origin1 = String.valueOf(cond1.getOrigin());
		}
		if (cond2.getOrigin() == 'F') {
			origin2 = String.valueOf('A');
		} else {
			origin2 = String.valueOf(cond2.getOrigin());
		}
		compare = origin1.compareTo(origin2);
		if (compare != 0) {
			return compare;
		}
		// compare counter
		int counter1 = cond1.getCounter();
		int counter2 = cond2.getCounter();
		// Subtraction assumes the counters lie close enough that their difference fits in an int.
		return counter1 - counter2;
	}
}
