/*
 * Answers the text lookups by passing each call to its own object manager. The engine itself does
 * no caching or null handling, so results, including missing entries, come back as each manager
 * returns them.
 */
package com.sap.spe.text.impl;

import com.sap.spe.text.IDataElement;
import com.sap.spe.text.IDomain;
import com.sap.spe.text.ITableField;
import com.sap.spe.text.ITextEngine;

/**
 * The text engine: reads the domains, data elements and table fields through their object
 * managers.
 */
public class TextEngine implements ITextEngine {

	/**
	 * Each manager is created once per engine instance and reused for every lookup.
	 */
	private final DomainObjectManager domainObjectManager = new DomainObjectManager();
	private final DataElementObjectManager dataElementObjectManager = new DataElementObjectManager();
	private final TableFieldObjectManager tableFieldObjectManager = new TableFieldObjectManager();

	public IDomain getDomain(String domainName) {
		return domainObjectManager.getDomain(domainName);
	}

	public IDataElement getDataElement(String dataElementName) {
		return dataElementObjectManager.getDataElement(dataElementName);
	}

	public ITableField getTableField(String tableName, String fieldName) {
		return tableFieldObjectManager.getTableField(tableName, fieldName);
	}
}
