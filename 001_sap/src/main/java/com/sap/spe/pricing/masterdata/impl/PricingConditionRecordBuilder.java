package com.sap.spe.pricing.masterdata.impl;

import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.spe.condmgnt.customizing.IConditionTable;
import com.sap.spe.condmgnt.customizing.IConditionType;
import com.sap.spe.condmgnt.masterdata.IConditionRecord;
import com.sap.spe.condmgnt.masterdata.IScale;
import com.sap.spe.condmgnt.masterdata.ISupplementaryConditionRecord;
import com.sap.spe.condmgnt.masterdata.impl.ConditionRecordBuilder;
import com.sap.spe.condmgnt.masterdata.to.ConditionRecordTO;
import com.sap.spe.pricing.Configuration;

/**
 * The PricingConditionRecordBuilder is an extension to the ConditionRecordBuilder and
 * instantiates specific PricingConditionRecords and SupplementaryPricingConditionRecords
 */
    
public class PricingConditionRecordBuilder extends ConditionRecordBuilder {

    // standard Logging and tracing
    private static final ILoggingHandle LOCATION = LoggingServiceFactory.getLoggingHandle(PricingConditionRecordBuilder.class);

    /**
     * Creates the Pricing specific instance of the main condition record
     * 
     * @param condRecordTO the condition record transfer object with all data and usage fields
     * @param conditionTable the Pricing condition table
     * @param conditionType the Pricing condition type
     * @param scale the scale
     * @return the new pricing condition record - may return <code>null</code> in runtime errors
     */
    @Override
    protected IConditionRecord createConditionRecord(ConditionRecordTO condRecordTO, IConditionTable conditionTable, IConditionType conditionType, IScale scale) {

        // The PricingConditionRecord constructor already catches failures in its own init steps.
        // This catch sees only what escapes that, such as errors from the superclass constructor.
        // Callers must handle a null result.
        try {
            return new PricingConditionRecord(condRecordTO, conditionTable, conditionType, scale);
        } catch (Exception ex) {
            // The record id is the only log argument, so the entry can be traced to the stored
            // record.
            Configuration.CATEGORY.logThrowable(500, LOCATION, "PRC_PRI", 6, "Inconsistent Pricing Condition Record :", new String[] { condRecordTO.id }, ex);
            return null;
        }
    }

    /**
     * Creates the Pricing specific instance of the supplementary condition record
     * 
     * @param mainConditionRecord main condition record
     * @param supplCondRecordTO the condition record transfer object with all data and usage fields
     * @param scale the scale
     * @param supplCondType the supplementary condition type
     * @return the new supplementary pricing condition record - may return <code>null</code> in runtime errors
     */
    @Override
    protected ISupplementaryConditionRecord createSupplmentaryConditionRecord(IConditionRecord mainConditionRecord, ConditionRecordTO supplCondRecordTO, IScale scale, IConditionType supplCondType) {
        // The condition table comes from the main record, not from the transfer object. A null
        // main record throws inside the try, so the result is a logged null.
        try {
            return new SupplementaryPricingConditionRecord(supplCondRecordTO, mainConditionRecord.getConditionTable(), supplCondType, scale, mainConditionRecord, supplCondRecordTO.supplementaryConditionId);
        } catch (Exception ex) {
            // Failures are logged with the supplementary record's id and yield null, like the main
            // record case.
            Configuration.CATEGORY.logThrowable(500, LOCATION, "PRC_PRI", 6, "Inconsistent Pricing Condition Record :", new String[] { supplCondRecordTO.id }, ex);
            return null;
        }
    }

}
