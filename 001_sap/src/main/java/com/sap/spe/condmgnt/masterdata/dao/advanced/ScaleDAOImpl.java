/*
 * Reads the parts of a condition record's scale: its dimensions, each scale's definition and
 * levels, the record's rates and the additional data of an evaluation type. Every method calls the
 * private read with a where clause, the fixed record columns it needs and the usage field names,
 * and gets back String arrays holding the record columns first and the field values after them.
 * toMap then pairs the field names with the values from a given offset onward. Null field arrays
 * become empty ones, except in getScaleAdditionalData.
 */
package com.sap.spe.condmgnt.masterdata.dao.advanced;

import com.sap.spe.condmgnt.exception.ConditionInconsistentDBException;
import com.sap.spe.condmgnt.masterdata.dao.ScaleDAO;
import com.sap.spe.condmgnt.masterdata.to.ScaleDefinitionTO;
import com.sap.spe.condmgnt.masterdata.to.ScaleDimensionTO;
import com.sap.spe.condmgnt.masterdata.to.ScaleLevelTO;
import com.sap.spe.condmgnt.masterdata.to.ScaleRateTO;
import com.sap.sxe.db.db;
import com.sap.sxe.db.res;
import com.sap.sxe.db.sys_query_pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the scales of the condition records. A dimension row names the record (VARNUMH), the
 * number of the dimension and the scale; a definition row the scale and its base type; a level
 * row the scale and its line; a rate row the record, its evaluation type and the line of each
 * dimension (LINE_ID_1, LINE_ID_2, ...); an additional data row the record and the evaluation
 * type. The other columns are the fields of the usage, named as the fields themselves.
 */
public class ScaleDAOImpl implements ScaleDAO {

	static final String VARNUMH = "VARNUMH";
	static final String DIMENSION_NUMBER = "DIMENSION_NUMBER";
	static final String SCALE_ID = "SCALE_ID";
	static final String SCALE_BASE_TYPE = "SCALE_BASE_TYPE";
	static final String LINE_ID = "LINE_ID";
	static final String EVALUATION_TYPE = "EVALUATION_TYPE";

	public List getScaleDimensions(String conditionRecordId, String dimensionTable) {
		// Sorting by DIMENSION_NUMBER returns the dimensions in dimension order.
		List rows = read(dimensionTable, new sys_query_pair[] { new sys_query_pair(VARNUMH, conditionRecordId) },
				new String[] { DIMENSION_NUMBER, SCALE_ID }, new String[0], new String[] { DIMENSION_NUMBER });
		List dimensions = new ArrayList(rows.size());
		for (int i = 0; i < rows.size(); i++) {
			String[] row = (String[]) rows.get(i);
			ScaleDimensionTO dimension = new ScaleDimensionTO();
			dimension.conditionRecordId = conditionRecordId;
			dimension.dimensionNumber = toInt(row[0]);
			dimension.scaleId = row[1];
			dimensions.add(dimension);
		}
		return dimensions;
	}

	public ScaleDefinitionTO getScaleDefinition(String scaleId, String definitionTable, String[] scaleDefFields)
			throws ConditionInconsistentDBException {
		// A null field array becomes an empty one, so only the base type is read.
		String[] fields = scaleDefFields == null ? new String[0] : scaleDefFields;
		List rows = read(definitionTable, new sys_query_pair[] { new sys_query_pair(SCALE_ID, scaleId) },
				new String[] { SCALE_BASE_TYPE }, fields, null);
		// A scale without a definition row throws with message number 50, naming the scale and the
		// table; if there are several rows, only the first is used.
		if (rows.isEmpty()) {
			throw new ConditionInconsistentDBException(50, new Object[] { scaleId, definitionTable });
		}
		String[] row = (String[]) rows.get(0);
		ScaleDefinitionTO definition = new ScaleDefinitionTO();
		definition.scaleId = scaleId;
		definition.scaleBaseType = row[0];
		// Offset 1 skips the base type, which is column 0.
		definition.scaleDefFields = toMap(fields, row, 1);
		return definition;
	}

	public List getScaleLevel(String scaleId, String levelTable, String[] scaleLevelFields) {
		String[] fields = scaleLevelFields == null ? new String[0] : scaleLevelFields;
		// No sorting is passed, so the levels come in the order db_read_table returns them.
		List rows = read(levelTable, new sys_query_pair[] { new sys_query_pair(SCALE_ID, scaleId) },
				new String[] { LINE_ID }, fields, null);
		List levels = new ArrayList(rows.size());
		for (int i = 0; i < rows.size(); i++) {
			String[] row = (String[]) rows.get(i);
			ScaleLevelTO level = new ScaleLevelTO();
			level.scaleId = scaleId;
			level.scaleLineId = row[0];
			level.scaleLevelFields = toMap(fields, row, 1);
			levels.add(level);
		}
		return levels;
	}

	/**
	 * Additional data are read separately, so the flag does not change the columns read here.
	 */
	public List getScaleRate(String conditionRecordId, int dimensionNumber, String rateTable,
			String[] scaleRateFields, boolean additionalData) {
		String[] fields = scaleRateFields == null ? new String[0] : scaleRateFields;
		// With dimensionNumber 2 the record columns are EVALUATION_TYPE, LINE_ID_1 and LINE_ID_2,
		// and the usage fields start at index 3. With 0, only the evaluation type is read and the
		// line ids are empty.
		String[] recordColumns = new String[1 + dimensionNumber];
		recordColumns[0] = EVALUATION_TYPE;
		for (int i = 1; i <= dimensionNumber; i++) {
			recordColumns[i] = LINE_ID + "_" + i;
		}
		List rows = read(rateTable, new sys_query_pair[] { new sys_query_pair(VARNUMH, conditionRecordId) },
				recordColumns, fields, null);
		List rates = new ArrayList(rows.size());
		for (int i = 0; i < rows.size(); i++) {
			String[] row = (String[]) rows.get(i);
			ScaleRateTO rate = new ScaleRateTO();
			rate.conditionRecordId = conditionRecordId;
			rate.evaluationType = row[0];
			rate.lineIds = new String[dimensionNumber];
			// Line i of the rate is the line of dimension i+1, in the order the scale's dimensions
			// are numbered.
			System.arraycopy(row, 1, rate.lineIds, 0, dimensionNumber);
			// Adds to the usageFields map of the new ScaleRateTO, which must already exist when
			// the TO is constructed.
			rate.usageFields.putAll(toMap(fields, row, recordColumns.length));
			rates.add(rate);
		}
		return rates;
	}

	public Map getScaleAdditionalData(String conditionRecordId, String evaluationType, String[] fields,
			String additionalDataTable) {
		// No record columns are read, so the field values start at index 0; only the first row is
		// used and no row gives an empty map.
		List rows = read(additionalDataTable, new sys_query_pair[] { new sys_query_pair(VARNUMH, conditionRecordId),
				new sys_query_pair(EVALUATION_TYPE, evaluationType) }, new String[0], fields, null);
		return rows.isEmpty() ? new HashMap() : toMap(fields, (String[]) rows.get(0), 0);
	}

	/**
	 * With fields F1 and F2, start 1 and a row of base type, a and b, the result maps F1 to a and
	 * F2 to b.
	 */
	private static Map toMap(String[] fields, String[] row, int start) {
		Map values = new HashMap(fields.length * 2);
		for (int i = 0; i < fields.length; i++) {
			values.put(fields[i], row[start + i]);
		}
		return values;
	}

	/**
	 * @return String arrays of the record columns followed by the fields, one per row
	 */
	private static List read(String table, sys_query_pair[] where, String[] recordColumns, String[] fields,
			String[] sorting) {
		String[] columns = new String[recordColumns.length + fields.length];
		System.arraycopy(recordColumns, 0, columns, 0, recordColumns.length);
		System.arraycopy(fields, 0, columns, recordColumns.length, fields.length);
		// Without a sorting the overload without ordering is used.
		res result = sorting == null ? db.getDb().db_read_table(table, where, columns)
				: db.getDb().db_read_table(table, where, columns, sorting);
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

	/**
	 * A blank value gives 0; otherwise the text is parsed as a double and truncated, so 2.0 gives
	 * 2, and non-numeric text throws NumberFormatException.
	 */
	private static int toInt(String text) {
		String trimmed = text.trim();
		return trimmed.length() == 0 ? 0 : (int) Double.parseDouble(trimmed);
	}
}
