package com.sap.spe.rebate.transactiondata.impl;

import com.sap.spe.condmgnt.customizing.IAccess;
import com.sap.spe.pricing.customizing.IPricingConditionType;
import com.sap.spe.pricing.customizing.IPricingStep;
import com.sap.spe.pricing.masterdata.IPricingConditionRecord;
import com.sap.spe.pricing.transactiondata.IDocumentBase;
import com.sap.spe.pricing.transactiondata.IPricingDocument;
import com.sap.spe.pricing.transactiondata.impl.PricingCondition;
import com.sap.spe.pricing.transactiondata.impl.PricingEngine;
import com.sap.spe.pricing.transactiondata.impl.PricingItem;
import com.sap.sxe.sys.SAPTimestamp;

/**
 * This class is the main engine of the rebate component.
 */
public class RebateEngine extends PricingEngine {
    
    /**
    * Constructor
    */
    public RebateEngine() {
        // "BO" is the usage code that every RebateCondition also sets.
        super( "BO" );
    }
    
    /** 
     * Creates a new pricing document from the document base.
     */
    public IPricingDocument createPricingDocument( IDocumentBase doc ) {
        // Documents are always RebateDocument. RebateItem casts getDocument() to this type and
        // would fail on any other document.
        return new RebateDocument( doc );
    }

    
    /**
     * Creates a pricing condition with no values (empty condition). <br><br>
     */
        public PricingCondition createPricingCondition( int stepNo, int counter ){
            // Each factory method is overridden so that conditions created by the base engine are
            // RebateConditions. RebateItem and the rebate scale logic rely on that for their
            // casts.
            return new RebateCondition( stepNo, counter );
        }

    
    /**
     * Creates a new pricing condition based on the given pricing item and step. <br><br>
     */
        public PricingCondition createPricingCondition( PricingItem pricingItem, IPricingStep step ){
            // Delegates to the package-private constructor, which keeps usage "BO".
            return new RebateCondition( pricingItem, step );
        }
        
    /**
     * Creates a new pricing condition based on the given pricing item, pricing step and
     * and condition type. <br><br>
     */
        public PricingCondition createPricingCondition( PricingItem pricingItem, 
                                                        IPricingStep step, 
                                                        IPricingConditionType conditionType ){
            // The condition type is passed through unchecked here, and the rebate constructor does
            // not cast it.
            return new RebateCondition( pricingItem, step, conditionType );
        }

             
        /**
         * Creates a condition with specified pricing step and condition access.
         *
         * @param pricingItem the pricing item to which this condition belongs
         * @param step pricing step
         * @param access associated condition access
         * @param conditionType pricing condition type
         * @param prConditionRecord pricing condition record
         * @param pricingTimestamp time when pricing take place
         */
        public PricingCondition createPricingCondition( PricingItem pricingItem, 
                                                               IPricingStep step, 
                                                               IAccess access,
                                                               IPricingConditionType conditionType,
                                                               IPricingConditionRecord prConditionRecord,
                                                               SAPTimestamp pricingTimestamp ) {
            // The condition type must implement IRebateConditionType, or the constructor throws
            // ClassCastException. The record may be null, and then no rebate rate is taken from
            // it.
            return new RebateCondition( pricingItem, step, access, conditionType, prConditionRecord, pricingTimestamp );
        }
        

}
