package com.sap.spe.condmgnt.masterdata;

import java.io.Serializable;

/**
 * A rate of a scale, for one line of each dimension.
 */
public interface IScaleRate extends Serializable {

    /**
     * @return the line of each dimension
     */
    String[] getLineIds();

    String getEvaluationType();

    /**
     * @return the value of the rate or usage field, or null
     */
    String getUsageFieldValue(String fieldName);
}
