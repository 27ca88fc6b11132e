package com.sap.spe.pricing.masterdata.impl;

import com.sap.spe.condmgnt.masterdata.IScaleDimension;
import com.sap.spe.condmgnt.masterdata.IScaleDimensionAmount;
import com.sap.spe.condmgnt.masterdata.IScaleLevel;
import com.sap.spe.condmgnt.masterdata.bo.Scale;
import com.sap.spe.condmgnt.masterdata.bo.ScaleDimension;
import com.sap.spe.conversion.IDimensionalUnit;
import com.sap.spe.conversion.IDimensionalValue;
import com.sap.spe.pricing.masterdata.IPricingScale;
import com.sap.spe.pricing.masterdata.IPricingScaleLevel;
import com.sap.spe.pricing.masterdata.IPricingScaleRate;

import java.io.Serializable;
import java.util.Map;

/**
 * The scale of a pricing condition record. Each dimension has a {@link PricingScaleDefinition},
 * which finds the level of a scale base value; the rate is the one maintained for the levels
 * found in all dimensions.
 */
public class PricingScale extends Scale implements IPricingScale, Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * @param scaleDimensions the dimensions, the first one at index 0
     * @param scaleRates the rates, keyed by the line ids of their levels
     */
    public PricingScale(IScaleDimension[] scaleDimensions, Map scaleRates) {
        super(scaleDimensions, scaleRates);
    }

    private PricingScaleDefinition getDefinition(int dimension) {
        return (PricingScaleDefinition) ((ScaleDimension) scaleDimensions[dimension]).getScaleDefinition();
    }

    public String getScaleBaseType() {
        return getScaleBaseType(scaleDimensions[0]);
    }

    public String getScaleBaseType(IScaleDimension scaleDimension) {
        return scaleDimension.getScaleBaseType();
    }

    public char getScaleType(int dimension) {
        return getDefinition(dimension).getScaleType();
    }

    public IDimensionalUnit getScaleUnit(int dimension) {
        return getDefinition(dimension).getUnit();
    }

    public IScaleLevel[] getScaleLevels() {
        return scaleDimensions[0].getScaleLevels();
    }

    /**
     * A dimension without a scale base value finds no level.
     */
    public IScaleDimensionAmount getScaleDimensionAmount(int dimension, IDimensionalValue scaleBaseValue) {
        IScaleLevel level = null;
        if (scaleBaseValue != null) {
            level = getDefinition(dimension).findLevel(scaleBaseValue.getValue());
        }
        return new ScaleDimensionAmount(level);
    }

    public IPricingScaleRate getScaleRate(IScaleDimensionAmount[] scaleDimensionAmounts) {
        String[] lineIds = new String[scaleDimensionAmounts.length];
        for (int i = 0; i < scaleDimensionAmounts.length; i++) {
            IScaleLevel level = scaleDimensionAmounts[i].getLevel();
            if (level == null) {
                return null;
            }
            lineIds[i] = level.getLineId();
        }
        return (IPricingScaleRate) getScaleRate(lineIds);
    }

    public IPricingScaleRate getScaleRate(IPricingScaleLevel scaleLevel) {
        return (IPricingScaleRate) getScaleRate(new String[] {scaleLevel.getLineId()});
    }
}
