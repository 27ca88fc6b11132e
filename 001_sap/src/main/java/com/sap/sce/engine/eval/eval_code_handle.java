package com.sap.sce.engine.eval;

import java.io.Serializable;

/**
 * eval_code_handle
 */
public class eval_code_handle implements evali_code_handle, Serializable {
}
