/*
 * Domain restriction term that inherits all its behaviour and overrides only its display name and
 * term type code.
 */
package com.sap.sce.engine.eval;

class eval_sym_dom_excl_restrict_term extends eval_dom_restrict_term {

	/**
	 * @see evali_eval_term.evalx_term_name
	 */
	public String evalx_term_name() {
		return "sym dom exclusion restrict";
	}

	/**
	 * @see evali_term.evalx_term_type
	 */
	public int evalx_term_type() {
		// eval_save_data writes this code as the first int of the term's saved record.
		return eval_term_enum.C_SYM_DOM_EXCL_RESTRICT;
	}
}
