package com.sap.sce.engine.ddb;

/**
 * ddbc_p_inst
 */
public class ddbc_p_inst extends ddbc_inst {
}
