/*
 * Reads usage customizing through one private helper that maps logical column ids to physical
 * names via the Table of one of four nested holder classes, runs a single filtered table read and
 * returns each row as a String array in the order of the requested columns. Each public method
 * then reshapes those rows into a de-duplicated name array, a map of lists keyed by scale base
 * type, a plain list or a description map. Each holder class looks up its Table once, when that
 * class is initialised.
 */
package com.sap.spe.condmgnt.customizing.dao.legacy;

import com.sap.spe.base.database.Table;
import com.sap.spe.condmgnt.customizing.dao.UsageDAO;
import com.sap.spe.condmgnt.masterdata.dao.advanced.ConditionDatabases;
import com.sap.sxe.db.db;
import com.sap.sxe.db.res;
import com.sap.sxe.db.sys_query_pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Reads the usages, the fields of their scales and their descriptions.
 */
public class UsageDAOImpl implements UsageDAO {

	/**
	 * No filter is passed, so every row of the usage table is read; the LinkedHashSet drops
	 * repeated names but keeps first-seen order, so rows A, B, A give {A, B}.
	 */
	public String[] getUsageNames() {
		List rows = read(DbUsage.TABLE, new String[0], new Object[0], new String[] { DbUsage.USAGE });
		Set names = new LinkedHashSet();
		for (int i = 0; i < rows.size(); i++) {
			names.add(((String[]) rows.get(i))[0]);
		}
		return (String[]) names.toArray(new String[names.size()]);
	}

	/**
	 * Groups field names by scale base type: rows (X, f1), (Y, f2), (X, f3) give X -> [f1, f3] and
	 * Y -> [f2]; a usage without rows gives an empty map, not null.
	 */
	public Map getScaleLevelFields(String usage) {
		List rows = read(DbScaleLevelField.TABLE, new String[] { DbScaleLevelField.USAGE }, new Object[] { usage },
				new String[] { DbScaleLevelField.SCALE_BASE_TYPE, DbScaleLevelField.FIELD_NAME });
		Map fields = new HashMap();
		for (int i = 0; i < rows.size(); i++) {
			String[] row = (String[]) rows.get(i);
			// The list for a base type is created and stored on its first row, so later rows of
			// that type append to the same list.
			List list = (List) fields.get(row[0]);
			if (list == null) {
				list = new ArrayList();
				fields.put(row[0], list);
			}
			list.add(row[1]);
		}
		return fields;
	}

	/**
	 * @return null when the usage has no scale definition fields
	 */
	public List getScaleDefFields(String usage) {
		List rows = read(DbScaleDefField.TABLE, new String[] { DbScaleDefField.USAGE }, new Object[] { usage },
				new String[] { DbScaleDefField.FIELD_NAME });
		if (rows.isEmpty()) {
			return null;
		}
		// Sized to the row count, since each row adds exactly one field name.
		List fields = new ArrayList(rows.size());
		for (int i = 0; i < rows.size(); i++) {
			fields.add(((String[]) rows.get(i))[0]);
		}
		return fields;
	}

	/**
	 * Maps each usage to its description in the given language; if a usage occurs in two rows, the
	 * later description replaces the earlier one.
	 */
	public Map getDescriptions(String language) {
		List rows = read(DbUsageDescription.TABLE, new String[] { DbUsageDescription.LANGUAGE_KEY },
				new Object[] { language }, new String[] { DbUsageDescription.USAGE, DbUsageDescription.DESCRIPTION });
		Map descriptions = new HashMap(rows.size());
		for (int i = 0; i < rows.size(); i++) {
			String[] row = (String[]) rows.get(i);
			descriptions.put(row[0], row[1]);
		}
		return descriptions;
	}

	/**
	 * @return String arrays of the columns read, one per row
	 */
	private static List read(Table table, String[] whereIds, Object[] whereValues, String[] columnIds) {
		// whereIds[i] is paired with whereValues[i], so whereValues must be at least as long as
		// whereIds; getUsageNames passes two empty arrays and gets an empty condition array.
		sys_query_pair[] where = new sys_query_pair[whereIds.length];
		for (int i = 0; i < whereIds.length; i++) {
			where[i] = new sys_query_pair(table.getColumnName(whereIds[i]), whereValues[i]);
		}
		// The order of columnIds is kept, so row[i] later holds the value of columnIds[i].
		String[] columns = new String[columnIds.length];
		for (int i = 0; i < columnIds.length; i++) {
			columns[i] = table.getColumnName(columnIds[i]);
		}
		res result = db.getDb().db_read_table(table.getTableName(), where, columns);
		List rows = new ArrayList();
		// Rows are walked and the result finished only when the read returned something; otherwise
		// the empty list is returned.
		if (!res.db_empty_results_p(result)) {
			while (!result.db_eof_p()) {
				String[] row = new String[columns.length];
				for (int i = 0; i < columns.length; i++) {
					// Values are fetched by position, matching the order of the columns array.
					row[i] = result.db_get_row_element_string_no_nulls(i);
				}
				rows.add(row);
				// Advances before the next end check; without it the loop would never reach the
				// end.
				result.db_next_row_p();
			}
			result.db_finish();
		}
		return rows;
	}

	/**
	 * Holds the table name and column id of the usage table; the Table is looked up in
	 * ConditionDatabases.DATABASE.
	 */
	static final class DbUsage {
		static final String TABLE_NAME = "usage";
		static final String USAGE = "usage";
		static final Table TABLE = ConditionDatabases.DATABASE.getTable(TABLE_NAME);
	}

	static final class DbScaleLevelField {
		static final String TABLE_NAME = "usageScaleLevelField";
		static final String USAGE = "usage";
		static final String SCALE_BASE_TYPE = "scaleBaseType";
		static final String FIELD_NAME = "fieldName";
		static final Table TABLE = ConditionDatabases.DATABASE.getTable(TABLE_NAME);
	}

	static final class DbScaleDefField {
		static final String TABLE_NAME = "usageScaleDefinitionField";
		static final String USAGE = "usage";
		static final String FIELD_NAME = "fieldName";
		static final Table TABLE = ConditionDatabases.DATABASE.getTable(TABLE_NAME);
	}

	static final class DbUsageDescription {
		static final String TABLE_NAME = "usageDescription";
		static final String USAGE = "usage";
		static final String LANGUAGE_KEY = "languageKey";
		static final String DESCRIPTION = "description";
		static final Table TABLE = ConditionDatabases.DATABASE.getTable(TABLE_NAME);
	}
}
