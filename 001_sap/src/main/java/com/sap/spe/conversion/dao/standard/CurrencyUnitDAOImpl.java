/*
 * Loads currency master data for the current user's client from the conversion database into
 * transfer objects. getCurrencyUnits works in two passes: the first reads currency codes into a
 * map keyed by currency name, and the second reads decimal places and updates the matching map
 * entries, so the map must be filled before the second read. getDescriptions is independent and
 * reads short and long texts for one language. Table and column names are resolved from the
 * logical IDs in the nested holder classes, each of which fetches its table once when the holder
 * class is first used.
 */
package com.sap.spe.conversion.dao.standard;

import com.sap.spe.base.database.Table;
import com.sap.spe.conversion.dao.CurrencyUnitDAO;
import com.sap.spe.conversion.to.CurrencyUnitDescriptionTO;
import com.sap.spe.conversion.to.CurrencyUnitTO;
import com.sap.sxe.db.db;
import com.sap.sxe.db.res;
import com.sap.sxe.db.sys_query_pair;
import com.sap.vmc.runtime.RuntimeInformation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CurrencyUnitDAOImpl implements CurrencyUnitDAO, Serializable {
   
    public CurrencyUnitDAOImpl() {
        super();
    }

    /**
     * Logical IDs for the currency code table; getColumnName turns each into the physical column
     * name used in the query.
     */
    private static final class DbCurrencyCode {
        private static final String 
            TABLE_ID                 = "currencyCode",
            CLIENT                   = "client",
            CURRENCY_CODE            = "currencyKey",
            ISO_CURRENCY_CODE        = "isoCurrencyCode",
            PRIMARY_CURRENCY_CODE    = "primarySAPCurrencyCodeForISOCode";
        static final Table TABLE = ConversionDatabase.DATABASE.getTable(TABLE_ID);
    }

    /**
     * Logical IDs for the table that gives each currency its number of decimal places.
     */
    private static final class DbCurrencyDecimalPlaces {
        private static final String 
            TABLE_ID              = "currencyDecimalPlaces",
            CURRENCY_CODE         = "currencyKey",
            NUMBER_DECIMAL_PLACES = "numberDecimalPlaces";
        static final Table TABLE = ConversionDatabase.DATABASE.getTable(TABLE_ID);
    }

    /**
     * Logical IDs for the language-dependent currency text table.
     */
    private static final class DbCurrencyCodeDescription {
        private static final String 
            TABLE_ID           = "currencyCodeDescription",
            CLIENT             = "client",
            LANGUAGE_KEY       = "languageKey",
            CURRENCY_CODE      = "currencyKey",
            DESCRIPTION_LONG   = "descriptionLong",
            DESCRIPTION_SHORT  = "descriptionShort";
        static final Table TABLE = ConversionDatabase.DATABASE.getTable(TABLE_ID);
    }

    @Override
    public CurrencyUnitTO[] getCurrencyUnits() {
        // Keyed by currency name, so a later row with the same name replaces an earlier one, and
        // the decimal pass below can find each unit by its name.
        Map currencyUnits = new HashMap();
        res result = null;
        CurrencyUnitTO currencyUnit = null;
        String currencyName = null;
        String[] columnNames = null;

        // The primary-code column is requested only when the table maps it; otherwise just two
        // columns are read, and index 2 must not be accessed.
        if(DbCurrencyCode.TABLE.getColumnName(DbCurrencyCode.PRIMARY_CURRENCY_CODE) != null) {
            columnNames = new String[] { DbCurrencyCode.TABLE.getColumnName(DbCurrencyCode.CURRENCY_CODE), 
                    DbCurrencyCode.TABLE.getColumnName(DbCurrencyCode.ISO_CURRENCY_CODE),
                    DbCurrencyCode.TABLE.getColumnName(DbCurrencyCode.PRIMARY_CURRENCY_CODE) };
        }
        else {
            columnNames = new String[] { DbCurrencyCode.TABLE.getColumnName(DbCurrencyCode.CURRENCY_CODE), 
                    DbCurrencyCode.TABLE.getColumnName(DbCurrencyCode.ISO_CURRENCY_CODE) };
        }
        // Currency codes are limited to the client of the current user.
        String client = RuntimeInformation.getInstance().getUserInfo().getClient();
        sys_query_pair[] conditions = { new sys_query_pair(DbCurrencyCode.TABLE.getColumnName(DbCurrencyCode.CLIENT), client) };
        result = db.getDb().db_read_table(true, DbCurrencyCode.TABLE.getTableName(), conditions, columnNames);
        if(!res.db_empty_results_p(result)) {
            while(result.db_eof_p() == false) {
                currencyUnit = new CurrencyUnitTO();
                currencyUnit.name = result.db_get_row_element_string(0);
                currencyUnit.isoCode = result.db_get_row_element_string_nulls(1);
                // This default of 2 stays for any currency that has no row in the decimal places
                // table.
                currencyUnit.numberOfDecimals = 2;
                if(DbCurrencyCode.TABLE.getColumnName(DbCurrencyCode.PRIMARY_CURRENCY_CODE) != null) {
                    // Index 2 matches the third entry of columnNames, which exists only when the
                    // primary-code column is mapped.
                    currencyUnit.isPrimaryUnitForIsoCodeConversion = result.db_get_row_element_boolChar(2);
                }
                else {
                    currencyUnit.isPrimaryUnitForIsoCodeConversion = false;
                }
                currencyUnits.put(currencyUnit.name, currencyUnit);
                result.db_next_row_p();
            }
            result.db_finish();
        }

        columnNames = new String[] { DbCurrencyDecimalPlaces.TABLE.getColumnName(DbCurrencyDecimalPlaces.CURRENCY_CODE), 
                DbCurrencyDecimalPlaces.TABLE.getColumnName(DbCurrencyDecimalPlaces.NUMBER_DECIMAL_PLACES) };
        // No conditions are passed, so every decimal places row is read regardless of client.
        result = db.getDb().db_read_table(true, DbCurrencyDecimalPlaces.TABLE.getTableName(), null, columnNames);
        if(!res.db_empty_results_p(result)) {
            while(result.db_eof_p() == false) {
                currencyName = result.db_get_row_element_string(0);
                currencyUnit = (CurrencyUnitTO)currencyUnits.get(currencyName);
                // Rows for currencies not loaded in the first pass are skipped, so this table
                // never adds units; for example, a row ('ABC', 3) changes ABC from 2 to 3 decimals
                // only if ABC is already in the map.
                if(currencyUnit != null) {
                    currencyUnit.numberOfDecimals = result.db_get_row_element_int(1);
                }
                result.db_next_row_p();
            }
            result.db_finish();
        }
        
        // The array follows HashMap iteration order and is not sorted; an empty currency code
        // table gives an empty array, not null.
        return (CurrencyUnitTO[])currencyUnits.values().toArray(new CurrencyUnitTO[0]);
    }
    
    /* (non-Javadoc)
     * @see com.sap.spe.conversion.dao.CurrencyUnitDAO#getDescriptions(java.lang.String)
     */
    @Override
    public CurrencyUnitDescriptionTO[] getDescriptions(String pLanguage) {
        // One transfer object per result row; duplicates are not merged.
        ArrayList currencyTOs = new ArrayList();
        res result = null;
        CurrencyUnitDescriptionTO currency = null;
        String[] columnNames = { DbCurrencyCodeDescription.TABLE.getColumnName(DbCurrencyCodeDescription.CURRENCY_CODE), 
                DbCurrencyCodeDescription.TABLE.getColumnName(DbCurrencyCodeDescription.DESCRIPTION_SHORT),
                DbCurrencyCodeDescription.TABLE.getColumnName(DbCurrencyCodeDescription.DESCRIPTION_LONG) };
        String client = RuntimeInformation.getInstance().getUserInfo().getClient();
        // Both the client and the given language must match, so a currency with no text in that
        // language is left out.
        sys_query_pair[] conditions = { new sys_query_pair(DbCurrencyCodeDescription.TABLE.getColumnName(DbCurrencyCodeDescription.CLIENT), client),
                new sys_query_pair(DbCurrencyCodeDescription.TABLE.getColumnName(DbCurrencyCodeDescription.LANGUAGE_KEY), pLanguage) };
        result = db.getDb().db_read_table(true, DbCurrencyCodeDescription.TABLE.getTableName(), conditions, columnNames);
        if(!res.db_empty_results_p(result)) {
            while(result.db_eof_p() == false) {
                currency = new CurrencyUnitDescriptionTO();
                currency.currencyName = result.db_get_row_element_string(0);
                currency.shortDescription = result.db_get_row_element_string(1);
                currency.longDescription = result.db_get_row_element_string(2);
                currencyTOs.add(currency);
                result.db_next_row_p();
            }
            result.db_finish();
        }
        // Returns an empty array when no texts match.
        return (CurrencyUnitDescriptionTO[])currencyTOs.toArray(new CurrencyUnitDescriptionTO[0]);
    }
}
