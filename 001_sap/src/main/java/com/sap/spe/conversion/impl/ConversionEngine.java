/*
 * Serves as the façade that owns one instance of each conversion object manager, created with the
 * engine and handed out by its getters. Lookups for units, currencies, exchange rate types and
 * rates are delegated to those managers. Value objects and rates are built directly. A dimension's
 * SI unit is found by scanning the dimension's physical units for one with no scaling. Trace
 * output is indented by writeStep plus a per-call level and is written only while the class's
 * logging handle is at debug level.
 */
package com.sap.spe.conversion.impl;

import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.spe.base.util.IF4Help;
import com.sap.spe.conversion.ConversionConstants;
import com.sap.spe.conversion.IAlternativeUnitFraction;
import com.sap.spe.conversion.ICalculationResult;
import com.sap.spe.conversion.IConversionEngine;
import com.sap.spe.conversion.IConversionProduct;
import com.sap.spe.conversion.ICurrencyUnit;
import com.sap.spe.conversion.ICurrencyValue;
import com.sap.spe.conversion.IDimension;
import com.sap.spe.conversion.IExchangeRate;
import com.sap.spe.conversion.IExchangeRateType;
import com.sap.spe.conversion.IPhysicalUnit;
import com.sap.spe.conversion.IPhysicalValue;
import com.sap.spe.conversion.IQuantityUnit;
import com.sap.spe.conversion.IQuantityValue;
import com.sap.spe.conversion.exc.ConversionArithmeticException;
import com.sap.spe.conversion.exc.ConversionInconsistentDataException;
import com.sap.spe.conversion.exc.ConversionMissingDataException;
import com.sap.spe.conversion.exc.CurrencyConversionException;
import com.sap.sxe.sys.SAPDate;
import com.sap.sxe.util.math.Fraction;

import java.math.BigDecimal;
import java.util.Iterator;

/**
 * The conversion engine: gives the units, currencies, values and exchange rates through its
 * object managers, and writes the traces of the currency and quantity conversions to its location
 * when that location traces at debug level.
 */
public class ConversionEngine implements IConversionEngine {

    /**
     * Both tracing predicates ask this one handle for debug level, so currency and quantity
     * tracing are switched on and off together.
     */
    private static final ILoggingHandle LOCATION = LoggingServiceFactory.getLoggingHandle(ConversionEngine.class);

    /** Number of decimals of the values in units of measure. */
    private static final int NUMBER_OF_DECIMALS_FOR_UNITS_OF_MEASURE = 3;

    /**
     * Dimension names looked up by the mass, volume and points getters; they must match the
     * dimension values of the physical units.
     */
    private static final String MASS = "MASS";
    private static final String VOLUME = "VOLUME";
    private static final String POINTS = "POINTS";

    /**
     * Each manager lives as long as the engine, so every caller of a getter shares the same
     * manager instance.
     */
    private final PhysicalUnitObjectManager physicalUnitObjectManager = new PhysicalUnitObjectManager();
    private final QuantityUnitObjectManager quantityUnitObjectManager = new QuantityUnitObjectManager();
    private final CurrencyUnitObjectManager currencyUnitObjectManager = new CurrencyUnitObjectManager();
    private final ExchangeRateObjectManager exchangeRateObjectManager = new ExchangeRateObjectManager();
    private final ExchangeRateTypeObjectManager exchangeRateTypeObjectManager = new ExchangeRateTypeObjectManager();
    private final ConversionFactorObjectManager conversionFactorObjectManager = new ConversionFactorObjectManager();
    private final EmuKeysObjectManager emuKeysObjectManager = new EmuKeysObjectManager();
    private final ExpiringCurrencyObjectManager expiringCurrencyObjectManager = new ExpiringCurrencyObjectManager();
    private final NotationPrefixObjectManager notationPrefixObjectManager = new NotationPrefixObjectManager();
    private final NotationObjectManager notationObjectManager = new NotationObjectManager();

    /** Indentation of the trace lines; the converters raise and lower it around nested calls. */
    private int writeStep;

    public ConversionEngine() {
        super();
    }

    public PhysicalUnitObjectManager getPhysicalUnitObjectManager() {
        return physicalUnitObjectManager;
    }

    public QuantityUnitObjectManager getQuantityUnitObjectManager() {
        return quantityUnitObjectManager;
    }

    public CurrencyUnitObjectManager getCurrencyUnitObjectManager() {
        return currencyUnitObjectManager;
    }

    public ExchangeRateObjectManager getExchangeRateObjectManager() {
        return exchangeRateObjectManager;
    }

    public ExchangeRateTypeObjectManager getExchangeRateTypeObjectManager() {
        return exchangeRateTypeObjectManager;
    }

    public ConversionFactorObjectManager getConversionFactorObjectManager() {
        return conversionFactorObjectManager;
    }

    public EmuKeysObjectManager getEmuKeysObjectManager() {
        return emuKeysObjectManager;
    }

    public ExpiringCurrencyObjectManager getExpiringCurrencyObjectManager() {
        return expiringCurrencyObjectManager;
    }

    public NotationPrefixObjectManager getNotationPrefixObjectManager() {
        return notationPrefixObjectManager;
    }

    public NotationObjectManager getNotationObjectManager() {
        return notationObjectManager;
    }

    public int getNumberOfDecimalsForUnitsOfMeasure() {
        return NUMBER_OF_DECIMALS_FOR_UNITS_OF_MEASURE;
    }

    /**
     * @return whether a conversion of an amount checks the result for overflow
     */
    public boolean isOverflowCheckEnabled() {
        // A constant: the check is reported as enabled for every engine.
        return true;
    }

    public boolean currencyConversionEngineIsTracing() {
        return LOCATION.beDebug();
    }

    public boolean quantityConversionEngineIsTracing() {
        return LOCATION.beDebug();
    }

    public int getWriteStep() {
        return writeStep;
    }

    /**
     * No bounds are kept. If writeStep plus level is zero or less, writeTrace adds no indentation
     * at all.
     */
    public void setWriteStep(int writeStep) {
        this.writeStep = writeStep;
    }

    public void writeCurrencyConversionTrace(String line, int level) {
        writeTrace("currency", line, level);
    }

    public void writeQuantityConversionTrace(String line, int level) {
        writeTrace("quantity", line, level);
    }

    /**
     * Builds writeStep + level spaces before the line, e.g. writeStep 2 and level 1 give three
     * spaces. debug level is checked again here, so callers that skip the tracing predicates only
     * lose the formatting cost when tracing is off. subLocation is "currency" or "quantity" from
     * the two public writers.
     */
    private void writeTrace(String subLocation, String line, int level) {
        if (LOCATION.beDebug()) {
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < writeStep + level; i++) {
                buffer.append(' ');
            }
            LOCATION.debugT(subLocation, buffer.append(line).toString());
        }
    }

    public ICurrencyUnit getCurrencyUnit(String unitName) throws ConversionMissingDataException {
        return currencyUnitObjectManager.getCurrencyUnit(unitName);
    }

    public IPhysicalUnit getPhysicalUnit(String unitName) throws ConversionMissingDataException {
        return physicalUnitObjectManager.getPhysicalUnit(unitName);
    }

    public IQuantityUnit getQuantityUnit(String unitName, IConversionProduct product)
            throws ConversionMissingDataException, ConversionInconsistentDataException {
        return quantityUnitObjectManager.getQuantityUnit(unitName, product);
    }

    /**
     * Resolved by the physical unit manager. An external name it does not know surfaces as
     * ConversionMissingDataException.
     */
    public String getInternalUnitName(String externalUnitName) throws ConversionMissingDataException {
        return physicalUnitObjectManager.getInternalUnitName(externalUnitName);
    }

    public IF4Help getF4HelpPhysicalUnits() {
        return physicalUnitObjectManager.getF4HelpPhysicalUnits();
    }

    public IF4Help getF4HelpCurrencyUnits() {
        return currencyUnitObjectManager.getF4HelpCurrencyUnits();
    }

    /**
     * Converts a value by the factor num / den * 10^exponent and adds the offset.
     */
    public ICalculationResult convertWithFactorsAndExponent(double value, int numerator, int denominator,
            int exponent, double offset) throws ConversionArithmeticException {
        // Delegated to the static converter; this engine adds no state of its own to the
        // calculation.
        return PhysicalValueConverter.convertWithFactorsAndExponent(value, numerator, denominator, exponent, offset);
    }

    public IExchangeRateType getExchangeRateType(String name) throws ConversionMissingDataException {
        return exchangeRateTypeObjectManager.getExchangeRateType(name);
    }

    /**
     * @return the dimension with the SI unit among its units: the one of fraction 1 and exponent
     *         0 and without offset
     */
    public IDimension getDimension(String dimensionName) throws ConversionMissingDataException {
        // Walks the dimension's units in the order the manager returns them and takes the first
        // match. A unit qualifies when its fraction has numerator equal to denominator, fraction
        // exponent 0, unit exponent 0 and offset 0.0. For example, 1/1 with exponent 0 and no
        // offset is taken, while 1000/1 or a unit with an offset is skipped. Units without a
        // fraction never qualify.
        for (Iterator iter = physicalUnitObjectManager.getPhysicalUnits(dimensionName).iterator(); iter.hasNext();) {
            IPhysicalUnit unit = (IPhysicalUnit) iter.next();
            Fraction fraction = unit.getFraction();
            if (fraction != null && fraction.getNumerator() == fraction.getDenominator() && fraction.getExponent() == 0
                    && unit.getExponent() == 0 && unit.getOffset() == 0.0) {
                return new Dimension(dimensionName, unit.getUnitName());
            }
        }
        // Reached when no unit of the dimension qualifies, including when it has no units; the
        // dimension name is the message parameter.
        throw new ConversionMissingDataException(132, new Object[] { dimensionName }, null);
    }

    public IDimension getMassDimension() {
        return getDimensionOrNull(MASS);
    }

    public IDimension getVolumeDimension() {
        return getDimensionOrNull(VOLUME);
    }

    public IDimension getPointsDimension() {
        return getDimensionOrNull(POINTS);
    }

    /**
     * Turns a missing SI unit into a logged throwable and a null return, so the three dimension
     * getters never throw, but their callers must handle null.
     */
    private IDimension getDimensionOrNull(String dimensionName) {
        try {
            return getDimension(dimensionName);
        } catch (ConversionMissingDataException e) {
            ConversionConstants.CATEGORY.logThrowable(300, LOCATION, "PRC_CNV", 132,
                    "Dimension &1 has no SI unit", new Object[] { dimensionName }, e);
            return null;
        }
    }

    /**
     * Two lookups in a row: first the dimension, then the unit by its SI unit name. Either one can
     * throw ConversionMissingDataException.
     */
    public IPhysicalUnit getSiUnitForDimension(String dimensionName) throws ConversionMissingDataException {
        return getPhysicalUnit(getDimension(dimensionName).getSIUnit());
    }

    public IConversionProduct getConversionProduct(String productId, String externalId, String logicalSystem,
            String productType, String objectFamily, String description, String baseUnitName) {
        // The product constructor can throw ConversionMissingDataException for its base unit. That
        // failure is logged with the base unit and product id, and null is returned instead.
        try {
            return new ConversionProduct(productId, externalId, logicalSystem, productType, objectFamily,
                    description, baseUnitName);
        } catch (ConversionMissingDataException e) {
            ConversionConstants.CATEGORY.logThrowable(500, LOCATION, "PRC_CNV", 132,
                    "Base unit &1 of product &2 is missing", new Object[] { baseUnitName, productId }, e);
            return null;
        }
    }

    public IAlternativeUnitFraction getAlternativeUnitFraction(String alternativeUnitName, Fraction fraction) {
        return new AlternativeUnitFraction(alternativeUnitName, fraction);
    }

    public ICurrencyValue getCurrencyValue(BigDecimal value, ICurrencyUnit unit) {
        return new CurrencyValue(value, unit);
    }

    /**
     * The currency is looked up first, so an unknown name throws before any value is built.
     */
    public ICurrencyValue getCurrencyValue(BigDecimal value, String unitName) throws ConversionMissingDataException {
        return new CurrencyValue(value, getCurrencyUnit(unitName));
    }

    /**
     * Rounds to the decimals of the currency, or to the given ones for a currency without decimals
     * of its own.
     */
    public ICurrencyValue getCurrencyValue(BigDecimal value, ICurrencyUnit unit, boolean round, int decimals) {
        // Without rounding, the value is kept at its own scale. With rounding, the scale is the
        // currency's decimals when above zero, else the given decimals, and rounding is half-up.
        // For example, 2.345 in a two-decimal currency becomes 2.35, and in a zero-decimal
        // currency with decimals 3 it stays 2.345.
        BigDecimal rounded = value;
        if (round) {
            int scale = unit.getNumberOfDecimals() > 0 ? unit.getNumberOfDecimals() : decimals;
            rounded = value.setScale(scale, BigDecimal.ROUND_HALF_UP);
        }
        return new CurrencyValue(rounded, unit);
    }

    public IPhysicalValue getPhysicalValue(BigDecimal value, IPhysicalUnit unit) {
        return new PhysicalValue(value, unit);
    }

    public IPhysicalValue getPhysicalValue(BigDecimal value, String unitName) throws ConversionMissingDataException {
        return new PhysicalValue(value, unitName);
    }

    public IQuantityValue getQuantityValue(BigDecimal value, IQuantityUnit unit) {
        return new QuantityValue(value, unit);
    }

    public IQuantityValue getQuantityValue(BigDecimal value, String unitName, IConversionProduct product)
            throws ConversionMissingDataException, ConversionInconsistentDataException {
        return new QuantityValue(value, unitName, product);
    }

    /**
     * Builds the rate as given, without the currency checks that getExchangeRate makes.
     */
    public ExchangeRate newExchangeRate(String exchangeRateTypeName, String fromCurrency, String toCurrency,
            SAPDate date, BigDecimal rate, int fromFactor, int toFactor) {
        return new ExchangeRate(exchangeRateTypeName, fromCurrency, toCurrency, date, rate, fromFactor, toFactor);
    }

    /**
     * @throws ConversionMissingDataException if there is no such currency
     */
    public IExchangeRate getIdentityExchangeRate(String exchangeRateTypeName, String currency, SAPDate date)
            throws ConversionMissingDataException {
        // Called only for its exception: an unknown currency aborts before the manager builds the
        // identity rate.
        getCurrencyUnit(currency);
        return exchangeRateObjectManager.newIdentityExchangeRate(exchangeRateTypeName, currency, date);
    }

    /**
     * @throws ConversionMissingDataException if there is no such currency
     */
    public IExchangeRate getZeroExchangeRate(String exchangeRateTypeName, String currency)
            throws ConversionMissingDataException {
        // Same currency check as for the identity rate, made before the zero rate is built.
        getCurrencyUnit(currency);
        return exchangeRateObjectManager.newZeroExchangeRate(exchangeRateTypeName, currency);
    }

    /**
     * A rate given from outside, with the factors the conversion data hold for the type and
     * currencies at the date, or 1:1 if there are none; without a rate given, the rate the
     * conversion data hold for the type and currencies at the date.
     *
     * @throws ConversionMissingDataException if there is no such currency or no rate
     * @throws CurrencyConversionException if no rate can be determined
     */
    public IExchangeRate getExchangeRate(String exchangeRateTypeName, String fromCurrency, String toCurrency,
            SAPDate date, BigDecimal rate) throws ConversionMissingDataException, CurrencyConversionException {
        // Both currencies are checked, from first, before either path is taken.
        getCurrencyUnit(fromCurrency);
        getCurrencyUnit(toCurrency);
        // Without a rate, the exchange rate manager determines it from the conversion data.
        if (rate == null) {
            return exchangeRateObjectManager.newExchangeRate(exchangeRateTypeName, fromCurrency, toCurrency, date, false);
        }
        // Picks the factors with the latest date not after the given date, or null when there are
        // none.
        com.sap.spe.conversion.IConversionFactor factor = conversionFactorObjectManager
                .getConversionFactor(exchangeRateTypeName, fromCurrency, toCurrency, date);
        // Missing factors default to 1:1. For example, rate 1.2 with stored factors 100 and 1
        // yields an ExchangeRate holding 1.2, 100 and 1.
        return newExchangeRate(exchangeRateTypeName, fromCurrency, toCurrency, date, rate,
                factor == null ? 1 : factor.getFromFactor(), factor == null ? 1 : factor.getToFactor());
    }

    /**
     * Passed through to the exchange rate manager, which owns the identity rate buffer that
     * clearIdentityExchangeRateBuffer empties.
     */
    public void useIdentityExchangeRateBuffer(boolean useIdentityExchangeRateBuffer) {
        exchangeRateObjectManager.useIdentityExchangeRateBuffer(useIdentityExchangeRateBuffer);
    }

    public void clearIdentityExchangeRateBuffer() {
        exchangeRateObjectManager.clearIdentityExchangeRateBuffer();
    }
}
