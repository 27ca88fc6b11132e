package com.sap.sxe;

import com.sap.vmc.monitor.jarm.IMonitor;
import com.sap.vmc.monitor.jarm.TaskMonitor;

/**
 * This is a helper class.
 * 
 */
public class jarm_helper {
    /**
     * Defines the constants for jarm-levels.
     */
    public static int COMPLEVELBASIC = 0;
    /**
     * The overloads without a level use COMPLEVELBASIC (0).
     */
    public static int COMPLEVELMEDIUM = 1;
    public static int COMPLEVELDETAIL = 2;
    private static String jarmPrefix = "AP:CFG:";
    /**
     * Each thread holds its own monitor, so starting a request does not affect requests
     * running on other threads.
     */
    private static final ThreadLocal<IMonitor> monitor = new ThreadLocal<IMonitor>();

    /**
     * Perform the JARM monitoring for the application request.
     *
     * For example, if the application request is "CPMessagePropertyRequestProvider.setAllAlertAddresses",
     * the monitoring could be indicated by using TR (transaction) in JARM.
     *
     * @param requestName The information about request
     */
    public static void startRequest(java.lang.String requestName) {
        // The user comes from Environment. When monitoring is switched off, the monitor is
        // dropped, so all later calls do nothing until the next startRequest.
        IMonitor m = TaskMonitor.getRequestMonitor(Environment.get_user(), jarmPrefix + requestName);
        if (!m.getMonitorSwitch()) {
            m = null;
        }
        monitor.set(m);
    }

    /**
     * Finished the JARM monitoring for the application request.
     *
     * @param requestName The information about request
     */
    public static void endRequest(java.lang.String requestName) {
        IMonitor m = monitor.get();
        if (m != null) {
            // The name is prefixed the same way as in startRequest, so the same name should be
            // passed to both.
            m.endRequest(jarmPrefix + requestName);
        }
        // Cleared in every case.
        monitor.remove();
    }

    /**
     * Perform the JARM monitoring for the application component with jarm-level.
     *
     * For example, if the application component is "SQL select from the object table",
     * the monitoring could be indicated by using L3-Auflösung (L3 components) in JARM.
     *
     * The detail descriptions about jarm-level could be referred in JARM documentation.
     *
     * @param jarm_level The level for JARM
     * @param componentName The information about request
     */
    public static void startComponent(int jarm_level, java.lang.String componentName) {
        // Without an active request monitor, component calls are silently ignored.
        IMonitor m = monitor.get();
        if (m != null) {
            m.startComponent(jarm_level, jarmPrefix + componentName);
        }
    }

    /**
     * Finished the JARM monitoring for the application component with jarm-level.
     * The started component and the ended component MUST be a cooperative pair component.
     *
     * The detail descriptions about jarm-level could be referred in JARM documentation.
     *
     * @param jarm_level The level for JARM
     * @param componentName The information about request
     */
    public static void endComponent(int jarm_level, java.lang.String componentName) {
        IMonitor m = monitor.get();
        if (m != null) {
            m.endComponent(jarm_level, jarmPrefix + componentName);
        }
    }

    /**
     * Perform the JARM monitoring for the application component with jarm-level as COMPLEVELBASIC.
     *
     * For example, if the application component is "SQL select from the object table",
     * the monitoring could be indicated by using L3-Auflösung (L3 components) in JARM.
     *
     * @param componentName The information about request
     */
    public static void startComponent(java.lang.String componentName) {
        // Outside a request, the component opens one of its own, which its end closes.
        if (monitor.get() == null) {
            startRequest(componentName);
        }
        IMonitor m = monitor.get();
        if (m != null) {
            m.startComponent(COMPLEVELBASIC, jarmPrefix + componentName);
        }
    }

    /**
     * Finished the JARM monitoring for the application component with jarm-level as COMPLEVELBASIC.
     * The started component and the ended component MUST be a cooperative pair component.
     *
     * The detail descriptions about jarm-level could be referred in JARM documentation.
     *
     * @param componentName The information about request
     */
    public static void endComponent(java.lang.String componentName) {
        // Only this overload skips a null component name. The others prefix it as "AP:CFG:null".
        IMonitor m = monitor.get();
        if ((m != null) && (componentName != null)) {
            m.endComponent(COMPLEVELBASIC, jarmPrefix + componentName);
            if (m.getReqName().equals(jarmPrefix + componentName)) {
                endRequest(componentName);
            }
        }
    }
}
