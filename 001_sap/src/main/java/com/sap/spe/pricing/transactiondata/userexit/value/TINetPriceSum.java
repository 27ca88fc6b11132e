package com.sap.spe.pricing.transactiondata.userexit.value;

import com.sap.spe.pricing.transactiondata.PricingTransactiondataConstants;
import com.sap.spe.pricing.transactiondata.userexit.IPricingConditionUserExit;
import com.sap.spe.pricing.transactiondata.userexit.IPricingItemUserExit;
import com.sap.spe.pricing.transactiondata.userexit.ValueFormulaAdapter;
import com.sap.vmc.logging.Location;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Condition value net price sum
 * 
 */
public class TINetPriceSum extends ValueFormulaAdapter implements Serializable {

  /**
   * Serial version ID for this class
   */
  private static final long serialVersionUID = -1070432558891834094L;
  
  //The location for logging purposes
  private final static Location LOCATION = Location.getLocation(TINetPriceSum.class);
  
	/**
	 * Constructor
	 */
  public TINetPriceSum() {

  }

   /**
    * Returns subtotal 5 plus subtotal 3, then resets subtotal 3 to ZERO on the item. The call
    * changes item state, so a second call on the same item no longer adds the old subtotal 3.
    */
   @Override
   public BigDecimal overwriteConditionValue(
      IPricingItemUserExit pricingItem,
      IPricingConditionUserExit pricingCondition) {
        /************************************************************** 
         * Here we explain our rule according to which the system 
         * calculates the condition value of the pricing condition 
         * for sum of net price.
         * The formula behind this calculation is equal to
         * 
         * subtotal 3 + subtotal 5 
         * 
         * in which  subtotal  3: price amount
         *           subtotal  5: sum of net price
         *
         * Condition value is initially subtotal5 and then subtotal 3 is 
         * added to it.
         * After doing so subtotal 3 is initialized to zero.
         ***************************************************************/   

				if (pricingItem.getSubtotal('3').getValue() == null || pricingItem.getSubtotal('3').getValue() == PricingTransactiondataConstants.ZERO) {
					// These two checks only log, and a zero value still goes on to the sum below.
					LOCATION.logT(500,"Subtotal 3 is missing");
				}
				if (pricingItem.getSubtotal('5').getValue() == null || pricingItem.getSubtotal('5').getValue() == PricingTransactiondataConstants.ZERO) {
					LOCATION.logT(500,"Subtotal 5 is missing");
				}
				// If our condition is mising any of the subtotals - we can't do anything
				if (pricingItem.getSubtotal('3').getValue() == null || pricingItem.getSubtotal('5').getValue() == null) {
					// Only null values stop the calculation, and on this path the reset of
					// subtotal 3 is skipped.
					return PricingTransactiondataConstants.ZERO;
				}

    // Example: 5 = 200 and 3 = 15 gives 215. The sum is taken before the reset, because afterwards
    // subtotal 3 reads as zero.
    BigDecimal value = pricingItem.getSubtotal('5').getValue().add(pricingItem.getSubtotal('3').getValue());
  
      // Initialize Subtotal 3 to zero
      pricingItem.setSubtotal('3', PricingTransactiondataConstants.ZERO);
      
      return value;
    }

}
