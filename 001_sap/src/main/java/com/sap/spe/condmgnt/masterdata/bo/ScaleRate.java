/*
 * Presents one rate row of a scale through IScaleRate, reading each value straight from the
 * wrapped ScaleRateTO, whose line ids give one line per dimension.
 */
package com.sap.spe.condmgnt.masterdata.bo;

import com.sap.spe.condmgnt.masterdata.IScaleRate;
import com.sap.spe.condmgnt.masterdata.to.ScaleRateTO;

import java.io.Serializable;

/**
 * A rate of a scale, for one line of each dimension.
 */
public class ScaleRate implements IScaleRate, Serializable {

    private static final long serialVersionUID = 1L;

    protected ScaleRateTO scaleRateTO;

    public ScaleRate(ScaleRateTO scaleRateTO) {
        this.scaleRateTO = scaleRateTO;
    }

    public String[] getLineIds() {
        return scaleRateTO.lineIds;
    }

    public String getEvaluationType() {
        return scaleRateTO.evaluationType;
    }

    public String getConditionRecordId() {
        return scaleRateTO.conditionRecordId;
    }

    /**
     * Looks the name up in the usage map filled by the DAO; a name that is not in the map gives
     * null.
     */
    public String getUsageFieldValue(String fieldName) {
        return (String) scaleRateTO.usageFields.get(fieldName);
    }
}
