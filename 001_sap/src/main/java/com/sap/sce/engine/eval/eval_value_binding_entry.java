package com.sap.sce.engine.eval;

/**
 * eval_value_binding_entry
 */
public interface eval_value_binding_entry {
}
