/*
 * Reads rows of the conversion factor table for the current user's client, through one table
 * definition held in a nested holder class. getConversionFactors filters by rate type and both
 * currencies. It maps each row to a ConversionFactorTO, copies the query keys into it and parses
 * its dates. getEmuCurrencyUnits filters by rate type and target currency and collects the
 * distinct source currencies. Both methods walk the result row by row, finish it only when it was
 * non-empty, and return an empty array when nothing matched.
 */
package com.sap.spe.conversion.dao.standard;

import com.sap.spe.base.database.Table;
import com.sap.spe.conversion.dao.ConversionFactorDAO;
import com.sap.spe.conversion.to.ConversionFactorTO;
import com.sap.sxe.db.db;
import com.sap.sxe.db.res;
import com.sap.sxe.db.sys_query_pair;
import com.sap.sxe.sys.SAPDate;
import com.sap.vmc.runtime.RuntimeInformation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the factors of the exchange rates of the client of the current runtime user.
 */
public class ConversionFactorDAOImpl implements ConversionFactorDAO, Serializable {

    /**
     * Keeps the logical column ids and resolves the table when the holder class is first
     * initialized. Each query maps these ids to physical column names through the table.
     */
    private static final class DbConversionFactor {
        private static final String
            TABLE_ID       = "conversionFactor",
            CLIENT         = "client",
            TYPE           = "exchangeRateType",
            FROM_CURRENCY  = "fromCurrency",
            TO_CURRENCY    = "toCurrency",
            DATE           = "validFrom",
            FROM_FACTOR    = "fromFactor",
            TO_FACTOR      = "toFactor",
            ALT_TYPE       = "alternativeExchangeRateType",
            ALT_DATE       = "alternativeValidFrom";
        static final Table TABLE = ConversionDatabase.DATABASE.getTable(TABLE_ID);
    }

    public ConversionFactorTO[] getConversionFactors(String exchangeRateTypeName, String fromCurrency,
            String toCurrency) {
        Table t = DbConversionFactor.TABLE;
        // The client is fetched on every call, so each read is scoped to the client of the user
        // who is current at that moment.
        String client = RuntimeInformation.getInstance().getUserInfo().getClient();
        // The filter is an equality on client, rate type, source currency and target currency. No
        // sort columns are passed, so the factors come back in whatever order the read yields.
        sys_query_pair[] conditions = { new sys_query_pair(t.getColumnName(DbConversionFactor.CLIENT), client),
                new sys_query_pair(t.getColumnName(DbConversionFactor.TYPE), exchangeRateTypeName),
                new sys_query_pair(t.getColumnName(DbConversionFactor.FROM_CURRENCY), fromCurrency),
                new sys_query_pair(t.getColumnName(DbConversionFactor.TO_CURRENCY), toCurrency) };
        // This order fixes the row indexes read below: 0 valid-from date, 1 from factor, 2 to
        // factor, 3 alternative type, 4 alternative date.
        String[] columns = { t.getColumnName(DbConversionFactor.DATE), t.getColumnName(DbConversionFactor.FROM_FACTOR),
                t.getColumnName(DbConversionFactor.TO_FACTOR), t.getColumnName(DbConversionFactor.ALT_TYPE),
                t.getColumnName(DbConversionFactor.ALT_DATE) };
        res result = db.getDb().db_read_table(true, t.getTableName(), conditions, columns);
        List factors = new ArrayList();
        // An empty result is neither walked nor finished, and the method then returns a
        // zero-length array.
        if (!res.db_empty_results_p(result)) {
            while (!result.db_eof_p()) {
                ConversionFactorTO factor = new ConversionFactorTO();
                factor.exRateTypeName = exchangeRateTypeName;
                factor.fromCurrency = fromCurrency;
                factor.toCurrency = toCurrency;
                // The valid-from date is read with the no-nulls getter and parsed as yyyyMMdd. The
                // two alternative columns are read with the null-allowing getter.
                factor.date = SAPDate.parseYYYYMMDD(result.db_get_row_element_string_no_nulls(0));
                factor.fromFactor = result.db_get_row_element_int(1);
                factor.toFactor = result.db_get_row_element_int(2);
                factor.altExRateTypeName = result.db_get_row_element_string_nulls(3);
                String altDate = result.db_get_row_element_string_nulls(4);
                // A null alternative date stays null instead of being handed to the parser.
                factor.altDate = altDate == null ? null : SAPDate.parseYYYYMMDD(altDate);
                factors.add(factor);
                // Advancing the cursor after each row is what lets the loop reach eof. Without it
                // the loop would add the same row forever.
                result.db_next_row_p();
            }
            result.db_finish();
        }
        // Produces a typed array whose length is the number of rows read.
        return (ConversionFactorTO[]) factors.toArray(new ConversionFactorTO[factors.size()]);
    }

    /**
     * The currencies with factors of the type to the currency of the union.
     */
    public String[] getEmuCurrencyUnits(String exchangeRateTypeName, String currencyName) {
        // Uses the same table as getConversionFactors but drops the source currency from the
        // filter, so rows from every source currency into currencyName are returned.
        Table t = DbConversionFactor.TABLE;
        String client = RuntimeInformation.getInstance().getUserInfo().getClient();
        sys_query_pair[] conditions = { new sys_query_pair(t.getColumnName(DbConversionFactor.CLIENT), client),
                new sys_query_pair(t.getColumnName(DbConversionFactor.TYPE), exchangeRateTypeName),
                new sys_query_pair(t.getColumnName(DbConversionFactor.TO_CURRENCY), currencyName) };
        // Only the source currency column is read, so index 0 below is that currency.
        String[] columns = { t.getColumnName(DbConversionFactor.FROM_CURRENCY) };
        res result = db.getDb().db_read_table(true, t.getTableName(), conditions, columns);
        List currencies = new ArrayList();
        if (!res.db_empty_results_p(result)) {
            while (!result.db_eof_p()) {
                String currency = result.db_get_row_element_string(0);
                // Several rows, for example with different valid-from dates, can share a source
                // currency. This check keeps each one once, in order of first appearance: rows A,
                // B, A give [A, B].
                if (!currencies.contains(currency)) {
                    currencies.add(currency);
                }
                result.db_next_row_p();
            }
            result.db_finish();
        }
        return (String[]) currencies.toArray(new String[currencies.size()]);
    }
}
