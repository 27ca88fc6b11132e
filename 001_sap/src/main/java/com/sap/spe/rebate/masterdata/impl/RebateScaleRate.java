/*
 * Rebate scale line whose condition rate comes from two usage fields of the line instead of the
 * inherited rate. The fields are the bonus rate text and the condition currency key. After the
 * parent constructor runs, initConditionRate resolves the currency and builds a currency value
 * from the rate. Any exception is logged with the condition record id and leaves the rate null.
 * getConditionRate then returns that null.
 */
package com.sap.spe.rebate.masterdata.impl;

import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.spe.condmgnt.masterdata.to.ScaleRateTO;
import com.sap.spe.conversion.ConversionEngineFactory;
import com.sap.spe.conversion.IConversionEngine;
import com.sap.spe.conversion.ICurrencyUnit;
import com.sap.spe.conversion.ICurrencyValue;
import com.sap.spe.conversion.exc.ConversionMissingDataException;
import com.sap.spe.pricing.Configuration;
import com.sap.spe.pricing.masterdata.impl.PricingScaleRate;

import java.math.BigDecimal;

/**
 * Represents a rebate scale line.
 *
 */
public class RebateScaleRate extends PricingScaleRate {

    private static final ILoggingHandle LOCATION = LoggingServiceFactory.getLoggingHandle(
            RebateScaleRate.class);

    /**
     * Usage field names read from the scale line: the rate given as text, and the currency key it
     * is expressed in.
     */
    private static final String BONUS_RATE = "REB_BONUS_RATE";
    private static final String CONDITION_CURRENCY = "KONWA";

    private ICurrencyValue scaleConditionRate;

    /**
     * Constructs a RebateScaleRate
     */
    public RebateScaleRate( ScaleRateTO scaleRateTO ) {
        super( scaleRateTO );
        
        try {
            initConditionRate();
        } catch (Exception e) {
            // The assignment in initConditionRate is its last step, so any exception caught here
            // leaves the rate null and the message is always logged.
            if( scaleConditionRate == null ) {
                 Configuration.CATEGORY.logThrowable( 300, LOCATION, "PRC_PRI", 7,
                         "Inconsistent RebateScaleRate : scaleConditionRate",
                         new Object[] { scaleRateTO.conditionRecordId }, e );
            }
        }
    }
    
    /* (non-Javadoc)
     * @see com.sap.spe.pricing.masterdata.impl.PricingScaleRate#getConditionRate()
     */
    public ICurrencyValue getConditionRate() {
        // Returns null when initialization failed, so callers must cope with a missing rate.
        return scaleConditionRate;
    }
    
    /** 
     * Initializes the condition rate attributes.
     * @throws ConversionMissingDataException
     */
    private void initConditionRate() throws ConversionMissingDataException {
        String conditionRateValue = getUsageFieldValue( BONUS_RATE );
        String conditionCurrencyUnit = getUsageFieldValue( CONDITION_CURRENCY );
        
        IConversionEngine conversionEngine = ConversionEngineFactory.getFactory().getConversionEngine();
        ICurrencyUnit currencyUnit = conversionEngine.getCurrencyUnit( conditionCurrencyUnit );
        // A null rate text throws NullPointerException and a non-numeric one throws
        // NumberFormatException. Both reach the constructor's catch, while text such as "2.5"
        // parses.
        BigDecimal currencyValue = new BigDecimal( conditionRateValue );
        scaleConditionRate = conversionEngine.getCurrencyValue( currencyValue, currencyUnit, true, 2 );
    }
    
}
