package com.sap.vmc.service.requestnotification;

/**
 * What the listeners are told about a request: its name and when it began.
 */
public class RequestData {

    private final String requestName;

    private final long startTime;

    public RequestData(String requestName) {
        this.requestName = requestName;
        this.startTime = System.currentTimeMillis();
    }

    public String getRequestName() {
        return requestName;
    }

    public long getStartTime() {
        return startTime;
    }

    public String toString() {
        return "RequestData [requestName=<" + requestName + ">, startTime=<" + startTime + ">]";
    }
}
