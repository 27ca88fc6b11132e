package com.sap.custdev.projects.fbs.slc.cfg.command.beans;

import com.sap.custdev.projects.fbs.slc.cfg.client.IUserFunctionParam;

import java.io.Serializable;

/**
 * The request to run a user function.
 */
public class UserFunctionParamImpl implements IUserFunctionParam<Serializable>, Serializable {

	private static final long serialVersionUID = 1L;

	private final String implementingClassName;

	private final Serializable userArguments;

	/**
	 * @param implementingClassName
	 *            the class implementing the user function
	 * @param userArguments
	 *            the arguments handed to the user function
	 */
	public UserFunctionParamImpl(String implementingClassName, Serializable userArguments) {
		this.implementingClassName = implementingClassName;
		this.userArguments = userArguments;
	}

	@Override
	public String getImplementingClassName() {
		return implementingClassName;
	}

	@Override
	public Serializable getUserArguments() {
		return userArguments;
	}

	@Override
	public String toString() {
		return "UserFunctionParamImpl [implementingClassName=" + implementingClassName + ", userArguments="
				+ userArguments + "]";
	}

}
