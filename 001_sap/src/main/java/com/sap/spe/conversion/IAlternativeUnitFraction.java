package com.sap.spe.conversion;

import com.sap.sxe.util.math.Fraction;

import java.io.Serializable;

/**
 * The fraction that converts an alternative unit of a product to its base unit.
 */
public interface IAlternativeUnitFraction extends Serializable {

    String getAlternativeUnitName();

    Fraction getFraction();
}
