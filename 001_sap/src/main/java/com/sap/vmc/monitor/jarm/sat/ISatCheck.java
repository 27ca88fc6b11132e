package com.sap.vmc.monitor.jarm.sat;

import java.io.Serializable;

/**
 * Decides whether a request is to be traced, by its user and name, and after its end also by its
 * response time and data length.
 */
public interface ISatCheck extends Serializable {

    boolean isTraceOn(String userName, String reqName);

    boolean isTraceOn(String userName, String reqName, long responseTime, int inputDataLength);
}
