/*
 * Decides whether two condition record transfer objects describe the same record for the cache
 * check. getInstance hands out one lazily created instance, and compare checks a fixed set of
 * fields, giving false when either record is null or any field differs.
 */
package com.sap.custdev.projects.fbs.slc.pricing.util;

import com.sap.spe.condmgnt.masterdata.to.ConditionRecordTO;

public class PricingCondComparator
{
	private static PricingCondComparator condComparator = null;

	/**
	 * Default Constructor
	 */
	private PricingCondComparator()
	{
	}

	/**
	 * @return PricingCondComparator
	 */
	public static PricingCondComparator getInstance()
	{
		if (condComparator == null)
		{
			synchronized (PricingCondComparator.class)
			{
				if (condComparator == null)
				{
					condComparator = new PricingCondComparator();
				}
			}
		}
		return condComparator;
	}
	
	/**
	 * compare two condition records
	 * @param o1
	 * @param o2
	 * @return boolean
	 */
	public boolean compare(ConditionRecordTO o1, ConditionRecordTO o2)
	{
		// Starts false, so a null argument on either side yields false without reading any field.
		boolean isEqual = false;
		if (o1 != null && o2 != null)
		{
			// releaseStatus, supplementaryConditionId, indicatorAdditionalData and dimensionNumber
			// are compared with ==; the rest use equals and must not be null on the first record.
			if (o1.id.equals(o2.id) && o1.validityStart.equals(o2.validityStart)
					&& o1.validityEnd.equals(o2.validityEnd) && o1.objectId.equals(o2.objectId)
					&& o1.releaseStatus == o2.releaseStatus && o1.conditionType.equals(o2.conditionType)
					&& o1.supplementaryConditionType.equals(o2.supplementaryConditionType)
					&& o1.supplementaryConditionId == o2.supplementaryConditionId && o1.groupId.equals(o2.groupId)
					&& o1.indicatorAdditionalData == o2.indicatorAdditionalData
					&& o1.dimensionNumber == o2.dimensionNumber)
			{
				isEqual = true;
			}
			// applicationAndUsageData is checked only after all other fields have matched.
			if (isEqual && !o1.applicationAndUsageData.equals(o2.applicationAndUsageData))
				isEqual = false;
		}
		return isEqual;
	}
	
}
