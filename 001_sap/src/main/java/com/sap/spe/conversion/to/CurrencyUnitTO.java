/*
 * Serializable record of one currency as the currency DAO returns it.
 */
package com.sap.spe.conversion.to;

import java.io.Serializable;

/**
 * A currency.
 */
public class CurrencyUnitTO implements Serializable {
	public String name;
	public String isoCode;
	public int numberOfDecimals;
	public boolean isPrimaryUnitForIsoCodeConversion;
}
