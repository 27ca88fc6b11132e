package com.sap.custdev.projects.fbs.slc.cfg.client;

import java.io.Serializable;

/**
 * The request to run a user function: the class that implements it and its arguments.
 * 
 * @param <T>
 *            the type of the arguments
 */
public interface IUserFunctionParam<T extends Serializable> extends Serializable {

	/**
	 * @return the fully qualified name of the class implementing the user function
	 */
	public String getImplementingClassName();

	public T getUserArguments();

}
