package com.sap.spe.conversion.to;

import java.io.Serializable;

/**
 * The descriptions of a currency in a language.
 */
public class CurrencyUnitDescriptionTO implements Serializable {
	public String currencyName;
	public String shortDescription;
	public String longDescription;
}
