/*
 * Loads optional translated short and long texts for a knowledge base from external database
 * tables and applies them to its classes, characteristics and characteristic values. Each load
 * method reads one table, trying the CRM-named table first and the ERP-named one only if that read
 * throws, and turns the rows into a map from an object key to a map of language id to text. The
 * apply methods walk such a map, look each key up in a caller-built map of object key to
 * kb_object_data, and write each language's text onto the matching object. Keys on both sides come
 * from kb_make_object_key, so a row reaches an object only when its column values spell the same
 * key that kb_get_object_ext_key derives from the live object. Every load returns null when
 * external text is disabled, when both reads fail, or when no rows match.
 */
package com.sap.sce.kbrt.imp;

import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.custdev.projects.fbs.slc.util.DataUtil;
import com.sap.sce.kbrt.kb_cstic_value;
import com.sap.sce.kbrt.kbrti_db_constants;
import com.sap.sce.kbrt.oo_class_key;
import com.sap.sxe.configuration.engine_settings;
import com.sap.sxe.db.res;
import com.sap.sxe.db.sys_query_pair;
import com.sap.sxe.sys.SAPDate;
import com.sap.sxe.sys.exc.exc_database_error;
import com.sap.sxe.sys.language;
import com.sap.sxe.util.symbol_value;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Every member is static, so the methods share no data beyond the maps passed between them.
 */
public class kbrtc_external_language_loader implements kbrti_db_constants {

    /**
     * Used only to log a failed table read, before the ERP fallback or before the null return.
     */
    private static final ILoggingHandle logging = LoggingServiceFactory.getLoggingHandle(kbrtc_external_language_loader.class.getName());

    /**
     * Joins the class, characteristic and value parts of an object key, so value RED of
     * characteristic COLOR gets the key COLOR | RED.
     */
    private static final String C_KEY_SEPERATOR = " | ";

    // External text tables (CRM and ERP variants)
    private static final String C_OO_CLASS_TEXT_EXT_TABLE_NAME_CRM = "/SLCC/EXO_OCLTX";

    private static final String C_CSTIC_TEXT_EXT_TABLE_NAME_CRM = "/SLCC/EXO_CHATX";

    private static final String C_CSTIC_VALUE_TEXT_EXT_TABLE_NAME_CRM = "/SLCC/EXO_VALTX";

    private static final String C_LONG_TEXT_EXT_TABLE_NAME_CRM = "/SLCC/EXO_LNTXTX";

    /**
     * The ERP names are read only after the matching CRM read throws exc_database_error.
     */
    private static final String C_OO_CLASS_TEXT_EXT_TABLE_NAME_ERP = "/SLCE/EXO_OCLTX";

    private static final String C_CSTIC_TEXT_EXT_TABLE_NAME_ERP = "/SLCE/EXO_CHATX";

    private static final String C_CSTIC_VALUE_TEXT_EXT_TABLE_NAME_ERP = "/SLCE/EXO_VALTX";

    private static final String C_LONG_TEXT_EXT_TABLE_NAME_ERP = "/SLCE/EXO_LNTXTX";

    /**
     * Column names shared by the external text tables; the loaders use them in the query filter
     * and in the projection, whose order fixes the row indices read later.
     */
    private static final String C_EXT_TEBLE_COL_KBNAME = "KBNAME";

    private static final String C_EXT_TEBLE_COL_OBJTYPE = "OBJTYPE";

    private static final String C_EXT_TEBLE_COL_OBJNAME = "OBJNAME";

    private static final String C_EXT_TEBLE_COL_LANGUAGEID = "LANGUAGEID";

    private static final String C_EXT_TEBLE_COL_FROMDATE = "FROMDATE";

    private static final String C_EXT_TEBLE_COL_DESCRIPTION = "DESCRIPTION";

    private static final String C_EXT_TEBLE_COL_AUTHOR = "AUTHOR";

    private static final String C_EXT_TEBLE_COL_CHARNAME = "CHARNAME";

    private static final String C_EXT_TEBLE_COL_CHARVALUE = "CHARVALUE";

    private static final String C_EXT_TEBLE_COL_LINEID = "LINEID";

    private static final String C_EXT_TEBLE_COL_TEXTLINE = "TEXTLINE";

    private static final String C_EXT_TEBLE_COL_OBJNAME1 = "OBJNAME1";

    private static final String C_EXT_TEBLE_COL_OBJNAME2 = "OBJNAME2";

    /**
     * Builds the filter shared by all four loaders: client equals the loader's client, KBNAME
     * equals the knowledge base name, and FROMDATE is at most the knowledge base's from-date in
     * YYYYMMDD form. When kb_from_date is null the third slot stays null, so the array always has
     * length 3 and kbrtx_read_table receives a null entry instead of a date condition.
     */
    private static sys_query_pair[] kbrtx_create_kbname_query(final kbrti_working_set kb,
                                                              final kbrtc_db_loader kbLoader) {
        final sys_query_pair[] query = new sys_query_pair[3];
        query[ 0 ] = new sys_query_pair("MANDT", kbLoader.kb_get_client() );
        query[ 1 ] = new sys_query_pair(C_EXT_TEBLE_COL_KBNAME, kb.kb_get_key().kb_get_name() );
        final SAPDate date = kb.kb_from_date();
        if (date != null) {
            query[ 2 ] = new sys_query_pair(C_EXT_TEBLE_COL_FROMDATE, date.formatYYYYMMDD(), "<=");
        }
        return query;
    }

    protected static Map<String, Map<String, String>> kbrtx_load_oo_class_text_external(final kbrti_working_set kb,
                                                                                        final kbrtc_db_loader kbLoader) {

        // Checked before any table access, so with the setting off no table is noticed or read and
        // the caller gets null.
        if (!engine_settings.isExternalTextEnabled()) {
            return null;
        }

        // Only the CRM table name is reported, even when the ERP fallback ends up being read.
        kb.kbrtx_notice_table_loading(C_OO_CLASS_TEXT_EXT_TABLE_NAME_CRM);

        final sys_query_pair[] query = kbrtx_create_kbname_query(kb, kbLoader);

        final String[] projection =
            { C_EXT_TEBLE_COL_KBNAME, C_EXT_TEBLE_COL_OBJTYPE, C_EXT_TEBLE_COL_OBJNAME, C_EXT_TEBLE_COL_LANGUAGEID,
                C_EXT_TEBLE_COL_DESCRIPTION };

        res result = null;
        try {
            result = kbLoader.kbrtx_read_table(C_OO_CLASS_TEXT_EXT_TABLE_NAME_CRM, query, projection);

        } catch (final exc_database_error crm) {
            logging.warningT("Error reading external text table [" + C_OO_CLASS_TEXT_EXT_TABLE_NAME_CRM + "] :"
                + crm.getMessage());

            // The fallback reuses the same query and projection; a failure here is logged and ends
            // the load with null, so read errors never leave this method.
            try {
                result = kbLoader.kbrtx_read_table(C_OO_CLASS_TEXT_EXT_TABLE_NAME_ERP, query, projection);
            } catch (final exc_database_error erp) {
                logging.warningT("Error reading external text table [" + C_OO_CLASS_TEXT_EXT_TABLE_NAME_ERP + "] :"
                    + erp.getMessage());
                return null;
            }
        }

        // An empty result skips the loop and falls through to return null, not an empty map.
        if (!res.db_empty_results_p(result)) {

            try {

                final Map<String, Map<String, String>> externalTextMap = new HashMap<String, Map<String, String>>();
                // The do-while handles the row the result is on before asking for the next one.
                // Column 0 holds KBNAME and is not read, since the query already fixes it.
                do {
                    final String objectType = result.db_get_row_element_string(1);
                    final String objectName = result.db_get_row_element_string(2);
                    final String langid = result.db_get_row_element_string(3);
                    final String langtxt = result.db_get_row_element_string_no_nulls(4);

                    // For example OBJTYPE KLAH and OBJNAME PUMP give the key KLAH-PUMP; it matches
                    // a live class only when OBJTYPE equals the string kbrtx_get_table_name
                    // returns for that class's object type.
                    final String objectKey = kb_object_data.kb_make_object_key(objectType, objectName, null, null);

                    // nested map Object key -> LangId -> Text
                    Map<String, String> langTexts = externalTextMap.get(objectKey);
                    if (null == langTexts) {
                        langTexts = new HashMap<String, String>();
                        externalTextMap.put(objectKey, langTexts);
                    }

                    // A later row with the same key and language replaces the earlier text, so the
                    // last row read wins.
                    langTexts.put(langid, langtxt);

                } while (result.db_next_row_p());

                return externalTextMap;
            } finally {
                // Runs on every exit, including the return of the map and a row read that throws.
                result.db_finish();
            }

        }

        return null;
    }

    /**
     * Same flow as the class loader, but rows are keyed by CHARNAME alone.
     */
    protected static Map<String, Map<String, String>> kbrtx_load_cstic_text_external(final kbrti_working_set kb,
                                                                                     final kbrtc_db_loader kbLoader) {

        if (!engine_settings.isExternalTextEnabled()) {
            return null;
        }

        kb.kbrtx_notice_table_loading(C_CSTIC_TEXT_EXT_TABLE_NAME_CRM);

        final sys_query_pair[] query = kbrtx_create_kbname_query(kb, kbLoader);

        final String[] projection =
            { C_EXT_TEBLE_COL_KBNAME, C_EXT_TEBLE_COL_CHARNAME, C_EXT_TEBLE_COL_LANGUAGEID, C_EXT_TEBLE_COL_DESCRIPTION };

        res result = null;
        try {
            result = kbLoader.kbrtx_read_table(C_CSTIC_TEXT_EXT_TABLE_NAME_CRM, query, projection);

        } catch (final exc_database_error crm) {
            logging.warningT("Error reading external text table [" + C_CSTIC_TEXT_EXT_TABLE_NAME_CRM + "] :"
                + crm.getMessage());
            try {
                result = kbLoader.kbrtx_read_table(C_CSTIC_TEXT_EXT_TABLE_NAME_ERP, query, projection);
            } catch (final exc_database_error erp) {
                logging.warningT("Error reading external text table [" + C_CSTIC_TEXT_EXT_TABLE_NAME_ERP + "] :"
                    + erp.getMessage());
                return null;
            }
        }

        if (!res.db_empty_results_p(result)) {

            try {

                final Map<String, Map<String, String>> externalTextMap = new HashMap<String, Map<String, String>>();
                do {
                    final String charName = result.db_get_row_element_string(1);
                    final String langid = result.db_get_row_element_string(2);
                    final String langtxt = result.db_get_row_element_string_no_nulls(3);

                    // Only the characteristic name goes into the key, so CHARNAME COLOR gives
                    // COLOR, which must equal the characteristic's expl_get_text() for
                    // kb_get_object_ext_key to find it.
                    final String objectKey = kb_object_data.kb_make_object_key(null, null, charName, null);

                    // nested map Object key -> LangId -> Text
                    Map<String, String> langTexts = externalTextMap.get(objectKey);
                    if (null == langTexts) {
                        langTexts = new HashMap<String, String>();
                        externalTextMap.put(objectKey, langTexts);
                    }

                    langTexts.put(langid, langtxt);

                } while (result.db_next_row_p());

                return externalTextMap;
            } finally {
                result.db_finish();
            }

        }

        return null;
    }

    /**
     * Same flow as the other short-text loaders, keyed by characteristic name plus value.
     */
    protected static Map<String, Map<String, String>> kbrtx_load_cstic_value_text_external(final kbrti_working_set kb,
                                                                                           final kbrtc_db_loader kbLoader) {

        if (!engine_settings.isExternalTextEnabled()) {
            return null;
        }

        kb.kbrtx_notice_table_loading(C_CSTIC_VALUE_TEXT_EXT_TABLE_NAME_CRM);

        final sys_query_pair[] query = kbrtx_create_kbname_query(kb, kbLoader);

        final String[] projection =
            { C_EXT_TEBLE_COL_KBNAME, C_EXT_TEBLE_COL_CHARNAME, C_EXT_TEBLE_COL_CHARVALUE, C_EXT_TEBLE_COL_LANGUAGEID,
                C_EXT_TEBLE_COL_DESCRIPTION };

        res result = null;
        try {
            result = kbLoader.kbrtx_read_table(C_CSTIC_VALUE_TEXT_EXT_TABLE_NAME_CRM, query, projection);

        } catch (final exc_database_error crm) {
            logging.warningT("Error reading external text table [" + C_CSTIC_VALUE_TEXT_EXT_TABLE_NAME_CRM + "] :"
                + crm.getMessage());
            try {
                result = kbLoader.kbrtx_read_table(C_CSTIC_VALUE_TEXT_EXT_TABLE_NAME_ERP, query, projection);
            } catch (final exc_database_error erp) {
                logging.warningT("Error reading external text table [" + C_CSTIC_VALUE_TEXT_EXT_TABLE_NAME_ERP + "] :"
                    + erp.getMessage());
                return null;
            }
        }

        if (!res.db_empty_results_p(result)) {

            try {

                final Map<String, Map<String, String>> externalTextMap = new HashMap<String, Map<String, String>>();
                do {
                    final String charName = result.db_get_row_element_string(1);
                    final String valueName = result.db_get_row_element_string(2);
                    final String langid = result.db_get_row_element_string(3);
                    final String langtxt = result.db_get_row_element_string_no_nulls(4);

                    // CHARNAME COLOR and CHARVALUE RED give COLOR | RED; the live side builds the
                    // same string from expl_get_text() and to_ext_string().
                    final String objectKey = kb_object_data.kb_make_object_key(null, null, charName, valueName);

                    // nested map Object key -> LangId -> Text
                    Map<String, String> langTexts = externalTextMap.get(objectKey);
                    if (null == langTexts) {
                        langTexts = new HashMap<String, String>();
                        externalTextMap.put(objectKey, langTexts);
                    }

                    langTexts.put(langid, langtxt);

                } while (result.db_next_row_p());

                return externalTextMap;
            } finally {
                result.db_finish();
            }

        }
        return null;
    }

    /**
     * Unlike the short-text loaders, each object and language pair maps to a sequence of lines,
     * and each row's line is appended to the current sequence as it is read, so the sequence
     * follows result-set order.
     */
    protected static Map<String, Map<String, kb_longtxt_seq_imp>> kbrtx_load_long_text_external(final kbrti_working_set kb,
                                                                                                 final kbrtc_db_loader kbLoader) {

        if (!engine_settings.isExternalTextEnabled()) {
            return null;
        }

        // Stays null unless a non-empty result is read, which decides between a null and a map
        // return at the end.
        Map<String, Map<String, kb_longtxt_seq_imp>> externalLongTextMap = null;

        kb.kbrtx_notice_table_loading(C_LONG_TEXT_EXT_TABLE_NAME_CRM);

        kb.kb_get_root_kb();

        final sys_query_pair[] query = kbrtx_create_kbname_query(kb, kbLoader);

        final String[] projection =
            { C_EXT_TEBLE_COL_KBNAME, C_EXT_TEBLE_COL_OBJTYPE, C_EXT_TEBLE_COL_OBJNAME1, C_EXT_TEBLE_COL_OBJNAME2,
                C_EXT_TEBLE_COL_LANGUAGEID, C_EXT_TEBLE_COL_LINEID, C_EXT_TEBLE_COL_TEXTLINE };

        res result = null;
        try {
            result = kbLoader.kbrtx_read_table(C_LONG_TEXT_EXT_TABLE_NAME_CRM, query, projection);

        } catch (final exc_database_error crm) {
            logging.warningT("Error reading external text table [" + C_LONG_TEXT_EXT_TABLE_NAME_CRM + "] :"
                + crm.getMessage());
            try {
                result = kbLoader.kbrtx_read_table(C_LONG_TEXT_EXT_TABLE_NAME_ERP, query, projection);
            } catch (final exc_database_error erp) {
                logging.warningT("Error reading external text table [" + C_LONG_TEXT_EXT_TABLE_NAME_ERP + "] :"
                    + erp.getMessage());
                return null;
            }
        }

        if (!res.db_empty_results_p(result)) {

            try {

                // These hold the previous row's columns; all start null, so the first row always
                // counts as a new object because kbName.equals(null) is false.
                String lastKbname = null;
                String lastObjType = null;
                String lastObjName1 = null;
                String lastObjName2 = null;
                Integer lastLineId = null;
                String lastlangId = null;

                // Long Text Seq
                externalLongTextMap = new HashMap<String, Map<String, kb_longtxt_seq_imp>>();
                kb_longtxt_seq_imp langTxtSeq = null;

                do {
                    // Read with projection referring from above
                    final String kbName = result.db_get_row_element_string(0); // KBNAME
                    final String objeType = result.db_get_row_element_string(1); // OBJTYPE
                    final String objName1 = result.db_get_row_element_string(2); // OBJNAME1
                    final String objName2 = result.db_get_row_element_string(3); // OBJNAME2
                    final String langid = result.db_get_row_element_string(4); // LANGUAGEID
                    // LINEID is read as an Integer and compared with equals, so a change of line
                    // number alone also marks the row as new.
                    final Integer lineid = result.db_get_row_element_int(5); // LINEID
                    final String langtxt = result.db_get_row_element_string_no_nulls(6); // TEXTLINE

                    // Identify new Object
                    String objKey = null;
                    // Because lineid is part of the test, consecutive rows count as the same
                    // object only when they repeat every column. objName2 is compared by reference
                    // first, so two null values count as equal.
                    if (!kbName.equals(lastKbname) || !objeType.equals(lastObjType) || !objName1.equals(lastObjName1)
                        || (objName2 != lastObjName2 && !objName2.equals(lastObjName2)) || !lineid.equals(lastLineId)
                        || !langid.equals(lastlangId)) {

                        // MARA and KLAH rows key on type and OBJNAME1 as a class, CSTIC rows on
                        // OBJNAME1 as a characteristic, and SYMBOL rows on OBJNAME1 and OBJNAME2
                        // as a characteristic value; for example CSTIC with COLOR gives COLOR, and
                        // SYMBOL with COLOR and RED gives COLOR | RED.
                        if (("MARA".equals(objeType)) || ("KLAH".equals(objeType))) {

                            objKey = kb_object_data.kb_make_object_key(objeType, objName1, null, null);
                        } else if ("CSTIC".equals(objeType)) {
                            objKey = kb_object_data.kb_make_object_key(null, null, objName1, null);
                        } else if ("SYMBOL".equals(objeType)) {
                            objKey = kb_object_data.kb_make_object_key(null, null, objName1, objName2);
                        } else {
                            // Any other type clears the current sequence, so its lines are dropped
                            // rather than appended to the previous object's text.
                            langTxtSeq = null;
                        }
                    }

                    if (objKey != null) {
                        Map<String, kb_longtxt_seq_imp> lngMap = externalLongTextMap.get(objKey);
                        // The per-object language map is created on first sight of the key; later
                        // rows for the same object and language reuse the stored sequence, so
                        // lines with different LINEIDs collect in one sequence.
                        if (DataUtil.isNullorEmpty(lngMap)) {
                            lngMap = new HashMap<String, kb_longtxt_seq_imp>();
                            externalLongTextMap.put(objKey, lngMap);
                        }

                        langTxtSeq = lngMap.get(langid);
                        if (langTxtSeq == null) {
                            langTxtSeq = new kb_longtxt_seq_imp();
                            lngMap.put(langid, langTxtSeq);
                        }
                    }

                    // Updated after the key decision on every row, including rows with an unknown
                    // type.
                    lastKbname = kbName;
                    lastObjType = objeType;
                    lastObjName1 = objName1;
                    lastObjName2 = objName2;
                    lastLineId = lineid;
                    lastlangId = langid;

                    // The sequence is filled in the order rows arrive; nothing here sorts by
                    // LINEID.
                    final kb_longtxt_line_imp textline = new kb_longtxt_line_imp(lineid, langtxt, null);
                    // langTxtSeq carries over between rows. It is reassigned when objKey is not
                    // null and cleared for an unknown object type, so each line joins whichever
                    // sequence was selected most recently, in result-set order.
                    if (langTxtSeq != null) {
                        langTxtSeq.pushz(textline);
                    }

                } while (result.db_next_row_p());

            } finally {
                // Runs on every exit, including a row read that throws.
                result.db_finish();
            }

        }

        // Null when disabled, failing or empty; otherwise a map, which is empty if every row had
        // an unknown OBJTYPE.
        return externalLongTextMap;
    }

    /**
     * Looks up the live object's key, then the language id, and returns null when the object is
     * null or either level is missing. externalLongTextMap must not be null, since get is called
     * on it directly. With removeEntry set, a found non-empty sequence is removed from the
     * language map, so a later kbrtx_update_long_text_from_external pass over the same map no
     * longer applies it; the object's key entry stays, possibly with an empty language map.
     */
    protected static kb_longtxt_seq_imp kbrtx_get_long_text_external(final Map<String, Map<String, kb_longtxt_seq_imp>> externalLongTextMap,
                                                                     final kb_object_data kbObjData,
                                                                     final String langid,
                                                                     final boolean removeEntry) {

        kb_longtxt_seq_imp longTxtEternal = null;
        if (null != kbObjData) {
            final String objectKey = kbObjData.kb_get_object_ext_key();
            final Map<String, kb_longtxt_seq_imp> objectLangTxtMap = externalLongTextMap.get(objectKey);
            if (null != objectLangTxtMap) {
                longTxtEternal = objectLangTxtMap.get(langid);
                if (!DataUtil.isNullorEmpty(longTxtEternal) && removeEntry) {
                    objectLangTxtMap.remove(langid);
                }
            }
        }

        return longTxtEternal;
    }

    /**
     * Returns the external text for this object and language if one exists, otherwise the langtxt
     * passed in. For example with the map COLOR to EN to Colour and a characteristic named COLOR,
     * language EN returns Colour, while language DE returns the passed text. externalTextMap must
     * not be null.
     */
    protected static String kbrtx_replace_with_external_text(final Map<String, Map<String, String>> externalTextMap,
                                                             final kb_object_data objectData,
                                                             final String langid,
                                                             String langtxt,
                                                             final boolean removeEntry) {

        if (null != objectData) {
            final String objectKey = objectData.kb_get_object_ext_key();
            final Map<String, String> objectLangTxtMap = externalTextMap.get(objectKey);

            // An absent or empty language map leaves langtxt unchanged.
            if (!DataUtil.isNullorEmpty(objectLangTxtMap)) {

                final String objText = objectLangTxtMap.get(langid);
                // A null or empty external text does not override; only a used entry is removed,
                // so a later kbrtx_update_text_from_external pass over the same map skips it.
                if (!DataUtil.isNullorEmpty(objText)) {
                    langtxt = objText;
                    if (removeEntry) {
                        objectLangTxtMap.remove(langid);
                    }
                }
            }
        }
        return langtxt;
    }

    /**
     * Applies every entry still in the map to the matching object from objKeyToObject; keys with
     * no object there are skipped. Each language id is resolved with language.find_language_for_id
     * and passed with its text to the object's setter.
     */
    protected static void kbrtx_update_text_from_external(final Map<String, Map<String, String>> externalTextMap,
                                                          final Map<String, kb_object_data> objKeyToObject,
                                                          final kbrti_working_set kb) {

        final Iterator<Map.Entry<String, Map<String, String>>> csticIterator = externalTextMap.entrySet().iterator();

        while (csticIterator.hasNext()) {
            final Map.Entry<String, Map<String, String>> pairs = csticIterator.next();
            final String objKey = pairs.getKey();
            final Map<String, String> objectLangTxts = pairs.getValue();

            final kb_object_data object = objKeyToObject.get(objKey);
            if (null != object) {
                final Iterator<Map.Entry<String, String>> langTxtIterator = objectLangTxts.entrySet().iterator();

                while (langTxtIterator.hasNext()) {
                    final Map.Entry<String, String> langPairs = langTxtIterator.next();

                    final String txtLanId = langPairs.getKey();
                    final language lang = language.find_language_for_id(txtLanId);
                    final String langTxt = langPairs.getValue();

                    // The value test comes first because a value object also carries its
                    // characteristic; testing cstic alone first would send value texts to the
                    // characteristic.
                    if (object.csticValue != null && object.cstic != null) {
                        // CSTIC Value Object
                        object.cstic.kbrtx_set_val_text(object.csticValue, lang, langTxt);
                    } else if (object.cstic != null) {
                        // CSTIC Object
                        object.cstic.kbrtx_set_text(langTxt, lang);

                    } else if (object.ooClass != null) {
                        // OO Class Object
                        object.ooClass.kbrtx_set_text(langTxt, lang);
                    }

                }

            }
        }
    }

    /**
     * Mirrors the short-text pass but writes whole line sequences through kb.kbrtx_set_longtxt.
     */
    protected static void kbrtx_update_long_text_from_external(final Map<String, Map<String, kb_longtxt_seq_imp>> externalTextMap,
                                                               final Map<String, kb_object_data> objKeyToObject,
                                                               final kbrti_working_set kb) {

        final Iterator<Map.Entry<String, Map<String, kb_longtxt_seq_imp>>> csticIterator = externalTextMap.entrySet()
            .iterator();

        while (csticIterator.hasNext()) {
            final Map.Entry<String, Map<String, kb_longtxt_seq_imp>> pairs = csticIterator.next();
            final String objKey = pairs.getKey();
            final Map<String, kb_longtxt_seq_imp> objectLangTxts = pairs.getValue();

            final kb_object_data object = objKeyToObject.get(objKey);
            if (null != object) {
                final Iterator<Map.Entry<String, kb_longtxt_seq_imp>> langTxtIterator = objectLangTxts.entrySet().iterator();

                while (langTxtIterator.hasNext()) {
                    final Map.Entry<String, kb_longtxt_seq_imp> langPairs = langTxtIterator.next();

                    final String txtLanId = langPairs.getKey();
                    final language lang = language.find_language_for_id(txtLanId);
                    final kb_longtxt_seq_imp langTxt = langPairs.getValue();

                    // This branch tests kbCsticValue, whereas the short-text pass tests csticValue
                    // and the key is built from csticValue, so a value object needs both set for
                    // its long text to reach the value rather than its characteristic.
                    if (object.kbCsticValue != null && object.cstic != null) {
                        // CSTIC Value Object
                        kb.kbrtx_set_longtxt(object.kbCsticValue, lang, langTxt);
                    } else if (object.cstic != null) {
                        // CSTIC Object
                        kb.kbrtx_set_longtxt(object.cstic, lang, langTxt);

                    } else if (object.ooClass != null) {
                        // OO Class Object
                        kb.kbrtx_set_longtxt(object.ooClass, lang, langTxt);
                    }

                }

            }
        }
    }

    /**
     * Wraps one knowledge base object for key matching; the references that are set decide its
     * kind: ooClass for a class, cstic for a characteristic, cstic plus a value reference for a
     * characteristic value.
     */
    static final class kb_object_data {

        kbrti_gen_oo_class ooClass;

        kbrti_cstic_internal cstic;

        symbol_value csticValue;

        /**
         * Used only when applying long texts; the key ignores it.
         */
        kb_cstic_value kbCsticValue;

        protected kb_object_data(final kbrti_gen_oo_class ooClass,
                                 final kbrti_cstic_internal cstic,
                                 final symbol_value csticValue,
                                 final kb_cstic_value kbCsticValue) {
            this.ooClass = ooClass;
            this.cstic = cstic;
            this.kbCsticValue = kbCsticValue;
            this.csticValue = csticValue;
        }

        /**
         * Derives the key from live data in the same format the loaders build from table columns,
         * so the two meet in the external text maps.
         */
        protected String kb_get_object_ext_key() {

            String ooClassType = null;
            String ooClassName = null;
            String csticName = null;
            String valueName = null;

            if (ooClass != null) {
                final oo_class_key ooClassKey = ooClass.kb_get_external_form();
                // The class part uses the object type's table name, which has to equal the OBJTYPE
                // column for class rows to match.
                ooClassType = ooClassKey.kb_get_object_type().kbrtx_get_table_name();
                ooClassName = ooClassKey.kb_get_class_name();
            }

            if (cstic != null) {
                csticName = cstic.expl_get_text();

            }

            if (csticValue != null) {
                valueName = csticValue.to_ext_string();

            }

            return kb_make_object_key(ooClassType, ooClassName, csticName, valueName);
        }

        /**
         * Joins the parts that are present: class part first, then characteristic, then value,
         * separated by " | ". For example KLAH and PUMP with no characteristic give KLAH-PUMP,
         * COLOR and RED with no class give COLOR | RED, and all nulls give a null key. A class
         * part needs both type and name; with either missing it is left out.
         */
        private static String kb_make_object_key(final String ooClassType,
                                                 final String ooClassName,
                                                 final String csticName,
                                                 final String valueName) {

            String objectKey = null;

            if ((ooClassName != null) && (ooClassType != null)) {
                final String classKey = kb_make_class_ext_key(ooClassType, ooClassName);
                objectKey = classKey;
            }

            if (csticName != null) {

                if (null == objectKey) {
                    objectKey = csticName;
                } else {
                    objectKey += C_KEY_SEPERATOR + csticName;
                }
            }

            if (valueName != null) {

                if (null == objectKey) {
                    objectKey = valueName;
                } else {
                    objectKey += C_KEY_SEPERATOR + valueName;
                }
            }
            return objectKey;
        }

        /**
         * Joins type and name with a hyphen; the leading empty string forces string concatenation,
         * and the only caller passes non-null values.
         */
        private static String kb_make_class_ext_key(final String kbGetObjectType, final String kbGetClassName) {
            return "" + kbGetObjectType + "-" + kbGetClassName;
        }

    }

}
