package com.sap.util.monitor.jarm;

/**
 * Receives the overview of each request at its end, and decides for which requests a trace is
 * written.
 */
public interface IJarmDataRecipient
{
  public int getRecipientType();

  public void notifyAtRequestEnd(RequestOverview reqOverview);

  public boolean isTraceOn(String userName, String reqName);

  public boolean isTraceOn(String userName, String reqName, long reqTime, int reqOutData);
}
