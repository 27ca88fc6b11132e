/*
 * Fetches access sequences and their descriptions from the cache facade, using keys laid out as
 * AccessSequenceBuilder's create reads them, one manager per usage.
 */
package com.sap.spe.condmgnt.customizing.impl;

import com.sap.spe.base.cache.Key;
import com.sap.spe.base.util.SystemInfo;
import com.sap.spe.condmgnt.customizing.IAccessSequence;
import com.sap.spe.condmgnt.exception.ConditionCacheException;
import com.sap.spe.condmgnt.exception.ConditionInconsistentDBException;

import java.util.Map;

public class AccessSequenceObjectManager extends ConditionObjectManager {

	public AccessSequenceObjectManager(String usage) {
		super(usage);
	}

	public IAccessSequence createAccessSequence(
		String application,
		String accessSequenceName) throws ConditionInconsistentDBException {
		String key =
			Key.create(
				AccessSequenceBuilder.BUILDER_ID,
				usage,
				AccessSequenceBuilder.ACCESS_SEQUENCE,
				application,
				accessSequenceName);

		try {
			return (IAccessSequence) cacheFacade.get(key, false);
		} catch (ConditionCacheException ex) {
			// A ConditionInconsistentDBException nested in the cache exception is unwrapped so
			// callers get the declared checked type; other cache failures are rethrown unchanged.
			if (ex.getNestedException() instanceof ConditionInconsistentDBException) {
				throw (ConditionInconsistentDBException) ex.getNestedException();
			}
			throw ex;
		}
	}

	public String getDescription(IAccessSequence accessSequence) {
		String language = SystemInfo.getActiveLanguage();
		String key =
			Key.create(
				AccessSequenceBuilder.BUILDER_ID,
				usage,
				AccessSequenceBuilder.DESCRIPTIONS,
				accessSequence.getApplication(),
				language);
		// The description map is keyed by application and active language and looked up by
		// sequence name.
		Map descriptions = (Map) cacheFacade.get(key, false);
		return (String) descriptions.get(accessSequence.getName());
	}

}
