/*
 * Orders pricing conditions by a fixed chain of keys, returning the first non-zero difference and
 * moving to the next key only on a tie. The keys run from step number and header counter, through
 * type name, tax code, flags, origin, calculation type, group data, inactive marker and rate, down
 * to record id, item id and counter. A null condition sorts before any non-null one.
 */
package com.sap.spe.pricing.transactiondata.impl;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Comparator;

/**
 * Comparator for pricing conditions.
 */
public class PricingConditionComparator
	implements Comparator, Serializable {

	/**
	 * The sort order:
	 * <OL>
	 * <LI>stepno</LI>
	 * <LI>counter of the header condition</LI>
	 * <LI>conditionTypeName</LI>
	 * <LI>taxcode</LI>
	 * <LI>statistical flag</LI>
	 * <LI>accrual flag</LI>
	 * <LI>condition origin</LI>
	 * <LI>calculationType</LI>
	 * <LI>group condition flag</LI>
	 * <LI>index of the group condition</LI>
	 * <LI>inactive</LI>
	 * <LI>conditionRate</LI>
	 * <LI>conditionRecordId</LI>
	 * <LI>itemId</LI>
	 * <LI>counter</LI>
	 * </OL>
	 * 
	 * @param obj1
	 *            The first PricingCondition.
	 * @param obj2
	 *            The Second PricingCondition.
	 * @return A negative integer, zero, or a positive integer as the first
	 *                 argument is less thatn, equal to, or greater than the
	 *                 second.
	 */

	public int compare(Object obj1, Object obj2) {
		// Two nulls compare equal, and a null sorts first; e.g. compare(null, c) gives -1 and
		// compare(c, null) gives 1.
		if (obj1 == null) {
			return (obj2 == null) ? 0 : -1;
		}
		if (obj2 == null) {
			return 1;
		}
		PricingCondition cond1 = (PricingCondition) obj1;
		PricingCondition cond2 = (PricingCondition) obj2;
		int result;

		// Integer subtraction gives the sign directly; e.g. steps 10 and 20 give -10, so step 10
		// comes first.
		result = cond1.getStepNumber() - cond2.getStepNumber();
		if (result != 0) {
			return result;
		}
		// A condition without a header condition is treated as having header counter 0, so it
		// sorts with or before counter 1 and up.
		HeaderCondition headerCond1 = (HeaderCondition) cond1.getHeaderCondition();
		HeaderCondition headerCond2 = (HeaderCondition) cond2.getHeaderCondition(); 
		int headerCondCounter1 = headerCond1 == null ? 0 : headerCond1.getHeaderCounter();
		int headerCondCounter2 = headerCond2 == null ? 0 : headerCond2.getHeaderCounter();
		result = headerCondCounter1 - headerCondCounter2;
		if (result != 0) {
			return result;
		}
		// Null names become the empty string, which sorts before any non-empty name instead of
		// throwing.
		String condTypeName1 = cond1.getConditionTypeName();
		if (condTypeName1 == null) {
			condTypeName1 = "";		
		}
		String condTypeName2 = cond2.getConditionTypeName();
		if (condTypeName2 == null) {
			condTypeName2 = "";
		}
		result = condTypeName1.compareTo(condTypeName2);
		if (result != 0) {
			return result;
		}

		String tax1 = cond1.getTaxCode();
		if (tax1 == null) {
			tax1 = "";
		}
		String tax2 = cond2.getTaxCode();
		if (tax2 == null) {
			tax2 = "";
		}
		result = tax1.compareTo(tax2);
		if (result != 0) {
			return result;
		}

		// For each boolean flag the condition with false sorts first, e.g. a non-statistical
		// condition before a statistical one.
		boolean stat1 = cond1.isStatistical();
		boolean stat2 = cond2.isStatistical();
		if (stat1 != stat2) {
			return (stat1 == false) ? -1 : 1;
		}

		boolean accr1 = cond1.isAccrual();
		boolean accr2 = cond2.isAccrual();
		if (accr1 != accr2) {
			return (accr1 == false) ? -1 : 1;
		}

		// Character keys are compared by their code value; e.g. 'A' minus 'C' gives -2.
		char origin1 = cond1.getOrigin();
		char origin2 = cond2.getOrigin();
		if (origin1 != origin2) {
			return origin1 - origin2;
		}

		char calcType1 = cond1.getCalculationType();
		char calcType2 = cond2.getCalculationType();
		if (calcType1 != calcType2) {
			return calcType1 - calcType2;
		}

		boolean groupCondFlag1 = cond1.isGroupCondition();
		boolean groupCondFlag2 = cond2.isGroupCondition();
		if (groupCondFlag1 != groupCondFlag2) {
			return (groupCondFlag1 == false) ? -1 : 1;
		}

		result = cond1.getGroupCondIndex() - cond2.getGroupCondIndex();
		if (result != 0) {
			return result;
		}

		char inactive1 = cond1.getInactive();
		char inactive2 = cond2.getInactive();
		if (inactive1 != inactive2) {
			return inactive1 - inactive2;
		}

		// BigDecimal.compareTo ignores scale, so rates 1.0 and 1.00 count as equal and fall
		// through to the next key.
		BigDecimal rate1 = cond1.getConditionRate().getValue();
		BigDecimal rate2 = cond2.getConditionRate().getValue();
		result = rate1.compareTo(rate2);
		if (result != 0) {
			return result;
		}

		// A null record id becomes the empty string, so conditions without a record sort before
		// those with one.
		String conditionRecordId1 =
			cond1.getConditionRecordId() == null ? "" : cond1.getConditionRecordId();
		String conditionRecordId2 =
			cond2.getConditionRecordId() == null ? "" : cond2.getConditionRecordId();
		result = conditionRecordId1.compareTo(conditionRecordId2);
		if (result != 0) {
			return result;
		}

		// Item id and then counter are the final tie-breakers.
		result = cond1.getItemId().compareTo(cond2.getItemId());
		if (result != 0) {
			return result;
		}

		result = cond1.getCounter() - cond2.getCounter();
		return result;
	}

}
