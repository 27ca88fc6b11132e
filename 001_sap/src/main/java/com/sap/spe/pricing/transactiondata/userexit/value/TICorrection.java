package com.sap.spe.pricing.transactiondata.userexit.value;

import com.sap.spe.pricing.transactiondata.PricingTransactiondataConstants;
import com.sap.spe.pricing.transactiondata.userexit.IPricingConditionUserExit;
import com.sap.spe.pricing.transactiondata.userexit.IPricingItemUserExit;
import com.sap.spe.pricing.transactiondata.userexit.ValueFormulaAdapter;
import com.sap.vmc.logging.Location;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Condition value correction condition
 * 
 */
public class TICorrection extends ValueFormulaAdapter implements Serializable {

  /**
   * Serial version ID for this class
   */
  private static final long serialVersionUID = -1070432558891834094L;
  
  //The location for logging purposes
  private final static Location LOCATION = Location.getLocation(TICorrection.class);
/**
 * Constructor
 */
  public TICorrection() {
  }

   /**
    * Returns subtotal 2 minus subtotals G, 3 and 4. The subtotals are only read, never changed, so
    * the item is left as it was.
    */
   @Override
   public BigDecimal overwriteConditionValue(
      IPricingItemUserExit pricingItem,
      IPricingConditionUserExit pricingCondition) {
        /**********************************************************************************
         * Here we adjust the condition value to reflect the discrepancy 
         * between the total net amount calculated by the system vs. that keyed in by the 
         * value.
         * Condition value in our case is calculated as each condition subtotal 2 
         * minus the value of each condition record subtotal G,
         * 3 and 4.
         *  
         * The calculation rule of this formula is equal to the following:
         * subtotal of type "2" – subtotal of type G – 
         * subtotal of type  3 - subtotal of type 4
         **********************************************************************************/  
     

   // If our condition is mising any of the subtotals - we can't do anything
      if (pricingItem.getSubtotal('2') == null) {
        // Each missing subtotal is logged on its own before the combined check, so one call can
        // report up to four missing subtotals.
        LOCATION.logT(500,"Subtotal 2 is missing");
      }
      if (pricingItem.getSubtotal('G') == null) {
        LOCATION.logT(500,"Subtotal G is missing");
      }
			if (pricingItem.getSubtotal('3') == null) {
				LOCATION.logT(500,"Subtotal 3 is missing");
			}
			if (pricingItem.getSubtotal('4') == null) {
				LOCATION.logT(500,"Subtotal 4 is missing");
			}

      // Any missing subtotal gives ZERO rather than a partial difference.
      if((pricingItem.getSubtotal('2') == null) || (pricingItem.getSubtotal('G') == null) || (pricingItem.getSubtotal('3') == null) || (pricingItem.getSubtotal('4') == null)){
          return PricingTransactiondataConstants.ZERO;
      }
		
  	// Example: 2 = 100, G = 10, 3 = 5 and 4 = 2 gives 100 - 10 - 5 - 2 = 83. BigDecimal
  	// subtraction keeps the larger scale of each pair and never rounds, and a negative result is
  	// returned as it is.
  	BigDecimal temp0 =  pricingItem.getSubtotal('2').getValue();
		BigDecimal temp1 = temp0.subtract(pricingItem.getSubtotal('G').getValue());
  	BigDecimal temp2 =  temp1.subtract(pricingItem.getSubtotal('3').getValue());
    return temp2.subtract(pricingItem.getSubtotal('4').getValue());
   
  }
}
