package com.sap.vmc.service.core;

/**
 * Service interface.
 * <p>
 * A service always has a name, a version number and an interface used to access the
 * service. The interface must be an interface (as opposed
 * to a class) and must be given at instantiation.
 */
public interface Service {

    /**
     * getName() <br>
     * Get the name of the service
     * 
     * @return name
     */
    String getName();

    /**
     * getVersion() <br>
     * Get the version number of the service
     * 
     * @return version number
     */
    VersionInfo getVersion();

    /**
     * getServiceInterface() <br>
     * Get the service interface at hand
     * 
     * @return service interface
     */
    Class getServiceInterface();

    /**
     * getServiceObject() <br>
     * 
     * Returns a service object of the service interface which can be used to invoke service operations.
     * Do not rely on the fact that the actual object returned is a singleton, i.e. one and only instance.
     * Use releaseServiceObject() to make sure that the resources associated with the obect are returned to
     * the service.
     * 
     * @return service object or null if no object available 
     */
    Object getServiceObject();
    
    /**
     * releaseServiceObject() <br>
     * 
     * Releases a previously acquired service object. This should be called
     * once the object is no longer needed to free up possible internal resources
     * for other purpose.
     * 
     * @param serviceObject service object
     */
    void releaseServiceObject(Object serviceObject);
}
