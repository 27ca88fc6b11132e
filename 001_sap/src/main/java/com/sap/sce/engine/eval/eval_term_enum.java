package com.sap.sce.engine.eval;

/**
 * The type codes of the terms of dependency code, and what their saved records hold. A record is
 * four ints: type, op data, arg1, arg2. For most types arg1 and arg2 are ids of argument terms;
 * for variable terms they are data (a binding index), which must not be shifted when codes are
 * joined (see eval_save_data.evalx_build_aggr_rule_body_term).
 */
public final class eval_term_enum {

  /** a variable bound by a fact of the trigger (op: binding index) */
  public static final int C_RVAR = 150;
  /** an auxiliary variable holding an instance (op: binding index) */
  public static final int C_AUX_VAR = 151;
  /** a variable receiving an inferred value (op: binding index; arg1 fact position, arg2 column) */
  public static final int C_LVAR = 154;
  /** a variable receiving an inferred domain (op: binding index; arg1 fact position, arg2 column) */
  public static final int C_LVAR_DOM = 155;
  /** a formal argument of a function or table call (op: cstic local id; arg1 actual, arg2 next) */
  public static final int C_FORMAL = 152;
  /** an output formal argument (op: cstic local id; arg1 variable receiving, arg2 next) */
  public static final int C_FORMAL_OUT = 153;
  /** a single call of a table (op: table local id; arg1 formals) */
  public static final int C_TAB_SINGLE_CALL = 170;
  /** a multiple call of a table (op: table local id; arg1 formals) */
  public static final int C_TAB_MULTI_CALL = 171;
  /** a call of a user function (op: function local id; arg1 formals, arg2 instance) */
  public static final int C_PFUN = 173;
  /** a sequence of actions (arg1 the action, arg2 the rest of the sequence) */
  public static final int C_EXEC_SEQ = 175;
  /** the empty action */
  public static final int C_NOP = 180;
  /** the unspecified predicate (arg1 variable) */
  public static final int C_PRED1_UNSPECIFIED = 188;
  /** the header of a rule body with action and undo code (arg1 action, arg2 undo) */
  public static final int C_AGGR_RULE_BODY = 209;
  /** exclusion of numeric values from the domain of a variable (arg1 variable, arg2 criterion) */
  public static final int C_NUM_DOM_EXCL_RESTRICT = 800;
  /** exclusion of symbolic values from the domain of a variable (arg1 variable, arg2 criterion) */
  public static final int C_SYM_DOM_EXCL_RESTRICT = 801;

  private eval_term_enum() {
  }

  /**
   * Returns true if arg1 and arg2 of a record of the type are ids of argument terms (0 for none),
   * false if they are data.
   */
  public static boolean evalx_arg1_p(int term_type) {
    switch (term_type) {
      case C_RVAR:
      case C_LVAR:
      case C_LVAR_DOM:
      case C_AUX_VAR:
      case C_NOP:
        return false;
      default:
        return true;
    }
  }

  /** Returns a new, unloaded term of the type, or null if the type is not known. */
  static evali_term evalx_make_term(int term_type) {
    switch (term_type) {
      case C_RVAR:
        return new eval_rvar_term();
      case C_LVAR:
      case C_LVAR_DOM:
        return new eval_lvar_term();
      case C_AUX_VAR:
        return new eval_aux_var_term();
      case C_FORMAL:
        return new eval_formal_term();
      case C_FORMAL_OUT:
        return new eval_formal_out_term();
      case C_TAB_SINGLE_CALL:
        return new eval_tab_single_call_term();
      case C_TAB_MULTI_CALL:
        return new eval_tab_multi_call_term();
      case C_PFUN:
        return new eval_pfun_term();
      case C_EXEC_SEQ:
        return new eval_exec_seq_term();
      case C_PRED1_UNSPECIFIED:
        return new eval_pred1_unspecified_term();
      case C_NUM_DOM_EXCL_RESTRICT:
        return new eval_num_dom_excl_restrict_term();
      case C_SYM_DOM_EXCL_RESTRICT:
        return new eval_sym_dom_excl_restrict_term();
      default:
        return null;
    }
  }
}
