package com.sap.spe.condmgnt.customizing;

import java.io.Serializable;

/**
 * <p>
 * This class represents a single access of a given condition exchange check system. An
 * access defines a search entry for the condition record in a predetermined
 * conditiontable.
 * </p>
 * <p>
 * In addition to this <code>IAccess</code> a <code>IAttributeMap</code> defines the
 * assignment of fields from the condition table to fields within the actual
 * business document. Thus it maps single fields within the used conditiontable
 * of a searched condition-record to the fields of the actual business document
 * which represent the same information (within the application).
 * </p>
 */
public interface IAccess extends Serializable {

    /**
     * Returns the <code>IAccessSequence</code> the <code>IAccess</code>
     * belongs to.
     */
    IAccessSequence getAccessSequence();

    /**
     * Returns the access number. Together with the owning access sequence it is what Access.equals
     * compares, so it should be unique within one sequence.
     */
    int getCounter();

    /**
     * Returns the number of a requirement which may prevent the search within
     * the corresponding condition table for this access. If <code>0</code> is
     * returned no requirement is defined.
     * 
     * @return requirementNumber
     */
    int getRequirementNumber();

    /**
     * A single-character code passed through unchanged from the stored access data. No values are
     * interpreted at this level.
     */
    char getProcessingTypeForField();

    /**
     * The requirement formula of this access. Access keeps it separately from
     * getRequirementNumber() and does not check the two against each other.
     */
    IUserExitFormula getRequirement();

    /**
     * The exclusive identifier indicates that the search within the preceeding
     * accesses of the containing access sequences have to stop if the condition
     * table of the current access is used as a source within the price
     * determination.
     * 
     * @return <code>boolean</code> value
     */
    boolean isExclusiveAccess();

    /**
     * Returns the <code>IConditionTable</code> of the <code>IAccess</code>.
     */
    IConditionTable getConditionTable();

    /**
     * Returns all existent instances of the <code>IAttributeMap</code> type for
     * the specific <code>IAccess</code> from the interface
     * <code>IAttributeMap</code>.
     */
    IAttributeMap[] getAttributeMaps();

    /**
     * Returns the <code>IAttributeMap</code> of the <code>IAccess</code>
     * which is identified by the given name of the table field.
     * 
     * @param tableFieldName
     *            the name of a field contained in the
     *            <code>IConditionTable</code> for which the
     *            <code>IAttributeMap</code> has to be read.
     * 
     */
    IAttributeMap getAttributeMap(String tableFieldName);

}
