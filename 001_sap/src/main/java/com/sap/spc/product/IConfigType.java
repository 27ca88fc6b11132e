package com.sap.spc.product;

/**
 * A configuration type of products, named by the configuration flag of the product.
 */
public interface IConfigType {

	/**
	 * True if products of this type are configured by this engine.
	 */
	boolean isUseIPC();

	/**
	 * True if products of this type may only be matched to variants.
	 */
	boolean isOnlyVariantMatching();
}
