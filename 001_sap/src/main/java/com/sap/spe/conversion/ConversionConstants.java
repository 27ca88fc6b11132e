package com.sap.spe.conversion;

import com.sap.custdev.projects.fbs.slc.logging.LocalizableCategory;
import com.sap.sxe.sys.SAPDate;

import java.math.BigDecimal;

/**
 * Constants of the conversion engine.
 */
public final class ConversionConstants {

    /** Category of the conversion messages. */
    public static final LocalizableCategory CATEGORY = LocalizableCategory.getCategory("/Applications", "/AP/PRC/Conversion");

    public static final BigDecimal C_ZERO = new BigDecimal("0");
    public static final BigDecimal C_ONE = new BigDecimal("1");
    public static final BigDecimal C_MINUS_ONE = new BigDecimal("-1");
    /** The rate of a conversion between equal currencies. */
    public static final BigDecimal C_ONE_SCALE_5 = new BigDecimal("1.00000");
    /** The largest magnitude of an inverted rate. */
    public static final BigDecimal C_999999999 = new BigDecimal("999999999");
    /** The largest magnitude of a resulting exchange rate. */
    public static final BigDecimal C_MAX_RATE = new BigDecimal("9999999999");
    /** The date of the rates that no date was read for. */
    public static final SAPDate C_OLDEST_DATE = new SAPDate(1900, 1, 1);

    private ConversionConstants() {
    }
}
