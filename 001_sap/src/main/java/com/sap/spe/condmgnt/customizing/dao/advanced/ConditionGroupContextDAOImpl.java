/*
 * Returns the condition group names stored for the current user's client, optionally narrowed to
 * one context name. getGroupname builds one or two filter pairs, reads a single column and copies
 * the rows into an array. The array is empty, not null, when nothing matches.
 */
package com.sap.spe.condmgnt.customizing.dao.advanced;

import com.sap.spe.base.database.Table;
import com.sap.spe.condmgnt.customizing.dao.ConditionGroupContextDAO;
import com.sap.spe.condmgnt.masterdata.dao.advanced.ConditionDatabases;
import com.sap.sxe.db.db;
import com.sap.sxe.db.res;
import com.sap.sxe.db.sys_query_pair;
import com.sap.vmc.runtime.RuntimeInformation;

import java.util.Vector;

public class ConditionGroupContextDAOImpl implements ConditionGroupContextDAO {

	@Override
	public String[] getGroupname(String contextname) {
		String curClient = RuntimeInformation.getInstance().getUserInfo().getClient();
		sys_query_pair[] qPairs = null;

		// A null or empty context name means no context filter, so all group names of the client
		// are returned.
		if (contextname == null || contextname.length() == 0) {
			qPairs = new sys_query_pair[1];
		} else {
			qPairs = new sys_query_pair[2];
			qPairs[1] = new sys_query_pair(DbConditionGroupContext.TABLE.getColumnName(DbConditionGroupContext.CONTEXNAME),
					contextname);
		}
		// The client filter goes into slot 0 in both branches, after the array size has been
		// chosen.
		qPairs[0] = new sys_query_pair(DbConditionGroupContext.TABLE.getColumnName(DbConditionGroupContext.CLIENT), curClient);
		String[] projection = { DbConditionGroupContext.TABLE.getColumnName(DbConditionGroupContext.GROUPNAME), };
		res rs = db.getDb().db_read_table(DbConditionGroupContext.TABLE.getTableName(), qPairs, projection);
		Vector cgcsVector = new Vector();
		if (!res.db_empty_results_p(rs)) {
			while (!rs.db_eof_p()) {
				String groupname = rs.db_get_row_element_string(0);
				cgcsVector.add(groupname);
				rs.db_next_row_p();
			}
			rs.db_finish();
		}
		// Row order follows the database read; no sort order is requested.
		String[] cgcs = new String[cgcsVector.size()];
		cgcsVector.copyInto(cgcs);
		return cgcs;
	}

	/**
	 * Column keys for the group context table; TABLE is fetched from ConditionDatabases when the
	 * class is first used.
	 */
	public static class DbConditionGroupContext {
		/**
		 * <I>TABLE_NAME </I> name of the db table TableConditionGroupContext<BR>
		 * <I>CLIENT </I> client<BR>
		 * <I>GROUPNAME </I> group name<BR>
		 * <I>CONTEXNAME </I> context for the group name<BR>
		 */
		static public final String TABLE_NAME = "tableConditionGroupContext";
		static public final String CLIENT = "client";
		static public final String GROUPNAME = "groupname";
		static public final String CONTEXNAME = "contextname";

		final static Table TABLE = ConditionDatabases.DATABASE.getTable(TABLE_NAME);
	}

}
