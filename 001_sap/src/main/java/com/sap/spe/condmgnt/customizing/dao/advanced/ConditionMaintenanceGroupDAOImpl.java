/*
 * Loads every condition maintenance group defined for the current user's client and returns them
 * as transfer objects. The method builds a client filter and a fixed column list, then reads the
 * table resolved from ConditionDatabases. It copies each row into a ConditionMaintenanceGroupTO,
 * collects them in a Vector, and finally copies the Vector into an array.
 */
package com.sap.spe.condmgnt.customizing.dao.advanced;

import com.sap.spe.base.database.Table;
import com.sap.spe.condmgnt.customizing.dao.ConditionMaintenanceGroupDAO;
import com.sap.spe.condmgnt.customizing.to.ConditionMaintenanceGroupTO;
import com.sap.spe.condmgnt.masterdata.dao.advanced.ConditionDatabases;
import com.sap.sxe.db.db;
import com.sap.sxe.db.res;
import com.sap.sxe.db.sys_query_pair;
import com.sap.vmc.runtime.RuntimeInformation;

import java.util.Vector;

public class ConditionMaintenanceGroupDAOImpl implements ConditionMaintenanceGroupDAO {

	/** Table and column name constants */
	public static class DbConditionMaintenanceGroups {
		public final static String	TABLE_NAME = "tableConditionMaintenanceGroup";
		public final static String	CLIENT = "client";
		public final static String	GROUPNAME = "groupName";
		public final static String	CONTEXTNAME = "contextName";
		public final static String	IS_DEFAULT = "isDefault";
		public final static String	APPLICATION = "application";
		public final static String	USAGE = "usage";

		/**
		 * Resolved once, when the nested class is first initialised; every query below takes its
		 * physical table and column names from this object rather than from the logical constants.
		 */
		final static Table	TABLE = ConditionDatabases.DATABASE.getTable(DbConditionMaintenanceGroups.TABLE_NAME);
	}

	public ConditionMaintenanceGroupDAOImpl() {
	}

	public ConditionMaintenanceGroupTO[] getConditionMaintenanceGroups() {
		// table is client dependent
		String client = RuntimeInformation.getInstance().getUserInfo().getClient();

		sys_query_pair queryPair[] = new sys_query_pair[] {
				new sys_query_pair(DbConditionMaintenanceGroups.TABLE.getColumnName(DbConditionMaintenanceGroups.CLIENT),
						client),
		};

		// The order here fixes the row indexes read below: 0 group name, 1 application, 2 usage, 3
		// context name, 4 default flag; reordering one side without the other puts values into the
		// wrong TO fields.
		String columns[] = new String[] {
				DbConditionMaintenanceGroups.TABLE.getColumnName(DbConditionMaintenanceGroups.GROUPNAME),
				DbConditionMaintenanceGroups.TABLE.getColumnName(DbConditionMaintenanceGroups.APPLICATION),
				DbConditionMaintenanceGroups.TABLE.getColumnName(DbConditionMaintenanceGroups.USAGE),
				DbConditionMaintenanceGroups.TABLE.getColumnName(DbConditionMaintenanceGroups.CONTEXTNAME),
				DbConditionMaintenanceGroups.TABLE.getColumnName(DbConditionMaintenanceGroups.IS_DEFAULT)
		};

		res resultSet = db.getDb().db_read_table(DbConditionMaintenanceGroups.TABLE.getTableName(), queryPair, columns);

		Vector cgsVector = new Vector();

		// With no matching rows the cursor is neither walked nor finished, and the method returns
		// a zero-length array rather than null.
		if (!res.db_empty_results_p(resultSet)) {
			while (!resultSet.db_eof_p()) {
				ConditionMaintenanceGroupTO cg = new ConditionMaintenanceGroupTO();
				cg.groupname = resultSet.db_get_row_element_string(0);
				cg.application = resultSet.db_get_row_element_string(1);
				cg.usage = resultSet.db_get_row_element_string(2);
				cg.contextName = resultSet.db_get_row_element_string(3);
				cg.isDefault = resultSet.db_get_row_element_string(4);
				cgsVector.add(cg);
				resultSet.db_next_row_p();
			}
			resultSet.db_finish();
		}

		ConditionMaintenanceGroupTO[] cgs = new ConditionMaintenanceGroupTO[cgsVector.size()];
		cgsVector.copyInto(cgs);

		return cgs;
	}
}
