/*
 * Reads field definitions for condition customizing from four tables. Usage and application fields
 * are fetched by their key, and each row is passed to enrichField, which fills catalogue
 * attributes from the field table and external names from the relation table, so every returned
 * field costs two extra queries. Condition technique fields come straight from the field table,
 * filtered by attribute type, and are not enriched. Each public method returns a fresh list that
 * is empty, not null, when nothing matches.
 */
package com.sap.spe.condmgnt.customizing.dao.advanced;

import com.sap.spe.base.database.Table;
import com.sap.spe.condmgnt.customizing.dao.FieldCatalogueDAO;
import com.sap.spe.condmgnt.customizing.to.ApplicationFieldTO;
import com.sap.spe.condmgnt.customizing.to.ConditionTechniqueFieldTO;
import com.sap.spe.condmgnt.customizing.to.FieldTO;
import com.sap.spe.condmgnt.customizing.to.UsageFieldTO;
import com.sap.spe.condmgnt.masterdata.dao.advanced.ConditionDatabases;
import com.sap.sxe.db.db;
import com.sap.sxe.db.res;
import com.sap.sxe.db.sys_query_pair;

import java.util.ArrayList;
import java.util.List;

public class FieldCatalogueDAOImpl implements FieldCatalogueDAO {

	/** table and column names for usage fields */
	static class DbUsageField {
		static String	TABLE_NAME = "usageField";
		static String	FIELDNAME = "field";
		static String	USAGE = "usage";
		static String	SUPPLEMENTARY_FIELD = "suppField";

		final static Table	TABLE = ConditionDatabases.DATABASE.getTable(DbUsageField.TABLE_NAME);
	}

	/** relations between technical field name and field names used externally */
	static class DbFieldRelation {
		static String	TABLE_NAME = "tableFieldRelation";
		static String	FIELDNAME_EXT = "fieldNameExternal";
		static String	FIELDNAME_INT = "fieldNameInternal";

		final static Table	TABLE = ConditionDatabases.DATABASE.getTable(DbFieldRelation.TABLE_NAME);
	}

	/** table and column names for application fields */
	public static class DbApplicationField {
		public static String	TABLE_NAME = "applicationField";
		public static String	APPLICATION = "application";
		public static String	FIELDNAME = "field";
		public static String	TYPE = "type";
		public static String	IS_ACCESS_TIMESTAMP = "isAccessTimestamp";
		public static String	IS_MULTI_VALUED = "isMultiValued";

		public final static Table	TABLE = ConditionDatabases.DATABASE.getTable(DbApplicationField.TABLE_NAME);
	}

	/** table and column names for catalogue fields */
	static class DbField {
		static String	TABLE_NAME = "tableField";

		static String	FIELDNAME = "field";
		static String	DATAELEMENT = "dataElement";
		static String	ATTRTYPE = "attrType";
		static String	FIELD_OCCURENCE = "fieldOccurence";
		static String	IS_USED_IN_SCALE = "isUsedInScale";
		static String	IS_USED_IN_RATE_TABLE = "isUsedInVal";

		final static Table	TABLE = ConditionDatabases.DATABASE.getTable(DbField.TABLE_NAME);
	}

	/**
	 * Value matched against the attrType column in getConditionTechniqueFields to select which
	 * catalogue fields are returned there.
	 */
	private static String	CONDITION_TECHNIQUE_TYPE = "C";

	/** Creates a new instance of FieldCatalogueDAOImpl */
	public FieldCatalogueDAOImpl() {
	}

    /**
     * Returns the fields assigned to one usage; the usage argument is copied into each TO instead
     * of being read back from the row, and the supplementary flag is read through the boolChar
     * getter.
     */
    public List getUsageFields(String usage) {
        String columns[] = new String[]{
            DbUsageField.TABLE.getColumnName(DbUsageField.FIELDNAME),
            DbUsageField.TABLE.getColumnName(DbUsageField.SUPPLEMENTARY_FIELD)};

        sys_query_pair queryPairs[] = new sys_query_pair[]{
            new sys_query_pair(DbUsageField.TABLE.getColumnName(DbUsageField.USAGE), usage)};

        res resultSet = db.getDb().db_read_table(DbUsageField.TABLE.getTableName(), queryPairs, columns);
        List fields = new ArrayList();

        if (!res.db_empty_results_p(resultSet)) {
            while (!resultSet.db_eof_p()) {
                UsageFieldTO field = new UsageFieldTO();
                field.usage = usage;
                field.name = resultSet.db_get_row_element_string(0);
                field.supplementaryField = resultSet.db_get_row_element_boolChar(1);
                // Called inside the loop, so enrichField's own queries run while this cursor is
                // still open; each row triggers one read of the field table and one of the
                // relation table.
                enrichField(field);
                fields.add(field);
                resultSet.db_next_row_p();
            }
            resultSet.db_finish();
        }
        return fields;
    }

    /**
     * Follows the same pattern as getUsageFields, for one application: column indexes 0 to 3
     * follow the columns array, the type is read as a single character and both flags go through
     * the boolChar getter.
     */
    public List getApplicationFields(String application) {
        String columns[] = new String[]{
            DbApplicationField.TABLE.getColumnName(DbApplicationField.FIELDNAME),
            DbApplicationField.TABLE.getColumnName(DbApplicationField.TYPE),
            DbApplicationField.TABLE.getColumnName(DbApplicationField.IS_ACCESS_TIMESTAMP),
            DbApplicationField.TABLE.getColumnName(DbApplicationField.IS_MULTI_VALUED)};

        sys_query_pair queryPairs[] = new sys_query_pair[]{
            new sys_query_pair(DbApplicationField.TABLE.getColumnName(DbApplicationField.APPLICATION), application)};

        res resultSet = db.getDb().db_read_table(DbApplicationField.TABLE.getTableName(), queryPairs, columns);
        List fields = new ArrayList();

        if (!res.db_empty_results_p(resultSet)) {
            while (!resultSet.db_eof_p()) {
                ApplicationFieldTO field = new ApplicationFieldTO();
                field.application = application;
                field.name = resultSet.db_get_row_element_string(0);
                field.type = resultSet.db_get_row_element_char(1);
                field.isAccessTimestamp = resultSet.db_get_row_element_boolChar(2);
                field.isMultiValued = resultSet.db_get_row_element_boolChar(3);
                enrichField(field);
                fields.add(field);
                resultSet.db_next_row_p();
            }
            resultSet.db_finish();
        }
        return fields;
    }

    /**
     * Fills catalogue attributes for a field whose name is already set, matching on the field
     * column of the field table. It takes only the first matching row; when no row matches,
     * dataElement, occurrence and the two flags keep whatever the TO already held.
     */
    protected void enrichField(FieldTO fieldTO) {
        String[] columns = new String[]{
            DbField.TABLE.getColumnName(DbField.DATAELEMENT),
            DbField.TABLE.getColumnName(DbField.FIELD_OCCURENCE),
            DbField.TABLE.getColumnName(DbField.IS_USED_IN_SCALE),
            DbField.TABLE.getColumnName(DbField.IS_USED_IN_RATE_TABLE)};

        sys_query_pair[] queryPairs = new sys_query_pair[]{
            new sys_query_pair(DbField.TABLE.getColumnName(DbField.FIELDNAME), fieldTO.name)};

        res resultSet = db.getDb().db_read_table(DbField.TABLE.getTableName(), queryPairs, columns);
        if (!res.db_empty_results_p(resultSet)) {
            // An if rather than a loop: any further rows with the same field name are ignored, and
            // the cursor is finished without being walked.
            if (!resultSet.db_eof_p()) {
                fieldTO.dataElement = resultSet.db_get_row_element_string_nulls(0);
                fieldTO.fieldOccurence = resultSet.db_get_row_element_char(1);
                fieldTO.usedInScale = resultSet.db_get_row_element_boolChar(2);
                fieldTO.usedInRate = resultSet.db_get_row_element_boolChar(3);
            }
            resultSet.db_finish();
        }
        // Runs whether or not a catalogue row was found, so fieldRelation is always replaced, with
        // an empty list when the name has no external aliases.
        fieldTO.fieldRelation = getFieldRelation(fieldTO.name);
    }

	/**
	 * Lists every catalogue field whose attribute type equals CONDITION_TECHNIQUE_TYPE; unlike the
	 * other two lists, these fields are not passed to enrichField, so their fieldRelation is not
	 * set here.
	 */
	public List getConditionTechniqueFields() {
		String columns[] = new String[] {
				   DbField.TABLE.getColumnName(DbField.FIELDNAME),
				   DbField.TABLE.getColumnName(DbField.DATAELEMENT),
				   DbField.TABLE.getColumnName(DbField.FIELD_OCCURENCE),
				   DbField.TABLE.getColumnName(DbField.IS_USED_IN_SCALE),
				   DbField.TABLE.getColumnName(DbField.IS_USED_IN_RATE_TABLE)
		};

		sys_query_pair queryPairs[] = new sys_query_pair[] {
				new sys_query_pair(DbField.TABLE.getColumnName(DbField.ATTRTYPE), FieldCatalogueDAOImpl.CONDITION_TECHNIQUE_TYPE)
		};

		res resultSet = db.getDb().db_read_table(DbField.TABLE.getTableName(), queryPairs, columns);
		List fields = new ArrayList();

		if (!res.db_empty_results_p(resultSet)) {
			while (!resultSet.db_eof_p()) {
				ConditionTechniqueFieldTO field = new ConditionTechniqueFieldTO();
				field.name = resultSet.db_get_row_element_string(0);
			    field.dataElement = resultSet.db_get_row_element_string_nulls(1);
			    field.fieldOccurence = resultSet.db_get_row_element_char(2);
			    field.usedInScale = resultSet.db_get_row_element_boolChar(3);
			    field.usedInRate = resultSet.db_get_row_element_boolChar(4);
				fields.add(field);
				// Advancing the cursor is what ends the loop; without this call the same row would
				// be added again and again.
				resultSet.db_next_row_p();
			}
			resultSet.db_finish();
		}
		return fields;
	}

	/**
	 * Maps an internal field name to all external names recorded for it in the relation table, one
	 * list entry per matching row, in the order the result set yields them.
	 */
	private List getFieldRelation(String internalFieldName) {
		String columns[] = new String[] {DbFieldRelation.TABLE.getColumnName(DbFieldRelation.FIELDNAME_EXT)};
		sys_query_pair queryPairs[] = new sys_query_pair[] {new sys_query_pair(DbFieldRelation.TABLE.getColumnName(DbFieldRelation.FIELDNAME_INT), internalFieldName)};
		res resultSet = db.getDb().db_read_table(DbFieldRelation.TABLE.getTableName(), queryPairs, columns);
		List fields = new ArrayList();

		if (!res.db_empty_results_p(resultSet)) {
			while (!resultSet.db_eof_p()) {
				fields.add(resultSet.db_get_row_element_string_nulls(0));
				resultSet.db_next_row_p();
			}
			resultSet.db_finish();
		}
		return fields;
	}
}
