package com.sap.sce.engine;

import com.sap.sxe.sys.sce_runtime_exception;

/**
 * cfg_ext_load_exception
 */
public class cfg_ext_load_exception extends sce_runtime_exception {
}
