package com.sap.util.monitor.jarm.impl;

import com.sap.vmc.monitor.jarm.ICompProperties;

import java.io.Serializable;
import java.util.Properties;

/**
 * Proxy implementing the VMC JARM interface ICompProperties.
 * 
 * Delegates the methods to the corresponding methods of the SXE JARM ICompProperties implementation.
 */
public class CompPropertiesProxy implements ICompProperties {
    /**
     * Not checked for null, so a null delegate fails on the first forwarded call.
     */
    private com.sap.util.monitor.jarm.ICompProperties delegate;

    /**
     * Constructor.
     * 
     * @param delegate Instance of com.sap.util.monitor.jarm.ICompProperties to which all methods are delegated.
     * 
     */
    public CompPropertiesProxy(com.sap.util.monitor.jarm.ICompProperties delegate) {
        this.delegate = delegate;
    }
    
    /* (non-Javadoc)
     * @see com.sap.vmc.monitor.jarm.ICompProperties#condenseData(java.io.Serializable, java.io.Serializable)
     */
    public Serializable condenseData(Serializable dataSingle, Serializable dataCondensed) {
        // The SXE delegate's result is cast to Serializable. A result that is not Serializable
        // throws ClassCastException here.
        return (Serializable) delegate.condenseData(dataSingle, dataCondensed);
    }

    /* (non-Javadoc)
     * @see com.sap.vmc.monitor.jarm.ICompProperties#getDataSingle(java.io.Serializable)
     */
    public Properties getDataSingle(Serializable dataSingle) {
        return delegate.getDataSingle(dataSingle);
    }

    /* (non-Javadoc)
     * @see com.sap.vmc.monitor.jarm.ICompProperties#getDataCondensed(java.io.Serializable)
     */
    public Properties getDataCondensed(Serializable dataCondensed) {
        return delegate.getDataCondensed(dataCondensed);
    }
}
