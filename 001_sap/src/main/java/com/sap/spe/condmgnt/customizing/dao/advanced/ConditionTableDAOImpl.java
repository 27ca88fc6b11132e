/*
 * Builds a ConditionTableTO for one condition table from two reads: the table's header row, with
 * its full name and validity flag, and its field rows sorted by position. The field rows are split
 * into a key field list and a data field list. The descriptions by table name, and the lookup of
 * the table that holds a given VARNUMH, are separate single reads. No state is kept between calls;
 * each method queries the condition database afresh through CustomizingTableReader.
 */
package com.sap.spe.condmgnt.customizing.dao.advanced;

import com.sap.spe.base.database.Table;
import com.sap.spe.condmgnt.customizing.dao.ConditionTableDAO;
import com.sap.spe.condmgnt.customizing.to.ConditionTableTO;
import com.sap.spe.condmgnt.masterdata.dao.advanced.ConditionDatabases;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Reads the condition tables, their fields in the order of their position, and their
 * descriptions.
 */
public class ConditionTableDAOImpl implements ConditionTableDAO {

	public ConditionTableTO getConditionTable(String application, String usage, String conditionTableNamePart) {
		List rows = CustomizingTableReader.read(DbConditionTable.TABLE,
				new String[] { DbConditionTable.APPLICATION, DbConditionTable.USAGE, DbConditionTable.CONDITION_TABLE },
				new Object[] { application, usage, conditionTableNamePart },
				new String[] { DbConditionTable.FULL_NAME, DbConditionTable.VALIDITY_PERIOD }, null);
		// No header row means there is no such table, and in that case the field table is never
		// read.
		if (rows.isEmpty()) {
			return null;
		}
		// If several header rows match, only the first one returned is used.
		String[] row = (String[]) rows.get(0);
		ConditionTableTO to = new ConditionTableTO();
		to.application = application;
		to.usage = usage;
		to.conditionTableNamePart = conditionTableNamePart;
		to.conditionTableFullName = row[0];
		// The validity flag counts as set for "X", "1" or "true" in any case, after trimming.
		// Anything else, including an empty column, gives false.
		to.validityPeriod = CustomizingTableReader.toBoolean(row[1]);
		// Both lists are created before the field read, so a table without field rows still
		// returns empty lists rather than null.
		to.variableKeyFields = new ArrayList();
		to.variableDataFields = new ArrayList();
		// Sorting by position keeps each list in position order. For example, rows (A, key, 1),
		// (B, data, 2), (C, key, 3) give key fields [A, C] and data fields [B].
		List fields = CustomizingTableReader.read(DbConditionTableField.TABLE,
				new String[] { DbConditionTableField.APPLICATION, DbConditionTableField.USAGE,
						DbConditionTableField.CONDITION_TABLE },
				new Object[] { application, usage, conditionTableNamePart },
				new String[] { DbConditionTableField.FIELD_NAME, DbConditionTableField.IS_KEY_FIELD },
				new String[] { DbConditionTableField.POSITION });
		for (Iterator iter = fields.iterator(); iter.hasNext();) {
			String[] field = (String[]) iter.next();
			// Each field goes to exactly one list, decided by the same flag rule as the validity
			// period. A blank key flag therefore makes it a data field.
			if (CustomizingTableReader.toBoolean(field[1])) {
				to.variableKeyFields.add(field[0]);
			} else {
				to.variableDataFields.add(field[0]);
			}
		}
		return to;
	}

	public Map getDescriptions(String application, String usage, String language) {
		List rows = CustomizingTableReader.read(DbConditionTableDescription.TABLE,
				new String[] { DbConditionTableDescription.APPLICATION, DbConditionTableDescription.USAGE,
						DbConditionTableDescription.LANGUAGE_KEY },
				new Object[] { application, usage, language },
				new String[] { DbConditionTableDescription.CONDITION_TABLE, DbConditionTableDescription.DESCRIPTION },
				null);
		// If a table name repeats among the description rows, the description read last replaces
		// the earlier one.
		Map descriptions = new HashMap(rows.size());
		for (Iterator iter = rows.iterator(); iter.hasNext();) {
			String[] row = (String[]) iter.next();
			descriptions.put(row[0], row[1]);
		}
		return descriptions;
	}

	/**
	 * The VARNUMH of a record is kept with the table the record is stored in.
	 */
	public String getConditionTableName(String application, String varnumh) {
		// Only the first matching index row counts, and null is returned when none matches. An
		// empty condition table column comes back as an empty string rather than null.
		List rows = CustomizingTableReader.read(DbConditionRecordIndex.TABLE,
				new String[] { DbConditionRecordIndex.APPLICATION, DbConditionRecordIndex.VARNUMH },
				new Object[] { application, varnumh }, new String[] { DbConditionRecordIndex.CONDITION_TABLE }, null);
		return rows.isEmpty() ? null : ((String[]) rows.get(0))[0];
	}

	/**
	 * The column ids are compile-time constants; only the first read of TABLE initializes this
	 * class and calls getTable.
	 */
	static final class DbConditionTable {
		static final String TABLE_NAME = "conditionTable";
		static final String APPLICATION = "application";
		static final String USAGE = "usage";
		static final String CONDITION_TABLE = "conditionTable";
		static final String FULL_NAME = "conditionTableFullName";
		static final String VALIDITY_PERIOD = "validityPeriod";
		static final Table TABLE = ConditionDatabases.DATABASE.getTable(TABLE_NAME);
	}

	static final class DbConditionTableField {
		static final String TABLE_NAME = "conditionTableField";
		static final String APPLICATION = "application";
		static final String USAGE = "usage";
		static final String CONDITION_TABLE = "conditionTable";
		static final String FIELD_NAME = "fieldName";
		static final String IS_KEY_FIELD = "isKeyField";
		static final String POSITION = "position";
		static final Table TABLE = ConditionDatabases.DATABASE.getTable(TABLE_NAME);
	}

	static final class DbConditionTableDescription {
		static final String TABLE_NAME = "conditionTableDescription";
		static final String APPLICATION = "application";
		static final String USAGE = "usage";
		static final String LANGUAGE_KEY = "languageKey";
		static final String CONDITION_TABLE = "conditionTable";
		static final String DESCRIPTION = "description";
		static final Table TABLE = ConditionDatabases.DATABASE.getTable(TABLE_NAME);
	}

	static final class DbConditionRecordIndex {
		static final String TABLE_NAME = "conditionRecordIndex";
		static final String APPLICATION = "application";
		static final String VARNUMH = "varnumh";
		static final String CONDITION_TABLE = "conditionTable";
		static final Table TABLE = ConditionDatabases.DATABASE.getTable(TABLE_NAME);
	}
}
