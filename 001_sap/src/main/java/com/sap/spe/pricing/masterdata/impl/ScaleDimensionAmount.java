package com.sap.spe.pricing.masterdata.impl;

import com.sap.spe.condmgnt.masterdata.IScaleDimensionAmount;
import com.sap.spe.condmgnt.masterdata.IScaleLevel;

import java.io.Serializable;

/**
 * The level of one scale dimension that a scale base value found.
 */
class ScaleDimensionAmount implements IScaleDimensionAmount, Serializable {

    private static final long serialVersionUID = 1L;

    private final IScaleLevel level;

    /**
     * @param level the level found, or null
     */
    ScaleDimensionAmount(IScaleLevel level) {
        this.level = level;
    }

    public IScaleLevel getLevel() {
        return level;
    }
}
