package com.sap.spe.condmgnt.customizing.dao.legacy;

/**
 * Reads the tasks of the usages as the advanced data model does; both keep them in the same tables.
 */
public class TaskDAOImpl extends com.sap.spe.condmgnt.customizing.dao.advanced.TaskDAOImpl {
}
