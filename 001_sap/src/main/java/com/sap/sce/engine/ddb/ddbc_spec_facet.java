package com.sap.sce.engine.ddb;

/**
 * ddbc_spec_facet
 */
public class ddbc_spec_facet extends ddbc_facet {
}
