package com.sap.sce.engine.eval;

/**
 * eval_control_term
 */
public abstract class eval_control_term extends eval_logical_term implements evali_control_term {
}
