package com.sap.spe.text.impl;

import com.sap.spe.base.database.Database;
import com.sap.spe.base.database.DatabaseMapper;

/**
 * The database definition of the texts of the data dictionary.
 */
interface TextDatabases {

    Database DATABASE = DatabaseMapper.get().getDatabase("TXT");

}
