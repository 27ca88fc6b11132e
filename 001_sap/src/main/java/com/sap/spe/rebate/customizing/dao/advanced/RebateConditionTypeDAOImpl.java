/*
 * Builds a rebate condition type in two steps. It reads the pricing condition type through the
 * inherited lookup and copies its public fields into a new rebate transfer object. It then reads
 * the two rebate columns for the runtime user's client. A missing pricing type yields null; a
 * missing rebate row does not.
 */
package com.sap.spe.rebate.customizing.dao.advanced;

import com.sap.spe.base.database.Table;
import com.sap.spe.pricing.customizing.dao.PricingDatabase;
import com.sap.spe.pricing.customizing.dao.advanced.PricingConditionTypeDAOImpl;
import com.sap.spe.pricing.customizing.to.PricingConditionTypeTO;
import com.sap.spe.rebate.customizing.dao.RebateConditionTypeDAO;
import com.sap.spe.rebate.customizing.to.RebateConditionTypeTO;
import com.sap.sxe.db.db;
import com.sap.sxe.db.res;
import com.sap.sxe.db.sys_query_pair;
import com.sap.vmc.runtime.RuntimeInformation;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Reads the rebate condition types: their pricing data as the pricing condition types, and
 * their rebate data for the client of the current runtime user.
 */
public class RebateConditionTypeDAOImpl extends PricingConditionTypeDAOImpl implements RebateConditionTypeDAO {

	public RebateConditionTypeTO getRebateConditionType(String application, String usage, String name) {
		PricingConditionTypeTO pricingTO = getPricingConditionType(application, usage, name);
		// Without a pricing condition type there is nothing to extend, so the rebate table is not
		// queried.
		if (pricingTO == null) {
			return null;
		}
		RebateConditionTypeTO rebateTO = new RebateConditionTypeTO();
		copyPricingData(pricingTO, rebateTO);

		Table t = DbRebateConditionType.TABLE;
		// The client comes from the runtime user, not from a parameter; the row is keyed by
		// client, application and condition type name, and usage plays no part here.
		String client = RuntimeInformation.getInstance().getUserInfo().getClient();
		sys_query_pair[] where = { new sys_query_pair(t.getColumnName(DbRebateConditionType.CLIENT), client),
				new sys_query_pair(t.getColumnName(DbRebateConditionType.APPLICATION), application),
				new sys_query_pair(t.getColumnName(DbRebateConditionType.CONDITION_TYPE), name) };
		// The two columns are selected in this order, which the indexes 0 and 1 below rely on.
		String[] columns = { t.getColumnName(DbRebateConditionType.REVENUE_RELEVANCE),
				t.getColumnName(DbRebateConditionType.DETERMINE_SCALE_RELEVANCE) };
		res result = db.getDb().db_read_table(t.getTableName(), where, columns);
		// Set before the read so a blank results when no row is found; revenueRelevance then stays
		// null.
		rebateTO.determineScaleRelevance = ' ';
		if (!res.db_empty_results_p(result)) {
			// Only the first row is used.
			if (!result.db_eof_p()) {
				rebateTO.revenueRelevance = result.db_get_row_element_string_nulls(0);
				rebateTO.determineScaleRelevance = result.db_get_row_element_char(1);
			}
			result.db_finish();
		}
		return rebateTO;
	}

	/**
	 * Copies every public field of the pricing data.
	 */
	private static void copyPricingData(PricingConditionTypeTO from, RebateConditionTypeTO to) {
		// getFields returns the public fields of PricingConditionTypeTO, inherited ones included;
		// the rebate class extends it, so each can be set on the target.
		Field[] fields = PricingConditionTypeTO.class.getFields();
		for (int i = 0; i < fields.length; i++) {
			// Static fields belong to the class and final ones are not set this way, so both are
			// skipped.
			if (Modifier.isStatic(fields[i].getModifiers()) || Modifier.isFinal(fields[i].getModifiers())) {
				continue;
			}
			try {
				fields[i].set(to, fields[i].get(from));
			} catch (IllegalAccessException e) {
				// An access failure is rethrown unchecked, so a partly copied object is never
				// returned.
				throw new IllegalStateException(e);
			}
		}
	}

	static final class DbRebateConditionType {
		static final String TABLE_NAME = "rebateConditionType";
		static final String CLIENT = "client";
		static final String APPLICATION = "application";
		static final String CONDITION_TYPE = "conditionType";
		static final String REVENUE_RELEVANCE = "revenueRelevance";
		static final String DETERMINE_SCALE_RELEVANCE = "determineScaleRelevance";
		/**
		 * Resolved once, when the nested class is first used; each column name above is mapped
		 * through it.
		 */
		static final Table TABLE = PricingDatabase.DATABASE.getTable(TABLE_NAME);
	}
}
