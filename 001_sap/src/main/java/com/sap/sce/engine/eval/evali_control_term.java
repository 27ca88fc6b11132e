package com.sap.sce.engine.eval;

/**
 * evali_control_term
 */
public interface evali_control_term extends evali_bool_term {
}
