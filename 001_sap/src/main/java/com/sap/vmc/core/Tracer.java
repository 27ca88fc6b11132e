package com.sap.vmc.core;

/**
 * Writes the trace messages of a component that the current trace level lets through: a message
 * of level n is written when n does not exceed the trace level.
 */
public interface Tracer {

    boolean isTraceOn(int level);

    void trace(int level, String message);
}
