/*
 * Holds a configuration delta and a serializable result value; both are fixed in the constructor
 * and have no setters, though the objects they reference may still change.
 */
package com.sap.custdev.projects.fbs.slc.cfg.command.beans;

import com.sap.custdev.projects.fbs.slc.cfg.client.IDeltaBean;
import com.sap.custdev.projects.fbs.slc.cfg.client.IUserFunctionResult;

import java.io.Serializable;

/**
 * The result of a user function: the changes of the configuration and the returned value.
 */
public class UserFunctionResult implements IUserFunctionResult<Serializable>, Serializable {

	private static final long serialVersionUID = 1L;

	private final IDeltaBean deltaChanges;

	private final Serializable userResult;

	/**
	 * Accepts null for either argument; serializing this object fails unless the delta's runtime
	 * class is serializable too.
	 */
	public UserFunctionResult(IDeltaBean deltaChanges, Serializable userResult) {
		this.deltaChanges = deltaChanges;
		this.userResult = userResult;
	}

	@Override
	public IDeltaBean getDeltaChanges() {
		return deltaChanges;
	}

	@Override
	public Serializable getUserResult() {
		return userResult;
	}

	@Override
	public String toString() {
		return "UserFunctionResult [deltaChanges=" + deltaChanges + ", userResult=" + userResult + "]";
	}

}
