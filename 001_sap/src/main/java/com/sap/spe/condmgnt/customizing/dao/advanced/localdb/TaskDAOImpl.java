package com.sap.spe.condmgnt.customizing.dao.advanced.localdb;

/**
 * DAO impl using local db.
 */
public class TaskDAOImpl
             extends com.sap.spe.condmgnt.customizing.dao.advanced.TaskDAOImpl {

}
