package com.sap.spc.product.to;

import java.io.Serializable;

/**
 * One product row as the product base data DAO reads it.
 */
public class ProductBaseDataTO implements Serializable {

	private static final long serialVersionUID = 1L;

	public String productGuid;

	public String productID;

	public String logicalSystem;

	public String productType;

	public String objectFamily;

	/** the configuration flag of the product; blank if it is not configurable */
	public char configFlag = ' ';
}
