package com.sap.sce.engine.eval;

/**
 * evali_bool_term
 */
public interface evali_bool_term extends evali_term {
}
