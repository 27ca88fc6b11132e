package com.sap.spe.conversion.dao.standard;

import com.sap.spe.conversion.dao.ExpiringCurrencyDAO;

/**
 * TODO
 */
public class ExpiringCurrencyDAOImpl implements ExpiringCurrencyDAO {
}
