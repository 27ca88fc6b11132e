package com.sap.vmc.monitor.jarm;

import java.io.Serializable;

/**
 * The task of a request with the components it called.
 */
public class TaskOverview implements Serializable {

    private static final long serialVersionUID = 1L;

    public String taskName;

    public int taskStatus;

    public long taskTS;

    public long taskTime;

    public int taskOutData;

    public CompSingleOverview[] compOverview;
}
