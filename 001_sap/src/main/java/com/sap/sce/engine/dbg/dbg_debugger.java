package com.sap.sce.engine.dbg;

/**
 * dbg_debugger
 */
public class dbg_debugger {
}
