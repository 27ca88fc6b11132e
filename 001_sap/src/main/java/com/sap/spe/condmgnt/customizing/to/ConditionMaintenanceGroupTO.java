package com.sap.spe.condmgnt.customizing.to;

import java.io.Serializable;

/**
 * A condition maintenance group of a context.
 */
public class ConditionMaintenanceGroupTO implements Serializable {
    public String       groupname;
    public String       application;
    public String       usage;
    public String       contextName;
    public String       isDefault;
}
