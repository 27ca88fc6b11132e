package com.sap.spe.pricing.masterdata.impl;

import com.sap.spe.condmgnt.masterdata.IScaleLevel;
import com.sap.spe.condmgnt.masterdata.bo.ScaleDefinition;
import com.sap.spe.condmgnt.masterdata.to.ScaleDefinitionTO;
import com.sap.spe.conversion.IDimensionalUnit;

import java.math.BigDecimal;

/**
 * The definition of a pricing scale: its unit, its scale type and the rule by which a scale base
 * value finds its level. The levels are in ascending order of their amounts.
 */
public abstract class PricingScaleDefinition extends ScaleDefinition {

    private static final long serialVersionUID = 1L;

    private final IDimensionalUnit unit;

    private final char scaleType;

    protected PricingScaleDefinition(ScaleDefinitionTO scaleDefinitionTO, IScaleLevel[] scaleLevels,
                                     IDimensionalUnit unit, char scaleType) {
        super(scaleDefinitionTO, scaleLevels);
        this.unit = unit;
        this.scaleType = scaleType;
    }

    /**
     * @return the unit or currency of the scale
     */
    public IDimensionalUnit getUnit() {
        return unit;
    }

    /**
     * @return the scale type: 'A' from-scale, 'B' to-scale, 'D' interval scale
     */
    public char getScaleType() {
        return scaleType;
    }

    /**
     * @return the level that applies to the scale base value, or null if none does
     */
    abstract PricingScaleLevel findLevel(BigDecimal scaleBaseValue);

    /**
     * @return the amount of the level as a number
     */
    static BigDecimal amountOf(IScaleLevel level) {
        return ((PricingScaleLevel) level).getAmount().getValue();
    }
}
