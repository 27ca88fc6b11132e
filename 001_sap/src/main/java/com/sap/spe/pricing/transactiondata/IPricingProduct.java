package com.sap.spe.pricing.transactiondata;

import com.sap.spe.conversion.IConversionProduct;

/**
 * The product of a pricing item: its ids and descriptions, its base unit and the conversion of
 * its alternative units.
 */
public interface IPricingProduct extends IConversionProduct {
}
