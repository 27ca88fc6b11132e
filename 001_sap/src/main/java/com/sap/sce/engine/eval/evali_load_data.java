package com.sap.sce.engine.eval;

/**
 * evali_load_data
 */
public interface evali_load_data {
}
