package com.sap.spe.condmgnt.masterdata;

/**
 * A supplementary condition record, given with its main record.
 */
public interface ISupplementaryConditionRecord extends IConditionRecord {

    IConditionRecord getMainConditionRecord();

    int getSupplementaryConditionId();
}
