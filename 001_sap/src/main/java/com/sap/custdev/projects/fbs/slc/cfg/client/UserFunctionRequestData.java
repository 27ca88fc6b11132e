package com.sap.custdev.projects.fbs.slc.cfg.client;

import java.io.Serializable;

/**
 * The request to run a user function, as sent by a client: the class implementing the function
 * and its arguments.
 */
public class UserFunctionRequestData implements Serializable {

	private static final long serialVersionUID = 1L;

	private String implementingClassName;

	private Serializable userArguments;

	public UserFunctionRequestData(String implementingClassName, Serializable userArguments) {
		this.implementingClassName = implementingClassName;
		this.userArguments = userArguments;
	}

	public String getImplementingClassName() {
		return implementingClassName;
	}

	public Serializable getUserArguments() {
		return userArguments;
	}

	@Override
	public String toString() {
		return "UserFunctionRequestData [implementingClassName=" + implementingClassName + ", userArguments="
				+ userArguments + "]";
	}

}
