package com.sap.spe.condmgnt.customizing.impl;

import com.sap.spe.base.cache.Key;
import com.sap.spe.condmgnt.customizing.IConditionMaintenanceGroup;
import com.sap.spe.condmgnt.exception.ConditionInconsistentDBException;

/**
 * ConditionMaintenanceGroupObjectManager retrieves the condition maintenance groups from the
 * cache, where the {@link ConditionMaintenanceGroupBuilder} creates them.
 */
public class ConditionMaintenanceGroupObjectManager extends ConditionObjectManager {

    public ConditionMaintenanceGroupObjectManager(String usage) {
        super(usage);
    }

    public IConditionMaintenanceGroup[] getConditionMaintenanceGroups() throws ConditionInconsistentDBException {
        String key = Key.create(ConditionMaintenanceGroupBuilder.BUILDER_ID, usage);
        return (IConditionMaintenanceGroup[]) cacheFacade.get(key, false);
    }

    /**
     * @return the group, or null if there is no group of this name
     */
    public IConditionMaintenanceGroup getConditionMaintenanceGroup(String name)
            throws ConditionInconsistentDBException {
        IConditionMaintenanceGroup[] groups = getConditionMaintenanceGroups();
        for (int i = 0; i < groups.length; i++) {
            if (groups[i].getName().equals(name)) {
                return groups[i];
            }
        }
        return null;
    }
}
