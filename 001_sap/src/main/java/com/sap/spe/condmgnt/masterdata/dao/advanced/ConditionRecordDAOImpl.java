/*
 * Reads condition records, supplementary usage fields and record ids from condition tables. Each
 * public method builds a list of sys_query_pair conditions and passes it to the private read,
 * which turns each row into a ConditionRecordTO, or to readIds. A lookup by key values runs one
 * query per value array: performPreStep stops at the first hit, while the key-value getConditions
 * gathers every hit into a map of lists keyed by table and key values. readIds returns one-element
 * String arrays, the shape the id-based getConditions reads back with index 0, so id selection
 * feeds record loading directly.
 */
package com.sap.spe.condmgnt.masterdata.dao.advanced;

import com.sap.spe.base.cache.Key;
import com.sap.spe.base.database.Table;
import com.sap.spe.condmgnt.masterdata.dao.ConditionRecordDAO;
import com.sap.spe.condmgnt.masterdata.to.ConditionRecordTO;
import com.sap.sxe.db.db;
import com.sap.sxe.db.res;
import com.sap.sxe.db.sys_query_pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Reads the condition records from their condition tables. Besides its key, data and usage fields,
 * named as the fields themselves, a condition table has the columns of the record: its id
 * (VARNUMH), its condition type (KSCHL), its validity (TIMESTAMP_FROM and TIMESTAMP_TO,
 * yyyyMMddHHmmss), its release status, object id, group id, supplementary condition id and type,
 * the flag of additional data, the number of dimensions of its scale, and the reference it was
 * created for.
 */
public class ConditionRecordDAOImpl implements ConditionRecordDAO {

	static final String VARNUMH = "VARNUMH";
	static final String KSCHL = "KSCHL";
	static final String TIMESTAMP_FROM = "TIMESTAMP_FROM";
	static final String TIMESTAMP_TO = "TIMESTAMP_TO";
	static final String RELEASE_STATUS = "RELEASE_STATUS";
	static final String OBJECT_ID = "OBJECT_ID";
	static final String GROUP_ID = "GROUP_ID";
	static final String SUPPL_COND_ID = "SUPPL_COND_ID";
	static final String SUPPL_KSCHL = "SUPPL_KSCHL";
	static final String ADD_DATA = "ADD_DATA";
	static final String DIMENSION_NUMBER = "DIMENSION_NUMBER";
	static final String REF_GUID = "REF_GUID";
	static final String REF_TYPE = "REF_TYPE";

	/** Value of a key field that stands for any value when free fields are involved. */
	private static final String FREE_FIELD = "0x12";

	/**
	 * read takes these columns by position, 0 to 10, so reordering or inserting here means
	 * changing the index reads in read as well.
	 */
	private static final String[] RECORD_COLUMNS = { VARNUMH, OBJECT_ID, KSCHL, TIMESTAMP_FROM, TIMESTAMP_TO,
			RELEASE_STATUS, GROUP_ID, SUPPL_COND_ID, SUPPL_KSCHL, ADD_DATA, DIMENSION_NUMBER };

	/**
	 * Tries the value arrays in list order, one query each, and returns the first row of the first
	 * array that matches, so later arrays are never queried; an empty list gives null. No data or
	 * usage fields are read.
	 */
	public ConditionRecordTO performPreStep(String conditionTable, String conditionType, String[] varKeyNames,
			String timestamp, List varKeyValues, boolean validityPeriod) {
		for (Iterator iter = varKeyValues.iterator(); iter.hasNext();) {
			String[] values = (String[]) iter.next();
			List conditions = new ArrayList();
			conditions.add(new sys_query_pair(KSCHL, conditionType));
			// values[i] is taken by position, so each value array needs at least one entry per key
			// name.
			for (int i = 0; i < varKeyNames.length; i++) {
				conditions.add(new sys_query_pair(varKeyNames[i], values[i]));
			}
			addValidity(conditions, timestamp, validityPeriod);
			List records = read(conditionTable, conditions, varKeyNames, new String[0], new String[0]);
			if (!records.isEmpty()) {
				return (ConditionRecordTO) records.get(0);
			}
		}
		return null;
	}

	public Map getConditions(String conditionTable, String[] usageFields, String[] varKeyNames,
			String[] varDataNames, List ids, boolean validityPeriod) {
		// Takes element 0 of each array, the shape readIds produces.
		List idValues = new ArrayList(ids.size());
		for (Iterator iter = ids.iterator(); iter.hasNext();) {
			idValues.add(((String[]) iter.next())[0]);
		}
		Map result = new HashMap();
		// An empty id list returns an empty map without querying the table.
		if (idValues.isEmpty()) {
			return result;
		}
		List conditions = new ArrayList();
		// All ids go into one condition with a list value, so a single query reads every requested
		// record.
		conditions.add(new sys_query_pair(VARNUMH, idValues));
		List records = read(conditionTable, conditions, varKeyNames, varDataNames, usageFields);
		for (Iterator iter = records.iterator(); iter.hasNext();) {
			ConditionRecordTO record = (ConditionRecordTO) iter.next();
			add(result, Key.create(conditionTable, record.id), record);
		}
		return result;
	}

	public Map getConditions(String conditionTable, String conditionType, String[] varKeyNames,
			String[] varDataNames, String[] usageFields, String timestamp, List varKeyValues,
			boolean freeFieldsInvolved, boolean validityPeriod, char[] releaseStatus) {
		Map result = new HashMap();
		// Runs one query per value array and merges every hit into one result map; a row matched
		// by two arrays is added to its list once for each match.
		for (Iterator iter = varKeyValues.iterator(); iter.hasNext();) {
			String[] values = (String[]) iter.next();
			List conditions = new ArrayList();
			conditions.add(new sys_query_pair(KSCHL, conditionType));
			for (int i = 0; i < varKeyNames.length; i++) {
				// With free fields involved, a key field holding the free-field value gets no
				// condition at all. For example, with key names A and B and values 1 and the
				// free-field value, only KSCHL, A and the validity restrict the query.
				if (!(freeFieldsInvolved && FREE_FIELD.equals(values[i]))) {
					conditions.add(new sys_query_pair(varKeyNames[i], values[i]));
				}
			}
			addValidity(conditions, timestamp, validityPeriod);
			// A null or empty status array means no restriction; otherwise each char becomes a
			// one-character string, so A and B become the list of A and B.
			if (releaseStatus != null && releaseStatus.length > 0) {
				List statuses = new ArrayList(releaseStatus.length);
				for (int i = 0; i < releaseStatus.length; i++) {
					statuses.add(String.valueOf(releaseStatus[i]));
				}
				conditions.add(new sys_query_pair(RELEASE_STATUS, statuses));
			}
			List records = read(conditionTable, conditions, varKeyNames, varDataNames, usageFields);
			for (Iterator recordIter = records.iterator(); recordIter.hasNext();) {
				ConditionRecordTO record = (ConditionRecordTO) recordIter.next();
				// The key uses the key values read from the row, not the requested ones, so a
				// record found through a free field is listed under its own value for that field.
				add(result, Key.create(conditionTable, record.variableKeyValues), record);
			}
		}
		return result;
	}

	public ConditionRecordTO readSupplementaryTable(ConditionRecordTO conditionRecordTO, String supplementaryTable,
			String[] usageFields) {
		// Without usage fields the record comes back unchanged and no query runs.
		if (usageFields == null || usageFields.length == 0) {
			return conditionRecordTO;
		}
		sys_query_pair[] where = { new sys_query_pair(VARNUMH, conditionRecordTO.id) };
		res result = db.getDb().db_read_table(supplementaryTable, where, usageFields);
		if (!res.db_empty_results_p(result)) {
			// Only the first row is used; its values are stored under the usage field names and
			// replace entries of the same name already in the record's map.
			if (!result.db_eof_p()) {
				for (int i = 0; i < usageFields.length; i++) {
					conditionRecordTO.applicationAndUsageData.put(usageFields[i],
							result.db_get_row_element_string_no_nulls(i));
				}
			}
			result.db_finish();
		}
		return conditionRecordTO;
	}

	public String[] getConditionTableNamesForReference(String application, String refGuid, String refType) {
		Table t = DbConditionRecordReference.TABLE;
		// Column names come from the table definition, which maps the logical names kept in
		// DbConditionRecordReference.
		sys_query_pair[] where = { new sys_query_pair(t.getColumnName(DbConditionRecordReference.APPLICATION), application),
				new sys_query_pair(t.getColumnName(DbConditionRecordReference.REF_GUID), refGuid),
				new sys_query_pair(t.getColumnName(DbConditionRecordReference.REF_TYPE), refType) };
		String[] columns = { t.getColumnName(DbConditionRecordReference.CONDITION_TABLE) };
		res result = db.getDb().db_read_table(t.getTableName(), where, columns);
		// The set drops repeated table names while keeping the order of first appearance, so rows
		// T1, T2, T1 give T1 and T2.
		Set names = new LinkedHashSet();
		if (!res.db_empty_results_p(result)) {
			while (!result.db_eof_p()) {
				names.add(result.db_get_row_element_string_no_nulls(0));
				result.db_next_row_p();
			}
			result.db_finish();
		}
		return (String[]) names.toArray(new String[names.size()]);
	}

	public List getConditionRecordIdsForReference(String conditionTable, String refGuid, String refType) {
		// Selects by reference only; condition type and validity are not restricted.
		sys_query_pair[] where = { new sys_query_pair(REF_GUID, refGuid), new sys_query_pair(REF_TYPE, refType) };
		return readIds(conditionTable, where);
	}

	public List selectConditionRecordIds(String conditionTable, String conditionType, String[] varKeyNames,
			String[][] values, String validityStart, String validityEnd, boolean validityPeriod) {
		List conditions = new ArrayList();
		// A null condition type matches records of every type.
		if (conditionType != null) {
			conditions.add(new sys_query_pair(KSCHL, conditionType));
		}
		for (int i = 0; i < varKeyNames.length; i++) {
			// Each field gets the whole array of its values, any of which a record may have.
			conditions.add(new sys_query_pair(varKeyNames[i], values[i]));
		}
		// With no validity period on the table, the given days are ignored.
		if (validityPeriod) {
			// A record is selected when its validity overlaps the period.
			if (validityStart != null) {
				// Days are padded to yyyyMMddHHmmss so they compare with the stored 14-character
				// timestamps: the start day begins at 000000 and the end day ends at 235959, both
				// bounds inclusive.
				conditions.add(new sys_query_pair(TIMESTAMP_TO, validityStart + "000000", ">="));
			}
			if (validityEnd != null) {
				conditions.add(new sys_query_pair(TIMESTAMP_FROM, validityEnd + "235959", "<="));
			}
		}
		return readIds(conditionTable, (sys_query_pair[]) conditions.toArray(new sys_query_pair[conditions.size()]));
	}

	/**
	 * Ids are wrapped as one-element String arrays so the list can be passed straight to the
	 * id-based getConditions.
	 */
	private static List readIds(String conditionTable, sys_query_pair[] where) {
		res result = db.getDb().db_read_table(conditionTable, where, new String[] { VARNUMH });
		List ids = new ArrayList();
		if (!res.db_empty_results_p(result)) {
			while (!result.db_eof_p()) {
				ids.add(new String[] { result.db_get_row_element_string_no_nulls(0) });
				result.db_next_row_p();
			}
			result.db_finish();
		}
		return ids;
	}

	/**
	 * Restricts to the records valid at the timestamp, when the table has a validity period and a
	 * timestamp is given.
	 */
	private static void addValidity(List conditions, String timestamp, boolean validityPeriod) {
		// Both bounds are inclusive, so a record whose validity starts or ends exactly at the
		// timestamp is found. A null timestamp or a table without a validity period leaves
		// validity unrestricted.
		if (validityPeriod && timestamp != null) {
			conditions.add(new sys_query_pair(TIMESTAMP_FROM, timestamp, "<="));
			conditions.add(new sys_query_pair(TIMESTAMP_TO, timestamp, ">="));
		}
	}

	/**
	 * Creates the list for a key on its first record, so every map value holds at least one
	 * record.
	 */
	private static void add(Map result, String key, ConditionRecordTO record) {
		List records = (List) result.get(key);
		if (records == null) {
			records = new ArrayList(2);
			result.put(key, records);
		}
		records.add(record);
	}

	/**
	 * @return the ConditionRecordTOs of the rows that meet the conditions
	 */
	private static List read(String conditionTable, List conditions, String[] varKeyNames, String[] varDataNames,
			String[] usageFields) {
		// Columns are laid out as record columns, then key, data and usage fields. With 2 key
		// names, 1 data name and 1 usage field, keyStart is 11, dataStart 13, usageStart 14 and 15
		// columns are read.
		int keyStart = RECORD_COLUMNS.length;
		int dataStart = keyStart + varKeyNames.length;
		int usageStart = dataStart + varDataNames.length;
		String[] columns = new String[usageStart + usageFields.length];
		System.arraycopy(RECORD_COLUMNS, 0, columns, 0, keyStart);
		System.arraycopy(varKeyNames, 0, columns, keyStart, varKeyNames.length);
		System.arraycopy(varDataNames, 0, columns, dataStart, varDataNames.length);
		System.arraycopy(usageFields, 0, columns, usageStart, usageFields.length);
		sys_query_pair[] where = (sys_query_pair[]) conditions.toArray(new sys_query_pair[conditions.size()]);
		res result = db.getDb().db_read_table(conditionTable, where, columns);
		List records = new ArrayList();
		if (!res.db_empty_results_p(result)) {
			while (!result.db_eof_p()) {
				ConditionRecordTO record = new ConditionRecordTO();
				record.id = result.db_get_row_element_string_no_nulls(0);
				record.objectId = result.db_get_row_element_string_no_nulls(1);
				record.conditionType = result.db_get_row_element_string_no_nulls(2);
				record.validityStart = result.db_get_row_element_string_no_nulls(3);
				record.validityEnd = result.db_get_row_element_string_no_nulls(4);
				String status = result.db_get_row_element_string_no_nulls(5);
				// An empty status becomes a blank char; otherwise only the first character is
				// kept.
				record.releaseStatus = status.length() == 0 ? ' ' : status.charAt(0);
				record.groupId = result.db_get_row_element_string_no_nulls(6);
				record.supplementaryConditionId = toInt(result.db_get_row_element_string_no_nulls(7));
				record.supplementaryConditionType = result.db_get_row_element_string_no_nulls(8);
				String additionalData = result.db_get_row_element_string_no_nulls(9).trim();
				// The flag is set only for X or 1 after trimming; any other value counts as false.
				record.indicatorAdditionalData = additionalData.equals("X") || additionalData.equals("1");
				record.dimensionNumber = toInt(result.db_get_row_element_string_no_nulls(10));
				// The record shares the caller's name array rather than a copy.
				record.variableKeyNames = varKeyNames;
				record.variableKeyValues = new String[varKeyNames.length];
				record.applicationAndUsageData = new HashMap(columns.length * 2);
				// Every column from keyStart on goes into the map under its column name, key
				// fields included; only the columns before dataStart also fill variableKeyValues.
				for (int i = keyStart; i < columns.length; i++) {
					String value = result.db_get_row_element_string_no_nulls(i);
					if (i < dataStart) {
						record.variableKeyValues[i - keyStart] = value;
					}
					record.applicationAndUsageData.put(columns[i], value);
				}
				records.add(record);
				result.db_next_row_p();
			}
			result.db_finish();
		}
		return records;
	}

	/**
	 * A blank value gives 0; otherwise the text is parsed as a double and truncated, so 3.0 gives
	 * 3 and 2.9 gives 2, while non-numeric text throws NumberFormatException.
	 */
	private static int toInt(String text) {
		String trimmed = text.trim();
		return trimmed.length() == 0 ? 0 : (int) Double.parseDouble(trimmed);
	}

	/**
	 * The condition tables with records of a reference.
	 */
	static final class DbConditionRecordReference {
		static final String TABLE_NAME = "conditionRecordReference";
		static final String APPLICATION = "application";
		static final String REF_GUID = "refGuid";
		static final String REF_TYPE = "refType";
		static final String CONDITION_TABLE = "conditionTable";
		/**
		 * Resolved once, when this class is initialised, from the table definition in the
		 * condition database.
		 */
		static final Table TABLE = ConditionDatabases.DATABASE.getTable(TABLE_NAME);
	}
}
