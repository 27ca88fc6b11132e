package com.sap.util.monitor.jarm.impl;

import com.sap.vmc.monitor.jarm.IJarmDataRecipient;
import com.sap.vmc.monitor.jarm.RequestOverview;

/**
 * Proxy implementing the VMC JARM interface IJarmDataRecipient.
 *
 * Delegates the methods to the corresponding methods of the SXE JARM IJarmDataRecipient implementation.
 */
public class JarmDataRecipientProxy implements IJarmDataRecipient {
    private com.sap.util.monitor.jarm.IJarmDataRecipient delegate;

    /**
     * Constructor.
     *
     * @param delegate Instance of com.sap.util.monitor.jarm.IJarmDataRecipient, to which
     * all method calls will be delegated.
     */
    public JarmDataRecipientProxy(com.sap.util.monitor.jarm.IJarmDataRecipient delegate) {
        this.delegate = delegate;
    }

    /* (non-Javadoc)
     * @see com.sap.vmc.monitor.jarm.IJarmDataRecipient#getRecipientType()
     */
    public int getRecipientType() {
        return delegate.getRecipientType();
    }

    /* (non-Javadoc)
     * @see com.sap.vmc.monitor.jarm.IJarmDataRecipient#notifyAtRequestEnd(com.sap.vmc.monitor.jarm.RequestOverview)
     */
    public void notifyAtRequestEnd(RequestOverview reqOverview) {
        // Converted to the SXE types on every notification. A null overview reaches the delegate
        // as null.
        delegate.notifyAtRequestEnd(ClassMapper.mapRequestOverview(reqOverview));
    }

    /* (non-Javadoc)
     * @see com.sap.vmc.monitor.jarm.IJarmDataRecipient#getDataType()
     */
    public int getDataType() {
        // A fixed answer, not asked of the delegate. getDoCheck and getForceTrace below are fixed
        // in the same way.
        return 2;
    }

    /* (non-Javadoc)
     * @see com.sap.vmc.monitor.jarm.IJarmDataRecipient#getDoCheck()
     */
    public boolean getDoCheck() {
        return true;
    }

    /* (non-Javadoc)
     * @see com.sap.vmc.monitor.jarm.IJarmDataRecipient#getForceTrace()
     */
    public boolean getForceTrace() {
        return false;
    }

    /* (non-Javadoc)
     * @see com.sap.vmc.monitor.jarm.IJarmDataRecipient#isTraceOn(java.lang.String, java.lang.String)
     */
    public boolean isTraceOn(String username, String reqName) {
        return delegate.isTraceOn(username, reqName);
    }

    /* (non-Javadoc)
     * @see com.sap.vmc.monitor.jarm.IJarmDataRecipient#isTraceOn(java.lang.String, java.lang.String, long, int)
     */
    public boolean isTraceOn(String userName, String reqName, long reqTime, int reqOutData) {
        return delegate.isTraceOn(userName, reqName, reqTime, reqOutData);
    }
}
