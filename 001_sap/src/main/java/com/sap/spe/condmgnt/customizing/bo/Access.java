package com.sap.spe.condmgnt.customizing.bo;

import com.sap.spe.condmgnt.customizing.IAccess;
import com.sap.spe.condmgnt.customizing.IAccessSequence;
import com.sap.spe.condmgnt.customizing.IAttributeMap;
import com.sap.spe.condmgnt.customizing.IConditionTable;
import com.sap.spe.condmgnt.customizing.IUserExitFormula;
import com.sap.spe.condmgnt.customizing.to.AccessTO;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * As source, the ACCESS defines a condition table which is used for the search
 * and an attribute mapping which translates the values of the document field
 * into the corresponding search value of condition table field.
 * </p>
 * <p>
 * Additionally to the attribute mapping from document fields to condition table
 * fields a requirement can be assigned to the access.
 * </p>
 * <p>
 * A given condition table can be used by many different accessSequence within
 * the pricing customizing. Thus a given key combination of document fields can
 * be mapped to fields of the given condition table by different constellations
 * of mapping fields.
 * </p>
 */
public class Access implements IAccess, Serializable {

    /**
     * Stays null until an AccessSequence is built over this access. hashCode treats null as 0, but
     * equals calls through it and needs it set.
     */
    private IAccessSequence accessSequence;
    private AccessTO accessTO;
    private IConditionTable conditionTable;
    private AttributeMap[] attributeMaps;
    private Map attributeMapsMap;
    private IUserExitFormula requirement;

    /**
     * Creates a new instance of Access. Internally the <code>AttributeMap[]</code> input parameter will also be added 
     * to a map.
     */
    public Access(AccessTO accessTO, IConditionTable conditionTable, AttributeMap[] attributeMaps, IUserExitFormula requirement) {
        this.accessTO = accessTO;
        this.conditionTable = conditionTable;
        this.attributeMaps = attributeMaps;
        this.requirement = requirement;
        // Must run after attributeMaps is assigned, because it iterates the array. A null array
        // fails here.
        _initAttributeMaps();
    }

    /**
     * Move the <code>AttributeMap</code>s into a Map, to be prepared for subsequent convenient extraction
     */
    private void _initAttributeMaps() {
        attributeMapsMap = new HashMap();
        for (int i = 0; i < attributeMaps.length; i++) {
            attributeMaps[i].setAccess(this);
            // Keyed by table field name. If two maps share a name, the later one replaces the
            // earlier in the lookup, while the array still holds both.
            attributeMapsMap.put(attributeMaps[i].getTableField().getName(), attributeMaps[i]);
        }
    }

    /**
     * Returns a IAccessSequence instance which is the parent of this IAccess.
     */
    public IAccessSequence getAccessSequence() {
        return accessSequence;
    }

    public boolean isExclusiveAccess() {
        return accessTO.exclusiveAccess;
    }

    public int getRequirementNumber() {
        return accessTO.requirementNumber;
    }

    public int getCounter() {
        return accessTO.accessNumber;
    }

    public IConditionTable getConditionTable() {
        return conditionTable;
    }

    public IAttributeMap[] getAttributeMaps() {
        return attributeMaps;
    }

    public IAttributeMap getAttributeMap(String tableFieldName) {
        // Returns null for a field name that no attribute map uses.
        return (IAttributeMap) attributeMapsMap.get(tableFieldName);
    }

    // package level, set by the owning AccessSequence
    void setAccessSequence(IAccessSequence accessSequence) {
        this.accessSequence = accessSequence;
    }

    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || o.getClass() != getClass())
            return false;
        IAccess access = (IAccess) o;
        // Identity is owning sequence plus counter only. Condition table, attribute maps and
        // requirement are not compared.
        return getAccessSequence().equals(access.getAccessSequence()) && getCounter() == access.getCounter();
    }

    public int hashCode() {
        int hash = 7;
        hash = 31 * hash + getCounter();
        // Uses the same two values as equals, so equal accesses hash alike.
        hash = 31 * hash + (null == accessSequence ? 0 : accessSequence.hashCode());
        return hash;
    }

    public String toString() {
        // Output is the table name, then one indented line per attribute map, for example "  T1:
        // \n   F = X\n".
        StringBuffer str = new StringBuffer("  " + conditionTable.getName() + ": \n");
        for (int c = 0; c < attributeMaps.length; c++)
            str.append("   " + attributeMaps[c].toString() + "\n");
        return str.toString();
    }

    public IUserExitFormula getRequirement() {
        return requirement;
    }

    public char getProcessingTypeForField() {
        return accessTO.processingTypeForField;
    }

}
