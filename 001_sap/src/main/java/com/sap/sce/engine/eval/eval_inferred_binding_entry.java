package com.sap.sce.engine.eval;

/**
 * eval_inferred_binding_entry
 */
public abstract class eval_inferred_binding_entry extends eval_gen_binding_entry {
}
