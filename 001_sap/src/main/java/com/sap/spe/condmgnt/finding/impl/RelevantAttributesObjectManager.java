/*
 * Fetches RelevantAttributes for a usage, application and procedure from the cache facade
 * inherited from ConditionObjectManager, turning cache failures into a database-inconsistency
 * exception.
 */
package com.sap.spe.condmgnt.finding.impl;

import com.sap.spe.base.cache.Key;
import com.sap.spe.condmgnt.customizing.impl.ConditionObjectManager;
import com.sap.spe.condmgnt.exception.ConditionCacheException;
import com.sap.spe.condmgnt.exception.ConditionInconsistentDBException;
import com.sap.spe.condmgnt.finding.bo.RelevantAttributes;

public class RelevantAttributesObjectManager extends ConditionObjectManager {

	public RelevantAttributesObjectManager(String usage) {
		super(usage);
	}
    
	public RelevantAttributes createRelevantAttributes(String application, String procedureName) throws ConditionInconsistentDBException {
		// The key is the "RA" prefix followed by usage, application and procedure name, so each
		// combination has its own cache entry.
		String key = Key.create("RA", usage, application, procedureName);
		RelevantAttributes relevantAttributes = null; 
		try {
			relevantAttributes = (RelevantAttributes) cacheFacade.get(key, false);
		} catch (ConditionCacheException ex) {
			// The message variables are the procedure name, application and usage, in that order,
			// and the cache exception is kept as the cause.
			throw new ConditionInconsistentDBException(
				18,
				new String[] { procedureName, application, usage },
				ex
			);
		}
		return relevantAttributes;
	}

}
