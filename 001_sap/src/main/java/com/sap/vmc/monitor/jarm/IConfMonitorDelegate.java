/*
 * Declares the configuration side of monitoring: the on/off switch, the component and trace
 * levels, the settings properties, per-component descriptions and property condensers, and the
 * recipients of request overviews.
 */
package com.sap.vmc.monitor.jarm;

import java.util.Properties;

/**
 * Switches the monitoring on and off and holds its settings.
 */
public interface IConfMonitorDelegate {

    void setMonitorOn();

    void setMonitorOff();

    boolean getMonitorSwitch();

    int getComponentLevel();

    int getComponentTraceLevel();

    Properties getProperties();

    void setJ2eeProperties(Properties props) throws MonitorException;

    void setProperties(Properties props) throws MonitorException;

    void setCompDescription(String compName, String compDescr);

    /**
     * propImpl condenses the properties the named component reports at its end over its calls.
     */
    void setCompProps(String compName, ICompProperties propImpl);

    boolean registerDataRecipient(IJarmDataRecipient dataRecip);

    boolean deRegisterDataRecipient(IJarmDataRecipient dataRecip);
}
