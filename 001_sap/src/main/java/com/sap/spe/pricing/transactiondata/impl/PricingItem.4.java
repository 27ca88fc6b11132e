package com.sap.spe.pricing.transactiondata.impl;
import com.sap.spe.condmgnt.customizing.IStep;
import com.sap.spe.condmgnt.finding.IConditionAccessTimestamp;
import com.sap.spe.condmgnt.finding.bo.ConditionFindingManager;
import com.sap.spe.condmgnt.finding.bo.Tracer;
import com.sap.spe.condmgnt.finding.bo.TracerAccess;
import com.sap.spe.condmgnt.finding.bo.TracerStep;
import com.sap.spe.conversion.IQuantityValue;
import com.sap.spe.pricing.customizing.ICopyType;
import com.sap.spe.pricing.customizing.IFixationGroup;
import com.sap.spe.pricing.customizing.IFixationGroupEntry;
import com.sap.spe.pricing.customizing.IPricingConditionType;
import com.sap.spe.pricing.customizing.IPricingCustomizingEngine;
import com.sap.spe.pricing.customizing.IPricingStep;
import com.sap.spe.pricing.customizing.IPricingType;
import com.sap.spe.pricing.customizing.PricingCustomizingEngineFactory;
import com.sap.spe.pricing.masterdata.IPricingConditionRecord;
import com.sap.spe.pricing.masterdata.IPricingScale;
import com.sap.spe.pricing.masterdata.IPricingScaleLevel;
import com.sap.spe.pricing.masterdata.IPricingScaleRate;
import com.sap.spe.pricing.transactiondata.IPricingItem;
import com.sap.spe.pricing.transactiondata.exc.ManualChangeNotAllowedException;
import com.sap.spe.pricing.transactiondata.to.PricingConditionTO;
import com.sap.spe.pricing.transactiondata.userexit.IPricingItemUserExit;
import com.sap.spe.pricing.transactiondata.userexit.internal.IPricingItemSAPExit;
import com.sap.sxe.sys.SAPTimestamp;
import com.sap.sxe.util.jarm.TaskMonitor;
import com.sap.util.monitor.jarm.IMonitor;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.Vector;

/**
 * Pricing item that holds its conditions in step order. It loads or copies them from stored rows,
 * adds conditions per step, and keeps the item's mandatory conditions.
 */
public class PricingItem extends ConditionFindingManager
                            implements IPricingItem,
						                       Cloneable,
						                       Serializable,
						                       IPricingItemUserExit,
						                       IPricingItemSAPExit
{
    private PricingDocument                _pricingDocument;
    /**
     * Maps a mandatory condition type name to its step, for this item only.
     */
    protected Map                          m_mandatoryConditions;
    protected boolean                      m_pricingItemIsUnchangeable;
    /**
     * SortedSet containing the main conditions to copy.
     */
    private SortedSet _pricingConditionsToCopy            = new TreeSet(new MainConditionToCopyComparator());
    /**
     * SortedSet containing the pricing conditions for cumulation,
     * ordered by the CumulationConditionComparator.
     */
    private SortedSet _pricingConditionsForCumulation      = new TreeSet(new CumulationConditionComparator());
    private List _allTaxPricingConditions;
    /**
     * True until conditions are loaded from storage or copied into the item.
     */
    private boolean                        _itemIsTrulyNew = true;
    /**
     * List containing pure automatic condition types.
     */
    private List                           pureAutoCondns                = new ArrayList();

  
    protected boolean isScaleBaseToBeCalculated(
        PricingCondition condition,
        char calculationMode, 
        boolean onlyCalculateSubtotalLines)
    {
        // scale base is calculated with the exception 
        // - if the item / condition type has no scale basis indicator 
        // - if the calculation mode is 'E'
        // - if onlyCalculateSubtotalLines is set and the condition is not a subtotal line
        // - if condition has control 'E', the scale base should not be calculated. 
        // - if item is changeable and condition is inactive ('A').
        return(!condition.getScaleBaseIndicator().equals("") &&
               calculationMode != 'E' &&
               (!onlyCalculateSubtotalLines || condition.isSubtotalLine()) &&
               condition.getConditionControl() != 'E'&&
               (condition.getInactive() != 'A' || m_pricingItemIsUnchangeable));     
    }
    
    
      /**
       * Loads the stored condition rows from the iterator into this item. With pricingCopy, the
       * rows are copied from a source item, and the types that were not copied are searched for
       * again. An empty iterator loads nothing, but the copy search, or subtotal creation and
       * calculation, still runs.
       */
      private void loadFromExternal(
        Iterator i,
        IQuantityValue sourceSalesQuantity,
        String sourceDocumentId,
        String sourceItemId,
        IPricingType pricingTypeParam,              // only used for Copy to avoid search in
        ICopyType copyTypeParam,                            // CustomizingEngine
        BigDecimal sourceNetValue,
        BigDecimal targetNetValue,
        boolean pricingCopy)
    {
		// The name passed here must equal the one given to endComponent and endRequest at the end
		// of the method.
		IMonitor monitor = null;
        if (pricingCopy)
        {
        	monitor = TaskMonitor.getCurrentRequestMonitor("AP:PRC:Pricing Copy");
			monitor.startComponent(0, "AP:PRC:Pricing Copy");
		}
		else
		{
			monitor = TaskMonitor.getCurrentRequestMonitor("AP:PRC:Load from DB");
			monitor.startComponent(0, "AP:PRC:Load from DB");
		}
		
		IPricingType pricingType = pricingTypeParam;
        ICopyType copyType = copyTypeParam;
        
        IPricingCustomizingEngine pricingCustomizingEngine = PricingCustomizingEngineFactory.getFactory().getPricingCustomizingEngine(_pricingDocument.getUsage());
        
        // This is called while the old conditions are still present. After that the sets are
        // cleared and the condition set is replaced, so each load starts empty.
        removeFromMainConditionToCopy();

        _pricingConditionsToCopy.clear();
        _pricingConditionsForCumulation.clear();
        conditions = new TreeSet(createConditionComparator());
        // From here on the item counts as loaded, not new.
        _itemIsTrulyNew = false;

        // Flag, used during copy to indicate if a certain condition type needs to be copied
        Hashtable conditionTypesToCopy = null;
        BigDecimal calculatedTargetNetValue = PricingConstants.ZERO;
        PricingCondition maxPricingCondition = null;
        if (pricingCopy)
        {
            // no pricing type passed from caller -> determine from customizing
            if (pricingType == null)
            {
                // Without a pricing type from the caller, customizing type 'A' is used.
                pricingType = pricingCustomizingEngine.getPricingType('A');
            }

            // calculate the conditions that should be copied
            conditionTypesToCopy = new Hashtable();
            
            IStep[] steps = _pricingDocument.getPricingProcedure().getSteps();

            for (int i1 = 0; i1 < steps.length; i1++)
            {
                if (steps[i1].getConditionType() != null)
                {
                    // true = copy condition, false do not copy condition
                    boolean toCopy = pricingType.copyCondition((IPricingConditionType) steps[i1].getConditionType());
                    
                    conditionTypesToCopy.put(steps[i1].getConditionType().getName(), new Boolean(toCopy));
                    
                    // condition types with a fixation group fix rate are copied as well
                    if (!toCopy)
                    {
                        // A type that the pricing type excludes is still copied when its fixation
                        // group has a fix rate other than ' '.
                        char fixationGroupFixRate = readFixationGroupItemFixRate(steps[i1].getConditionType().getName());

                        if (fixationGroupFixRate != ' ')
                        {
                            conditionTypesToCopy.put(steps[i1].getConditionType().getName(), new Boolean(true));
                        }
                    }
                }
            }
        }

        // subtotal lines are only determined if none was loaded
        boolean determineSubtotals = true;
        // A null source document id counts as a different document.
        boolean isSourceTargetDocsIdentical = sourceDocumentId == null ? false : sourceDocumentId.equals(getDocument().getId());
           
        if (i.hasNext())
        {                 
            boolean transactionDataFound = true; // loop condition

            PricingConditionTO data = (PricingConditionTO) i.next();
            
            // Item identity is taken from the first row only and applies to every row of this
            // load.
            boolean isSourceTargetItemIdentical = data.itemId.equals(getId());
            while (transactionDataFound)
            {                        
                boolean getNextPricingCondition = true;
                boolean addPricingCondition = true;

                // only copy the condition if the condition type is allowed to copy
                if (!pricingCopy || copyCondition(pricingType, data, conditionTypesToCopy, isSourceTargetDocsIdentical, isSourceTargetItemIdentical))
                {                                                     
                    PricingCondition prCond = PricingCondition.loadFromLocalDB(_pricingDocument, this, data);
                
                    if (prCond != null)
                    {
                        // loading all taxes
                        if (prCond.getOrigin() == 'J')
                        {
                            // The list is created on the first tax condition (origin 'J').
                            if (_allTaxPricingConditions == null)
                            {
                                _allTaxPricingConditions = new Vector();
                            }
                            _allTaxPricingConditions.add(prCond);
                        }

                        if (determineSubtotals && prCond.isSubtotalLine())
                        {
                            determineSubtotals = false;
                        }
                        // only the regular (non subtotal line) conditions have a fix rate
                        if (!prCond.isSubtotalLine() && getFixationGroupName() != null)
                        {
                                         
                            // The fix rate comes from the item's fixation group entry for the
                            // condition type. Subtotal lines, and types without an entry, are left
                            // unchanged.
                            IFixationGroup fixationGroup = pricingCustomizingEngine.getFixationGroup(getApplication(),getFixationGroupName());
                            if (fixationGroup != null)
                            {
                                IFixationGroupEntry entry = fixationGroup.getEntry(prCond.getConditionTypeName());
                                if (entry != null)
                                {
                                    prCond.setFixationGroupFixRate(entry.getFixationTypeForRate());
                                }
                            }
                        }

                        if ('D' == prCond.getScaleType()) 
                        {  
                            BigDecimal rate = PricingConstants.ZERO;
                            BigDecimal oldIncScaleBegin = PricingConstants.ZERO;
                            BigDecimal incScaleBegin = PricingConstants.ZERO;
                            BigDecimal incScaleEnd = PricingConstants.ZERO;

                            IPricingConditionRecord cr = (IPricingConditionRecord) prCond.getConditionRecord();
                            if (cr != null && cr.getScale() != null)
                            {
                                IPricingScale scale = (IPricingScale) cr.getScale();
                                IPricingScaleLevel[] levels = (IPricingScaleLevel[]) scale.getScaleLevels();               
                                    
                                for (int i1 = 0; i1 < levels.length; i1++)
                                {          
                                    IPricingScaleRate scaleRate = scale.getScaleRate(levels[i1]);
                                    if (scaleRate == null)
                                    {
                                      rate = PricingConstants.ZERO;
                                    } 
                                    else
                                    {
                                      rate = scaleRate.getConditionRate().getValue();
                                    }
                                    // Scale levels become consecutive intervals. Each begins where
                                    // the previous level ended, and the first begins at zero. With
                                    // level amounts 100 and 500 the intervals are 0–100 and
                                    // 100–500.
                                    incScaleBegin = oldIncScaleBegin;    
                                    incScaleEnd = levels[i1].getAmount().getValue();   
                                        
                                    oldIncScaleBegin = incScaleEnd;
                                        
                                        
                                    // the first condition will be loaded only if the condition record is referenced, 
                                    // otherwise the condition record will be loaded with the last other condition
                                    if (cr.getId().equals(data.conditionRecordId) && transactionDataFound)                                        
                                    {                                                                       
                                        // A stored row that references this record fills the
                                        // current level. It is reloaded from the row, so the
                                        // instance created before the scale branch is dropped. The
                                        // iterator is advanced here, and getNextPricingCondition
                                        // is cleared so the outer loop does not skip that row.
                                        prCond = PricingCondition.loadFromLocalDB(_pricingDocument, this, data);
                                        prCond.setIncScaleBegin(incScaleBegin);
                                        prCond.setIncScaleEnd(incScaleEnd);

                                        // get next pricing condition
                                        if (i.hasNext())
                                        {
                                            data = (PricingConditionTO) i.next();
                                            getNextPricingCondition = false;
                                        }
                                        else
                                        {
                                            transactionDataFound = false;
                                        }
                                            
                                        if (prCond != null)
                                        {
                                            addPricingConditionDuringLoad(sourceSalesQuantity, pricingType, copyType, pricingCopy, conditionTypesToCopy, sourceNetValue, targetNetValue, prCond, isSourceTargetItemIdentical);
                                            // summing up the calculated net value for the rounding difference correction

                                            if (sourceNetValue != null && targetNetValue != null && sourceNetValue.signum() != 0 && !prCond.isStatistical() && prCond.getInactive() == ' ')
                                            {
                                                // The sum is taken after
                                                // addPricingConditionDuringLoad has adapted the
                                                // condition to the copy type, so it holds the
                                                // adjusted values.
                                                calculatedTargetNetValue = calculatedTargetNetValue.add(prCond.getConditionValueValue());
                                                if (maxPricingCondition == null || prCond.getConditionValueValue().abs().compareTo(maxPricingCondition.getConditionValueValue().abs()) > 0)
                                                {
                                                    maxPricingCondition = prCond;                                                        
                                                }
                                            }
                                                
                                            addPricingCondition = false;
                                        }
                                    }
                                    else
                                    {
                                        // A level with no stored row gets an inactive 'Z' copy
                                        // that carries the scale rate and a zero value. Once the
                                        // rows run out, every remaining level takes this path.
                                        prCond = prCond.copy();
                                            
                                        prCond.setIncScaleBegin(incScaleBegin);
                                        prCond.setIncScaleEnd(incScaleEnd);
                                        prCond.setInactive('Z');
                                        prCond.setConditionRateValue(rate);
                                        prCond.setConditionValue(PricingConstants.ZERO);
                                        prCond.setConditionClass('A');
                                        addCondition(prCond);
                                        addPricingCondition = false;
                                    }
                                }
                            }                         
                        }
                        else if (prCond.getStructureConditionFlag() == 'A' && prCond.getOrigin() == 'B')
                        {
                            // A structure condition 'A' with origin 'B' is looked up among the
                            // main conditions to copy of each higher-level item in turn. The
                            // search starts at its step number and matches on type name and rate.
                            // The first match takes the condition over and locks it against manual
                            // changes. Matched or not, the condition is still added below.
                            MainConditionToCopy searchCondition = new MainConditionToCopy(prCond.getStepNumber());
                            PricingItem mainItem = (PricingItem) this.getHighLevelItem();
                            SortedSet mainConditionsToCopy = null;
                            MainConditionToCopy mainConditionToCopy = null;
                            boolean continueSearch = true;
                            // look for the associated main condition on the higher levels,
                            // if there is one
                            while (continueSearch)
                            {
                                if (mainItem != null)
                                {
                                    mainConditionsToCopy = mainItem.getConditionsToCopy();
                                    if (mainConditionsToCopy.size() > 0)
                                    {
                                        for (Iterator iterator = mainConditionsToCopy.tailSet(searchCondition).iterator(); iterator.hasNext(); )
                                        {
                                            mainConditionToCopy = (MainConditionToCopy) iterator.next();
                                            if (mainConditionToCopy.getConditionTypeName().equals(prCond.getConditionTypeName()) && 
                                                mainConditionToCopy.getConditionRateValue().equals(prCond.getConditionRateValue()))
                                            {
                                                // main condition to be copied found. Store current
                                                // condition to be copied
                                                mainConditionToCopy.addPricingCondition(prCond);
                                                prCond.disableManualChanges();
                                                continueSearch = false;
                                                break;
                                            }
                                        }
                                    }
                                    mainItem = (PricingItem) mainItem.getHighLevelItem();
                                }
                                else
                                {
                                    continueSearch = false;
                                }
                            }
                        }
                                    

                        // Scale type 'D' conditions are added level by level above and skip this.
                        // This path is still reached when their record has no scale or the scale
                        // has no levels.
                        if (addPricingCondition && prCond != null)
                        {   
                            addPricingConditionDuringLoad(sourceSalesQuantity, pricingType, copyType, pricingCopy, conditionTypesToCopy, sourceNetValue, targetNetValue, prCond, isSourceTargetItemIdentical);

                            // summing up the calculated net value for the rounding difference correction
                            if (sourceNetValue != null && targetNetValue != null && sourceNetValue.signum() != 0 && !prCond.isStatistical() && prCond.getInactive() == ' ')
                            {
                                calculatedTargetNetValue = calculatedTargetNetValue.add(prCond.getConditionValueValue());
                                if (maxPricingCondition == null || prCond.getConditionValueValue().abs().compareTo(maxPricingCondition.getConditionValueValue().abs()) > 0)
                                {
                                    maxPricingCondition = prCond;                                                   
                                }
                            }
                        }
                    }
                }
                if (getNextPricingCondition)
                {
                    if (i.hasNext())
                    {
                        data = (PricingConditionTO) i.next();
                    }
                    else
                    {
                        transactionDataFound = false;
                    }
                }
            }

            // rounding difference, if net value is calculated during load
            if (pricingCopy && sourceNetValue != null && targetNetValue != null && sourceNetValue.signum() != 0)
            {
                // Rounding correction for copies. The target net value minus the sum of the
                // active, non-statistical copied values is booked onto the condition with the
                // largest absolute value. For example, a target of 100.00 with three conditions of
                // 33.33 sums to 99.99, so 0.01 is added to the largest one.
                BigDecimal roundingDifference = targetNetValue.subtract(calculatedTargetNetValue);                   
                if (maxPricingCondition != null)
                {
                    if (roundingDifference.signum() != 0)
                    {
                        maxPricingCondition.setConditionValue(maxPricingCondition.getConditionValueValue().add(roundingDifference));        
                    }
                }
            }
        }
        if (pricingCopy)
        {
            Vector condTypes = new Vector();
            condTypes.addAll(pureAutoCondns);
            // These are the types to search for again: the pure automatic ones first, then each
            // type whose flag is still false. Each name appears once.
            for (Enumeration condTypeEnum = conditionTypesToCopy.keys(); condTypeEnum.hasMoreElements(); )
            {
                String condType = (String) condTypeEnum.nextElement();

                if (condTypes.contains(condType))
                {
                    continue;
                }

                Boolean copyCondition = (Boolean) conditionTypesToCopy.get(condType);
                // A type is marked true once a condition of it was actually copied, so it is not
                // searched for again.
                if (copyCondition != null && copyCondition.equals(Boolean.FALSE))
                {
                    condTypes.addElement(condType);
                }
            }

            String[] condTypeArray = new String[condTypes.size()];
            condTypes.copyInto(condTypeArray);

            // only the pure automatic condition types and the ones that were not copied
            // are searched for again
            setConditionTypeNamesToSearchFor(condTypeArray);
            
            // Condition finding then runs with only these names set to search for.
            pricing(false);
        }

        else
        {
            // no subtotal line was loaded: create the required subtotal lines
            if (determineSubtotals)
            {
                // The stored data held no subtotal line. Every required step without a condition
                // type gets a subtotal condition, and the calculation then runs in mode 'A'.
                IStep[] steps = _pricingDocument.getPricingProcedure().getSteps();

                for (int i1 = 0; i1 < steps.length; i1++)
                {
                    if (steps[i1].getConditionType() == null)
                    {
                        if (isStepRequired(steps[i1]))
                        {
                            PricingCondition subtotalCondition = new PricingCondition(this, (IPricingStep) steps[i1]);
                            addCondition(subtotalCondition);
                        }
                    }      
                }
                // calculate subtotal lines        
                determineMandatoryConditions();
                // Order: mandatory conditions are determined before the calculation and checked
                // only after the conditions are marked up to date.
                calculate(0, 'A', true, false, null);
                newConditionFindingIsPerformed();
                conditionsAreUpToDate();
                checkMandatoryConditions();
            }
            else
            {
                determineMandatoryConditions();
                // Subtotals came from storage. Mode 'E' is the mode for which
                // isScaleBaseToBeCalculated returns false.
                calculate(0, 'E');
                newConditionFindingIsPerformed();
                conditionsAreUpToDate();
                checkMandatoryConditions();
            }

        }
        if (pricingCopy){
			monitor.endComponent(1, "AP:PRC:Pricing Copy");
			monitor.endRequest("AP:PRC:Pricing Copy");
		}
		else{
			monitor.endComponent(1, "AP:PRC:Load from DB");
			monitor.endRequest("AP:PRC:Load from DB");			
		}

    }

    /**
     * Subroutine for the load from external
     */
    private void addPricingConditionDuringLoad(
        IQuantityValue sourceSalesQuantity,
        IPricingType pricingType,
        ICopyType copyType,
        boolean pricingCopy,
        Hashtable conditionTypesToCopy,
        BigDecimal sourceNetValue,
        BigDecimal targetNetValue,
        PricingCondition prCond,
        boolean isSourceTargetItemIdentical)
    {
        // add the condition found
        addCondition(prCond);

        if (pricingCopy)
        {
            // condition control 'F' is set to 'A' during copy
            if (prCond.getConditionControl() == 'F')
            {
              // Condition control 'F' is turned into 'A' before the user exit sees the condition.
              prCond.setConditionControl('A');
            }
            
            // user exit for copy
            pricingCopyUserExit(prCond, pricingType, copyType, sourceSalesQuantity);

            if (prCond.getConditionTypeName() != null && !prCond.getConditionTypeName().equals(""))
            {
                // This reads as !identical || (!variant && category != 'O'). From a different
                // item, every type seen is marked as copied. From the same item, variant
                // conditions and category 'O' stay unmarked, so they are searched for again.
                if (!isSourceTargetItemIdentical || !prCond.isVariantCondition() && prCond.getConditionCategory() != 'O')
                {
                    conditionTypesToCopy.put(prCond.getConditionTypeName(), Boolean.TRUE);
                }
                if (prCond.getInactive() == 'Z')
                {
                    // An inactive 'Z' row is dropped from the item, though its type may already be
                    // marked as copied above. The copy-type adaptation below still runs on it.
                    removePricingCondition(prCond);
                }
            }

            // adapt the condition to the copy type
            adaptConditionDuringCopyProcess(prCond, copyType, sourceSalesQuantity, sourceNetValue, targetNetValue);
        }
    }
    
     // Adds the conditions of the given step for the given condition type
    private SortedSet addPricingCondition(
        IPricingStep step,
        IPricingConditionType condType)
        throws ManualChangeNotAllowedException
    {
       
        // Returns the conditions this call added, ordered like the item's conditions. The result
        // is empty when the step requirement fails.
        final SortedSet addedConditions = new TreeSet(createConditionComparator());
        boolean requirementOK = super.isStepRequired(step);
        if (isTracing())
        {
            conditionFindingTracer.addTracer(new Tracer(conditionFindingTracer.getTracerSize()));
            Tracer tracer = (Tracer) conditionFindingTracer.getCurrentTracer();
            TracerStep trStep = new TracerStep(step, tracer.getTracerStepSize(), condType);
            tracer.addTracerStep(trStep);
        }
        // do not continue, if requirement is not fulfilled
        if (!requirementOK)
        {
            if (isTracing())
            {
                TracerStep tracerStep = (TracerStep) conditionFindingTracer.getCurrentTracerStep();
                // The requirement number is passed as the text's only parameter.
                String[] s = {Integer.toString(step.getRequirementNumber())};
                tracerStep.setText(104, s);
            }
            return addedConditions;
        }
        // Size and content are captured first, to tell afterwards whether finding added anything.
        int oldSize = conditions.size();
        TreeSet oldConditions = new TreeSet(conditions);
        SAPTimestamp timestamp = null;        
        // Finding runs only for a non-variant condition type on the step. The document must either
        // not be restricted to its own usage, or the type must have that usage. An access
        // timestamp must also exist for the type.
        if ((!_pricingDocument.isOnlySpecifiedUsage() || condType.getUsage().equals(_pricingDocument.getUsage()))
            && step.getConditionType() != null && !((IPricingConditionType)step.getConditionType()).isVariantCondition())
        {
            if (timestamps != null)
            {
               IConditionAccessTimestamp condTimestamp = timestamps.getTimestamp(step.getConditionType());
               if (condTimestamp != null)
               {
                  timestamp = condTimestamp.getValue();
               }
            }
            
            if (timestamp != null)
            {
              super.determineConditionsForConditionType(step, step.getConditionType(), timestamp);
            }
        }
        // Nothing was found, so a default condition is created, or a MainConditionToCopy when the
        // type is for duplication.
        if (oldSize == conditions.size())
        {
            // Create a pricing condition based on the condition type
            // No condition has been found
            PricingCondition prCond = null;
            if (!condType.isConditionForDuplication())
            {
               prCond = _pricingDocument.getPricingEngine().createPricingCondition(this, step, condType);               
            }
            else
            {
               prCond = new MainConditionToCopy(this, step, condType);
            }
            
            addCondition(prCond);
            addedConditions.add(prCond);
            if (isTracing())
            {
                TracerStep tracerStep = (TracerStep) conditionFindingTracer.getCurrentTracerStep();
                TracerAccess tracerAccess = (TracerAccess) tracerStep.getCurrentTracerAccess();
                String[] s = new String[0];
                tracerStep.setText(108, s);
                if (prCond.getConditionRecordId() != null)
                {
                    if (tracerAccess != null)
                    {
                        tracerAccess.setText(111, s);
                    }
                }
                else
                {
                    if (tracerAccess != null)
                    {
                        tracerAccess.setText(112, s);
                    }
                }
            }
        }
        else
        {
            // If the document does not allow manual entry of this condition type,
            // the conditions are reset and an exception is thrown
            if (_pricingDocument.getProcessMode() == 'N'
                && condType.getManualEntryFlag() == 'B'
                && condType.isDeletionAllowed())
            {
                // In process mode 'N', with manual entry flag 'B' and deletion allowed, the found
                // conditions are discarded by restoring the snapshot before the exception is
                // thrown.
                conditions = oldConditions;
                throw new ManualChangeNotAllowedException("PRC_PRI", 204, new Object[] { condType.getName()} , null);
            }
            // The newly found conditions are those in the current set but not in the snapshot.
            // Each is flagged as manually changed.
            SortedSet difference = new TreeSet(conditions);
            difference.removeAll(oldConditions);
            for (Iterator iterator = difference.iterator(); iterator.hasNext();)
            {
                PricingCondition condRec = (PricingCondition) iterator.next();
                condRec.setManuallyChanged();
                addedConditions.add(condRec);
                if (isTracing())
                {
                    Tracer tracer = (Tracer) conditionFindingTracer.getCurrentTracer();
                    TracerStep tracerStep = tracer.getTracerStep(condRec.getStepNumber(), 0);
                    if (tracerStep != null)
                    {
                        String[] s = new String[0];
                        tracerStep.setText(108, s);
                    }
                }
            }
        }
        return addedConditions;
    }
    
    
    /**
     * Determines all mandatory conditions.
     */
    private void determineMandatoryConditions()
    {
    	// An unchangeable item gets an empty map, so it has no mandatory conditions.
    	if (isUnchangeable())
        {
            // initialization when item is unchangeable
            m_mandatoryConditions = new HashMap(2);
        }
        else
        {
            // initializes the mandatory condition types for later checks, resetting an existing map
            if (m_mandatoryConditions != null)
            {
                // An existing map is cleared and reused rather than replaced.
                m_mandatoryConditions.clear();
            }
            else
            {
                m_mandatoryConditions = new HashMap(8);                
            }
            // all mandatory conditions are found in the document. Here the mandatory conditions that are not relevant for
            // this item have to be sorted out.
            m_mandatoryConditions.putAll(_pricingDocument.getMandatoryConditions());

            // The map starts from the document's mandatory conditions and drops those whose step
            // requirement fails for this item. Removal goes through the iterator so the loop can
            // continue.
            for (Iterator i = m_mandatoryConditions.keySet().iterator(); i.hasNext(); )
            {
                String condTypeName = (String) i.next();
                IStep step = (IStep) m_mandatoryConditions.get(condTypeName);

                if (!isStepRequired(step))
                {
                    i.remove();
                }
            }
        }              
    }    
}
