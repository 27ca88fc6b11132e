package com.sap.spe.condmgnt.customizing.dao.advanced;

import com.sap.spe.condmgnt.customizing.dao.ConditionGroupDAO;

/**
 * TODO
 */
public class ConditionGroupDAOImpl implements ConditionGroupDAO {
}
