package com.sap.spe.condmgnt.masterdata;

import java.io.Serializable;

/**
 * The scale of a condition record: its dimensions and its rates by the lines of the dimensions.
 */
public interface IScale extends Serializable {

    IScaleDimension[] getScaleDimensions();

    int getNumberOfDimensions();

    /**
     * @param lineIds the line of each dimension
     * @return the rate of these lines, or null
     */
    IScaleRate getScaleRate(String[] lineIds);

    IScaleRate[] getScaleRates();
}
