package com.sap.sce.engine.evcl;

/**
 * evcl_precondition
 */
public class evcl_precondition extends evcl_dependency {
}
