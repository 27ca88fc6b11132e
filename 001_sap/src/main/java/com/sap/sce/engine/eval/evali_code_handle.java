package com.sap.sce.engine.eval;

/**
 * evali_code_handle
 */
public interface evali_code_handle {
}
