/*
 * Holds shared BigDecimal constants for zero, one, minus one and a hundred, each built from a
 * string so its scale is zero; the class cannot be instantiated.
 */
package com.sap.spe.pricing.transactiondata;

import java.math.BigDecimal;

/**
 * Constants of the pricing transaction data.
 */
public final class PricingTransactiondataConstants {

    public static final BigDecimal ZERO = new BigDecimal("0");

    public static final BigDecimal ONE = new BigDecimal("1");

    public static final BigDecimal MINUS_ONE = new BigDecimal("-1");

    public static final BigDecimal HUNDRED = new BigDecimal("100");

    private PricingTransactiondataConstants() {
    }
}
