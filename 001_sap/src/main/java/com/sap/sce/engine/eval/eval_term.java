package com.sap.sce.engine.eval;

import java.io.Serializable;

/**
 * eval_term
 */
public abstract class eval_term implements evali_term, Serializable {
}
