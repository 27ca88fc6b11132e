/*
 * Read-only view of a document item that the pricing engine queries for quantities, weights,
 * volume, points, dates, exchange-rate data and condition-finding attributes. Items form a tree:
 * getSubItemBases goes down and getHighLevelItemBase goes up. The top-level entries come from
 * IDocumentBase.getItemBases.
 */
package com.sap.spe.pricing.transactiondata;

import com.sap.spe.base.sys.TimePeriod;
import com.sap.spe.condmgnt.finding.IAttributeBinding;
import com.sap.spe.condmgnt.finding.IConditionAccessTimestamp;
import com.sap.spe.conversion.IExchangeRate;
import com.sap.spe.conversion.IPhysicalValue;
import com.sap.spe.conversion.IQuantityValue;
import com.sap.spe.pricing.customizing.IPricingConditionType;
import com.sap.sxe.sys.SAPDate;
import com.sap.sxe.sys.SAPTimestamp;
import com.sap.sxe.util.math.Fraction;

import java.math.BigDecimal;

/**
 * The item that owns a pricing item, as the pricing engine sees it.
 */
public interface IItemBase {

    /**
     * Returns the binding for one attribute name, while getAttributeEnvironment returns every
     * binding as an array.
     */
    IAttributeBinding getAttributeBinding(String attributeName);

    IAttributeBinding[] getAttributeEnvironment();

    IQuantityValue getBaseQuantity();

    IConditionAccessTimestamp[] getConditionAccessTimestampEnvironment();

    TimePeriod getConditionBaseTimePeriod();

    IExchangeRate getExchangeRate();

    SAPDate getExchangeRateDate();

    String getExchangeRateType();

    /**
     * This is the only getter here that takes an argument. The external data is asked for per
     * condition type and comes back as an array, so one type can have several sources.
     */
    IExternalDataSource[] getExternalDataSource(IPricingConditionType pricingConditionType);

    String getExternalId();

    String getFixationGroupName();

    IPhysicalValue getGrossWeight();

    IItemBase getHighLevelItemBase();

    String getId();

    BigDecimal getMultiplicity();

    IPhysicalValue getNetWeight();

    IPhysicalValue getPoints();

    IPricingProduct getProduct();

    IQuantityValue getProductQuantity();

    /**
     * The ratio is a Fraction rather than a BigDecimal, which keeps an exact quotient between the
     * product quantity and the base quantity.
     */
    Fraction getProductToBaseQuantityRatio();

    TimePeriod getScaleBaseTimePeriod();

    SAPTimestamp getScaleBaseTimestamp();

    IItemBase[] getSubItemBases();

    IVariantCondition[] getVariantConditions();

    IPhysicalValue getVolume();

    boolean isLoadedFromPersistency();

    boolean isReturn();

    boolean isStatistical();

    boolean isUnchangeable();
}
