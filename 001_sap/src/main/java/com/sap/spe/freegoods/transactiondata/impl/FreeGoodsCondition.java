package com.sap.spe.freegoods.transactiondata.impl;

import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.spe.condmgnt.customizing.IAccess;
import com.sap.spe.condmgnt.customizing.IStep;
import com.sap.spe.condmgnt.finding.bo.Condition;
import com.sap.spe.condmgnt.masterdata.IScale;
import com.sap.spe.condmgnt.masterdata.IScaleDimension;
import com.sap.spe.condmgnt.masterdata.IScaleLevel;
import com.sap.spe.condmgnt.masterdata.IScaleRate;
import com.sap.spe.conversion.ConversionEngineFactory;
import com.sap.spe.conversion.IConversionEngine;
import com.sap.spe.conversion.IPhysicalValue;
import com.sap.spe.conversion.exc.ConversionMissingDataException;
import com.sap.spe.freegoods.Configuration;
import com.sap.spe.freegoods.masterdata.IFreeGoodsConditionRecord;
import com.sap.spe.freegoods.masterdata.impl.FreeGoodsScaleLevel;
import com.sap.spe.freegoods.masterdata.impl.FreeGoodsScaleRate;
import com.sap.spe.freegoods.transactiondata.IFreeGoodsCondition;
import com.sap.sxe.sys.SAPTimestamp;

import java.math.BigDecimal;

/**
 * A free goods condition of an item. Its record's scale gives, by minimum quantity, the rule:
 * for each free goods quantity bought the additional quantity is given free. The item's
 * quantity in its base unit is measured against it, by the calculation type of the rule:
 * 1 in proportion, 2 for each whole free goods quantity, 3 in proportion rounded down to whole
 * units.
 */
public class FreeGoodsCondition extends Condition implements IFreeGoodsCondition {

	private static final long serialVersionUID = 1L;

	private static final ILoggingHandle LOCATION = LoggingServiceFactory.getLoggingHandle(FreeGoodsCondition.class);

	/** Calculation in proportion to the quantity. */
	public static final int PRO_RATA = 1;
	/** Calculation for each whole free goods quantity. */
	public static final int UNIT_REFERENCE = 2;
	/** Calculation in proportion, rounded down to whole units. */
	public static final int WHOLE_UNITS = 3;

	/** Reason of a zero quantity: the item's quantity is below every minimum quantity. */
	public static final char BELOW_MINIMUM_QUANTITY = '1';
	/** Reason of a zero quantity: the record holds no rule for the level. */
	public static final char NO_RATE = '2';

	private final FreeGoodsItem item;
	private FreeGoodsScaleRate rate;
	private IPhysicalValue minimumQuantity;
	private IPhysicalValue calculatedFreeQuantity;
	private String errorMessage = "";
	private char reasonForZeroQuantity = ' ';

	public FreeGoodsCondition(FreeGoodsItem item, IStep step, IAccess access,
			IFreeGoodsConditionRecord conditionRecord, SAPTimestamp conditionFindingTimestamp) {
		super(step, access, conditionRecord, conditionFindingTimestamp);
		this.item = item;
	}

	/**
	 * Finds the level of the item's base quantity in the record's scale and calculates the free
	 * quantity by its rule.
	 */
	public void calculate() {
		BigDecimal quantity = item.getBaseQuantityValue();
		IScale scale = getFreeGoodsConditionRecord().getScale();
		FreeGoodsScaleLevel level = null;
		if (scale != null && quantity != null) {
			IScaleDimension[] dimensions = scale.getScaleDimensions();
			if (dimensions.length > 0) {
				IScaleLevel[] levels = dimensions[0].getScaleLevels();
				for (int i = 0; i < levels.length; i++) {
					FreeGoodsScaleLevel candidate = (FreeGoodsScaleLevel) levels[i];
					if (candidate != null && candidate.getQuantity() != null
							&& candidate.getQuantity().getValue().compareTo(quantity) <= 0) {
						level = candidate;
					}
				}
				if (level == null && levels.length > 0) {
					// below every level: the rule of the lowest level is the one reported
					minimumQuantity = ((FreeGoodsScaleLevel) levels[0]).getQuantity();
					rate = (FreeGoodsScaleRate) scale.getScaleRate(new String[] { levels[0].getLineId() });
				}
			}
		}
		if (level != null) {
			minimumQuantity = level.getQuantity();
			IScaleRate scaleRate = scale.getScaleRate(new String[] { level.getLineId() });
			rate = (FreeGoodsScaleRate) scaleRate;
		}
		BigDecimal free = BigDecimal.ZERO;
		if (level == null) {
			reasonForZeroQuantity = BELOW_MINIMUM_QUANTITY;
		} else if (rate == null || rate.getFreeGoodsQuantity() == null || rate.getAdditionalQuantity() == null
				|| rate.getFreeGoodsQuantity().getValue().signum() == 0) {
			reasonForZeroQuantity = NO_RATE;
		} else {
			BigDecimal reference = rate.getFreeGoodsQuantity().getValue();
			BigDecimal additional = rate.getAdditionalQuantity().getValue();
			switch (rate.getCalculationType()) {
				case UNIT_REFERENCE:
					free = quantity.divide(reference, 0, BigDecimal.ROUND_DOWN).multiply(additional);
					break;
				case WHOLE_UNITS:
					free = quantity.multiply(additional).divide(reference, 0, BigDecimal.ROUND_DOWN);
					break;
				default:
					free = quantity.multiply(additional).divide(reference, 3, BigDecimal.ROUND_HALF_UP);
					break;
			}
			if (free.signum() == 0) {
				reasonForZeroQuantity = BELOW_MINIMUM_QUANTITY;
			}
		}
		IConversionEngine conversionEngine = ConversionEngineFactory.getFactory().getConversionEngine();
		String unitName = rate != null && rate.getAdditionalQuantity() != null ? rate.getAdditionalQuantity().getUnitName()
				: item.getBaseUnitName();
		try {
			calculatedFreeQuantity = conversionEngine.getPhysicalValue(free, unitName);
		} catch (ConversionMissingDataException e) {
			errorMessage = e.getLocalizedMessage();
			Configuration.CATEGORY.logThrowable(500, LOCATION, Configuration.MESSAGE_CLASS, 4,
					"Free quantity cannot be given in unit &1", new Object[] { unitName }, e);
		}
	}

	public IFreeGoodsConditionRecord getFreeGoodsConditionRecord() {
		return (IFreeGoodsConditionRecord) getConditionRecord();
	}

	public String getAdditionalProduct() {
		return rate == null ? null : rate.getAdditionalProductID();
	}

	public IPhysicalValue getCalculatedFreeQuantity() {
		return calculatedFreeQuantity;
	}

	public IPhysicalValue getMinimumFreeGoodsQuantity() {
		return minimumQuantity;
	}

	public IPhysicalValue getFreeGoodsQuantity() {
		return rate == null ? null : rate.getFreeGoodsQuantity();
	}

	public IPhysicalValue getAdditionalQuantity() {
		return rate == null ? null : rate.getAdditionalQuantity();
	}

	public char getExclusiveInclusiveIndicator() {
		return rate == null ? ' ' : rate.getInclusiveExclusiveIndicator();
	}

	public int getCalculationType() {
		return rate == null ? 0 : rate.getCalculationType();
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public char getReasonForZeroQuantity() {
		return reasonForZeroQuantity;
	}
}
