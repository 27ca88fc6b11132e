/*
 * Builds the cached condition maintenance groups of a usage: create gets the usage's DAO from
 * DAOManager, reads all groups as transfer objects and wraps each in a ConditionMaintenanceGroup.
 */
package com.sap.spe.condmgnt.customizing.impl;

import com.sap.spe.base.cache.BuilderAdapter;
import com.sap.spe.base.cache.DAOManager;
import com.sap.spe.condmgnt.customizing.IConditionMaintenanceGroup;
import com.sap.spe.condmgnt.customizing.bo.ConditionMaintenanceGroup;
import com.sap.spe.condmgnt.customizing.dao.ConditionMaintenanceGroupDAO;
import com.sap.spe.condmgnt.customizing.to.ConditionMaintenanceGroupTO;

/**
 * Builder for the condition maintenance groups.
 */
public class ConditionMaintenanceGroupBuilder extends BuilderAdapter {

    /**
     * Prefix that marks the keys of this builder.
     */
    protected static final String BUILDER_ID = "MG";

    /**
     * Key layout: keyParts[1] is the usage.
     */
    @Override
    public Object create(String[] keyParts) {
        ConditionMaintenanceGroupDAO dao = (ConditionMaintenanceGroupDAO) DAOManager.get().getDAO(keyParts[1], this);
        ConditionMaintenanceGroupTO[] groupTOs = dao.getConditionMaintenanceGroups();
        // One entry per transfer object, in the DAO's order; an empty DAO result gives an empty
        // array.
        IConditionMaintenanceGroup[] groups = new IConditionMaintenanceGroup[groupTOs.length];
        for (int i = 0; i < groupTOs.length; i++) {
            groups[i] = new ConditionMaintenanceGroup(groupTOs[i]);
        }
        return groups;
    }
}
