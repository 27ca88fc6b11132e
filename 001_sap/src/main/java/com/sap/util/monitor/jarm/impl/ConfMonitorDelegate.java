/*
 * Adapts the common JARM configuration calls on ConfMonitor to a VMC IConfMonitorDelegate. Most
 * methods forward directly, while component properties and data recipients are wrapped in proxies
 * that pass VMC callbacks on to the common implementations. initCommonJarm builds this delegate
 * together with the task and overview delegates and installs them, and then installs the SAT check
 * handler delegate. Recipient proxies are kept in a static table shared by all instances, so that
 * deregistration can hand VMC the exact proxy object that registration gave it.
 */
package com.sap.util.monitor.jarm.impl;

import com.sap.util.monitor.jarm.ConfMonitor;
import com.sap.util.monitor.jarm.ICompProperties;
import com.sap.util.monitor.jarm.IJarmDataRecipient;
import com.sap.util.monitor.jarm.OverviewMonitor;
import com.sap.util.monitor.jarm.TaskMonitor;
import com.sap.util.monitor.jarm.sat.SatCheckHandler;
import com.sap.util.monitor.jarm.sat.impl.SatCheckHandlerDelegate;
import com.sap.vmc.monitor.jarm.IConfMonitorDelegate;
import com.sap.vmc.monitor.jarm.IOverviewMonitorDelegate;
import com.sap.vmc.monitor.jarm.ITaskMonitorDelegate;
import com.sap.vmc.monitor.jarm.MonitorException;
import com.sap.vmc.monitor.jarm.impl.LogWriter;

import java.util.Hashtable;
import java.util.Properties;

/**
 * Implementation class for the com.sap.util.monitor.jarm.ConfMonitor.IConfMonitorDelegate 
 * interface.
 * 
 * Delegates all methods to the correponding method in the VMC implementation
 * or converts the types and passes it to the VMC impl.
 * 
 */
public class ConfMonitorDelegate implements 
    com.sap.util.monitor.jarm.ConfMonitor.IConfMonitorDelegate {

    /**
     * Target of every forwarded call; it is set only in the constructor.
     */
    private IConfMonitorDelegate vmcDelegate;
    
    /**
     * Helper method that creates all implementation classes and registers 
     * them on the common JARM API.
     * 
     * @param confMonitor VMC implementation
     * @param overviewMonitor VMC implementation
     * @param taskMonitor VMC implementation
     */    
    public static void initCommonJarm(IConfMonitorDelegate confMonitor,
                                       IOverviewMonitorDelegate overviewMonitor,
                                       ITaskMonitorDelegate taskMonitor) {
        
        // An anonymous ConfMonitor subclass is created only to run setCommonDelegates, which
        // passes the three new wrappers to ConfMonitor.setDelegates and writes a trace line; the
        // instance itself is then discarded.
        new ConfMonitor() {
            void setCommonDelegates(ConfMonitor.IConfMonitorDelegate delegateConfM,
                             TaskMonitor.ITaskMonitorDelegate delegateTaskM,
                             OverviewMonitor.IOverviewMonitorDelegate delegateOverviewM) {
                ConfMonitor.setDelegates(delegateConfM, delegateTaskM, delegateOverviewM);

                LogWriter.trcWritePath("ConfMonitorDelegate.initCommonJarm()", 
                        "Registered the JTS JARM implementation delegates on common JARM API.");
            }
        }.setCommonDelegates(new ConfMonitorDelegate(confMonitor),  
                new TaskMonitorDelegate(taskMonitor),
                new OverviewMonitorDelegate(overviewMonitor));
        
        // Runs after the monitor delegates are set: the anonymous SatCheckHandler subclass assigns
        // a new SatCheckHandlerDelegate to the static SatCheckHandler.delegate field, replacing
        // whatever it held before.
        new SatCheckHandler() {
            void init() {
                SatCheckHandler.delegate = new SatCheckHandlerDelegate();

                LogWriter.trcWritePath("ConfMonitorDelegate.initCommonJarm()", 
                        "Registered the JTS SAT JARM implementation delegates on common JARM API.");
            }
        }.init();        
    }
    
    /**
     * Constructor.
     * 
     * @param vmcDelegate VMC implementation to which all methods are delegated
     */
    protected ConfMonitorDelegate(IConfMonitorDelegate vmcDelegate) {
        this.vmcDelegate = vmcDelegate;
    }
    
    
    /* (non-Javadoc)
     * @see com.sap.util.monitor.jarm.ConfMonitor#setMonitorOn()
     */
    public void setMonitorOn() {
        vmcDelegate.setMonitorOn();
    }

    /* (non-Javadoc)
     * @see com.sap.util.monitor.jarm.ConfMonitor#setMonitorOff()
     */
    public void setMonitorOff() {
        vmcDelegate.setMonitorOff();
    }

    /* (non-Javadoc)
     * @see com.sap.util.monitor.jarm.ConfMonitor#getMonitorSwitch()
     */
    public boolean getMonitorSwitch() {
        return vmcDelegate.getMonitorSwitch();
    }

    /* (non-Javadoc)
     * @see com.sap.util.monitor.jarm.ConfMonitor#getComponentLevel()
     */
    public int getComponentLevel() {
        return vmcDelegate.getComponentLevel();
    }

    /* (non-Javadoc)
     * @see com.sap.util.monitor.jarm.ConfMonitor#getComponentTraceLevel()
     */
    public int getComponentTraceLevel() {
        return vmcDelegate.getComponentTraceLevel();
    }

    /* (non-Javadoc)
     * @see com.sap.util.monitor.jarm.ConfMonitor#getProperties()
     */
    public Properties getProperties() {
        return vmcDelegate.getProperties();
    }

    /* (non-Javadoc)
     * @see com.sap.util.monitor.jarm.ConfMonitor#setJ2eeProperties(java.util.Properties)
     */
    public void setJ2eeProperties(Properties props) {
        // A MonitorException from VMC is only written as a stack trace and is not rethrown, so the
        // caller gets no signal that the properties were rejected; setProperties behaves the same
        // way.
        try {
            vmcDelegate.setJ2eeProperties(props);
        } catch (MonitorException e) {
            LogWriter.trcStackTrace("ConfMonitorDelegate.setJ2eeProperties()", 
                        e.getMessage(), e);
        }
    }

    /* (non-Javadoc)
     * @see com.sap.util.monitor.jarm.ConfMonitor#setProperties(java.util.Properties)
     */
    public void setProperties(Properties props) {
        try {
            vmcDelegate.setProperties(props);
        } catch (MonitorException e) {
            LogWriter.trcStackTrace("ConfMonitorDelegate.setProperties()", 
                        e.getMessage(), e);
        }
    }

    /* (non-Javadoc)
     * @see com.sap.util.monitor.jarm.ConfMonitor#setCompDescription(java.lang.String, java.lang.String)
     */
    public void setCompDescription(String compName, String compDescr) {
        vmcDelegate.setCompDescription(compName, compDescr);
    }

    /* (non-Javadoc)
     * @see com.sap.util.monitor.jarm.ConfMonitor#setCompProps(java.lang.String, com.sap.util.monitor.jarm.ICompProperties)
     */
    public void setCompProps(String compName, 
                        ICompProperties propImpl) {
        // Each call wraps propImpl in a fresh CompPropertiesProxy, so VMC reaches condenseData and
        // the data getters of the common implementation through that proxy.
        vmcDelegate.setCompProps(compName, 
                                 new CompPropertiesProxy(propImpl));
    }
    
    /* (non-Javadoc)
     * @see com.sap.util.monitor.jarm.ConfMonitor#registerDataRecipient(com.sap.util.monitor.jarm.IJarmDataRecipient)
     */
    public boolean registerDataRecipient(IJarmDataRecipient dataRecip) {
        // The proxy is created and stored in recipients before VMC is asked to register it, so the
        // table entry exists even when this call returns false.
        return vmcDelegate.registerDataRecipient(createRecipientProxy(dataRecip));
    }
    
    /* (non-Javadoc)
     * @see com.sap.util.monitor.jarm.ConfMonitor#deRegisterDataRecipient(com.sap.util.monitor.jarm.IJarmDataRecipient)
     */
    public boolean deRegisterDataRecipient(IJarmDataRecipient dataRecip) {
        // This passes the same proxy object that was stored at registration, because a new
        // JarmDataRecipientProxy would not equal it: that class does not override equals. For a
        // recipient that was never registered, or was already deregistered, the lookup yields null
        // and VMC receives null.
        return vmcDelegate.deRegisterDataRecipient(getRecipientProxy(dataRecip));
    }
    
    /**
     * Maps each common recipient to its VMC proxy. Hashtable rejects null keys, so a null
     * recipient makes registration or deregistration throw NullPointerException. Registering the
     * same recipient twice keeps only the second proxy in the table.
     */
    private static Hashtable recipients = new Hashtable();
    
    private com.sap.vmc.monitor.jarm.IJarmDataRecipient createRecipientProxy(IJarmDataRecipient dataRecip) {
        com.sap.vmc.monitor.jarm.IJarmDataRecipient recip = new JarmDataRecipientProxy(dataRecip);
        
        recipients.put(dataRecip, recip);
        
        return recip;
    } 

    private com.sap.vmc.monitor.jarm.IJarmDataRecipient getRecipientProxy(IJarmDataRecipient dataRecip) {
        Object recip = recipients.get(dataRecip);
        
        // The entry is removed whether or not VMC then accepts the deregistration.
        recipients.remove(dataRecip);
            
        return (com.sap.vmc.monitor.jarm.IJarmDataRecipient) recip;
    }    
}
