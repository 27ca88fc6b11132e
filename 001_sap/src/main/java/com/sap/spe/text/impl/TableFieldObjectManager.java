package com.sap.spe.text.impl;

import com.sap.spe.base.cache.Key;
import com.sap.spe.text.ITableField;

/**
 * Retrieves the fields of the tables from the cache, where the {@link TableFieldCacheReader}
 * reads them.
 */
public final class TableFieldObjectManager extends TextObjectManager {

	public ITableField getTableField(String tableName, String fieldName) {
		String key = Key.create("TF", tableName.replace(BAD, GOOD), fieldName.replace(BAD, GOOD));
		return (ITableField) cacheFacade.get(key);
	}
}
