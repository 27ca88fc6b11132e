package com.sap.sce.engine.cfg;

/**
 * cfg_object_input_stream
 */
public class cfg_object_input_stream {
}
