package com.sap.vmc.monitor.jarm;

import java.io.Serializable;

/**
 * An action a component reported while it ran.
 */
public class ActionOverview implements Serializable {

    private static final long serialVersionUID = 1L;

    public String actionText;

    public String actionCompName;

    public long actionTS;
}
