/*
 * Presents a wrapped PricingCondition through the IPricingConditionSAPExit interface while keeping
 * it mostly read-only. Each getter forwards straight to the wrapped condition, and nearly every
 * setter discards its argument. Only setDescription and setAsSourceForGroupModeItemCalculation
 * pass writes through, while processConditionValueFormula, overwriteConditionBase and
 * overwriteScaleBase hand this wrapper back to the wrapped condition's overwrite methods. The
 * shared instance from get() starts with no wrapped condition, so callers must point it at one
 * with setPricingCondition before use. Because that instance is static, every holder of it sees
 * the latest swap, while the public constructor builds independent wrappers.
 */
package com.sap.spe.pricing.transactiondata.impl;

import com.sap.spe.condmgnt.customizing.IAccess;
import com.sap.spe.condmgnt.customizing.IStep;
import com.sap.spe.condmgnt.masterdata.IConditionRecord;
import com.sap.spe.conversion.ICurrencyUnit;
import com.sap.spe.conversion.ICurrencyValue;
import com.sap.spe.conversion.IDimensionalUnit;
import com.sap.spe.conversion.IDimensionalValue;
import com.sap.spe.conversion.IExchangeRate;
import com.sap.spe.conversion.IPhysicalUnit;
import com.sap.spe.conversion.IPhysicalValue;
import com.sap.spe.conversion.exc.ConversionMissingDataException;
import com.sap.spe.pricing.customizing.IConditionPurpose;
import com.sap.spe.pricing.transactiondata.IExternalPricingCondition;
import com.sap.spe.pricing.transactiondata.userexit.internal.IPricingConditionSAPExit;
import com.sap.sxe.sys.SAPTimestamp;
import com.sap.sxe.util.math.Fraction;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * The class is Serializable but defines no readResolve, so deserializing a copy of the shared
 * instance yields a separate object rather than the one get() returns.
 */
public class DummyPricingCondition implements IPricingConditionSAPExit, Serializable {

	private static final long serialVersionUID = 9177374586796268520L;

	//
	// singleton pattern
	//
	private static final DummyPricingCondition SINGELTON= new DummyPricingCondition();
	/**
	 * Only the static shared instance is built through this constructor, and it leaves the wrapped
	 * condition null. Any forwarding method on that instance throws NullPointerException until
	 * setPricingCondition has been called.
	 */
	private DummyPricingCondition(){
	}
	
	//
	// attributes
	//
	private PricingCondition pricingCondition;

	/*
	 * constructor for DummyPricingCondition
	 */
	public DummyPricingCondition(PricingCondition pricingCondition) {
		super();
		// Stores the reference as given. A null argument is kept as is and makes every forwarding
		// method throw NullPointerException.
		this.pricingCondition = pricingCondition;
	}

	/**
	 * This and the getters below forward to the wrapped condition with no conversion or caching.
	 * Each call therefore reflects that condition's current state at the time of the call.
	 */
	public IAccess getAccess() {
		return pricingCondition.getAccess();
	}

	public String getAccountKey1() {
		return pricingCondition.getAccountKey1();
	}

	public String getAccountKey2() {
		return pricingCondition.getAccountKey2();
	}

	/**
	 * The alternative base, value and unit come only from the wrapped condition;
	 * setAlternativeCurrencyUnit below does not change what these return.
	 */
	public IDimensionalValue getAlternativeConditionBase() {
		return pricingCondition.getAlternativeConditionBase();
	}

	public ICurrencyValue getAlternativeConditionValue() {
		return pricingCondition.getAlternativeConditionValue();
	}

	public ICurrencyUnit getAlternativeCurrencyUnit() {
		return pricingCondition.getAlternativeCurrencyUnit();
	}

	public String getApplication() {
		return pricingCondition.getApplication();
	}

	public char getCalculationType() {
		return pricingCondition.getCalculationType();
	}

	public boolean getChangeOfCalculationTypeAllowed() {
		return pricingCondition.getChangeOfCalculationTypeAllowed();
	}

	public boolean getChangeOfConversionFactorAllowed() {
		return pricingCondition.getChangeOfConversionFactorAllowed();
	}

	public boolean getChangeOfRateAllowed() {
		return pricingCondition.getChangeOfRateAllowed();
	}

	public boolean getChangeOfValueAllowed() {
		return pricingCondition.getChangeOfValueAllowed();
	}

	public IDimensionalValue getConditionBase() {
		return pricingCondition.getConditionBase();
	}

	public int getConditionBaseFormulaNumber() {
		return pricingCondition.getConditionBaseFormulaNumber();
	}

	public char getConditionCategory() {
		return pricingCondition.getConditionCategory();
	}

	public char getConditionClass() {
		return pricingCondition.getConditionClass();
	}

	public char getConditionControl() {
		return pricingCondition.getConditionControl();
	}

	public SAPTimestamp getConditionFindingTimestamp() {
		return pricingCondition.getConditionFindingTimestamp();
	}

	public ICurrencyValue getConditionRate() {
		return pricingCondition.getConditionRate();
	}

	public IConditionRecord getConditionRecord() {
		return pricingCondition.getConditionRecord();
	}

	public String getConditionRecordId() {
		return pricingCondition.getConditionRecordId();
	}

	public IDimensionalValue getConditionScale() {
		return pricingCondition.getConditionScale();
	}

	/**
	 * The dimension index is passed through unchanged; this wrapper does no range check on dimNo
	 * here or in the other dimNo overloads.
	 */
	public IDimensionalValue getConditionScale(int dimNo) {
		return pricingCondition.getConditionScale(dimNo);
	}

	public int getConditionScaleDimension() {
		return pricingCondition.getConditionScaleDimension();
	}

	public String getConditionTableName() {
		return pricingCondition.getConditionTableName();
	}

	public String getConditionTypeName() {
		return pricingCondition.getConditionTypeName();
	}

	public ICurrencyValue getConditionValue() {
		return pricingCondition.getConditionValue();
	}

	public int getConditionValueFormulaNumber() {
		return pricingCondition.getConditionValueFormulaNumber();
	}

	public int getCounter() {
		return pricingCondition.getCounter();
	}

	public String getDataSource() {
		return pricingCondition.getDataSource();
	}

	public String getDescription() {
		return pricingCondition.getDescription();
	}

	public IExchangeRate getDirectExchangeRate() {
		return pricingCondition.getDirectExchangeRate();
	}

	public String getDocumentCurrencyUnitName() {
		return pricingCondition.getDocumentCurrencyUnitName();
	}

	public String getErrorMessage() {
		return pricingCondition.getErrorMessage();
	}

	public IExchangeRate getExchangeRate() {
		return pricingCondition.getExchangeRate();
	}

	public BigDecimal getFactor() {
		return pricingCondition.getFactor();
	}

	public char getFixationGroupFixRate() {
		return pricingCondition.getFixationGroupFixRate();
	}

	public Fraction getFraction() {
		return pricingCondition.getFraction();
	}

	public int getHeaderCounter() {
		return pricingCondition.getHeaderCounter();
	}

	public char getInactive() {
		return pricingCondition.getInactive();
	}

	public BigDecimal getIncScaleBegin() {
		return pricingCondition.getIncScaleBegin();
	}

	public BigDecimal getIncScaleEnd() {
		return pricingCondition.getIncScaleEnd();
	}

	public String getItemId() {
		return pricingCondition.getItemId();
	}

	public char getManualEntryFlag() {
		return pricingCondition.getManualEntryFlag();
	}

	public char getOrigin() {
		return pricingCondition.getOrigin();
	}

	public String getPaymentTerm() {
		return pricingCondition.getPaymentTerm();
	}

	public char getPlusMinus() {
		return pricingCondition.getPlusMinus();
	}

	public IPhysicalValue getPricingUnit() {
		return pricingCondition.getPricingUnit();
	}

	public char getPrintId() {
		return pricingCondition.getPrintId();
	}

	public IConditionPurpose getPurpose() {
		return pricingCondition.getPurpose();
	}

	/**
	 * Ignores the code, so getPurpose keeps returning the wrapped condition's purpose.
	 */
	public void setPurposeCode(String purposeCode) {
		// Nothing to do here
	}
	
	public BigDecimal getRoundingDifference() {
		return pricingCondition.getRoundingDifference();
	}


	public char getRoundingRule() {
		return pricingCondition.getRoundingRule();
	}

	public int getScaleBaseFormulaNumber() {
		return pricingCondition.getScaleBaseFormulaNumber();
	}

	public String getScaleBaseIndicator() {
		return pricingCondition.getScaleBaseIndicator();
	}

	public String getScaleBaseIndicator(int dimNo) {
		return pricingCondition.getScaleBaseIndicator(dimNo);
	}

	public char getScaleType() {
		return pricingCondition.getScaleType();
	}

	public IStep getStep() {
		return pricingCondition.getStep();
	}

	public int getStepNumber() {
		return pricingCondition.getStepNumber();
	}

	public char getStructureConditionFlag() {
		return pricingCondition.getStructureConditionFlag();
	}

	public String getTaxCode() {
		return pricingCondition.getTaxCode();
	}

	public String getUsage() {
		return pricingCondition.getUsage();
	}

	public String getVariantConditionDescription() {
		return pricingCondition.getVariantConditionDescription();
	}

	public BigDecimal getVariantConditionFactor() {
		return pricingCondition.getVariantConditionFactor();
	}

	public String getVariantConditionKey() {
		return pricingCondition.getVariantConditionKey();
	}

	public String getWithholdingTaxCode() {
		return pricingCondition.getWithholdingTaxCode();
	}

	public boolean isAccrual() {
		return pricingCondition.isAccrual();
	}

	public boolean isConditionUpdate() {
		return pricingCondition.isConditionUpdate();
	}

	public boolean isCurrencyConversion() {
		return pricingCondition.isCurrencyConversion();
	}

	public boolean isDeletionAllowed() {
		return pricingCondition.isDeletionAllowed();
	}

	public boolean isGroupCondition() {
		return pricingCondition.isGroupCondition();
	}

	public boolean isHeaderCondition() {
		return pricingCondition.isHeaderCondition();
	}

	public boolean isInterCompanyBilling() {
		return pricingCondition.isInterCompanyBilling();
	}

	public boolean isInvoiceList() {
		return pricingCondition.isInvoiceList();
	}

	public boolean isItemCondition() {
		return pricingCondition.isItemCondition();
	}

	public boolean isManuallyChanged() {
		return pricingCondition.isManuallyChanged();
	}

	public boolean isStatistical() {
		return pricingCondition.isStatistical();
	}

	public boolean isSubtotalLine() {
		return pricingCondition.isSubtotalLine();
	}

	public boolean isVariantCondition() {
		return pricingCondition.isVariantCondition();
	}

	/**
	 * Drops the new type, so getCalculationType still reports the wrapped condition's value. The
	 * same holds for the setters that follow: each discards its argument, and its matching getter
	 * is unaffected.
	 */
	public void setCalculationType(char calcType) {
		// Nothing to do here		
	}

	public void setCategory(char category) {
		// Nothing to do here		
	}

	/**
	 * Neither the base value nor the unit reaches the wrapped condition, so getConditionBase stays
	 * as it was.
	 */
	public void setConditionBase(BigDecimal baseValue, IDimensionalUnit baseUnit) {
		// Nothing to do here				
	}

	public void setConditionBaseValue(BigDecimal baseValue) {
		// Nothing to do here				
	}

	public void setConditionClass(char condClass) {
		// Nothing to do here		
	}

	public void setConditionControl(char control) {
		// Nothing to do here		
	}

	public void setConditionRate(BigDecimal rate, ICurrencyUnit curUnit) {
		// Nothing to do here		
	}

	/**
	 * Never throws the declared ConversionMissingDataException, since it neither looks up the unit
	 * name nor converts anything.
	 */
	public void setConditionRate(BigDecimal rate, String curUnit)
			throws ConversionMissingDataException {
		// Nothing to do here		
	}

	public void setConditionRateValue(BigDecimal rate) {
		// Nothing to do here		
	}

	/**
	 * Discards the value, so getConditionValue is unchanged.
	 */
	public void setConditionValue(BigDecimal value) {
		// Nothing to do here		
	}

	public void setExchangeRate(IExchangeRate exchangeRate) {
		// Nothing to do here		
	}

	public void setFactor(BigDecimal factor) {
		// Nothing to do here		
	}

	public void setFraction(Fraction fraction) {
		// Nothing to do here		
	}

	public void setGroupConditionIndicator(boolean b) {
		// Nothing to do here		
	}

	public void setInactive(char inactive) {
		// Nothing to do here		
	}

	public void setManuallyChanged(boolean isManuallyChanged) {
		// Nothing to do here		
	}

	public void setOrigin(char origin) {
		// Nothing to do here		
	}

	public void setPaymentTerm(String paymentTerm) {
		// Nothing to do here		
	}

	public void setPricingUnit(BigDecimal prUnitValue, IPhysicalUnit prUnit) {
		// Nothing to do here		
	}

	public void setPricingUnitValue(BigDecimal prUnitValue) {
		// Nothing to do here		
	}

	public void setPrintId(char printID) {
		// Nothing to do here		
	}

	public void setScaleBase(BigDecimal scaleBaseValue, IDimensionalUnit scaleBaseUnit) {
		// Nothing to do here		
	}

	/**
	 * The per-dimension scale setters are ignored in the same way as their single-dimension forms.
	 */
	public void setScaleBase(int dimNo, BigDecimal scaleBaseValue, IDimensionalUnit scaleBaseUnit) {
		// Nothing to do here		
	}

	public void setScaleBaseIndicator(String scaleBaseIndicator) {
		// Nothing to do here		
	}

	public void setScaleBaseIndicator(int dimNo, String scaleBaseIndicator) {
		// Nothing to do here		
	}

	public void setScaleBaseValue(BigDecimal scaleBaseValue) {
		// Nothing to do here		
	}

	public void setScaleBaseValue(int dimNo, BigDecimal scaleBaseValue) {
		// Nothing to do here		
	}

	public void setScaleType(char scaleType) {
		// Nothing to do here		
	}

	public void setScaleType(int dimNo, char scaleType) {
		// Nothing to do here		
	}

	public void setStatistical(boolean statistical) {
		// Nothing to do here		
	}

	public void setVariantConditionFactor(BigDecimal factor) {
		// Nothing to do here		
	}

	public IExternalPricingCondition[] getExternalTaxConditions() {
		return pricingCondition.getExternalTaxConditions();
	}

	/**
	 * Unlike the neighbouring setters, this hands the description on to the wrapped condition's
	 * own setDescription.
	 */
	public void setDescription(String description) {
		pricingCondition.setDescription(description);
	}

	/**
	 * Discards the tax code, so getTaxCode still returns the wrapped condition's code.
	 */
	public void setTaxCode(String taxCode) {
		// Nothing to do here
	}

	/**
	 * @param pricingCondition The pricing condition to set.
	 */
	public void setPricingCondition(PricingCondition pricingCondition) {
		// Swaps the wrapped condition in place. On the shared instance from get(), this changes
		// what every holder of that instance reads, so one caller's condition replaces another's.
		this.pricingCondition = pricingCondition;
	}


	/**
	 * Returns the same static instance on every call; it is created when the class loads and has
	 * no wrapped condition until one is set.
	 */
	public static DummyPricingCondition get(){
		return DummyPricingCondition.SINGELTON;
	}
	/**
	 * Hard-wired to false instead of forwarded, so callers always see unit changes as disallowed,
	 * whatever the wrapped condition says.
	 */
	public boolean getChangeOfUnitAllowed(){
		// empty implementation
		return false;
	}
	/**
	 * Discards the unit name; getAlternativeCurrencyUnit keeps forwarding to the wrapped
	 * condition.
	 */
	public void setAlternativeCurrencyUnit(String alternativeCurrencyUnit) {
		// empty implementation
		
	}
	/**
	 * Passes this wrapper, not the wrapped condition, into overwriteConditionValue, so that method
	 * receives the exit view whose setters mostly do nothing.
	 */
	public void processConditionValueFormula(){
		pricingCondition.overwriteConditionValue( this);
	}
	/**
	 * Uses the same hand-back to the wrapped condition for the condition base.
	 */
	public void overwriteConditionBase() {
		pricingCondition.overwriteConditionBase(this);
	}
	/**
	 * Uses it again for the scale base; all three hand-back methods need a wrapped condition to be
	 * set first.
	 */
	public void overwriteScaleBase() {
		pricingCondition.overwriteScaleBase( this);
	}
	/**
	 * Forwarded unchanged; this is one of the few writes that reaches the wrapped condition.
	 */
	public void setAsSourceForGroupModeItemCalculation(boolean sourceIndicator) {
		pricingCondition.setAsSourceForGroupModeItemCalculation(sourceIndicator);
		
	}
}
