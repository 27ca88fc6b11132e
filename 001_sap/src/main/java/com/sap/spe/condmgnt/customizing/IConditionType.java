package com.sap.spe.condmgnt.customizing;

import java.io.Serializable;

/**
 * A condition type of an application and usage, with its access sequence.
 */
public interface IConditionType extends Serializable {

    String getName();

    IAccessSequence getAccessSequence();

    String getApplication();

    String getUsage();

    IConditionType getReferenceConditionType();

    String getDescription();

    String getConditionAccessTimestampName();

    void setAccessSequence(IAccessSequence accessSequence);
}
