package com.sap.sce.engine.eval;

/**
 * eval_dom_restrict_term
 */
public class eval_dom_restrict_term extends eval_logical_term {
}
