package com.sap.spe.conversion.dao;

import com.sap.spe.conversion.to.EmuKeysTO;

/**
 * Reads the keys of the European Monetary Union.
 */
public interface EmuKeysDAO {

    /**
     * @return the keys of the European Monetary Union, or null if there are none
     */
    EmuKeysTO getEmuKeys();
}
