package com.sap.sce.engine.eval;

/**
 * eval_formal_term
 */
public class eval_formal_term extends eval_term {
}
