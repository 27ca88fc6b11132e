package com.sap.spe.conversion.dao.standard;

import com.sap.spe.base.database.Database;
import com.sap.spe.base.database.DatabaseMapper;

/**
 * The database definition of the conversion data: units, currencies and exchange rates.
 */
public interface ConversionDatabase {

    Database DATABASE = DatabaseMapper.get().getDatabase("CNV");

}
