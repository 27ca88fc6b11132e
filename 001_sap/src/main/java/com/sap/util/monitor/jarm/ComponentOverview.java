/*
 * Holds the totals and averages of one component as public fields; arrays of it are what
 * OverviewMonitor.getTopComponents and getComponents return, and it is Serializable with a fixed
 * serialVersionUID.
 */
package com.sap.util.monitor.jarm;

import java.io.Serializable;

/**
 * The totals and averages of a component over all its runs.
 */
public class ComponentOverview implements Serializable
{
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
