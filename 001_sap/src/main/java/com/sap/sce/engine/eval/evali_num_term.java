package com.sap.sce.engine.eval;

/**
 * evali_num_term
 */
public interface evali_num_term extends evali_term {
}
