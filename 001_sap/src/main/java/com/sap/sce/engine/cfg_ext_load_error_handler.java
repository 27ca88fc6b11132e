package com.sap.sce.engine;

import java.io.Serializable;

/**
 * cfg_ext_load_error_handler
 */
public class cfg_ext_load_error_handler implements Serializable {
}
