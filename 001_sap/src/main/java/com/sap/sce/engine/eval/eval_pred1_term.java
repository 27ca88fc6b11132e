package com.sap.sce.engine.eval;

/**
 * eval_pred1_term
 */
public abstract class eval_pred1_term extends eval_logical_term {
}
