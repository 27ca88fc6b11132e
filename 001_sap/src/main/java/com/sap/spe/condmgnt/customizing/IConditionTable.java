package com.sap.spe.condmgnt.customizing;

import java.io.Serializable;

/**
 * A condition table: the fields its records are keyed by and the fields of data they hold.
 */
public interface IConditionTable extends Serializable {

    /**
     * @return the full name of the table in the database
     */
    String getName();

    /**
     * @return the name of the table without its prefix, as the customizing names it
     */
    String getNamePart();

    /**
     * @param prefix the prefix of the table kind, such as the one of the scales
     * @return the name of the table with this prefix in place of its own
     */
    String getNamePrefix(char prefix);

    /**
     * @return the name of the table holding the supplementary data of the records
     */
    String getNameForSupplement();

    String getApplication();

    String getUsage();

    String getDescription();

    ITableField[] getVariableKeys();

    ITableField[] getVariableData();

    /**
     * @param name the name of a field
     * @return the variable key field of this name, or null
     */
    ITableField getVariableKeyField(String name);

    /**
     * @param name the name of a field
     * @return the variable data field of this name, or null
     */
    ITableField getVariableDataField(String name);

    IUsageField[] getUsageFields();

    /**
     * @return whether the records of the table have a validity period
     */
    boolean hasValidityPeriod();
}
