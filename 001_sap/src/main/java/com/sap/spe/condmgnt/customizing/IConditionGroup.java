package com.sap.spe.condmgnt.customizing;

import java.io.Serializable;

/**
 * A condition group: the condition types and tables of the applications it allows.
 */
public interface IConditionGroup extends Serializable {

    String getName();

    IConditionType[] getAllowedTypes();

    IConditionTable[] getAllowedTables();

    /**
     * @return the fields of the allowed tables, each once
     */
    ITableField[] getRelevantAttributes();
}
