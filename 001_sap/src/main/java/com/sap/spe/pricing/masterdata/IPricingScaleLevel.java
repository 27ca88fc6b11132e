package com.sap.spe.pricing.masterdata;

import com.sap.spe.condmgnt.masterdata.IScaleLevel;
import com.sap.spe.conversion.IDimensionalValue;

/**
 * One level of a pricing scale.
 */
public interface IPricingScaleLevel extends IScaleLevel {

    /**
     * @return the scale value of the level, in the unit or currency of the scale
     */
    IDimensionalValue getAmount();
}
