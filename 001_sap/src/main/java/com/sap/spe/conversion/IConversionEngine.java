package com.sap.spe.conversion;

import com.sap.spe.conversion.exc.ConversionArithmeticException;
import com.sap.spe.conversion.exc.ConversionInconsistentDataException;
import com.sap.spe.conversion.exc.ConversionMissingDataException;
import com.sap.spe.conversion.exc.CurrencyConversionException;
import com.sap.sxe.sys.SAPDate;
import com.sap.sxe.util.math.Fraction;

import java.math.BigDecimal;

/**
 * Gives the units, currencies, values and exchange rates of the conversion.
 */
public interface IConversionEngine {

    ICurrencyUnit getCurrencyUnit(String unitName) throws ConversionMissingDataException;

    IPhysicalUnit getPhysicalUnit(String unitName) throws ConversionMissingDataException;

    IQuantityUnit getQuantityUnit(String unitName, IConversionProduct product)
            throws ConversionMissingDataException, ConversionInconsistentDataException;

    /**
     * @return the internal name of the unit of measure of the external name
     */
    String getInternalUnitName(String externalUnitName) throws ConversionMissingDataException;

    IDimension getDimension(String dimensionName) throws ConversionMissingDataException;

    IDimension getMassDimension();

    IDimension getVolumeDimension();

    IDimension getPointsDimension();

    /**
     * @return the SI unit of the dimension
     */
    IPhysicalUnit getSiUnitForDimension(String dimensionName) throws ConversionMissingDataException;

    /**
     * @return the product with the given data, as the quantity conversion sees it
     */
    IConversionProduct getConversionProduct(String productId, String externalId, String logicalSystem,
            String productType, String objectFamily, String description, String baseUnitName);

    ICurrencyValue getCurrencyValue(BigDecimal value, ICurrencyUnit unit);

    ICurrencyValue getCurrencyValue(BigDecimal value, String unitName) throws ConversionMissingDataException;

    /**
     * @param round whether the value is rounded
     * @param decimals the decimals the value is rounded to, when the currency gives none
     */
    ICurrencyValue getCurrencyValue(BigDecimal value, ICurrencyUnit unit, boolean round, int decimals);

    IPhysicalValue getPhysicalValue(BigDecimal value, IPhysicalUnit unit);

    IPhysicalValue getPhysicalValue(BigDecimal value, String unitName) throws ConversionMissingDataException;

    IQuantityValue getQuantityValue(BigDecimal value, IQuantityUnit unit);

    IQuantityValue getQuantityValue(BigDecimal value, String unitName, IConversionProduct product)
            throws ConversionMissingDataException, ConversionInconsistentDataException;

    /**
     * @return the rate 1 between a currency and itself
     */
    IExchangeRate getIdentityExchangeRate(String exchangeRateTypeName, String currency, SAPDate date)
            throws ConversionMissingDataException;

    /**
     * @return the rate 0 between a currency and itself, for amounts that are not converted
     */
    IExchangeRate getZeroExchangeRate(String exchangeRateTypeName, String currency)
            throws ConversionMissingDataException;

    /**
     * @return a rate given from outside, with the factors of the type and currencies
     */
    IExchangeRate getExchangeRate(String exchangeRateTypeName, String fromCurrency, String toCurrency, SAPDate date,
            BigDecimal rate) throws ConversionMissingDataException, CurrencyConversionException;

    /**
     * @return the fraction of the alternative unit of a product to its base unit
     */
    IAlternativeUnitFraction getAlternativeUnitFraction(String alternativeUnitName, Fraction fraction)
            throws ConversionMissingDataException;

    /**
     * Converts a value by the factor numerator / denominator * 10^exponent and adds the offset.
     */
    ICalculationResult convertWithFactorsAndExponent(double value, int numerator, int denominator, int exponent,
            double offset) throws ConversionArithmeticException;

    void useIdentityExchangeRateBuffer(boolean useIdentityExchangeRateBuffer);

    void clearIdentityExchangeRateBuffer();
}
