package com.sap.sce.engine.eval;

import com.sap.sce.kbrt.imp.kb_table_access_imp;
import com.sap.sce.kbrt.imp.kb_table_imp;
import com.sap.sce.kbrt.imp.kbrtc_tab_call_info;
import com.sap.sce.kbrt.kb_class_query_seq;

/**
 * Represents the preposistion to a multiple call of a table
 * 
 *  
 */
public class eval_tab_multi_call_term extends
		eval_tab_call_term {

	public String evalx_term_name() {
		return "Table multi call: " + evalx_get_table();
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

		// Multi calls keep their call info in an eval_evaluator_info. Any other info returns false
		// without consulting the table.
		if (!(info instanceof eval_evaluator_info))
			return false;

		kbrtc_tab_call_info tab_call_info = ((eval_evaluator_info) info)
				.evalx_get_tab_call_info(this);
		boolean info_exists = (tab_call_info != null);

		// With no stored info, a fresh one for this term's table is used.
		if (!info_exists) {
			tab_call_info = new kbrtc_tab_call_info(evalx_get_table());
		}

		// Call the table's method to evaluate multiple calls.
		kb_table_access_imp table_access = kb_table_access_imp
				.kb_get_table_access_from_cfg(info.evalx_get_cfg(),
						(kb_table_imp) evalx_get_table());
		boolean result = table_access.kb_eval_multi_call(
				val_pairs, tab_call_info,
				info.evalx_inference_p(), info.get_trace_object());

		// The info is kept for later evaluations only while call info is active; otherwise each
		// call starts fresh.
		if (kbrtc_tab_call_info.kbrt_is_active_p())
			((eval_evaluator_info) info).evalx_store_tab_call_info(this,
					tab_call_info);

		return result;
	}

	/**
	 * @see evali_term.evalx_term_type
	 */
	public int evalx_term_type() {
		return eval_term_enum.C_TAB_MULTI_CALL;
	}
}
