/*
 * Reads three tables that support expiring currencies. The first holds the currencies with their
 * expiry reason and replacing currency. The second holds the warning and error dates per expiry
 * reason and object type. The third is the list of object types. The first two reads are limited
 * to the current user's client through the shared clientCondition helper. The object type read
 * passes no conditions. Each method maps rows into transfer objects by the column order of its
 * array and returns an array that is empty when nothing was found.
 */
package com.sap.spe.conversion.dao.standard;

import com.sap.spe.base.database.Table;
import com.sap.spe.conversion.dao.ExpiringCurrencyDAO;
import com.sap.spe.conversion.to.ExpiringCurrenciesObjectTypeTO;
import com.sap.spe.conversion.to.ExpiringCurrenciesWarningDatesTO;
import com.sap.spe.conversion.to.ExpiringCurrencyTO;
import com.sap.sxe.db.db;
import com.sap.sxe.db.res;
import com.sap.sxe.db.sys_query_pair;
import com.sap.vmc.runtime.RuntimeInformation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the expiring currencies, their warning periods and the object types of the checks of the
 * client of the current runtime user.
 */
public class ExpiringCurrencyDAOImpl implements ExpiringCurrencyDAO, Serializable {

    /**
     * Each nested holder resolves its table once, on first use, and keeps the logical column ids
     * for that table.
     */
    private static final class DbExpiringCurrency {
        private static final String
            TABLE_ID       = "expiringCurrency",
            CLIENT         = "client",
            CURRENCY_OLD   = "currencyKeyOld",
            EXPIRY_REASON  = "expiryReason",
            CURRENCY_NEW   = "currencyKeyNew";
        static final Table TABLE = ConversionDatabase.DATABASE.getTable(TABLE_ID);
    }

    private static final class DbWarningDates {
        private static final String
            TABLE_ID       = "expiringCurrencyWarningDates",
            CLIENT         = "client",
            EXPIRY_REASON  = "expiryReason",
            OBJECT_TYPE    = "objectType",
            WARNING_DATE   = "warningDate",
            ERROR_DATE     = "errorDate";
        static final Table TABLE = ConversionDatabase.DATABASE.getTable(TABLE_ID);
    }

    /**
     * This holder declares no client column, so object types are read without a client filter.
     */
    private static final class DbObjectType {
        private static final String
            TABLE_ID       = "expiringCurrencyObjectType",
            OBJECT_TYPE    = "objectType";
        static final Table TABLE = ConversionDatabase.DATABASE.getTable(TABLE_ID);
    }

    /**
     * Builds a one-element filter on the client column of the given table. The client is fetched
     * on each call, so every read sees the user current at that time.
     */
    private static sys_query_pair[] clientCondition(Table table, String clientColumnId) {
        String client = RuntimeInformation.getInstance().getUserInfo().getClient();
        return new sys_query_pair[] { new sys_query_pair(table.getColumnName(clientColumnId), client) };
    }

    public ExpiringCurrencyTO[] getExpiringCurrencies() {
        Table t = DbExpiringCurrency.TABLE;
        // Indexes below: 0 old currency key, 1 expiry reason, 2 new currency key.
        String[] columns = { t.getColumnName(DbExpiringCurrency.CURRENCY_OLD),
                t.getColumnName(DbExpiringCurrency.EXPIRY_REASON), t.getColumnName(DbExpiringCurrency.CURRENCY_NEW) };
        // The result is finished only when it was non-empty, the same pattern used in all three
        // methods.
        res result = db.getDb().db_read_table(true, t.getTableName(), clientCondition(t, DbExpiringCurrency.CLIENT),
                columns);
        List list = new ArrayList();
        if (!res.db_empty_results_p(result)) {
            while (!result.db_eof_p()) {
                ExpiringCurrencyTO to = new ExpiringCurrencyTO();
                to.currencyKeyOld = result.db_get_row_element_string(0);
                to.expiryReason = result.db_get_row_element_string(1);
                // Only the replacing currency is read with the null-allowing getter, so a currency
                // without a successor gets a null currencyKeyNew.
                to.currencyKeyNew = result.db_get_row_element_string_nulls(2);
                list.add(to);
                result.db_next_row_p();
            }
            result.db_finish();
        }
        // The typed array's length equals the number of rows read, and it is zero when none
        // matched.
        return (ExpiringCurrencyTO[]) list.toArray(new ExpiringCurrencyTO[list.size()]);
    }

    public ExpiringCurrenciesWarningDatesTO[] getWarningPeriods() {
        Table t = DbWarningDates.TABLE;
        // Indexes below: 0 expiry reason, 1 object type, 2 warning date, 3 error date.
        String[] columns = { t.getColumnName(DbWarningDates.EXPIRY_REASON), t.getColumnName(DbWarningDates.OBJECT_TYPE),
                t.getColumnName(DbWarningDates.WARNING_DATE), t.getColumnName(DbWarningDates.ERROR_DATE) };
        res result = db.getDb().db_read_table(true, t.getTableName(), clientCondition(t, DbWarningDates.CLIENT),
                columns);
        List list = new ArrayList();
        if (!res.db_empty_results_p(result)) {
            while (!result.db_eof_p()) {
                ExpiringCurrenciesWarningDatesTO to = new ExpiringCurrenciesWarningDatesTO();
                to.expiryReason = result.db_get_row_element_string(0);
                // Object type and both dates use the no-nulls getter. The dates are kept as the
                // strings read, not parsed into date objects.
                to.objectTypeForExpiringCurrencies = result.db_get_row_element_string_no_nulls(1);
                to.warningDate = result.db_get_row_element_string_no_nulls(2);
                to.errorDate = result.db_get_row_element_string_no_nulls(3);
                list.add(to);
                result.db_next_row_p();
            }
            result.db_finish();
        }
        // Rows are linked to currencies only through the shared expiry reason, which this method
        // does not resolve.
        return (ExpiringCurrenciesWarningDatesTO[]) list.toArray(new ExpiringCurrenciesWarningDatesTO[list.size()]);
    }

    public ExpiringCurrenciesObjectTypeTO[] getObjectTypes() {
        Table t = DbObjectType.TABLE;
        String[] columns = { t.getColumnName(DbObjectType.OBJECT_TYPE) };
        // Unlike the other two reads, this call passes no conditions and no client.
        res result = db.getDb().db_read_table(true, t.getTableName(), null, columns);
        List list = new ArrayList();
        if (!res.db_empty_results_p(result)) {
            while (!result.db_eof_p()) {
                ExpiringCurrenciesObjectTypeTO to = new ExpiringCurrenciesObjectTypeTO();
                // Each row yields one object type string through the no-nulls getter.
                to.type = result.db_get_row_element_string_no_nulls(0);
                list.add(to);
                result.db_next_row_p();
            }
            result.db_finish();
        }
        // Returns a zero-length array when the table yields no rows.
        return (ExpiringCurrenciesObjectTypeTO[]) list.toArray(new ExpiringCurrenciesObjectTypeTO[list.size()]);
    }
}
