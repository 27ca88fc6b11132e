/*
 * Loads every exchange rate type of the current user's client in one read and returns them as
 * ExchangeRateTypeTO objects in a Collection. The nested holder resolves the table once and
 * supplies logical column ids, which are mapped to physical names on each call. Each row is copied
 * field by field, with its indexes fixed by the order of the column array.
 */
package com.sap.spe.conversion.dao.standard;

import com.sap.spe.base.database.Table;
import com.sap.spe.conversion.dao.ExchangeRateTypeDAO;
import com.sap.spe.conversion.to.ExchangeRateTypeTO;
import com.sap.sxe.db.db;
import com.sap.sxe.db.res;
import com.sap.sxe.db.sys_query_pair;
import com.sap.vmc.runtime.RuntimeInformation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Reads the exchange rate types of the client of the current runtime user.
 */
public class ExchangeRateTypeDAOImpl implements ExchangeRateTypeDAO, Serializable {

    /**
     * TABLE_ID and NAME hold the same string, but one is resolved with getTable as a table and the
     * other with getColumnName as a column within it.
     */
    private static final class DbExchangeRateType {
        private static final String
            TABLE_ID                  = "exchangeRateType",
            CLIENT                    = "client",
            NAME                      = "exchangeRateType",
            INVERTED_ALLOWED          = "invertedCalculationAllowed",
            BASE_CURRENCY             = "baseCurrency",
            BASE_CURRENCY_FROM        = "baseCurrencyFrom",
            BUYING_AVERAGE            = "buyingAverageRateType",
            SELLING_AVERAGE           = "sellingAverageRateType",
            FIXED_RATES               = "fixedExchangeRates",
            SPECIAL_TRANSLATION_MODEL = "specialTranslationModel";
        static final Table TABLE = ConversionDatabase.DATABASE.getTable(TABLE_ID);
    }

    public Collection getExchangeRateTypes() {
        Table t = DbExchangeRateType.TABLE;
        // The client is fetched on every call, so the types returned belong to the user who is
        // current when the method runs.
        String client = RuntimeInformation.getInstance().getUserInfo().getClient();
        // Only the client is filtered on, so all rate types of that client come back, in the order
        // the read yields.
        sys_query_pair[] conditions = { new sys_query_pair(t.getColumnName(DbExchangeRateType.CLIENT), client) };
        // Indexes below follow this order: 0 name, 1 inversion allowed, 2 base currency, 3
        // base-currency-from, 4 buying average type, 5 selling average type, 6 fixed rates, 7
        // special translation model.
        String[] columns = { t.getColumnName(DbExchangeRateType.NAME), t.getColumnName(DbExchangeRateType.INVERTED_ALLOWED),
                t.getColumnName(DbExchangeRateType.BASE_CURRENCY), t.getColumnName(DbExchangeRateType.BASE_CURRENCY_FROM),
                t.getColumnName(DbExchangeRateType.BUYING_AVERAGE), t.getColumnName(DbExchangeRateType.SELLING_AVERAGE),
                t.getColumnName(DbExchangeRateType.FIXED_RATES),
                t.getColumnName(DbExchangeRateType.SPECIAL_TRANSLATION_MODEL) };
        res result = db.getDb().db_read_table(true, t.getTableName(), conditions, columns);
        List types = new ArrayList();
        if (!res.db_empty_results_p(result)) {
            while (!result.db_eof_p()) {
                ExchangeRateTypeTO type = new ExchangeRateTypeTO();
                // The name uses the plain getter. Base currency and the two average types use the
                // null-allowing getter, so they may be null. Columns 1, 6 and 7 are read as
                // boolean characters, and column 3 as a raw char.
                type.name = result.db_get_row_element_string(0);
                type.indicatorInvertedCalculationAllowed = result.db_get_row_element_boolChar(1);
                type.baseCurrency = result.db_get_row_element_string_nulls(2);
                type.indicatorBaseCurrencyFrom = result.db_get_row_element_char(3);
                type.exchangeBuyingAverageRateType = result.db_get_row_element_string_nulls(4);
                type.exchangeSellingAverageRateType = result.db_get_row_element_string_nulls(5);
                type.indicatorFixedExchangeRates = result.db_get_row_element_boolChar(6);
                type.indicatorSpecialTranslationModel = result.db_get_row_element_boolChar(7);
                types.add(type);
                result.db_next_row_p();
            }
            // The result is finished only when it was non-empty, matching the other readers.
            result.db_finish();
        }
        // The List itself is returned; with no rows it is empty rather than null.
        return types;
    }
}
