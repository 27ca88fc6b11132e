/*
 * Holds one product description as a short text paired with its language; the constructor stores
 * both values as given, null included, and the two getters return them unchanged.
 */
package com.sap.spc.product.bo;

import com.sap.spc.product.IProductDescription;

import java.io.Serializable;

public class ProductDescription implements IProductDescription, Serializable {
	
	public ProductDescription(String shortText, String lang) {
		_shortText = shortText;
		_lang = lang;
	}

	/* (non-Javadoc)
	 * @see com.sap.spc.product.IProductDescription#getShortText()
	 */
	public String getShortText() {
		return _shortText;
	}

	/* (non-Javadoc)
	 * @see com.sap.spc.product.IProductDescription#getLanguage()
	 */
	public String getLanguage() {
		return _lang;
	}
	
	/**
	 * Fixed serialization version, so serialized descriptions keep loading while the class stays
	 * compatible.
	 */
	private static final long serialVersionUID = 2887888363267277182L;

	private String _shortText = null;
	private String _lang = null;

}
