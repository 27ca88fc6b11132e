package com.sap.spe.condmgnt.customizing.dao.advanced;

import com.sap.spe.condmgnt.customizing.dao.UserExitDAO;

/**
 * TODO
 */
public class UserExitDAOImpl implements UserExitDAO {
}
