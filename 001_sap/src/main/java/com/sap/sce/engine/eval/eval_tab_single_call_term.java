package com.sap.sce.engine.eval;

import com.sap.sce.kbrt.imp.kb_table_access_imp;
import com.sap.sce.kbrt.imp.kb_table_imp;
import com.sap.sce.kbrt.kb_class_query_seq;

/**
 * Represents the prepositon to a single call of a table
 * 
 *  
 */
public class eval_tab_single_call_term extends
		eval_tab_call_term {

	public String evalx_term_name() {
		return "Table single call: " + evalx_get_table();
	}

	/**
	 * Evaluate the table call.
	 *  
	 * @param val_pairs
	 *            The classification of the query to be evaluated.
	 * @param info
	 *            The evaluator info.
	 * @return <b>true</b> if value pairs contained in the query match to one
	 *         or more table rows, <b>false</b> else.
	 */
	protected boolean evalx_eval_tab_call(kb_class_query_seq val_pairs,
			evali_evaluator_info info) {
		// Unlike the multi call, no call info is kept, and only the value pairs reach the table.
		// The table must be a kb_table_imp.
		kb_table_access_imp table_access = kb_table_access_imp
				.kb_get_table_access_from_cfg(info.evalx_get_cfg(),
						(kb_table_imp) evalx_get_table());
		return table_access.kb_eval_single_call(val_pairs);
	}
	
	/**
	 * @see evali_term.evalx_term_type
	 */
	public int evalx_term_type() {
		return eval_term_enum.C_TAB_SINGLE_CALL;
	}
}
