/*
 * Extends ScaleBuilder by overriding its factory methods, so scales, scale rates and scale levels
 * come out as their free-goods variants. createScaleLevel also uses the shared conversion engine
 * to turn the FGD_MIN_QNTY and FGD_QNTY_UNIT level fields into a physical quantity.
 */
package com.sap.spe.freegoods.masterdata.impl;

import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.spe.condmgnt.masterdata.IScale;
import com.sap.spe.condmgnt.masterdata.IScaleDimension;
import com.sap.spe.condmgnt.masterdata.IScaleRate;
import com.sap.spe.condmgnt.masterdata.bo.ScaleLevel;
import com.sap.spe.condmgnt.masterdata.impl.ScaleBuilder;
import com.sap.spe.condmgnt.masterdata.to.ScaleDefinitionTO;
import com.sap.spe.condmgnt.masterdata.to.ScaleLevelTO;
import com.sap.spe.condmgnt.masterdata.to.ScaleRateTO;
import com.sap.spe.conversion.ConversionConstants;
import com.sap.spe.conversion.ConversionEngineFactory;
import com.sap.spe.conversion.IConversionEngine;
import com.sap.spe.conversion.IPhysicalUnit;
import com.sap.spe.conversion.IPhysicalValue;
import com.sap.spe.conversion.exc.ConversionMissingDataException;

import java.math.BigDecimal;
import java.util.Map;

public class FreeGoodsScaleBuilder extends ScaleBuilder {

	private static final ILoggingHandle LOCATION = LoggingServiceFactory
			.getLoggingHandle(FreeGoodsScaleBuilder.class);

	/**
	 * @see com.sap.spe.condmgnt.masterdata.impl.ScaleBuilder#createScale(com.sap.spe.condmgnt.masterdata.IScaleDimension[],
	 *      java.util.Map)
	 */
	protected IScale createScale(IScaleDimension[] scaleDimensions, Map scaleRates) {
		return new FreeGoodsScale(scaleDimensions, scaleRates);
	}

	/**
	 * @see com.sap.spe.condmgnt.masterdata.impl.ScaleBuilder#createScaleRate(com.sap.spe.condmgnt.masterdata.to.ScaleRateTO)
	 */
	protected IScaleRate createScaleRate(ScaleRateTO scaleRateTO) {
		// FreeGoodsScaleRate logs and swallows exceptions from its init steps. Bad rate fields
		// therefore give a rate whose remaining fields are left at null or zero, not an exception
		// here.
		return new FreeGoodsScaleRate(scaleRateTO);
	}

	/**
	 * @see com.sap.spe.condmgnt.masterdata.impl.ScaleBuilder#createScaleLevel(com.sap.spe.condmgnt.masterdata.to.ScaleDefinitionTO,
	 *      com.sap.spe.condmgnt.masterdata.to.ScaleLevelTO, java.util.Map)
	 */
	protected ScaleLevel createScaleLevel(ScaleDefinitionTO scaleDefinitionTO,
			ScaleLevelTO scaleLevelTO, Map scaleValues) {
		IConversionEngine convEngine = ConversionEngineFactory.getFactory()
				.getConversionEngine();

		// unit starts as null only so it is definitely assigned after the try; if the lookup
		// fails, the method returns before unit is used.
		IPhysicalUnit unit = null;
		try {
			unit = convEngine.getPhysicalUnit((String) scaleLevelTO.scaleLevelFields
					.get(FGD_QNTY_UNIT));

		} catch (ConversionMissingDataException e) {
			ConversionConstants.CATEGORY.logThrowable(500, LOCATION,
					"PRC_CNV", 12,
					"Call of getPhysicalUnit() failed with UnitName: &1. ",
					new Object[ ] { scaleLevelTO.scaleLevelFields.get(FGD_QNTY_UNIT) }, e);
			// A unknown unit yields a null scale level rather than an exception, after the unit
			// name read from FGD_QNTY_UNIT is logged.
			return null;
		}

		// The cast and the BigDecimal parse sit outside any catch, so a missing FGD_MIN_QNTY
		// raises NullPointerException and a non-numeric one NumberFormatException to the caller.
		// For example, "10" with the unit found above gives a quantity of 10 in that unit.
		BigDecimal amount = new BigDecimal((String) scaleLevelTO.scaleLevelFields
				.get(FGD_MIN_QNTY));
		IPhysicalValue quantity = convEngine.getPhysicalValue(amount, unit);

		return new FreeGoodsScaleLevel(scaleLevelTO.scaleLineId, scaleValues, quantity, unit);
	}

	/**
	 * @see com.sap.spe.condmgnt.masterdata.impl.ScaleBuilder#getScaleLevelClass()
	 */
	protected Class getScaleLevelClass() {
		// Must stay consistent with createScaleLevel, which returns FreeGoodsScaleLevel instances.
		return FreeGoodsScaleLevel.class;
	}

	/** field name for minimum free goods quantity in scale level info */
	private static final String FGD_MIN_QNTY = "FGD_MIN_QNTY";

	/** field name for free goods quantity unit in scale level info */
	private static final String FGD_QNTY_UNIT = "FGD_QNTY_UNIT";

}
