package com.sap.spe.pricing.masterdata.impl;

import com.sap.spe.condmgnt.masterdata.IScaleLevel;
import com.sap.spe.condmgnt.masterdata.to.ScaleDefinitionTO;
import com.sap.spe.conversion.IDimensionalUnit;

import java.math.BigDecimal;

/**
 * Definition of a to-scale: a level applies up to its amount, so the first level whose amount the
 * scale base value does not exceed is taken. Above the last level no level applies.
 */
public class ToScaleDefinition extends PricingScaleDefinition {

    private static final long serialVersionUID = 1L;

    public ToScaleDefinition(ScaleDefinitionTO scaleDefinitionTO, IScaleLevel[] scaleLevels,
                             IDimensionalUnit unit, char scaleType) {
        super(scaleDefinitionTO, scaleLevels, unit, scaleType);
    }

    PricingScaleLevel findLevel(BigDecimal scaleBaseValue) {
        for (int i = 0; i < scaleLevels.length; i++) {
            if (scaleBaseValue.compareTo(amountOf(scaleLevels[i])) <= 0) {
                return (PricingScaleLevel) scaleLevels[i];
            }
        }
        return null;
    }
}
