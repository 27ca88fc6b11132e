package com.sap.spe.text.impl;

import com.sap.spe.text.ITextEngine;
import com.sap.spe.text.TextEngineFactory;

/**
 * The factory of the text engine; one engine serves the whole process, created on first use.
 */
public class TextEngineFactoryImpl extends TextEngineFactory {

	private ITextEngine engine;

	public synchronized ITextEngine getTextEngine() {
		if (engine == null) {
			engine = new TextEngine();
		}
		return engine;
	}
}
