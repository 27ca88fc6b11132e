/*
 * Holds the values a user exit fills in for the item of an instance, which the user exit interface
 * returns as the context of the item to be created. Apart from plain getters and setters, the only
 * behaviour is the attribute map: it starts empty, keeps its keys in insertion order, is swapped
 * for a new map by setItemAttributes and is written into in place by addItemAttribute. Setters
 * store the objects, arrays and sets they are given, and getters hand back the same references, so
 * a caller that changes a returned array or set changes the context itself.
 */
package com.sap.custdev.projects.fbs.slc.pricing.ip.userexit.api;

import com.sap.spe.condmgnt.finding.IAttributeBinding;
import com.sap.spe.condmgnt.finding.IConditionAccessTimestamp;
import com.sap.sxe.sys.SAPDate;
import com.sap.sxe.sys.SAPTimestamp;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * The context of the item of an instance in interactive pricing, as a user exit determines it: ids,
 * product, quantities, weights, exchange rate, time periods, attributes and flags.
 */
public class InteractivePricingUserExitItemContext implements Serializable {

	/**
	 * Explicit version id of the serialized form; writing a context also needs each non-null field
	 * value, down to the elements of its arrays and sets, to be serializable.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Ids and product keys are plain strings with no checks; each stays null until its setter is
	 * called.
	 */
	private String documentId;
	private String itemId;
	private String externalItemId;
	private String higherLevelItemId;
	private String productGUID;
	private String productERP;
	private String externalProductId;
	private String productLogSys;
	private String productType;
	/**
	 * Quantity value and unit are set by separate setters, so setting one leaves the other as it
	 * was, and nothing checks that both are present.
	 */
	private BigDecimal salesQuantityValue;
	private String salesQuantityUnit;
	/**
	 * Kept as primitives, so an unset numerator, denominator or exponent reads as 0, not null, and
	 * a reader cannot tell an unset value from an explicit 0.
	 */
	private int numerator;
	private int denominator;
	private int exponent;
	private BigDecimal grossWeightValue;
	private String grossWeightUnit;
	private BigDecimal netWeightValue;
	private String netWeightUnit;
	private BigDecimal volumneValue;
	private String volumneUnit;
	private BigDecimal pointsValue;
	private String pointsUnit;
	private BigDecimal multiplicity;
	private String exchangeRateType;
	private SAPDate exchangeRateDate;
	private BigDecimal externalExchangeRateValue;
	/**
	 * Stored as the array passed in; a null array stays null, unlike the attribute map.
	 */
	private IConditionAccessTimestamp[] conditionAccessTimestamps;
	private SAPTimestamp timestampsS;
	private SAPDate dateFromB;
	private SAPDate dateToB;
	/**
	 * Day, week, month and year counts default to 0.0 and are set independently of the dates above
	 * them, so nothing in this class keeps them consistent with dateFromB and dateToB; the same
	 * holds for the S group below.
	 */
	private double daysB;
	private double weeksB;
	private double monthsB;
	private double yearsB;
	private SAPDate dateFromS;
	private SAPDate dateToS;
	private double daysS;
	private double weeksS;
	private double monthsS;
	private double yearsS;
	/**
	 * Like the other primitives, these read as 0 until set.
	 */
	private short daysPerMonth;
	private short daysPerYear;
	private SAPDate[] holidays;
	/**
	 * This is the only field with a non-default start value. A new context counts as relevant for
	 * pricing until setRelevantForPricing(false) is called, while every other flag starts false.
	 */
	private boolean relevantForPricing = true;
	/**
	 * The field is named returnItem because return is a Java keyword, and its accessors are
	 * isReturn and setReturn.
	 */
	private boolean returnItem;
	private boolean statistical;
	private boolean unchangeable;
	private boolean notDeletable;
	private boolean performPricingAnalysis;
	private boolean suppressBomExplosion;
	private boolean decoupleSubItems;
	private String fixationGroup;
	private boolean slcProduct;
	/**
	 * External data sources and variant conditions stay null until set, so null here means nothing
	 * was given, which differs from an empty array or set.
	 */
	private InteractivePricingUserExitExtDataSource[] extDatasources;
	private Set<InteractivePricingUserExitVariantCondition> variantConditions;
	/**
	 * LinkedHashMap keeps attribute names in the order they were first put, so anything iterating
	 * getItemAttributes sees them in that order. Each value holds all values of one attribute.
	 */
	private Map<String, String[]> itemAttributes = new LinkedHashMap<String, String[]>();

	public String getDocumentId() {
		return documentId;
	}

	public void setDocumentId(String documentId) {
		this.documentId = documentId;
	}

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public String getExternalItemId() {
		return externalItemId;
	}

	public void setExternalItemId(String externalItemId) {
		this.externalItemId = externalItemId;
	}

	public String getHigherLevelItemId() {
		return higherLevelItemId;
	}

	public void setHigherLevelItemId(String higherLevelItemId) {
		this.higherLevelItemId = higherLevelItemId;
	}

	public String getProductGUID() {
		return productGUID;
	}

	public void setProductGUID(String productGUID) {
		this.productGUID = productGUID;
	}

	public String getProductERP() {
		return productERP;
	}

	public void setProductERP(String productERP) {
		this.productERP = productERP;
	}

	public String getExternalProductId() {
		return externalProductId;
	}

	public void setExternalProductId(String externalProductId) {
		this.externalProductId = externalProductId;
	}

	public String getProductLogSys() {
		return productLogSys;
	}

	public void setProductLogSys(String productLogSys) {
		this.productLogSys = productLogSys;
	}

	public String getProductType() {
		return productType;
	}

	public void setProductType(String productType) {
		this.productType = productType;
	}

	public BigDecimal getSalesQuantityValue() {
		return salesQuantityValue;
	}

	public void setSalesQuantityValue(BigDecimal salesQuantityValue) {
		this.salesQuantityValue = salesQuantityValue;
	}

	public String getSalesQuantityUnit() {
		return salesQuantityUnit;
	}

	public void setSalesQuantityUnit(String salesQuantityUnit) {
		this.salesQuantityUnit = salesQuantityUnit;
	}

	public int getNumerator() {
		return numerator;
	}

	public void setNumerator(int numerator) {
		this.numerator = numerator;
	}

	public int getDenominator() {
		return denominator;
	}

	public void setDenominator(int denominator) {
		this.denominator = denominator;
	}

	public int getExponent() {
		return exponent;
	}

	public void setExponent(int exponent) {
		this.exponent = exponent;
	}

	public BigDecimal getGrossWeightValue() {
		return grossWeightValue;
	}

	public void setGrossWeightValue(BigDecimal grossWeightValue) {
		this.grossWeightValue = grossWeightValue;
	}

	public String getGrossWeightUnit() {
		return grossWeightUnit;
	}

	public void setGrossWeightUnit(String grossWeightUnit) {
		this.grossWeightUnit = grossWeightUnit;
	}

	public BigDecimal getNetWeightValue() {
		return netWeightValue;
	}

	public void setNetWeightValue(BigDecimal netWeightValue) {
		this.netWeightValue = netWeightValue;
	}

	public String getNetWeightUnit() {
		return netWeightUnit;
	}

	public void setNetWeightUnit(String netWeightUnit) {
		this.netWeightUnit = netWeightUnit;
	}

	public BigDecimal getVolumneValue() {
		return volumneValue;
	}

	public void setVolumneValue(BigDecimal volumneValue) {
		this.volumneValue = volumneValue;
	}

	public String getVolumneUnit() {
		return volumneUnit;
	}

	public void setVolumneUnit(String volumneUnit) {
		this.volumneUnit = volumneUnit;
	}

	public BigDecimal getPointsValue() {
		return pointsValue;
	}

	public void setPointsValue(BigDecimal pointsValue) {
		this.pointsValue = pointsValue;
	}

	public String getPointsUnit() {
		return pointsUnit;
	}

	public void setPointsUnit(String pointsUnit) {
		this.pointsUnit = pointsUnit;
	}

	public BigDecimal getMultiplicity() {
		return multiplicity;
	}

	public void setMultiplicity(BigDecimal multiplicity) {
		this.multiplicity = multiplicity;
	}

	public String getExchangeRateType() {
		return exchangeRateType;
	}

	public void setExchangeRateType(String exchangeRateType) {
		this.exchangeRateType = exchangeRateType;
	}

	public SAPDate getExchangeRateDate() {
		return exchangeRateDate;
	}

	public void setExchangeRateDate(SAPDate exchangeRateDate) {
		this.exchangeRateDate = exchangeRateDate;
	}

	public BigDecimal getExternalExchangeRateValue() {
		return externalExchangeRateValue;
	}

	public void setExternalExchangeRateValue(BigDecimal externalExchangeRateValue) {
		this.externalExchangeRateValue = externalExchangeRateValue;
	}

	public IConditionAccessTimestamp[] getConditionAccessTimestamps() {
		return conditionAccessTimestamps;
	}

	public void setConditionAccessTimestamps(IConditionAccessTimestamp[] conditionAccessTimestamps) {
		this.conditionAccessTimestamps = conditionAccessTimestamps;
	}

	public SAPTimestamp getTimestampsS() {
		return timestampsS;
	}

	public void setTimestampsS(SAPTimestamp timestampsS) {
		this.timestampsS = timestampsS;
	}

	public SAPDate getDateFromB() {
		return dateFromB;
	}

	public void setDateFromB(SAPDate dateFromB) {
		this.dateFromB = dateFromB;
	}

	public SAPDate getDateToB() {
		return dateToB;
	}

	public void setDateToB(SAPDate dateToB) {
		this.dateToB = dateToB;
	}

	public double getDaysB() {
		return daysB;
	}

	public void setDaysB(double daysB) {
		this.daysB = daysB;
	}

	public double getWeeksB() {
		return weeksB;
	}

	public void setWeeksB(double weeksB) {
		this.weeksB = weeksB;
	}

	public double getMonthsB() {
		return monthsB;
	}

	public void setMonthsB(double monthsB) {
		this.monthsB = monthsB;
	}

	public double getYearsB() {
		return yearsB;
	}

	public void setYearsB(double yearsB) {
		this.yearsB = yearsB;
	}

	public SAPDate getDateFromS() {
		return dateFromS;
	}

	public void setDateFromS(SAPDate dateFromS) {
		this.dateFromS = dateFromS;
	}

	public SAPDate getDateToS() {
		return dateToS;
	}

	public void setDateToS(SAPDate dateToS) {
		this.dateToS = dateToS;
	}

	public double getDaysS() {
		return daysS;
	}

	public void setDaysS(double daysS) {
		this.daysS = daysS;
	}

	public double getWeeksS() {
		return weeksS;
	}

	public void setWeeksS(double weeksS) {
		this.weeksS = weeksS;
	}

	public double getMonthsS() {
		return monthsS;
	}

	public void setMonthsS(double monthsS) {
		this.monthsS = monthsS;
	}

	public double getYearsS() {
		return yearsS;
	}

	public void setYearsS(double yearsS) {
		this.yearsS = yearsS;
	}

	public short getDaysPerMonth() {
		return daysPerMonth;
	}

	public void setDaysPerMonth(short daysPerMonth) {
		this.daysPerMonth = daysPerMonth;
	}

	public short getDaysPerYear() {
		return daysPerYear;
	}

	public void setDaysPerYear(short daysPerYear) {
		this.daysPerYear = daysPerYear;
	}

	public SAPDate[] getHolidays() {
		return holidays;
	}

	public void setHolidays(SAPDate[] holidays) {
		this.holidays = holidays;
	}

	public boolean isRelevantForPricing() {
		return relevantForPricing;
	}

	public void setRelevantForPricing(boolean relevantForPricing) {
		this.relevantForPricing = relevantForPricing;
	}

	public boolean isReturn() {
		return returnItem;
	}

	public void setReturn(boolean returnItem) {
		this.returnItem = returnItem;
	}

	public boolean isStatistical() {
		return statistical;
	}

	public void setStatistical(boolean statistical) {
		this.statistical = statistical;
	}

	public boolean isUnchangeable() {
		return unchangeable;
	}

	public void setUnchangeable(boolean unchangeable) {
		this.unchangeable = unchangeable;
	}

	public boolean isNotDeletable() {
		return notDeletable;
	}

	public void setNotDeletable(boolean notDeletable) {
		this.notDeletable = notDeletable;
	}

	public boolean isPerformPricingAnalysis() {
		return performPricingAnalysis;
	}

	public void setPerformPricingAnalysis(boolean performPricingAnalysis) {
		this.performPricingAnalysis = performPricingAnalysis;
	}

	public boolean isSuppressBomExplosion() {
		return suppressBomExplosion;
	}

	public void setSuppressBomExplosion(boolean suppressBomExplosion) {
		this.suppressBomExplosion = suppressBomExplosion;
	}

	/**
	 * Unlike the other boolean accessors this one uses the get prefix, so callers look it up as
	 * getDecoupleSubItems, not isDecoupleSubItems.
	 */
	public boolean getDecoupleSubItems() {
		return decoupleSubItems;
	}

	public void setDecoupleSubItems(boolean decoupleSubItems) {
		this.decoupleSubItems = decoupleSubItems;
	}

	public String getFixationGroup() {
		return fixationGroup;
	}

	public void setFixationGroup(String fixationGroup) {
		this.fixationGroup = fixationGroup;
	}

	public boolean isSlcProduct() {
		return slcProduct;
	}

	public void setSlcProduct(boolean slcProduct) {
		this.slcProduct = slcProduct;
	}

	public InteractivePricingUserExitExtDataSource[] getExtDatasources() {
		return extDatasources;
	}

	public void setExtDatasources(InteractivePricingUserExitExtDataSource[] extDatasources) {
		this.extDatasources = extDatasources;
	}

	public Set<InteractivePricingUserExitVariantCondition> getVariantConditions() {
		return variantConditions;
	}

	public void setVariantConditions(Set<InteractivePricingUserExitVariantCondition> variantConditions) {
		this.variantConditions = variantConditions;
	}

	/**
	 * Returns the attributes of the item by attribute name; never null.
	 */
	public Map<String, String[]> getItemAttributes() {
		// Returns the live map, not a copy. Putting into it changes the attributes of the context
		// directly, until setItemAttributes replaces the map.
		return itemAttributes;
	}

	/**
	 * Replaces the attributes of the item by the given attribute bindings.
	 */
	public void setItemAttributes(IAttributeBinding[] bindings) {
		// A fresh map is built instead of clearing the old one. A map a caller got earlier from
		// getItemAttributes keeps the old entries and is no longer connected to this context.
		itemAttributes = new LinkedHashMap<String, String[]>();
		// A null array leaves the attributes empty rather than failing. Each element must be
		// non-null, since its name and values are read without a check.
		if (bindings != null) {
			for (int i = 0; i < bindings.length; i++) {
				// A name that occurs twice keeps the values of its last binding at the position of
				// its first: bindings A={1}, B={2}, A={3} give A={3}, B={2}, in that order.
				itemAttributes.put(bindings[i].getName(), bindings[i].getValues());
			}
		}
	}

	/**
	 * Sets one attribute of the item; an attribute of the same name is replaced.
	 */
	public void addItemAttribute(String name, String[] values) {
		// A new name goes to the end of the order, while an existing name keeps its place and only
		// its values change. The array is stored as given, so later changes to it show through.
		itemAttributes.put(name, values);
	}
}
