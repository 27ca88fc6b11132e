package com.sap.spe.condmgnt.customizing.impl;

import com.sap.spe.base.cache.Key;
import com.sap.spe.base.util.SystemInfo;
import com.sap.spe.condmgnt.customizing.IConditionTable;

import java.util.Map;

/**
 * This class retrieves the condition tables from the cache.
 * 
 */
public class ConditionTableObjectManager extends ConditionObjectManager {

	public ConditionTableObjectManager(String usage) {
		super(usage);
	}

	/**
	 * Get the condition table for the given application and usage and the given
	 * table name.
	 * @param application the application to identify the condition table
	 * @param conditionTableName the namepart of the condition table.
	 * @return the condition table
	 */
	public IConditionTable getConditionTableByName(String application, String conditionTableName) {

		// Create key and retrieve the object from the buffer
		String key = Key.create(ConditionTableBuilder.BUILDER_ID, usage,
				ConditionTableBuilder.CONDITION_TABLE, application, conditionTableName);

		// The key part order must match what ConditionTableBuilder.create reads: builder id,
		// usage, key type, application, name part.
		return (IConditionTable) this.cacheFacade.get(key, false);
	}

	/**
	 * Get condition table description.
	 */
	public String getConditionTableDescription(IConditionTable conditionTable) {

		// The language is part of the key, so descriptions are cached per language.
		String language = SystemInfo.getActiveLanguage();

		// Create key and retrieve the object from the buffer
		String key = Key.create(ConditionTableBuilder.BUILDER_ID, usage,
				ConditionTableBuilder.DESCRIPTION, conditionTable.getApplication(), language);

		Map descriptions = (Map) this.cacheFacade.get(key, false);

		// The description map is keyed by the table's name part; a name part with no description
		// gives null.
		return (String) descriptions.get(conditionTable.getNamePart());
	}

	/**
	 * Returns the condition table that belongs to a given VARNUMH
	 *  
	 */
	public IConditionTable getConditionTableByVarnumh(String application, String varnumh) {
		// Create key and retrieve the object from the buffer
		String key = Key.create(ConditionTableBuilder.BUILDER_ID, usage,
				ConditionTableBuilder.CONDITION_TABLE_VARNUMH, application, varnumh);
		
		// The first lookup maps the VARNUMH to a name part. The table itself is then read under
		// its own CT key.
		String tableNamePart = (String) this.cacheFacade.get(key, false);

		if (tableNamePart != null) {
			// Get corresponding table
			return getConditionTableByName(application, tableNamePart);
		} else {
			return null;
		}
	}

}
