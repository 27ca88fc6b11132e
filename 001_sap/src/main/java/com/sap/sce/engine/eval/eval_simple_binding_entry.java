package com.sap.sce.engine.eval;

/**
 * eval_simple_binding_entry
 */
public abstract class eval_simple_binding_entry extends eval_gen_binding_entry {
}
