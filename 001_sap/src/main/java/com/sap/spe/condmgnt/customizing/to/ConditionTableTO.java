package com.sap.spe.condmgnt.customizing.to;

import java.io.Serializable;
import java.util.List;

/**
 * A condition table: its names and the names of its variable key and data fields.
 */
public class ConditionTableTO implements Serializable {
    public String       application;
    public String       usage;
    public String       conditionTableNamePart;
    public String       conditionTableFullName;
    public String       varnumh;
    public boolean      validityPeriod;
    public List         variableKeyFields;  // of field names
    public List         variableDataFields; // of field names
}
