package com.sap.sce.engine.eval;

/**
 * evali_inst_term
 */
public interface evali_inst_term extends evali_term {
}
