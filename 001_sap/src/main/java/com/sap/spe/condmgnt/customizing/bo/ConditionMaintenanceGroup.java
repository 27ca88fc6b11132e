package com.sap.spe.condmgnt.customizing.bo;

import com.sap.spe.condmgnt.customizing.IConditionMaintenanceGroup;
import com.sap.spe.condmgnt.customizing.to.ConditionMaintenanceGroupTO;

import java.io.Serializable;

/**
 * A condition maintenance group of a context.
 */
public class ConditionMaintenanceGroup implements IConditionMaintenanceGroup, Serializable {

    private ConditionMaintenanceGroupTO groupTO;

    public ConditionMaintenanceGroup(ConditionMaintenanceGroupTO groupTO) {
        this.groupTO = groupTO;
    }

    public String getName() {
        return groupTO.groupname;
    }

    public String getApplication() {
        return groupTO.application;
    }

    public String getUsage() {
        return groupTO.usage;
    }

    public String getContextName() {
        return groupTO.contextName;
    }

    /** The flag is "X" for the default group of its context. */
    public boolean isDefault() {
        return "X".equals(groupTO.isDefault);
    }
}
