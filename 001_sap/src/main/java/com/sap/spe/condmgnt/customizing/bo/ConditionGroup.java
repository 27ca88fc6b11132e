/*
 * Collects the condition tables and types that a group allows through repeated addAllowance calls.
 * It derives the group's relevant attributes from the key fields of the allowed tables. Both lists
 * keep insertion order and skip duplicates by equals, and the getters return fresh arrays.
 */
package com.sap.spe.condmgnt.customizing.bo;

import com.sap.spe.condmgnt.customizing.IConditionGroup;
import com.sap.spe.condmgnt.customizing.IConditionTable;
import com.sap.spe.condmgnt.customizing.IConditionType;
import com.sap.spe.condmgnt.customizing.ITableField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A condition group: the condition tables and types it allows, in the order they were added.
 */
public class ConditionGroup implements IConditionGroup, Serializable {

    private String name;
    /**
     * Duplicates are found with equals, so ConditionTable entries match by name, application and
     * usage.
     */
    private List allowedTables = new ArrayList();
    private List allowedTypes = new ArrayList();

    public ConditionGroup(String name) {
        this.name = name;
    }

    /**
     * Allows a condition table with a condition type; each table and type is kept once.
     */
    public void addAllowance(String application, String usage, IConditionTable table, IConditionType type) {
        // contains scans the whole list, so adding n allowances costs on the order of n squared
        // comparisons.
        if (!allowedTables.contains(table)) {
            allowedTables.add(table);
        }
        if (!allowedTypes.contains(type)) {
            allowedTypes.add(type);
        }
    }

    public String getName() {
        return name;
    }

    public IConditionType[] getAllowedTypes() {
        return (IConditionType[]) allowedTypes.toArray(new IConditionType[allowedTypes.size()]);
    }

    public IConditionTable[] getAllowedTables() {
        return (IConditionTable[]) allowedTables.toArray(new IConditionTable[allowedTables.size()]);
    }

    public ITableField[] getRelevantAttributes() {
        // The map keeps fields in order of first appearance and drops later fields of the same
        // name. For example, keys [VKORG, KUNNR] and [VKORG, MATNR] give VKORG, KUNNR, MATNR, and
        // the VKORG kept is the first table's.
        Map fields = new LinkedHashMap();
        for (int i = 0; i < allowedTables.size(); i++) {
            ITableField[] keys = ((IConditionTable) allowedTables.get(i)).getVariableKeys();
            for (int j = 0; j < keys.length; j++) {
                if (!fields.containsKey(keys[j].getName())) {
                    fields.put(keys[j].getName(), keys[j]);
                }
            }
        }
        return (ITableField[]) fields.values().toArray(new ITableField[fields.size()]);
    }
}
