package com.sap.vmc.monitor.jarm;

/**
 * Receives the overview of the requests it asks for at their end.
 */
public interface IJarmDataRecipient {

    int getRecipientType();

    int getDataType();

    /** Whether isTraceOn is to be asked before the recipient is told of a request. */
    boolean getDoCheck();

    /** Whether the requests the recipient is told of are to be traced. */
    boolean getForceTrace();

    boolean isTraceOn(String userName, String reqName);

    boolean isTraceOn(String userName, String reqName, long reqTime, int reqOutData);

    void notifyAtRequestEnd(RequestOverview reqOverview);
}
