package com.sap.vmc.core.sharing;

/**
 * Represents a named closure of objects in the shared memory of a
 * SharingDomain.
 */
public abstract class SharedClosure {

    /**
     * Creates a SharedClosure object. This method is intended for
     * VM specific wrappers only!
     */
    protected SharedClosure(SharingDomain domain,String name) {
        // Only the name is validated; a null domain is accepted and stored.
        if ( name==null ) 
            throw new IllegalArgumentException( "Invalid name: '<null>'" );
        this.domain = domain;
        this.name = name;
    }

    /**
     * Represents the sharing domain for which that closure
     * was created or opened.
     */
    private SharingDomain domain;

    /**
     * The name of the shared closure.
     */
    private String name;

    /**
     * Tells about the sharing domain managing that closure.
     *
     * @return The sharing domain to which the closure belongs.
     */
    public SharingDomain getDomain() {
        return this.domain;
    }

    /**
     * Tells the name, which is identical with the one passed
     * when the closure object was constructed.
     *
     * @return                The name of the closure.
     */
    public String getName() {
        // The toString methods of CopyOnlySharedClosure and MappableSharedClosure build their
        // description from this name and the domain's full name.
        return this.name;
    }

    /**
     * Tells, how big the closure is in shared memory.
     *
     * @return The size of the closure.
     */
    public abstract int getSize();

    /**
     * Tells, whether the closure is pinned.
     *
     * @return                True, if the closure is pinned.
     */
    public abstract boolean isPinned();

    /**
     * Unpins the closure.
     */
    public abstract void unpin();

    /**
     * Tells, whether the closure is the current one.
     *
     * @return                True, if the closure is current.
     */
    public abstract boolean isCurrent();
}
