/*
 * Reads condition purposes from the conditionTypePurpose table through the nested
 * DbConditionPurpose descriptor, which maps logical column names to the names used in queries.
 * getConditionPurposes filters by the client of the current runtime user and by the given
 * application. It then copies each matching row into a ConditionPurposeTO and collects them in a
 * list.
 */
package com.sap.spe.pricing.customizing.dao.advanced;

import com.sap.spe.base.database.Table;
import com.sap.spe.pricing.customizing.dao.ConditionPurposeDAO;
import com.sap.spe.pricing.customizing.dao.PricingDatabase;
import com.sap.spe.pricing.customizing.to.ConditionPurposeTO;
import com.sap.sxe.db.db;
import com.sap.sxe.db.res;
import com.sap.sxe.db.sys_query_pair;
import com.sap.vmc.runtime.RuntimeInformation;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementation of ConditionPurposeDAO that uses database persistent storage.
 */
public class ConditionPurposeDAOImpl implements ConditionPurposeDAO {

    /**
     * Returns all condition purposes defined in an application. Note that the order of the result is not guaranteed
     * consistent.
     * @param application the application
     * @return list of ConditionPurposeTO
     */
	@Override
	public List getConditionPurposes(final String application) {
		// The order here fixes the row indexes read below: 0 name, 1 purpose field name, 2
		// cumulate statistical, 3 cumulate inactive.
		final String[] projection = {DbConditionPurpose.TABLE.getColumnName(DbConditionPurpose.NAME), DbConditionPurpose.TABLE.getColumnName(DbConditionPurpose.PURPOSEFIELDNAME),
									 DbConditionPurpose.TABLE.getColumnName(DbConditionPurpose.CUMULATE_STATISTICAL), DbConditionPurpose.TABLE.getColumnName(DbConditionPurpose.CUMULATE_INACTIVE)};
		// The client is taken from the current user, so a caller can only read purposes of its own
		// client.
		final String client = RuntimeInformation.getInstance().getUserInfo().getClient();
		final sys_query_pair [] queryPair = {new sys_query_pair(DbConditionPurpose.TABLE.getColumnName(DbConditionPurpose.CLIENT), client),
											 new sys_query_pair(DbConditionPurpose.TABLE.getColumnName(DbConditionPurpose.APPLICATION), application)};
		final res resultSet = db.getDb().db_read_table(DbConditionPurpose.TABLE.getTableName(), queryPair, projection);
		final List purposes = new ArrayList();

		// With no matching rows the loop is skipped and an empty list, not null, is returned.
		if (!res.db_empty_results_p(resultSet)) {
			//Loop through results
			while (!resultSet.db_eof_p()) {
				final ConditionPurposeTO conditionPurpose = new ConditionPurposeTO();
				conditionPurpose.application = application;
				// The name uses the no-nulls reader while the cumulation field name at index 1
				// uses the plain string reader.
				conditionPurpose.name = resultSet.db_get_row_element_string_no_nulls(0);
				conditionPurpose.cumulationFieldName = resultSet.db_get_row_element_string(1);
				conditionPurpose.cumulateStatisticalConditions = resultSet.db_get_row_element_char(2);
				conditionPurpose.cumulateInactiveConditions = resultSet.db_get_row_element_char(3);
				purposes.add(conditionPurpose);
				// Advancing the cursor is what lets db_eof_p eventually end the loop.
				resultSet.db_next_row_p();
			}
			// Releases the result set once every row has been copied.
			resultSet.db_finish();
		}
		return purposes;
	}

    /**
     * Database access structure for the conditionTypePurpose table in the database.
    */
    public static class DbConditionPurpose {
    	public static final String TABLE_ID = "conditionTypePurpose";

    	public static final String CLIENT = "client";
		public static final String APPLICATION = "application";
		public static final String NAME = "purpose";
		public static final String PURPOSEFIELDNAME = "purposeFieldName";
		public static final String CUMULATE_STATISTICAL = "cumulateStatistical";
		public static final String CUMULATE_INACTIVE = "cumulateInactive";

		/**
		 * Resolved when this nested class is first initialized; TABLE_ID is a compile-time
		 * constant, so it is already set at that point.
		 */
		public static final Table TABLE = PricingDatabase.DATABASE.getTable(TABLE_ID);
	}
}
