package com.sap.custdev.projects.fbs.slc.exit.api;

import java.sql.Timestamp;
import java.util.HashMap;

/**
 * Local view of the user exit bean, which the application server hands out through its naming
 * service. It serves the stored user exit files to the class loader.
 */
public interface UserExitBeanLocal {

	/**
	 * Returns the time of the last change to any stored user exit file.
	 */
	Timestamp lastUpdateOn() throws UserExitBeanException;

	/**
	 * Returns the content of the named file as stored no later than the given time stamp.
	 */
	byte[] readUserExitFile(String userExitFileName, Timestamp classLoaderTimeStamp)
			throws UserExitBeanException;

	/**
	 * Returns the content of all files stored no later than the given time stamp, by file name.
	 */
	HashMap<String, byte[]> loadResources(Timestamp classLoaderTimeStamp) throws UserExitBeanException;
}
