package com.sap.spe.condmgnt.masterdata.dao.advanced;

import com.sap.spe.base.database.Database;
import com.sap.spe.base.database.DatabaseMapper;

/**
 * The database definition of the condition technique: its customizing and its condition records.
 */
public interface ConditionDatabases {

    Database DATABASE = DatabaseMapper.get().getDatabase("CON");

}
