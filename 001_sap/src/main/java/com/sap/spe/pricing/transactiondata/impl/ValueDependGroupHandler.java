package com.sap.spe.pricing.transactiondata.impl;

import com.sap.spe.conversion.ICurrencyUnit;
import com.sap.vmc.logging.Location;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * This class contains the definition/internal implementations for the value-dependent condition handling algorithms.<br/>
 * It takes care of:<br/>
 *	- Item calculation and condition value determination for all condition to which group condition contributed.<br/>
 *	- Rate propagation from the group condition to its member conditions.<br/>
 */
abstract class ValueDependGroupHandler implements IValueDependGroupHandler, Serializable
{
	private static final Location LOCATION = Location.getLocation(ValueDependGroupHandler.class);

	/**
	 * Collected pricing conditions, sorted by <code>PricingConditionPointerComparator</code>.
	 */
	protected SortedSet valueDependpricingConditionPointers = new TreeSet(new PricingConditionPointerComparator());


	
	/**
	 * Collects the pricing conditions for a group condition in the condition processing.
	 * @param prcCondn the <code>PricingCondition</code> which has to be re-calculated.	
	 */
	public void collectValueDependPrcCondnForGroupProcess(PricingCondition prcCondn)
	{
		// The TreeSet drops a condition that the comparator ranks equal to one already collected.
		valueDependpricingConditionPointers.add(prcCondn);
	}
    
    /**
	 * Process the group. of all collected group conditions 
	 * -on group condn value.	  
	 */
	public void processGroup(SortedSet groupCondns)
	{
		// Counted only while debug logging is on, so the number is meaningful only in the debug
		// output.
		int itemsRecalculated = 0;
		long processingTime = 0;
		if (LOCATION.beDebug())
		{
			LOCATION.debugT("Start ValueDependent Group Condition Processing");
			processingTime=System.currentTimeMillis();
		}

		// This iterator runs one element ahead of iter. Comparing its group condition with the
		// current one detects the last member of a group. This relies on the comparator keeping
		// members of one group adjacent.
		Iterator nextGroupPtr = valueDependpricingConditionPointers.iterator(); // to find next item
		boolean groupConditionChange = true; // Indicates if group condition has changed
		int itemCalcToStepNum=99999999;
		// Null for the first group, so postProcessPredecessorGroup must accept null.
		GroupCondition predecessorGroupCondn=null; // Predecessor group condition
		if (nextGroupPtr.hasNext())
		{
			nextGroupPtr.next();
		}

		Iterator iter = valueDependpricingConditionPointers.iterator();

		while (iter.hasNext())
		{
			PricingCondition prCond=(PricingCondition)iter.next();
			GroupCondition groupCond=prCond.getGroupCondition();

			if (groupConditionChange)
			{
				if (LOCATION.beDebug())
				{
					if (predecessorGroupCondn != null)
					{
						LOCATION.debugT("Number of items calculated for group condn " +
							predecessorGroupCondn.getConditionTypeName() +
							" is " +
							itemsRecalculated);
					}
					LOCATION.debugT("Found new group ->" + groupCond.getConditionTypeName());
					itemsRecalculated=0;
				}

				// The previous group is finished before the new one is prepared, and the group
				// rate is calculated once per group, before its first member is handled.
				postProcessPredecessorGroup(predecessorGroupCondn);
				preProcessingNewGroup(groupCond);

				//Calculate final rate for groups
				groupCond.calculate();
				groupConditionChange=false;
			}

			if (nextGroupPtr.hasNext())
			{
				PricingCondition nextPrCond=(PricingCondition)nextGroupPtr.next();
				if (groupCond != nextPrCond.getGroupCondition())
				{
					predecessorGroupCondn=groupCond;
					groupConditionChange=true;
				}
			}
			
			PricingItem prItem = prCond.getPricingItem();

			// Only automatic conditions ('A') on changeable items that were not changed by hand
			// take over the group's rate.
			if (prCond.getConditionControl() == 'A'
							 && !prCond.getPricingItem().isUnchangeable() &&
							 !prCond.isManuallyChanged())
			{
				// With an empty variable key the group rate is copied. Otherwise the member's rate
				// is read from its own scale, using the group's scale value.
				if (groupCond.getVarKey().equals(""))
				{
					if(isRatePropogationRequired(groupCond,prCond)){
						BigDecimal oldConditionRate=prCond.getConditionRateValue();

						prCond.setConditionRate(groupCond.getConditionRate().getValue(),(ICurrencyUnit)groupCond.getConditionRate().getUnit());
						// compareTo ignores scale, so 10.0 and 10.00 count as unchanged and the
						// item is not flagged.
						if (oldConditionRate.compareTo(prCond.getConditionRateValue()) != 0)
						{
							prItem.setCalculationDuringPricingCompleteRequired(true);
						}
					}
		
				}
				else
				{
					prCond.setScaleBaseValue(groupCond.getConditionScaleValue());
					BigDecimal oldConditionRate=prCond.getConditionRateValue();
					prCond.determineConditionRateFromScale(false);
					if (oldConditionRate.compareTo(prCond.getConditionRateValue()) != 0)
					{
						prItem.setCalculationDuringPricingCompleteRequired(true);
					}
				}

				// Set even when the rate value did not change.
				prCond.setRateDeterminedFromGroupCondition(true);
			}

			if (isGroupModeItemCalcRequired(groupCond,prItem,prCond))
			{
				if (LOCATION.beDebug())
				{
					itemsRecalculated++;
					LOCATION.debugT("Recalculated item -> " + prItem.getExternalId() + " [" + prItem.getId() + "]");
				}

				int fromStepNo = prCond.getStepNumber();
				int prStepNo = prItem.calculateGroupConditionProcessing(fromStepNo,
                            'F',
                            prCond);
                
                // Exclusion starts at the smaller step number: starting from step 30 with a
                // returned 20, exclusion starts at 20.
                int stepNo = prStepNo < fromStepNo ? prStepNo : fromStepNo;

				
                prItem.exclusionGroupConditionProcessing(stepNo,
                            'F',
                            prCond);
                            
				prItem.checkMandatoryConditions();
                
               
				// Cleared after use so this flag does not force another recalculation of the same
				// condition.
				if (prCond.sourceForGrpModeItemCalc)
				{
					prCond.sourceForGrpModeItemCalc=false;
				}
			}
		}

		// Empties the collected set so the next run starts without conditions from this one.
		reset();

		if (LOCATION.beDebug())
		{
			LOCATION.debugT("Number of items calculated " + itemsRecalculated);
			processingTime=System.currentTimeMillis()-processingTime;
			LOCATION.debugT("Total procesing time -> "+processingTime+"ms");

			LOCATION.debugT("End ValueDependent Group Condition Processing");
		}
	}



	/**
	 * This method exactly dictates, if the main group representative rate value need to be apportioned
	 * into groupmemember in order to reflect on the UI
	 * @param groupRepresentative
	 * @param groupMemberPrCond
	 * @return true/false
	 */
	protected abstract boolean isRatePropogationRequired(GroupCondition groupRepresentative, PricingCondition groupMemberPrCond);



   public abstract boolean isSecondPricingCompleteRequired(PricingDocument pricingDocument, GroupCondition groupCondn);

    /**
	 * Reset the algorithm by clearing the collected conditions.
	 */
	public void reset()
	{
		valueDependpricingConditionPointers.clear();
	}


	/**
	 * This method exactly dictates, if the item need to recalculated/reexcluded 
	 * depends on the handling strategy
	 * @param grpCondn
	 * @param prItem
	 * @param itemPrcCondn
	 * @return true/false
	 */
	protected abstract boolean isGroupModeItemCalcRequired(GroupCondition grpCondn, PricingItem prItem, PricingCondition itemPrcCondn);
	
	/**
	 * This method enables to do the pre processing of handling strategy before new group processing
	 * @param newGroupRepresentative
	 */
	protected abstract void preProcessingNewGroup(GroupCondition newGroupRepresentative);
	
	/**
	 * This method enables to do the post processing of handling strategy before Move to another
	 * group. This is where the decision making that whether or not needed to move from one pricing
	 * item to another pricing item for getting rounding difference compensation
	 * @param predecessorGroupCondn
	 */
	protected abstract void postProcessPredecessorGroup(GroupCondition predecessorGroupCondn);
}
