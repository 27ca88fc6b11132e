package com.sap.spe.pricing.masterdata.impl;

import com.sap.spe.condmgnt.masterdata.bo.ScaleLevel;
import com.sap.spe.conversion.IDimensionalValue;
import com.sap.spe.pricing.masterdata.IPricingScaleLevel;

import java.io.Serializable;
import java.util.Map;

/**
 * One level of a pricing scale, with its scale value.
 */
public class PricingScaleLevel extends ScaleLevel implements IPricingScaleLevel, Serializable {

    private static final long serialVersionUID = 1L;

    private final IDimensionalValue amount;

    /**
     * @param lineId the line of the level
     * @param scaleValues the values of the fields of the level
     * @param amount the scale value of the level, in the unit or currency of the scale
     */
    public PricingScaleLevel(String lineId, Map scaleValues, IDimensionalValue amount) {
        super(lineId, scaleValues);
        this.amount = amount;
    }

    public IDimensionalValue getAmount() {
        return amount;
    }
}
