package com.sap.spe.pricing.transactiondata.userexit.value;

import com.sap.spe.pricing.transactiondata.PricingTransactiondataConstants;
import com.sap.spe.pricing.transactiondata.userexit.IPricingConditionUserExit;
import com.sap.spe.pricing.transactiondata.userexit.IPricingItemUserExit;
import com.sap.spe.pricing.transactiondata.userexit.ValueFormulaAdapter;
import com.sap.vmc.logging.Location;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Condition value with Total Sum -  Total Net Amount
 * 
 */
public class TISumNet extends ValueFormulaAdapter implements Serializable {

  /**
   * Serial version ID for this class
   */
  private static final long serialVersionUID = -1070432558891834094L;
  
  //The location for logging purposes
  private final static Location LOCATION = Location.getLocation(TISumNet.class);
  
	/**
	 * Constructor
	 */
  public TISumNet() {

  }

   /**
    * Returns subtotal 2 minus subtotal G and changes no subtotal on the item, unlike TINetPriceSum
    * and TINetTotalRebate.
    */
   @Override
   public BigDecimal overwriteConditionValue(
      IPricingItemUserExit pricingItem,
      IPricingConditionUserExit pricingCondition) {
        /*****************************************************************************************
         * Here we explain our rule according to which the system calculates the item net amount.

         * Subtotal with name 2 is the sum of prices. Each time a condition is added to an item, 
         * this condition's subtotal is added to a general subtotal named 2.
         * Subtotal with name G on the other hand, is the sum of discounts on item level. 
         * Each time a discount is applied to an item, its amount is added to subtotal with name 
         * G.
         * 
         * 
         * Depending on these two concepts item net is calculated 
         * as the subtraction of these two subtotals.

         * It is calculated as the following: subtotal 2 – subtotal G


         *****************************************************************************************/ 

      
    //If our condition is mising any of the subtotals - we can't do anything
      if (pricingItem.getSubtotal('2').getValue() == null || pricingItem.getSubtotal('2').getValue() == PricingTransactiondataConstants.ZERO) {
          // These two checks only log, and a zero subtotal still takes part in the subtraction.
          LOCATION.logT(500,"Subtotal 2 is missing");
      }
      if (pricingItem.getSubtotal('G').getValue() == null || pricingItem.getSubtotal('G').getValue() == PricingTransactiondataConstants.ZERO) {
          LOCATION.logT(500,"Subtotal G is missing");
      }

      // A null value on either side gives ZERO, so callers cannot tell a missing subtotal from a
      // zero net amount.
      if((pricingItem.getSubtotal('2').getValue() == null) || (pricingItem.getSubtotal('G').getValue() == null)){
          return PricingTransactiondataConstants.ZERO;
      }     

       // Example: 2 = 120 and G = 20 gives 100. If G is larger than 2, the result is negative.
       return (pricingItem.getSubtotal('2').getValue().subtract(pricingItem.getSubtotal('G').getValue()));
    
   
  }


   
}
