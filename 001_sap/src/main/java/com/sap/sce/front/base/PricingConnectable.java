package com.sap.sce.front.base;

import java.io.Serializable;

/**
 * The <CODE>PricingConnectable<CODE> interface provides methods for accessing pricing data
 * relating to the configured material.
 * <p>Pricing data can only be accessed if the <CODE>PricingConnectable<CODE> object
 * was successfully initialized. If detailed pricing data (price components,... etc.) is needed,
 * the method <CODE>initVariantConditions(singleConfig)</CODE> must be called, to load the list of variant conditions into memory.
 * For more information, see the documentation of this method.
 */

public interface PricingConnectable extends Serializable {
  
    /**
     * Returns true if the read of pricing data was successful and false otherwise.
     * @return true if pricing connectable is available
     */
    public boolean isAvailable();
    
    /**
     * Initializes the pricing data for use with the provided SingleConfig. From now on, the pricing connectable can query the PricingAPI for variant conditions,
     * because the variant condition list is stored in the SingleConfig object. The method fills the internal variant condition structure of the <CODE>PricingConnectable<CODE> object, which must be done, before querying for any detailed pricing data.
     * The <CODE>variantConditions<CODE> parameter has to be of type <CODE>SingleConfig<CODE>
     */
    public void initVariantConditions(Object variantConditions);
    
    /**
     * Returns the price value according to the given condition type for a non-variant product.
     *
     * <BR><BR>Pricing must have been initialized by <code>init(SCEItem)</code> since
     * the <CODE>PricingConnectable<CODE> object is best retrieved via a
     * SCEItem object.
     * @param conditionType  is the internal condition type
     * @return a String representation of the numerical value of the price without prefixes
     */
    public String getPriceValue(String conditionType);
  
    /**
     * Returns the price value according to the given condition type if available
     * else returns -1 for a non-variant product.
     *
     * <BR><BR>Pricing must have been initialized by <code>init(SCEItem)</code> since
     * the <CODE>PricingConnectable<CODE> object is best retrieved via a
     * SCEItem object.
     * @param conditionType  is the internal condition type
     * @return mumerical value of the price without prefixes
     */
    public double getPriceValueAsDouble(String conditionType);

    /**
     * Returns the currency unit for the given condition type if available
     * else returns null for a non-variant product.
     *
     * <BR><BR>Pricing must have been initialized by <code>init(SCEItem)</code> since
     * the <CODE>PricingConnectable<CODE> object is best retrieved via a
     * SCEItem object.
     * @param conditionType  is the internal condition type
     * @return String representation of the currency unit
     */
     
    public String getPriceCurrency(String conditionType);

    /**
     * Returns the pricing unit number for the given condition type.
     * e.g. 100 for the price 5 EUR 100 PC (price per 100 piece)
     * <BR><BR>Pricing must have been initialized by <code>init(SCEItem)</code> since
     * the <CODE>PricingConnectable<CODE> object is best retrieved via a
     * SCEItem object.
     * @param conditionType is the internal condition type
     * @return a String representation of the pricing unit or empty string if no value is available
     */
    public String getPriceUnitValue(String conditionType);

    /**
     * Returns the price unit number for the given condition type if available
     * else returns -1 for a non-variant product.
     * e.g. 100 for the price 5 EUR 100 PC (price per 100 piece)
     * <BR><BR>Pricing must have been initialized by <code>init(SCEItem)</code> since
     * the <CODE>PricingConnectable<CODE> object is best retrieved via a
     * SCEItem object.
     * @param conditionType is the internal condition type
     * @return mumerical value of the price unit.
     */
    public double getPriceUnitValueAsDouble(String conditionType);

    /**
     * Returns the name of the price unit for the given condition type if available
     * else returns null for a non-variant product.
     * e.g. PC for the price 5 EUR 100 PC (price per 100 piece)
     * <BR><BR>Pricing must have been initialized by <code>init(SCEItem)</code> since
     * the <CODE>PricingConnectable<CODE> object is best retrieved via a
     * SCEItem object.
     * @param conditionType is the internal condition type
     */
    public String getPriceUnitName(String conditionType);
    
    /**
     * Supplies data for the requested pricing condition rates.
     * The result of this method is  a PricingConditionRate Array. For each query element, whether a known condition type or not.
     * For unknown condition types, the specific Array element is undefined ( null ).
     *
     * For each given condition type, a PricingConditionRate object will be returned. The condition rate contains 
     * several information, which depends on the condition type's calculation type. 
     * 
     * It is possible to query a conditionType, where it does not make sense. For example, conditionType should be of calculation type = A or B.
     * The method getConditionRateValue() returns null in this case.
     * 
     * For condition types with caculation type = B, the condition rate is not defined. Additionally to null defined return values, the string representation
     * of an amount is returned with a blank string. ( "" ).
     * The factor and -unit of measure values will be defined normally.
     *
     * @param conditionTypes the internal condition types
     * @return PricingConditionRate array with conditions rate contents. The length of the array is equal to the length of the given
     *  condition type. The rate content is 'null' for unknown data.
     */
    public PricingConditionRate[] getPricingConditionRate(String[] conditionTypes);

}
