package com.sap.spe.conversion;

import java.math.BigDecimal;

/**
 * The result of a calculation.
 */
public interface ICalculationResult {

    BigDecimal getResult();
}
