/*
 * Wraps a UserExitTypeTO and returns its name and adapter name exactly as stored. toString gives
 * the name alone.
 */
package com.sap.spe.condmgnt.customizing.bo;

import com.sap.spe.condmgnt.customizing.IUserExitType;
import com.sap.spe.condmgnt.customizing.to.UserExitTypeTO;

import java.io.Serializable;

/**
 * A type of user exits.
 */
public class UserExitType implements IUserExitType, Serializable {

    private UserExitTypeTO typeTO;

    public UserExitType(UserExitTypeTO typeTO) {
        this.typeTO = typeTO;
    }

    public String getName() {
        return typeTO.name;
    }

    public String getAdapterName() {
        return typeTO.adapterName;
    }

    @Override
    public String toString() {
        return getName();
    }
}
