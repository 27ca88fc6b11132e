/*
 * Carries the request statistics as public fields, the answer of
 * OverviewMonitor.getSummaryOfRequests, and is Serializable with a fixed serialVersionUID.
 */
package com.sap.util.monitor.jarm;

import java.io.Serializable;

/**
 * The totals and averages over all monitored requests since the last reset.
 */
public class RequestSummary implements Serializable
{
  private static final long serialVersionUID = 1L;

  public long reqFirstTS;
  public int reqAccNr;
  public long reqAccTime;
  public long reqAvgTime;
  public double reqPerSec;
  public boolean reqAccOutDataFilled;
  public long reqAccOutData;
  public long reqAvgOutData;
  public int reqAccStatusOk;
  public int reqAccStatusCompNotClosed;
  public int reqAccStatusEndForced;
  /**
   * Counts of requests per component level, matching the levels 0, 1 and 2 of
   * IMonitor.getComponentLevel.
   */
  public int reqCompLevelBasic;
  public int reqCompLevelMedium;
  public int reqCompLevelDetail;
  public long reqAccComp;
  public long reqAvgComp;
  public int reqAccUserNr;
  /**
   * Separate time stamps of the last reset of request, component and user data.
   */
  public long resetReqTS;
  public long resetCompTS;
  public long resetUserTS;
}
