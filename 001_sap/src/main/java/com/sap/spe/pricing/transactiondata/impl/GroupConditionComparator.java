/*
 * Orders GroupCondition objects by the attributes that identify a group condition, so conditions
 * with the same identity end up next to each other after an array sort. Attributes are checked in
 * a fixed order and the first nonzero difference is returned. Null ids, rate units and scale units
 * count as "", and a null header condition counts as counter 0. When all key attributes tie,
 * conditions with origin 'C', or with control 'C' and origin other than 'D' or 'G', are further
 * ordered by current item number and counter.
 */
package com.sap.spe.pricing.transactiondata.impl;

import java.io.Serializable;
import java.util.Comparator;

/**
 * This class implements the Comparator interface.
 * It is used for array sort of group condition objects for identification of a group condition.
 *
 */

public class GroupConditionComparator
       implements Comparator, Serializable
{


    /**
     * Used in place of null ids and unit names, so null and empty compare as equal.
     */
    private static final String   EMPTY_STRING      = "";

    /**
    * Returns zero if two group condition objects are the same
    * for group condition identification.
    * Otherwise it returns the difference of both objects.
    */

	public int compare( Object grCondition1, Object grCondition2 )
	{
		GroupCondition grCond1 = (GroupCondition)grCondition1;
		GroupCondition grCond2 = (GroupCondition)grCondition2;

		int compare = grCond1.getConditionTypeName().compareTo( grCond2.getConditionTypeName() );

		if ( compare != 0 )
		{
			return compare;
		}
		compare = grCond1.getVarKey().compareTo( grCond2.getVarKey() );

		if ( compare != 0 )
		{
			return compare;
		}
		// A null record id sorts as "", before any non-empty id.
		String conditionRecordId1 = ( grCond1.getId() == null ) ? EMPTY_STRING : grCond1.getId();
		String conditionRecordId2 = ( grCond2.getId() == null ) ? EMPTY_STRING : grCond2.getId();

		compare = conditionRecordId1.compareTo( conditionRecordId2 );

		if ( compare != 0 )
		{
			return compare;
		}

		int headerCondCounter1 = ( grCond1.getHeaderCondition() == null ) ? 0 : grCond1.getHeaderCondition().getHeaderCounter();
		int headerCondCounter2 = ( grCond2.getHeaderCondition() == null ) ? 0 : grCond2.getHeaderCondition().getHeaderCounter();

		// Header counters are subtracted as ints, so only the sign of the difference matters; no
		// header counts as 0.
		compare = ( headerCondCounter1 - headerCondCounter2 );

		if ( compare != 0 )
		{
			return compare;
		}

		// Char attributes are ordered by code difference, for example 'A' minus 'B' gives -1.
		compare = ( grCond1.getCalculationType() - grCond2.getCalculationType() );

		if ( compare != 0 )
		{
			return compare;
		}

		String condRateUnitName1 = ( grCond1.getConditionRate() == null ) ? EMPTY_STRING : grCond1.getConditionRate().getUnitName();
		String condRateUnitName2 = ( grCond2.getConditionRate() == null ) ? EMPTY_STRING : grCond2.getConditionRate().getUnitName();

		compare = condRateUnitName1.compareTo( condRateUnitName2 );

		if ( compare != 0 )
		{
			return compare;
		}
		compare = ( grCond1.getConditionCategory() - grCond2.getConditionCategory() );

		if ( compare != 0 )
		{
			return compare;
		}
		compare = ( grCond1.getOrigin() - grCond2.getOrigin() );

		if ( compare != 0 )
		{
			return compare;
		}
		compare = ( grCond1.getConditionControl() - grCond2.getConditionControl() );

		if ( compare != 0 )
		{
			return compare;
		}
		compare = ( grCond1.getConditionValueFormulaNumber() - grCond2.getConditionValueFormulaNumber() );

		if ( compare != 0 )
		{
			return compare;
		}

		compare = ( grCond1.getScaleBaseFormulaNumber() - grCond2.getScaleBaseFormulaNumber() );

		if ( compare != 0 )
		{
			return compare;
		}

		compare = grCond1.getScaleBaseIndicator().compareTo( grCond2.getScaleBaseIndicator() );

		if ( compare != 0 )
		{
			return compare;
		}
		compare = ( grCond1.getScaleType() - grCond2.getScaleType() );

		if ( compare != 0 )
		{
			return compare;
		}
		compare = ( grCond1.getRoundingRule() - grCond2.getRoundingRule() );

		if ( compare != 0 )
		{
			return compare;
		}

		if ( grCond1.isCurrencyConversion() != grCond2.isCurrencyConversion() )
		{
			// When only one side uses currency conversion, that side sorts after the other.
			return ( grCond1.isCurrencyConversion() ? 1 : -1 );
		}

		String scaleBaseUnit1 = ( grCond1.getConditionScale() == null ) ? EMPTY_STRING : grCond1.getConditionScaleUnitName();
		String scaleBaseUnit2 = ( grCond2.getConditionScale() == null ) ? EMPTY_STRING : grCond2.getConditionScaleUnitName();
		compare = scaleBaseUnit1.compareTo( scaleBaseUnit2 );

		if ( compare != 0 )
		{
			return compare;
		}

		// The key rate compares numerically and must be non-null on both sides, otherwise
		// compareTo throws.
		compare = grCond1.getGroupConditionKeyRateValue().compareTo( grCond2.getGroupConditionKeyRateValue() );

		if ( compare != 0 )
		{
			return compare;
		}

		// Only the first condition's origin and control decide whether the item tie-breakers
		// apply.
		if ( (grCond1.getOrigin() ==  'C' ) ||
			 (  (grCond1.getConditionControl() ==  'C' ) &&
			    (grCond1.getOrigin()  !=  'D') &&
			    (grCond1.getOrigin()  !=  'G') ) )
		{
			compare = grCond1.getCurrentItemNumber().compareTo( grCond2.getCurrentItemNumber() );

			if ( compare != 0)
			{
				return compare;
			}

			// Same item number: the condition counters decide, and 0 here means the conditions are
			// treated as one group condition.
			compare = ( grCond1.getCounter() - grCond2.getCounter() );
		}

		return compare;

	}

}
