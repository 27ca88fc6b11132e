/*
 * Reads every condition group row of the current runtime user's client into an array of
 * ConditionGroupTOs, one per row. The rows keep the order the database returns, with no sorting
 * and no filter other than the client.
 */
package com.sap.spe.condmgnt.customizing.dao.advanced;

import com.sap.spe.base.database.Table;
import com.sap.spe.condmgnt.customizing.dao.ConditionGroupDAO;
import com.sap.spe.condmgnt.customizing.to.ConditionGroupTO;
import com.sap.spe.condmgnt.masterdata.dao.advanced.ConditionDatabases;
import com.sap.vmc.runtime.RuntimeInformation;

import java.util.List;

/**
 * Reads the allowances of the condition groups of the client of the current runtime user.
 */
public class ConditionGroupDAOImpl implements ConditionGroupDAO {

	public ConditionGroupTO[] getConditionGroups() {
		// The client is looked up at each call, so a change of runtime user between calls changes
		// which rows are read.
		String client = RuntimeInformation.getInstance().getUserInfo().getClient();
		List rows = CustomizingTableReader.read(DbConditionGroup.TABLE, new String[] { DbConditionGroup.CLIENT },
				new Object[] { client },
				new String[] { DbConditionGroup.GROUPNAME, DbConditionGroup.APPLICATION, DbConditionGroup.USAGE,
						DbConditionGroup.CONDITION_TABLE, DbConditionGroup.CONDITION_TYPE }, null);
		// An empty result gives an empty array, never null. Each row's columns follow the
		// requested order: group name, application, usage, condition table, condition type.
		ConditionGroupTO[] groups = new ConditionGroupTO[rows.size()];
		for (int i = 0; i < groups.length; i++) {
			String[] row = (String[]) rows.get(i);
			groups[i] = new ConditionGroupTO();
			groups[i].groupname = row[0];
			groups[i].application = row[1];
			groups[i].usage = row[2];
			groups[i].conditionTable = row[3];
			groups[i].conditionType = row[4];
		}
		return groups;
	}

	/**
	 * Only the first read of the non-constant TABLE initializes this class and looks up the table.
	 */
	static final class DbConditionGroup {
		static final String TABLE_NAME = "tableConditionGroup";
		static final String CLIENT = "client";
		static final String GROUPNAME = "groupName";
		static final String APPLICATION = "application";
		static final String USAGE = "usage";
		static final String CONDITION_TABLE = "conditionTable";
		static final String CONDITION_TYPE = "conditionType";
		static final Table TABLE = ConditionDatabases.DATABASE.getTable(TABLE_NAME);
	}
}
