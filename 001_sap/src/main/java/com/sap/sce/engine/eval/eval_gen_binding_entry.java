package com.sap.sce.engine.eval;

import java.io.Serializable;

/**
 * eval_gen_binding_entry
 */
public abstract class eval_gen_binding_entry implements Serializable {
}
