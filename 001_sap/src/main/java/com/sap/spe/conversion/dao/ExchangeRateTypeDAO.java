package com.sap.spe.conversion.dao;

import java.util.Collection;

/**
 * Reads the exchange rate types.
 */
public interface ExchangeRateTypeDAO {

    /**
     * @return the ExchangeRateTypeTOs
     */
    Collection getExchangeRateTypes();
}
