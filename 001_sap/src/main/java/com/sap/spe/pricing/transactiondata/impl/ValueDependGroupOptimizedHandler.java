package com.sap.spe.pricing.transactiondata.impl;

import com.sap.spe.pricing.transactiondata.PricingTransactiondataConstants;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Iterator;

/**
 * This class contains the definition/internal implementations for the optimized value dependent group
 * condition handling algorithm.<br/>
 * It takes care of:<br/>
 * - Triggering a second pricing complete only if the group condition is an exclusion condition type.<br/>
 * - Finding the pricing item for which rounding difference can be distributed during group condition processing.
 * - Distributing the calculated rounding difference and reexcluding items if required.<br/>
 */
class ValueDependGroupOptimizedHandler extends ValueDependGroupHandler implements Serializable
{
    /**
	 * Will return true only if calculationType is 'B' and the condition type of the group condition
	 * is one of the exclusion condition types of the document
	 */
	public boolean isSecondPricingCompleteRequired(PricingDocument prcDoc,GroupCondition grpCondn){
		// Both the null check and the membership test must pass. A document without exclusion
		// condition types never triggers a second run here.
		if(grpCondn.getCalculationType()=='B' 
			&& prcDoc.getExclusionProcessor().getExclusionConditionTypeNames()!=null 
			&& prcDoc.getExclusionProcessor().getExclusionConditionTypeNames().contains(grpCondn.getConditionTypeName())){
			return true;
		} 
	
			
		return false;
	}
	
	/* (non-Javadoc)
	 * @see com.sap.spe.pricing.transactiondata.impl.ValueDependGroupHandler#isGroupModeItemCalcRequired(com.sap.spe.pricing.transactiondata.impl.GroupCondition, com.sap.spe.pricing.transactiondata.impl.PricingItem, com.sap.spe.pricing.transactiondata.impl.PricingCondition)
	 */
	protected boolean isGroupModeItemCalcRequired(GroupCondition grpCondn, PricingItem prItem,PricingCondition itemPrcCondn){
		
		// The item is recalculated if it carries the group's rounding difference, the group has
		// calculation type 'B', the item is flagged for recalculation, either source flag is set,
		// or the condition cumulates onto an item with sub items.
		return (grpCondn.getPricingConditionWithRoundingDiff() != null && grpCondn.getPricingConditionWithRoundingDiff().getPricingItem().equals(prItem))			
				|| grpCondn.getCalculationType()=='B' 
				|| prItem.getCalculationDuringPricingCompleteRequired()
				|| grpCondn.sourceForGrpModeItemCalc
				||itemPrcCondn.sourceForGrpModeItemCalc
				||(itemPrcCondn.isConditionForCumulation() && prItem.subItemsExist())
				;
	}
    
	/* (non-Javadoc)
	 * @see com.sap.spe.pricing.transactiondata.impl.ValueDependGroupHandler#isRatePropogationRequired(com.sap.spe.pricing.transactiondata.impl.GroupCondition,com.sap.spe.pricing.transactiondata.impl.PricingCondition)
	 */
	protected boolean isRatePropogationRequired(GroupCondition grpCondn, PricingCondition groupMemberPrCond){
		// Cumulation conditions keep their own rate. All other members take over the group rate.
		return !groupMemberPrCond.isConditionForCumulation();
	}
	
	
	/**
	 * Do nothing as preposessing of group processing is not required for this strategy.
	 * 
	 * @see com.sap.spe.pricing.transactiondata.impl.ValueDependGroupHandler#preProcessingNewGroup(com.sap.spe.pricing.transactiondata.impl.GroupCondition)
	 */
	protected void preProcessingNewGroup(GroupCondition newGroupRepresentative) {
		// No pre-processing required in this strategy.  	
	}
    
    
    /**
	 * Distributes the calculated rounding difference and reexcluding items if required.
	 * 
	 * @see com.sap.spe.pricing.transactiondata.impl.ValueDependGroupHandler#postProcessPredecessorGroup(com.sap.spe.pricing.transactiondata.impl.GroupCondition)
	 */
	protected void postProcessPredecessorGroup(GroupCondition predecessorGroupCondn) {
		PricingItem oldRoundDiffCompensateItem;
		// Only predecessor groups of calculation type 'B' with an existing carrier are rebalanced.
		// The flag reset at the end still runs for every non-null predecessor.
		if(predecessorGroupCondn != null && predecessorGroupCondn.getCalculationType()=='B'){
			PricingCondition oldRoundDiffCompensateCond = predecessorGroupCondn.getPricingConditionWithRoundingDiff();
			if(oldRoundDiffCompensateCond == null){
				return;
			}	
			oldRoundDiffCompensateItem = oldRoundDiffCompensateCond.getPricingItem();
                                                                               
			//calculate the item which contributed maximum contribution condition base
			predecessorGroupCondn.setMaxConditionValue(PricingTransactiondataConstants.ZERO);
            Iterator iter = predecessorGroupCondn.getContributingCondnsIterator();
            while (iter.hasNext())
            {
                PricingCondition pc = (PricingCondition)iter.next();
                renewRoundingDiffCompensateItem(pc,predecessorGroupCondn);
            }

			PricingCondition newRoundDiffCompensateCond = predecessorGroupCondn.getPricingConditionWithRoundingDiff();
			PricingItem newRoundDiffCompensateItem = newRoundDiffCompensateCond.getPricingItem();
            
			// Both items are recalculated only when the carrier moved to another item. If the same
			// item keeps it, nothing is recalculated here.
			if (oldRoundDiffCompensateItem != newRoundDiffCompensateItem)
            {
                int fromStepNo = predecessorGroupCondn.getStepNumber();
                // The old carrier's rounding difference is zeroed before its item is recalculated,
                // so it no longer holds the difference.
                oldRoundDiffCompensateCond.setRoundingDifference(PricingTransactiondataConstants.ZERO);
                int prStepNo = oldRoundDiffCompensateItem.calculateGroupConditionProcessing(fromStepNo,
                            'F',
							oldRoundDiffCompensateCond);
                
                int stepNo = prStepNo < fromStepNo ? prStepNo : fromStepNo;
 
                int smallestExcludedStepNo=oldRoundDiffCompensateItem.exclusionGroupConditionProcessing(stepNo,
                            'F',
							oldRoundDiffCompensateCond);
                            
                 oldRoundDiffCompensateItem.checkMandatoryConditions();
                
                // The new carrier's item is recalculated from the same group step number.
                prStepNo = newRoundDiffCompensateItem.calculateGroupConditionProcessing(fromStepNo,
                            'F',
                            newRoundDiffCompensateCond);
                
                stepNo = prStepNo < fromStepNo ? prStepNo : fromStepNo;

                smallestExcludedStepNo=newRoundDiffCompensateItem.exclusionGroupConditionProcessing(stepNo,
                            'F',
							newRoundDiffCompensateCond);
                            
                 newRoundDiffCompensateItem.checkMandatoryConditions();
            }
		}
		if (predecessorGroupCondn != null)
		{
			Iterator it=predecessorGroupCondn.getContributingCondnsIterator();
			while (it.hasNext())
			{
				PricingCondition prCond=(PricingCondition)it.next();
				// Clears the recalculation flag set during rate propagation for every contributing
				// item, so it does not carry into the next run.
				prCond.m_pricingItem.setCalculationDuringPricingCompleteRequired(false);
			}
		}
	}


	/**
	 * Makes the condition the rounding difference carrier of the group condition if its absolute
	 * value is at least the current maximum.
	 * @param condition the contributing condition
	 * @param groupCondition the group condition
	 */
	private void renewRoundingDiffCompensateItem(PricingCondition condition, GroupCondition groupCondition)
	{
		// Rounding differences can only be distributed in case of multiplicity  "1".
		if ( !(condition.getPricingItem().isUnchangeable()) &&
              condition.getPricingItem().getMultiplicity().compareTo(PricingConstants.ONE) == 0 ) {
			// Only changeable items with multiplicity exactly one qualify. Other conditions never
			// become the carrier.
			BigDecimal maxConditionValue;
			// For calculation type 'B' the condition base is compared, otherwise the condition
			// value.
			if (condition.getCalculationType() == 'B' ){
				maxConditionValue = condition.getConditionBase().getValue();
			}else {
				maxConditionValue = condition.getConditionValueValue();
			}
			// The magnitude is compared, so a value of -120 beats a current maximum of 100.
			if (maxConditionValue.signum() < 0)
			{
				maxConditionValue = maxConditionValue.multiply(PricingConstants.MINUS_ONE);
			}
			// With >=, a tie goes to the condition seen later in iteration order, and a zero value
			// can replace a zero maximum.
			if (maxConditionValue.compareTo(groupCondition.getMaxConditionValue()) >= 0)
			{
				groupCondition.setMaxConditionValue(maxConditionValue);
				groupCondition.setPricingConditionWithRoundingDiff(condition);
			}
		}
	}


}
