package com.sap.spe.condmgnt.masterdata;

import java.io.Serializable;

/**
 * A dimension of a scale with the levels of its definition.
 */
public interface IScaleDimension extends Serializable {

    int getDimensionNumber();

    String getScaleId();

    String getScaleBaseType();

    IScaleLevel[] getScaleLevels();
}
