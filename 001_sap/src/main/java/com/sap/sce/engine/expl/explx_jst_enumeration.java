package com.sap.sce.engine.expl;

import java.util.Enumeration;

/**
 * explx_jst_enumeration
 */
public class explx_jst_enumeration implements Enumeration {
}
