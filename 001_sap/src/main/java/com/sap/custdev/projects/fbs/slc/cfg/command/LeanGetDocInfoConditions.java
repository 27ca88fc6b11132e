/*
 * Collects the pricing conditions of a list of configuration instances and returns them as flat
 * export beans. executeCommand resolves the configuration and parses each instance id. It then
 * reads the pricing conditions of that instance's item and narrows them with filterPricingSteps,
 * using the root list or the sub-instance step/counter list depending on whether the instance is
 * the root. setExportConditions copies each remaining condition into a bean appended to one list
 * shared across all instances. The result is ordered first by the input instance ids, then by the
 * requested step/counter pairs.
 */
package com.sap.custdev.projects.fbs.slc.cfg.command;

import com.sap.custdev.projects.fbs.slc.cfg.client.ILeanDocumentPricingCondition;
import com.sap.custdev.projects.fbs.slc.cfg.client.ILeanDocumentStepCounter;
import com.sap.custdev.projects.fbs.slc.cfg.command.beans.LeanDocPricingCondition;
import com.sap.custdev.projects.fbs.slc.cfg.exception.IpcCommandException;
import com.sap.custdev.projects.fbs.slc.helper.ConfigSessionManager;
import com.sap.sce.front.base.Config;
import com.sap.sce.front.base.Instance;
import com.sap.spc.document.impl.SPCItem;
import com.sap.spe.pricing.transactiondata.IPricingCondition;

import java.util.ArrayList;
import java.util.List;

/**
 * Command that gathers pricing-condition data per instance of one configuration; it holds no state
 * of its own beyond the inherited session manager.
 */
public class LeanGetDocInfoConditions extends SCECommand {

    public LeanGetDocInfoConditions(ConfigSessionManager configSessionManager) {
        super(configSessionManager);
    }

    /**
     * Both step/counter arrays must be non-null, because filterPricingSteps reads the length of
     * whichever one applies. When no instance yields a match, the result is an empty array rather
     * than null.
     */
    public ILeanDocumentPricingCondition[] executeCommand(
            String configId,
            String[] instanceIds,
            ILeanDocumentStepCounter[] rootInstancePricingconditions,
            ILeanDocumentStepCounter[] subInstancePricingConditions)
            throws IpcCommandException {

        // Single accumulator handed to setExportConditions for every instance, so the conditions
        // of all instances end up in one list.
        ArrayList<LeanDocPricingCondition> conditions = new ArrayList<LeanDocPricingCondition>();

        int instanceIdInt;

        Config config = configSessionManager.getConfig(configId);

        for (int i = 0; i < instanceIds.length; i++) {

            try {
                // A non-numeric id such as "abc" is skipped silently and contributes nothing to
                // the result.
                instanceIdInt = Integer.parseInt(instanceIds[i]);
            } catch (NumberFormatException nfe) {
                continue;
            }
            // Ids that parse but name no instance, and instances without an item, are skipped in
            // the same silent way.
            Instance instance = config.getInstance(instanceIdInt);
            if (instance != null) {
                // The item must be an SPCItem, otherwise the cast throws ClassCastException.
                SPCItem spcItem = (SPCItem) instance.getItem();
                if (spcItem != null) {
                    IPricingCondition[] pricingConditions = 
                            spcItem.getPricingConditions();
                    // The root flag decides which step/counter list filters this instance, so root
                    // and sub-instances can export different steps.
                    pricingConditions = filterPricingSteps(pricingConditions, instance.isRootInstance(), rootInstancePricingconditions, subInstancePricingConditions);
                    // The original id string is stored rather than the parsed int, so an input of
                    // "007" is exported as "007" even though lookup used 7.
                    setExportConditions(conditions, pricingConditions, instanceIds[i]);
                }
            }
        }

        // Sizing the array to the list lets toArray fill it directly instead of allocating a
        // second array.
        return conditions.toArray(new ILeanDocumentPricingCondition[conditions.size()]);

    }

    /**
     * Converts the pricing conditions of the pricing engine into export
     * conditions and adds them to the given list.
     * 
     * @param conditions
     *            The conditions produced by this method
     * @param pricingConditions
     *            pricing conditions as per pricing engine
     * @param instanceId
     *            ID of Instance the conditions belong to.
     * 
     */
    private void setExportConditions(ArrayList<LeanDocPricingCondition> conditions,
                                     com.sap.spe.pricing.transactiondata.IPricingCondition[] pricingConditions,
                                     String instanceId) {
        // Produces exactly one bean per input condition, in the input order.
        for (int i = 0; i < pricingConditions.length; i++) {
            IPricingCondition prcond = pricingConditions[i];

            // now add exported pricing condition to
            // the array

            LeanDocPricingCondition condition = new LeanDocPricingCondition();
            // Every bean carries the caller's instance id, so beans from different instances can
            // be told apart in the flat result.
            condition.setInstanceId(instanceId);
            condition.setStepNumber(prcond.getStepNumber());
            condition.setCounter(prcond.getCounter());
            condition.setApplication(prcond.getApplication());
            condition.setUsage(prcond.getUsage());
            condition.setConditionTypeName(prcond.getConditionTypeName());

            // Variant conditions take their type description from the variant description, all
            // others from the plain description; the variant description is also stored separately
            // further down.
            if (prcond.isVariantCondition()) {
                condition.setConditionTypeDescription(prcond
                        .getVariantConditionDescription());
            } else {
                condition.setConditionTypeDescription(prcond
                        .getDescription());
            }

            // Each optional engine object is checked before use; when it is null, the
            // corresponding bean fields keep whatever defaults the bean has.
            if (prcond.getPurpose() != null) {
                condition.setPurpose(prcond.getPurpose().getName());
            }

            if (prcond.getDataSource() != null) {
                condition.setDataSource(prcond.getDataSource());
            }

            if (prcond.getConditionRate() != null) {
                condition.setConditionRateValue(prcond.getConditionRate().getValue());
                condition.setConditionRateCurrency(prcond.getConditionRate().getUnitName());
            }

            if (prcond.getPricingUnit() != null) {
                condition.setConditionUnitValue(prcond.getPricingUnit().getValue());
                condition.setConditionUnitName(prcond.getPricingUnit().getUnitName());
            }

            // Condition value and fraction are dereferenced without a null check, so a condition
            // lacking either ends the command with a NullPointerException.
            condition.setConditionValue(prcond.getConditionValue().getValue());
            condition.setNumerator(prcond.getFraction().getNumerator());
            condition.setDenominator(prcond.getFraction().getDenominator());
            condition.setExponent(prcond.getFraction().getExponent());
            condition.setManuallyChanged(prcond.isManuallyChanged());
            condition.setStatistical(prcond.isStatistical());
            condition.setCalculationType(prcond.getCalculationType());

            if (prcond.getConditionFindingTimestamp() != null) {
                // The pricing date is the string form of the condition-finding timestamp, not a
                // separately formatted date.
                condition.setPricingDate(prcond.getConditionFindingTimestamp().toString());
            }

            if (prcond.getConditionBase() != null) {
                condition.setConditionBase(prcond.getConditionBase().getValue());
            }

            if (prcond.getExchangeRate() != null) {
                // The exchange rate is exported only as its five-decimal string form.
                condition.setResultingRate5DecimalsAsString(prcond.getExchangeRate()
                        .getResultingRate5DecimalsAsString());
            }

            condition.setConditionCategory(prcond.getConditionCategory());
            condition.setScaleType(prcond.getScaleType());
            condition.setAccrualFlag(prcond.isAccrual());
            condition.setInvoiceList(prcond.isInvoiceList());
            condition.setConditionOrigin(prcond.getOrigin());
            condition.setGroupCondition(prcond.isGroupCondition());
            condition.setConditionUpdate(prcond.isConditionUpdate());
            if (prcond.getAccess() != null) {
                condition.setConditionAccessCounter(prcond.getAccess().getCounter());
            }
            condition.setConditionRecordId(prcond.getConditionRecordId());
            condition.setAccountKey1(prcond.getAccountKey1());
            condition.setAccountKey2(prcond.getAccountKey2());
            condition.setRoundingDifference(prcond.getRoundingDifference());
            condition.setConditionControl(prcond.getConditionControl());
            // The inactive marker is a char, and only 'X' maps to true; any other value, including
            // a blank, maps to false.
            condition.setConditionIsInactive(prcond.getInactive() == 'X');
            condition.setConditionClass(prcond.getConditionClass());
            condition.setHeaderConditionCounter(prcond.getHeaderCounter());
            condition.setVariantConditionFactor(prcond.getVariantConditionFactor());
            condition.setScaleBaseType(prcond.getScaleBaseIndicator());

            // Scale fields are set only when a scale exists. The scale's unit name lands in
            // exactly one of scale unit or scale currency, and the other is set to an empty
            // string.
            if (prcond.getConditionScale() != null) {
                condition.setScaleBaseValue(prcond.getConditionScale().getValue());
                // With base indicator "B", the unit name is treated as a currency; with any other
                // indicator it is treated as a quantity unit.
                if (prcond.getScaleBaseIndicator().equals("B")) {
                    condition.setScaleUnit("");
                    condition.setScaleCurrency(prcond.getConditionScale().getUnitName());
                } else {
                    condition.setScaleUnit(prcond.getConditionScale().getUnitName());
                    condition.setScaleCurrency("");
                }
            }

            condition.setInterCompanyBilling(prcond.isInterCompanyBilling());
            condition.setVariantCondition(prcond.isVariantCondition());
            condition.setVariantConditionKey(prcond.getVariantConditionKey());
            condition.setVariantConditionDescription(prcond.getVariantConditionDescription());
            condition.setTaxCode(prcond.getTaxCode());
            condition.setWithholdingTaxCode(prcond.getWithholdingTaxCode());
            condition.setStructureConditionFlag(prcond.getStructureConditionFlag());
            condition.setFactor(prcond.getFactor());
            condition.setConditionTableName(prcond.getConditionTableName());
            condition.setManualEntryFlag(prcond.getManualEntryFlag());
            condition.setChangeOfRateAllowed(prcond.getChangeOfRateAllowed());
            condition.setChangeOfUnitAllowed(prcond.getChangeOfUnitAllowed());
            condition.setChangeOfValueAllowed(prcond.getChangeOfValueAllowed());
            condition.setChangeOfCalculationTypeAllowed(prcond.getChangeOfCalculationTypeAllowed());
            condition.setChangeOfConversionFactorAllowed(prcond.getChangeOfConversionFactorAllowed());
            condition.setDeletionAllowed(prcond.isDeletionAllowed());

            if (prcond.getAlternativeCurrencyUnit() != null) {
                condition.setAlternativeCurrencyUnitName(prcond.getAlternativeCurrencyUnit().getUnitName());
            }

            if (prcond.getAlternativeConditionBase() != null) {
                condition.setAlternativeConditionBase(prcond.getAlternativeConditionBase().getValue());
            }

            if (prcond.getAlternativeConditionValue() != null) {
                condition.setAlternativeConditionValue(prcond.getAlternativeConditionValue().getValue());
            }

            // The bean is appended to the caller's list, which is why this method returns nothing.
            conditions.add(condition);
        } // for
    }

    /**
     * 
     * Filters the pricing conditions down to the given step/counter pairs,
     * keeping the order of the given step/counter list.
     * 
     * @param pricingConditions
     *            pricing conditions to be filtered
     * @param rootInstance
     *            flags whether root or sub instance pricing conditions are
     *            handled
     * @param rootInstancePricingconditions
     *            Step range for root instance
     * @param subInstancePricingConditions
     *            Step range for sub instance
     */
    private IPricingCondition[] filterPricingSteps(
                    IPricingCondition[] pricingConditions,
                    boolean rootInstance,
                    ILeanDocumentStepCounter[] rootInstancePricingconditions,
                    ILeanDocumentStepCounter[] subInstancePricingConditions) {
    	
        // 10 is only the starting capacity; the list grows as needed.
        List<IPricingCondition> conditionList = new ArrayList<IPricingCondition>(10);
        
        ILeanDocumentStepCounter[] stepCounters;
        // Picks the requested pairs for this instance type; the list not picked is ignored
        // entirely.
        if (rootInstance) {
            stepCounters = rootInstancePricingconditions;
        } else {
            stepCounters = subInstancePricingConditions;
        }
        // The outer loop runs over the requested pairs, so the output follows request order, not
        // engine order. For example, requesting (20,1),(10,1) against engine conditions
        // (10,1),(20,1) yields (20,1) then (10,1).
        for (int i = 0; i < stepCounters.length; i++) {
            // Get the step and counter in the input set
            int stepNumber = stepCounters[i].getStepNumber();
            // The requested counter is compared with the counter of the condition's step object,
            // while the step number comes straight from the condition.
            int counter = stepCounters[i].getCounter();
            // Look for the matching (step/counter) condition in the SPE list
            for (int j = 0; j < pricingConditions.length; j++) {
                // A requested pair with no match adds nothing. The same pair requested twice adds
                // the same condition twice, and an empty request yields an empty array.
                if (pricingConditions[j].getStepNumber() == stepNumber
                    && pricingConditions[j].getStep().getCounter() == counter) {
                    conditionList.add(pricingConditions[j]);
                    // Only the first matching condition is taken
                    break;
                }
            }
        }
        // Returns a new array; the engine's array passed in is not modified.
        return conditionList.toArray(new IPricingCondition[conditionList.size()]);
    }
}
