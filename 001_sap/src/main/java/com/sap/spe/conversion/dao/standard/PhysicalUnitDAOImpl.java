package com.sap.spe.conversion.dao.standard;

import com.sap.spe.conversion.dao.PhysicalUnitDAO;

/**
 * TODO
 */
public class PhysicalUnitDAOImpl implements PhysicalUnitDAO {
}
