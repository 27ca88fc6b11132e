package com.sap.spe.freegoods.masterdata;

import com.sap.spe.condmgnt.masterdata.IConditionRecord;

/**
 * A free goods condition record.
 */
public interface IFreeGoodsConditionRecord extends IConditionRecord {

    /**
     * @return the names of the variable data fields, in the order of the table
     */
    String[] getVariableDataNames();

    /**
     * @return the values of the variable data fields, in the order of the table
     */
    String[] getVariableDataValues();
}
