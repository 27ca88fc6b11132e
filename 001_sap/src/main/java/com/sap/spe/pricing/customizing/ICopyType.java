package com.sap.spe.pricing.customizing;

/**
 * A copy type: how the conditions of an item are taken over when a document is copied.
 */
public interface ICopyType {

    /**
     * @return the name of the copy type
     */
    String getName();

    /**
     * @return how the absolute item conditions are copied: 'A' adapted to the quantity of the
     *         target item, 'B' kept as they are, anything else not copied
     */
    char getCopyAbsoluteItemConditions();

    /**
     * @return the number of the pricing copy formula, or 0 if there is none
     */
    int getFormulaNumber();
}
