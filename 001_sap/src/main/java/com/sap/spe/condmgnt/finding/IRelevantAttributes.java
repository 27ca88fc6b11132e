package com.sap.spe.condmgnt.finding;

import java.io.Serializable;
import com.sap.spe.condmgnt.customizing.IApplicationField;

/**
 * The attributes and access timestamps that the conditions of a procedure read.
 */
public interface IRelevantAttributes extends Serializable {

    String[] getRelevantAttributes();

    String[] getConditionAccessTimestampNames();

    IApplicationField getRelevantApplicationField(String name);
}
