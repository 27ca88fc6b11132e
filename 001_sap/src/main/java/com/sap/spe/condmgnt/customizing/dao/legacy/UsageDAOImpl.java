package com.sap.spe.condmgnt.customizing.dao.legacy;

import com.sap.spe.condmgnt.customizing.dao.UsageDAO;

/**
 * TODO
 */
public class UsageDAOImpl implements UsageDAO {
}
