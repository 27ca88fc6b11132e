package com.sap.spe.conversion;

import com.sap.sxe.sys.SAPDate;

import java.math.BigDecimal;

/**
 * Interface used to trace currency conversion methods (package com.sap.spe.conversion).
 * There is an instance of {@link ICurrencyConversionTracer} contained in 
 * every {@link ICurrencyConversionContext}. The tracer is null by default
 * which means the trace is switched off. To switch on tracing, a implementation
 * of {@link ICurrencyConversionTracer} has to be set via 
 * {@link ICurrencyConversionContext#setTracer(ICurrencyConversionTracer)}.
 * 
 * The conversion listener for collecting detailed information on the
 * performed conversion steps may be used in addition to the tracer.
 */
public interface ICurrencyConversionTracer {
	/**
	 * Returns the trace information of the last currency conversion if any
	 */
	public ICurrencyConversionTraceResult getTrace();
		
	/**
	 * Sets the trace information of a currency conversion
	 */
	public void setTrace (
		final IExchangeRate exchangeRate,
		final IExchangeRate backwardExchangeRate,
		final IExchangeRate derivedExchangeRate,
		final SAPDate deliveredConversionDate,
		final SAPDate effectiveConversionDate,
		final String roundingOperation,
		final ICurrencyUnit sourceCurrencyUnit,
		final ICurrencyUnit targetCurrencyUnit,
		final BigDecimal sourceAmount,
		final BigDecimal targetAmount,
		final BigDecimal roundedAmount);
}
