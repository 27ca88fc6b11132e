package com.sap.spe.conversion.dao;

/**
 * TODO
 */
public interface EmuKeysDAO {
}
