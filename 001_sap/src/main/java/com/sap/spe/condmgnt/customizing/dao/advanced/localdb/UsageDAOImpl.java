package com.sap.spe.condmgnt.customizing.dao.advanced.localdb;

/**
 * DAO impl using local db.
 */
public class UsageDAOImpl
             extends com.sap.spe.condmgnt.customizing.dao.legacy.UsageDAOImpl {

}
