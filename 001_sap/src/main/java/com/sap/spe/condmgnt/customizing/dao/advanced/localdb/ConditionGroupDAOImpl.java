package com.sap.spe.condmgnt.customizing.dao.advanced.localdb;

/**
 * Specific DAO implementation for the local database
 */
public class ConditionGroupDAOImpl extends
		com.sap.spe.condmgnt.customizing.dao.advanced.ConditionGroupDAOImpl
		{

}
