package com.sap.custdev.projects.fbs.slc.userexit.loader;

import com.sap.custdev.projects.fbs.slc.userexit.ObjectFactory;

/**
 * Provides the UserExitLoader.
 */
public class UserExitLoaderFactory {

    /**
     * Returns an instance of the UserExitLoader, as supplied by the ObjectFactory.
     * 
     * @return The UserExitLoader 
     */
    public static UserExitLoader getUserExitLoader() {
        // The choice of instance and its lifetime are left to ObjectFactory; this method only
        // forwards the call.
        return ObjectFactory.getUserExitLoader();
    }
}
