/*
 * Exposes one pricing condition of an instance in a lean pricing-document format. It has getters
 * only, so the implementing class fixes every value. A condition is placed by instance id plus
 * step number and counter, the same pair ILeanDocumentStepCounter carries for client requests.
 * Amounts are BigDecimal, codes and categories single chars, other keys strings.
 */
package com.sap.custdev.projects.fbs.slc.cfg.client;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A pricing condition of an instance in the lean format of a pricing document.
 */
public interface ILeanDocumentPricingCondition extends Serializable {

	public String getInstanceId();

	/**
	 * Step number and counter together give the condition's position in the pricing procedure.
	 */
	public int getStepNumber();

	public int getCounter();

	public String getApplication();

	public String getUsage();

	public String getConditionTypeName();

	public String getConditionTypeDescription();

	public String getPurpose();

	public String getDataSource();

	public BigDecimal getConditionRateValue();

	public String getConditionRateCurrency();

	public BigDecimal getConditionUnitValue();

	public String getConditionUnitName();

	public BigDecimal getConditionValue();

	/**
	 * Numerator, denominator and exponent are separate ints; this interface combines them in no
	 * way, so any factor they form is computed by callers.
	 */
	public int getNumerator();

	public int getDenominator();

	public int getExponent();

	public boolean isManuallyChanged();

	public boolean isStatistical();

	/**
	 * This and several other codes (category, scale type, origin, control, class, structure flag,
	 * manual entry) are single chars, so none can hold a code longer than one character.
	 */
	public char getCalculationType();

	public String getPricingDate();

	public BigDecimal getConditionBase();

	/**
	 * Unlike getConditionRateValue, this gives the resulting rate as a string, not a BigDecimal.
	 */
	public String getResultingRate5DecimalsAsString();

	public char getConditionCategory();

	public char getScaleType();

	public boolean isAccrualFlag();

	public boolean isInvoiceList();

	public char getConditionOrigin();

	public boolean isGroupCondition();

	public boolean isConditionUpdate();

	public int getConditionAccessCounter();

	public String getConditionRecordId();

	public String getAccountKey1();

	public String getAccountKey2();

	public BigDecimal getRoundingDifference();

	public char getConditionControl();

	public boolean isConditionIsInactive();

	public char getConditionClass();

	public int getHeaderConditionCounter();

	public BigDecimal getVariantConditionFactor();

	public String getScaleBaseType();

	public BigDecimal getScaleBaseValue();

	public String getScaleUnit();

	public String getScaleCurrency();

	public boolean isInterCompanyBilling();

	public boolean isVariantCondition();

	public String getVariantConditionKey();

	public String getVariantConditionDescription();

	public String getTaxCode();

	public String getWithholdingTaxCode();

	public char getStructureConditionFlag();

	public BigDecimal getFactor();

	public String getConditionTableName();

	public char getManualEntryFlag();

	/**
	 * This and the other isChange...Allowed flags and isDeletionAllowed tell a client which edits
	 * of the condition are permitted.
	 */
	public boolean isChangeOfRateAllowed();

	public boolean isChangeOfUnitAllowed();

	public boolean isChangeOfValueAllowed();

	public boolean isChangeOfCalculationTypeAllowed();

	public boolean isChangeOfConversionFactorAllowed();

	public boolean isDeletionAllowed();

	/**
	 * The alternative currency, base and value form a second amount set beside the main ones.
	 */
	public String getAlternativeCurrencyUnitName();

	public BigDecimal getAlternativeConditionBase();

	public BigDecimal getAlternativeConditionValue();

}
