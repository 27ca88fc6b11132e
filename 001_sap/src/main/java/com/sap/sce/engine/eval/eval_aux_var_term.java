package com.sap.sce.engine.eval;

/**
 * eval_aux_var_term
 */
public class eval_aux_var_term extends eval_term {
}
