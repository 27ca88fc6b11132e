/*
 * Reads condition types filtered by the current runtime user's client plus the application and
 * usage. It returns one type's access data as a ConditionTypeTO, the names of all types, or the
 * descriptions in one language by type name. Every read goes through CustomizingTableReader, with
 * the client as the first filter, fetched fresh by client() at each call.
 */
package com.sap.spe.condmgnt.customizing.dao.advanced;

import com.sap.spe.base.database.Table;
import com.sap.spe.condmgnt.customizing.dao.ConditionTypeDAO;
import com.sap.spe.condmgnt.customizing.to.ConditionTypeTO;
import com.sap.spe.condmgnt.masterdata.dao.advanced.ConditionDatabases;
import com.sap.vmc.runtime.RuntimeInformation;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Reads the condition types of the client of the current runtime user.
 */
public class ConditionTypeDAOImpl implements ConditionTypeDAO {

	/**
	 * Resolved at each call rather than cached, so each query uses the client of whichever user is
	 * current at that moment.
	 */
	private static String client() {
		return RuntimeInformation.getInstance().getUserInfo().getClient();
	}

	public ConditionTypeTO getConditionType(String application, String usage, String conditionTypeName) {
		List rows = CustomizingTableReader.read(DbConditionType.TABLE,
				new String[] { DbConditionType.CLIENT, DbConditionType.APPLICATION, DbConditionType.USAGE,
						DbConditionType.CONDITION_TYPE },
				new Object[] { client(), application, usage, conditionTypeName },
				new String[] { DbConditionType.ACCESS_SEQUENCE, DbConditionType.ACCESS_TIMESTAMP,
						DbConditionType.REFERENCE_CONDITION_TYPE }, null);
		// No row for the client, application, usage and name means null is returned.
		if (rows.isEmpty()) {
			return null;
		}
		// If several rows match, only the first is used.
		String[] row = (String[]) rows.get(0);
		ConditionTypeTO to = new ConditionTypeTO();
		to.name = conditionTypeName;
		to.application = application;
		to.usage = usage;
		// The reader turns database nulls into empty strings, and toNull maps empty or blank
		// columns back to null. A missing access sequence, timestamp or reference type is
		// therefore null in the TO, while non-blank text is kept untrimmed.
		to.accessSequence = CustomizingTableReader.toNull(row[0]);
		to.accessTimestamp = CustomizingTableReader.toNull(row[1]);
		to.referenceConditionType = CustomizingTableReader.toNull(row[2]);
		return to;
	}

	public String[] getAllConditionTypeNames(String application, String usage) {
		List rows = CustomizingTableReader.read(DbConditionType.TABLE,
				new String[] { DbConditionType.CLIENT, DbConditionType.APPLICATION, DbConditionType.USAGE },
				new Object[] { client(), application, usage }, new String[] { DbConditionType.CONDITION_TYPE }, null);
		// Names come in database order, unsorted; since no set is used, any repeated row gives a
		// repeated name.
		String[] names = new String[rows.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = ((String[]) rows.get(i))[0];
		}
		return names;
	}

	public Map getDescriptions(String application, String usage, String language) {
		List rows = CustomizingTableReader.read(DbConditionTypeDescription.TABLE,
				new String[] { DbConditionTypeDescription.CLIENT, DbConditionTypeDescription.APPLICATION,
						DbConditionTypeDescription.USAGE, DbConditionTypeDescription.LANGUAGE_KEY },
				new Object[] { client(), application, usage, language },
				new String[] { DbConditionTypeDescription.CONDITION_TYPE, DbConditionTypeDescription.DESCRIPTION }, null);
		// A type that is described twice keeps the description read last.
		Map descriptions = new HashMap(rows.size());
		for (Iterator iter = rows.iterator(); iter.hasNext();) {
			String[] row = (String[]) iter.next();
			descriptions.put(row[0], row[1]);
		}
		return descriptions;
	}

	/**
	 * Only reading TABLE, not the constant ids, initializes this class and looks up the table.
	 */
	static final class DbConditionType {
		static final String TABLE_NAME = "conditionType";
		static final String CLIENT = "client";
		static final String APPLICATION = "application";
		static final String USAGE = "usage";
		static final String CONDITION_TYPE = "conditionType";
		static final String ACCESS_SEQUENCE = "accessSequence";
		static final String ACCESS_TIMESTAMP = "accessTimestamp";
		static final String REFERENCE_CONDITION_TYPE = "referenceConditionType";
		static final Table TABLE = ConditionDatabases.DATABASE.getTable(TABLE_NAME);
	}

	static final class DbConditionTypeDescription {
		static final String TABLE_NAME = "conditionTypeDescription";
		static final String CLIENT = "client";
		static final String APPLICATION = "application";
		static final String USAGE = "usage";
		static final String LANGUAGE_KEY = "languageKey";
		static final String CONDITION_TYPE = "conditionType";
		static final String DESCRIPTION = "description";
		static final Table TABLE = ConditionDatabases.DATABASE.getTable(TABLE_NAME);
	}
}
