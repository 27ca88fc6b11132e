/*
 * Overrides the condition purpose lookup of the advanced DAO to read purposes for the current
 * client and one application, turning each row into a ConditionPurposeTO; all other behaviour is
 * inherited from the superclass.
 */
package com.sap.spe.pricing.customizing.dao.advanced.localdb;

import com.sap.spe.pricing.customizing.to.ConditionPurposeTO;
import com.sap.sxe.db.db;
import com.sap.sxe.db.res;
import com.sap.sxe.db.sys_query_pair;
import com.sap.vmc.runtime.RuntimeInformation;

import java.util.ArrayList;
import java.util.List;

public class ConditionPurposeDAOImpl
	extends com.sap.spe.pricing.customizing.dao.advanced.ConditionPurposeDAOImpl
{
	/**
	 * Returns one ConditionPurposeTO per matching row, in result order, or an empty list when none
	 * match.
	 */
	public List getConditionPurposes(String application)
	{
		// Column order fixes the row indexes: 0 is the purpose, 1 the cumulation field name, and 2
		// and 3 the statistical and inactive cumulation chars.
		String[] columns = {
			DbConditionPurpose.TABLE.getColumnName("purpose"),
			DbConditionPurpose.TABLE.getColumnName("purposeFieldName"),
			DbConditionPurpose.TABLE.getColumnName("cumulateStatistical"),
			DbConditionPurpose.TABLE.getColumnName("cumulateInactive")};
		String client = RuntimeInformation.getInstance().getUserInfo().getClient();
		sys_query_pair[] whereCols = {
			new sys_query_pair(DbConditionPurpose.TABLE.getColumnName("client"), client),
			new sys_query_pair(DbConditionPurpose.TABLE.getColumnName("application"), application)};
		res result = db.getDb().db_read_table(DbConditionPurpose.TABLE.getTableName(), whereCols, columns);
		List names = new ArrayList();
		if (!res.db_empty_results_p(result)) {
			while (!result.db_eof_p())
			{
				ConditionPurposeTO condPurpose = new ConditionPurposeTO();
				// The application comes from the argument because it is not among the selected
				// columns.
				condPurpose.application = application;
				condPurpose.name = result.db_get_row_element_string_no_nulls(0);
				condPurpose.cumulationFieldName = result.db_get_row_element_string(1);
				condPurpose.cumulateStatisticalConditions = result.db_get_row_element_char(2);
				condPurpose.cumulateInactiveConditions = result.db_get_row_element_char(3);
				names.add(condPurpose);
				
				result.db_next_row_p();
			}
			result.db_finish();
		}
		return names;
	}
}
