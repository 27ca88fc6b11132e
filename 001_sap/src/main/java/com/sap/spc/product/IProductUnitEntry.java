package com.sap.spc.product;

import com.sap.spe.conversion.IAlternativeUnitFraction;
import com.sap.spe.conversion.IPhysicalValue;
import com.sap.sxe.util.math.Fraction;

/**
 * One unit of measure of a product with its conversion fraction to the base unit and the gross
 * weight, net weight and volume of one piece of it.
 */
public interface IProductUnitEntry {

	IPhysicalValue getGrossWeight();

	IPhysicalValue getNetWeight();

	IPhysicalValue getVolume();

	IAlternativeUnitFraction getAlternativeUnitFraction();

	Fraction getFraction();
}
