package com.sap.spe.conversion.to;

import java.io.Serializable;

/**
 * The keys of the European Monetary Union: its currency, the exchange rate type of its fixed
 * rates and the date from which they hold.
 */
public class EmuKeysTO implements Serializable {
	public String newCurrencyKey;
	public String exchangeRateTypeFixedRates;
	public String date;
}
