package com.sap.spe.condmgnt.masterdata.impl;

import com.sap.spe.condmgnt.masterdata.IMasterdataTrace;
import com.sap.spe.condmgnt.masterdata.ITracingInput;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects what the reading of the condition records reports for the trace, in order.
 */
public class MasterdataTrace implements IMasterdataTrace {

    private final List tracingInputs = new ArrayList();

    public void addTracingInput(TracingInput tracingInput) {
        tracingInputs.add(tracingInput);
    }

    public ITracingInput[] getMasterdataTracingInput() {
        return (ITracingInput[]) tracingInputs.toArray(new ITracingInput[tracingInputs.size()]);
    }
}
