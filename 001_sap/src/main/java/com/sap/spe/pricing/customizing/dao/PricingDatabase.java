package com.sap.spe.pricing.customizing.dao;

import com.sap.spe.base.database.Database;
import com.sap.spe.base.database.DatabaseMapper;

/**
 * The database of the pricing customizing tables.
 */
public interface PricingDatabase {

    /**
     * The table definitions of the pricing functionality.
     */
    Database DATABASE = DatabaseMapper.get().getDatabase("PR");

}
