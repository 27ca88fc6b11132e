package com.sap.spc.product.bo;

import com.sap.spc.product.IProductUnitEntry;
import com.sap.spe.conversion.ConversionEngineFactory;
import com.sap.spe.conversion.IAlternativeUnitFraction;
import com.sap.spe.conversion.IConversionEngine;
import com.sap.spe.conversion.IPhysicalValue;
import com.sap.spe.conversion.exc.ConversionMissingDataException;
import com.sap.sxe.util.math.Fraction;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Data for one alternative unit: its conversion fraction and optional gross weight, net weight and
 * volume per unit.
 */
public class ProductUnitEntry implements IProductUnitEntry, Serializable {

	ProductUnitEntry(String alternativeUnitName,
	                 int    numerator,
	                 int    denominator,
					 int    exponent,
					 BigDecimal grossWeight,
					 BigDecimal netWeight,
					 String weightUnit,
					 BigDecimal volume,
					 String volumeUnit)
				throws ConversionMissingDataException {
		IConversionEngine engine =
			ConversionEngineFactory.getFactory().getConversionEngine();
		// If the engine throws ConversionMissingDataException here, no instance is created.
		_alternativeUnitFraction =
			engine.getAlternativeUnitFraction(alternativeUnitName,
											  new Fraction(numerator, denominator, exponent));

		// Weights are only read when a non-empty weight unit is given; each weight is kept only if
		// strictly positive, so zero, negative or null ends up as null.
		if(weightUnit != null &&
		   weightUnit.length() > 0) {
		
				if (grossWeight != null && grossWeight.signum() > 0)
					_grossWeight = 
						engine.getPhysicalValue(grossWeight, weightUnit);
				else
					_grossWeight = null;

				if (netWeight != null && netWeight.signum() > 0)				   
					_netWeight =
						engine.getPhysicalValue(netWeight, weightUnit);
				else
					_netWeight = null;
		}
		// Volume needs a non-empty unit and a strictly positive value; otherwise getVolume()
		// returns null.
		if(volumeUnit  != null &&
		   volumeUnit.length()  > 0   &&
		   volume != null && volume.signum() > 0)
			_volume =
				engine.getPhysicalValue(volume, volumeUnit);
		else
			_volume = null;
	}

	/** returns the gross weight of one unit (returns null if there's no gross weight) */
	public IPhysicalValue getGrossWeight() {
		return _grossWeight;
	}

	/** returns the net weight of one unit (returns null if there's no net weight) */
	public IPhysicalValue getNetWeight() {
		return _netWeight;
	}

	/** returns the volume of one unit (returns null if there's no volume) */
	public IPhysicalValue getVolume() {
		return _volume;
	}

	/** returns the IConversionEngine-compatible fractional representation of this unit */
	public IAlternativeUnitFraction getAlternativeUnitFraction() {
		return _alternativeUnitFraction;
	}

	/** returns the fractional representation of this unit */
	public Fraction getFraction() {
		return _alternativeUnitFraction.getFraction();
	}


	private IAlternativeUnitFraction _alternativeUnitFraction = null;
	private IPhysicalValue           _grossWeight = null;
	private IPhysicalValue           _netWeight   = null;
	private IPhysicalValue           _volume      = null;

}
