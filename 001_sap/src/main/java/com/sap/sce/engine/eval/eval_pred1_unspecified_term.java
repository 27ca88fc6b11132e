package com.sap.sce.engine.eval;

/**
 * Unspecified - term (true if Object's variable registered Domain is Unspecified)
 */
public class eval_pred1_unspecified_term extends eval_pred1_term {

    /**
     * The Variable to check
     */
    private eval_rvar_term m_var;

    /**
     * Load the term data
     */
    public void evalx_load(evali_load_data load_data) {
        // arg1 must be an eval_rvar_term, or this cast throws ClassCastException.
        m_var = (eval_rvar_term)load_data.evalx_get_arg1();
    }

    /**
     * Term evaluation (always true)
     * @see evali_term.evalx_eval_pred
     */
    public boolean evalx_eval_pred(evali_evaluator_info info) {
        // No normalization of the var is needed actually
        return true;
    }

    /**
     * @see evali_term.evalx_pretty_print
     */
    public void evalx_pretty_print(int indent, evali_code_handle code) {
    }

    /**
     * @see evali_eval_term.evalx_term_name
     */
    public String evalx_term_name() {
        // evalx_eval_pred always returns true, so m_var only matters for printing and chasing.
        return "not specified";
    }

    /**
     * @see evali_term.evalx_term_type
     */
    public int evalx_term_type() {
        // Stored as the first int of this term's saved record.
        return eval_term_enum.C_PRED1_UNSPECIFIED;
    }

    /**
     * @see evali_term.eval_chase_arg1
     */
    public evali_term eval_chase_arg1() {
        return m_var;
    }

    /**
     * @see evali_term.eval_chase_arg2
     */
    public evali_term eval_chase_arg2() {
        return null;
    }

    /**
     * @see evali_term.eval_print_term
     */
    public void eval_print_term(StringBuffer buffer, eval_binding_table binding) {
        buffer.append ("not specified ");
        // arg1 is null when nothing was loaded. Only the prefix is printed then.
        if (this.eval_chase_arg1() != null)
        {
            this.eval_chase_arg1().eval_print_term(buffer, binding);
        }
    }

    /**
     * @see evali_term.eval_get_op
     */
    public String eval_get_op() {
      // This term has no operator name.
      return null;
    }
}
