package com.sap.spe.pricing.transactiondata.impl;

import java.io.Serializable;

/**
 * This class contains the definition/internal implementations for the classic
 * value-dependent condition handling algorithm.<br/>
 * It takes care of:<br/>
 *	- identification of second pricing complete trigger; <br/>
 */
class ValueDependGroupClassicHandler extends ValueDependGroupHandler implements Serializable
{
	/**
	 * Returns true if the group condition has calculation type 'B'.
	 */
	public boolean isSecondPricingCompleteRequired(PricingDocument prcDoc, GroupCondition grpCondn) {
		// Any group condition with calculation type 'B' triggers a second pricing complete,
		// without the exclusion check of the optimized handler.
		if (grpCondn.getCalculationType() == 'B') {
			return true;
		}
		return false;
	}


	
	
	/* (non-Javadoc)
	 * @see com.sap.spe.pricing.transactiondata.impl.ValueDependGroupHandler#isGroupModeItemCalcRequired(GroupCondition, PricingItem, PricingCondition)
	 */
	protected boolean isGroupModeItemCalcRequired(GroupCondition grpCondn, PricingItem prItem, PricingCondition itemPrcCondn){
		// Classic mode recalculates every collected item and always propagates the group rate.
		return true;
	}
	
	protected boolean isRatePropogationRequired(GroupCondition groupRepresentative, PricingCondition groupMemberPrCond){
		return true;
	}
	
	protected void preProcessingNewGroup(GroupCondition newGroupRepresentative){
		// No preprocessing for classic handler
	}
	
	protected void postProcessPredecessorGroup(GroupCondition predecessorGroupCondn){
		//No post processing for classic handler
	}

}
