/*
 * Caches one master-data engine per usage string, asking EngineManager for the "MAS" engine of
 * that usage on first request and reusing it afterwards.
 */
package com.sap.spe.condmgnt.masterdata.impl;

import com.sap.spe.base.cache.EngineManager;
import com.sap.spe.condmgnt.masterdata.ConditionMasterDataEngineFactory;
import com.sap.spe.condmgnt.masterdata.IConditionMasterDataEngine;

import java.util.HashMap;
import java.util.Map;

public class ConditionMasterDataEngineFactoryImpl extends ConditionMasterDataEngineFactory
{
    private Map engines = new HashMap();
    
    public IConditionMasterDataEngine getMasterDataEngine(String usage)
    {
        IConditionMasterDataEngine engine = (IConditionMasterDataEngine)engines.get(usage);
        // A null engine from EngineManager is stored, yet it is fetched again on the next call,
        // since this check treats it as missing.
        if (engine == null)
        {
            engine = (IConditionMasterDataEngine)EngineManager.getInstance().getEngine(usage, "MAS");
            engines.put(usage, engine);
        }
        
        return engine;
    }
}
