/*
 * Builds a pricing condition record from a condition record transfer object, turning its raw usage
 * fields into a calculation type, a rate, units, a conversion fraction, limits and an exclusion
 * flag. The constructor runs the init steps in a fixed order because later steps depend on earlier
 * ones: the calculation type picks the rate's unit and decides whether a pricing unit exists, and
 * both limits reuse the rate's unit. The rate and limit steps write their converted values back
 * into the transfer object's usage map, so later readers of that map see the engine's form of
 * those numbers. Most getters return the values cached at construction, while the tax codes and
 * payment term are read from the usage fields on every call.
 */
package com.sap.spe.pricing.masterdata.impl;

import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.spe.base.util.J2SECompatibilityUtils;
import com.sap.spe.condmgnt.customizing.IConditionTable;
import com.sap.spe.condmgnt.customizing.IConditionType;
import com.sap.spe.condmgnt.masterdata.IScale;
import com.sap.spe.condmgnt.masterdata.bo.ConditionRecord;
import com.sap.spe.condmgnt.masterdata.to.ConditionRecordTO;
import com.sap.spe.conversion.ConversionEngineFactory;
import com.sap.spe.conversion.IConversionEngine;
import com.sap.spe.conversion.ICurrencyUnit;
import com.sap.spe.conversion.ICurrencyValue;
import com.sap.spe.conversion.IPhysicalUnit;
import com.sap.spe.conversion.IPhysicalValue;
import com.sap.spe.conversion.exc.ConversionMissingDataException;
import com.sap.spe.pricing.Configuration;
import com.sap.spe.pricing.customizing.PricingCustomizingConstants;
import com.sap.spe.pricing.masterdata.IPricingConditionRecord;
import com.sap.spe.pricing.masterdata.IPricingScale;
import com.sap.sxe.util.math.Fraction;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Map;

public class PricingConditionRecord extends ConditionRecord implements IPricingConditionRecord, Serializable {

    private static final ILoggingHandle LOCATION = LoggingServiceFactory.getLoggingHandle(PricingConditionRecord.class);

    /**
     * Used by compareTo, so the zero test in initPricingUnit ignores scale.
     */
    private static final BigDecimal ZERO = new BigDecimal("0");
    private static final BigDecimal ONE = new BigDecimal("1");

    /**
     * Exponent used when EXPNT is missing or empty, so the fraction then has exponent 0.
     */
    private static final String ZERO_STRING = new String("0");

    // members for condition record specific data
    private char calculationType;
    /**
     * The unit depends on the calculation type (see initConditionRate), and the limits take the
     * same unit.
     */
    private ICurrencyValue conditionRate;
    /**
     * Stays null for calculation types 'B' and 'G', for percentage types, and when KMEIN is empty.
     */
    private IPhysicalValue pricingUnit;

    /**
     * Stays null when MEINS is missing or empty.
     */
    private IPhysicalUnit baseUnit;

    // !base units: These parameters deliver the fraction to
    // !convert 1 consumption unit into x base units.
    private Fraction fraction;

    /**
     * Both limits stay null when their usage field is empty, and they otherwise carry the
     * condition rate's currency unit.
     */
    private ICurrencyValue lowerLimit;
    private ICurrencyValue upperLimit;
    /**
     * ' ' when KZNEP is missing or empty, otherwise the field's first character.
     */
    private char exclusionFlag;

    /**
     * The superclass constructor runs first, so the usage fields that getUsageFieldValue reads are
     * already available to the init steps.
     */
    public PricingConditionRecord(ConditionRecordTO condRecordTO, IConditionTable condTable, IConditionType condType, IScale scale) {
        super(condRecordTO, condTable, condType, scale);
        try {
            // instantiate physical objects
            // using direct access to the Usage Map
            Map applicationAndUsageData = condRecordTO.applicationAndUsageData;
            // The calculation type must be set before the rate and pricing unit, and the rate
            // before both limits, which read getConditionRate().getUnit().
            initCalculationType();
            initConditionRate(applicationAndUsageData);
            initPricingUnit();
            initBaseUnit();
            initFractionForConversionToBaseUnit();
            initLowerLimit(applicationAndUsageData);
            initUpperLimit(applicationAndUsageData);
            initExclusionFlag();
        } catch (Exception e) {
            // An exception in any step is logged here and not rethrown, so the record is still
            // built: every step after the failing one is skipped, and its fields stay null or keep
            // the char default. Fields that are still null are logged as empty strings.
            Configuration.CATEGORY.logThrowable(500, LOCATION, "PRC_PRI", 6, "Inconsistent Pricing Condition Record :", new String[] { (conditionRate != null ? conditionRate.getValueAsString() : ""),
                    (pricingUnit != null ? pricingUnit.getValueAsString() : ""), (baseUnit != null ? baseUnit.getShortDescription() : "") }, e);
            // Writes the same three values, with labels, to the trace as well.
            LOCATION.logT(500, new StringBuilder().append("Inconsistent Pricing Condition Record :").append("conditionRate ").append(conditionRate != null ? conditionRate.getValueAsString() : "").append(", ").append(
                    "pricingUnit ").append(pricingUnit != null ? pricingUnit.getValueAsString() : "").append(", ").append("baseUnit ").append(baseUnit != null ? baseUnit.getShortDescription() : "").append(", ").toString());
        }
    }

    private void initCalculationType() {
        // Only the first character of KRECH is kept, and a missing or empty field gives ' '.
        String calculationTypeString = getUsageFieldValue("KRECH");
        if (calculationTypeString != null && calculationTypeString.length() > 0) {
            calculationType = calculationTypeString.charAt(0);
        } else {
            calculationType = ' ';
        }
    }

    @Override
    public char getCalculationType() {
        return calculationType;
    }

    /**
     * Chooses the rate's unit from the calculation type: 'G', 'U' and 'W' each get a fixed unit
     * code, the remaining percentage types get "%", and any other type uses the currency from
     * KONWA.
     */
    private void initConditionRate(Map applicationAndUsageData) throws ConversionMissingDataException {
        String conditionRateValue = getUsageFieldValue("KBETR");
        String conditionCurrencyUnit = getUsageFieldValue("KONWA");
        ICurrencyUnit currencyUnit = null;

        IConversionEngine conversionEngine = ConversionEngineFactory.getFactory().getConversionEngine();

        if (this.calculationType == 'G') {
            currencyUnit = conversionEngine.getCurrencyUnit("");
        } else if (this.calculationType == 'U') {
            currencyUnit = conversionEngine.getCurrencyUnit("%7");
        } else if (this.calculationType == 'W') {
            currencyUnit = conversionEngine.getCurrencyUnit("%6");
        } else if (PricingCustomizingConstants.CalculationType.isPercentage(this.calculationType)) {
            currencyUnit = conversionEngine.getCurrencyUnit("%");
        } else {
            currencyUnit = conversionEngine.getCurrencyUnit(conditionCurrencyUnit);
        }

        // A null KBETR throws a NullPointerException and a non-numeric one a
        // NumberFormatException. Either one ends construction in the constructor's catch, with
        // conditionRate and every later field left unset.
        BigDecimal currencyValue = new BigDecimal(conditionRateValue);
        // The boolean argument is false only for type 'G'. The same arguments are passed again for
        // the upper and lower limits.
        conditionRate = conversionEngine.getCurrencyValue(currencyValue, currencyUnit, (calculationType != 'G'), 2);

        // replace in usage map the value with the CURRENCY value
        applicationAndUsageData.put("KBETR", J2SECompatibilityUtils.bigDecimalToString(conditionRate.getValue()));

    }

    @Override
    public ICurrencyValue getConditionRate() {
        return conditionRate;
    }

    /**
     * Percentage types, 'B' and 'G' skip this step entirely, which leaves pricingUnit null.
     */
    private void initPricingUnit() throws ConversionMissingDataException {
        // no pricing unit for calculation types 'B', 'G' and percentage types
        if (!(calculationType == 'B') &&
                !(calculationType == 'G') &&
                !PricingCustomizingConstants.CalculationType.isPercentage(calculationType)) {
            String pricingUnitValue = getUsageFieldValue("KPEIN");
            BigDecimal pricingUnitValueBigDecimal = ZERO;
            if (pricingUnitValue != null && !pricingUnitValue.equals("")) {
                pricingUnitValueBigDecimal = new BigDecimal(pricingUnitValue);
            }
            // A missing, empty or zero KPEIN is replaced by 1 and logged. The zero test ignores
            // scale, so "0.00" is replaced as well.
            if (pricingUnitValue == null || pricingUnitValue.equals("") || pricingUnitValueBigDecimal.compareTo(ZERO) == 0) {
                pricingUnitValueBigDecimal = ONE;
                Configuration.CATEGORY.log(500, LOCATION, "PRC_PRI", 6, "ConditionRecord is inconsistent. ConditionPricingUnitValue is null or \"0\". Changed to \"1\" at pricing runtime: Condition Record Id:"
                        + getId() + " Condition Type:" + getConditionType().getName() + " Condition Table:" + getConditionTable().getName(), new String[] { "" });
            }

            String pricingUnitName = getUsageFieldValue("KMEIN");

            // Example: KPEIN "0.00" with a non-empty KMEIN gives a physical value of 1 in the
            // KMEIN unit. With an empty KMEIN, pricingUnit stays null.
            if (pricingUnitName != null && !pricingUnitName.equals("") && pricingUnitValueBigDecimal.compareTo(ZERO) != 0) {
                IConversionEngine conversionEngine = ConversionEngineFactory.getFactory().getConversionEngine();
                pricingUnit = conversionEngine.getPhysicalValue(pricingUnitValueBigDecimal, pricingUnitName);
            }
        }
    }

    @Override
    public IPhysicalValue getPricingUnit() {
        return pricingUnit;
    }

    /**
     * Reads the numerator (KUMZA), denominator (KUMNE) and base-ten exponent (EXPNT) of the
     * conversion from a consumption unit to base units. Example: KUMZA "3", KUMNE "2" and no EXPNT
     * give Fraction(3, 2, 0).
     */
    private void initFractionForConversionToBaseUnit() {
        // !base units: These parameters deliver the fraction to
        // !convert 1 consumption unit into x base units.
        String numeratorConvertionConditionBaseUnit = getUsageFieldValue("KUMZA");
        String denominatorConvertionConditionBaseUnit = getUsageFieldValue("KUMNE");
        String baseTenExponentConvertionConditionBaseUnit = getUsageFieldValue("EXPNT");

        // An empty EXPNT is treated like a missing one.
        if (baseTenExponentConvertionConditionBaseUnit == null || baseTenExponentConvertionConditionBaseUnit.equalsIgnoreCase("")) {
            baseTenExponentConvertionConditionBaseUnit = ZERO_STRING;
        }

        // Only null is checked here. An empty or non-numeric KUMZA or KUMNE makes new Integer
        // throw, and that exception ends in the constructor's catch with fraction still null.
        if (numeratorConvertionConditionBaseUnit != null && denominatorConvertionConditionBaseUnit != null) {
            fraction = new Fraction(new Integer(numeratorConvertionConditionBaseUnit).intValue(), new Integer(denominatorConvertionConditionBaseUnit).intValue(), new Integer(
                    baseTenExponentConvertionConditionBaseUnit).intValue());
        } else {
            // When either part is absent, the result is the all-zero fraction and not null.
            fraction = new Fraction(0, 0, 0);
        }
    }

    @Override
    public Fraction getFractionForConversionToBaseUnit() {
        return fraction;
    }

    /**
     * Only the unit is resolved from MEINS. An unknown unit code throws
     * ConversionMissingDataException, which the constructor catches.
     */
    private void initBaseUnit() throws ConversionMissingDataException {
        String baseUnitString = getUsageFieldValue("MEINS");
        if (baseUnitString != null && !baseUnitString.equals("")) {
            IConversionEngine conversionEngine = ConversionEngineFactory.getFactory().getConversionEngine();
            baseUnit = conversionEngine.getPhysicalUnit(baseUnitString);
        }
    }

    @Override
    public IPhysicalUnit getBaseUnit() {
        return baseUnit;
    }

    @Override
    public String getSalesTaxCode() {
        // Read from the usage field on each call, not cached at construction.
        return getUsageFieldValue("MWSK1");
    }

    @Override
    public String getWithholdingTaxCode() {
        return getUsageFieldValue("MWSK2");
    }

    /**
     * getConditionRate() is never null at this point, because a failure in initConditionRate skips
     * this step. An unparsable GKWRT throws out of new BigDecimal and ends construction in the
     * catch.
     */
    private void initUpperLimit(Map applicationAndUsageData) {
        String upperLimitString = getUsageFieldValue("GKWRT");
        if (upperLimitString != null && !upperLimitString.equals("")) {
            BigDecimal upperLimitValue = new BigDecimal(upperLimitString);
            IConversionEngine conversionEngine = ConversionEngineFactory.getFactory().getConversionEngine();
            // The upper limit should always have the same unit as the condition rate
            upperLimit = conversionEngine.getCurrencyValue(upperLimitValue, (ICurrencyUnit) getConditionRate().getUnit(), (calculationType != 'G'), 2);

            // replace in usage map the value with the CURRENCY value
            applicationAndUsageData.put("GKWRT", J2SECompatibilityUtils.bigDecimalToString(upperLimit.getValue()));
        }
    }

    @Override
    public ICurrencyValue getUpperLimit() {
        return upperLimit;
    }

    /**
     * Runs before initUpperLimit in the constructor, so if MXWRT fails to parse, upperLimit is
     * never set either.
     */
    private void initLowerLimit(Map applicationAndUsageData) {
        String lowerLimitString = getUsageFieldValue("MXWRT");
        if (lowerLimitString != null && !lowerLimitString.equals("")) {
            BigDecimal lowerLimitValue = new BigDecimal(lowerLimitString);
            IConversionEngine conversionEngine = ConversionEngineFactory.getFactory().getConversionEngine();
            // The lower limit should always have the same unit as the condition rate
            lowerLimit = conversionEngine.getCurrencyValue(lowerLimitValue, (ICurrencyUnit) getConditionRate().getUnit(), (calculationType != 'G'), 2);

            // replace in usage map the value with the CURRENCY value
            applicationAndUsageData.put("MXWRT", J2SECompatibilityUtils.bigDecimalToString(lowerLimit.getValue()));
        }
    }

    @Override
    public ICurrencyValue getLowerLimit() {
        return lowerLimit;
    }

    @Override
    public String getPaymentTerm() {
        return getUsageFieldValue("PTERM");
    }

    private void initExclusionFlag() {
        String exclusionFlagString = getUsageFieldValue("KZNEP");
        // Reset to ' ' first, so only a non-empty KZNEP changes it.
        this.exclusionFlag = ' ';
        if (exclusionFlagString != null && exclusionFlagString.length() > 0) {
            this.exclusionFlag = exclusionFlagString.charAt(0);
        }
    }

    @Override
    public char getExclusionFlag() {
        return exclusionFlag;
    }

    /**
     * Obtains whether a condition record works with interval scales
     * @return true, if the condition record works with interval scales, false otherwise
     */
    @Override
    public boolean isUsingIntervalScales() {
        // Starts true and turns false as soon as any dimension's scale type is not 'D'. Example:
        // dimensions 'D' and 'A' give false. With no scale the dimension count is 0, the loop does
        // not run, and the result is true.
        boolean usingIntervalScales = true;
        IPricingScale scale = (IPricingScale) getScale();
        for (int i = 0; i < getScaleDimension(); i++) {
            if (scale.getScaleType(i) != 'D') {
                usingIntervalScales = false;
            }
        }

        return usingIntervalScales;

    }

    /**
     * @return the number of dimensions of the scale, 0 without a scale
     */
    public int getScaleDimension() {
        // getScale() is called a second time only when the first call is non-null.
        return getScale() == null ? 0 : getScale().getNumberOfDimensions();
    }
}
