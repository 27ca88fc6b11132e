/*
 * Builds rebate condition records by overriding the record factory step of
 * PricingConditionRecordBuilder. A RebateConditionRecord is built from the transfer object,
 * condition table, condition type and scale. If construction throws, the error is logged and null
 * is returned. Records whose rebate state is 'C' or 'D' also come back as null, so callers get
 * either a record in some other state or null.
 */
package com.sap.spe.rebate.masterdata.impl;

import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.spe.condmgnt.customizing.IConditionTable;
import com.sap.spe.condmgnt.customizing.IConditionType;
import com.sap.spe.condmgnt.masterdata.IConditionRecord;
import com.sap.spe.condmgnt.masterdata.IScale;
import com.sap.spe.condmgnt.masterdata.to.ConditionRecordTO;
import com.sap.spe.pricing.Configuration;
import com.sap.spe.pricing.masterdata.impl.PricingConditionRecordBuilder;

/**
 * Special implementation for build condition record for rebate
 */
public class RebateConditionRecordBuilder extends PricingConditionRecordBuilder {
    
    private static final ILoggingHandle LOCATION
        = LoggingServiceFactory.getLoggingHandle(RebateConditionRecordBuilder.class);
    
    /**
     * Creates a RebateConditionRecord.
     * Returns null if the record cannot be built or its rebate state is 'C' or 'D'.
     */
    protected IConditionRecord createConditionRecord( ConditionRecordTO condRecordTO,
                                                      IConditionTable conditionTable,
                                                      IConditionType conditionType,
                                                      IScale scale ) {
        
        RebateConditionRecord conditionRecord = null;

        try {
            conditionRecord = new RebateConditionRecord( condRecordTO, 
                                                         conditionTable, 
                                                         conditionType, 
                                                         scale );
        } 
        catch( Exception e ) {
            // Logs the exception with the transfer object's id as the message argument, so the
            // record that failed to build can be found.
            Configuration.CATEGORY.logThrowable( 300, LOCATION, "PRC_PRI", 6,
                    "Inconsistent Pricing Condition Record :",
                    new String[] { condRecordTO.id }, e );
            
            return null;
        }
        
        // Example: a record in state 'A' is returned here, while one in state 'C' or 'D' falls
        // through to the null return below, just like a failed build.
        if( conditionRecord.getRebateState() != 'C' && conditionRecord.getRebateState() != 'D' ) {
            return conditionRecord;
        }
        
        return null;
    }
    
}
