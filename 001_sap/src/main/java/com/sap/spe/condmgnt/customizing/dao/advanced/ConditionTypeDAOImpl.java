package com.sap.spe.condmgnt.customizing.dao.advanced;

import com.sap.spe.condmgnt.customizing.dao.ConditionTypeDAO;

/**
 * TODO
 */
public class ConditionTypeDAOImpl implements ConditionTypeDAO {
}
