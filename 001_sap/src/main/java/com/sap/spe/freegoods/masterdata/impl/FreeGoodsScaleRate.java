package com.sap.spe.freegoods.masterdata.impl;

import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.spe.condmgnt.masterdata.bo.ScaleRate;
import com.sap.spe.condmgnt.masterdata.to.ScaleRateTO;
import com.sap.spe.conversion.ConversionConstants;
import com.sap.spe.conversion.ConversionEngineFactory;
import com.sap.spe.conversion.IConversionEngine;
import com.sap.spe.conversion.IPhysicalUnit;
import com.sap.spe.conversion.IPhysicalValue;
import com.sap.spe.conversion.exc.ConversionMissingDataException;
import com.sap.spe.freegoods.Configuration;
import com.sap.spe.freegoods.masterdata.IFreeGoodsScaleRate;

import java.math.BigDecimal;

/**
 * Scale rate carrying free goods data read from the rate's usage fields: two quantities with
 * units, an additional product, a calculation type and an inclusive/exclusive indicator.
 */
public class FreeGoodsScaleRate extends ScaleRate implements IFreeGoodsScaleRate {

	private static final ILoggingHandle LOCATION = LoggingServiceFactory
			.getLoggingHandle(FreeGoodsScaleRate.class);

	/**
	 * Constructor
	 */
	public FreeGoodsScaleRate(ScaleRateTO scaleRateTO) {
		super(scaleRateTO);
		try {
			initAdditionalQuantityValue();
			initFreeGoodsQuantityValue();
			initFreeGoodsQuantityUnit();
			initAdditionalQuantityUnit();
			initAdditionalProductID();
			initCalculationType();
			initInclusiveExclusiveIndicator();
		} catch (Exception e) {
			Configuration.CATEGORY.logThrowable(500, LOCATION, Configuration.MESSAGE_CLASS, 7,
					"Unable to determine the FreeGoods Scale Rate", new Object[] {}, e);
		}

	}

	/**
	 * Initialisation of the Free Goods Quantity Unit. Reads the field
	 * "FGD_QNTY_UNIT" of the scale rate.
	 * 
	 * Sets the IPhysicalUnit in freeGoodsQuantityUnit
	 */

	private void initFreeGoodsQuantityUnit() {
		IConversionEngine conversionEngine = ConversionEngineFactory.getFactory()
				.getConversionEngine();
		// Reads the same field as FREEGOODS_QUANTITYUNIT, spelled as a literal.
		String freeGoodsQuantityUnitName = getUsageFieldValue("FGD_QNTY_UNIT");

		// If the unit is unknown, freeGoodsQuantityUnit stays null and initialisation continues.
		try {
			freeGoodsQuantityUnit = conversionEngine
					.getPhysicalUnit(freeGoodsQuantityUnitName);
		} catch (ConversionMissingDataException ex) {
			ConversionConstants.CATEGORY.logThrowable(500, LOCATION, "PRC_CNV",
					12, "Call of getPhysicalUnit() failed with UnitName: &1. ",
					new Object[ ] { freeGoodsQuantityUnitName }, ex);
		}
	}

	/**
	 * Initialisation of the Free Goods Quantity. Reads the fields "FGD_QNTY" and
	 * "FGD_QNTY_UNIT" of the scale rate.
	 * 
	 * Sets the IPhysicalValue in freeGoodsQuantityValue
	 */

	private void initFreeGoodsQuantityValue() {
		IConversionEngine conversionEngine = ConversionEngineFactory.getFactory()
				.getConversionEngine();
		// FGD_QNTY must parse as a decimal. A failure here reaches the constructor and skips every
		// initialiser after this one.
		BigDecimal freeGoodsQuantity = new BigDecimal(getUsageFieldValue(FREEGOODS_QUANTITY));
		String freeGoodsQuantityUnitName = getUsageFieldValue(FREEGOODS_QUANTITYUNIT);

		try {
			// The unit is passed by name, so "3" with that name gives a quantity of 3 in that
			// unit.
			freeGoodsQuantityValue = conversionEngine.getPhysicalValue(freeGoodsQuantity,
					freeGoodsQuantityUnitName);
		} catch (ConversionMissingDataException ex) {
			ConversionConstants.CATEGORY.logThrowable(500, LOCATION, "PRC_CNV",
					14, "Call of getPhysicalValue() failed with UnitName: &1. ",
					new Object[ ] { freeGoodsQuantityUnitName }, ex);
		}
	}

	/**
	 * Initialisation of the Unit of the Additional Quantity. Reads the field
	 * "FGD_ADD_QNT_UNIT" of the scale rate.
	 * 
	 * Sets the IPhysicalUnit in additionalQuantityUnit
	 */

	private void initAdditionalQuantityUnit() {
		IConversionEngine conversionEngine = ConversionEngineFactory.getFactory()
				.getConversionEngine();
		String additionalQuantityUnitName = getUsageFieldValue(ADDITIONAL_QUANTITYUNIT);

		try {
			additionalQuantityUnit = conversionEngine
					.getPhysicalUnit(additionalQuantityUnitName);
		} catch (ConversionMissingDataException ex) {
			ConversionConstants.CATEGORY.logThrowable(500, LOCATION, "PRC_CNV",
					12, "Call of getPhysicalUnit() failed with UnitName: &1. ",
					new Object[ ] { additionalQuantityUnitName }, ex);
		}
	}

	/**
	 * Initialisation of the Additional Quantity. Reads the fields "FGD_ADD_QNTY" and
	 * "FGD_ADD_QNT_UNIT" of the scale rate.
	 * 
	 * Sets the IPhysicalValue in additionalQuantityValue
	 */

	private void initAdditionalQuantityValue() {
		IConversionEngine conversionEngine = ConversionEngineFactory.getFactory()
				.getConversionEngine();
		// This runs first in the constructor. If FGD_ADD_QNTY is not a decimal, none of the other
		// free goods fields is set.
		BigDecimal additionalQuantity = new BigDecimal(getUsageFieldValue(ADDITIONAL_QUANTITY));
		String additionalQuantityUnitName = getUsageFieldValue(ADDITIONAL_QUANTITYUNIT);

		try {
			additionalQuantityValue = conversionEngine.getPhysicalValue(additionalQuantity,
					additionalQuantityUnitName);
		} catch (ConversionMissingDataException ex) {
			ConversionConstants.CATEGORY.logThrowable(500, LOCATION, "PRC_CNV",
					14, "Call of getPhysicalValue() failed with UnitName: &1. ",
					new Object[ ] { additionalQuantityUnitName }, ex);
		}
	}

	/**
	 * Initialisation of AdditionalProductID. Reads the field "FGD_ADD_PRODUCT" of the scale
	 * rate.
	 * 
	 * Sets the String with the Product ID in additionalProductID
	 */

	private void initAdditionalProductID() {
		additionalProductID = getUsageFieldValue(ADDITIONAL_PRODUCTID);
	}

	/**
	 * Initialisation of the Calculation Type. Reads the field "FGD_CAL_TYPE" of the
	 * scale rate.
	 * 
	 * Sets the Calculation Type in int calculationType
	 */

	private void initCalculationType() {
		// FGD_CAL_TYPE must be an integer string. Otherwise NumberFormatException is thrown, the
		// constructor catches it, and the indicator below is left unset.
		calculationType = Integer.parseInt(getUsageFieldValue(CALCULATION_TYPE));
	}

	/**
	 * Initialisation of the Inclusive Exclusive Indicatior. Reads the field
	 * "FGD_EXCLINCL_IND" of the scale rate.
	 * 
	 * Sets the Indicator in char inclusiveExclusiveInd
	 */

	private void initInclusiveExclusiveIndicator() {
		// Only the first character is kept. An empty value throws StringIndexOutOfBoundsException,
		// which the constructor catches.
		inclusiveExclusiveInd = getUsageFieldValue(INCLUSIVE_EXCLUSIVEIND).charAt(0);
	}

	/* (non-Javadoc)
	 * @see com.sap.spe.freegoods.masterdata.IFreeGoodsScaleRate#getAdditionalProductID()
	 */
	public String getAdditionalProductID() {
		return additionalProductID;
	}

	/* (non-Javadoc)
	 * @see com.sap.spe.freegoods.masterdata.IFreeGoodsScaleRate#getAdditionalQuantity()
	 */
	public IPhysicalValue getAdditionalQuantity() {
		return additionalQuantityValue;
	}

	/* (non-Javadoc)
	 * @see com.sap.spe.freegoods.masterdata.IFreeGoodsScaleRate#getCalculationType()
	 */
	public int getCalculationType() {
		return calculationType;
	}

	/* (non-Javadoc)
	 * @see com.sap.spe.freegoods.masterdata.IFreeGoodsScaleRate#getFreeGoodsQuantity()
	 */
	public IPhysicalValue getFreeGoodsQuantity() {
		return freeGoodsQuantityValue;
	}

	/* (non-Javadoc)
	 * @see com.sap.spe.freegoods.masterdata.IFreeGoodsScaleRate#getInclusiveExclusiveIndicator()
	 */
	public char getInclusiveExclusiveIndicator() {
		return inclusiveExclusiveInd;
	}

	/**
	 * Null if the unit lookup failed.
	 */
	public IPhysicalUnit getFreeGoodsQuantityUnit() {
		return freeGoodsQuantityUnit;
	}

	public IPhysicalUnit getAdditionalQuantityUnit() {
		return additionalQuantityUnit;
	}

	/** field name for free goods quantity in scale rate */
	public static final String FREEGOODS_QUANTITY = "FGD_QNTY";

	/** field name for free goods quantity unit in scale rate */
	public static final String FREEGOODS_QUANTITYUNIT = "FGD_QNTY_UNIT";

	/** field name for additional quantity in scale rate */
	public static final String ADDITIONAL_QUANTITY = "FGD_ADD_QNTY";

	/** field name for unit of additional quantity in scale rate */
	public static final String ADDITIONAL_QUANTITYUNIT = "FGD_ADD_QNT_UNIT";

	/** field name for product ID in scale rate */
	public static final String ADDITIONAL_PRODUCTID = "FGD_ADD_PRODUCT";

	/** field name for calculation type in scale rate */
	public static final String CALCULATION_TYPE = "FGD_CAL_TYPE";

	/** field name for inclusive / exclusive indicator in scale rate */
	public static final String INCLUSIVE_EXCLUSIVEIND = "FGD_EXCLINCL_IND";

	/** Additional quantity as value incl. unit of measure */
	private IPhysicalValue additionalQuantityValue;
	/**
	 * These fields keep their defaults when their initialiser failed or was skipped after an
	 * earlier failure.
	 */
	private IPhysicalValue freeGoodsQuantityValue;
	private IPhysicalUnit freeGoodsQuantityUnit;
	private IPhysicalUnit additionalQuantityUnit;
	private String additionalProductID;
	private int calculationType;
	private char inclusiveExclusiveInd;

}
