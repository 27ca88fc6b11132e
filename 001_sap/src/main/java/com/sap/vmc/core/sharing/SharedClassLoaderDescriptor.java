package com.sap.vmc.core.sharing;

import java.net.URL;

/**
 * Represents a descriptor of a shared class loader within a sharing domain.
 */

public abstract class SharedClassLoaderDescriptor {

    /**
     * Tells about the sharing domain on which the descriptor exists.
     *
     * @return                The sharing domain for which the descriptor exists.
     */
    public abstract SharingDomain getDomain();

    /**
     * Tells about the name of the descriptor.
     *
     * @return                The name of the descriptor.
     */
    public abstract String getName();

    /**
     * Gets the parent class loaders of the descriptor.
     *
     * @return                       Array of all parents; may be of zero size.
     */
    public abstract ClassLoader[] getParents();
    
    /**
     * Gets the URLs of the descriptor.
     *
     * @return                The URLs of the descriptor.
     *
     */
    public abstract URL[] getURLs();

    /**
     * Disables the descriptor.
     *
     */
    public abstract void disable();

    /**
     * Tells, whether the descriptor was disabled.
     *
     * @return                True, if the descriptor is disabled.
     *
     */
    public abstract boolean isDisabled();

    /**
     * Tells, whether the descriptor is obsolete.
     *
     * @return                True, if the descriptor is obsolete.
     *
     */
    public abstract boolean isObsolete();
    
    /**
     * Disables the descriptor, but only if it is obsolete.
     *
     * @return                True, if the descriptor was disabled.
     */
    public abstract boolean disableIfObsolete();
}
