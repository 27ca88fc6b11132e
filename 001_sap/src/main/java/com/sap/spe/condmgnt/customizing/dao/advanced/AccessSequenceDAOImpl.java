/*
 * Reads access sequence customizing from the condition database through the sxe db layer.
 * getAccessSequence loads the accesses of one application, usage and sequence, then runs a further
 * query for each access to read its attribute map rows. One sequence therefore costs one query
 * plus one more per access. getDescription returns sequence names mapped to their texts for one
 * language. Table and column names come from the nested Db* holders, whose Table objects are
 * fetched from ConditionDatabases when each holder class is first used.
 */
package com.sap.spe.condmgnt.customizing.dao.advanced;

import com.sap.spe.base.database.Table;
import com.sap.spe.condmgnt.customizing.dao.AccessSequenceDAO;
import com.sap.spe.condmgnt.customizing.to.AccessSequenceTO;
import com.sap.spe.condmgnt.customizing.to.AccessTO;
import com.sap.spe.condmgnt.customizing.to.AttributeMapTO;
import com.sap.spe.condmgnt.masterdata.dao.advanced.ConditionDatabases;
import com.sap.sxe.db.db;
import com.sap.sxe.db.res;
import com.sap.sxe.db.sys_query_pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AccessSequenceDAOImpl implements AccessSequenceDAO {
	@Override
	public AccessSequenceTO getAccessSequence(String strApp, String strUsage, String strSeq) {
		// An empty access list is taken to mean the sequence does not exist, so null is returned
		// rather than a sequence with no accesses.
		List accLs = getAccesses(strApp, strUsage, strSeq);
		if (accLs.size() > 0) {
			AccessSequenceTO ret = new AccessSequenceTO();
			ret.application = strApp;
			ret.usage = strUsage;
			ret.name = strSeq;
			ret.accesses = accLs;
			return ret;
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	private List getAccesses(String strApp, String strUsage, String strSeq) {
		// Filters on the full sequence key; the projection order below fixes the column indexes 0
		// to 4 read in the loop.
		sys_query_pair[] qp = { new sys_query_pair(DbAccess.TABLE.getColumnName(DbAccess.APPLICATION), strApp),
				new sys_query_pair(DbAccess.TABLE.getColumnName(DbAccess.USAGE), strUsage),
				new sys_query_pair(DbAccess.TABLE.getColumnName(DbAccess.ACCESS_SEQUENCE), strSeq) };
		String[] pr = { DbAccess.TABLE.getColumnName(DbAccess.ACCESS_NUMBER),
				DbAccess.TABLE.getColumnName(DbAccess.CONDITION_TABLE_NAME_PART),
				DbAccess.TABLE.getColumnName(DbAccess.INDICATOR_EXCLUSIVE_ACCESS),
				DbAccess.TABLE.getColumnName(DbAccess.REQUIREMENT_NUMBER),
				DbAccess.TABLE.getColumnName(DbAccess.PROCESSING_TYPE_FOR_FIELD) };
		// The sort key ends in the access number, so accesses come back, and are added to the
		// list, in ascending access number order.
		String[] so = { DbAccess.TABLE.getColumnName(DbAccess.APPLICATION),
				DbAccess.TABLE.getColumnName(DbAccess.USAGE), DbAccess.TABLE.getColumnName(DbAccess.ACCESS_SEQUENCE),
				DbAccess.TABLE.getColumnName(DbAccess.ACCESS_NUMBER) };
		List sLs = new ArrayList(15);

		res rs = db.getDb().db_read_table(DbAccess.TABLE.getTableName(), qp, pr, so);
		// An empty result skips both the loop and db_finish, and an empty list is returned.
		if (!res.db_empty_results_p(rs)) {
			while (!rs.db_eof_p()) {
				AccessTO acc = new AccessTO();
				acc.accessNumber = rs.db_get_row_element_decimal(0).intValue();
				acc.conditionTable = rs.db_get_row_element_string(1);
				acc.exclusiveAccess = rs.db_get_row_element_boolChar(2);
				acc.requirementNumber = rs.db_get_row_element_decimal(3).intValue();
				acc.processingTypeForField = rs.db_get_row_element_char(4);
				// This nested query runs once per access row while the outer result set is still
				// open.
				acc.attributeMaps = getAttributeMaps(strApp, strUsage, strSeq, acc.accessNumber);
				sLs.add(acc);
				rs.db_next_row_p();
			}
			rs.db_finish();
		}
		return sLs;
	}

	@SuppressWarnings("unchecked")
	private List getAttributeMaps(String strApp, String strUs, String strSeq, int cntAcc) {
		// Selects the attribute map rows of one access by the same three key values plus the
		// access number.
		sys_query_pair[] qp = { new sys_query_pair(DbAttributeMap.TABLE.getColumnName("application"), strApp),
				new sys_query_pair(DbAttributeMap.TABLE.getColumnName("usage"), strUs),
				new sys_query_pair(DbAttributeMap.TABLE.getColumnName("accessSequence"), strSeq),
				new sys_query_pair(DbAttributeMap.TABLE.getColumnName("accessNumber"), cntAcc) };
		String[] pr = { DbAttributeMap.TABLE.getColumnName("conditionCounter"),
				DbAttributeMap.TABLE.getColumnName("condTableField"),
				DbAttributeMap.TABLE.getColumnName("docStructure"),
				DbAttributeMap.TABLE.getColumnName("docStructureField"),
				DbAttributeMap.TABLE.getColumnName("actualValueSource"),
				DbAttributeMap.TABLE.getColumnName("accessFieldType"),
				DbAttributeMap.TABLE.getColumnName("evaluationPriority"),
				DbAttributeMap.TABLE.getColumnName("initialValueAllowed") };
		// The condition counter is the last sort column, so the rows of one access come back in
		// counter order.
		String[] so = { DbAccess.TABLE.getColumnName(DbAccess.APPLICATION),
				DbAccess.TABLE.getColumnName(DbAccess.USAGE), DbAccess.TABLE.getColumnName(DbAccess.ACCESS_SEQUENCE),
				DbAccess.TABLE.getColumnName(DbAccess.ACCESS_NUMBER),
				DbAttributeMap.TABLE.getColumnName("conditionCounter") };
		res rs = db.getDb().db_read_table(DbAttributeMap.TABLE.getTableName(), qp, pr, so);
		List sLs = new ArrayList(15);
		if (!res.db_empty_results_p(rs)) {
			while (!rs.db_eof_p()) {
				AttributeMapTO att = new AttributeMapTO();
				att.counter = rs.db_get_row_element_decimal(0).intValue();
				att.tableField = rs.db_get_row_element_string_nulls(1);
				att.documentStructure = rs.db_get_row_element_string_nulls(2);
				att.documentField = rs.db_get_row_element_string_nulls(3);
				att.directValue = rs.db_get_row_element_string_nulls(4);
				att.accessFieldType = rs.db_get_row_element_char(5);
				att.evaluationPriority = rs.db_get_row_element_decimal(6).intValue();
				att.initialValueAllowed = rs.db_get_row_element_boolChar(7);
				sLs.add(att);
				rs.db_next_row_p();
			}
			rs.db_finish();
		}
		return sLs;
	}

	@SuppressWarnings("unchecked")
	@Override
	public Map getDescription(String strApp, String strUs, String strLang) {
		// Selects every sequence of one application and usage in one language; no sort order is
		// passed.
		sys_query_pair[] qp = { new sys_query_pair(DbAccessSequenceDescription.TABLE.getColumnName(DbAccessSequenceDescription.APPLICATION), strApp),
				new sys_query_pair(DbAccessSequenceDescription.TABLE.getColumnName(DbAccessSequenceDescription.USAGE), strUs),
				new sys_query_pair(DbAccessSequenceDescription.TABLE.getColumnName(DbAccessSequenceDescription.LANGUAGE_KEY), strLang), };
		String[] pr = { DbAccessSequenceDescription.TABLE.getColumnName(DbAccessSequenceDescription.ACCESS_SEQUENCE),
				DbAccessSequenceDescription.TABLE.getColumnName(DbAccessSequenceDescription.DESCRIPTION) };
		res rs = db.getDb().db_read_table(DbAccessSequenceDescription.TABLE.getTableName(), qp, pr);
		Map sLs = new HashMap();
		if (!res.db_empty_results_p(rs)) {
			while (!rs.db_eof_p()) {
				// Keyed by sequence name; if a name were read twice, the later description would
				// replace the earlier one.
				sLs.put(rs.db_get_row_element_string(0), rs.db_get_row_element_string(1));
				rs.db_next_row_p();
			}
			rs.db_finish();
		}
		return sLs;
	}

	/**
	 * Column keys for the access sequence header table; TABLE is fetched from ConditionDatabases
	 * when the class is first used.
	 */
	static class DbAccessSequence {
		static String TABLE_NAME = "tableAccessSequence";
		static String USAGE = "usage";
		static String APPLICATION = "application";
		static String ACCESS_SEQUENCE = "accessSequence";
		// table definition
		final static Table TABLE = ConditionDatabases.DATABASE.getTable(TABLE_NAME);
	}

	static class DbAccessSequenceDescription {
		static String TABLE_NAME = "accessSequenceDescription";
		static String LANGUAGE_KEY = "languageKey";
		static String USAGE = "usage";
		static String APPLICATION = "application";
		static String ACCESS_SEQUENCE = "accessSequence";
		static String DESCRIPTION = "description";
		// table definition
		final static Table TABLE = ConditionDatabases.DATABASE.getTable(TABLE_NAME);
	}

	/**
	 * Column keys for the access table; each key is passed to TABLE.getColumnName to get the
	 * column used in the queries.
	 */
	final static class DbAccess {
		static String TABLE_NAME = "tableAccess";
		static String USAGE = "usage";
		static String APPLICATION = "application";
		static String ACCESS_SEQUENCE = "accessSequence";
		static String ACCESS_NUMBER = "accessNumber";
		static String CONDITION_TABLE_NAME_PART = "conditionTable";
		static String INDICATOR_EXCLUSIVE_ACCESS = "indicatorAccess";
		static String REQUIREMENT_NUMBER = "requirementNumber";
		static String PROCESSING_TYPE_FOR_FIELD = "processingTypeForField";
		// table definition
		final static Table TABLE = ConditionDatabases.DATABASE.getTable(TABLE_NAME);
	}

	/**
	 * getAttributeMaps passes string literals equal to these constants rather than the constants,
	 * so renaming a constant here does not change those queries.
	 */
	static class DbAttributeMap { // access attribute map table
		final static String TABLE_NAME = "tableAttributeMap";
		final static String USAGE = "usage";
		final static String APPLICATION = "application";
		final static String ACCESS_SEQUENCE = "accessSequence";
		final static String ACCESS_NUMBER = "accessNumber";
		final static String CONDITION_COUNTER = "conditionCounter";
		final static String CONDITION_TABLE_FIELD = "condTableField";
		final static String DOCUMENT_STRUCTURE = "docStructure";
		final static String DOCUMENT_STRUCTURE_FIELD = "docStructureField";
		final static String ACTUAL_VALUE_SOURCE = "actualValueSource";
		final static String ACCESS_FIELD_TYPE = "accessFieldType";
		final static String EVALUATION_PRIORITY = "evaluationPriority";
		final static String INITIAL_VALUE_ALLOWED = "initialValueAllowed";
		final static Table TABLE = ConditionDatabases.DATABASE.getTable(TABLE_NAME);
	}

}
