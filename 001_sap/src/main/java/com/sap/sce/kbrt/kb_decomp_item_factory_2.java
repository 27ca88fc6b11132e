package com.sap.sce.kbrt;

import com.sap.sxe.util.unit;

/**
 * The Integer and Double parameters are boxed and can be null, while the two boolean flags cannot.
 * quantity and quantity_unit correspond to the accessors of kb_decomp_item_2.
 */
public interface kb_decomp_item_factory_2
{
   /**
    * Creates a new kb_decomp_item
    * @param key             key of the decomp item
    * @param clazz           class of the decomp item
    * @param hierarchy       hierarchy of the decomp item
    * @param item            position of the decomp item
    * @param part            name of the decomp item
    * @param fixed           true if class is fixed
    * @param decomp          decomposition of the decomp item
    * @param ai_status       status of the decomp item
    * @param quantity        quantity of the decomp item
    * @param quantity_unit   quantity unit of the decomp item
    * @param quantity_fixed  true if quantity is fixed
    * @return new kb_decomp_item
    */

    kb_decomp_item_2    create_kb_decomp_item   (  Integer         key,
                                                  oo_class         clazz,
                                                  Integer         hierarchy,
                                                  Integer         item,
                                                  String          part,
                                                  boolean         fixed,
                                                  kb_decomp       decomp,
                                                  kb_status       ai_status,
                                                  Double          quantity,
                                                  unit            quantity_unit,
                                                  boolean         quantity_fixed
                                                  );

    /**
     * As above, with the position in the sorted order of the items instead of the quantity
     * unit; the quantity unit is then the base unit of the part, if it is a product.
     */
    kb_decomp_item_2    create_kb_decomp_item   (  Integer         key,
                                                  oo_class         clazz,
                                                  Integer         hierarchy,
                                                  Integer         item,
                                                  String          part,
                                                  boolean         fixed,
                                                  kb_decomp       decomp,
                                                  kb_status       ai_status,
                                                  Double          quantity,
                                                  Integer         sorted_position,
                                                  boolean         quantity_fixed
                                                  );
}
