package com.sap.spe.condmgnt.masterdata;

import java.io.Serializable;
import java.util.Map;

/**
 * What the master data reading reports of one key for the trace.
 */
public interface ITracingInput extends Serializable {

    int getStepTextNo();

    String[] getStepTextParameters();

    int getAccessTextNo();

    String[] getAccessTextParameters();

    String[] getAttrValues();

    String getConditionRecordId();

    void setConditionRecordId(String conditionRecordIdParam);

    Map getApplicationAndUsageSpecificData();

    void setApplicationAndUsageData(Map data);

    void setKeyAttribValues(String[] keyValues);
}
