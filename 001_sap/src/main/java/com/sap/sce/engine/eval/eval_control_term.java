package com.sap.sce.engine.eval;

/**
 * Base of the terms of action code.
 */
public abstract class eval_control_term extends eval_logical_term implements evali_control_term {
}
