package com.sap.vmc.monitor.jarm;

import java.io.Serializable;

/**
 * The statistics of a component over all requests: number of calls, accumulated and average gross and net times (ms) and output data, and its condensed properties.
 */
public class ComponentOverview implements Serializable {

    private static final long serialVersionUID = 1L;

    public String compName;

    public String compDescr;

    public int compAccNr;

    public boolean compAccGrossTimeFilled;

    public boolean compAccNetTimeFilled;

    public long compAccGrossTime;

    public long compAccNetTime;

    public long compAvgGrossTime;

    public long compAvgNetTime;

    public boolean compAccOutDataFilled;

    public long compAccOutData;

    public long compAvgOutData;

    public int compAccPropsNr;

    public Serializable compAccProps;
}
