package com.sap.spe.condmgnt.masterdata;

/**
 * What the reading of the condition records reported for the trace.
 */
public interface IMasterdataTrace {

    ITracingInput[] getMasterdataTracingInput();
}
