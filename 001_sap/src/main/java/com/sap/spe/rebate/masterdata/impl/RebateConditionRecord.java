/*
 * Reads the rebate data of a condition record from named usage fields of the inherited record and
 * turns them into conversion engine objects. Each getter reads its own field. Currencies and units
 * are looked up in the conversion engine, and missing or unknown values come back as null, or as
 * blank for the state and empty for the scale base indicator. The two rates pair their field with
 * the condition currency field.
 */
package com.sap.spe.rebate.masterdata.impl;

import com.sap.spe.condmgnt.customizing.IConditionTable;
import com.sap.spe.condmgnt.customizing.IConditionType;
import com.sap.spe.condmgnt.masterdata.IScale;
import com.sap.spe.condmgnt.masterdata.to.ConditionRecordTO;
import com.sap.spe.conversion.ConversionEngineFactory;
import com.sap.spe.conversion.IConversionEngine;
import com.sap.spe.conversion.ICurrencyUnit;
import com.sap.spe.conversion.ICurrencyValue;
import com.sap.spe.conversion.IPhysicalUnit;
import com.sap.spe.conversion.exc.ConversionMissingDataException;
import com.sap.spe.pricing.masterdata.impl.PricingConditionRecord;
import com.sap.spe.rebate.masterdata.application.IRebateConditionRecord;

import java.math.BigDecimal;

/**
 * A rebate condition record. Its rebate data are fields of the usage: the state, the accrual
 * and bonus rates in the condition currency, the alternative currency and the base of the scale.
 */
public class RebateConditionRecord extends PricingConditionRecord implements IRebateConditionRecord {

    private static final long serialVersionUID = 1L;

    /**
     * Usage field names passed to getUsageFieldValue; both rates take CONDITION_CURRENCY as their
     * currency.
     */
    private static final String REBATE_STATE = "REB_STATE";
    private static final String ACCRUAL_RATE = "REB_ACCRUAL_RATE";
    private static final String BONUS_RATE = "REB_BONUS_RATE";
    private static final String ALTERNATIVE_CURRENCY = "REB_ALT_CURRENCY";
    private static final String SCALE_BASE_INDICATOR = "KZBZG";
    private static final String SCALE_CURRENCY = "KONWS";
    private static final String SCALE_UNIT = "KONMS";
    private static final String CONDITION_CURRENCY = "KONWA";

    public RebateConditionRecord(ConditionRecordTO condRecordTO, IConditionTable conditionTable,
            IConditionType conditionType, IScale scale) {
        super(condRecordTO, conditionTable, conditionType, scale);
    }

    /**
     * Fetched on each call, so the record keeps no engine reference of its own.
     */
    private static IConversionEngine getConversionEngine() {
        return ConversionEngineFactory.getFactory().getConversionEngine();
    }

    /**
     * @return the state of the rebate; blank if the record has none
     */
    public char getRebateState() {
        String state = getUsageFieldValue(REBATE_STATE);
        // Only the first character counts: a stored "AB" gives 'A', while null or "" give a blank.
        return state == null || state.length() == 0 ? ' ' : state.charAt(0);
    }

    public ICurrencyUnit getAlternativeCurrency() {
        // Null when the field is absent, blank or names a currency the engine does not know.
        return getCurrencyUnit(getUsageFieldValue(ALTERNATIVE_CURRENCY));
    }

    public ICurrencyValue getAccrualRate() {
        return getRate(ACCRUAL_RATE);
    }

    public ICurrencyValue getBonusRate() {
        return getRate(BONUS_RATE);
    }

    public String getRebateScaleBaseIndicator() {
        String indicator = getUsageFieldValue(SCALE_BASE_INDICATOR);
        // Null becomes the empty string so callers need no null check; the value is not trimmed.
        return indicator == null ? "" : indicator;
    }

    public ICurrencyUnit getRebateScaleCurrency() {
        return getCurrencyUnit(getUsageFieldValue(SCALE_CURRENCY));
    }

    public IPhysicalUnit getRebateScaleUnit() {
        // Unlike the currency lookups, the name goes to the engine untrimmed and only null counts
        // as missing.
        String unitName = getUsageFieldValue(SCALE_UNIT);
        if (unitName == null) {
            return null;
        }
        try {
            return getConversionEngine().getPhysicalUnit(unitName);
        } catch (ConversionMissingDataException e) {
            // An unknown unit yields null instead of an exception.
            return null;
        }
    }

    /**
     * @return the rate of the field in the condition currency, or null if either is missing
     */
    private ICurrencyValue getRate(String fieldName) {
        // Both the rate and the condition currency must be present: " 12.5 " with currency "USD"
        // becomes 12.5 in USD, while a blank rate or an unknown currency gives null.
        String value = getUsageFieldValue(fieldName);
        ICurrencyUnit currency = getCurrencyUnit(getUsageFieldValue(CONDITION_CURRENCY));
        if (value == null || value.trim().length() == 0 || currency == null) {
            return null;
        }
        // A non-blank value that is not a decimal number makes the BigDecimal constructor throw
        // NumberFormatException, which is not caught here.
        return getConversionEngine().getCurrencyValue(new BigDecimal(value.trim()), currency, true, 2);
    }

    private static ICurrencyUnit getCurrencyUnit(String currencyName) {
        // Null and blank names count as missing before the engine is asked; the name is trimmed,
        // so " USD " finds USD.
        if (currencyName == null || currencyName.trim().length() == 0) {
            return null;
        }
        try {
            return getConversionEngine().getCurrencyUnit(currencyName.trim());
        } catch (ConversionMissingDataException e) {
            // Missing conversion data turns into null, so callers see an unknown currency as
            // absent.
            return null;
        }
    }
}
