package com.sap.spe.conversion.to;

import java.io.Serializable;

/**
 * An expiring currency, its expiry reason and the currency that replaces it.
 */
public class ExpiringCurrencyTO implements Serializable {
	public String currencyKeyOld;
	public String expiryReason;
	public String currencyKeyNew;
}
