package com.sap.util.monitor.jarm;

/**
 * The monitor of one request: it records the components the request runs (nested, with a level
 * of detail) and their actions, and ends the request.
 */
public interface IMonitor
{
  public void endRequest(String reqName);

  public void endRequest(String reqName, int dataLength);

  /** Ends the request and returns its overview (retOverview selects the detail). */
  public RequestOverview endRequest(int retOverview, String reqName);

  public RequestOverview endRequest(int retOverview, String reqName, int dataLength);

  public void startComponent(String compName);

  public void startComponent(int compLevel, String compName);

  public void endComponent(String compName);

  public void endComponent(String compName, int dataLength);

  public void endComponent(String compName, Object compProps);

  public void endComponent(String compName, int dataLength, Object compProps);

  public void endComponent(int compLevel, String compName);

  public void endComponent(int compLevel, String compName, int dataLength);

  public void endComponent(int compLevel, String compName, Object compProps);

  public void endComponent(int compLevel, String compName, int dataLength, Object compProps);

  public void compAction(String compName, String action);

  public void compAction(int compLevel, String compName, String action);

  /** True if the request is monitored. */
  public boolean isJarmActiveForRequest();

  public boolean getMonitorSwitch();

  public boolean getTraceSwitch();

  /** The level of detail of the components recorded: 0 basic, 1 medium, 2 detail. */
  public int getComponentLevel();

  public String getUser();

  public String getReqName();

  public long getReqTS();

  public void setUser(String userName);

  public void setDescription(String descr);

  public void setComponentLevel(int compLevel);
}
