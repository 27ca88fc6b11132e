package com.sap.spe.pricing.transactiondata.userexit.value;

import com.sap.spe.pricing.transactiondata.PricingTransactiondataConstants;
import com.sap.spe.pricing.transactiondata.userexit.IPricingConditionUserExit;
import com.sap.spe.pricing.transactiondata.userexit.IPricingItemUserExit;
import com.sap.spe.pricing.transactiondata.userexit.ValueFormulaAdapter;
import com.sap.vmc.logging.Location;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Condition value total net rebate condition
 * 
 */
public class TINetTotalRebate extends ValueFormulaAdapter implements Serializable {

  /**
   * Serial version ID for this class
   */
  private static final long serialVersionUID = -1070432558891834094L;
  
  //The location for logging purposes
  private final static Location LOCATION = Location.getLocation(TINetTotalRebate.class);

	
	/**
	 * Constructor
	 */
  public TINetTotalRebate() {

  }

   /**
    * Returns subtotal 6 plus the value subtotal 4 had on entry, and leaves subtotal 4 at zero.
    */
   @Override
   public BigDecimal overwriteConditionValue(
      IPricingItemUserExit pricingItem,
      IPricingConditionUserExit pricingCondition) {
    
    /************************************************** 
     * Here we explain our rule according to which the system calculates condition value for Total rebate amount.


     * This formula takes the price amount (subtotal 4) as basis.
    
     *It is added to subtotal 6; subtotal 4 is then 
     *reset to zero.
     ************************************************/    

    BigDecimal xword4 = null;

//If our condition is mising any of the subtotals - we can't do anything
		if (pricingItem.getSubtotal('6').getValue() == null) {
			LOCATION.logT(500,"Subtotal 6 is missing");
		}
		if (pricingItem.getSubtotal('4').getValue() == null) {
			LOCATION.logT(500,"Subtotal 4 is missing");
		}

		// Subtotal 4 is read and reset before the null check, so it is zeroed even when the method
		// then returns ZERO.
		xword4 = pricingItem.getSubtotal('4').getValue();
		pricingItem.setSubtotal('4', new BigDecimal("0"));
   
     // xword4 holds the value from before the reset, because checking subtotal 4 on the item here
     // would see the new zero.
     if((pricingItem.getSubtotal('6').getValue() == null) || (xword4 == null)){
				return PricingTransactiondataConstants.ZERO;
     }
		
		// Example: 6 = 50 and an old subtotal 4 of 7 gives 57.
		return pricingItem.getSubtotal('6').getValue().add(xword4);
		
		
}
}
