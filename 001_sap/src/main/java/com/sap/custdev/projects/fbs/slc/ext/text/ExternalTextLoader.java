/*
 * Loads short and long texts for one knowledge base and language from external text tables and
 * turns each result row, or each group of rows for long texts, into an ExternalTextRecord. Every
 * public loader builds the same client, knowledge base and language filter with
 * kbrtx_create_kbname_query and reads its CRM table. Only if that read throws exc_database_error
 * does it retry the matching ERP table with the same filter, projection and order. A successful
 * but empty read returns null without trying the fallback, as does a failure of both reads. The
 * loaders share no mutable state and can be called in any order.
 */
package com.sap.custdev.projects.fbs.slc.ext.text;

import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.sce.kbrt.imp.kb_longtxt_line_imp;
import com.sap.sce.kbrt.imp.kb_longtxt_seq_imp;
import com.sap.sce.kbrt.kbrti_db_constants;
import com.sap.sxe.Environment;
import com.sap.sxe.db.db;
import com.sap.sxe.db.res;
import com.sap.sxe.db.sys_query_pair;
import com.sap.sxe.sys.SAPDate;
import com.sap.sxe.sys.exc.exc_database_error;
import com.sap.sxe.sys.language;

import java.util.ArrayList;
import java.util.List;

/**
 * Helper class to access external texts. Reads the CRM tables first and falls back to the ERP tables. Currently supported: Long Text and
 * Short Text of Classification Classes, Characteristics and Symbols
 */
public class ExternalTextLoader implements kbrti_db_constants {
    /** Logging handle */
    private static final ILoggingHandle logging = LoggingServiceFactory.getLoggingHandle(ExternalTextLoader.class);

    private static final String C_KEY_SEPERATOR = " | ";


    /** External Text Table Names for CRM */
    public static final String EXT_OCLASS_TEXT_DB_TABLE_CRM = "/SLCC/EXO_OCLTX";
    public static final String EXT_CHAR_TEXT_DB_TABLE_CRM = "/SLCC/EXO_CHATX";
    public static final String EXT_CHAR_VALUE_TEXT_DB_TABLE_CRM = "/SLCC/EXO_VALTX";
    public static final String EXT_LONG_TEXT_DB_TABLE_CRM = "/SLCC/EXO_LNTXTX";


    /** External Text Table Names for ERP */
    public static final String EXT_OCLASS_TEXT_DB_TABLE_ERP = "/SLCE/EXO_OCLTX";
    /**
     * Fallback tables are read only when the matching CRM read throws exc_database_error.
     */
    public static final String EXT_CHAR_TEXT_DB_TABLE_ERP = "/SLCE/EXO_CHATX";
    public static final String EXT_CHAR_VALUE_TEXT_DB_TABLE_ERP = "/SLCE/EXO_VALTX";
    public static final String EXT_LONG_TEXT_DB_TABLE_ERP = "/SLCE/EXO_LNTXTX";


    /** External Text Table Column Names */
    private static final String C_EXT_TEBLE_COL_KBNAME = "KBNAME";
    /**
     * Column names serve as projection and sort keys. The position of a column in a projection
     * fixes the index each loader passes to the db_get_row_element calls.
     */
    private static final String C_EXT_TEBLE_COL_OBJTYPE = "OBJTYPE";
    private static final String C_EXT_TEBLE_COL_OBJNAME = "OBJNAME";
    private static final String C_EXT_TEBLE_COL_LANGUAGEID = "LANGUAGEID";

    /**
     * FROMDATE is read as a string and parsed with SAPDate.parseYYYYMMDD into the record's
     * validity date, so one object can have several dated text versions.
     */
    private static final String C_EXT_TEBLE_COL_FROMDATE = "FROMDATE";
    private static final String C_EXT_TEBLE_COL_DESCRIPTION = "DESCRIPTION";

    private static final String C_EXT_TEBLE_COL_AUTHOR = "AUTHOR";

    /**
     * Key columns of the characteristic and characteristic value text tables.
     */
    private static final String C_EXT_TEBLE_COL_CHARNAME = "CHARNAME";
    private static final String C_EXT_TEBLE_COL_CHARVALUE = "CHARVALUE";

    /**
     * In long texts, LINEID orders the lines of one text and TEXTLINE holds the content of a line.
     */
    private static final String C_EXT_TEBLE_COL_LINEID = "LINEID";
    private static final String C_EXT_TEBLE_COL_TEXTLINE = "TEXTLINE";

    /**
     * Long text rows name their object with two parts. OBJNAME2 may be null, which the grouping in
     * loadLongText compares null-safely.
     */
    private static final String C_EXT_TEBLE_COL_OBJNAME1 = "OBJNAME1";
    private static final String C_EXT_TEBLE_COL_OBJNAME2 = "OBJNAME2";


    /**
     * Creates DB query for client, KB name and language
     * 
     * @param kbname
     *            KB Name for which the query is to be created
     * @param lang
     *            Language for which the query is to be created
     * @return Query pair for querying the database
     */
    private static sys_query_pair[] kbrtx_create_kbname_query(String kbname, language lang) {
        // The three-part filter is client from Environment, then knowledge base name, then
        // language id. Each loader applies it unchanged to both the CRM and the ERP table.
        sys_query_pair query[] = new sys_query_pair[3];
        query[0] = new sys_query_pair("MANDT", Environment.get_client());
        query[1] = new sys_query_pair("KBNAME", kbname);
        query[2] = new sys_query_pair("LANGUAGEID", lang.get_id());
        return query;
    }


    /**
     * Reads the long text from the external table for the specified language and knowledge base
     * 
     * @param lang
     *            Language
     * @param kbName
     *            Knowledge base name
     * @return list of long text records or <code>null</code>
     */
    public static List<ExternalTextRecord> loadLongText(language lang, String kbName) {
        sys_query_pair query[] = kbrtx_create_kbname_query(kbName, lang);
        // This projection order fixes the column indexes 0 to 5 read in the loop below.
        String projection[] = new String[] { C_EXT_TEBLE_COL_OBJTYPE, C_EXT_TEBLE_COL_OBJNAME1, C_EXT_TEBLE_COL_OBJNAME2, C_EXT_TEBLE_COL_LINEID,
                C_EXT_TEBLE_COL_TEXTLINE, C_EXT_TEBLE_COL_FROMDATE };
        // Sorting by object key, then date, then line id keeps all lines of one text version
        // adjacent and in line order, which the grouping loop depends on.
        String order[] = new String[] { C_EXT_TEBLE_COL_OBJTYPE, C_EXT_TEBLE_COL_OBJNAME1, C_EXT_TEBLE_COL_OBJNAME2, C_EXT_TEBLE_COL_FROMDATE, C_EXT_TEBLE_COL_LINEID };

        // read first from CRM
        res result = null;
        db dbConn = Environment.get_db();
        try {
            // A successful CRM read that returns no rows still skips the ERP table.
            result = dbConn.db_read_table(EXT_LONG_TEXT_DB_TABLE_CRM, query, projection, order);
        } catch (exc_database_error crm) {
            logging.warningT("Error reading external text table [" + EXT_LONG_TEXT_DB_TABLE_CRM + "] :" + crm.getMessage());
            try {
                result = dbConn.db_read_table(EXT_LONG_TEXT_DB_TABLE_ERP, query, projection, order);
            } catch (exc_database_error erp) {
                logging.warningT("Error reading external text table [" + EXT_LONG_TEXT_DB_TABLE_ERP + "] :" + erp.getMessage());
                // Null here means neither table could be read. The null at the end of the method
                // means the read succeeded but matched no rows.
                return null;
            }
        }

        // Rows are walked only when at least one exists, so the do-while can read the current row
        // before advancing with db_next_row_p.
        if (!res.db_empty_results_p(result)) {
            try {
                // The previous row's key starts as null, so the first row always opens a new
                // record, because a non-null type never equals null.
                String lastObjType = null;
                String lastObjName1 = null;
                String lastObjName2 = null;
                Integer lastLineId = null;
                String lastDateStr = null;
                // current key
                String objeType;
                String objName1;
                String objName2;
                Integer lineid;
                String langtxt;
                String dateString;
                // Holds the sequence of the record currently being filled; each row's line is
                // appended to it.
                kb_longtxt_seq_imp langTxtSeq = null;
                // result
                List<ExternalTextRecord> externalTextRecords = new ArrayList<ExternalTextRecord>();

                do {
                    objeType = result.db_get_row_element_string(0);
                    objName1 = result.db_get_row_element_string(1);
                    objName2 = result.db_get_row_element_string(2);
                    lineid = result.db_get_row_element_int(3);
                    langtxt = result.db_get_row_element_string_no_nulls(4);
                    dateString = result.db_get_row_element_string_no_nulls(5);

                    // new entry
                    ExternalTextRecord record = null;

                    if (!objeType.equals(lastObjType) || !objName1.equals(lastObjName1) || (objName2 != lastObjName2 && (objName2 == null || !objName2.equals(lastObjName2)))
                            || !dateString.equals(lastDateStr)) {
                        // create sequence
                        langTxtSeq = new kb_longtxt_seq_imp();
                        // The record gets a null description and the fresh sequence, so its
                        // getShortText returns null. Lines of later rows still reach it through
                        // langTxtSeq.
                        record = new ExternalTextRecord(objeType, objName1, objName2, lang.get_id(), null, langTxtSeq, SAPDate.parseYYYYMMDD(dateString));
                        if(record != null) externalTextRecords.add(record);
                    }
                    // Stores this row's key for comparison with the next row.
                    lastObjType = objeType;
                    lastObjName1 = objName1;
                    lastObjName2 = objName2;
                    lastLineId = lineid;
                    lastDateStr = dateString;

                    // add text line
                    kb_longtxt_line_imp textline = new kb_longtxt_line_imp(lineid, langtxt, null);
                    // Lines arrive in LINEID order because of the query's sort.
                    langTxtSeq.pushz(textline);
                } while (result.db_next_row_p());

                return externalTextRecords;
            } finally {
                // Releases the result even when parsing a row or date throws.
                result.db_finish();
            }
        }
        return null;
    }


    /**
     * Returns value texts of characteristics for a given language and knowledge base. Creates one record per pair of characteristic and value with the short
     * text found in the external text table.
     * 
     * @return List of value text records or <code>null</code>
     */
    public static List<ExternalTextRecord> loadCsticValueText(language lang, String kbName) {
        // Follows the same CRM-then-ERP read as loadLongText, but each row becomes its own record
        // and no rows are grouped.
        sys_query_pair query[] = kbrtx_create_kbname_query(kbName, lang);
        String projection[] = new String[] { C_EXT_TEBLE_COL_CHARNAME, C_EXT_TEBLE_COL_CHARVALUE, C_EXT_TEBLE_COL_DESCRIPTION, C_EXT_TEBLE_COL_FROMDATE };
        String order[] = new String[] { C_EXT_TEBLE_COL_CHARNAME, C_EXT_TEBLE_COL_CHARVALUE, C_EXT_TEBLE_COL_FROMDATE };

        // read first from CRM
        res result = null;
        db dbConn = Environment.get_db();
        try {
            result = dbConn.db_read_table(EXT_CHAR_VALUE_TEXT_DB_TABLE_CRM, query, projection, order);
        } catch (exc_database_error crm) {
            logging.warningT("Error reading external text table [" + EXT_CHAR_VALUE_TEXT_DB_TABLE_CRM + "] :" + crm.getMessage());
            try {
                result = dbConn.db_read_table(EXT_CHAR_VALUE_TEXT_DB_TABLE_ERP, query, projection, order);
            } catch (exc_database_error erp) {
                logging.warningT("Error reading external text table [" + EXT_CHAR_VALUE_TEXT_DB_TABLE_ERP + "] :" + erp.getMessage());
                return null;
            }
        }

        // The do-while relies on at least one row, which this check guarantees.
        if (!res.db_empty_results_p(result)) {
            try {
                List<ExternalTextRecord> externalTextRecords = new ArrayList<ExternalTextRecord>();
                String charName;
                String valueName;
                String langtxt;
                String dateString;

                do {
                    charName = result.db_get_row_element_string(0);
                    valueName = result.db_get_row_element_string(1);
                    langtxt = result.db_get_row_element_string_no_nulls(2);
                    dateString = result.db_get_row_element_string_no_nulls(3);

                    // Value texts are tagged with the fixed type SYMBOL, the characteristic as
                    // object name and the value as value name, giving the key (SYMBOL,
                    // characteristic, value). Two dated rows for the same pair yield two records
                    // with equal keys that differ only in date.
                    ExternalTextRecord record = new ExternalTextRecord("SYMBOL", charName, valueName, lang.get_id(), langtxt, null, SAPDate.parseYYYYMMDD(dateString));
                    externalTextRecords.add(record);
                } while (result.db_next_row_p());

                return externalTextRecords;
            } finally {
                // Called in finally so the result is released whether the loop completes or
                // throws.
                result.db_finish();
            }
        }
        // Returns null when the read succeeded but no row matched.
        return null;
    }


    /**
     * Returns characteristic texts for a given language and knowledge base. Creates one record per characteristic with the short text found in the external
     * text table.
     * 
     * @return List of characteristic text records or <code>null</code>
     */
    public static List<ExternalTextRecord> loadKbCsticText(language lang, String kbName) {
        // Reads one text per characteristic and date from the characteristic text table, with the
        // ERP table as fallback.
        sys_query_pair query[] = kbrtx_create_kbname_query(kbName, lang);
        String projection[] = new String[] { C_EXT_TEBLE_COL_CHARNAME, C_EXT_TEBLE_COL_DESCRIPTION, C_EXT_TEBLE_COL_FROMDATE };
        String order[] = new String[] { C_EXT_TEBLE_COL_CHARNAME, C_EXT_TEBLE_COL_FROMDATE };

        // read first from CRM
        res result = null;
        db dbConn = Environment.get_db();
        try {
            result = dbConn.db_read_table(EXT_CHAR_TEXT_DB_TABLE_CRM, query, projection, order);
        } catch (exc_database_error crm) {
            logging.warningT("Error reading external text table [" + EXT_CHAR_TEXT_DB_TABLE_CRM + "] :" + crm.getMessage());
            try {
                result = dbConn.db_read_table(EXT_CHAR_TEXT_DB_TABLE_ERP, query, projection, order);
            } catch (exc_database_error erp) {
                logging.warningT("Error reading external text table [" + EXT_CHAR_TEXT_DB_TABLE_ERP + "] :" + erp.getMessage());
                return null;
            }
        }

        if (!res.db_empty_results_p(result)) {
            try {
                List<ExternalTextRecord> externalTextRecords = new ArrayList<ExternalTextRecord>();
                String charName;
                String langtxt;
                String dateString;

                do {
                    charName = result.db_get_row_element_string(0);
                    langtxt = result.db_get_row_element_string_no_nulls(1);
                    dateString = result.db_get_row_element_string_no_nulls(2);

                    // Characteristic texts use the fixed type CSTIC and a null value name, so the
                    // record key depends only on the characteristic name.
                    ExternalTextRecord record = new ExternalTextRecord("CSTIC", charName, null, lang.get_id(), langtxt, null, SAPDate.parseYYYYMMDD(dateString));
                    externalTextRecords.add(record);
                } while (result.db_next_row_p());

                return externalTextRecords;
            } finally {
                result.db_finish();
            }
        }
        return null;
    }


    /**
     * Returns clasification class texts for a given language and knowledge base. Creates one record per type and name with the short text found in the
     * external text table.
     * 
     * @return List of class text records or <code>null</code>
     */
    public static List<ExternalTextRecord> loadKbTypeText(language lang, String kbName) {
        sys_query_pair query[] = kbrtx_create_kbname_query(kbName, lang);
        String projection[] = new String[] { C_EXT_TEBLE_COL_OBJTYPE, C_EXT_TEBLE_COL_OBJNAME, C_EXT_TEBLE_COL_DESCRIPTION, C_EXT_TEBLE_COL_FROMDATE };
        // The object type is projected but is not part of the sort, so rows are ordered by name
        // and date only.
        String order[] = new String[] { C_EXT_TEBLE_COL_OBJNAME, C_EXT_TEBLE_COL_FROMDATE };

        // read first from CRM
        res result = null;
        db dbConn = Environment.get_db();
        try {
            result = dbConn.db_read_table(EXT_OCLASS_TEXT_DB_TABLE_CRM, query, projection, order);
        } catch (exc_database_error crm) {
            logging.warningT("Error reading external text table [" + EXT_OCLASS_TEXT_DB_TABLE_CRM + "] :" + crm.getMessage());
            try {
                result = dbConn.db_read_table(EXT_OCLASS_TEXT_DB_TABLE_ERP, query, projection, order);
            } catch (exc_database_error erp) {
                logging.warningT("Error reading external text table [" + EXT_OCLASS_TEXT_DB_TABLE_ERP + "] :" + erp.getMessage());
                return null;
            }
        }

        // Empty or fallback-free results skip the loop and return null below.
        if (!res.db_empty_results_p(result)) {
            try {
                List<ExternalTextRecord> externalTextRecords = new ArrayList<ExternalTextRecord>();
                String objectType;
                String objectName;
                String langtxt;
                String dateString;

                do {
                    objectType = result.db_get_row_element_string(0);
                    objectName = result.db_get_row_element_string(1);
                    langtxt = result.db_get_row_element_string_no_nulls(2);
                    dateString = result.db_get_row_element_string_no_nulls(3);

                    // The object type comes from each row rather than a constant, so this table
                    // can carry texts for several object types. The value name stays null.
                    ExternalTextRecord record = new ExternalTextRecord(objectType, objectName, null, lang.get_id(), langtxt, null, SAPDate.parseYYYYMMDD(dateString));
                    externalTextRecords.add(record);
                } while (result.db_next_row_p());

                return externalTextRecords;
            } finally {
                result.db_finish();
            }
        }
        // Returns null when the class text read succeeded but no row matched.
        return null;
    }


}
