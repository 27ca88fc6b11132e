package com.sap.spe.condmgnt.customizing.dao.advanced;

import com.sap.spe.condmgnt.customizing.dao.TaskDAO;

/**
 * TODO
 */
public class TaskDAOImpl implements TaskDAO {
}
