package com.sap.spe.condmgnt.customizing.dao.advanced.localdb;

/**
 * Specific DAO for the local database
 */
public class AccessSequenceDAOImpl extends
		com.sap.spe.condmgnt.customizing.dao.advanced.AccessSequenceDAOImpl
		{

}
