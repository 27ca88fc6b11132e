package com.sap.sce.engine.eval;

/**
 * eval_tab_call_term
 */
public abstract class eval_tab_call_term extends eval_logical_term {
}
