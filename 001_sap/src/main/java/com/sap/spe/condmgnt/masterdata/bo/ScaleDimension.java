/*
 * Combines one dimension row of a condition record's scale, which supplies the dimension number
 * and scale id, with the ScaleDefinition of that scale, whose base type and levels it passes on
 * without change. Both parts are set once in the constructor and only read afterwards.
 */
package com.sap.spe.condmgnt.masterdata.bo;

import com.sap.spe.condmgnt.masterdata.IScaleDimension;
import com.sap.spe.condmgnt.masterdata.IScaleLevel;
import com.sap.spe.condmgnt.masterdata.to.ScaleDimensionTO;

import java.io.Serializable;

/**
 * A dimension of a scale with its definition.
 */
public class ScaleDimension implements IScaleDimension, Serializable {

    private static final long serialVersionUID = 1L;

    private ScaleDimensionTO scaleDimensionTO;
    private ScaleDefinition scaleDefinition;

    public ScaleDimension(ScaleDimensionTO scaleDimensionTO, ScaleDefinition scaleDefinition) {
        this.scaleDimensionTO = scaleDimensionTO;
        this.scaleDefinition = scaleDefinition;
    }

    public int getDimensionNumber() {
        return scaleDimensionTO.dimensionNumber;
    }

    public String getScaleId() {
        return scaleDimensionTO.scaleId;
    }

    public String getScaleBaseType() {
        return scaleDefinition.getScaleBaseType();
    }

    public ScaleDefinition getScaleDefinition() {
        return scaleDefinition;
    }

    /**
     * Returns the definition's own array, so every dimension built with the same ScaleDefinition
     * hands out the same levels instance.
     */
    public IScaleLevel[] getScaleLevels() {
        return scaleDefinition.getScaleLevels();
    }
}
