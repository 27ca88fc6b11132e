package com.sap.sce.engine.eval;

import java.io.Serializable;

/**
 * eval_binding_table
 */
public class eval_binding_table implements Serializable {
}
