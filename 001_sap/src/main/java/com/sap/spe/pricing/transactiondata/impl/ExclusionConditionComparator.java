/*
 * Orders ExclusionCondition objects by group name, then condition type name, then step number,
 * then inactive flag, treating null names as empty. These are the same keys add() merges on, so
 * after sorting, entries it could merge sit next to each other.
 */
package com.sap.spe.pricing.transactiondata.impl;

import java.io.Serializable;
import java.util.Comparator;

public class ExclusionConditionComparator implements Comparator, Serializable {

	private static final long serialVersionUID = 1L;

	public int compare(Object cond1, Object cond2) {

		int result;
		
		ExclusionCondition exCond1 = (ExclusionCondition)cond1;
		ExclusionCondition exCond2 = (ExclusionCondition)cond2;
		
		String inactive1 = String.valueOf(exCond1.getInactive());
		String inactive2 = String.valueOf(exCond2.getInactive());
		
		String grName1 = (exCond1.getGroupName() == null) ? "" : exCond1.getGroupName();
		String grName2 = (exCond2.getGroupName() == null) ? "" : exCond2.getGroupName();
		String condTypeName1 = (exCond1.getConditionTypeName() == null) ? "" : exCond1.getConditionTypeName();
		String condTypeName2 = (exCond2.getConditionTypeName() == null) ? "" : exCond2.getConditionTypeName();

		result = grName1.compareTo(grName2);
		
		if(result != 0)
			return result;
		
		result = condTypeName1.compareTo(condTypeName2);
		
		if(result != 0)
			return result;
		
		// For example, step 10 against step 20 gives -10, so the step-10 entry sorts first.
		result = exCond1.getStepNo() - exCond2.getStepNo();
		
		if(result != 0)
			return result;
	
		result = inactive1.compareTo(inactive2);
		return result;
	}
}
