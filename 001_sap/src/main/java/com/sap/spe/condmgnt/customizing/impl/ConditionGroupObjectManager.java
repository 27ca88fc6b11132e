package com.sap.spe.condmgnt.customizing.impl;

import com.sap.spe.base.cache.Key;
import com.sap.spe.condmgnt.customizing.IConditionGroup;
import com.sap.spe.condmgnt.customizing.IConditionType;
import com.sap.spe.condmgnt.customizing.ITableField;
import com.sap.spe.condmgnt.exception.ConditionInconsistentDBException;

/**
 * ConditionGroupObjectManager retrieves the condition groups of a usage from the cache, where the
 * {@link ConditionGroupBuilder} creates them.
 */
public class ConditionGroupObjectManager extends ConditionObjectManager {

    public ConditionGroupObjectManager(String usage) {
        super(usage);
    }

    public IConditionGroup[] getConditionGroups() throws ConditionInconsistentDBException {
        String key = Key.create(ConditionGroupBuilder.BUILDER_ID, usage);
        IConditionGroup[] groups = (IConditionGroup[]) cacheFacade.get(key, false);
        return groups == null ? new IConditionGroup[0] : groups;
    }

    /**
     * @return the group, or null if the usage has no group of this name
     */
    public IConditionGroup getConditionGroup(String name) throws ConditionInconsistentDBException {
        IConditionGroup[] groups = getConditionGroups();
        for (int i = 0; i < groups.length; i++) {
            if (groups[i].getName().equals(name)) {
                return groups[i];
            }
        }
        return null;
    }

    /**
     * @return the condition types the group allows; none for an unknown group
     */
    public IConditionType[] getAllowedTypes(String groupName) throws ConditionInconsistentDBException {
        IConditionGroup group = getConditionGroup(groupName);
        return group == null ? new IConditionType[0] : group.getAllowedTypes();
    }

    /**
     * @return the key fields of the tables the group allows; none for an unknown group
     */
    public ITableField[] getRelevantAttributes(String groupName) throws ConditionInconsistentDBException {
        IConditionGroup group = getConditionGroup(groupName);
        return group == null ? new ITableField[0] : group.getRelevantAttributes();
    }
}
