/*
 * Loads a pricing procedure from the local record database as a PricingProcedureTO holding one
 * PricingStepTO per matching step row. getPricingProcedure filters the step table by the current
 * user's client, the application and the procedure name, sorts the rows by step number and
 * counter, and walks them until end of file, filling each step by column position. It logs a debug
 * message when steps are found, and an error message when none are, in which case it returns null.
 */
package com.sap.spe.pricing.customizing.dao.advanced.localdb;

import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.spe.pricing.customizing.to.PricingProcedureTO;
import com.sap.spe.pricing.customizing.to.PricingStepTO;
import com.sap.sxe.db.db;
import com.sap.sxe.db.res;
import com.sap.sxe.db.sys_query_pair;
import com.sap.vmc.runtime.RuntimeInformation;

import java.util.ArrayList;

/**
 * This class retrieves a pricing procedure from the local record database.
**/
public class PricingProcedureDAOImpl extends com.sap.spe.pricing.customizing.dao.advanced.PricingProcedureDAOImpl {
	private static final ILoggingHandle logging = LoggingServiceFactory.getLoggingHandle(PricingProcedureDAOImpl.class
			.getName());

    /**
	 * Reads the steps of the pricing procedure, ordered by step number and counter.
	 * Returns null if no step is found.
	 */
	@Override
	public PricingProcedureTO getPricingProcedure( String application, String usage, String name) {

	    // Column order here is the read order inside the loop: index 0 is stepNumber and index 15
	    // is usage, 16 columns in all.
	    String[] columns = { DbPricingStep.TABLE.getColumnName("stepNumber"),
                DbPricingStep.TABLE.getColumnName("conditionCounter"),
                DbPricingStep.TABLE.getColumnName("conditionType"),
                DbPricingStep.TABLE.getColumnName("percentageConditionFromStep"),
                DbPricingStep.TABLE.getColumnName("percentageConditionToStep"),
                DbPricingStep.TABLE.getColumnName("indicatorManually"),
                DbPricingStep.TABLE.getColumnName("indicatorSubtotal"),
                DbPricingStep.TABLE.getColumnName("indicatorStatistical"),
                DbPricingStep.TABLE.getColumnName("indicatorMandatory"),
                DbPricingStep.TABLE.getColumnName("accountKey"),
                DbPricingStep.TABLE.getColumnName("accountKeyAccrualsAndProvisions"),
                DbPricingStep.TABLE.getColumnName("requirementNumber"),
                DbPricingStep.TABLE.getColumnName("conditionBaseFormulaNumber"),
                DbPricingStep.TABLE.getColumnName("conditionValueFormulaNumber"),
                DbPricingStep.TABLE.getColumnName("printIDForConditionLines"),
                DbPricingStep.TABLE.getColumnName("usage")};

	    String client = RuntimeInformation.getInstance().getUserInfo().getClient();
	    sys_query_pair[] condition = {
	            new sys_query_pair(DbPricingStep.TABLE.getColumnName("client"), client),
	            new sys_query_pair(DbPricingStep.TABLE.getColumnName("application"), application),
	            new sys_query_pair(DbPricingStep.TABLE.getColumnName("procedure"), name),
	    };

	    // client, application and procedure are fixed by the condition, so the effective sort is
	    // by stepNumber and then conditionCounter; for example, rows (20,2), (10,1), (20,1) come
	    // back as (10,1), (20,1), (20,2).
	    String[] order = { DbPricingStep.TABLE.getColumnName("client"),
	            DbPricingStep.TABLE.getColumnName("application"),
	            DbPricingStep.TABLE.getColumnName("procedure"),
	            DbPricingStep.TABLE.getColumnName("stepNumber"),
	            DbPricingStep.TABLE.getColumnName("conditionCounter")
	    };

		res resultSet = db.getDb().db_read_table(DbPricingStep.TABLE.getTableName(), condition,  columns, order);
		PricingProcedureTO pp = null;
		if (!res.db_empty_results_p(resultSet)) {
	    	pp = new PricingProcedureTO();
            pp.application = application;
            pp.usage = usage;
            pp.name = name;
            // 70 is only the initial capacity; the list grows if a procedure has more steps.
            pp.steps = new ArrayList<PricingStepTO>(70);
            // The loop relies on db_next_row_p at the end of the body to move toward end of file
            // after each row is read.
            while (!resultSet.db_eof_p()) {
				PricingStepTO ps = new PricingStepTO();
	// The index restarts at -1 for every row, so each step's reads begin at column 0.
	int i = -1;
    ps.stepNumber = resultSet.db_get_row_element_decimal(++i).intValue();
                ps.counter = resultSet.db_get_row_element_decimal(++i).intValue();
    ps.conditionType = resultSet.db_get_row_element_string_nulls(++i);
                  ps.fromStep = resultSet.db_get_row_element_decimal(++i).intValue();
                  ps.toStep = resultSet.db_get_row_element_decimal(++i).intValue();
    ps.manually = resultSet.db_get_row_element_boolChar(++i);
                  ps.subtotalFlag = resultSet.db_get_row_element_char(++i);
                  ps.statistical = resultSet.db_get_row_element_boolChar(++i);
                  ps.mandatory = resultSet.db_get_row_element_boolChar(++i);
    ps.accountKey1 = resultSet.db_get_row_element_string_nulls(++i);
    ps.accountKey2 = resultSet.db_get_row_element_string_nulls(++i);
    ps.requirementNumber = resultSet.db_get_row_element_decimal(++i).intValue();
    ps.baseFormulaNumber = resultSet.db_get_row_element_decimal(++i).intValue();
    ps.valueFormulaNumber = resultSet.db_get_row_element_decimal(++i).intValue();
    ps.printId = resultSet.db_get_row_element_char(++i);
    ps.usage = resultSet.db_get_row_element_string_nulls(++i);

    // A step row without its own usage inherits the usage passed in by the caller.
    if (ps.usage == null) {
    	ps.usage = usage;
    }
    // authorityLevel and mandatoryType are not among the queried columns and get fixed defaults
    // for every step.
    ps.authorityLevel = 0;
    ps.mandatoryType = ' ';

    pp.steps.add(ps);
	resultSet.db_next_row_p();
			}

			logging.debugT( "Pricing Procedure "+ pp.name +" found" );
			// db_finish runs only after the loop has read all rows; the empty branch never calls
			// it.
			resultSet.db_finish();
		} else {
			logging.errorT("No Pricing Procedure found");
		}
		return pp;
	}
}
