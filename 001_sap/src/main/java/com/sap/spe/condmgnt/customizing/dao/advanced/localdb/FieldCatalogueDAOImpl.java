/*
 * Builds the condition-customizing field catalogue by merging rows read from the local database
 * with a fixed set of field objects created in the constructor. The constructor fills two
 * Hashtables through two private factory methods: one of application fields, whose application is
 * fixed to "V", and one of usage fields, whose usage is fixed to "A". getApplicationFields reads
 * field name, type and access-timestamp columns for the requested application, passes each row
 * through the inherited enrichField, and then appends every prefilled application field.
 * getUsageFields takes the superclass result and appends every prefilled usage field. Both tables
 * are filled once per instance and afterwards only read, and their entries are handed to callers
 * by reference on every call.
 */
package com.sap.spe.condmgnt.customizing.dao.advanced.localdb;

import com.sap.spe.condmgnt.customizing.to.ApplicationFieldTO;
import com.sap.spe.condmgnt.customizing.to.UsageFieldTO;
import com.sap.sxe.db.db;
import com.sap.sxe.db.res;
import com.sap.sxe.db.sys_query_pair;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

/**
 * DAO impl using local db.
 */
public class FieldCatalogueDAOImpl extends com.sap.spe.condmgnt.customizing.dao.advanced.FieldCatalogueDAOImpl {
    /**
     * Stores application fields not handled by local db.
     */
    private Hashtable appliFields = new Hashtable();

    /**
     * Stores usage fields not handled by local db.
     */
    private Hashtable usageFields = new Hashtable();

    /**
     * Fills both tables once per instance, and the getters later copy every value out of them, so
     * an entry added here appears in every matching result. Keys are mostly the field name, but a
     * few fields are also stored under their data element, which makes one field show up twice.
     */
    public FieldCatalogueDAOImpl() {
        // The field initializers that create both Hashtables run right after this call returns, so
        // both tables are still null while the superclass constructor runs.
        super();

        // prefill application fields and usage fields not handled by local db.
        appliFields.put("ALAND", createApplicationField("ALAND", "ALAND", 'A',
                                                        false, false, 'M'));
        // Arguments are name, data element, occurrence, scale flag, rate flag and type; for BEMOT
        // that gives occurrence 'A', type 'I' and both flags false, and no prefilled application
        // field sets either flag.
        appliFields.put("BEMOT", createApplicationField("BEMOT", "BEMOT", 'A',
                                                        false, false, 'I'));
        // Here the key and name are "INCO1" while the data element is "TTET_INCOTERMS1", so name
        // and data element need not match.
        appliFields.put("INCO1", createApplicationField("INCO1",
                                                        "TTET_INCOTERMS1", 'C',
                                                        false, false, 'M'));
        // The key differs from the stored name: the object is built with name and data element
        // "KBSTAT", and since hashtable2List drops keys, callers only ever see a field named
        // KBSTAT.
        appliFields.put("TTET_INCOTERMS1",
                        createApplicationField("KBSTAT", "KBSTAT", 'C', false,
                                               false, 'M'));
        appliFields.put("KFRST", createApplicationField("KFRST", "KFRST", 'C',
                                                        false, false, 'M'));
        appliFields.put("KONDA", createApplicationField("KONDA", "KONDA", 'C',
                                                        false, false, 'M'));
        appliFields.put("KONDM", createApplicationField("KONDM", "KONDM", 'C',
                                                        false, false, 'I'));
        appliFields.put("KUNNR", createApplicationField("KUNNR", "KUNNR", 'C',
                                                        false, false, 'M'));
        appliFields.put("LLAND",
                        createApplicationField("LLAND", "LLAND", 'C', false,
                                               false, 'M'));
        appliFields.put("MATKL",
                        createApplicationField("MATKL", "MATKL", 'C', false,
                                               false, 'I'));
        appliFields.put("MATNR",
                        createApplicationField("MATNR", "MATNR", 'C', false,
                                               false, 'I'));
        appliFields.put("PLTYP",
                        createApplicationField("PLTYP", "PLTYP", 'C', false,
                                               false, 'M'));
        appliFields.put("POSNR",
                        createApplicationField("POSNR", "POSNR", 'C', false,
                                               false, 'I'));
        appliFields.put("REGIO",
                        createApplicationField("REGIO", "REGIO", 'C', false,
                                               false, 'M'));
        appliFields.put("SPART",
                        createApplicationField("SPART", "SPART", 'C', false,
                                               false, 'M'));
        appliFields.put("TAXK1",
                        createApplicationField("TAXK1", "TAXK1", 'C', false,
                                               false, 'M'));
        appliFields.put("TAXM1",
                        createApplicationField("TAXM1", "TAXM1", 'C', false,
                                               false, 'I'));

        // Built outside the put call because createApplicationField always sets isMultiValued to
        // false; the flag has to be switched on before the object is stored. VARCOND is the only
        // prefilled multi-valued field.
        ApplicationFieldTO fieldTO = createApplicationField("VARCOND",
                                                            "VARCOND", 'C',
                                                            false, false, 'I');
        fieldTO.isMultiValued = true;
        appliFields.put("VARCOND", fieldTO);
        appliFields.put("VBELN", createApplicationField("VBELN", "VBELN", 'C',
                                                        false, false, 'I'));
        appliFields.put("VKORG", createApplicationField("VKORG", "VKORG", 'C',
                                                        false, false, 'M'));
        // This key and VKORG_AUFT below hold two separate objects with identical contents (name
        // VKORGAU, data element VKORG_AUFT), so the application list carries two equal entries;
        // WERKS and WERKS_D repeat the same pattern.
        appliFields.put("VKORGAU",
                        createApplicationField("VKORGAU", "VKORG_AUFT", 'C',
                                               false, false, 'M'));
        appliFields.put("VKORG_AUFT",
                        createApplicationField("VKORGAU", "VKORG_AUFT", 'C',
                                               false, false, 'M'));
        appliFields.put("VRKME", createApplicationField("VRKME", "VRKME", 'C',
                                                        false, false, 'I'));
        appliFields.put("VTWEG", createApplicationField("VTWEG", "VTWEG", 'C',
                                                        false, false, 'M'));
        appliFields.put("WAERK", createApplicationField("WAERK", "WAERK", 'C',
                                                        false, false, 'M'));
        appliFields.put("WERKS",
                        createApplicationField("WERKS", "WERKS_D", 'C', false,
                                               false, 'M'));
        appliFields.put("WERKS_D",
                        createApplicationField("WERKS", "WERKS_D", 'C', false,
                                               false, 'M'));

        // Advanced Application fields:
        appliFields.put("HEADER_DIVISION",
                        createApplicationField("HEADER_DIVISION",
                                               "HEADER_DIVISION", 'C', false,
                                               false, 'H'));
        // Together with HEADER_DIVISION above, this is one of the only two prefilled fields with
        // type 'H'.
        appliFields.put("HEADER_SPART",
                        createApplicationField("HEADER_SPART", "HEADER_SPART",
                                               'C', false, false, 'H'));
        appliFields.put("PMATN",
                        createApplicationField("PMATN", "PMATN", 'C', false,
                                               false, 'I'));
        appliFields.put("BONUS",
                        createApplicationField("BONUS", "BONUS", 'C', false,
                                               false, 'I'));
        appliFields.put("COCO_NUM",
                        createApplicationField("COCO_NUM", "COCO_NUM", 'C',
                                               false, false, 'I'));
        appliFields.put("DYNKEY1",
                        createApplicationField("DYNKEY1", "DYNKEY1", 'C',
                                               false, false, 'I'));
        appliFields.put("DYNKEY2",
                        createApplicationField("DYNKEY2", "DYNKEY2", 'C',
                                               false, false, 'I'));
        appliFields.put("DYNKEY3",
                        createApplicationField("DYNKEY3", "DYNKEY3", 'C',
                                               false, false, 'I'));
        appliFields.put("HIENR",
                        createApplicationField("HIENR", "HIENR", 'C', false,
                                               false, 'M'));
        appliFields.put("TAXM2",
                        createApplicationField("TAXM2", "TAXM2", 'C', false,
                                               false, 'I'));

        // Advanced BAPI fields
        appliFields.put("PRSFD",
                        createApplicationField("PRSFD", "PRSFD", 'A', false,
                                               false, 'I'));
        // Like PRSFD above, every BAPI field from here on, and the CRM field after them, is built
        // with occurrence 'A' and type 'I'.
        appliFields.put("ACCNT_NO",
                        createApplicationField("ACCNT_NO", "ACCNT_NO", 'A',
                                               false, false, 'I'));
        appliFields.put("BOR_OBJECT_TYPE",
                        createApplicationField("BOR_OBJECT_TYPE",
                                               "BOR_OBJECT_TYPE", 'A', false,
                                               false, 'I'));
        appliFields.put("COMPANY_CODE",
                        createApplicationField("COMPANY_CODE", "COMPANY_CODE",
                                               'A', false, false, 'I'));
        appliFields.put("FREE_QUANTITY",
                        createApplicationField("FREE_QUANTITY",
                                               "FREE_QUANTITY", 'A', false,
                                               false, 'I'));
        appliFields.put("INDICATOR_IC",
                        createApplicationField("INDICATOR_IC", "INDICATOR_IC",
                                               'A', false, false, 'I'));
        appliFields.put("KNRZE",
                        createApplicationField("KNRZE", "KNRZE", 'A', false,
                                               false, 'I'));
        appliFields.put("LAND1",
                        createApplicationField("LAND1", "LAND1", 'A', false,
                                               false, 'I'));
        appliFields.put("NRFACTOR",
                        createApplicationField("NRFACTOR", "NRFACTOR", 'A',
                                               false, false, 'I'));
        appliFields.put("PROD_CODE",
                        createApplicationField("PROD_CODE", "PROD_CODE", 'A',
                                               false, false, 'I'));
        appliFields.put("REVERSAL",
                        createApplicationField("REVERSAL", "REVERSAL", 'A',
                                               false, false, 'I'));
        appliFields.put("SKTOF",
                        createApplicationField("SKTOF", "SKTOF", 'A', false,
                                               false, 'I'));
        appliFields.put("STCEG",
                        createApplicationField("STCEG", "STCEG", 'A', false,
                                               false, 'I'));
        appliFields.put("TAXJURCODE",
                        createApplicationField("TAXJURCODE", "TAXJURCODE", 'A',
                                               false, false, 'I'));
        appliFields.put("TAXJURCODE_FROM",
                        createApplicationField("TAXJURCODE_FROM",
                                               "TAXJURCODE_FROM", 'A', false,
                                               false, 'I'));
        appliFields.put("TAX_DEPART_CTY",
                        createApplicationField("TAX_DEPART_CTY",
                                               "TAX_DEPART_CTY", 'A', false,
                                               false, 'I'));
        appliFields.put("TAX_X_EU_CTY_FRO",
                        createApplicationField("TAX_X_EU_CTY_FRO",
                                               "TAX_X_EU_CTY_FRO", 'A', false,
                                               false, 'I'));
        appliFields.put("TAX_X_EU_CTY_TO",
                        createApplicationField("TAX_X_EU_CTY_TO",
                                               "TAX_X_EU_CTY_TO", 'A', false,
                                               false, 'I'));
        appliFields.put("TTE_LOGSYS",
                        createApplicationField("TTE_LOGSYS", "TTE_LOGSYS", 'A',
                                               false, false, 'I'));
        appliFields.put("TTE_REQUIRED",
                        createApplicationField("TTE_REQUIRED", "TTE_REQUIRED",
                                               'A', false, false, 'I'));
        appliFields.put("XMWSN",
                        createApplicationField("XMWSN", "XMWSN", 'A', false,
                                               false, 'I'));
        appliFields.put("XSKFN",
                        createApplicationField("XSKFN", "XSKFN", 'A', false,
                                               false, 'I'));

        // Advanced CRM Field
        appliFields.put("PRICING_INDICATOR",
                        createApplicationField("PRICING_INDICATOR",
                                               "PRICING_INDICATOR", 'A', false,
                                               false, 'I'));

        // prefill usage fields not handled by local db.
        usageFields.put("GKWRT",
                        createUsageField("GKWRT", "PRCT_UPPER_LIMIT_COND_RATE",
                                         'E', false, false, true));
        // The last three arguments are scale, rate and supplementary flags; KBETR passes true,
        // true, false, and it and KBETR_PRT are the only usage fields flagged for rate use.
        usageFields.put("KBETR",
                        createUsageField("KBETR", "PRCT_COND_RATE", 'A', true,
                                         true, false));
        usageFields.put("KBETR_PRT",
                        createUsageField("KBETR_PRT", "PRCT_MNT_RATE", 'B',
                                         true, true, false));
        usageFields.put("KMEIN",
                        createUsageField("KMEIN", "PRCT_PROD_UOM", 'C', true,
                                         false, false));
        usageFields.put("KONMS",
                        createUsageField("KONMS", "PRCT_COND_SCALE_UOM", 'C',
                                         false, false, true));
        usageFields.put("KONWA",
                        createUsageField("KONWA", "PRCT_COND_CURR", 'C', true,
                                         false, false));
        usageFields.put("KONWS",
                        createUsageField("KONWS", "PRCT_COND_SCALE_CURR", 'C',
                                         false, false, true));
        usageFields.put("KPEIN",
                        createUsageField("KPEIN", "PRCT_COND_PRICING_UNIT", 'C',
                                         true, false, false));
        // KRECH is the only prefilled usage field with all three flags false; every other entry
        // sets at least one of scale, rate or supplementary.
        usageFields.put("KRECH",
                        createUsageField("KRECH", "PRCT_CALCULATION_TYPE", 'C',
                                         false, false, false));
        usageFields.put("KSTBM",
                        createUsageField("KSTBM", "PRCT_COND_SCALE_LEVEL", 'C',
                                         false, false, true));
        usageFields.put("KUMNE",
                        createUsageField("KUMNE", "PRCT_DENOMINATOR", 'C',
                                         false, false, true));
        usageFields.put("KUMZA",
                        createUsageField("KUMZA", "PRCT_NUMERATOR", 'C', false,
                                         false, true));
        usageFields.put("EXPNT",
                        createUsageField("EXPNT", "PRCT_CONV_COND_EXP", 'C',
                                         false, false, true));
        usageFields.put("KZNEP",
                        createUsageField("KZNEP", "PRCT_EXCL_INDICATOR", 'E',
                                         false, false, true));
        usageFields.put("MEINS",
                        createUsageField("MEINS", "PRCT_BASE_UOM", 'C', false,
                                         false, true));
        usageFields.put("MWSK1",
                        createUsageField("MWSK1", "PRCT_SALES_TAX_CODE", 'C',
                                         false, false, true));
        usageFields.put("MWSK2",
                        createUsageField("MWSK2", "PRCT_WITHHOLDING_TAX", 'C',
                                         false, false, true));
        usageFields.put("MXWRT",
                        createUsageField("MXWRT", "PRCT_LOWER_LIMIT_COND_RATE",
                                         'E', false, false, true));
        usageFields.put("PTERM",
                        createUsageField("PTERM", "PRCT_TERMS_OF_PAYMENT", 'E',
                                         false, false, true));
        usageFields.put("VALDT",
                        createUsageField("VALDT", "PRCT_VALUE_DATE", 'E', false,
                                         false, true));
        usageFields.put("VALTG",
                        createUsageField("VALTG", "PRCT_VALUE_DAYS", 'E', false,
                                         false, true));
    }

    /**
     * Retrieves application fields from local db, adds application specific and 
     * application independent application fields which are not available in 
     * local db. They are hardcoded within this impl.
     * 
     * @param application application field type
     * @return a list of application fields
     */
    @Override
    public List getApplicationFields(final String application) {
        // The order of these three columns fixes the indexes 0, 1 and 2 read in the loop below;
        // reordering the projection means changing those getters too.
        final String[] projection = {
                DbApplicationField.TABLE.getColumnName(DbApplicationField.FIELDNAME),
                DbApplicationField.TABLE.getColumnName(DbApplicationField.TYPE),
                DbApplicationField.TABLE.getColumnName(DbApplicationField.IS_ACCESS_TIMESTAMP)
        };
        // A single equality condition, so only rows whose application column equals the caller's
        // value are returned.
        final sys_query_pair[] queryPairs = {
                new sys_query_pair(DbApplicationField.TABLE.getColumnName(DbApplicationField.APPLICATION),
                                   application)
        };
        // Reads through the shared handle from db.getDb(), restricted to the filter and the three
        // projected columns.
        final res resultSet = db.getDb().db_read_table(DbApplicationField.TABLE.getTableName(),
                                                       queryPairs, projection);

        // A fresh list on each call, so callers may add to or remove from it without touching the
        // prefilled tables.
        final List fields = new ArrayList();

        // For an empty result neither the loop nor db_finish runs, and the returned list holds
        // only the prefilled application fields.
        if (!res.db_empty_results_p(resultSet)) {
            while (!resultSet.db_eof_p()) {
                // One new transfer object per row; dataElement, fieldOccurence and the scale and
                // rate flags are not set here, unlike the prefilled objects.
                ApplicationFieldTO field = new ApplicationFieldTO();
                // Database rows take the requested application, while prefilled entries always
                // carry "V" whatever argument was passed.
                field.application = application;
                field.name = resultSet.db_get_row_element_string(0);
                field.type = resultSet.db_get_row_element_char(1);
                field.isAccessTimestamp =
                        resultSet.db_get_row_element_boolChar(2);

                // Each database row goes through the inherited enrichField before it is stored;
                // prefilled entries are appended without it.
                this.enrichField(field);

                fields.add(field);
                // Advancing at the end of each pass is what lets db_eof_p eventually turn true;
                // without it the same row would be read forever.
                resultSet.db_next_row_p();
            }

            // Finishes the result set once every row has been read.
            resultSet.db_finish();
        }

        // Prefilled fields are appended after the database rows for any application argument. They
        // are the same instances on every call, so a caller changing one changes it for all later
        // calls on this instance, and their order follows Hashtable enumeration, not the order of
        // the put calls.
        List prefilledFields = hashtable2List(appliFields);
        fields.addAll(prefilledFields);

        // Example: three matching rows give a list of three enriched database fields followed by
        // all prefilled application fields.
        return fields;
    }

    /**
     * Retrieves usage fields from local db and adds usage fields which are not 
     * available in local db. They are hardcoded within this impl.
     *
     * @param usage usage field type
     * @return a list of usage fields
     */
    @Override
    public List getUsageFields(final String usage) {
        // This local list shadows the field of the same name, which is why the table below has to
        // be reached through this.
        List usageFields = super.getUsageFields(usage);
        List prefilledFields = hashtable2List(this.usageFields);
        // The prefilled usage fields are appended to the list the superclass returned, so that
        // list must accept addAll; entries are shared references, as in getApplicationFields.
        usageFields.addAll(prefilledFields);
        return usageFields;
    }

    /**
     * Creates new application field.
     *
     * @param  name NEX Field name
     * @param  dataElement IMG Field name
     * @param  fieldOccurence Frequency, field name appears
     * @param  usedInScale Flag indicating scale usage
     * @param  usedInRate Flag indicating rate usage
     * @param  type Field type
     * @return Application field object
     */
    private ApplicationFieldTO createApplicationField(String name,
                                                      String dataElement,
                                                      char fieldOccurence,
                                                      boolean usedInScale,
                                                      boolean usedInRate,
                                                      char type) {
        // Shared factory for every prefilled application field; only VARCOND is changed after
        // creation.
        ApplicationFieldTO field = new ApplicationFieldTO();
        field.name = name;
        field.dataElement = dataElement;
        field.fieldOccurence = fieldOccurence;
        field.usedInScale = usedInScale;
        field.usedInRate = usedInRate;
        // Fixed to "V" for all prefilled fields, so they do not reflect the application passed to
        // getApplicationFields.
        field.application = "V";
        field.isAccessTimestamp = false;
        // Always false here; VARCOND sets it to true after creation.
        field.isMultiValued = false;
        field.type = type;

        return field;
    }

    /**
     * Creates new usage field.
     *
     * @param  name NEX Field name
     * @param  dataElement IMG Field name
     * @param  fieldOccurence Frequency, field name appears
     * @param  usedInScale Flag indicating scale usage
     * @param  usedInRate Flag indicating rate usage
     * @param  supplementaryField Flag indicating supplementary field
     * @return Usage field object
     */
    private UsageFieldTO createUsageField(String name,
                                          String dataElement,
                                          char fieldOccurence,
                                          boolean usedInScale,
                                          boolean usedInRate,
                                          boolean supplementaryField) {
        // Shared factory for every prefilled usage field; the usage is fixed and the three flags
        // come from the caller.
        UsageFieldTO field = new UsageFieldTO();
        field.name = name;
        field.dataElement = dataElement;
        field.fieldOccurence = fieldOccurence;
        field.usedInScale = usedInScale;
        field.usedInRate = usedInRate;
        // Every prefilled usage field reports usage "A", whatever usage argument getUsageFields
        // receives.
        field.usage = "A";
        field.supplementaryField = supplementaryField;

        return field;
    }

    /**
     * Copies only the values of the table into a new ArrayList, dropping the keys; an empty table
     * yields an empty list.
     */
    private List hashtable2List(Hashtable h) {
        // The enumeration order is defined by Hashtable, not by insertion, so the order of
        // prefilled entries may differ from the constructor.
        Enumeration e = h.elements();
        ArrayList l = new ArrayList();

        // Each value is added as the same reference held in the table, not a copy.
        while (e.hasMoreElements()) {
            Object o = e.nextElement();
            l.add(o);
        }

        // The returned list is new each time, while its elements stay shared with the table.
        return l;
    }
}
