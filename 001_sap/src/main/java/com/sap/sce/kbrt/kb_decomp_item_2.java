package com.sap.sce.kbrt;

import com.sap.sxe.util.float_value;
import com.sap.sxe.util.unit;

/**
 *  Inherits from kb_decomp_item.
 */

public interface kb_decomp_item_2
      extends kb_decomp_item
{
   /**
    * get quantity of item
    * @return quantity as a float value 
    */

   public float_value kb_get_quantity();
   
   /**
    * get quantity unit of the item
    * @return the quantity unit
    */
   
   public unit kb_get_quantity_unit();
   

   /**
    * Check quantity for a fixed value
    * @return true if quantity is fixed
    */
   
   public boolean kb_quantity_fixed_p();
}
