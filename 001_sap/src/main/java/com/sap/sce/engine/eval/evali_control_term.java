package com.sap.sce.engine.eval;

/**
 * A term of action code: evaluating it decides whether the action applies and, through the
 * evaluator info, what it does (the deferred function and its arguments).
 */
public interface evali_control_term extends evali_bool_term {
}
