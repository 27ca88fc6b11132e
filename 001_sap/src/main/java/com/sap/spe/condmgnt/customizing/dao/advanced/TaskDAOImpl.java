/*
 * Lists the task names of a usage, and maps that usage's task descriptions in one language by task
 * name. Each method makes one unsorted read through CustomizingTableReader, and neither applies a
 * client filter.
 */
package com.sap.spe.condmgnt.customizing.dao.advanced;

import com.sap.spe.base.database.Table;
import com.sap.spe.condmgnt.customizing.dao.TaskDAO;
import com.sap.spe.condmgnt.masterdata.dao.advanced.ConditionDatabases;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Reads the tasks of the usages and their descriptions.
 */
public class TaskDAOImpl implements TaskDAO {

	public List getTaskNames(String usage) {
		List rows = CustomizingTableReader.read(DbTask.TABLE, new String[] { DbTask.USAGE }, new Object[] { usage },
				new String[] { DbTask.TASK }, null);
		// Names keep the database order, and repeated task rows stay as repeats in the list.
		List names = new ArrayList(rows.size());
		for (Iterator iter = rows.iterator(); iter.hasNext();) {
			names.add(((String[]) iter.next())[0]);
		}
		return names;
	}

	public Map getDescriptions(String usage, String language) {
		List rows = CustomizingTableReader.read(DbTaskDescription.TABLE,
				new String[] { DbTaskDescription.USAGE, DbTaskDescription.LANGUAGE_KEY }, new Object[] { usage, language },
				new String[] { DbTaskDescription.TASK, DbTaskDescription.DESCRIPTION }, null);
		// A task described twice keeps the description read last, since put overwrites the earlier
		// entry.
		Map descriptions = new HashMap(rows.size());
		for (Iterator iter = rows.iterator(); iter.hasNext();) {
			String[] row = (String[]) iter.next();
			descriptions.put(row[0], row[1]);
		}
		return descriptions;
	}

	/**
	 * Only the first read of the non-constant TABLE initializes this class and looks the table up.
	 */
	static final class DbTask {
		static final String TABLE_NAME = "task";
		static final String USAGE = "usage";
		static final String TASK = "task";
		static final Table TABLE = ConditionDatabases.DATABASE.getTable(TABLE_NAME);
	}

	static final class DbTaskDescription {
		static final String TABLE_NAME = "taskDescription";
		static final String USAGE = "usage";
		static final String TASK = "task";
		static final String LANGUAGE_KEY = "languageKey";
		static final String DESCRIPTION = "description";
		static final Table TABLE = ConditionDatabases.DATABASE.getTable(TABLE_NAME);
	}
}
