package com.sap.sce.engine.eval;

/**
 * eval_term_enum
 */
public class eval_term_enum {
}
