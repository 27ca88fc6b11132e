package com.sap.spe.condmgnt.customizing.to;

import java.io.Serializable;

/**
 * One allowance of a condition group: a condition table and type of an application and usage.
 */
public class ConditionGroupTO implements Serializable {
    public String       groupname;
    public String       application;
    public String       usage;
    public String       conditionTable;
    public String       conditionType;
}
