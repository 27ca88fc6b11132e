/*
 * Supplies the pricing versions of the scale objects that ScaleBuilder asks for: the scale, its
 * definitions, rates and levels. Definitions and levels choose a currency unit when the scale base
 * type is "B" or "TC1", and a physical unit for any other base type, reading the unit code from
 * the definition's field map. A missing unit field stops the build with
 * ConditionInconsistentDBException, while a failed unit or value lookup is only logged and leaves
 * that unit or value null. The first character of the scale type picks one of three definition
 * classes.
 */
package com.sap.spe.pricing.masterdata.impl;

import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.spe.condmgnt.exception.ConditionInconsistentDBException;
import com.sap.spe.condmgnt.masterdata.IScale;
import com.sap.spe.condmgnt.masterdata.IScaleDimension;
import com.sap.spe.condmgnt.masterdata.IScaleLevel;
import com.sap.spe.condmgnt.masterdata.IScaleRate;
import com.sap.spe.condmgnt.masterdata.bo.ScaleDefinition;
import com.sap.spe.condmgnt.masterdata.bo.ScaleLevel;
import com.sap.spe.condmgnt.masterdata.impl.ScaleBuilder;
import com.sap.spe.condmgnt.masterdata.to.ScaleDefinitionTO;
import com.sap.spe.condmgnt.masterdata.to.ScaleLevelTO;
import com.sap.spe.condmgnt.masterdata.to.ScaleRateTO;
import com.sap.spe.conversion.ConversionEngineFactory;
import com.sap.spe.conversion.ICurrencyUnit;
import com.sap.spe.conversion.IDimensionalUnit;
import com.sap.spe.conversion.IDimensionalValue;
import com.sap.spe.conversion.exc.ConversionMissingDataException;
import com.sap.spe.pricing.Configuration;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Map;

/**
 * A pricing-specific implementation of the {@link ScaleBuilder}, which
 * creates the instances responsible for Pricing scale.
 *
 */
public class PricingScaleBuilder extends ScaleBuilder implements Serializable {

    private static final ILoggingHandle LOCATION = LoggingServiceFactory.getLoggingHandle(PricingScaleBuilder.class);

    /**
     * Keys into scaleDefFields (the first three) and scaleLevelFields (SCALE_AMOUNT).
     */
    private static final String CURRENCY_UNIT = "SCALE_CURRENCY";
    private static final String UNIT_OF_MEASURE = "SCALE_UNIT";
    private static final String SCALE_TYPE = "SCALE_TYPE";
    private static final String SCALE_AMOUNT = "SCALE_AMOUNT";

    @Override
    protected IScale createScale(IScaleDimension[] scaleDimensions, Map scaleRates) {
        return new PricingScale(scaleDimensions, scaleRates);
    }

    /**
     * The unit is resolved once per definition and passed to the definition object together with
     * the scale type.
     */
    @Override
    protected ScaleDefinition createScaleDefinition(ScaleDefinitionTO scaleDefinitionTO, IScaleLevel[] scaleLevels) throws ConditionInconsistentDBException {

        IDimensionalUnit unit = null;
        if (isValueScale(scaleDefinitionTO.scaleBaseType)) {
            String currencyUnit = (String) scaleDefinitionTO.scaleDefFields.get(CURRENCY_UNIT);
            // A value scale needs its currency field. Without it the arguments are logged and the
            // exception is thrown, so no definition is created.
            if (currencyUnit == null) {
                String[] args = new String[] { "Scale ID: " + scaleDefinitionTO.scaleId, "Scale Base Type: " + scaleDefinitionTO.scaleBaseType, CURRENCY_UNIT + ": null" };
                ConditionInconsistentDBException exc = new ConditionInconsistentDBException(6, args);
                Configuration.CATEGORY.logThrowable(500, LOCATION, "PRC_PRI", 6, "Inconsistent Scale Definition in Pricing Condition Record :", args, exc);
                throw exc;
            }
            try {
                unit = ConversionEngineFactory.getFactory().getConversionEngine().getCurrencyUnit(currencyUnit);
            } catch (ConversionMissingDataException e) {
                // A failed lookup is only logged, and the definition is then built with a null
                // unit.
                Configuration.CATEGORY.logThrowable(500, LOCATION, "PRC_PRI", 137, "Call of getCurrencyUnit() failed. Unit = ", new Object[] { currencyUnit }, e);
            }
        } else {
            String unitOfMeasure = (String) scaleDefinitionTO.scaleDefFields.get(UNIT_OF_MEASURE);
            // For any base type other than "B" or "TC1", the unit of measure field is required in
            // the same way.
            if (unitOfMeasure == null) {
                String[] args = new String[] { "Scale ID: " + scaleDefinitionTO.scaleId, "Scale Base Type: " + scaleDefinitionTO.scaleBaseType, UNIT_OF_MEASURE + ": null" };
                ConditionInconsistentDBException exc = new ConditionInconsistentDBException(6, args);
                Configuration.CATEGORY.logThrowable(500, LOCATION, "PRC_PRI", 6, "Inconsistent Scale Definition in Pricing Condition Record :", args, exc);
                throw exc;
            }
            try {
                unit = ConversionEngineFactory.getFactory().getConversionEngine().getPhysicalUnit(unitOfMeasure);
            } catch (ConversionMissingDataException e) {
                Configuration.CATEGORY.logThrowable(500, LOCATION, "PRC_PRI", 136, "Call of getPhysicalUnit() failed. Unit = " + unitOfMeasure, new Object[] { unitOfMeasure }, e);
            }
        }
        // SCALE_TYPE must be present and non-empty: a null value throws NullPointerException and
        // an empty one StringIndexOutOfBoundsException, and neither is caught here. Only the first
        // character counts.
        char scaleType = ((String) scaleDefinitionTO.scaleDefFields.get(SCALE_TYPE)).charAt(0);
        ScaleDefinition scaleDefinition;
        // 'A' gives a from-scale, 'B' a to-scale, and 'D' a to-interval scale, which is the code
        // PricingConditionRecord.isUsingIntervalScales tests for.
        switch (scaleType) {
            case 'A' :
                scaleDefinition = new FromScaleDefinition(scaleDefinitionTO, scaleLevels, unit, scaleType);
                break;
            case 'B' :
                scaleDefinition = new ToScaleDefinition(scaleDefinitionTO, scaleLevels, unit, scaleType);
                break;
            case 'D' :
                scaleDefinition = new ToIntervalScaleDefinition(scaleDefinitionTO, scaleLevels, unit, scaleType);
                break;
            default :
                // Any other scale type returns null and is not logged.
                scaleDefinition = null;
        }

        return scaleDefinition;
    }

    @Override
    protected IScaleRate createScaleRate(ScaleRateTO scaleRateTO) {
        return new PricingScaleRate(scaleRateTO);
    }

    @Override
    protected ScaleLevel createScaleLevel(ScaleDefinitionTO scaleDefinitionTO, ScaleLevelTO scaleLevelTO, Map scaleValues) {
        // SCALE_AMOUNT is parsed without a null check, so a missing amount throws from the
        // BigDecimal constructor.
        BigDecimal amount = new BigDecimal((String) scaleLevelTO.scaleLevelFields.get(SCALE_AMOUNT));
        IDimensionalValue scaleValue = null;
        if (isValueScale(scaleDefinitionTO.scaleBaseType)) {

            // The currency unit is looked up again for every level from the definition's field
            // map. Nothing is shared with createScaleDefinition.
            ICurrencyUnit currencyUnit = null;
            try {
                currencyUnit = ConversionEngineFactory.getFactory().getConversionEngine().getCurrencyUnit((String) scaleDefinitionTO.scaleDefFields.get(CURRENCY_UNIT));
            } catch (ConversionMissingDataException e) {
                Configuration.CATEGORY.logThrowable(500, LOCATION, "PRC_PRI", 140, "Setting of an attribute from type ICurrencyUnit failed.", new Object[] {}, e);
            }
            // Example: amount "100" on a "TC1" scale gives a currency value of 100, built with the
            // same flag and 2 as a non-'G' condition rate. If the lookup above failed,
            // currencyUnit is null here.
            scaleValue = ConversionEngineFactory.getFactory().getConversionEngine().getCurrencyValue(amount, currencyUnit, true, 2);
        } else {
            try {
                // On a failed lookup, scaleValue stays null and the level is still created.
                scaleValue = ConversionEngineFactory.getFactory().getConversionEngine().getPhysicalValue(amount, (String) scaleDefinitionTO.scaleDefFields.get(UNIT_OF_MEASURE));
            } catch (ConversionMissingDataException e) {
                Configuration.CATEGORY.logThrowable(500, LOCATION, "PRC_PRI", 136, "Call of getPhysicalValue() failed.", new Object[] { scaleDefinitionTO.scaleDefFields.get(UNIT_OF_MEASURE) }, e);
            }
        }
        // The level keeps its scale line id, the scaleValues map it was given, and the converted
        // value.
        return new PricingScaleLevel(scaleLevelTO.scaleLineId, scaleValues, scaleValue);
    }

    @Override
    protected Class getScaleLevelClass() {
        // Tells the base builder which level class this builder creates.
        return PricingScaleLevel.class;
    }

    protected boolean isValueScale(String scaleBaseType) {
        // Value scales are exactly the base types "B" and "TC1". Example: "C" counts as a quantity
        // scale and uses the unit of measure. A null base type throws NullPointerException.
        return scaleBaseType.equals("B") || scaleBaseType.equals("TC1");
    }
}
