package com.sap.sce.engine.eval;

/**
 * evali_term
 */
public interface evali_term {
}
