package com.sap.spe.condmgnt.customizing.bo;

import com.sap.spe.condmgnt.customizing.ConditionCustomizingEngineFactory;
import com.sap.spe.condmgnt.customizing.IConditionTable;
import com.sap.spe.condmgnt.customizing.ITableField;
import com.sap.spe.condmgnt.customizing.IUsageField;
import com.sap.spe.condmgnt.customizing.to.ConditionTableTO;

import java.io.Serializable;

/**
 * A condition table with its variable key and data fields and the fields of its usage.
 * The full name of the table is its prefix followed by its name part.
 */
public class ConditionTable implements IConditionTable, Serializable {

    /** Suffix of the name of the table holding the supplementary data of the records. */
    private static final String SUPPLEMENT_SUFFIX = "_S";

    private ConditionTableTO conditionTableTO;
    private ITableField[] variableKeys;
    private ITableField[] variableData;
    private IUsageField[] usageFields;

    public ConditionTable(ConditionTableTO conditionTableTO, ITableField[] variableKeys, ITableField[] variableData,
            IUsageField[] usageFields) {
        this.conditionTableTO = conditionTableTO;
        this.variableKeys = variableKeys;
        this.variableData = variableData;
        this.usageFields = usageFields;
    }

    public String getName() {
        return conditionTableTO.conditionTableFullName;
    }

    public String getNamePart() {
        return conditionTableTO.conditionTableNamePart;
    }

    /**
     * The given prefix followed by the prefix of this table without its first character; for the
     * table "PA001" with the name part "A001" and the prefix 'L', "L".
     */
    public String getNamePrefix(char prefix) {
        String fullName = getName();
        String namePart = getNamePart();
        String ownPrefix = "";
        if (namePart != null && fullName.endsWith(namePart)) {
            ownPrefix = fullName.substring(0, fullName.length() - namePart.length());
        }
        return ownPrefix.length() > 0 ? prefix + ownPrefix.substring(1) : String.valueOf(prefix);
    }

    public String getNameForSupplement() {
        return getName() + SUPPLEMENT_SUFFIX;
    }

    public String getApplication() {
        return conditionTableTO.application;
    }

    public String getUsage() {
        return conditionTableTO.usage;
    }

    public String getDescription() {
        return ConditionCustomizingEngineFactory.getFactory().getCustomizingEngine(getUsage())
                .getConditionTableDescription(this);
    }

    public ITableField[] getVariableKeys() {
        return variableKeys;
    }

    public ITableField[] getVariableData() {
        return variableData;
    }

    public ITableField getVariableKeyField(String name) {
        return find(variableKeys, name);
    }

    public ITableField getVariableDataField(String name) {
        return find(variableData, name);
    }

    private static ITableField find(ITableField[] fields, String name) {
        for (int i = 0; i < fields.length; i++) {
            if (fields[i].getName().equals(name)) {
                return fields[i];
            }
        }
        return null;
    }

    public IUsageField[] getUsageFields() {
        return usageFields;
    }

    public boolean hasValidityPeriod() {
        return conditionTableTO.validityPeriod;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ConditionTable)) {
            return false;
        }
        ConditionTable other = (ConditionTable) o;
        return getName().equals(other.getName()) && equal(getApplication(), other.getApplication())
                && equal(getUsage(), other.getUsage());
    }

    private static boolean equal(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    @Override
    public int hashCode() {
        return getName().hashCode();
    }

    @Override
    public String toString() {
        return getName();
    }
}
