package com.sap.util.monitor.jarm;

import java.io.Serializable;

/**
 * One run of a component within a task: level, start, gross and net time, output data and properties.
 */
public class CompSingleOverview implements Serializable
{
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
