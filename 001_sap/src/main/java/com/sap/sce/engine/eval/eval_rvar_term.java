package com.sap.sce.engine.eval;

/**
 * eval_rvar_term
 */
public class eval_rvar_term extends eval_term {
}
