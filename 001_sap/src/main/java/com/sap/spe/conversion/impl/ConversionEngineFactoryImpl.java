package com.sap.spe.conversion.impl;

import com.sap.spe.conversion.ConversionEngineFactory;
import com.sap.spe.conversion.IConversionEngine;

/**
 * The factory of the conversion engine; one engine serves the whole process.
 */
public class ConversionEngineFactoryImpl extends ConversionEngineFactory {

	private final IConversionEngine engine = new ConversionEngine();

	public IConversionEngine getConversionEngine() {
		return engine;
	}
}
