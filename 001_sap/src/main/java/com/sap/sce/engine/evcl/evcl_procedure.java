package com.sap.sce.engine.evcl;

/**
 * evcl_procedure
 */
public class evcl_procedure extends evcl_dependency {
}
