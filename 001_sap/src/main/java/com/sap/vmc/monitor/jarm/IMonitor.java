package com.sap.vmc.monitor.jarm;

import java.io.Serializable;

/**
 * The monitor of one request: it measures the request and the components the request runs
 * through. A component is measured only if its level (0 basic, 1 medium, 2 detail) does not
 * exceed the component level of the request.
 */
public interface IMonitor {

    void endRequest(String reqName);

    void endRequest(String reqName, int dataLength);

    /**
     * Ends the request and returns its overview when retOverview is not 0, else null.
     */
    RequestOverview endRequest(int retOverview, String reqName);

    RequestOverview endRequest(int retOverview, String reqName, int dataLength);

    void startComponent(String compName);

    void startComponent(int compLevel, String compName);

    void endComponent(String compName);

    void endComponent(String compName, int dataLength);

    void endComponent(String compName, Serializable compProps);

    void endComponent(String compName, int dataLength, Serializable compProps);

    void endComponent(int compLevel, String compName);

    void endComponent(int compLevel, String compName, int dataLength);

    void endComponent(int compLevel, String compName, Serializable compProps);

    void endComponent(int compLevel, String compName, int dataLength, Serializable compProps);

    void compAction(String compName, String action);

    void compAction(int compLevel, String compName, String action);

    boolean isJarmActiveForRequest();

    boolean getMonitorSwitch();

    boolean getTraceSwitch();

    int getComponentLevel();

    String getUser();

    String getReqName();

    long getReqTS();

    void setUser(String userName);

    void setDescription(String descr);

    void setComponentLevel(int compLevel);
}
