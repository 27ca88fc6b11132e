package com.sap.sce.engine.eval;

/**
 * eval_logical_term
 */
public abstract class eval_logical_term extends eval_term implements evali_bool_term {
}
