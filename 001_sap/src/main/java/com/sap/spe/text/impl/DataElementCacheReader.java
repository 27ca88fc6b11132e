package com.sap.spe.text.impl;

import com.sap.spe.base.cache.BuilderAdapter;
import com.sap.spe.base.database.Table;
import com.sap.spe.text.bo.DataElement;
import com.sap.sxe.db.db;
import com.sap.sxe.db.res;
import com.sap.sxe.db.sys_query_pair;

/**
 * This class retrieves a data element with its texts in a language from the persistence tier and
 * puts it in a {@link DataElement} object.
 */
public class DataElementCacheReader extends BuilderAdapter {

	/**
	 * Creates the data element of the name (parameters[1], '#' standing for '/') and the
	 * language (parameters[2]), or null if there is none.
	 */
	public Object create(String[] parameters) {
		String name = parameters[1].replace('#', '/');
		String language = parameters[2];
		String[] select = { DataElementT.TABLE.getColumnName(DataElementT.domainName),
				DataElementT.TABLE.getColumnName(DataElementT.shortText),
				DataElementT.TABLE.getColumnName(DataElementT.mediumText),
				DataElementT.TABLE.getColumnName(DataElementT.longText),
				DataElementT.TABLE.getColumnName(DataElementT.heading) };
		sys_query_pair[] where = { new sys_query_pair(DataElementT.TABLE.getColumnName(DataElementT.dataElementName), name),
				new sys_query_pair(DataElementT.TABLE.getColumnName(DataElementT.languageKey), language) };
		res results = db.getDb().db_read_table(DataElementT.TABLE.getTableName(), where, select);
		DataElement dataElement = null;
		if (!res.db_empty_results_p(results)) {
			if (!results.db_eof_p()) {
				dataElement = new DataElement(name, results.db_get_row_element_string_no_nulls(0),
						new String[] { results.db_get_row_element_string_no_nulls(1),
								results.db_get_row_element_string_no_nulls(2),
								results.db_get_row_element_string_no_nulls(3),
								results.db_get_row_element_string_no_nulls(4) });
			}
			results.db_finish();
		}
		return dataElement;
	}

	/**
	 * Persistence information of the data element texts: table and column names.
	 */
	static final class DataElementT {
		static final String TABLE_NAME = "dataElement";
		static final String dataElementName = "dataElementName";
		static final String languageKey = "languageKey";
		static final String domainName = "domainName";
		static final String shortText = "shortText";
		static final String mediumText = "mediumText";
		static final String longText = "longText";
		static final String heading = "heading";
		static final Table TABLE = TextDatabases.DATABASE.getTable(TABLE_NAME);
	}
}
