/*
 * Holds one pricing condition as plain mutable state: code elsewhere fills it through the setters,
 * and readers see it through the getters declared by ILeanDocumentPricingCondition. No method
 * computes, converts or validates anything; each setter stores its argument and each getter
 * returns the field unchanged, so related values such as conditionRateValue and
 * resultingRate5DecimalsAsString agree only if the filling code makes them agree. Any field left
 * unset keeps its Java default, and toString writes all fields out in declaration order.
 */
package com.sap.custdev.projects.fbs.slc.cfg.command.beans;

import com.sap.custdev.projects.fbs.slc.cfg.client.ILeanDocumentPricingCondition;
import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A pricing condition of an instance in the lean format of a pricing document.
 */
public class LeanDocPricingCondition implements ILeanDocumentPricingCondition, Serializable {

	/**
	 * Fixed so the serialized form keeps one class identifier; without it Java derives one from
	 * the class shape, and adding or removing a field would make objects written earlier fail to
	 * deserialize. Every field is a primitive, a String or a BigDecimal, and all of these
	 * serialize.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Identifiers and texts such as this one are kept verbatim, with no trimming, case change or
	 * null check, so null and empty strings pass through to the getters and to toString.
	 */
	private String instanceId;
	/**
	 * stepNumber and counter are primitives that start at 0, so a value that was never set and a
	 * real 0 read the same; nothing here checks for negative numbers or for duplicates across
	 * conditions.
	 */
	private int stepNumber;
	private int counter;
	private String application;
	private String usage;
	/**
	 * conditionTypeName and conditionTypeDescription are stored independently; setting one neither
	 * looks up nor changes the other.
	 */
	private String conditionTypeName;
	private String conditionTypeDescription;
	private String purpose;
	private String dataSource;
	/**
	 * The BigDecimal amounts are null until set, and their getters then return null, so a caller
	 * that calls a method on the result without a check gets a NullPointerException.
	 */
	private BigDecimal conditionRateValue;
	private String conditionRateCurrency;
	private BigDecimal conditionUnitValue;
	private String conditionUnitName;
	private BigDecimal conditionValue;
	/**
	 * numerator, denominator and exponent are stored side by side with no arithmetic on them here;
	 * a denominator of 0 or any negative value is accepted and returned as set, because no method
	 * of this class divides by them or raises to them.
	 */
	private int numerator;
	private int denominator;
	private int exponent;
	private boolean manuallyChanged;
	private boolean statistical;
	private char calculationType;
	private String pricingDate;
	private BigDecimal conditionBase;
	/**
	 * Separate text next to conditionRateValue: neither is derived from the other, so setting the
	 * BigDecimal leaves this String unchanged, and the two can disagree if only one is updated.
	 */
	private String resultingRate5DecimalsAsString;
	private char conditionCategory;
	private char scaleType;
	/**
	 * accrualFlag, invoiceList, groupCondition and conditionUpdate start as false and stay so
	 * until their setters run; a primitive boolean has no third state, so unknown and false look
	 * the same.
	 */
	private boolean accrualFlag;
	private boolean invoiceList;
	private char conditionOrigin;
	private boolean groupCondition;
	private boolean conditionUpdate;
	private int conditionAccessCounter;
	private String conditionRecordId;
	private String accountKey1;
	private String accountKey2;
	private BigDecimal roundingDifference;
	private char conditionControl;
	/**
	 * Primitive flag that starts as false, so a condition whose setter was never called reports
	 * isConditionIsInactive() as false.
	 */
	private boolean conditionIsInactive;
	private char conditionClass;
	private int headerConditionCounter;
	/**
	 * variantConditionFactor and factor are two unrelated BigDecimal fields; neither setter
	 * touches the other, and no default such as 1 or 0 is filled in, so both start as null.
	 */
	private BigDecimal variantConditionFactor;
	/**
	 * scaleBaseType, scaleBaseValue, scaleUnit and scaleCurrency form no checked group: a scale
	 * value may be set without a unit or currency, and each getter returns only its own field.
	 */
	private String scaleBaseType;
	private BigDecimal scaleBaseValue;
	private String scaleUnit;
	private String scaleCurrency;
	private boolean interCompanyBilling;
	private boolean variantCondition;
	private String variantConditionKey;
	private String variantConditionDescription;
	/**
	 * taxCode and withholdingTaxCode are plain Strings with no lookup or length check here.
	 */
	private String taxCode;
	private String withholdingTaxCode;
	private char structureConditionFlag;
	private BigDecimal factor;
	private String conditionTableName;
	private char manualEntryFlag;
	/**
	 * The six permission flags start as false, so an object whose setters were never called
	 * reports that no change of rate, unit, value, calculation type or conversion factor and no
	 * deletion is allowed.
	 */
	private boolean changeOfRateAllowed;
	private boolean changeOfUnitAllowed;
	private boolean changeOfValueAllowed;
	private boolean changeOfCalculationTypeAllowed;
	private boolean changeOfConversionFactorAllowed;
	private boolean deletionAllowed;
	private String alternativeCurrencyUnitName;
	/**
	 * alternativeConditionBase and alternativeConditionValue are held apart from conditionBase and
	 * conditionValue, with no conversion between them done here.
	 */
	private BigDecimal alternativeConditionBase;
	private BigDecimal alternativeConditionValue;

	@Override
	public String getInstanceId() {
		return instanceId;
	}

	public void setInstanceId(String instanceId) {
		this.instanceId = instanceId;
	}

	@Override
	public int getStepNumber() {
		return stepNumber;
	}

	public void setStepNumber(int stepNumber) {
		this.stepNumber = stepNumber;
	}

	@Override
	public int getCounter() {
		return counter;
	}

	public void setCounter(int counter) {
		this.counter = counter;
	}

	@Override
	public String getApplication() {
		return application;
	}

	public void setApplication(String application) {
		this.application = application;
	}

	@Override
	public String getUsage() {
		return usage;
	}

	public void setUsage(String usage) {
		this.usage = usage;
	}

	@Override
	public String getConditionTypeName() {
		return conditionTypeName;
	}

	public void setConditionTypeName(String conditionTypeName) {
		this.conditionTypeName = conditionTypeName;
	}

	@Override
	public String getConditionTypeDescription() {
		return conditionTypeDescription;
	}

	public void setConditionTypeDescription(String conditionTypeDescription) {
		this.conditionTypeDescription = conditionTypeDescription;
	}

	@Override
	public String getPurpose() {
		return purpose;
	}

	public void setPurpose(String purpose) {
		this.purpose = purpose;
	}

	@Override
	public String getDataSource() {
		return dataSource;
	}

	public void setDataSource(String dataSource) {
		this.dataSource = dataSource;
	}

	@Override
	public BigDecimal getConditionRateValue() {
		return conditionRateValue;
	}

	/**
	 * Stores the caller's reference; BigDecimal is immutable, so the stored amount cannot change
	 * later through that reference.
	 */
	public void setConditionRateValue(BigDecimal conditionRateValue) {
		this.conditionRateValue = conditionRateValue;
	}

	@Override
	public String getConditionRateCurrency() {
		return conditionRateCurrency;
	}

	public void setConditionRateCurrency(String conditionRateCurrency) {
		this.conditionRateCurrency = conditionRateCurrency;
	}

	@Override
	public BigDecimal getConditionUnitValue() {
		return conditionUnitValue;
	}

	public void setConditionUnitValue(BigDecimal conditionUnitValue) {
		this.conditionUnitValue = conditionUnitValue;
	}

	@Override
	public String getConditionUnitName() {
		return conditionUnitName;
	}

	public void setConditionUnitName(String conditionUnitName) {
		this.conditionUnitName = conditionUnitName;
	}

	/**
	 * Returns the BigDecimal with its scale intact; code comparing two returned amounts should use
	 * compareTo, because BigDecimal.equals treats 1.0 and 1.00 as different.
	 */
	@Override
	public BigDecimal getConditionValue() {
		return conditionValue;
	}

	public void setConditionValue(BigDecimal conditionValue) {
		this.conditionValue = conditionValue;
	}

	@Override
	public int getNumerator() {
		return numerator;
	}

	public void setNumerator(int numerator) {
		this.numerator = numerator;
	}

	@Override
	public int getDenominator() {
		return denominator;
	}

	public void setDenominator(int denominator) {
		this.denominator = denominator;
	}

	@Override
	public int getExponent() {
		return exponent;
	}

	public void setExponent(int exponent) {
		this.exponent = exponent;
	}

	@Override
	public boolean isManuallyChanged() {
		return manuallyChanged;
	}

	public void setManuallyChanged(boolean manuallyChanged) {
		this.manuallyChanged = manuallyChanged;
	}

	@Override
	public boolean isStatistical() {
		return statistical;
	}

	public void setStatistical(boolean statistical) {
		this.statistical = statistical;
	}

	@Override
	public char getCalculationType() {
		return calculationType;
	}

	public void setCalculationType(char calculationType) {
		this.calculationType = calculationType;
	}

	@Override
	public String getPricingDate() {
		return pricingDate;
	}

	/**
	 * No date parsing or format check: the text comes back from getPricingDate() exactly as
	 * passed, null included.
	 */
	public void setPricingDate(String pricingDate) {
		this.pricingDate = pricingDate;
	}

	@Override
	public BigDecimal getConditionBase() {
		return conditionBase;
	}

	public void setConditionBase(BigDecimal conditionBase) {
		this.conditionBase = conditionBase;
	}

	@Override
	public String getResultingRate5DecimalsAsString() {
		return resultingRate5DecimalsAsString;
	}

	/**
	 * The string is stored without rounding, padding or any numeric check and comes back exactly
	 * as given.
	 */
	public void setResultingRate5DecimalsAsString(String resultingRate5DecimalsAsString) {
		this.resultingRate5DecimalsAsString = resultingRate5DecimalsAsString;
	}

	@Override
	public char getConditionCategory() {
		return conditionCategory;
	}

	public void setConditionCategory(char conditionCategory) {
		this.conditionCategory = conditionCategory;
	}

	@Override
	public char getScaleType() {
		return scaleType;
	}

	public void setScaleType(char scaleType) {
		this.scaleType = scaleType;
	}

	@Override
	public boolean isAccrualFlag() {
		return accrualFlag;
	}

	public void setAccrualFlag(boolean accrualFlag) {
		this.accrualFlag = accrualFlag;
	}

	@Override
	public boolean isInvoiceList() {
		return invoiceList;
	}

	public void setInvoiceList(boolean invoiceList) {
		this.invoiceList = invoiceList;
	}

	@Override
	public char getConditionOrigin() {
		return conditionOrigin;
	}

	public void setConditionOrigin(char conditionOrigin) {
		this.conditionOrigin = conditionOrigin;
	}

	@Override
	public boolean isGroupCondition() {
		return groupCondition;
	}

	public void setGroupCondition(boolean groupCondition) {
		this.groupCondition = groupCondition;
	}

	@Override
	public boolean isConditionUpdate() {
		return conditionUpdate;
	}

	public void setConditionUpdate(boolean conditionUpdate) {
		this.conditionUpdate = conditionUpdate;
	}

	@Override
	public int getConditionAccessCounter() {
		return conditionAccessCounter;
	}

	/**
	 * Any int is accepted, including 0 and negatives; the value is not tied to counter or
	 * headerConditionCounter.
	 */
	public void setConditionAccessCounter(int conditionAccessCounter) {
		this.conditionAccessCounter = conditionAccessCounter;
	}

	@Override
	public String getConditionRecordId() {
		return conditionRecordId;
	}

	public void setConditionRecordId(String conditionRecordId) {
		this.conditionRecordId = conditionRecordId;
	}

	@Override
	public String getAccountKey1() {
		return accountKey1;
	}

	public void setAccountKey1(String accountKey1) {
		this.accountKey1 = accountKey1;
	}

	@Override
	public String getAccountKey2() {
		return accountKey2;
	}

	public void setAccountKey2(String accountKey2) {
		this.accountKey2 = accountKey2;
	}

	@Override
	public BigDecimal getRoundingDifference() {
		return roundingDifference;
	}

	/**
	 * May be null; nothing here adds it to conditionValue or to any other amount.
	 */
	public void setRoundingDifference(BigDecimal roundingDifference) {
		this.roundingDifference = roundingDifference;
	}

	@Override
	public char getConditionControl() {
		return conditionControl;
	}

	public void setConditionControl(char conditionControl) {
		this.conditionControl = conditionControl;
	}

	@Override
	public boolean isConditionIsInactive() {
		return conditionIsInactive;
	}

	public void setConditionIsInactive(boolean conditionIsInactive) {
		this.conditionIsInactive = conditionIsInactive;
	}

	@Override
	public char getConditionClass() {
		return conditionClass;
	}

	public void setConditionClass(char conditionClass) {
		this.conditionClass = conditionClass;
	}

	@Override
	public int getHeaderConditionCounter() {
		return headerConditionCounter;
	}

	public void setHeaderConditionCounter(int headerConditionCounter) {
		this.headerConditionCounter = headerConditionCounter;
	}

	@Override
	public BigDecimal getVariantConditionFactor() {
		return variantConditionFactor;
	}

	public void setVariantConditionFactor(BigDecimal variantConditionFactor) {
		this.variantConditionFactor = variantConditionFactor;
	}

	@Override
	public String getScaleBaseType() {
		return scaleBaseType;
	}

	public void setScaleBaseType(String scaleBaseType) {
		this.scaleBaseType = scaleBaseType;
	}

	@Override
	public BigDecimal getScaleBaseValue() {
		return scaleBaseValue;
	}

	public void setScaleBaseValue(BigDecimal scaleBaseValue) {
		this.scaleBaseValue = scaleBaseValue;
	}

	@Override
	public String getScaleUnit() {
		return scaleUnit;
	}

	public void setScaleUnit(String scaleUnit) {
		this.scaleUnit = scaleUnit;
	}

	@Override
	public String getScaleCurrency() {
		return scaleCurrency;
	}

	public void setScaleCurrency(String scaleCurrency) {
		this.scaleCurrency = scaleCurrency;
	}

	@Override
	public boolean isInterCompanyBilling() {
		return interCompanyBilling;
	}

	public void setInterCompanyBilling(boolean interCompanyBilling) {
		this.interCompanyBilling = interCompanyBilling;
	}

	@Override
	public boolean isVariantCondition() {
		return variantCondition;
	}

	public void setVariantCondition(boolean variantCondition) {
		this.variantCondition = variantCondition;
	}

	@Override
	public String getVariantConditionKey() {
		return variantConditionKey;
	}

	public void setVariantConditionKey(String variantConditionKey) {
		this.variantConditionKey = variantConditionKey;
	}

	@Override
	public String getVariantConditionDescription() {
		return variantConditionDescription;
	}

	public void setVariantConditionDescription(String variantConditionDescription) {
		this.variantConditionDescription = variantConditionDescription;
	}

	@Override
	public String getTaxCode() {
		return taxCode;
	}

	public void setTaxCode(String taxCode) {
		this.taxCode = taxCode;
	}

	@Override
	public String getWithholdingTaxCode() {
		return withholdingTaxCode;
	}

	public void setWithholdingTaxCode(String withholdingTaxCode) {
		this.withholdingTaxCode = withholdingTaxCode;
	}

	@Override
	public char getStructureConditionFlag() {
		return structureConditionFlag;
	}

	public void setStructureConditionFlag(char structureConditionFlag) {
		this.structureConditionFlag = structureConditionFlag;
	}

	@Override
	public BigDecimal getFactor() {
		return factor;
	}

	public void setFactor(BigDecimal factor) {
		this.factor = factor;
	}

	@Override
	public String getConditionTableName() {
		return conditionTableName;
	}

	public void setConditionTableName(String conditionTableName) {
		this.conditionTableName = conditionTableName;
	}

	@Override
	public char getManualEntryFlag() {
		return manualEntryFlag;
	}

	public void setManualEntryFlag(char manualEntryFlag) {
		this.manualEntryFlag = manualEntryFlag;
	}

	@Override
	public boolean isChangeOfRateAllowed() {
		return changeOfRateAllowed;
	}

	public void setChangeOfRateAllowed(boolean changeOfRateAllowed) {
		this.changeOfRateAllowed = changeOfRateAllowed;
	}

	@Override
	public boolean isChangeOfUnitAllowed() {
		return changeOfUnitAllowed;
	}

	public void setChangeOfUnitAllowed(boolean changeOfUnitAllowed) {
		this.changeOfUnitAllowed = changeOfUnitAllowed;
	}

	@Override
	public boolean isChangeOfValueAllowed() {
		return changeOfValueAllowed;
	}

	public void setChangeOfValueAllowed(boolean changeOfValueAllowed) {
		this.changeOfValueAllowed = changeOfValueAllowed;
	}

	@Override
	public boolean isChangeOfCalculationTypeAllowed() {
		return changeOfCalculationTypeAllowed;
	}

	public void setChangeOfCalculationTypeAllowed(boolean changeOfCalculationTypeAllowed) {
		this.changeOfCalculationTypeAllowed = changeOfCalculationTypeAllowed;
	}

	@Override
	public boolean isChangeOfConversionFactorAllowed() {
		return changeOfConversionFactorAllowed;
	}

	public void setChangeOfConversionFactorAllowed(boolean changeOfConversionFactorAllowed) {
		this.changeOfConversionFactorAllowed = changeOfConversionFactorAllowed;
	}

	@Override
	public boolean isDeletionAllowed() {
		return deletionAllowed;
	}

	public void setDeletionAllowed(boolean deletionAllowed) {
		this.deletionAllowed = deletionAllowed;
	}

	@Override
	public String getAlternativeCurrencyUnitName() {
		return alternativeCurrencyUnitName;
	}

	public void setAlternativeCurrencyUnitName(String alternativeCurrencyUnitName) {
		this.alternativeCurrencyUnitName = alternativeCurrencyUnitName;
	}

	@Override
	public BigDecimal getAlternativeConditionBase() {
		return alternativeConditionBase;
	}

	public void setAlternativeConditionBase(BigDecimal alternativeConditionBase) {
		this.alternativeConditionBase = alternativeConditionBase;
	}

	@Override
	public BigDecimal getAlternativeConditionValue() {
		return alternativeConditionValue;
	}

	/**
	 * Independent of setConditionValue: updating one amount leaves the other unchanged, so keeping
	 * them in step is up to the code that fills the condition.
	 */
	public void setAlternativeConditionValue(BigDecimal alternativeConditionValue) {
		this.alternativeConditionValue = alternativeConditionValue;
	}

	@Override
	public String toString() {
		return "LeanDocPricingCondition [instanceId=" + instanceId + ", stepNumber=" + stepNumber + ", counter=" + counter + ", application=" + application + ", usage=" + usage + ", conditionTypeName=" + conditionTypeName + ", conditionTypeDescription=" + conditionTypeDescription + ", purpose=" + purpose + ", dataSource=" + dataSource + ", conditionRateValue=" + conditionRateValue + ", conditionRateCurrency=" + conditionRateCurrency + ", conditionUnitValue=" + conditionUnitValue + ", conditionUnitName=" + conditionUnitName + ", conditionValue=" + conditionValue + ", numerator=" + numerator + ", denominator=" + denominator + ", exponent=" + exponent + ", manuallyChanged=" + manuallyChanged + ", statistical=" + statistical + ", calculationType=" + calculationType + ", pricingDate=" + pricingDate + ", conditionBase=" + conditionBase + ", resultingRate5DecimalsAsString=" + resultingRate5DecimalsAsString + ", conditionCategory=" + conditionCategory + ", scaleType=" + scaleType + ", accrualFlag=" + accrualFlag + ", invoiceList=" + invoiceList + ", conditionOrigin=" + conditionOrigin + ", groupCondition=" + groupCondition + ", conditionUpdate=" + conditionUpdate + ", conditionAccessCounter=" + conditionAccessCounter + ", conditionRecordId=" + conditionRecordId + ", accountKey1=" + accountKey1 + ", accountKey2=" + accountKey2 + ", roundingDifference=" + roundingDifference + ", conditionControl=" + conditionControl + ", conditionIsInactive=" + conditionIsInactive + ", conditionClass=" + conditionClass + ", headerConditionCounter=" + headerConditionCounter + ", variantConditionFactor=" + variantConditionFactor + ", scaleBaseType=" + scaleBaseType + ", scaleBaseValue=" + scaleBaseValue + ", scaleUnit=" + scaleUnit + ", scaleCurrency=" + scaleCurrency + ", interCompanyBilling=" + interCompanyBilling + ", variantCondition=" + variantCondition + ", variantConditionKey=" + variantConditionKey + ", variantConditionDescription=" + variantConditionDescription + ", taxCode=" + taxCode + ", withholdingTaxCode=" + withholdingTaxCode + ", structureConditionFlag=" + structureConditionFlag + ", factor=" + factor + ", conditionTableName=" + conditionTableName + ", manualEntryFlag=" + manualEntryFlag + ", changeOfRateAllowed=" + changeOfRateAllowed + ", changeOfUnitAllowed=" + changeOfUnitAllowed + ", changeOfValueAllowed=" + changeOfValueAllowed + ", changeOfCalculationTypeAllowed=" + changeOfCalculationTypeAllowed + ", changeOfConversionFactorAllowed=" + changeOfConversionFactorAllowed + ", deletionAllowed=" + deletionAllowed + ", alternativeCurrencyUnitName=" + alternativeCurrencyUnitName + ", alternativeConditionBase=" + alternativeConditionBase + ", alternativeConditionValue=" + alternativeConditionValue + "]";
	}

}
