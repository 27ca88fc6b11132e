package com.sap.spe.text.impl;

import com.sap.spe.base.cache.Key;
import com.sap.spe.base.util.SystemInfo;
import com.sap.spe.text.IDataElement;

/**
 * Purpose of this class is to get the data element from cache for a given name.
 *
 */
public final class DataElementObjectManager extends TextObjectManager {
	

	/**
	 * Returns the data element with the name that comes as a parameter
	 * 	
	 * @param name The name of the data element that is to be returned
	 * @return The data element object with the name that corresponds to the logic key
	 */
	public IDataElement getDataElement(String name){
		
		// The name must not be null. Every '/' becomes '#' before the cache key is built. For
		// example, "A/B" becomes "A#B".
		String newName = name.replace(BAD, GOOD);
		// The active language is part of the key, so each language is cached separately.
		String key = Key.create("DE", newName, SystemInfo.getActiveLanguage());

		return (IDataElement)cacheFacade.get(key);
	}

} // of class DataElementObjectManager
