package com.sap.spe.rebate.transactiondata.impl;

import com.sap.spe.condmgnt.customizing.IAccess;
import com.sap.spe.conversion.IConversionEngine;
import com.sap.spe.pricing.customizing.IPricingConditionType;
import com.sap.spe.pricing.customizing.IPricingStep;
import com.sap.spe.pricing.customizing.PricingCustomizingConstants;
import com.sap.spe.pricing.masterdata.IPricingConditionRecord;
import com.sap.spe.pricing.transactiondata.impl.PricingCondition;
import com.sap.spe.pricing.transactiondata.impl.PricingConstants;
import com.sap.spe.pricing.transactiondata.impl.PricingItem;
import com.sap.spe.rebate.customizing.IRebateConditionType;
import com.sap.spe.rebate.customizing.impl.RebateConditionType;
import com.sap.spe.rebate.masterdata.application.IRebateConditionRecord;
import com.sap.sxe.sys.SAPTimestamp;

/**
 * Class to represent conditions in pricing.
 * This is a concrete implementation of pricing 
 * that uses Rebate instead of Pricing.
 */
public class RebateCondition extends PricingCondition {
    
    /**
     * Constructor for creating a condition with specified pricing step and condition access.
     *
     * Called from RebateEngine.createPricingCondition( ..., step, access, ... )
     * when adding conditions to the pricing document.
     *
     * @param prItem the pricing item to which this condition belongs
     * @param step pricing step
     * @param access associated condition access
     * @param ct pricing condition type
     * @param prConditionRecord pricing condition record, may be null
     * @param pricingTimestamp time when pricing take place
     */
    public RebateCondition( PricingItem prItem, 
                            IPricingStep step, 
                            IAccess access,
                            IPricingConditionType ct,
                            IPricingConditionRecord prConditionRecord,
                            SAPTimestamp pricingTimestamp ) {
        super( prItem, step, access, ct, prConditionRecord, pricingTimestamp );
        
        // Every constructor sets usage to "BO" after super, overriding whatever the superclass
        // set. This is the same code the RebateEngine passes to its superclass.
        this.usage = "BO";
        
        // The condition type must implement IRebateConditionType or this throws
        // ClassCastException. The record may be null, because casting null succeeds.
        IRebateConditionType rbCt = (IRebateConditionType)ct;
        IRebateConditionRecord rbConditionRecord = (IRebateConditionRecord)prConditionRecord;
        
        // ensures m_calculationType has a sensible value
        if( getCalculationType() == 'B' || getCalculationType() == 'T' )
            m_calculationType = 'A';
        
        // With no record, the alternative currency and the condition rate keep the values set by
        // the superclass constructor.
        if( rbConditionRecord != null ) {
            // Accrual types take the record's accrual rate, and all others take its bonus rate.
            m_alternativeCurrencyUnit = rbConditionRecord.getAlternativeCurrency();
            // initializes m_conditionRate for rebate
            if( rbCt.isAccrual() )
                m_conditionRate = rbConditionRecord.getAccrualRate();
            else
                m_conditionRate = rbConditionRecord.getBonusRate();
        }
    }

    /**
     * Creates a pricing condition with no values (empty condition). <br><br>
     * 
     * Called from RebateEngine.createPricingCondition( stepNo, counter )
     * when adding conditions to the pricing document.
     */
    RebateCondition( int stepNo, int counter ) {
        super( stepNo, counter );
        this.usage = "BO";
    }
    
    /**
     * Creates a new pricing condition based on the given pricing item and step. <br><br>
     * 
     * Called from RebateEngine.createPricingCondition( item, step )
     * when adding conditions to a pricing item.
     */
    RebateCondition( PricingItem pricingItem, IPricingStep step ) {
        super( pricingItem, step );
        this.usage = "BO";
    }
    
    /**
     * Creates a new pricing condition based on the given pricing item, pricing step and
     * and condition type. <br><br>
     * 
     * Called from RebateEngine.createPricingCondition( item, step, ct )
     * when adding extra conditions to a pricing item.
     */
    RebateCondition( PricingItem pricingItem, IPricingStep step, IPricingConditionType conditionType ) {
        super( pricingItem, step, conditionType );
        this.usage = "BO";
    }
    
    /**
     * Calculates the condition scale basis depending on the condition record and updates
     * the fields _scaleBaseIndicators and _conditionScales
     */
    protected void calcScaleBase() {
        // A null record fails with NullPointerException on the next line.
        // isScaleBaseToBeCalculated returns false in that case.
        IRebateConditionRecord rebateCondRecord = (IRebateConditionRecord)getConditionRecord();
        _scaleBaseIndicators[0] = rebateCondRecord.getRebateScaleBaseIndicator();
        IConversionEngine conversionEngine = getConversionEngine();

        // Scale basis -> value
        if( _scaleBaseIndicators[0].equals( "B" ) ) {
            // A value scale ("B") starts from zero in the record's scale currency.
            _conditionScales[0] = conversionEngine.getCurrencyValue( PricingConstants.ZERO, rebateCondRecord.getRebateScaleCurrency() );
        }
        // Scale basis -> quantity
        else if( _scaleBaseIndicators[0].equals( "C" ) ) {
            // A quantity scale ("C") starts from zero in the record's scale unit.
            _conditionScales[0] = conversionEngine.getPhysicalValue( PricingConstants.ZERO, rebateCondRecord.getRebateScaleUnit() );
        }
        // Scale basis -> duration
        else if( PricingCustomizingConstants.ScaleBaseType.isTimeScale( _scaleBaseIndicators[0] ) ) {
            // Time scales are tested only after "B" and "C", and they start from zero in the scale
            // unit.
            _conditionScales[0] = conversionEngine.getPhysicalValue( PricingConstants.ZERO, rebateCondRecord.getRebateScaleUnit() );
        }       
        else if( _scaleBaseIndicators[0].equals( "TC1" ) ) {
            _conditionScales[0] = conversionEngine.getCurrencyValue( PricingConstants.ZERO, rebateCondRecord.getRebateScaleCurrency() );
        }
        else {
            // Any other indicator skips super.calcScaleBase. The indicator is already stored, but
            // _conditionScales[0] is left unchanged.
            return; 
        }
        
        // The superclass runs only after _conditionScales[0] holds a zero of the matching currency
        // or unit.
        super.calcScaleBase();
    }
    
    /**
     * Returns true if the scale base of this condition should be calculated.
     * @return <code>true</code> if the scale base calculation is required
     */
    protected boolean isScaleBaseToBeCalculated() {
        // True only when a record id and a record exist and the record's scale base indicator is
        // non-empty. A null indicator throws NullPointerException.
        return ( m_conditionRecordId != null && getConditionRecord() != null
                    && ( ( (IRebateConditionRecord)getConditionRecord() )
                    .getRebateScaleBaseIndicator().equals( "" ) ) == false );
    }
    
    /**
     * Get the scale relevant condition rate for accrual and bonus condition type.
     * @param itemIsUnchangeable flag if the pricing item is unchangeable
     */
    protected void determineConditionRateFromScale( boolean itemIsUnchangeable ) {
        // The cast is to the concrete RebateConditionType, so any other implementation throws
        // ClassCastException.
        IRebateConditionType rbct = (RebateConditionType)getPricingConditionType();
        char determineRateFromScale = rbct.getDetermineScaleRelevance();
        
        // Accrual types never take their rate from the scale and keep the accrual rate set at
        // construction.
        if( rbct.isAccrual() == false ) {
            switch( determineRateFromScale ) {
                // Both ' ' and any value other than 'A' leave the rate unchanged.
                case ' ':
                    break;
                    
                case 'A': // Determine Valid Block
                    super.determineConditionRateFromScale( itemIsUnchangeable );
                    break;
            }
        }
    }

    /**
     * Implementation of abstract method in pricing condition class
     */
    protected void calculateFactor(){
        //do not calculate a factor
        }

}
