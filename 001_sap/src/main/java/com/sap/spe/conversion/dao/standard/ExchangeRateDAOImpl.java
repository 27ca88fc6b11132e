package com.sap.spe.conversion.dao.standard;

import com.sap.spe.base.database.Table;
import com.sap.spe.conversion.dao.ExchangeRateDAO;
import com.sap.spe.conversion.to.ExchangeRateTO;
import com.sap.sxe.db.db;
import com.sap.sxe.db.res;
import com.sap.sxe.db.sys_query_pair;
import com.sap.vmc.runtime.RuntimeInformation;

import java.io.Serializable;

/**
 * Reads the exchange rates of the client of the current runtime user.
 */
public class ExchangeRateDAOImpl implements ExchangeRateDAO, Serializable {

    private static final class DbExchangeRate {
        private static final String
            TABLE_ID      = "exchangeRate",
            CLIENT        = "client",
            TYPE          = "exchangeRateType",
            FROM_CURRENCY = "fromCurrency",
            TO_CURRENCY   = "toCurrency",
            DATE          = "validFrom",
            RATE          = "exchangeRate",
            FROM_FACTOR   = "fromFactor",
            TO_FACTOR     = "toFactor";
        static final Table TABLE = ConversionDatabase.DATABASE.getTable(TABLE_ID);
    }

    /**
     * Reads the rates of the type between the currencies, latest date first, and takes the first
     * one whose date is not after the given one; with exactDate only a rate of that very date.
     */
    public ExchangeRateTO getExchangeRate(String exchangeRateTypeName, String fromCurrency, String toCurrency,
            String date, boolean exactDate) {
        Table t = DbExchangeRate.TABLE;
        String client = RuntimeInformation.getInstance().getUserInfo().getClient();
        sys_query_pair[] conditions = { new sys_query_pair(t.getColumnName(DbExchangeRate.CLIENT), client),
                new sys_query_pair(t.getColumnName(DbExchangeRate.TYPE), exchangeRateTypeName),
                new sys_query_pair(t.getColumnName(DbExchangeRate.FROM_CURRENCY), fromCurrency),
                new sys_query_pair(t.getColumnName(DbExchangeRate.TO_CURRENCY), toCurrency) };
        String[] columns = { t.getColumnName(DbExchangeRate.DATE), t.getColumnName(DbExchangeRate.RATE),
                t.getColumnName(DbExchangeRate.FROM_FACTOR), t.getColumnName(DbExchangeRate.TO_FACTOR) };
        String[] sort = { t.getColumnName(DbExchangeRate.DATE) };
        res result = db.getDb().db_read_table(t.getTableName(), conditions, columns, sort);
        ExchangeRateTO found = null;
        if (!res.db_empty_results_p(result)) {
            while (found == null && !result.db_eof_p()) {
                String rateDate = result.db_get_row_element_string_no_nulls(0);
                // Dates are inverted (99999999 - yyyyMMdd): ascending order is the latest date
                // first, and a date not after the given one is not below it.
                boolean valid = exactDate ? rateDate.equals(date) : (date == null || rateDate.compareTo(date) >= 0);
                if (valid) {
                    found = new ExchangeRateTO();
                    found.name = exchangeRateTypeName;
                    found.fromCurrency = fromCurrency;
                    found.toCurrency = toCurrency;
                    found.date = rateDate;
                    found.rate = result.db_get_row_element_decimal(1);
                    found.fromFactor = result.db_get_row_element_int(2);
                    found.toFactor = result.db_get_row_element_int(3);
                }
                result.db_next_row_p();
            }
            result.db_finish();
        }
        return found;
    }
}
