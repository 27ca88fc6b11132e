package com.sap.util.monitor.jarm;

import java.io.Serializable;

/**
 * One monitored request: user, name, status, time, output data and the tasks it ran.
 */
public class RequestOverview implements Serializable
{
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
