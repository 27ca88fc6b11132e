/*
 * Rebate document item that changes two steps of PricingItem: deciding when a condition's scale
 * base is calculated, and reporting mandatory conditions. The scale-base check is a pure predicate
 * on the pricing type, subtotal mode, condition control, inactive flag and the item's unchangeable
 * state. The mandatory check is skipped on PDA installations. It first clears earlier messages
 * under its own context, then walks the item's mandatory-condition map. For each entry whose
 * step's condition type has the same usage as the rebate document, it raises an error or a
 * warning.
 */
package com.sap.spe.rebate.transactiondata.impl;

import com.sap.spe.base.util.SystemInfo;
import com.sap.spe.base.util.event.ClearAllStatusEvent;
import com.sap.spe.base.util.event.ErrorStatusEvent;
import com.sap.spe.base.util.event.WarningStatusEvent;
import com.sap.spe.pricing.customizing.impl.PricingStep;
import com.sap.spe.pricing.transactiondata.IItemBase;
import com.sap.spe.pricing.transactiondata.impl.PricingCondition;
import com.sap.spe.pricing.transactiondata.impl.PricingItem;

import java.util.Iterator;
import java.util.Map;

/**
 * Class to calculate rebate document items
 */
public final class RebateItem extends PricingItem {
    
    /**
     * Initializes a pricing item
     */
    RebateItem( RebateDocument rebDoc, IItemBase item ) {
        super( rebDoc, item );
    }
    
    /**
     * Check whether the scale base for this rebate is to be calculated
     * @param condition pricing condition
     * @param pricingType pricing type
     * @param onlyCalculateSubtotalLines whether only subtotal lines are to be calculated
     */
    protected boolean isScaleBaseToBeCalculated( PricingCondition condition,
                                                 char pricingType,
                                                 boolean onlyCalculateSubtotalLines ) {
        
        // All four tests must hold. Example: pricing type 'E' gives false at once. With
        // onlyCalculateSubtotalLines true, a non-subtotal condition gives false. An inactive
        // condition ('A') qualifies only when the item is unchangeable.
        return     pricingType != 'E'
                && ( onlyCalculateSubtotalLines == false || condition.isSubtotalLine() )
                && condition.getConditionControl() != 'E'
                && ( condition.getInactive() != 'A' || m_pricingItemIsUnchangeable );
    }


    /**
     * Checks the mandatory conditions at item level
     */
    protected void checkMandatoryConditions() {	if( !SystemInfo.isPDAInstallation ) { // check mandatory
	        // Context key shared by the clear call and every message set below, so each run
	        // removes the previous run's mandatory-condition messages instead of piling new ones
	        // on top.
	        String CONTEXT_MANDATORY_CONDITIONS = "PricingItem.CheckMandatoryConditions";
	
	
	        clearStatusMessage( new ClearAllStatusEvent(this,CONTEXT_MANDATORY_CONDITIONS));
	    // check the pricing item if it has mandatory conditions
	        if (m_mandatoryConditions.size() > 0) {		
	    // search condition in the item for the mandatory entries
	            Iterator iterator = m_mandatoryConditions.entrySet().iterator();
	            while (iterator.hasNext()) {
	                Map.Entry entry = (Map.Entry) iterator.next();
	                String condTypeName = (String) entry.getKey();
	                PricingStep pricingStep = (PricingStep) entry.getValue();
	    		// The cast requires this item's document to be a RebateDocument, which the
	    		// constructor's parameter type guarantees.
	    		RebateDocument rebDoc = (RebateDocument)getDocument();
	
	                 // Entries whose condition type usage differs from the document's usage are
	                 // skipped. The comparison ignores case, so "BO" and "bo" count as equal.
	                 if(!rebDoc.getUsage().equalsIgnoreCase(pricingStep.getConditionType().getUsage()))
	                    continue;
	    
	                    String description = pricingStep.getConditionType().getDescription();
	                    String defaultMessage = "Pricing error: Mandatory condition " + description + " (" + condTypeName + ") is missing";
	                    char mandatoryType = pricingStep.getMandatoryType();
	
	                    // A blank or 'E' mandatory type gives an error and any other type gives a
	                    // warning. Both use message 801 with the description and type name as
	                    // arguments and the default text as fallback.
	                    if (mandatoryType == ' ' || mandatoryType == 'E')
	                        setStatusMessage( new ErrorStatusEvent(this,
	                                                                "PRC_PRI",
	                                                                new String[] {description, condTypeName},
	                                                                801, defaultMessage,CONTEXT_MANDATORY_CONDITIONS));
	                    else
	                        setStatusMessage( new WarningStatusEvent(this,
	                                                                    "PRC_PRI",
	                                                                    801,
	                                                                    new String[] {description, condTypeName},
	                                                                    defaultMessage,CONTEXT_MANDATORY_CONDITIONS));
		            }
	            }
	        }
    }
}
