/*
 * Decides which pricing conditions of one item become inactive when several of them compete, by
 * writing inactive status letters onto the conditions of the set handed to setConditions.
 * setExclusionProcedure has to run before excludeConditionGroups, because it builds the sorted
 * sets of exclusion groups and condition type names that the group pass reads.
 * excludeConditionGroups condenses the relevant conditions into ExclusionCondition entries,
 * derives one value per condition type and per group, runs each procedure step by its exclusion
 * type letter, and at the end copies status 'A' back onto the matching conditions.
 * exclusionManualEntry handles conditions flagged for manual-entry priority, and resetExclusion
 * clears X and Y statuses again. Each pass returns the smallest step number it changed, starting
 * from the caller's bound, and the trace helpers record reasons only while calculation trace is
 * switched on.
 */
package com.sap.spe.pricing.transactiondata.impl;

import com.sap.spe.base.logging.Message;
import com.sap.spe.pricing.customizing.IExclusionGroup;
import com.sap.spe.pricing.customizing.IExclusionProcedure;
import com.sap.spe.pricing.customizing.IExclusionStep;
import com.sap.spe.pricing.customizing.IPricingConditionType;
import com.sap.spe.pricing.customizing.impl.ExclusionGroup;
import com.sap.spe.pricing.customizing.impl.ExclusionStep;
import com.sap.spe.pricing.customizing.impl.PricingConditionType;
import com.sap.spe.pricing.transactiondata.IExclusionCondition;
import com.sap.spe.pricing.transactiondata.calctrace.ExclusionConditionTrace;
import com.sap.spe.pricing.transactiondata.calctrace.ExclusionGroupTraceInfo;
import com.sap.spe.pricing.transactiondata.calctrace.ExclusionTraceInfo;
import com.sap.spe.pricing.transactiondata.calctrace.ExclusionTracer;
import com.sap.spe.pricing.transactiondata.calctrace.IExclusionGroupTraceInfo;
import com.sap.spe.pricing.transactiondata.calctrace.IExclusionTraceInfo;
import com.sap.sxe.sys.SAPString;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Iterator;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Responsible for all activities concerning pricing exclusion.
 */
public class ExclusionProcessor implements Serializable {

    private static final long serialVersionUID = 1L;

    /* The exclusion procedure that shall be processed */
    private IExclusionProcedure exclusionProcedure;
    /* Consider conditions with value zero for exclusion*/
    private boolean m_takeZeroValuesIntoAccountForExclusion;

    /* Container all exclusion groups */
    private SortedSet m_exclusionGroups;
    /* Container all condition names of condition types of the exclusion groups */
    private SortedSet m_exclusionCondTypeNames;
    /* Pricing an item return ? */
    private boolean m_isReturn;

    /* Pricing conditions */
    private SortedSet conditions;

    /**
     * Receives all trace records. It is dereferenced only when isCalcTrace is true, so turning
     * tracing on through setCalcTrace needs a tracer set through setExclusionTracer first.
     */
    private ExclusionTracer exclusionTracer = null;
    private boolean isCalcTrace = false;

	/**
	 * Both containers stay null until setExclusionProcedure supplies a procedure with at least one
	 * step. excludeConditionGroups reads them without a null check.
	 */
	protected ExclusionProcessor()
    {
		m_exclusionGroups = null;
		m_exclusionCondTypeNames = null;
    }
    /**
     * Performs manual entry exclusion.
     * @param smallestStepNoParam smallest step number where an condition is set inactive
     * @return smallest step number where an condition is set inactive
     */
    int exclusionManualEntry(int smallestStepNoParam)
    {
        // The caller's bound is carried through. exclude can only lower it, so the return value is
        // the smaller of the bound and any step that was set inactive here.
        int smallestStepNo = smallestStepNoParam;
        int stepNo;
        boolean condWithAutomaticPriorityExist = false;
        boolean condWithManualPriorityExist    = false;

        // Conditions with flag B and flag C are kept in separate sets, each ordered by its own
        // comparator. exclude relies on that order to see a leading condition before the
        // conditions that follow it.
        SortedSet condWithAutomaticPriority = new TreeSet(new ManualConditionComparatorB());
        SortedSet condWithManualPriority    = new TreeSet(new ManualConditionComparatorC());

        // collect active conditions with condition type and manual entry flag B or C.
        Iterator iterator = conditions.iterator();
        while (iterator.hasNext()){
            PricingCondition condition = (PricingCondition)iterator.next();
			// The second if is the whole body of this one. Only conditions that have a condition
			// type, an inactive status other than K, L, M, X or Z, and a manual entry flag of B or
			// C are sorted. Flag B goes to the automatic set and flag C to the manual set.
			if (condition.getPricingConditionType() != null && !SAPString.contains("KLMXZ", condition.getInactive()) && SAPString.contains("BC", condition.getManualEntryFlag()))
			if(condition.getManualEntryFlag() == 'B')
			{
			    condWithAutomaticPriority.add(condition);
			    // Only an origin of C, D or G raises the exists flag. A set whose members all have
			    // other origins is filled but never passed to exclude.
			    if(SAPString.contains("CDG", condition.getOrigin()))
			        condWithAutomaticPriorityExist = true;
			}
			else
			{
			    condWithManualPriority.add(condition);
			    if(SAPString.contains("CDG", condition.getOrigin()))
			        condWithManualPriorityExist = true;
			}
        }
        // The manual-priority (flag C) set is processed before the automatic-priority (flag B)
        // set. The first uses manualInactive false and the second uses true, and both results fold
        // into the same running minimum.
        if(condWithManualPriorityExist)
        {
            stepNo = exclude(condWithManualPriority, false, smallestStepNo);
            if(stepNo < smallestStepNo)
                smallestStepNo = stepNo;
        }
        if(condWithAutomaticPriorityExist)
        {
            stepNo = exclude(condWithAutomaticPriority, true, smallestStepNo);
            if(stepNo < smallestStepNo)
                smallestStepNo = stepNo;
        }
        return smallestStepNo;
    }
    /**
     * Exclude
     * @param conditionsToBeExcluded conditions with manual entry flag B or C
     * @param manualInactive are condition excluded because of condition type exists manual ?
     * @param stepNoParam smallest step number so far
     * @return smallest step number, where an condition gets inactive
     */
    private int exclude(SortedSet conditionsToBeExcluded, boolean manualInactive, int stepNoParam)
    {
        // exclude walks the sorted set and remembers a leading condition: its type name, record id
        // and variant key. Later conditions that match the leader can be set to 'M'.
        int stepNo = stepNoParam;
        PricingCondition condition;
        // These start values have to be matched before anything can be set inactive. Until a
        // leader has been chosen, only a condition with an empty type name could count as a
        // follower.
        String oldCondTypeName = "";
        String oldVarcond = "0";
        String oldVarnumh = "0";

        Iterator iter = conditionsToBeExcluded.iterator();
        while(iter.hasNext())
        {
            condition = (PricingCondition)iter.next();
            // A condition follows the leader when it has the same type name and it is either not a
            // variant condition or shares the leader's record id or variant key.
            if(oldCondTypeName.equals(condition.getConditionTypeName()) && (!condition.isVariantCondition() || oldVarnumh.equals(condition.getConditionRecordId())|| oldVarcond.equals(condition.getVariantConditionKey()) ))
            {
                // A follower is set to 'M' only when its "origin is A or F" test differs from
                // manualInactive. For example, with manualInactive true a follower with origin C
                // becomes M, while a follower with origin F keeps its status.
                if(manualInactive != SAPString.contains("AF", condition.getOrigin()))
                {
                    condition.setInactive('M');
                    if(condition.getStepNumber() < stepNo)
                        stepNo = condition.getStepNumber();
                }
            }
            else
			{
			    // A non-follower becomes the new leader only when its "origin is A or F" test
			    // equals manualInactive. Otherwise the previous leader stays in force for the
			    // conditions after it.
			    if(manualInactive == SAPString.contains("AF", condition.getOrigin()))
					{
						oldCondTypeName = condition.getConditionTypeName();
						// Null keys are stored as "0". A later variant condition whose record id
						// or variant key is "0" therefore counts as sharing the leader's key.
						oldVarnumh = (condition.getConditionRecordId() != null ? condition.getConditionRecordId() : "0");
						oldVarcond = (condition.getVariantConditionKey() != null ? condition.getVariantConditionKey() : "0");
					}
			}
        }
        return stepNo;
    }
    int resetExclusion(char pricingType, int smallestStepNoParam)
    {
        // resetExclusion undoes exclusion statuses X and Y and reports the smallest step it
        // touched, so that the caller can redo pricing from there.
        int smallestStepNo = smallestStepNoParam;
        Iterator iterator = conditions.iterator();
        while (iterator.hasNext())
        {
            PricingCondition prCond = (PricingCondition)iterator.next();
            String condTypeName = prCond.getConditionTypeName();
            char inactive = prCond.getInactive();
            // A condition is selected when it has a type name and status X or Y. The exception is
            // a condition with status X whose condition control is E or F; it keeps its X and does
            // not affect the step.
            if(condTypeName != null && SAPString.contains("XY", inactive) && (!SAPString.contains("EF", prCond.getConditionControl()) || inactive != 'X')){
                // Y is cleared to blank in every case. X is cleared only when pricingType is not
                // 'F'.
                if(inactive == 'Y' || pricingType != 'F')
                    prCond.setInactive(' ');
                // The step minimum is lowered even when pricingType 'F' leaves an X in place. For
                // example, with a bound of 500 and selected conditions at steps 300 and 120, the
                // method returns 120.
                if(prCond.getStepNumber() < smallestStepNo)
                    smallestStepNo = prCond.getStepNumber();
            }
        }
        return smallestStepNo;
    }
    /**
     * Excludes condition groups with all following exclusion methods: A, B, C, D, E, F, L
     */
    int excludeConditionGroups()
    {
        // 99999999 means that no condition was changed. The caller gets it back unchanged when
        // nothing is excluded.
        int smallestStepNo = 99999999;
        // When no exclusion group lists any condition type, there is nothing to compare.
        if(m_exclusionCondTypeNames.size() == 0)
            return smallestStepNo;
        // conditions for excluding condition groups (purge all conditions without the needed condition types)
        SortedSet exclConditions = new TreeSet(new ExclusionConditionComparator());
        // Phase one condenses every condition that could take part into one ExclusionCondition per
        // comparator key, without a group name.
        Iterator iterator = conditions.iterator();
        while(iterator.hasNext())
        {
            PricingCondition prCond = (PricingCondition)iterator.next();
            char inactive = prCond.getInactive();
            // Subtotal lines are skipped, and only conditions with status blank, A, L, W or Y are
            // considered.
            if(!prCond.isSubtotalLine() && SAPString.contains(" ALWY", inactive))
            {
                String condTypeName = prCond.getConditionTypeName();
                BigDecimal value = prCond.getConditionValueValue();
                // A zero value takes part only when the zero-values flag is set. The type must
                // also belong to some exclusion group.
                if(prCond.getConditionValueValue().signum() != 0 || m_takeZeroValuesIntoAccountForExclusion)
                    if(m_exclusionCondTypeNames.contains(condTypeName))
                    {
                        // For return items all comparisons run on sign-inverted values. For
                        // example, a value of -50 is stored as 50, so "higher" and "lower" refer
                        // to the inverted amounts.
                        if(m_isReturn) // Invert value sign for return items
                            value = value.negate();
                        ExclusionCondition exclCond = new ExclusionCondition(null, condTypeName, prCond.getStepNumber(), prCond.getCounter(), value);
                        // add returns false when an entry equal under the comparator is already
                        // present. The new entry is then merged into the existing one, and
                        // getCount above 1 is used later to spot such merged entries.
                        boolean objectAlreadyExists = !exclConditions.add(exclCond);
                        if(objectAlreadyExists)
                        {
                            // find returns the first element not less than the key. For a key that
                            // is already present, that is the equal element itself.
                            ExclusionCondition oldExclCond = (ExclusionCondition)find(exclConditions, exclCond);
                            oldExclCond.add(exclCond);
                        }
                    }
            }
        }

        // condition values in the different exclusion groups (EG)
        SortedSet exclCondValues = new TreeSet(new ExclusionConditionComparator());
        // exclCondValues gets one entry per group and condition type. exclGroupValues gets one
        // entry per group name, holding the group's merged value.
        SortedSet exclGroupValues = new TreeSet(new ExclusionConditionComparator());
        Iterator iter = m_exclusionGroups.iterator();
        while(iter.hasNext()) // from all exclusion groups ...
        {
            ExclusionGroup exclGroup = (ExclusionGroup)iter.next();
            IPricingConditionType[] condTypes = exclGroup.getPricingConditionTypes();
            String exclGroupName = exclGroup.getName();
            //... store for every relevant condition type (CT) a condition value "object".

            for(int i = 0; i < condTypes.length; i++)
            {
                String condTypeName = ((PricingConditionType)condTypes[i]).getName();
                // A lower bound with step 0 and counter 0 lets find land on the first condensed
                // entry at or after this type name. That entry may belong to a later type, hence
                // the name check below.
                ExclusionCondition exclCondLowerBound = new ExclusionCondition(null, condTypeName, 0, 0, null);
				// find conditions for this position and condition type

				ExclusionCondition exclCond = (ExclusionCondition)find(exclConditions, exclCondLowerBound);

				// If find returns nothing, the entry is built with zero value, step 0 and counter
				// 0.
				int stepNo           = 0;
                int counter          = 0;
                BigDecimal value = PricingConstants.ZERO;
			    if(exclCond != null)
                {
				    stepNo       = exclCond.getStepNo();
				    value        = exclCond.getValue();
				    counter      = exclCond.getCounter();
                }
                /* exclCondValue stores the value of a condition type in an exclusion group,
                 * exclGroupValue stores the aggregated value of all condition types in the
                 * group. exclCondValue.getInactive() == 'Z' means that this condition
                 * not occurs in this position (value = 0).
                 */
                ExclusionCondition exclCondValue = new ExclusionCondition(exclGroupName, condTypeName, stepNo, counter, value);
                ExclusionCondition exclGroupValue = new ExclusionCondition(exclGroupName, null, 0, 0, value);
                // Only an exact type match adds to the group's value. For example, types T1 worth
                // 10 and T2 worth 5 in group G are merged into one G entry, while an unmatched
                // type only gets a 'Z' value entry.
                if(exclCond != null && exclCond.getConditionTypeName().equals(condTypeName))
                {
					boolean objectAlreadyExists = !exclGroupValues.add(exclGroupValue);
					if(objectAlreadyExists)
					{
						ExclusionCondition oldExclGrValue = (ExclusionCondition)find(exclGroupValues, exclGroupValue);
						oldExclGrValue.add(exclGroupValue);
					}
                }
                else
                    exclCondValue.setInactive('Z');
                // Every group and type pair gets an entry, whether it is marked 'Z' or not. Groups
                // that contain a type with a real condition appear in exclGroupValues.
                exclCondValues.add(exclCondValue);
            }
        }
        // Condition values aggregated in exclusion groups are valid for the one position only !!

        // Now fetch needed exclusion groups ...
        SortedSet exclGroupsForProcB = new TreeSet(new ExclusionGroupComparator());
        SortedSet exclGroupsForProcE = new TreeSet(new ExclusionGroupComparator());
        SortedSet relExclSteps = new TreeSet(new ExclusionStepComparator());
        IExclusionStep[] exSteps = exclusionProcedure.getSteps();
        for(int i = 0; i < exSteps.length; i++)
        {
            IExclusionGroup exGr1 = exSteps[i].getExclusionGroup1();
            IExclusionGroup exGr2 = exSteps[i].getExclusionGroup2();
            ExclusionCondition exclGroup1 = new ExclusionCondition(exGr1.getName(), null, 0, 0, null);
            ExclusionCondition exclGroup2 = null;
            // find may return a neighbouring group, so the name is compared before group 1 is
            // accepted.
            exclGroup1 = (ExclusionCondition)find(exclGroupValues, exclGroup1);
            if(exclGroup1 != null && exclGroup1.getGroupName().equals(exGr1.getName()))
            {
                if(exGr2 != null)
                {
                    exclGroup2 = new ExclusionCondition(exGr2.getName(), null, 0, 0, null);
                    exclGroup2 = (ExclusionCondition)find(exclGroupValues, exclGroup2);
                }
                // A step is used only when group 1 has values and, if the step names a group 2,
                // that group has values too.
                if(exGr2 == null || (exGr2 != null && exclGroup2 != null && exclGroup2.getGroupName().equals(exGr2.getName())))
                {
                    // Steps of type B and E contribute only their group 1, collected in group
                    // sets. All other types are kept as whole steps in relExclSteps.
                    if(exSteps[i].getExclusionType() == 'B')
                        exclGroupsForProcB.add(exGr1);
                    else
                    if(exSteps[i].getExclusionType() == 'E')
                        exclGroupsForProcE.add(exGr1);
                    else
                        relExclSteps.add(exSteps[i]);
                }
            }
        }
        // process procedure B and E
        if(exclGroupsForProcB.size() > 0)
            smallestStepNo = processExclusionProcedureBandE(smallestStepNo, exclConditions, exclCondValues, exclGroupsForProcB, true);
        // Groups for procedure B are processed before groups for procedure E. Both runs lower
        // smallestStepNo and work directly on the conditions.
        if(exclGroupsForProcE.size() > 0)
            smallestStepNo = processExclusionProcedureBandE(smallestStepNo, exclConditions, exclCondValues, exclGroupsForProcE, false);
        // process remainig exclusion procedures

        if(relExclSteps.size() == 0)
            return smallestStepNo;

        ExclusionStep exclStep;
        // The remaining steps run in the order of ExclusionStepComparator. Each step can mark
        // entries or groups inactive, and later steps see those marks.
        Iterator iter1 = relExclSteps.iterator();
        while(iter1.hasNext())
        {
            exclStep = (ExclusionStep)iter1.next();
            // Exclusion types other than A, C, D, F and L fall through the switch and change
            // nothing.
            switch(exclStep.getExclusionType())
            {
                case 'A': { exclusionProcedureAandL(exclStep, exclConditions, exclCondValues, true); break; }
                case 'C': { exclusionProcedureCandF(exclStep, exclConditions, exclGroupValues, exclCondValues, true); break; }
                case 'F': { exclusionProcedureCandF(exclStep, exclConditions, exclGroupValues, exclCondValues, false); break; }
                case 'D': { exclusionProcedureD(exclStep, exclConditions, exclGroupValues, exclCondValues); break; }
                case 'L': { exclusionProcedureAandL(exclStep, exclConditions, exclCondValues, false); break; }
            }
        }
        // normalise condition status
        Iterator iterator1 = conditions.iterator();
        // Phase four copies the results back. Steps A, C, D, F and L only marked the condensed
        // entries, so each condition is looked up by type, step and counter.
        while(iterator1.hasNext())
        {
            PricingCondition prCond = (PricingCondition)iterator1.next();
            char inactive = prCond.getInactive();
            // Subtotal lines and conditions already in other states are skipped. Only statuses
            // blank, W and Y can be turned into 'A' here.
            if(!prCond.isSubtotalLine() && SAPString.contains(" WY", inactive))
            {
                String condTypeName = prCond.getConditionTypeName();
                ExclusionCondition searchExclCond = new ExclusionCondition(null, condTypeName, prCond.getStepNumber(), prCond.getCounter(), null);
                // The condTypeName of the found element must match, otherwise it is a wrong result
                ExclusionCondition result = (ExclusionCondition)find(exclConditions, searchExclCond);
                // Any non-blank status on the matching condensed entry makes the condition
                // inactive. The type name check guards against find returning a neighbouring
                // entry.
                if(result != null && result.getConditionTypeName().equals(condTypeName) && result.getInactive() != ' ')
                {
                    prCond.setInactive('A'); // Set condition inactive, because it was excluded.
                    if(prCond.getStepNumber() < smallestStepNo)
                        smallestStepNo = prCond.getStepNumber();
                }
            }
        }
        return smallestStepNo;
    }
    // find lowest or highest value in exclusion group concerning all condition types.
    // procedure B: set all groups with highest value inactive, procedur E: set all groups with lowest value inactive
    // exclusionCondValues are sorted by group name, step number, counter, condition type name
    private int processExclusionProcedureBandE(int smallestStepNoParam, SortedSet exclConditions, SortedSet exclCondValues, SortedSet exclGroupsForProc, boolean procedureB)
    {
        // The step number used in the tail-set lower bound is 99999 for procedure B and 0 for
        // procedure E. Apart from that, both runs walk the group's value entries in the same way.
        int smallestStepNo = smallestStepNoParam;
        int stepNo = procedureB ? 99999 : 0;
        Iterator iter = exclGroupsForProc.iterator();
        while(iter.hasNext())
        {
            ExclusionGroup exGr = (ExclusionGroup)iter.next();
            ExclusionCondition exclCondLowerBound = new ExclusionCondition(exGr.getName(), null, stepNo, 0, null);
            SortedSet tmptailSet = exclCondValues.tailSet(exclCondLowerBound);
            Iterator exclCondValueIter = tmptailSet.iterator();
            while(exclCondValueIter.hasNext())
            {
                ExclusionCondition exclCond = (ExclusionCondition)exclCondValueIter.next();
                // The tail view runs on past this group, so the loop stops at the first entry of
                // another group.
                if(exclCond == null || !exclCond.getGroupName().equals(exGr.getName()))
                    break;
                String exCondTypeName = exclCond.getConditionTypeName();
                ExclusionCondition searchExclCond = new ExclusionCondition(null, exCondTypeName, exclCond.getStepNo(), exclCond.getCounter(), null);
                // The exCondTypeName of the found element must match, otherwise it is a wrong result
                ExclusionCondition result = (ExclusionCondition)find(exclConditions, searchExclCond);
                // Only condensed entries with more than one merged condition are passed on,
                // because a single condition of a type has nothing to compete with.
                if(result != null && result.getConditionTypeName().equals(exCondTypeName) && result.getCount() > 1)
                {
                    int exclStepNo = exclusionProcedureBandE(result, procedureB, exGr.getName());
                    if(smallestStepNo > exclStepNo)
                        smallestStepNo = exclStepNo;
                }
            }
        }
        return smallestStepNo;
    }
    // find lowest or highest value in exclusion group if there are more than one condition type in group, set status for procedure A or L.
    // exclusionCondValues are sorted by group name, step number, counter, condition type name
	void exclusionProcedureAandL(IExclusionStep exclStep, SortedSet exclConditions, SortedSet exclCondValues, boolean procedureA)
    {
        // A and L keep a single surviving condition type in group 1. The losers' condensed entries
        // get 'A', and phase four applies that status to the conditions.
        String exclGroupName = exclStep.getExclusionGroup1().getName();
        ExclusionCondition oldExclCondValue = null;
        ExclusionCondition oldResult = null;
        ExclusionCondition exclGroup = new ExclusionCondition(exclGroupName, null, 0, 0, null);
        Iterator exclCondValueIter = exclCondValues.tailSet(exclGroup).iterator();
        while(exclCondValueIter.hasNext()){
            ExclusionCondition exclCondValue = (ExclusionCondition)exclCondValueIter.next();
            if(exclCondValue == null || !exclCondValue.getGroupName().equals(exclGroupName))
                break;
            String condTypeName = exclCondValue.getConditionTypeName();
            ExclusionCondition searchExclCond = new ExclusionCondition(null, condTypeName, exclCondValue.getStepNo(), exclCondValue.getCounter(), null);
            ExclusionCondition result = (ExclusionCondition)find(exclConditions, searchExclCond);

            if(result != null && result.getConditionTypeName().equals( condTypeName))
            {
                // The value entry is refreshed from the condensed entry, so the comparison uses
                // the type's current merged value, which may already have been reduced by
                // procedures B or E.
                exclCondValue.setValue(result.getValue());
                // Entries already excluded by earlier steps neither compete nor become the
                // survivor.
                if(result.getInactive() != ' ')
                    continue;
                // The first active entry becomes the survivor that later entries are compared
                // against.
                if(oldExclCondValue == null)
                {
                    oldExclCondValue = exclCondValue;
                    oldResult = result;
                }
                else
                {
                    if(procedureA)
                    {
                        // Procedure A keeps the lower value. For values 10, 7, 12: 10 survives
                        // first, then 7 is not greater, so 10 is excluded and 7 survives, then 12
                        // is greater and is excluded. On equal values the older survivor is
                        // excluded.
                        if(result.getValue().compareTo(oldExclCondValue.getValue()) > 0)
                        {
                            result.setInactive('A');
                            traceExclusionTypeA(exclGroupName, result, oldExclCondValue);
                        }
                        else
                        {
                            oldResult.setInactive('A');
                            traceExclusionTypeA(exclGroupName, oldExclCondValue, result);
                            oldExclCondValue = exclCondValue;
                            oldResult = result;
                        }
                    }
                    else
                    {
                        // Procedure L mirrors A and keeps the higher value. A smaller new value is
                        // excluded, otherwise the old survivor is excluded, including when the
                        // values are equal.
                        if(result.getValue().compareTo(oldExclCondValue.getValue()) < 0)
                        {
                            result.setInactive('A');
                            traceExclusionTypeL(exclGroupName, result, oldExclCondValue);
                        }
                        else
                        {
                            oldResult.setInactive('A');
                            traceExclusionTypeL(exclGroupName, oldExclCondValue, result);
                            oldExclCondValue = exclCondValue;
                            oldResult = result;
                        }
                    }
                }
            }
        }
    }
    //Procedure D: If group 1 has active conditions, group 2 is deactivated.
    // Exclusiongroup1 and 2 have an HIERARCHICAL relationship!!
    void exclusionProcedureD(IExclusionStep exclStep, SortedSet exclConditions, SortedSet exclGroupValues, SortedSet exclCondValues)
    {
        IExclusionGroupTraceInfo exclGroupTraceInfo1 = null;
        if(isCalcTrace)
            exclGroupTraceInfo1 = new ExclusionGroupTraceInfo();

        // A blank status on res1 means that at least one condition type of group 1 is still
        // active.
        IExclusionCondition res1 = determineExclusionGroupValue(exclStep.getExclusionGroup1().getName(), exclConditions, exclGroupValues, exclCondValues, exclGroupTraceInfo1);

        // When group 1 has active conditions, every active entry of group 2 is set to 'A' with
        // type D. When group 1 has none, group 2 is left as it is. Only the group 1 trace info is
        // passed on.
        if(res1.getInactive() == ' ')
        {
            Message reasonForExclusionMessage = null;
            String exclReason = null;
            if(isCalcTrace)
            {
                reasonForExclusionMessage = new Message("PRC_PRI", 194, null, new String[]{exclStep.getExclusionGroup1().getName()});
                exclReason  = "Inactive due to active condition(s) in exclusion group " + exclStep.getExclusionGroup1().getName();
            }
            setExclusionGroupInactive(exclStep.getExclusionGroup2().getName(), exclConditions, exclGroupValues, exclCondValues, 'D', exclReason, null, reasonForExclusionMessage, null, exclGroupTraceInfo1, null);
        }
    }
    // find lowest or highest value in exclusion group concerning all condition types.
    // procedure B: set all groups with highest value inactive, procedur E: set all groups with lowest value inactive
    // All conditions of one type have the same value.
    private int exclusionProcedureBandE(ExclusionCondition exclCondition, boolean procedureB, String exclGroupName)
    {
        // Within one condition type, conditions are compared pair by pair against a running
        // survivor. B keeps the lower value and E keeps the higher one, and each loser's status
        // becomes 'A' directly on the condition.
        int smallestStepNo = 99999999;
        String exCondTypeName = exclCondition.getConditionTypeName();
        BigDecimal value = null;
        String oldCondTypeName = null;
        BigDecimal oldValue = null;
        PricingCondition prCond;
        PricingCondition oldPrCond = null;
        Iterator iterator = conditions.iterator();
        while(iterator.hasNext())
        {
            prCond = (PricingCondition)iterator.next();
            char inactive = prCond.getInactive();
            String condTypeName = prCond.getConditionTypeName();
            // The same filters as phase one apply: no subtotals, only the given type, and only
            // status blank, W or Y.
            if(prCond.isSubtotalLine() || !condTypeName.equals(exCondTypeName) || !SAPString.contains(" WY", inactive))
                continue;
            value = prCond.getConditionValueValue();
            if(value.signum() == 0 && !m_takeZeroValuesIntoAccountForExclusion)
                continue;
            // The sign is inverted exactly as it was when the condensed entry was built, so the
            // subtractions below use the same sign.
            if(m_isReturn) // Invert value sign for returns
                value = value.negate();
            // The first qualifying condition becomes the survivor without any comparison.
            if(oldCondTypeName == null)
            {
                oldCondTypeName = condTypeName;
                oldValue = value;
                oldPrCond = prCond;
                continue;
            }
            if(procedureB)
            {
                // For example, with type values 20, 30, 25 merged as 75: 20 survives, 30 is
                // greater and is excluded (75-30=45), and 25 is greater and is excluded
                // (45-25=20). On equal values the old survivor is excluded.
                if(value.compareTo(oldValue) > 0)
                {
                    // The loser's value is subtracted from the condensed entry, so later group
                    // sums use only the values of the survivors.
                    exclCondition.setValue(exclCondition.getValue().subtract(value));
                    prCond.setInactive('A');
                    traceExclusionTypeB(exclGroupName, prCond, oldPrCond);
                    if(prCond.getStepNumber() < smallestStepNo)
                        smallestStepNo = prCond.getStepNumber();
                }
                else
                {
                    exclCondition.setValue(exclCondition.getValue().subtract(oldValue));
                    oldPrCond.setInactive('A');
                    traceExclusionTypeB(exclGroupName, oldPrCond, prCond);
                    if(oldPrCond.getStepNumber() < smallestStepNo)
                        smallestStepNo = oldPrCond.getStepNumber();
                    oldValue = value;
                    oldPrCond = prCond;
                }
            }
            else
            {
                // Procedure E keeps the higher value. With 20 then 30, 30 is not smaller, so 20 is
                // excluded, 30 survives and the merged 50 drops to 30.
                if(value.compareTo(oldValue) < 0)
                {
                    exclCondition.setValue(exclCondition.getValue().subtract(value));
                    prCond.setInactive('A');
                    traceExclusionTypeE(exclGroupName, oldPrCond, prCond);
                    if(prCond.getStepNumber() < smallestStepNo)
                        smallestStepNo = prCond.getStepNumber();
                }
                else
                {
                    exclCondition.setValue(exclCondition.getValue().subtract(oldValue));
                    oldPrCond.setInactive('A');
                    traceExclusionTypeE(exclGroupName, prCond, oldPrCond);
                    if(oldPrCond.getStepNumber() < smallestStepNo)
                        smallestStepNo = oldPrCond.getStepNumber();
                    oldValue = value;
                    oldPrCond = prCond;
                }
            }
        }
        return smallestStepNo;
    }
    //The first exclusion group (excl. group 1) must have the lowest (procedureC) or highest (procedure F) condition value. If excl. group 1 isn't empty deactivate exclusion group 2
    // Exclusiongroup1 and 2 have an HIERARCHICAL relationship!!
    private void exclusionProcedureCandF(IExclusionStep exclStep, SortedSet exclConditions, SortedSet exclGroupValues, SortedSet exclCondValues, boolean procedureC)
    {
        // Trace info for both groups is created only when tracing, because
        // determineExclusionGroupValue writes to it only in that case.
        IExclusionGroupTraceInfo exclGroupTraceInfo1 = null, exclGroupTraceInfo2 = null;
        if(isCalcTrace)
        {
            exclGroupTraceInfo1 = new ExclusionGroupTraceInfo();
            exclGroupTraceInfo2 = new ExclusionGroupTraceInfo();
        }

        // Group 2 is summed only when group 1 has active conditions. Otherwise the step ends at
        // the check below.
        ExclusionCondition res1 = (ExclusionCondition)determineExclusionGroupValue(exclStep.getExclusionGroup1().getName(), exclConditions, exclGroupValues, exclCondValues, exclGroupTraceInfo1);
        ExclusionCondition res2 = null;
        if(res1.getInactive() == ' ')
            res2 = (ExclusionCondition)determineExclusionGroupValue(exclStep.getExclusionGroup2().getName(), exclConditions, exclGroupValues, exclCondValues, exclGroupTraceInfo2);

        Message reasonForExclusionMessage = null ;
        Message detailsMessage = null;
        String exclReason = null;
        String exclDetails = null;
        // Because of the short circuit, res2 is read only when res1 is active. A group without
        // active conditions makes the step a no-op.
        if(res1.getInactive() != ' ' || res2.getInactive() != ' ')
            return;

        // C excludes group 2 when its total is greater than group 1's total. F excludes group 2
        // when group 1's total is greater. For example, under C with g1=40 and g2=50, g2 is
        // excluded.
        if(procedureC && res2.getValue().compareTo(res1.getValue()) > 0)
        {
            if(isCalcTrace)
            {
                reasonForExclusionMessage = new Message("PRC_PRI", 194, null, new String[]{exclStep.getExclusionGroup1().getName()});
                detailsMessage = new Message("PRC_PRI", 195, null, new String[]{res2.getGroupName(),  res2.getValue().toString(), res1.getGroupName(), res1.getValue().toString()});
                exclReason = "Inactive due to exclusion group " + exclStep.getExclusionGroup1().getName();
                exclDetails = res2.getGroupName() + ": " + res2.getValue() + "  &gt; " + res1.getGroupName() + ": " + res1.getValue();
            }
            setExclusionGroupInactive(exclStep.getExclusionGroup2().getName(), exclConditions, exclGroupValues, exclCondValues, 'C', exclReason, exclDetails, reasonForExclusionMessage, detailsMessage, exclGroupTraceInfo1, exclGroupTraceInfo2);
        }
        else if(!procedureC && res1.getValue().compareTo(res2.getValue()) > 0)
        {
            if(isCalcTrace)
            {
                reasonForExclusionMessage = new Message("PRC_PRI", 194, null, new String[]{exclStep.getExclusionGroup1().getName()});
                detailsMessage = new Message("PRC_PRI", 195, null, new String[]{res1.getGroupName(),  res1.getValue().toString(), res2.getGroupName(), res2.getValue().toString()});
                exclReason = "Inactive due to exclusion group " + exclStep.getExclusionGroup1().getName();
                exclDetails = res1.getGroupName() + ": " + res1.getValue() + "  &gt; " + res2.getGroupName() + ": " + res2.getValue();
            }
            setExclusionGroupInactive(exclStep.getExclusionGroup2().getName(), exclConditions, exclGroupValues, exclCondValues, 'F', exclReason, exclDetails, reasonForExclusionMessage, detailsMessage, exclGroupTraceInfo1, exclGroupTraceInfo2);
        }
        else
        {// set first exclusion group status inactive
            // In every other case group 1 is excluded, including equal totals; under C with g1=50
            // and g2=50, g1 goes. Without tracing, exclType stays blank, because the type is used
            // only in trace records.
            char exclType = ' ';
            if(isCalcTrace)
            {
                reasonForExclusionMessage = new Message("PRC_PRI", 194, null, new String[]{exclStep.getExclusionGroup2().getName()});
                exclReason = "Inactive due exclusion group " + exclStep.getExclusionGroup2().getName();
                if(procedureC)
                {
                    exclType = 'C';
                    detailsMessage = new Message("PRC_PRI", 195, null, new String[]{res1.getGroupName(),  res1.getValue().toString(), res2.getGroupName(), res2.getValue().toString()});
                    exclDetails = res1.getGroupName() + ": " + res1.getValue() + "  &gt; " + res2.getGroupName() + ": " + res2.getValue();
                }
                else
                {
                    exclType = 'F';
                    detailsMessage = new Message("PRC_PRI", 195, null, new String[]{res2.getGroupName(), res2.getValue().toString(), res1.getGroupName(), res1.getValue().toString()});
                    exclDetails = res2.getGroupName() + ": " + res2.getValue() + "  &gt; " + res1.getGroupName() + ": " + res1.getValue();
                }
            }
            setExclusionGroupInactive(exclStep.getExclusionGroup1().getName(), exclConditions, exclGroupValues, exclCondValues, exclType, exclReason, exclDetails, reasonForExclusionMessage, detailsMessage, exclGroupTraceInfo1, exclGroupTraceInfo2);
        }
        }
    /**
     * Determine the cumulated value of an exclusion group.
     * @param exclGroupName exclusion group name
     * @param exclConditions exclusion conditions (contains only conditions in exclusion groups)
     * @param exclGroupValues exclusion values (contains all relevant group names and its values)
     * @param exclCondValues exclusion values (contains exclusion conditions with group names and appropriate values)
     * @param exclGroupTraceInfo trace info
     * @return exclusion group value
     */
    IExclusionCondition determineExclusionGroupValue(String exclGroupName, SortedSet exclConditions, SortedSet exclGroupValues, SortedSet exclCondValues, IExclusionGroupTraceInfo exclGroupTraceInfo)
    {
        // The result starts as a zero-valued entry for the group and is returned whether or not
        // the group has active conditions. Callers read only its status and value.
        ExclusionCondition result = new ExclusionCondition(exclGroupName, null, 0, 0, PricingConstants.ZERO);
		IExclusionCondition exclGroup = (IExclusionCondition)find(exclGroupValues, result);
        // A group that an earlier step already marked inactive returns that status at once,
        // without summing, so later steps treat it as empty.
        if(exclGroup != null && exclGroup.getGroupName().equals(exclGroupName) && exclGroup.getInactive() != ' ')
        {
            result.setInactive(exclGroup.getInactive());
            return result;
        }

        // The result is assumed inactive until at least one active condition type is found.
        result.setInactive('A');
        ExclusionCondition exclCondLowerBound = new ExclusionCondition(exclGroupName, null, 0, 0, null);

        // Callers must supply non-null trace info whenever tracing is on, as both callers do.
        if(isCalcTrace)
        {
            exclGroupTraceInfo.setGroupName(exclGroupName);
            exclGroupTraceInfo.setDocCurrUnitName(exclusionTracer.getDocumentCurrencyUnitName());
        }

        Iterator exclCondValueIter = exclCondValues.tailSet(exclCondLowerBound).iterator();
        while(exclCondValueIter.hasNext())
        {
            ExclusionCondition exclCond = (ExclusionCondition)exclCondValueIter.next();
            if(exclCond == null || !exclCond.getGroupName().equals(exclGroupName))
                break;
            String condTypeName = exclCond.getConditionTypeName();
            ExclusionCondition searchExclCond = new ExclusionCondition(null, condTypeName, exclCond.getStepNo(), exclCond.getCounter(), null);
            IExclusionCondition condResult = (IExclusionCondition)find(exclConditions, searchExclCond);
            // The condTypeName of the found element must match, otherwise it is a wrong result
            if(condResult != null && condResult.getConditionTypeName().equals(condTypeName) && condResult.getInactive() == ' ')
            {
                result.setInactive(' ');
                result.add(new ExclusionCondition(exclGroupName, null, 0, 0, condResult.getValue()));
                if(isCalcTrace)
                    exclGroupTraceInfo.addExclusionCondition(condResult);
            }
        }
        return result;
    }
    /**
     * Set all condition in the exclusion group inactive
     * @param exclGroupName exclusion group name
     * @param exclConditions exclusion conditions (contains only conditions in exclusion groups)
     * @param exclGroupValues exclusion values (contains all relevant group names and its values)
     * @param exclCondValues exclusion values (contains exclusion conditions with group names and appropriate values)
     * @param exclType type of the exclusion step (is needed for updating trace information)
     * @param exclReason exclusion reason (is needed for updating trace information)
     * @param exclDetails exclusion details (is needed for updating trace information)
     * @param reasonForExclusionMessage exclusion reason message (is needed for updating trace information)
     * @param detailsMessage exclusion detail message (is needed for updating trace information)
     * @param exclGroupTraceInfo1 trace information for exclusion group names
     * @param exclGroupTraceInfo2 trace information for exclusion group names
     */
    void setExclusionGroupInactive(String exclGroupName, SortedSet exclConditions, SortedSet exclGroupValues, SortedSet exclCondValues, char exclType, String exclReason, String exclDetails, Message reasonForExclusionMessage, Message detailsMessage, IExclusionGroupTraceInfo exclGroupTraceInfo1, IExclusionGroupTraceInfo exclGroupTraceInfo2)
    {
        // The group's value entry is marked 'A' first, so any later determineExclusionGroupValue
        // call for this group returns early as inactive.
        IExclusionCondition searchExclGroup = new ExclusionCondition(exclGroupName, null, 0, 0, null);
        ExclusionCondition exclGroup = (ExclusionCondition)find(exclGroupValues, searchExclGroup);
        if(exclGroup != null && exclGroup.getGroupName().equals(exclGroupName))
            exclGroup.setInactive('A');

        searchExclGroup = new ExclusionCondition(exclGroupName, null, 0, 0, null);
        Iterator exclCondValueIter = exclCondValues.tailSet(searchExclGroup).iterator();
        while(exclCondValueIter.hasNext()){
            ExclusionCondition exclCond = (ExclusionCondition)exclCondValueIter.next();
            if(exclCond == null || !exclCond.getGroupName().equals(exclGroupName))
                break;
            String condTypeName = exclCond.getConditionTypeName();
            IExclusionCondition searchExclCond = new ExclusionCondition(null, condTypeName, exclCond.getStepNo(), exclCond.getCounter(), null);
            ExclusionCondition condResult = (ExclusionCondition)find(exclConditions, searchExclCond);
            // Only entries that are still active are set to 'A' and traced. Entries excluded
            // earlier keep their status and their earlier trace record.
            if(condResult != null && condResult.getConditionTypeName().equals(condTypeName) && condResult.getInactive() == ' ')
            {
                condResult.setInactive('A');
                traceExclusionTypeCorDorF(exclGroupName, exclType, exclReason, exclDetails, condTypeName, condResult, reasonForExclusionMessage, detailsMessage, exclGroupTraceInfo1, exclGroupTraceInfo2);
            }
        }
    }
    /**
     * Returns the live set built by setExclusionProcedure, or null if no procedure with steps was
     * set.
     */
    SortedSet getExclusionConditionTypeNames()
    {
        return m_exclusionCondTypeNames;
    }

	// returns the first element not less than objectToSearchFor, or null
	static Object find(SortedSet set, Object objectToSearchFor) {
		if(set == null){
			return null;
    }
		// tailSet gives a view starting at the key, and first is the smallest element not less
		// than it. For key (G, null, 0, 0), that can be the first entry of group G or the first
		// entry of a later group, so callers check names.
		SortedSet result = set.tailSet(objectToSearchFor);
		if(result.size() > 0){
			return result.first();
}
		return null;
	}

    public void setExclusionTracer(ExclusionTracer exclusionTracer)
    {
        this.exclusionTracer = exclusionTracer;
    }
    public void setCalcTrace(boolean isCalcTrace)
    {
        this.isCalcTrace = isCalcTrace;
    }

    /**
     * One record is written for the excluded entry. When that entry merged several conditions, one
     * extra record is written per counter stored in it, so each condition gets its own reason.
     */
    private void traceExclusionTypeA(String exclGroupName, ExclusionCondition bigExclCondition, ExclusionCondition smallExclCondition)
    {
        if(isCalcTrace)
        {
            IExclusionTraceInfo exclInfo = new ExclusionTraceInfo();
            exclInfo.setConditionTypeName(bigExclCondition.getConditionTypeName());
            exclInfo.setStepNumber(bigExclCondition.getStepNo());
            exclInfo.setCounter(bigExclCondition.getCounter());
            exclInfo.setExclusionGroupName(exclGroupName);
            exclInfo.setExclusionType('A');
            exclInfo.setReasonForExclusion("Inactive due to condition " + smallExclCondition.getConditionTypeName());
            exclInfo.setReasonForExclusionMessage("PRC_PRI", 190, new String[]{smallExclCondition.getConditionTypeName()});
            exclInfo.setDetails("Condition " + bigExclCondition.getConditionTypeName() + " with value " + bigExclCondition.getValue() + " &gt; " + smallExclCondition.getConditionTypeName() + " with value " + smallExclCondition.getValue());
            exclInfo.setDetailsMessage("PRC_PRI", 191, new String[]{bigExclCondition.getConditionTypeName(), bigExclCondition.getValue().toString(), smallExclCondition.getConditionTypeName(), smallExclCondition.getValue().toString()});
            exclusionTracer.addInfo(exclInfo);
            if(bigExclCondition.getCount() > 1)
            {
                List exclusionConditionsWithCounter = bigExclCondition.getExclusionConditionsWithCounter();
                for(int i = 0; i < exclusionConditionsWithCounter.size(); i++)
                {
                    ExclusionConditionTrace exclCondTrace = (ExclusionConditionTrace)exclusionConditionsWithCounter.get(i);
                    IExclusionTraceInfo exclInfo2 = new ExclusionTraceInfo();
                    exclInfo2.setConditionTypeName(bigExclCondition.getConditionTypeName());
                    exclInfo2.setStepNumber(bigExclCondition.getStepNo());
                    exclInfo2.setCounter(exclCondTrace.counter);
                    exclInfo2.setExclusionGroupName(exclGroupName);
                    exclInfo2.setExclusionType('A');
                    exclInfo2.setReasonForExclusion("Inactive due to condition " + smallExclCondition.getConditionTypeName());
                    exclInfo2.setReasonForExclusionMessage("PRC_PRI", 190, new String[]{smallExclCondition.getConditionTypeName()});
                    exclInfo2.setDetails("Condition " + bigExclCondition.getConditionTypeName() + " with value " + bigExclCondition.getValue() + " &gt; " + smallExclCondition.getConditionTypeName() + " with value " + smallExclCondition.getValue());
                    exclInfo2.setDetailsMessage("PRC_PRI", 191, new String[]{bigExclCondition.getConditionTypeName(), bigExclCondition.getValue().toString(), smallExclCondition.getConditionTypeName(), smallExclCondition.getValue().toString()});
                    exclusionTracer.addInfo(exclInfo2);
                }
            }
        }
    }
    /**
     * Procedure B marks single conditions, so one record for the excluded condition is enough. The
     * shown values are the raw condition values, without sign inversion.
     */
    private void traceExclusionTypeB(String exclGroupName, PricingCondition bigPrCond, PricingCondition smallPrCond)
    {
        if(isCalcTrace)
        {
            IExclusionTraceInfo exclInfo = new ExclusionTraceInfo();
            exclInfo.setConditionTypeName(bigPrCond.getConditionTypeName());
            exclInfo.setStepNumber(bigPrCond.getStepNumber());
            exclInfo.setCounter(bigPrCond.getCounter());
            exclInfo.setExclusionGroupName(exclGroupName);
            exclInfo.setExclusionType('B');
            exclInfo.setReasonForExclusion("Inactive due to condition " + smallPrCond.getConditionTypeName() + " with smaller condition value");
            exclInfo.setReasonForExclusionMessage("PRC_PRI", 192, new String[]{smallPrCond.getConditionTypeName()});
            exclInfo.setDetails("Condition " + bigPrCond.getConditionTypeName() + " with value " + bigPrCond.getConditionValue().getValue() + " &gt; " + smallPrCond.getConditionTypeName() + " with value " + smallPrCond.getConditionValue().getValue());
            exclInfo.setDetailsMessage("PRC_PRI", 193, new String[]{bigPrCond.getConditionTypeName(), bigPrCond.getConditionValue().getValue().toString(), smallPrCond.getConditionTypeName(), smallPrCond.getConditionValue().getValue().toString()});
            exclusionTracer.addInfo(exclInfo);
        }
    }
    /**
     * This matches the type A trace except for type L and the "&lt;" comparison in the details,
     * including one extra record per merged counter.
     */
    private void traceExclusionTypeL(String exclGroupName, ExclusionCondition bigExclCondition, ExclusionCondition smallExclCondition)
    {
        if(isCalcTrace)
        {
            IExclusionTraceInfo exclInfo = new ExclusionTraceInfo();
            exclInfo.setConditionTypeName(bigExclCondition.getConditionTypeName());
            exclInfo.setStepNumber(bigExclCondition.getStepNo());
            exclInfo.setCounter(bigExclCondition.getCounter());
            exclInfo.setExclusionGroupName(exclGroupName);
            exclInfo.setExclusionType('L');
            exclInfo.setReasonForExclusion("Inactive due to condition " + smallExclCondition.getConditionTypeName());
            exclInfo.setReasonForExclusionMessage("PRC_PRI", 190, new String[]{smallExclCondition.getConditionTypeName()});
            exclInfo.setDetails("Condition " + bigExclCondition.getConditionTypeName() + " with value " + bigExclCondition.getValue() + " &lt; " + smallExclCondition.getConditionTypeName() + " with value " + smallExclCondition.getValue());
            exclInfo.setDetailsMessage("PRC_PRI", 191, new String[]{bigExclCondition.getConditionTypeName(), bigExclCondition.getValue().toString(), smallExclCondition.getConditionTypeName(), smallExclCondition.getValue().toString()});
            exclusionTracer.addInfo(exclInfo);
            if(bigExclCondition.getCount() > 1)
            {
                List exclusionConditionsWithCounter = bigExclCondition.getExclusionConditionsWithCounter();
                for(int i = 0; i < exclusionConditionsWithCounter.size(); i++)
                {
                    ExclusionConditionTrace exclCondTrace = (ExclusionConditionTrace)exclusionConditionsWithCounter.get(i);
                    IExclusionTraceInfo exclInfo2 = new ExclusionTraceInfo();
                    exclInfo2.setConditionTypeName(bigExclCondition.getConditionTypeName());
                    exclInfo2.setStepNumber(bigExclCondition.getStepNo());
                    exclInfo2.setCounter(exclCondTrace.counter);
                    exclInfo2.setExclusionGroupName(exclGroupName);
                    exclInfo2.setExclusionType('L');
                    exclInfo2.setReasonForExclusion("Inactive due to condition " + smallExclCondition.getConditionTypeName());
                    exclInfo2.setReasonForExclusionMessage("PRC_PRI", 190, new String[]{smallExclCondition.getConditionTypeName()});
                    exclInfo2.setDetails("Condition " + bigExclCondition.getConditionTypeName() + " with value " + bigExclCondition.getValue() + " &lt; " + smallExclCondition.getConditionTypeName() + " with value " + smallExclCondition.getValue());
                    exclInfo2.setDetailsMessage("PRC_PRI", 191, new String[]{bigExclCondition.getConditionTypeName(), bigExclCondition.getValue().toString(), smallExclCondition.getConditionTypeName(), smallExclCondition.getValue().toString()});
                    exclusionTracer.addInfo(exclInfo2);
                }
            }
        }
    }
    /**
     * A single record is written. Its type name, step and counter are taken from smallPrCond,
     * while the reason names bigPrCond.
     */
    private void traceExclusionTypeE(String exclGroupName, PricingCondition bigPrCond, PricingCondition smallPrCond)
    {
        if(isCalcTrace)
        {
            IExclusionTraceInfo exclInfo = new ExclusionTraceInfo();
            exclInfo.setConditionTypeName(smallPrCond.getConditionTypeName());
            exclInfo.setStepNumber(smallPrCond.getStepNumber());
            exclInfo.setCounter(smallPrCond.getCounter());
            exclInfo.setExclusionGroupName(exclGroupName);
            exclInfo.setExclusionType('E');
            exclInfo.setReasonForExclusion("Inactive due to condition " + bigPrCond.getConditionTypeName() + " with greater condition value");
            exclInfo.setReasonForExclusionMessage("PRC_PRI", 197, new String[]{bigPrCond.getConditionTypeName()});
            exclInfo.setDetails("Condition " + bigPrCond.getConditionTypeName() + " with value " + bigPrCond.getConditionValue().getValue() + " &gt; " + smallPrCond.getConditionTypeName() + " with value " + smallPrCond.getConditionValue().getValue());
            exclInfo.setDetailsMessage("PRC_PRI", 191, new String[]{bigPrCond.getConditionTypeName(), bigPrCond.getConditionValue().getValue().toString(), smallPrCond.getConditionTypeName(), smallPrCond.getConditionValue().getValue().toString()});
            exclusionTracer.addInfo(exclInfo);
        }
    }
    /**
     * Reason and details arrive already built by the calling step. The record also carries the
     * group trace infos, which are null for group 2 under type D.
     */
    private void traceExclusionTypeCorDorF(String exclGroupName, char exclType, String exclReason, String exclDetails, String condTypeName, ExclusionCondition condResult, Message reasonForExclusionMessage, Message detailsMessage, IExclusionGroupTraceInfo exclGroupTraceInfo1, IExclusionGroupTraceInfo exclGroupTraceInfo2)
    {
        if(isCalcTrace)
        {
            IExclusionTraceInfo exclInfo = new ExclusionTraceInfo();
            exclInfo.setConditionTypeName(condTypeName);
            exclInfo.setStepNumber(condResult.getStepNo());
            exclInfo.setCounter(condResult.getCounter());
            exclInfo.setExclusionGroupName(exclGroupName);
            exclInfo.setExclusionType(exclType);
            exclInfo.setReasonForExclusion(exclReason);
            exclInfo.setDetails(exclDetails);
            exclInfo.setReasonForExclusionMessage(reasonForExclusionMessage);
            exclInfo.setDetailsMessage(detailsMessage);
            exclInfo.setExclusionGroupTraceInfo1(exclGroupTraceInfo1);
            exclInfo.setExclusionGroupTraceInfo2(exclGroupTraceInfo2);
            exclusionTracer.addInfo(exclInfo);
            if(condResult.getCount() > 1)
            {
                List exclusionConditionsWithCounter = condResult.getExclusionConditionsWithCounter();
                for(int i = 0; i < exclusionConditionsWithCounter.size(); i++)
                {
                    ExclusionConditionTrace exclCondTrace = (ExclusionConditionTrace)exclusionConditionsWithCounter.get(i);
                    IExclusionTraceInfo exclInfo2 = new ExclusionTraceInfo();
                    exclInfo2.setConditionTypeName(condTypeName);
                    exclInfo2.setStepNumber(condResult.getStepNo());
                    exclInfo2.setCounter(exclCondTrace.counter);
                    exclInfo2.setExclusionGroupName(exclGroupName);
                    exclInfo2.setExclusionType(exclType);
                    exclInfo2.setReasonForExclusion(exclReason);
                    exclInfo2.setDetails(exclDetails);
                    exclInfo2.setReasonForExclusionMessage(reasonForExclusionMessage);
                    exclInfo2.setDetailsMessage(detailsMessage);
                    exclInfo2.setExclusionGroupTraceInfo1(exclGroupTraceInfo1);
                    exclInfo2.setExclusionGroupTraceInfo2(exclGroupTraceInfo2);
                    exclusionTracer.addInfo(exclInfo2);
                }
            }
        }
    }

    /**
     * Setting a procedure rebuilds the group and type name containers at once. A null procedure,
     * or one without steps, leaves any earlier containers unchanged.
     */
    public void setExclusionProcedure(IExclusionProcedure exclusionProcedure)
    {
        this.exclusionProcedure = exclusionProcedure;

        buildExclusionConainers();
    }

	private void buildExclusionConainers() {

		//---- Exclusion groups ---------------------
        if(exclusionProcedure == null)
            return;

        IExclusionStep[] steps = exclusionProcedure.getSteps();
        if(steps.length == 0)
            return;
        // Groups used by several steps are stored once, as decided by ExclusionGroupComparator.
        m_exclusionGroups = new TreeSet(new ExclusionGroupComparator());
        // Type names use natural String order, and a type that appears in several groups is stored
        // once.
        m_exclusionCondTypeNames = new TreeSet();
        // read exclusion groups and condition type names
		for( int i = 0; i < steps.length; i++ )
        {
            m_exclusionGroups.add(steps[i].getExclusionGroup1());
            // Group 2 is optional per step. Only non-null groups are stored.
            if(steps[i].getExclusionGroup2() != null)
                m_exclusionGroups.add(steps[i].getExclusionGroup2());
        }
        Iterator iterator = m_exclusionGroups.iterator();
        while(iterator.hasNext())
        {
            IExclusionGroup exGroup = (IExclusionGroup)iterator.next();
            IPricingConditionType[] condTypes = exGroup.getPricingConditionTypes();
            for(int i = 0; i < condTypes.length; i++)
            {
                // Every condition type must be a PricingConditionType, otherwise the cast fails.
                String condTypeName = ((PricingConditionType)condTypes[i]).getName();
                m_exclusionCondTypeNames.add(condTypeName);
            }
        }
    }

    public void setZeroValuesForExclusionFlag(boolean flag)
    {
        // When false, zero-valued conditions are left out both when building the condensed entries
        // and when comparing conditions in procedures B and E.
        m_takeZeroValuesIntoAccountForExclusion = flag;
    }
    public void setItemReturn(boolean returnItem)
    {
        // When true, condition values are negated before any comparison or sum, which reverses
        // which condition counts as higher.
        m_isReturn = returnItem;
    }
    public void setConditions(SortedSet conditions)
    {
        // The set is kept by reference. Every pass reads it and writes inactive statuses onto its
        // condition objects.
        this.conditions = conditions;
    }
}
