package com.sap.sce.engine.eval;

import java.io.Serializable;

/**
 * c_code_term
 */
public class c_code_term implements Serializable {
}
