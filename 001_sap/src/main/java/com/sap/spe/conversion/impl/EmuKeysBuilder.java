/*
 * Cache builder that reads the object type from the second key part and creates only the EmuKeys
 * transfer object, loading it through the standard EmuKeys DAO from DAOManager.
 */
package com.sap.spe.conversion.impl;

import com.sap.spe.base.cache.BuilderAdapter;
import com.sap.spe.base.cache.DAOManager;
import com.sap.spe.conversion.dao.EmuKeysDAO;
import com.sap.spe.conversion.exc.ConversionRuntimeException;
import com.sap.spe.conversion.to.EmuKeysTO;

/**
 * Builder for Emu Keys DAO
 *
 */
public class EmuKeysBuilder extends BuilderAdapter {
	
	static final String BUILDER_ID = "EM";
	static final String EMU_KEYS = "KE";
	
	public Object create(String[] keyParts) {
		// There must be at least two key parts, or this access throws
		// ArrayIndexOutOfBoundsException.
		String objectType = keyParts[1];
		if(objectType.equals(EMU_KEYS)){
			return getEmuKeys();
		}
		
		// Any unknown type raises error 701; for example, type "XX" is reported as "EM|XX".
		Object[] parms = {BUILDER_ID + "|" + objectType};
		throw new ConversionRuntimeException(701, parms, null);
	}
	
	public EmuKeysTO getEmuKeys() {
		EmuKeysDAO dao = (EmuKeysDAO)DAOManager.get().getDAO("com.sap.spe.conversion", "EmuKeys", "dao.standard");
		return dao.getEmuKeys();
	}
}
