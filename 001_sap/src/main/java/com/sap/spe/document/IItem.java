/*
 * Declares the operations on one item of a pricing document: its id, product and quantities,
 * attribute bindings, variant conditions, sub-item tree, exchange rate, physical values, imported
 * and externalized conditions, and its own pricing. An item reaches its document through
 * getDocument and its tree through getHighLevelItem, getSubItems and getSubItemsRecursive. Many
 * values can be set either as a value object or as a BigDecimal with a unit name. Only some
 * setters declare ConversionMissingDataException, so callers need to check each signature.
 */
package com.sap.spe.document;

import com.sap.spe.base.logging.Protocol;
import com.sap.spe.base.sys.TimePeriod;
import com.sap.spe.base.util.event.StatusEvent;
import com.sap.spe.condmgnt.finding.IAttributeBinding;
import com.sap.spe.condmgnt.finding.IConditionAccessTimestamp;
import com.sap.spe.conversion.ICurrencyValue;
import com.sap.spe.conversion.IExchangeRate;
import com.sap.spe.conversion.IPhysicalValue;
import com.sap.spe.conversion.IQuantityValue;
import com.sap.spe.conversion.exc.ConversionMissingDataException;
import com.sap.spe.conversion.exc.CurrencyConversionException;
import com.sap.spe.pricing.customizing.IPricingConditionType;
import com.sap.spe.pricing.transactiondata.IExternalDataSource;
import com.sap.spe.pricing.transactiondata.IExternalPricingCondition;
import com.sap.spe.pricing.transactiondata.IExternalPricingConditions;
import com.sap.spe.pricing.transactiondata.IItemBase;
import com.sap.spe.pricing.transactiondata.IPricingCondition;
import com.sap.spe.pricing.transactiondata.IPricingItem;
import com.sap.spe.pricing.transactiondata.IPricingProduct;
import com.sap.spe.pricing.transactiondata.IVariantCondition;
import com.sap.sxe.sys.SAPDate;
import com.sap.sxe.sys.SAPTimestamp;
import com.sap.sxe.util.math.Fraction;
import java.math.BigDecimal;
import java.util.Map;

/**
 * An item of a pricing document: its product, quantity, attributes, sub-items and protocols.
 */
public interface IItem extends IItemBase {

    IPricingItem getPricingItem();

    String getId();

    IPricingCondition[] getPricingConditions();

    Protocol getProtocol();

    Protocol getPopUpProtocol();

    void clearPopUpProtocol();

    void clearPopUpProtocol(String context);

    IAttributeBinding getAttributeBinding(String attributeName);

    IAttributeBinding setAttributeBinding(String attributeName, String[] attributeValues);

    /**
     * A variant condition is given by key, factor and description; removeVariantCondition takes
     * the same String key.
     */
    void addVariantCondition(String key, double factor, String description);

    void removeVariantCondition(String key);

    void removeAllVariantConditions();

    void setPerformPricingAnalysis(boolean b);

    /**
     * Two overloads; only the one taking a boolean declares ConversionMissingDataException.
     */
    void pricing();

    void pricing(boolean redetermineAllConditions) throws ConversionMissingDataException;

    ICurrencyValue getNetValue();

    ICurrencyValue getTaxValue();

    ICurrencyValue getGrossValue();

    IDocument getDocument();

    IItem[] getSubItems();

    IItem getHighLevelItem();

    /**
     * Takes an IItem, the same type that getHighLevelItem returns.
     */
    void setHighLevelItem(IItem highLevelItem);

    IItem[] getSubItemsRecursive();

    /**
     * addSubItem comes in two forms: from a product, returning the IItem, or from an existing
     * IItem, returning nothing.
     */
    IItem addSubItem(IPricingProduct pricingProduct);

    void addSubItem(IItem item);

    void removeSubItem(String itemId);

    void removeSubItemTree();

    /**
     * Both forms declare ConversionMissingDataException; the second takes the quantity as a
     * BigDecimal and the unit by name.
     */
    void setProductQuantity(IQuantityValue productQuantityValue) throws ConversionMissingDataException;

    void setProductQuantity(BigDecimal salesQuantity, String salesQuantityUnit) throws ConversionMissingDataException;

    /**
     * Unlike setProductQuantity, setting the base quantity declares no exception.
     */
    void setBaseQuantity(IQuantityValue baseQuantityValue);

    /**
     * The timestamp is set by name and value; getConditionAccessTimestampEnvironment returns these
     * as an array.
     */
    void setConditionAccessTimestamp(String conditionAccessTimestampName, SAPTimestamp conditionAccessTimestampValue);

    void setScaleBaseTimestamp(SAPTimestamp timestamp);

    void setScaleBaseTimePeriod(TimePeriod scalePeriods);

    void setConditionBaseTimePeriod(TimePeriod conditionBasePeriods);

    void setReturn(boolean isReturn);

    void setStatistical(boolean isStatistical);

    void setUnchangeable(boolean pricingItemIsUnchangeable);

    void setRelevantForPricing(boolean isRelevantForPricing);

    boolean isRelevantForPricing();

    /**
     * Gross weight, net weight, volume and points each have two setters: one taking an
     * IPhysicalValue and one taking a BigDecimal with a unit name.
     */
    void setGrossWeight(IPhysicalValue grossWeightValue);

    void setGrossWeight(BigDecimal value, String unitName);

    void setNetWeight(IPhysicalValue netWeightValue);

    void setNetWeight(BigDecimal value, String unitName);

    void setVolume(IPhysicalValue volume);

    void setVolume(BigDecimal value, String unitName);

    void setPoints(IPhysicalValue pointsValue);

    void setPoints(BigDecimal value, String unitName);

    void setMultiplicity(BigDecimal multiplicity);

    void setExchangeRate(IExchangeRate exRate);

    /**
     * Unlike the overload taking an IExchangeRate, this form gives the rate type, date and an
     * external rate as a BigDecimal, and it declares both conversion exceptions.
     */
    void setExchangeRate(String exchangesRateType, SAPDate exchangeRateDate, BigDecimal externalExchangeRate) throws ConversionMissingDataException, CurrencyConversionException;

    /**
     * Data sources are keyed here by condition type name, while getExternalDataSource looks them
     * up with an IPricingConditionType and returns an array.
     */
    void addExternalDataSource(String pricingConditionTypeName, IExternalDataSource externalDataSource);

    void removeExternalDataSource(String pricingConditionTypeName);

    /**
     * Three overloads: the source quantity as an IQuantityValue, as a BigDecimal with a unit name,
     * or with the source named by document id and item id in place of external conditions.
     */
    void importPricingConditions(char pricingTypeName, String copyTypeName, BigDecimal srcNetValue, BigDecimal tarNetValue, IExternalPricingConditions conditions, IQuantityValue sourceSalesQuantity);

    void importPricingConditions(char pricingTypeName, String copyTypeNameString, BigDecimal srcNetValue, BigDecimal tarNetValue, IExternalPricingConditions conditions, BigDecimal sourceSalesQuantityValueString, String sourceSalesQuantityUnitString);

    void importPricingConditions(char pricingTypeName, String copyTypeNameString, BigDecimal sourceNetValue, BigDecimal targetNetValue, String sourceDocumentId, String sourceItemId, BigDecimal sourceSalesQuantityValueString, String sourceSalesQuantityUnitString);

    void setFixationGroupName(String fixationGroupName);

    void setExternalId(String externalId);

    void setId(String id);

    void setProduct(IPricingProduct product);

    IItemBase[] getSubItemBases();

    IItemBase getHighLevelItemBase();

    String getExternalId();

    IPricingProduct getProduct();

    IAttributeBinding[] getAttributeEnvironment();

    Map getAttributeBindingsAsMap();

    IVariantCondition[] getVariantConditions();

    IExchangeRate getExchangeRate();

    String getExchangeRateType();

    SAPDate getExchangeRateDate();

    IConditionAccessTimestamp[] getConditionAccessTimestampEnvironment();

    IExternalDataSource[] getExternalDataSources();

    SAPTimestamp getScaleBaseTimestamp();

    TimePeriod getScaleBaseTimePeriod();

    TimePeriod getConditionBaseTimePeriod();

    IQuantityValue getProductQuantity();

    IQuantityValue getBaseQuantity();

    Fraction getProductToBaseQuantityRatio();

    IPhysicalValue getGrossWeight();

    IPhysicalValue getNetWeight();

    IPhysicalValue getPoints();

    IPhysicalValue getVolume();

    boolean isReturn();

    boolean isStatistical();

    boolean isTracing();

    boolean isUnchangeable();

    IExternalDataSource[] getExternalDataSource(IPricingConditionType pricingConditionType);

    String getFixationGroupName();

    BigDecimal getMultiplicity();

    void updatePricingItem();

    void removeDocument();

    void setStatusMessage(StatusEvent e);

    void clearStatusMessage(StatusEvent e);


    void adjustBaseQtyBasedOnExtnlFraction();

    /**
     * The initial pricing trace is a String; getReturnInitialPricingTrace and
     * setReturnInitialPricingTrace hold a separate boolean beside it.
     */
    String getInitialPricingTrace();

    boolean getReturnInitialPricingTrace();

    void setInitialPricingTrace(String pricingTrace);

    /**
     * Returns an array of the same element type that importExternalizedPricingConditions accepts.
     */
    IExternalPricingCondition[] exportExternalizedPricingConditions();

    void importExternalizedPricingConditions(IExternalPricingCondition[] extPrcCondns);

    void importVariantConditions(IVariantCondition[] variantCondns);

    void setReturnInitialPricingTrace(boolean returnInitialPricingTrace);

    int getVariantKeysSize();

    /**
     * A boolean flag that is set here and read back through isLoadedFromPersistency.
     */
    void setLoadedFromPersistency(boolean loadedFrmPersistency);

    boolean isLoadedFromPersistency();
}
