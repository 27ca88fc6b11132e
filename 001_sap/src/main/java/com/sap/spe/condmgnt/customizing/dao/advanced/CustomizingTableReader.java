package com.sap.spe.condmgnt.customizing.dao.advanced;

import com.sap.spe.base.database.Table;
import com.sap.sxe.db.db;
import com.sap.sxe.db.res;
import com.sap.sxe.db.sys_query_pair;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads rows of a customizing table as text, for the DAOs of this package.
 */
final class CustomizingTableReader {

	private CustomizingTableReader() {
	}

	/**
	 * @param table the table
	 * @param whereIds the ids of the columns to filter by
	 * @param whereValues the values of these columns
	 * @param columnIds the ids of the columns to read
	 * @param sortIds the ids of the columns to sort by, or null
	 * @return String arrays of the columns read, one per row; null values read as empty strings
	 */
	static List read(Table table, String[] whereIds, Object[] whereValues, String[] columnIds, String[] sortIds) {
		sys_query_pair[] where = new sys_query_pair[whereIds.length];
		for (int i = 0; i < whereIds.length; i++) {
			where[i] = new sys_query_pair(table.getColumnName(whereIds[i]), whereValues[i]);
		}
		String[] columns = columnNames(table, columnIds);
		res result = sortIds == null ? db.getDb().db_read_table(table.getTableName(), where, columns)
				: db.getDb().db_read_table(table.getTableName(), where, columns, columnNames(table, sortIds));
		List rows = new ArrayList();
		if (!res.db_empty_results_p(result)) {
			while (!result.db_eof_p()) {
				String[] row = new String[columns.length];
				for (int i = 0; i < columns.length; i++) {
					row[i] = result.db_get_row_element_string_no_nulls(i);
				}
				rows.add(row);
				result.db_next_row_p();
			}
			result.db_finish();
		}
		return rows;
	}

	private static String[] columnNames(Table table, String[] ids) {
		String[] names = new String[ids.length];
		for (int i = 0; i < ids.length; i++) {
			names[i] = table.getColumnName(ids[i]);
		}
		return names;
	}

	/**
	 * @return the number, 0 for an empty text
	 */
	static int toInt(String text) {
		String trimmed = text.trim();
		return trimmed.length() == 0 ? 0 : (int) Double.parseDouble(trimmed);
	}

	/**
	 * @return the text, null for an empty one
	 */
	static String toNull(String text) {
		return text.trim().length() == 0 ? null : text;
	}

	/**
	 * @return whether the flag is set: "X" or "1"
	 */
	static boolean toBoolean(String text) {
		String trimmed = text.trim();
		return trimmed.equals("X") || trimmed.equals("1") || trimmed.equalsIgnoreCase("true");
	}
}
