package com.sap.vmc.monitor.jarm;

/**
 * Hands out the monitor of a request.
 */
public interface ITaskMonitorDelegate {

    IMonitor getRequestMonitor(String userName, String reqName);
}
