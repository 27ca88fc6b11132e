/*
 * Reads the fixed-rate settings for the monetary union key EWWU from the European monetary union
 * table, limited to the current client. getEmuKeys first calls isEmuKeysTableAvailable. On a
 * database whose system type starts with "Microsoft SQL Server", that check assumes the table
 * exists. On any other database it looks up EWUKEYS in the DD02L dictionary table and treats a
 * database error as the table being absent. Only the first matching row is read, and null is
 * returned when the table is judged absent or no row matches.
 */
package com.sap.spe.conversion.dao.standard;

import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.spe.base.database.Table;
import com.sap.spe.conversion.dao.EmuKeysDAO;
import com.sap.spe.conversion.to.EmuKeysTO;
import com.sap.sxe.db.db;
import com.sap.sxe.db.res;
import com.sap.sxe.db.sys_query_pair;
import com.sap.sxe.sys.exc.exc_database_error;
import com.sap.vmc.runtime.RuntimeInformation;
import com.sap.vmc.runtime.info.DatabaseSystem;

import java.io.Serializable;

public class EmuKeysDAOImpl implements EmuKeysDAO, Serializable { 
    private static final ILoggingHandle LOCATION = LoggingServiceFactory.getLoggingHandle(EmuKeysDAOImpl.class);

    public EmuKeysDAOImpl() {
        super();
    }

    private static final class DbEuropeanMonetaryUnion {
        private static final String 
            TABLE_ID                     = "europeanMonetaryUnion",
            CLIENT                       = "client",
            MONETARY_UNION_KEY           = "monetaryUnionKey",
            NEW_CURRENCY_CODE            = "newCurrencyKey",
            EXCHANGE_RATE_TYPE_FIXED_RATES = "exchangeRateTypeFixedRates",
            DATE                         = "date";
        static final Table TABLE = ConversionDatabase.DATABASE.getTable(TABLE_ID);
    }
    
    /**
     * Fixed monetary union key used as the second query condition in getEmuKeys.
     */
    private static final String C_EWWU = "EWWU";

    @Override
    public EmuKeysTO getEmuKeys() {
        res result = null;
        EmuKeysTO emuKeys = null;
        // Skipping the query when the table is judged absent means the caller gets null instead of
        // a failed read.
        if (isEmuKeysTableAvailable()) {
            String monetaryUnionKey = C_EWWU;
            String[] columnNames = { DbEuropeanMonetaryUnion.TABLE.getColumnName(DbEuropeanMonetaryUnion.NEW_CURRENCY_CODE), DbEuropeanMonetaryUnion.TABLE.getColumnName(DbEuropeanMonetaryUnion.EXCHANGE_RATE_TYPE_FIXED_RATES), DbEuropeanMonetaryUnion.TABLE.getColumnName(DbEuropeanMonetaryUnion.DATE)};
            String client = RuntimeInformation.getInstance().getUserInfo().getClient();
            sys_query_pair[] conditions = { new sys_query_pair(DbEuropeanMonetaryUnion.TABLE.getColumnName(DbEuropeanMonetaryUnion.CLIENT), client),
                    new sys_query_pair(DbEuropeanMonetaryUnion.TABLE.getColumnName(DbEuropeanMonetaryUnion.MONETARY_UNION_KEY), monetaryUnionKey)};
            result = db.getDb().db_read_table(true, DbEuropeanMonetaryUnion.TABLE.getTableName(), conditions, columnNames);
            if (!res.db_empty_results_p(result)) {
                // Only the first row is used; any further rows for the same client and key are
                // ignored.
                emuKeys = new EmuKeysTO();
                emuKeys.newCurrencyKey = result.db_get_row_element_string(0);
                emuKeys.exchangeRateTypeFixedRates = result.db_get_row_element_string(1);
                emuKeys.date = result.db_get_row_element_string_no_nulls(2);
                result.db_finish();
            }
        }
        return emuKeys;
    }


    private static boolean isEmuKeysTableAvailable() {
        // the mobile sales database has no table DD02L;
        // in order to prevent warnings in the logs, we check this.
        if (isMobileSales()){
            // Returns true without querying, so on such databases getEmuKeys always attempts the
            // read.
            return true; 
        }
        
        // look up table EWUKEYS in the data dictionary table DD02L
        String[] columnNames = {"TABNAME"};
        sys_query_pair[] conditions = { new sys_query_pair("TABNAME", "EWUKEYS") };

        try {
            // A matching row is enough to confirm the table; the returned TABNAME value is not
            // used.
            res result = db.getDb().db_read_table(true, "DD02L", conditions, columnNames);
            if (res.db_empty_results_p(result)) {
                return false;
            }
            result.db_finish();
            return true;
        } catch (exc_database_error rex) {
            LOCATION.debugT("Table DD02L does not exist");
            return false;
        }
    }
    
    private static boolean isMobileSales(){
        DatabaseSystem databaseInfo = RuntimeInformation.getInstance().getDatabaseInfo();
        String type = databaseInfo.getSystemType();
        // Only the prefix of the reported system type is checked; a null type means the database
        // is not treated as mobile sales.
        if (type!=null && type.startsWith("Microsoft SQL Server"))
        {
            return true;
        }
        return false;
    }
}
