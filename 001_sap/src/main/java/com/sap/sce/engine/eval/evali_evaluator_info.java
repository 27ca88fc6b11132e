package com.sap.sce.engine.eval;

/**
 * evali_evaluator_info
 */
public abstract class evali_evaluator_info {
}
