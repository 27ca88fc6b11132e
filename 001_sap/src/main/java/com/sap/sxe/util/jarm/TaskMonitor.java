package com.sap.sxe.util.jarm;

import com.sap.sxe.Environment;
import com.sap.util.monitor.jarm.IMonitor;

/**
 * The monitor of the request the current thread works on. A remote-call handler sets it when a
 * call starts and ends it when the call is done; code running within the call takes it up by the
 * request name.
 */
public class TaskMonitor
{
  private static final ThreadLocal c_current = new ThreadLocal();

  private TaskMonitor()
  {
  }

  /** Starts the monitor of the named request for the current thread and returns it. */
  public static IMonitor setCurrentRequestMonitor(String requestName)
  {
    IMonitor monitor = com.sap.util.monitor.jarm.TaskMonitor.getRequestMonitor(user(), requestName);
    c_current.set(monitor);
    return monitor;
  }

  /**
   * The monitor of the current thread's request; if none is set, the monitor of the named
   * request.
   */
  public static IMonitor getCurrentRequestMonitor(String requestName)
  {
    IMonitor monitor = (IMonitor) c_current.get();
    if (monitor == null) {
      monitor = com.sap.util.monitor.jarm.TaskMonitor.getRequestMonitor(user(), requestName);
    }
    return monitor;
  }

  /** Ends the request of the current thread and forgets its monitor. */
  public static void endCurrentRequest()
  {
    IMonitor monitor = (IMonitor) c_current.get();
    c_current.remove();
    if (monitor != null) {
      monitor.endRequest(monitor.getReqName());
    }
  }

  private static String user()
  {
    return Environment.get_user();
  }
}
