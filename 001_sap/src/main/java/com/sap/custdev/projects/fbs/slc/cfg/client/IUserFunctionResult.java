package com.sap.custdev.projects.fbs.slc.cfg.client;

import java.io.Serializable;

/**
 * The result of a user function: what it returned and the changes it made to the configuration.
 * 
 * @param <T>
 *            the type of the returned value
 */
public interface IUserFunctionResult<T extends Serializable> extends Serializable {

	/**
	 * @return the changes of the configuration caused by the user function
	 */
	public IDeltaBean getDeltaChanges();

	/**
	 * @return the value the user function returned
	 */
	public T getUserResult();

}
