package com.sap.spe.text.impl;

import com.sap.spe.base.cache.BuilderAdapter;
import com.sap.spe.base.database.Table;
import com.sap.spe.text.bo.TableField;
import com.sap.sxe.db.db;
import com.sap.sxe.db.res;
import com.sap.sxe.db.sys_query_pair;

/**
 * This class retrieves the data element and domain of a field of a table from the persistence
 * tier and puts them in a {@link TableField} object.
 */
public class TableFieldCacheReader extends BuilderAdapter {

	/**
	 * Creates the field of the table (parameters[1]) and name (parameters[2]), '#' standing for
	 * '/', or null if there is none.
	 */
	public Object create(String[] parameters) {
		String tableName = parameters[1].replace('#', '/');
		String fieldName = parameters[2].replace('#', '/');
		String[] select = { TableFieldT.TABLE.getColumnName(TableFieldT.dataElementName),
				TableFieldT.TABLE.getColumnName(TableFieldT.domainName) };
		sys_query_pair[] where = { new sys_query_pair(TableFieldT.TABLE.getColumnName(TableFieldT.tableName), tableName),
				new sys_query_pair(TableFieldT.TABLE.getColumnName(TableFieldT.fieldName), fieldName) };
		res results = db.getDb().db_read_table(TableFieldT.TABLE.getTableName(), where, select);
		TableField field = null;
		if (!res.db_empty_results_p(results)) {
			if (!results.db_eof_p()) {
				field = new TableField(tableName, fieldName, results.db_get_row_element_string_no_nulls(0),
						results.db_get_row_element_string_no_nulls(1));
			}
			results.db_finish();
		}
		return field;
	}

	/**
	 * Persistence information of the table fields: table and column names.
	 */
	static final class TableFieldT {
		static final String TABLE_NAME = "tableField";
		static final String tableName = "tableName";
		static final String fieldName = "fieldName";
		static final String dataElementName = "dataElementName";
		static final String domainName = "domainName";
		static final Table TABLE = TextDatabases.DATABASE.getTable(TABLE_NAME);
	}
}
