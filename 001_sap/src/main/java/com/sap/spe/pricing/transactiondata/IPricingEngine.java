package com.sap.spe.pricing.transactiondata;

import com.sap.spe.condmgnt.finding.IConditionFindingEngine;
import com.sap.spe.conversion.ICurrencyUnit;
import com.sap.spe.conversion.ICurrencyValue;
import com.sap.spe.conversion.exc.CurrencyConversionException;
import com.sap.sxe.sys.SAPDate;

import java.math.BigDecimal;

/**
 * Creates and holds the pricing documents of one usage.
 */
public interface IPricingEngine extends IConditionFindingEngine {

    /**
     * Creates a new container for external conditions.
     *
     * @return  IExternalPricingConditions    A new container for external
     *                                 conditions.
     */
    IExternalPricingConditions createContainerForExternalConditions();

    /**
     * Creates and returns a new empty external pricing condition
     */
    IExternalPricingCondition createExternalCondition();

    /**
     * Creates a new VariantCondition.
     *
     * @param  name    The name of the variant condition.
     * @param  factor    The factor of the variant condition.
     * @param  description    The description of the variant
     *             condition.
     * @return  IVariantCondition    A new IVariantCondition- or null
     */
    IVariantCondition createVariantCondition(String name, double factor, String description);

    IExternalDataSource getExternalDataSource(BigDecimal rateValue, String rateUnit, BigDecimal pricingUnitValue, String pricingUnitUnit, char calculationType, BigDecimal conditionBaseValue);

    /**
     * Creates a new PricingDocument for pricing document header data.
     *
     * @param   doc    The base document.
     * @return  PricingDocument    The new PricingDocument
     */
    IPricingDocument createPricingDocument(IDocumentBase doc);

    /**
     * Converts a currency value into the target currency, via the local currency unless a direct
     * conversion is asked for.
     */
    IPricingCurrencyConversionResult convertTo(boolean directConversion, ICurrencyValue fromCurrencyValue,
                                               SAPDate fromConversionDate, BigDecimal fromExchangeRate,
                                               ICurrencyUnit localCurrencyUnit, SAPDate toConversionDate,
                                               BigDecimal toExchangeRate, ICurrencyUnit toCurrencyUnit,
                                               String exchangeRateTypeName)
        throws CurrencyConversionException;
}
