package com.sap.spe.conversion;

import com.sap.sxe.sys.SAPDate;

/**
 * A currency that expires: the dates from which its use gives a warning or an error, per object
 * type, and the currency that replaces it.
 */
public interface IExpiringCurrency extends ICurrencyUnit {

    String dateBelongsToWarningIntervall(String objectTypeForExpiringCurrencies, SAPDate date);

    ICurrencyUnit getSubsequentCurrency();

    SAPDate getWarnDate(String objectTypeForExpiringCurrencies);

    SAPDate getErrorDate(String objectTypeForExpiringCurrencies);
}
