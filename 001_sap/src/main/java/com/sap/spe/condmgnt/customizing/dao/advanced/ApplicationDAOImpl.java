/*
 * Lists the applications of one usage as ApplicationTOs, and maps their descriptions in one
 * language by application name. Each method makes a single filtered read of its own table through
 * CustomizingTableReader. The two methods share no state and can be called in any order, and each
 * call queries the database anew.
 */
package com.sap.spe.condmgnt.customizing.dao.advanced;

import com.sap.spe.base.database.Table;
import com.sap.spe.condmgnt.customizing.dao.ApplicationDAO;
import com.sap.spe.condmgnt.customizing.to.ApplicationTO;
import com.sap.spe.condmgnt.masterdata.dao.advanced.ConditionDatabases;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Reads the applications of a usage and their descriptions.
 */
public class ApplicationDAOImpl implements ApplicationDAO {

	public List getApplications(String usage) {
		// Columns come back in the order requested here, so row[0] is the application, row[1] the
		// header fields and row[2] the item fields. No sort columns are given, so the list keeps
		// the order in which the database returns the rows.
		List rows = CustomizingTableReader.read(DbApplication.TABLE, new String[] { DbApplication.USAGE },
				new Object[] { usage },
				new String[] { DbApplication.APPLICATION, DbApplication.HEADER_FIELDS, DbApplication.ITEM_FIELDS }, null);
		List applications = new ArrayList(rows.size());
		for (Iterator iter = rows.iterator(); iter.hasNext();) {
			String[] row = (String[]) iter.next();
			ApplicationTO to = new ApplicationTO();
			to.name = row[0];
			// Header and item field texts are copied as read; a null column arrives as an empty
			// string, not null, because the reader replaces nulls.
			to.headerFields = row[1];
			to.itemFields = row[2];
			applications.add(to);
		}
		return applications;
	}

	public Map getDescriptions(String usage, String language) {
		List rows = CustomizingTableReader.read(DbApplicationDescription.TABLE,
				new String[] { DbApplicationDescription.USAGE, DbApplicationDescription.LANGUAGE_KEY },
				new Object[] { usage, language },
				new String[] { DbApplicationDescription.APPLICATION, DbApplicationDescription.DESCRIPTION }, null);
		// If an application appears twice among the description rows, the description read last
		// wins, since put overwrites the earlier entry.
		Map descriptions = new HashMap(rows.size());
		for (Iterator iter = rows.iterator(); iter.hasNext();) {
			String[] row = (String[]) iter.next();
			descriptions.put(row[0], row[1]);
		}
		return descriptions;
	}

	/**
	 * The string ids are compile-time constants, so referring to them does not initialize this
	 * class. Only the first read of TABLE does, and only then is the table looked up in the
	 * condition database.
	 */
	static final class DbApplication {
		static final String TABLE_NAME = "application";
		static final String USAGE = "usage";
		static final String APPLICATION = "application";
		static final String HEADER_FIELDS = "accessHeaderFields";
		static final String ITEM_FIELDS = "accessItemFields";
		static final Table TABLE = ConditionDatabases.DATABASE.getTable(TABLE_NAME);
	}

	static final class DbApplicationDescription {
		static final String TABLE_NAME = "applicationDescription";
		static final String USAGE = "usage";
		static final String APPLICATION = "application";
		static final String LANGUAGE_KEY = "languageKey";
		static final String DESCRIPTION = "description";
		static final Table TABLE = ConditionDatabases.DATABASE.getTable(TABLE_NAME);
	}
}
