package com.sap.util.monitor.jarm;

import java.io.Serializable;

/**
 * What an application thread is doing: its current request, task, component and action, with their times.
 */
public class ApplThreadOverview implements Serializable
{
  private static final long serialVersionUID = 1L;

  public transient Thread myThread;
  public String threadName;
  public long firstTaskTS;
  public long sumTaskTime;
  public boolean active;
  public String userName;
  public String reqName;
  public String taskName;
  public String compName;
  public String action;
  public long reqTime;
  public long taskTime;
  public long compTime;
}
