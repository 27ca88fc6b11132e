package com.sap.spe.conversion.impl;

import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.spe.conversion.ConversionConstants;
import com.sap.spe.conversion.ICurrencyUnit;
import com.sap.spe.conversion.IExpiringCurrency;
import com.sap.sxe.sys.SAPDate;

import java.util.Hashtable;

/**
 * Expiring currency is used as the name for units which are to be taken out of circulation.
 * For each expiring currency the following information must be specified:
 * reason we've to replace currency, new currency and warning and error dates.
 * Warning and error dates might be specified for objectType, i.e. for which process it
 * will be used.
 */
public class ExpiringCurrency extends CurrencyUnit implements IExpiringCurrency {

    private static final ILoggingHandle LOCATION = LoggingServiceFactory.getLoggingHandle(ExpiringCurrency.class);

    private final static String C_INITIAL_DATE_STRING       = "00000000";   // initial date
    /**
     * This is the "no date" marker: a warning or error date equal to it disables that check.
     */
    private final static SAPDate C_INIITIAL_DATE            = new SAPDate(0,0,0);
    private final static String C_ERROR_STRING              = "E";          // return value : error
    private final static String C_WARNING_STRING            = "W";          // return value : warning
    /**
     * Periods stored under this key apply to any object type that has no entry of its own.
     */
    private final static String C_EMPTY_STRING              = "";           //  wildcard (this wildcard serves as default if no entries for the specific object types where found
    private String                 m_expiringReason;                        // reason for expiring currency
    private CurrencyUnit           m_newCurrencyUnit;                       // new currency unit - regarded as next currency in circulation
    private Hashtable               m_waringPeriods;                        // time periods for warning and error states
                                                                            // instance is as follows: Hashtable(key=object type, value = SAPDate[2] (warning date, error date))
    /**
     * standard constructor. Creates a new expiring currency.
     * @param unitName  name of currency unit
     * @param noOfDecimalPlaces number of decimals
     * @param isoCode iso code for currency
     * @param isPrimaryUnitForIsoCodeConversion if more than one unit has the same iso code, this indicator states whether the
     * corresponding unit is the priamry unit for conversion
     * @param expiringReason reason for beeing removed from circulation
     * @param newCurrencyUnit new currency unit
     */
    public ExpiringCurrency (
                            String                 unitName,
                            int                    noOfDecimalPlaces,
                            String                 isoCode,
                            boolean                isPrimaryUnitForIsoCodeConversion,
                            String                 expiringReason,
                            CurrencyUnit           newCurrencyUnit)
                            {
      super (unitName, noOfDecimalPlaces, isoCode, isPrimaryUnitForIsoCodeConversion);
      m_expiringReason = expiringReason;
      m_newCurrencyUnit = newCurrencyUnit;
      m_waringPeriods = new Hashtable(10);
    }

    /**
     * Add another warning period to this expiring currency
     * @param objectTypeForExpiringCurrency
     * @param warningDate starting with this date, the warning should be displayed (if equals C_INIITIAL_DATE no warning will be displayed)
     * @param errorDate starting with this date, an error should be displayed (if equals C_INIITIAL_DATE no error will be displayed)
     */
    private void addWarningPeriod(String objectTypeForExpiringCurrency,
                                  SAPDate warningDate, SAPDate errorDate) {
      // instance is as follows: Hashtable(key=object type, value = SAPDate[2] (warning date, error date))
      SAPDate[] warningDates = new SAPDate[2];
      // A null object type is ignored without any message.
      if (objectTypeForExpiringCurrency == null)  return;
      warningDates[0] = warningDate;
      warningDates[1] = errorDate;
      // A second period for the same object type replaces the first.
      m_waringPeriods.put(objectTypeForExpiringCurrency, warningDates);
    }

    /**
     * Add another warning period to this expiring currency
     * @param objectTypeForExpiringCurrency
     * @param warningDateString starting with this date, the warning should be displayed (if equals "00000000" no warning will be displayed); YYYYMMDD format
     * @param errorDateString starting with this date, an error should be displayed (if equals "00000000" no error will be displayed); YYYYMMDD format
     */
    public void addWarningPeriod(String objectTypeForExpiringCurrency,
                                  String warningDateString, String errorDateString) {

          // Both dates start as the initial date, so "00000000" or an unparseable string disables
          // that state rather than failing.
          SAPDate warningDate, errorDate = warningDate = C_INIITIAL_DATE;
          if (objectTypeForExpiringCurrency == null)  return;
          // retrieve warning date
          if (! warningDateString.equalsIgnoreCase(C_INITIAL_DATE_STRING))  { // make a real date
            try {
              // If parsing fails, the failure is logged and warningDate keeps the initial date, so
              // no warning is raised for this object type.
              warningDate = SAPDate.parseYYYYMMDD(warningDateString);
            }
            catch (NumberFormatException e) {
                ConversionConstants.CATEGORY.logThrowable(
                        300,
                        LOCATION,
                        "PRC_CNV",
                        22,
                        "String of warningDate '" + warningDateString + "' can not be converted to a valid SAPDate. Warning date will be ignored. Please check entries in Table TCURY.",
                        new Object[] {warningDateString},
                        e);
            }
          }
          // retrieve error date
          if (! errorDateString.equalsIgnoreCase(C_INITIAL_DATE_STRING))  { // make a real date
            try {
            // If parsing fails, the failure is logged and errorDate keeps the initial date, so no
            // error is raised for this object type.
            errorDate = SAPDate.parseYYYYMMDD(errorDateString);
            }
            catch (NumberFormatException e) {
                ConversionConstants.CATEGORY.logThrowable(
                        300,
                        LOCATION,
                        "PRC_CNV",
                        22,
                        "String of errorDate '" + errorDateString + "' can not be converted to a valid SAPDate. Error date will be ignored. Please check entries in Table TCURY.",
                        new Object[] {errorDateString},
                        e);
            }
          }
          this.addWarningPeriod(objectTypeForExpiringCurrency, warningDate,errorDate);
    }


    /**
     * @return if the date is within a warning period one of the error strings C_ERROR_STRING or C_WARNING_STRING will be returned
     * If no warning intervall will be fullfilled or the object type is not defined a null will be returned
     * At first there is a check for the object type given. If no entry exists the wildcard C_EMPTY_STRING is used
     * as objectTypeForExpiringCurrency and a check will be made again
     */
    @Override
    public String dateBelongsToWarningIntervall (String objectTypeForExpiringCurrencies,
                                                 SAPDate date) {
        // An entry for the exact object type takes precedence. When it exists, the wildcard entry
        // is not consulted, even if the result is null.
        SAPDate[] warningDates = (SAPDate[]) m_waringPeriods.get(objectTypeForExpiringCurrencies);
        if (warningDates != null) {
          // The error date is checked before the warning date, so the error wins once both apply.
          // Example: with warning 20010101 and error 20020101, 20030101 gives "E", 20010601 gives
          // "W" and 20001231 gives null.
          if (! warningDates[1].equals(C_INIITIAL_DATE) && date.afterEquals(warningDates[1]))  return C_ERROR_STRING;
          if (! warningDates[0].equals(C_INIITIAL_DATE) && date.afterEquals(warningDates[0]))  return C_WARNING_STRING;
          return null;
        }
        // In case that the object type could not be found, the special wildcard object type 'C_EMPTY_STRING' will be used
        SAPDate[] warningDatesForWildCard = (SAPDate[]) m_waringPeriods.get(C_EMPTY_STRING);
       // With no entry for the object type and no wildcard entry, no state applies.
       if (warningDatesForWildCard == null) return null;

        if (! warningDatesForWildCard[1].equals(C_INIITIAL_DATE) && date.afterEquals(warningDatesForWildCard[1]))  return C_ERROR_STRING;
        if (! warningDatesForWildCard[0].equals(C_INIITIAL_DATE) && date.afterEquals(warningDatesForWildCard[0]))  return C_WARNING_STRING;
        return null;
    }

    /**
     * @return the subsequent currency unit
     */
    @Override
    public ICurrencyUnit getSubsequentCurrency() {
        return m_newCurrencyUnit;
    }

    /**
     * @return the expiring reason (e.g. EMU)
     */
    public String getExpiringReason() {
        return m_expiringReason;
    }

    @Override
    public SAPDate getWarnDate(String objectTypeForExpiringCurrencies) {
        // Unlike dateBelongsToWarningIntervall, this has no wildcard fallback. The result can be
        // the initial date, which means no warning is configured.
        SAPDate[] warningDates = (SAPDate[]) m_waringPeriods.get(objectTypeForExpiringCurrencies);
        if (warningDates != null) {
            return (warningDates[0]);
        }
        return null;
    }
    @Override
    public SAPDate getErrorDate(String objectTypeForExpiringCurrencies)  {
        // This has no wildcard fallback either. The result can be the initial date, which means no
        // error is configured.
        SAPDate[] warningDates = (SAPDate[]) m_waringPeriods.get(objectTypeForExpiringCurrencies);
        if (warningDates != null) {
            return warningDates[1];
        }
        return null;
    }
}
