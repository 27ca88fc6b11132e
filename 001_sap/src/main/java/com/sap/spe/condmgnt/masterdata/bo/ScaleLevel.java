package com.sap.spe.condmgnt.masterdata.bo;

import com.sap.spe.condmgnt.masterdata.IScaleLevel;

import java.io.Serializable;
import java.util.Map;

/**
 * A level of a scale: its line and the values of its level fields.
 */
public class ScaleLevel implements IScaleLevel, Serializable {

    private static final long serialVersionUID = 1L;

    protected String lineId;
    protected Map scaleValues;

    public ScaleLevel(String lineId, Map scaleValues) {
        this.lineId = lineId;
        this.scaleValues = scaleValues;
    }

    public String getLineId() {
        return lineId;
    }

    public Map getScaleValues() {
        return scaleValues;
    }

    @Override
    public String toString() {
        return lineId;
    }
}
