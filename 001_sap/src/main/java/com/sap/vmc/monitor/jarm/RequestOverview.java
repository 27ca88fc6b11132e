package com.sap.vmc.monitor.jarm;

import java.io.Serializable;

/**
 * One ended request: user, name, status, start, time (ms) and output data, the number of components called, and the component with the longest net time and the one with the most output data.
 */
public class RequestOverview implements Serializable {

    private static final long serialVersionUID = 1L;

    public String userName;

    public String reqName;

    public String reqDescr;

    public int reqStatus;

    public long reqTS;

    public long reqTime;

    public int reqOutData;

    public int reqComp;

    public int reqCompLevel;

    public String compNetTimeName;

    public long compNetTime;

    public String compOutDataName;

    public int compOutData;

    public TaskOverview[] taskOverview;
}
