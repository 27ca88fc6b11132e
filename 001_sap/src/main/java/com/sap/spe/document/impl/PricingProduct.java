package com.sap.spe.document.impl;

import com.sap.spe.conversion.exc.ConversionMissingDataException;
import com.sap.spe.conversion.impl.ConversionProduct;
import com.sap.spe.pricing.transactiondata.IPricingProduct;

/**
 * The product of a pricing item: a conversion product that the pricing works with.
 */
public class PricingProduct extends ConversionProduct implements IPricingProduct {

	public PricingProduct(String productId, String externalProductId, String logicalSystem, String productType,
			String objectFamily, String description, String internalBaseUnitName) throws ConversionMissingDataException {
		super(productId, externalProductId, logicalSystem, productType, objectFamily, description, internalBaseUnitName);
	}
}
