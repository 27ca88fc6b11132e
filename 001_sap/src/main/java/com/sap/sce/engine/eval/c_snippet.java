package com.sap.sce.engine.eval;

import java.io.Serializable;

/**
 * c_snippet
 */
public class c_snippet implements Serializable {
}
