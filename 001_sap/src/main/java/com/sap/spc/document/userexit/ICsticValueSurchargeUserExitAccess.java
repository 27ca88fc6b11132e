package com.sap.spc.document.userexit;

import com.sap.spe.conversion.ICurrencyValue;
import com.sap.spe.conversion.IDimensionalValue;
import com.sap.spe.document.IItem;

/**
 * User Exit access to data for Customer specific Value Pricing
 *  
 */
public interface ICsticValueSurchargeUserExitAccess {

    /**
     * Interface definition for the pricing condition rate to return by user exit
     * 
     */
    public interface IPricingConditionRate {
        public void setRate(ICurrencyValue rate);

        public void setPricingUnit(IDimensionalValue pricingUnit);

        public void setCalculationType(char calculationType);
    }

    /**
     * Creates a rate object to be filled through its setters and then handed to
     * addPricingConditionRate.
     */
    public IPricingConditionRate createPricingConditionRate();

    /**
     * Each call adds the given rate under the given system id.
     */
    public void addPricingConditionRate(
        String systemId,
        IPricingConditionRate pricingConditionRate);

    public IItem getItem();

    public void buffer(String objectName, Object value);

}
