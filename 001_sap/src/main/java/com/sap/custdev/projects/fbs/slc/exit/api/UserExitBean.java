package com.sap.custdev.projects.fbs.slc.exit.api;

import com.sap.custdev.projects.fbs.slc.exit.ObjectFactory;
import com.sap.custdev.projects.fbs.slc.exit.service.UserExitServiceException;

import java.sql.Timestamp;
import java.util.HashMap;

/**
 * The user exit bean: serves the user exit files stored through the user exit administration
 * (ObjectFactory.getUserExitService) to the class loader of the user exits. The application
 * server hands it out under the name the session layer looks up.
 */
public class UserExitBean implements UserExitBeanLocal {

	public Timestamp lastUpdateOn() throws UserExitBeanException {
		try {
			return ObjectFactory.getUserExitService().lastUpdateOn();
		} catch (UserExitServiceException e) {
			throw new UserExitBeanException(e);
		}
	}

	public byte[] readUserExitFile(String userExitFileName, Timestamp classLoaderTimeStamp)
			throws UserExitBeanException {
		try {
			return ObjectFactory.getUserExitService().readUserExitFile(userExitFileName, classLoaderTimeStamp);
		} catch (UserExitServiceException e) {
			throw new UserExitBeanException(e);
		}
	}

	public HashMap<String, byte[]> loadResources(Timestamp classLoaderTimeStamp) throws UserExitBeanException {
		try {
			return ObjectFactory.getUserExitService().loadResources(classLoaderTimeStamp);
		} catch (UserExitServiceException e) {
			throw new UserExitBeanException(e);
		}
	}
}
