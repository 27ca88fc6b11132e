package com.sap.vmc.monitor.jarm;

import com.sap.vmc.monitor.jarm.impl.JarmRegistry;

/**
 * Entry point of the monitoring for the applications: hands out the monitor of a request.
 */
public class TaskMonitor {

    private TaskMonitor() {
    }

    /**
     * Starts the request of the user and returns its monitor. With the monitoring switched off
     * the monitor measures nothing (see {@link IMonitor#getMonitorSwitch()}).
     */
    public static IMonitor getRequestMonitor(String userName, String reqName) {
        return JarmRegistry.getInstance().getRequestMonitor(userName, reqName);
    }
}
