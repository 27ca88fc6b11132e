package com.sap.spe.freegoods.transactiondata.impl;

import com.sap.spe.base.cache.EngineManager;
import com.sap.spe.freegoods.transactiondata.FreeGoodsEngineFactory;
import com.sap.spe.freegoods.transactiondata.IFreeGoodsEngine;

import java.util.HashMap;
import java.util.Map;

/**
 * The factory of the free goods engines: the condition finding engine ("FIN") that the engine
 * configuration of the usage names, created once per usage.
 */
public class FreeGoodsEngineFactoryImpl extends FreeGoodsEngineFactory {

	private final Map engines = new HashMap();

	public synchronized IFreeGoodsEngine getEngine(String usage) {
		IFreeGoodsEngine engine = (IFreeGoodsEngine) engines.get(usage);
		if (engine == null) {
			engine = (IFreeGoodsEngine) EngineManager.getInstance().getEngine(usage, "FIN");
			engines.put(usage, engine);
		}
		return engine;
	}
}
