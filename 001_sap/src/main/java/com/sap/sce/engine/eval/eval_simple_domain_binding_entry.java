package com.sap.sce.engine.eval;

import com.sap.sce.engine.ddb.ddb_fact;
import com.sap.sxe.sys.exc.exc_no_singleton_domain_error;
import com.sap.sxe.tms.imp.tmsc_trigger_int;
import com.sap.sxe.util.cstic_value;
import com.sap.sxe.util.domain;
import com.sap.sxe.util.sequence_domain_element;
import com.sap.sxe.util.symbol_value;

/**
 * Binding entry of a simple rvar that keeps the domain of the referred
 * ddb_fact in the dynamic data, looked up again on every pre-evaluation.
 */

public class eval_simple_domain_binding_entry extends eval_simple_binding_entry {

	/** The index of domain inside the dynamic data array. */
	private static final int c_domain_index = 0;

	/** The size of array with variable data. */
	protected static final int c_dyn_data_count = 1;

	/**
	 * The constructor for an binding entry interface implementation create a new
	 * rvar binding
	 * 
	 * @param var_name
	 *            the variable's name
	 * @param fact_ptr
	 *            the term's position in the cu to store the fact position
	 */
	eval_simple_domain_binding_entry(symbol_value var_name, int fact_ptr) {
		super(var_name, fact_ptr);
	}

	/**
	 * Get the value of a simple rvar
	 * 
	 * @param eval_info
	 *            the evaluator info
	 * @param fact_id_pos
	 *            the rvar's position inside the binding array
	 * @return cstic_value the value
	 */
	public cstic_value eval_get_value(eval_evaluator_info eval_info, int fact_id_pos) {
		sequence_domain_element value;
		domain dom;

		// Reads the slot filled by evalx_pre_eval, so pre-evaluation must run first for this
		// position. The fact of a value holds the value itself.
		Object binding = eval_info.evalx_get_dyn_data(fact_id_pos, c_domain_index);
		if (binding instanceof cstic_value) {
			return (cstic_value) binding;
		}
		dom = eval_get_domain(eval_info, fact_id_pos);
		// Only a singleton domain yields a value, and its element must be a cstic_value. Any other
		// domain throws exc_no_singleton_domain_error.
		value = dom.utilx_singleton_p();
		if (value != null) {
			return (cstic_value) value;
		} else {
			throw new exc_no_singleton_domain_error("domain could not be converted to singleton value");
		}
	}

	/**
	 * Get the domain of a simple rvar
	 * 
	 * @param eval_info
	 *            the evaluator info
	 * @param fact_id_pos
	 *            the rvar's position inside the binding array
	 * @return domain the domain
	 */
	public domain eval_get_domain(eval_evaluator_info eval_info, int fact_id_pos) {
		return (domain) eval_info.evalx_get_dyn_data(fact_id_pos, c_domain_index);
	}

	/**
	 * Pre-evaluation action (lookup of value or domain of the entry)
	 * 
	 * @param fact_id_pos
	 *            the rvar's position inside the binding array
	 * @param eval_info
	 *            the evaluator's info
	 * @param f
	 *            the underlying ddb_fact
	 */
	void evalx_pre_eval(eval_evaluator_info eval_info, int fact_id_pos, ddb_fact f, tmsc_trigger_int trigger) {

		ddb_fact l_f;

		/* check first if instance matches the one of specified rvar_terms */
		l_f = evalx_get_fact(f, trigger);
		// Stores the fact's binding, not a value, and replaces it on every pre-evaluation.
		// evalx_get_fact must return a fact here.
		eval_info.evalx_set_dyn_data(fact_id_pos, c_domain_index, l_f.ddb_get_binding());
	}
}
