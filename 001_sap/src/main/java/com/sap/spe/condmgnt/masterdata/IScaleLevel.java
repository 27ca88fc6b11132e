package com.sap.spe.condmgnt.masterdata;

import java.io.Serializable;
import java.util.Map;

/**
 * A level of a scale dimension.
 */
public interface IScaleLevel extends Serializable {

    String getLineId();

    /**
     * @return the values of the level fields by field name
     */
    Map getScaleValues();
}
