/*
 * Hands out condition finding engines per usage, caching each engine obtained from EngineManager
 * under the kind FIN in a HashMap so that later calls for the same usage skip the manager.
 */
package com.sap.spe.condmgnt.finding.impl;

import com.sap.spe.base.cache.EngineManager;
import com.sap.spe.condmgnt.finding.ConditionFindingEngineFactory;
import com.sap.spe.condmgnt.finding.IConditionFindingEngine;

import java.util.HashMap;
import java.util.Map;

/**
 * Implementation of a factory for finding engines.
 * 
 */
public class ConditionFindingEngineFactoryImpl extends
    ConditionFindingEngineFactory {
  
  private Map engines;
  
  public ConditionFindingEngineFactoryImpl() {
    engines = new HashMap();
  }
  
  public IConditionFindingEngine getConditionFindingEngine(
      String usage) {
    
    IConditionFindingEngine engine = (IConditionFindingEngine)
        engines.get(usage);
    // A null result is stored as well, but because get then returns null again, the manager is
    // asked anew on the next call.
    if (engine == null) {
      engine = (IConditionFindingEngine)EngineManager.getInstance().
          getEngine(usage, "FIN");
      engines.put(usage, engine);
    }
    return engine; 
  }
}
