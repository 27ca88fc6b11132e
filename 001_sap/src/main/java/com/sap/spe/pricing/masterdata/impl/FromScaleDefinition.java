package com.sap.spe.pricing.masterdata.impl;

import com.sap.spe.condmgnt.masterdata.IScaleLevel;
import com.sap.spe.condmgnt.masterdata.to.ScaleDefinitionTO;
import com.sap.spe.conversion.IDimensionalUnit;

import java.math.BigDecimal;

/**
 * Definition of a from-scale: a level applies from its amount on, so the last level whose amount
 * the scale base value reaches is taken. Below the first level no level applies.
 */
public class FromScaleDefinition extends PricingScaleDefinition {

    private static final long serialVersionUID = 1L;

    public FromScaleDefinition(ScaleDefinitionTO scaleDefinitionTO, IScaleLevel[] scaleLevels,
                               IDimensionalUnit unit, char scaleType) {
        super(scaleDefinitionTO, scaleLevels, unit, scaleType);
    }

    PricingScaleLevel findLevel(BigDecimal scaleBaseValue) {
        PricingScaleLevel found = null;
        for (int i = 0; i < scaleLevels.length; i++) {
            if (scaleBaseValue.compareTo(amountOf(scaleLevels[i])) < 0) {
                break;
            }
            found = (PricingScaleLevel) scaleLevels[i];
        }
        return found;
    }
}
