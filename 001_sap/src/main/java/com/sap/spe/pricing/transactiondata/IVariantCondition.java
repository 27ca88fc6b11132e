package com.sap.spe.pricing.transactiondata;

/**
 * A variant condition: a key that selects a surcharge of a configured product, with the factor
 * by which the surcharge is multiplied. Two variant conditions are equal when their names are.
 */
public interface IVariantCondition {

    /**
     * @return the key of the variant condition
     */
    String getName();

    /**
     * @return the factor by which the surcharge is multiplied
     */
    double getFactor();

    /**
     * @return the description, or null
     */
    String getDescription();
}
