package com.sap.spe.pricing.masterdata;

import com.sap.spe.condmgnt.masterdata.IScale;
import com.sap.spe.condmgnt.masterdata.IScaleDimension;
import com.sap.spe.condmgnt.masterdata.IScaleDimensionAmount;
import com.sap.spe.condmgnt.masterdata.IScaleLevel;
import com.sap.spe.conversion.IDimensionalUnit;
import com.sap.spe.conversion.IDimensionalValue;

/**
 * The scale of a pricing condition record. Dimensions are counted from 0.
 */
public interface IPricingScale extends IScale {

    /**
     * @return the scale base type of the first dimension, e.g. "B" for a value scale
     */
    String getScaleBaseType();

    /**
     * @return the scale base type of the dimension
     */
    String getScaleBaseType(IScaleDimension scaleDimension);

    /**
     * @return the scale type of the dimension: 'A' from-scale, 'B' to-scale, 'D' interval scale
     */
    char getScaleType(int dimension);

    /**
     * @return the unit or currency of the dimension
     */
    IDimensionalUnit getScaleUnit(int dimension);

    /**
     * @return the levels of the first dimension, in ascending order
     */
    IScaleLevel[] getScaleLevels();

    /**
     * @return the level of the dimension that applies to the scale base value; its level is null if
     *         none applies
     */
    IScaleDimensionAmount getScaleDimensionAmount(int dimension, IDimensionalValue scaleBaseValue);

    /**
     * @return the rate of the levels found in each dimension, or null if a dimension has no level
     *         or no rate is maintained
     */
    IPricingScaleRate getScaleRate(IScaleDimensionAmount[] scaleDimensionAmounts);

    /**
     * @return the rate of the level of a one-dimensional scale, or null if none is maintained
     */
    IPricingScaleRate getScaleRate(IPricingScaleLevel scaleLevel);
}
