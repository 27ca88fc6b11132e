package com.sap.sce.engine.eval;

/**
 * eval_load_data
 */
public class eval_load_data implements evali_load_data {
}
