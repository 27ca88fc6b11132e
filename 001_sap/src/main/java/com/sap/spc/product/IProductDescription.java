package com.sap.spc.product;

import java.io.Serializable;

/**
 * Interface for the description of products. 
 * 
 */
public interface IProductDescription extends Serializable {

	/**
	 * Returns the product's description in a single language
	 * @return the product's description in a single language
	 */
	String getShortText();
	
	/**
	 * Returns the language for which the description is provided
	 * @return the language for which the description is provided
	 */
	String getLanguage();
	
}
