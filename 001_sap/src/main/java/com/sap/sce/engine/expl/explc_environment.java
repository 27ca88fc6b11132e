package com.sap.sce.engine.expl;

/**
 * explc_environment
 */
public class explc_environment {
}
