package com.sap.spe.pricing.masterdata.impl;

import com.sap.spe.condmgnt.masterdata.IScaleLevel;
import com.sap.spe.condmgnt.masterdata.to.ScaleDefinitionTO;
import com.sap.spe.conversion.IDimensionalUnit;

/**
 * Definition of an interval scale: the levels bound consecutive intervals, each priced with the
 * rate of the level that ends it, so a value finds its level as in a to-scale.
 */
public class ToIntervalScaleDefinition extends ToScaleDefinition {

    private static final long serialVersionUID = 1L;

    public ToIntervalScaleDefinition(ScaleDefinitionTO scaleDefinitionTO, IScaleLevel[] scaleLevels,
                                     IDimensionalUnit unit, char scaleType) {
        super(scaleDefinitionTO, scaleLevels, unit, scaleType);
    }
}
