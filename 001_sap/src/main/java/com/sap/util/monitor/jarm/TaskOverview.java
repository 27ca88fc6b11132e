package com.sap.util.monitor.jarm;

import java.io.Serializable;

/**
 * One task of a request and the components it ran.
 */
public class TaskOverview implements Serializable
{
  private static final long serialVersionUID = 1L;

  public String taskName;
  public int taskStatus;
  public long taskTS;
  public long taskTime;
  public int taskOutData;
  public CompSingleOverview[] compOverview;
}
