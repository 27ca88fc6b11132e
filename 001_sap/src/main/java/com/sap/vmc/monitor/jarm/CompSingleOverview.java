package com.sap.vmc.monitor.jarm;

import java.io.Serializable;

/**
 * One call of a component within a request: its level, start, gross and net time (ms), output data, properties and actions.
 */
public class CompSingleOverview implements Serializable {

    private static final long serialVersionUID = 1L;

    public String compName;

    public String compDescr;

    public int level;

    public long compStartTS;

    public long compGrossTime;

    public long compNetTime;

    public int compOutData;

    public Serializable compProps;

    public ActionOverview[] actionOverview;
}
