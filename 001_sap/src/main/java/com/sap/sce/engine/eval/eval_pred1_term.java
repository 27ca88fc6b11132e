package com.sap.sce.engine.eval;

/**
 * Base of the predicates of one argument.
 */
public abstract class eval_pred1_term extends eval_logical_term {
}
