package com.sap.spc.product;

/**
 * The logical systems of the clients of the product data.
 */
public interface ILogicalSystem {

	/**
	 * Returns the logical system of the client.
	 */
	String getLogicalSystem(String client);
}
