package com.sap.sce.engine.expl;

import java.util.Enumeration;

/**
 * explx_trigger_enumeration
 */
public class explx_trigger_enumeration implements Enumeration {
}
