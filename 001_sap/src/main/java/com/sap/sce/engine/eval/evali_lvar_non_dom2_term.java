package com.sap.sce.engine.eval;

/**
 * evali_lvar_non_dom2_term
 */
public interface evali_lvar_non_dom2_term extends evali_term {
}
