package com.sap.sce.engine.eval;

/**
 * eval_inferred_domain_binding_entry
 */
public class eval_inferred_domain_binding_entry extends eval_inferred_binding_entry {
}
