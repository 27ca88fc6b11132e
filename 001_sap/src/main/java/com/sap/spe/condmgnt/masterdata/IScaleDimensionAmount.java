package com.sap.spe.condmgnt.masterdata;

/**
 * The level of a scale dimension that an amount falls in.
 */
public interface IScaleDimensionAmount {

    /**
     * @return the level, or null if the amount falls in no level
     */
    IScaleLevel getLevel();
}
