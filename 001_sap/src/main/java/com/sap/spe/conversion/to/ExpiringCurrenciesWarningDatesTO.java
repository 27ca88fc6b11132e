package com.sap.spe.conversion.to;

import java.io.Serializable;

/**
 * The dates from which the use of the currencies of an expiry reason gives a warning or an
 * error, for an object type.
 */
public class ExpiringCurrenciesWarningDatesTO implements Serializable {
	public String expiryReason;
	public String objectTypeForExpiringCurrencies;
	public String warningDate;
	public String errorDate;
}
