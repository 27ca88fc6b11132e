package com.sap.spe.text.impl;

import com.sap.spe.base.cache.Key;
import com.sap.spe.base.util.SystemInfo;
import com.sap.spe.text.IDomain;

/**
 * The purpose of this class is to retrieve a Domain object from the cache.
 * 
 */
public class DomainObjectManager extends TextObjectManager {

	/**
	 * Returns a domain object that corresponds to the supplied name
	 * 
	 * @param name
	 *            The name of the domain
	 * @return The associated domain object
	 */
	public IDomain getDomain(String name) {

		// The "DO" prefix keeps domains apart from data elements, which use "DE", even when both
		// have the same name.
		String newName = name.replace(BAD, GOOD);
		// Each active language gets its own entry.
		String key = Key.create("DO", newName, SystemInfo.getActiveLanguage());

		return (IDomain) cacheFacade.get(key);
	}

} // of class DomainObjectManager
