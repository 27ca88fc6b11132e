package com.sap.spe.pricing.transactiondata.impl;

import com.sap.spe.base.util.SystemInfo;
import com.sap.spe.condmgnt.customizing.CustomizingConstants;
import com.sap.spe.condmgnt.finding.IAttributeBinding;
import com.sap.spe.condmgnt.finding.IConditionAccessTimestamp;
import com.sap.spe.condmgnt.finding.bo.ConditionFindingManager;
import com.sap.spe.conversion.ICurrencyUnit;
import com.sap.spe.conversion.IPhysicalConversionResult;
import com.sap.spe.conversion.IPhysicalValue;
import com.sap.spe.conversion.IQuantityUnit;
import com.sap.spe.conversion.IQuantityValue;
import com.sap.spe.conversion.exc.ConversionArithmeticException;
import com.sap.spe.conversion.exc.ConversionMissingDataException;
import com.sap.spe.pricing.customizing.ICopyType;
import com.sap.spe.pricing.customizing.IFixationGroup;
import com.sap.spe.pricing.customizing.PricingCustomizingConstants;
import com.sap.spe.pricing.customizing.PricingCustomizingEngineFactory;
import com.sap.spe.pricing.customizing.impl.PricingConditionType;
import com.sap.spe.pricing.customizing.impl.PricingProcedure;
import com.sap.spe.pricing.customizing.impl.PricingStep;
import com.sap.spe.pricing.transactiondata.IItemBase;
import com.sap.spe.pricing.transactiondata.ILastPrice;
import com.sap.spe.pricing.transactiondata.IPricingCondition;
import com.sap.spe.pricing.transactiondata.IPricingItem;
import com.sap.spe.pricing.transactiondata.IVariantCondition;
import com.sap.spe.pricing.transactiondata.PricingTransactiondataConstants;
import com.sap.spe.pricing.transactiondata.calctrace.ExclusionTracer;
import com.sap.spe.pricing.transactiondata.exc.ManualChangeNotAllowedException;
import com.sap.spe.pricing.transactiondata.userexit.IPricingItemUserExit;
import com.sap.spe.pricing.transactiondata.userexit.internal.IPricingItemSAPExit;
import com.sap.sxe.sys.SAPString;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.SortedSet;

public class PricingItem
        extends ConditionFindingManager
        implements IPricingItem, Cloneable, Serializable, IPricingItemUserExit, IPricingItemSAPExit {

    private PricingDocument _pricingDocument;
    private IItemBase _item;

    private VariantConditionContainer _variantConditions;

    /**
     * Set while the item can't be changed; exclusion and manual additions then do nothing or
     * throw.
     */
    protected boolean m_pricingItemIsUnchangeable;
    /**
     * Set by deactivateConditions and read by exclusion to decide whether group exclusion runs and
     * whether to recalculate.
     */
    private boolean m_exclusionRequired;
    private String m_fixationGroupName;
    private boolean _performCalcTrace = false;
    private ExclusionTracer exclusionTracer;

    private int exclusion(int externalStepNo, char calculationMode, boolean isGroupConditionProcessing, PricingCondition pricingConditionPointer) {
        // 99999999 marks "no step found". Callers get it back unchanged when nothing was excluded
        // or the item is unchangeable.
        int smallestStepNo = 99999999;
        int changedStepNo = 99999999;

        if (m_pricingItemIsUnchangeable) {
            return smallestStepNo;
        }

        ExclusionProcessor exclusionProcessor = _pricingDocument.getExclusionProcessor();

        exclusionProcessor.setConditions(conditions);
        exclusionProcessor.setItemReturn(isReturn());
        exclusionProcessor.setZeroValuesForExclusionFlag(_pricingDocument.getZeroValuesForExclusionFlag());

        if (_performCalcTrace) {
            exclusionTracer.reset();
            exclusionTracer.setDocumentCurrencyUnitName(_pricingDocument.getDocumentCurrencyUnit().getUnitName());
            exclusionProcessor.setExclusionTracer(exclusionTracer);
            exclusionProcessor.setCalcTrace(_performCalcTrace);
        }

        // Manual entry exclusion is skipped when only subtotal lines are generated or when the run
        // is caused by group condition processing.
        if (!PricingConstants.CalculationMode.isOnlyGenerateSubtotalLinesOrCalculationDueToGroupConditionProcessing(calculationMode)) {
            smallestStepNo = exclusionProcessor.exclusionManualEntry(smallestStepNo);
            changedStepNo = smallestStepNo;
        }

        // Mode 'E' stops after manual entry exclusion, so group exclusion, the reset and
        // recalculation don't run.
        if (calculationMode == 'E') {
            return smallestStepNo;
        }

        if ((m_exclusionRequired) && (_pricingDocument.getPricingProcedure().getExclusionProcedure() != null)) {
            int exclStepNo = exclusionProcessor.excludeConditionGroups();
            if (exclStepNo < smallestStepNo) {
                smallestStepNo = exclStepNo;
            }
            if (exclStepNo < changedStepNo) {
                changedStepNo = smallestStepNo;
            }
        }

        if (externalStepNo < smallestStepNo) {
            //reset exclusion indicators of pricing conditions that are executed in a step
            //larger than externalStepNo. Nothing to do, if no exclusion was detected and
            //externalStepNo is >= smallest step of item exclusion.
            smallestStepNo = externalStepNo;
        }

        if (smallestStepNo != 99999999) {
            smallestStepNo = exclusionProcessor.resetExclusion(calculationMode, smallestStepNo);
            // Recalculation runs only if an exclusion step lies below externalStepNo, or if
            // m_exclusionRequired forces it.
            if (m_exclusionRequired || smallestStepNo != externalStepNo) { //nothing to be calculated if externalStepNo is >= smallest step of item exclusion (except exclusion was set due to added or changed zero conditions)
                calculate(smallestStepNo, ' ',false,isGroupConditionProcessing,pricingConditionPointer);
            }
        }
        // This returns the lowest step changed by exclusion, not the step used for recalculation.
        // An externalStepNo lower than every exclusion step only affects the reset and calculate
        // below.
        return changedStepNo;
    }

    private void setPricingTimestamps() {
        IConditionAccessTimestamp[] times =  _item.getConditionAccessTimestampEnvironment();
        // A null timestamp array sets nothing.
        if (times != null) {
            for (int i = 0; i < times.length; i++) {
                setConditionAccessTimestamp(times[i]);
            }
        }
    }

    private int deactivateConditions() {
        int smallestStepNo = 99999999;

        ILastPrice lastPrice = getLastPrice();

        Iterator iterator = getConditions(0, lastPrice.getStepNumber()).iterator();
        while (iterator.hasNext()) {
            PricingCondition condition = (PricingCondition) iterator.next();
            // Conditions at the last price's step with a counter at or after it are kept, and so
            // are conditions that are already inactive. Every other condition in the range is set
            // to 'Y'.
            if (((condition.getStepNumber() == lastPrice.getStepNumber() && condition.getCounter() >= lastPrice.getCounter())) || (!SAPString.isInitial(condition.getInactive()))) {
                continue;
            }
            condition.setInactive('Y');
            // This makes the next exclusion run apply group exclusion even when nothing else
            // changed.
            m_exclusionRequired = true;
            if (condition.getStepNumber() < smallestStepNo) {
                smallestStepNo = condition.getStepNumber();
            }
        }
        // Returns the lowest deactivated step, or 99999999 if none was deactivated.
        return smallestStepNo;
    }

    private void setAttributeEnvironment(IItemBase item) {
        IAttributeBinding[] AttrEnv = item.getAttributeEnvironment();
        // A null attribute environment adds no bindings.
        if (AttrEnv != null) {
            for (int i = 0; i < AttrEnv.length; i++) {
                setAttributeBinding(AttrEnv[i]);
            }
        }
    }

    /**
     * Function: When copying from source item to target item, the pricing condition
     * has to be adapted according to the copy control
     */
    private void adaptConditionDuringCopyProcess(PricingCondition prCondition, ICopyType copyType,
            IQuantityValue sourceSalesQuantity, BigDecimal sourceNetValue, BigDecimal targetNetValue) {

        //----- 1) interpret condition control during copying
        if ((prCondition.getCalculationType() == 'B'
                || PricingCustomizingConstants.Control.isFixedValueOrCostOrBilled(prCondition.getConditionControl()))
                    && (prCondition.getOrigin() == 'D'
                        || prCondition.getConditionControl() == 'D')) {

            // Conditions fixed by calculation type 'B' or by a fixed, cost or billed control, and
            // coming from origin or control 'D', lose the group indicator. They become 'E' unless
            // the fix is due to cost or billed items.
            prCondition.setGroupConditionIndicator(false);
            if (!PricingCustomizingConstants.Control.isFixedDueToCostOrBilledItem(prCondition.getConditionControl())) {
                prCondition.setConditionControl('E');
            }
        }

        //----- 2) store "old" pricing conditions from source item
        if (prCondition.getCalculationType() == 'B'
                || prCondition.getConditionControl() == 'E'
                || prCondition.getConditionControl() == 'F'
                || prCondition.getConditionControl() == 'H'
                || (CustomizingConstants.ScaleType.isIntervalScale(prCondition.getScaleType())
                && prCondition.getOrigin() == 'D'
                && (prCondition.getFactor() == null || prCondition.getFactor().signum() == 0))) {

            // With no copy type, absolute conditions are left unchanged.
            if (copyType != null) {
                //--- 2.1 copy absolute item conditions (change to target item quantity)
                if (copyType.getCopyAbsoluteItemConditions() == 'A') {
                    IQuantityValue targetSalesQuantity = getProductQuantity();
                    if (sourceSalesQuantity != null) {
                        BigDecimal newSalesQuantity;
                        if (targetSalesQuantity.getUnitName().equals(sourceSalesQuantity.getUnitName())) {
                            newSalesQuantity = targetSalesQuantity.getValue();
                        }
                        else { //convert into source unit
                            try {
                                IPhysicalConversionResult result = targetSalesQuantity.convertTo((IQuantityUnit)sourceSalesQuantity.getUnit());
                                newSalesQuantity = result.getValue().getValue();
                            }
                            catch (ConversionMissingDataException ex) {
                                // If the target quantity can't be converted into the source unit,
                                // the condition is deactivated with 'X'. The early return also
                                // skips the origin change and the net value scaling below.
                                prCondition.setInactive('X');
                                return;
                            }
                            catch (ConversionArithmeticException ex) {
                                prCondition.setInactive('X');
                                return;
                            }
                        }
                        if (sourceSalesQuantity.getValue().signum() != 0
                            && sourceSalesQuantity.getValue().compareTo(newSalesQuantity) != 0) {

                            // The quantity factor is computed in double and only rounded when
                            // applied. For example, a source quantity of 10 and a target of 15
                            // give 1.5, so a condition base of 100 becomes 150, rounded half-up to
                            // the base unit's decimals. A zero source quantity or an unchanged
                            // quantity leaves the condition as it is.
                            BigDecimal quantityFactor = new BigDecimal(newSalesQuantity.doubleValue()
                                                              / sourceSalesQuantity.getValue().doubleValue());

                            //calculate condition base value
                            BigDecimal newConditionBase = prCondition.getConditionBase().getValue().multiply(quantityFactor)
                                                             .setScale(prCondition.getConditionBase().getUnit().getNumberOfDecimals(), BigDecimal.ROUND_HALF_UP);
                            prCondition.setConditionBaseValue(newConditionBase);

                            //calculate condition value
                            BigDecimal newConditionValue = (prCondition.getConditionValue().getValue().multiply(quantityFactor))
                                                              .setScale(_pricingDocument.getDocumentCurrencyUnit().getNumberOfDecimals(), BigDecimal.ROUND_HALF_UP);
                            prCondition.setConditionValue(newConditionValue);

                            //calculate condition rate in case of condition and rate from source document
                            if ((prCondition.getOrigin() != 'D')
                                    && PricingCustomizingConstants.CalculationType.isFixedAmountOrMultidimensional(prCondition.getCalculationType())
                                ) {
                                BigDecimal newConditionRate = (prCondition.getConditionRate().getValue().multiply(quantityFactor))
                                                                 .setScale(prCondition.getConditionRate().getUnit().getNumberOfDecimals(), BigDecimal.ROUND_HALF_UP);
                                prCondition.setConditionRateValue(newConditionRate);
                            }
                        }
                    }
                }
                //--- 2.2 keep absolute item conditions (nothing to be done)
                else if (copyType.getCopyAbsoluteItemConditions() == 'B') {
                }
                //--- 2.3 do not copy absolute item conditions
                else {
                    prCondition.setInactive('X');
                }
            }
        }

        //----- 3) change condition origin
        if (prCondition.getOrigin() == 'D') {
            // Step 3 is reached only if no conversion failure returned early.
            prCondition.setOrigin('G');
        }

        //----- 4) recalculate amount
        if (sourceNetValue != null && targetNetValue != null && sourceNetValue.signum() != 0
                && prCondition.getConditionClass() != 'D'
                && prCondition.getConditionCategory() != 'e') {
            // This scales in proportion to the net value and keeps the condition value's current
            // scale. For example, 20.00 with a source net of 200 and a target net of 300 gives
            // 30.00. The base is rescaled with that same scale rather than the base unit's
            // decimals, and a zero source net value skips the step.
            int scale = prCondition.getConditionValueValue().scale();
            prCondition.setConditionValue(prCondition.getConditionValueValue().multiply(targetNetValue).divide(sourceNetValue, scale, BigDecimal.ROUND_HALF_UP)); 
            if (PricingCustomizingConstants.CalculationType.isFixedAmountOrPercentage(prCondition.getCalculationType())) 
                prCondition.setConditionBaseValue(prCondition.getConditionBase().getValue().multiply(targetNetValue).divide(sourceNetValue, scale, BigDecimal.ROUND_HALF_UP)); 
            // A rescaled condition gets control 'E', the same value step 1 assigns.
            prCondition.setConditionControl('E');
        }
    }


    private char readFixationGroupItemFixRate(String conditionTypeName) {
        if (m_fixationGroupName == null) {
            return ' ';
        }

        IFixationGroup fixationGroup = PricingCustomizingEngineFactory.getFactory().getPricingCustomizingEngine(_pricingDocument.getUsage()).getFixationGroup(getApplication(), getFixationGroupName());
        if (fixationGroup == null) {
            return ' ';
        }
        // ' ' means no fixation: no group name, no such group, or no entry for the condition type.
        return (fixationGroup.getEntry(conditionTypeName) == null ? ' ' : fixationGroup.getEntry(conditionTypeName).getFixationTypeForRate());
    }

    private void putFixationGroupAttrubutesToPricingConditions() {
        if ((m_fixationGroupName == null) || (conditions == null)) {
            return;
        }

        for (Iterator iter = conditions.iterator(); iter.hasNext();) {
            PricingCondition prCondition = (PricingCondition) iter.next();

            // Subtotal lines and conditions with origin 'B' or 'D' keep their fixation rate.
            if (prCondition.isSubtotalLine() || prCondition.getOrigin() == 'B' || prCondition.getOrigin() == 'D') {
                continue;
            }

            prCondition.setFixationGroupFixRate(readFixationGroupItemFixRate(prCondition.getConditionTypeName()));
        }
        return;
    }

    //selects the pricing conditions of the item that are to be printed
    @Override
    public IPricingCondition[] getConditionsForPrinting() {
        if (conditions == null) {
            return new IPricingCondition[0];
        }

        // This is sized for every condition, filled from the front and then trimmed to the count
        // i.
        IPricingCondition[] conditionsForPrinting = new PricingCondition[conditions.size()];
        int i = 0;
        Iterator iterator = conditions.iterator();
        PricingCondition prCondition = null;

        if (((PricingDocument)getDocument()).applyNewPrintingLogic(conditions,false)) {
            BigDecimal lastCondValue = PricingConstants.ZERO;
            BigDecimal currentCondValue = PricingConstants.ZERO;
            char printID = ' ';
            while (iterator.hasNext()) {
                prCondition = (PricingCondition)iterator.next();
                printID = prCondition.getPrintId();
                if (PricingCustomizingConstants.PrintID.isNewItemPrintID(printID)) {
                    currentCondValue = prCondition.getConditionValueValue();
                    switch (printID) {
                        case 'a':
                            conditionsForPrinting[i++] = prCondition;
                              break;
                        case 'b':
                            if (currentCondValue.signum() != 0) {
                                conditionsForPrinting[i++] = prCondition;
                            }
                              break;
                        case 'c':
                            if (currentCondValue.compareTo(lastCondValue) != 0) {
                                conditionsForPrinting[i++] = prCondition;
                            }
                              break;
                        case 'd':
                            if (currentCondValue.signum() != 0 && currentCondValue.compareTo(lastCondValue) != 0) {
                                conditionsForPrinting[i++] = prCondition;
                            }
                              break;
                        default:  //other print IDs: nothing to be done
                            break;
                    }
                    // This is updated for every condition with a new-item print ID, printed or
                    // not. So 'c' and 'd' compare with the previous such condition, not the
                    // previous printed one.
                    lastCondValue = currentCondValue;
                }
            }
        }
        else {
            while (iterator.hasNext()) {
                prCondition = (PricingCondition)iterator.next();
                // The old logic prints only active, non-subtotal lines with print ID 'X'. Those
                // lines also need condition class 'D' or a non-zero value.
                if (prCondition.getInactive() == ' ' &&
                        prCondition.getPrintId() == 'X'  && (!prCondition.isSubtotalLine()) &&
                        (prCondition.getConditionClass() == 'D' || prCondition.getConditionValueValue().signum() != 0)) {
                    conditionsForPrinting[i++] = prCondition;
                }
            }
        }

        IPricingCondition[] validPricingConditions = new IPricingCondition[i];
        System.arraycopy(conditionsForPrinting,0,validPricingConditions,0,i);
        return validPricingConditions;
    }

    public final void setVariantConditions(IVariantCondition varconds[]) {
        if ((varconds != null) && (varconds.length > 0)) {
            if (_variantConditions != null) {
                Hashtable oldVarConds = _variantConditions.getVarcondsHashTab();
                // Changed factors or descriptions are copied into existing pricing conditions
                // before the container is replaced, since the old container is needed for the
                // comparison.
                for (int i = 0; i < varconds.length; i++) {
                    VariantCondition varCond = (VariantCondition) oldVarConds.get(varconds[i].getName());
                    if (varCond != null && (varCond.getFactor() != varconds[i].getFactor() || varCond.getDescription() != varconds[i].getDescription())) {
                        Iterator iterator = conditions.iterator();
                        while (iterator.hasNext()) {
                            PricingCondition condition = (PricingCondition) iterator.next();
                            if (condition.getVariantConditionKey() != null && condition.getVariantConditionKey().equals(varconds[i].getName())) {
                                condition.setVariantConditionFactor(new BigDecimal(varconds[i].getFactor()));
                                condition.setVariantConditionDescription(varconds[i].getDescription());
                            }
                        }
                    }
                }
            }

            _variantConditions = new VariantConditionContainer(varconds);
            int size = _variantConditions.getVarcondsHashTab().size();
            //only create attribute binding if there is at least one variant condition
            //to be recognized in condmgnt
            if (size > 0) {
                IAttributeBinding variantAttributeBinding = _pricingDocument.getPricingEngine().createAttributeBinding(
                    _pricingDocument.getApplication(),
                    _pricingDocument.getVarcondFieldname(),
                    _variantConditions.getVarcondKeys());

                setAttributeBinding(variantAttributeBinding);
            }
        }
        else {
            // An empty or null array clears the variant binding with null keys, but only when
            // variant conditions were set before. The container itself stays in place.
            if (_variantConditions != null) {
                IAttributeBinding variantAttributeBinding = _pricingDocument.getPricingEngine().createAttributeBinding(
                    _pricingDocument.getApplication(),
                    _pricingDocument.getVarcondFieldname(),
                    null);

                setAttributeBinding(variantAttributeBinding);
            }
        }
    }

    /**
     * adds a manually entered pricing condition
     * @param condTypeNameParam -
     * condition type name - mandatory - must be set
     * @return added pricing conditions
     * @throws ManualChangeNotAllowedException
     */
    @Override
    public IPricingCondition[] addPricingCondition(String condTypeNameParam) throws ManualChangeNotAllowedException {
        String condTypeName =  condTypeNameParam;

        if (m_pricingItemIsUnchangeable) {
            // Unchangeable items reject every manual addition before any other check.
            throw new ManualChangeNotAllowedException("PRC_PRI", 129 /* message class , message number */, new Object[0], null);
        }
        PricingProcedure procedure = (PricingProcedure) getDocument().getPricingProcedure();

        if (condTypeName == null) {
            // A null type name is reported with a blank type name in the message.
            throw new ManualChangeNotAllowedException("PRC_PRI", 206 /* message class, */, new Object[] {
             "    " , "A", getApplication(), procedure.getName() }, null);
        }

        // Type names are matched in upper case.
        condTypeName = condTypeName.toUpperCase();

        PricingStep step = (PricingStep) procedure.determineStepOfConditionType(condTypeName);
        if (step == null) {
           throw new ManualChangeNotAllowedException("PRC_PRI", 206 /* message class, */, new Object[] {
           condTypeName , "A", getApplication(), procedure.getName() }, null);
        }

        if(!_pricingDocument.isAuthorizedForEdit(step)) {
          throw new ManualChangeNotAllowedException("PRC_PRI", 207 /* message class, */, new Object[] {
           condTypeName
           }, null);
       }

        PricingConditionType condType = (PricingConditionType)procedure.determineStepOfConditionType(condTypeName).getConditionType();

        char processMode = _pricingDocument.getProcessMode();
        // In process mode 'N', types whose manual entry flag is 'D' and types fixed by the item's
        // fixation group can't be added.
        if (processMode == 'N' && condType.getManualEntryFlag() == 'D') {
            throw new ManualChangeNotAllowedException("PRC_PRI", 205 /* message class, */, new Object[] {condTypeName}, null);
        }

        if (!condType.isItemCondition()) {
            throw new ManualChangeNotAllowedException("PRC_PRI", 214 /* message class, */, new Object[] {condTypeName}, null);
        }

        if (processMode == 'N' && readFixationGroupItemFixRate(condTypeName) != ' ') {
            throw new ManualChangeNotAllowedException("PRC_PRI", 231 , new Object[] {condTypeName, getFixationGroupName()}, null);
        }

        SortedSet addedConditions = addPricingCondition(step, condType);
        // An empty result returns without changing origin or updating the document.
        if (addedConditions.size() == 0) {
            return new IPricingCondition[0];
        }

        Iterator iter = addedConditions.iterator();

        while (iter.hasNext()) {
            PricingCondition prCond = (PricingCondition)iter.next();
            // Origin 'C' marks every added condition as manually created.
            prCond.setOrigin('C');
        }

        // Creation mode has to be set before updatePricingItem, which starts from the first
        // condition in sort order.
        _pricingDocument.setCreationModeForConditions(true);
        _pricingDocument.updatePricingItem(this, (PricingCondition)addedConditions.first());

        IPricingCondition condArray[] = new IPricingCondition[addedConditions.size()];
        addedConditions.toArray(condArray);

        return condArray;
    }

    /**
     * adds a manually entered pricing condition with a condition rate
     * @param condTypeName -
     * condition type name - mandatory - must be set
     * @param condRate -
     * condition rate - optional
     * @param unitName -
     * unitName of the condition rate, to correspond to condRate
     * @param prUnitValue -
     * condition priceUnitValue, e.g. 1000 in "EUR per 1000 bottles <condUnit>"
     * @param prUnitName -
     * unit name of condition priceUnitValue, e.g. "bottles" in "EUR per 1000 bottles"
     * @param calculationType -
     * calculation type to be set, ' ' keeps the current one
     * @return added pricing conditions
     * @throws ManualChangeNotAllowedException
     */
     @Override
     public IPricingCondition[] addPricingCondition(String condTypeName, BigDecimal condRate, String unitName, BigDecimal prUnitValue,
            String prUnitName, char calculationType)
                throws ManualChangeNotAllowedException, ConversionMissingDataException {

        IPricingCondition[] addedConditions = addPricingCondition(condTypeName);
        for (int i = 0; i < addedConditions.length; i++) {
            // Only added conditions whose type name equals the argument get the rate, unit and
            // calculation type.
            if (addedConditions[i].getConditionTypeName().equals(condTypeName)) {
                PricingCondition pricingCondition = (PricingCondition)addedConditions[i];

                if (calculationType != ' ') {
                    pricingCondition.changeCalculationType(calculationType);
                }

                if (pricingCondition.getConditionRecord() == null && condRate == null) {
                    // Once the rate defaults to zero here, the branch below that only re-checks
                    // the rate is skipped. That branch is therefore reached only for conditions
                    // that have a condition record.
                    condRate = PricingTransactiondataConstants.ZERO;
                }

                if (condRate == null && unitName == null && prUnitValue == null && prUnitName == null) {
                    condRate = pricingCondition.getConditionRate().getValue();
                    ICurrencyUnit currUnit = (ICurrencyUnit)pricingCondition.getConditionRate().getUnit();
                    IPhysicalValue pricingUnit = pricingCondition.getPricingUnit();

                    // On PDA installations, the existing rate isn't re-checked.
                    if (!SystemInfo.isPDAInstallation) {
                        String context = new StringBuffer("PricingCondition.changeConditionRate")
                                        .append(pricingCondition.getStepNumber())
                                        .append(pricingCondition.getCounter())
                                        .toString();
                        pricingCondition.checkConditionRate(condRate, currUnit, pricingUnit, context);
                    }
                }
                else {
                    pricingCondition.changeConditionRate(condRate, unitName, prUnitValue, prUnitName);
                }
            }
        }
        return addedConditions;
    }

}
