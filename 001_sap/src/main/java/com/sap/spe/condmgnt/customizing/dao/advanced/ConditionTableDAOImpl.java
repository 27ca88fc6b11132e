package com.sap.spe.condmgnt.customizing.dao.advanced;

import com.sap.spe.condmgnt.customizing.dao.ConditionTableDAO;

/**
 * TODO
 */
public class ConditionTableDAOImpl implements ConditionTableDAO {
}
