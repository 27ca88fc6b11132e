/*
 * Reads access-sequence customizing from four database tables through the db layer and builds
 * transfer objects from it. getAccessSequence reads one header row and, unless its rebate
 * indicator is '1', calls getAccesses. getAccesses reads the sequence's accesses sorted by access
 * number and, for each one, calls getAttributeMaps to read that access's field mappings sorted by
 * counter. getDescription separately reads the texts of all sequences for one application, usage
 * and language. The nested Db classes hold the table and column names, and each columns array
 * fixes the index order in which the loops read row elements.
 */
package com.sap.spe.condmgnt.customizing.dao.legacy;

import com.sap.spe.condmgnt.customizing.dao.AccessSequenceDAO;
import com.sap.spe.condmgnt.customizing.to.AccessSequenceTO;
import com.sap.spe.condmgnt.customizing.to.AccessTO;
import com.sap.spe.condmgnt.customizing.to.AttributeMapTO;
import com.sap.sxe.db.db;
import com.sap.sxe.db.res;
import com.sap.sxe.db.sys_query_pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads settings and processing rules for an access sequence.
 */
public class AccessSequenceDAOImpl implements AccessSequenceDAO
{

	/**
	 * Table and column names for the sequence header read by getAccessSequence.
	 */
	static class DbAccessSequence
	{
		static String TABLE_NAME = "T682";
		static String USAGE = "KVEWE";
		static String APPLICATION = "KAPPL";
		static String ACCESS_SEQUENCE = "KOZGF";
		static String INDICATOR_REBATE = "KOZGV";
		static String INDICATOR_ACTIVE = "KZAKT";
	}

	/**
	 * Names for the description table; getDescription filters on application, usage and language
	 * key and reads back the sequence name and its text.
	 */
	static class DbAccessSequenceDescription
	{
		static String TABLE_NAME = "T682T";
		static String LANGUAGE_KEY = "SPRAS";
		static String USAGE = "KVEWE";
		static String APPLICATION = "KAPPL";
		static String ACCESS_SEQUENCE = "KOZGF";
		static String DESCRIPTION = "VTXTM";
	}

	/* 
	 * (non-Javadoc)
	 * @see com.sap.spe.condmgnt.customizing.dao.AccessSequenceDAO#getAccessSequence(java.lang.String, java.lang.String, java.lang.String)
	 */
	public AccessSequenceTO getAccessSequence(String appl, String usage, String accessSeqName)
	{
		// Only the first result row is used, so the key of application, usage and sequence name
		// selects the header.
		sys_query_pair pairs[] = new sys_query_pair[3];
		pairs[0] = new sys_query_pair(DbAccessSequence.APPLICATION, appl);
		pairs[1] = new sys_query_pair(DbAccessSequence.USAGE, usage);
		pairs[2] = new sys_query_pair(DbAccessSequence.ACCESS_SEQUENCE, accessSeqName);

		// Index 0 of this array is the rebate indicator that is read below.
		String columns[] = new String[2];
		columns[0] = DbAccessSequence.INDICATOR_REBATE;
		columns[1] = DbAccessSequence.INDICATOR_ACTIVE;

		res result =
			db.getDb().db_read_table(true, DbAccessSequence.TABLE_NAME, pairs, columns);
		// Stays null when no header row matches, and that null is what callers receive for an
		// unknown sequence.
		AccessSequenceTO accessSequence = null;

		if (!res.db_empty_results_p(result))
		{
			accessSequence = new AccessSequenceTO();
			accessSequence.application = appl;
			accessSequence.usage = usage;
			accessSequence.name = accessSeqName;

			char indicatorRebate = result.db_get_row_element_char(0);

			// A '1' indicator yields a TO with its name cleared and no accesses read. Any other
			// character loads the accesses: a sequence with three accesses costs one access read
			// plus three attribute-map reads.
			if (indicatorRebate == '1')
			{ // rebate 
				accessSequence.name = null;
			}
			else
			{ // pricing 
				accessSequence.accesses = getAccesses(appl, usage, accessSeqName);
			}

			// db_finish is reached only for a non-empty result, after the nested reads have
			// completed.
			result.db_finish();
		}
		return accessSequence;
	}

	/* 
	 * (non-Javadoc)
	 * @see com.sap.spe.condmgnt.customizing.dao.AccessSequenceDAO#getDescription(java.lang.String, java.lang.String, java.lang.String)
	 */
	public Map getDescription(String application, String usage, String language)
	{
		sys_query_pair pairs[] = new sys_query_pair[3];

		pairs[0] =
			new sys_query_pair(
				DbAccessSequenceDescription.APPLICATION,
				application);
		pairs[1] = new sys_query_pair(DbAccessSequenceDescription.USAGE, usage);
		pairs[2] =
			new sys_query_pair(DbAccessSequenceDescription.LANGUAGE_KEY, language);

		String columns[] = new String[2];

		columns[0] =
			DbAccessSequenceDescription.ACCESS_SEQUENCE;
		columns[1] =
			DbAccessSequenceDescription.DESCRIPTION;

		res result =
			db.getDb().db_read_table(
				true,
				DbAccessSequenceDescription.TABLE_NAME,
				pairs,
				columns);
		// An empty map rather than null is returned when no texts exist.
		Map descriptions = new HashMap();

		if (!res.db_empty_results_p(result))
		{

			// Each row maps sequence name to description; if two rows carry the same sequence
			// name, the later one overwrites the earlier.
			for (; !result.db_eof_p(); result.db_next_row_p())
			{
				String accessSequence = result.db_get_row_element_string(0);
				String description = result.db_get_row_element_string(1);

				descriptions.put(accessSequence, description);

			}

			result.db_finish();
		}

		return descriptions;
	}

	/**
	 * Reads the accesses.
	 * 
	 * @param appl "KAPPL"
	 * @param usage "KVEWE"
	 * @param accessName "KOZGF"
	 */
	private List getAccesses(String appl, String usage, String accessName)
	{
		sys_query_pair pairs[] = new sys_query_pair[3];
		pairs[0] = new sys_query_pair(DbAccess.APPLICATION, appl);
		pairs[1] = new sys_query_pair(DbAccess.USAGE, usage);
		pairs[2] = new sys_query_pair(DbAccess.ACCESS_SEQUENCE, accessName);

		// The loop reads these five columns back by index, so any reordering here must be matched
		// there.
		String columns[] = new String[5];
		columns[0] = DbAccess.ACCESS_NUMBER;
		columns[1] = DbAccess.CONDITION_TABLE_NAME_PART;
		columns[2] = DbAccess.INDICATOR_EXCLUSIVE_ACCESS;
		columns[3] = DbAccess.REQUIREMENT_NUMBER;
		columns[4] = DbAccess.PROCESSING_TYPE_FOR_FIELD;

		// Sorting by access number makes the returned list follow ascending access numbers, e.g.
		// 10, 20, 30.
		String sortby[] = new String[1];
		sortby[0] = DbAccess.ACCESS_NUMBER;

		res result =
			db.getDb().db_read_table(
				true,
				DbAccess.TABLE_NAME,
				pairs,
				columns,
				sortby);

		List accessesVector = new ArrayList();

		if (!res.db_empty_results_p(result))
		{

			for (; !result.db_eof_p(); result.db_next_row_p())
			{
				AccessTO access = new AccessTO();
				// The decimal access number is narrowed with intValue and then reused as the key
				// for the attribute-map read.
				access.accessNumber =
					result.db_get_row_element_decimal(0).intValue();
				access.conditionTable = result.db_get_row_element_string(1);
				access.exclusiveAccess = result.db_get_row_element_boolChar(2);
				access.requirementNumber = result.db_get_row_element_int(3);
				access.processingTypeForField = result.db_get_row_element_char(4);

				// One extra table read per access row, using the same application, usage and
				// sequence plus this access number.
				access.attributeMaps =
					getAttributeMaps(appl, usage, accessName, access.accessNumber);
				accessesVector.add(access);
			}

			result.db_finish();
		}

		return accessesVector;
	}

	/**
	 * Names for the access table read by getAccesses; ACCESS_NUMBER is also its sort column.
	 */
	static final class DbAccess
	{
		static String TABLE_NAME = "T682I";
		static String USAGE = "KVEWE";
		static String APPLICATION = "KAPPL";
		static String ACCESS_SEQUENCE = "KOZGF";
		static String ACCESS_NUMBER = "KOLNR";
		static String CONDITION_TABLE_NAME_PART = "KOTABNR";
		static String INDICATOR_EXCLUSIVE_ACCESS = "KZEXL";
		static String REQUIREMENT_NUMBER = "KOBED";
		static String PROCESSING_TYPE_FOR_FIELD = "GZUGR";
	}

	/**
	 * Returns the field mappings of one access, selected by application, usage, sequence name and
	 * access number, in ascending counter order, or an empty list when none match. It is public,
	 * so it can also be called without going through getAccessSequence.
	 */
	public List getAttributeMaps(
		String application,
		String usage,
		String accessName,
		int accessCounter)
	{
		sys_query_pair pairs[] = new sys_query_pair[4];
		pairs[0] = new sys_query_pair(DbAttributeMap.APPLICATION, application);
		pairs[1] = new sys_query_pair(DbAttributeMap.USAGE, usage);
		pairs[2] = new sys_query_pair(DbAttributeMap.ACCESS_SEQUENCE, accessName);
		pairs[3] =
			new sys_query_pair(DbAttributeMap.ACCESS_NUMBER, accessCounter);

		// The eight columns are read back by index 0 to 7 in the loop below, so their order here
		// and there must stay aligned.
		String columns[] = new String[8];
		columns[0] = DbAttributeMap.CONDITION_COUNTER;
		columns[1] = DbAttributeMap.CONDITION_TABLE_FIELD;
		columns[2] = DbAttributeMap.DOCUMENT_STRUCTURE;
		columns[3] = DbAttributeMap.DOCUMENT_STRUCTURE_FIELD;
		columns[4] = DbAttributeMap.ACTUAL_VALUE_SOURCE;
		columns[5] = DbAttributeMap.ACCESS_FIELD_TYPE;
		columns[6] = DbAttributeMap.EVALUATION_PRIORITY;
		columns[7] = DbAttributeMap.INITIAL_VALUE_ALLOWED;

		String sortby[] = new String[1];
		sortby[0] = DbAttributeMap.CONDITION_COUNTER;

		res result =
			db.getDb().db_read_table(
				true,
				DbAttributeMap.TABLE_NAME,
				pairs,
				columns,
				sortby);

		List attributeMapVector = new ArrayList();

		if (!res.db_empty_results_p(result))
		{

			for (; !result.db_eof_p(); result.db_next_row_p())
			{
				AttributeMapTO attributeMapTO = new AttributeMapTO();
				attributeMapTO.counter =
					result.db_get_row_element_decimal(0).intValue();
				attributeMapTO.tableField =
					result.db_get_row_element_string(1);
				attributeMapTO.documentStructure =
					result.db_get_row_element_string(2);
				attributeMapTO.documentField =
					result.db_get_row_element_string(3);
				// Only this column is read through the _nulls variant of the string getter; the
				// other string columns use the plain getter.
				attributeMapTO.directValue =
					result.db_get_row_element_string_nulls(4);
				attributeMapTO.accessFieldType =
					result.db_get_row_element_char(5);
				// Evaluation priority is read as a decimal and narrowed to int, like the counter.
				attributeMapTO.evaluationPriority =
					result.db_get_row_element_decimal(6).intValue();
				attributeMapTO.initialValueAllowed =
					result.db_get_row_element_boolChar(7);

				attributeMapVector.add(attributeMapTO);
			}

			result.db_finish();
		}

		return attributeMapVector;
	}

	/**
	 * Names for the attribute-map table; unlike the other name holders, these fields are final.
	 */
	static class DbAttributeMap
	{
		static final String TABLE_NAME = "T682Z";
		static final String USAGE = "KVEWE";
		static final String APPLICATION = "KAPPL";
		static final String ACCESS_SEQUENCE = "KOZGF";
		static final String ACCESS_NUMBER = "KOLNR";
		static final String CONDITION_COUNTER = "ZAEHK";
		static final String CONDITION_TABLE_FIELD = "ZIFNA";
		static final String DOCUMENT_STRUCTURE = "QUSTR";
		static final String DOCUMENT_STRUCTURE_FIELD = "QUFNA";
		static final String ACTUAL_VALUE_SOURCE = "QUDIW";
		static final String ACCESS_FIELD_TYPE = "FSTST";
		static final String EVALUATION_PRIORITY = "MBWRT";
		static final String INITIAL_VALUE_ALLOWED = "KZINI";
	}

}
