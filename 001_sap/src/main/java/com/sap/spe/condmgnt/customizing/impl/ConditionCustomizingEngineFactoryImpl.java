package com.sap.spe.condmgnt.customizing.impl;

import com.sap.spe.base.cache.EngineManager;
import com.sap.spe.condmgnt.customizing.ConditionCustomizingEngineFactory;
import com.sap.spe.condmgnt.customizing.IConditionCustomizingEngine;

import java.util.HashMap;
import java.util.Map;

/**
 * The factory to create the engine.<br>
 * For each of the usages only one engine can exist.<br>
 * If an engine already exists, this one is returned.
 * Otherwise, the engine will be created.
 * @see ConditionCustomizingEngine
 */
public class ConditionCustomizingEngineFactoryImpl extends ConditionCustomizingEngineFactory {

	private Map engines = new HashMap();

	/**
	 * Returns the {@link IConditionCustomizingEngine}
	 * for the specified usage. 
	 * 
	 * @param usage the usage identifier
	 * @return the CuztomizingEngine
	 */
	public IConditionCustomizingEngine getCustomizingEngine(String usage) {
		// Engines are created once per usage and reused. The engine itself comes from the engine
		// manager under type "CUS".
		IConditionCustomizingEngine engine = (IConditionCustomizingEngine) engines.get(usage);
		if (engine == null) {
			engine = (IConditionCustomizingEngine) EngineManager.getInstance().getEngine(usage, "CUS");
			// A null result is stored as well, but get then returns null again, so the engine
			// manager is asked anew on the next call.
			engines.put(usage, engine);
		}
		return engine;
	}
}
