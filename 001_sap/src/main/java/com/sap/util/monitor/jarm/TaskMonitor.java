/*
 * Hands each caller an IMonitor for one request. It asks the delegate that
 * ConfMonitor.setDelegates stores here, and falls back to inactive_monitor both when no delegate
 * is set and when the delegate returns null, so callers never have to check for null. The fallback
 * records nothing: its ending calls that return an overview give null and its switches are false.
 * It still keeps the user, the request name, its creation time and the component level, so each
 * getter returns what was passed in or last set.
 */
package com.sap.util.monitor.jarm;

/**
 * Hands out the monitors of requests. The monitoring implementation registers its delegate
 * (ConfMonitor.setDelegates); until then requests are not monitored and get a monitor that
 * records nothing.
 */
public class TaskMonitor
{
  /** The implementation of the task monitor. */
  public static interface ITaskMonitorDelegate
  {
    public IMonitor getRequestMonitor(String userName, String reqName);
  }

  /**
   * Package-private so ConfMonitor.setDelegates can assign it.
   */
  static ITaskMonitorDelegate c_delegate;

  protected TaskMonitor()
  {
  }

  /** The monitor of the request of the user; never null. */
  public static IMonitor getRequestMonitor(String userName, String reqName)
  {
    // Read into a local so that the null check and the call use the same delegate even if
    // setDelegates replaces it in between.
    ITaskMonitorDelegate delegate = c_delegate;
    IMonitor monitor = delegate == null ? null : delegate.getRequestMonitor(userName, reqName);
    // A null answer from the delegate gets the same fallback as a missing delegate.
    return monitor == null ? new inactive_monitor(userName, reqName) : monitor;
  }

  /** The monitor of a request that is not monitored: it records nothing. */
  static final class inactive_monitor implements IMonitor
  {
    /**
     * Not final because setUser replaces it.
     */
    private String m_user;
    private final String m_req_name;
    /**
     * Taken when the fallback is built inside getRequestMonitor, so getReqTS reports when the
     * monitor was requested.
     */
    private final long m_req_ts = System.currentTimeMillis();
    /**
     * Starts at 0, the basic level, until setComponentLevel changes it.
     */
    private int m_component_level;

    inactive_monitor(String user, String req_name)
    {
      m_user = user;
      m_req_name = req_name;
    }

    public void endRequest(String reqName) { }
    public void endRequest(String reqName, int dataLength) { }
    /**
     * Callers asking for an overview get null and must handle it.
     */
    public RequestOverview endRequest(int retOverview, String reqName) { return null; }
    public RequestOverview endRequest(int retOverview, String reqName, int dataLength) { return null; }
    public void startComponent(String compName) { }
    public void startComponent(int compLevel, String compName) { }
    public void endComponent(String compName) { }
    public void endComponent(String compName, int dataLength) { }
    public void endComponent(String compName, Object compProps) { }
    public void endComponent(String compName, int dataLength, Object compProps) { }
    public void endComponent(int compLevel, String compName) { }
    public void endComponent(int compLevel, String compName, int dataLength) { }
    public void endComponent(int compLevel, String compName, Object compProps) { }
    public void endComponent(int compLevel, String compName, int dataLength, Object compProps) { }
    public void compAction(String compName, String action) { }
    public void compAction(int compLevel, String compName, String action) { }

    /**
     * False tells callers this request is not being monitored, so they can skip building data for
     * it.
     */
    public boolean isJarmActiveForRequest()
    {
      return false;
    }

    public boolean getMonitorSwitch()
    {
      return false;
    }

    public boolean getTraceSwitch()
    {
      return false;
    }

    public int getComponentLevel()
    {
      return m_component_level;
    }

    public String getUser()
    {
      return m_user;
    }

    public String getReqName()
    {
      return m_req_name;
    }

    public long getReqTS()
    {
      return m_req_ts;
    }

    public void setUser(String userName)
    {
      m_user = userName;
    }

    /**
     * The description is dropped; no getter reads it back.
     */
    public void setDescription(String descr)
    {
    }

    public void setComponentLevel(int compLevel)
    {
      // Stored as given with no range check, so any int comes back from getComponentLevel.
      m_component_level = compLevel;
    }
  }
}
