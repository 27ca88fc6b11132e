/*
 * Keeps a single tracer per factory instance and returns that same tracer on every call, so all
 * callers share its latest trace.
 */
package com.sap.spe.conversion.impl;

import com.sap.spe.conversion.CurrencyConversionTracerFactory;
import com.sap.spe.conversion.ICurrencyConversionTracer;

public class CurrencyConversionTracerFactoryImpl extends
		CurrencyConversionTracerFactory {

	private ICurrencyConversionTracer currencyConversionTracer = new CurrecyConversionTracer();

	public CurrencyConversionTracerFactoryImpl() {
	}

	public ICurrencyConversionTracer getCurrencyConversionTracer() {
		return currencyConversionTracer;
	}
}
