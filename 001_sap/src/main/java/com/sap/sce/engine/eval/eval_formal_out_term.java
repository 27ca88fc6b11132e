package com.sap.sce.engine.eval;

/**
 * eval_formal_out_term
 */
public class eval_formal_out_term extends eval_formal_term {
}
