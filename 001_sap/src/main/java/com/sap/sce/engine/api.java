package com.sap.sce.engine;

/**
 * api
 */
public final class api {
}
