package com.sap.vmc.core.sharing;

/**
 * Represents a shared closure whose contents can be copied from shared
 * memory into the local heap, but not mapped.
 */
public abstract class CopyOnlySharedClosure extends SharedClosure {

    /**
     * Creates a CopyOnlySharedClosure object. This method is intended for
     * VM specific wrappers only!
     */
    protected CopyOnlySharedClosure(SharingDomain domain, String name) {
        // SharedClosure rejects a null name with IllegalArgumentException; the domain is stored
        // without a check.
        super(domain,name);
    }

    /**
     * Creates this closure in shared memory from the given local object.
     *
     * @param   closure        Local object which shall be shared.
     *
     * @throws  NotShareableException If the given object cannot be shared.
     */
    public abstract void create(Object closure) throws NotShareableException;

    /**
     * Creates this closure in shared memory from the given local object,
     * subject to a limit.
     *
     * @param   closure        Local object which shall be shared.
     * @param   minNoLoaded    The limit applied to the creation.
     * @param   force          Whether the creation is forced.
     *
     * @return                 True, if the closure was created.
     *
     * @throws  NotShareableException If the given object cannot be shared.
     */
    public abstract boolean createLimited(Object closure, int minNoLoaded, boolean force) throws NotShareableException;

    /**
     * Copies the contents of this closure into the local heap.
     *
     * @return                A copy of the closure contents in the local heap.
     */
    public abstract Object copy();

    /**
     * Deletes this closure in the shared memory.
     */
    public abstract void delete();

    /**
     * Make a string for pretty print
     *
     * @return The object converted into a string description
     */
    public String toString() {
       // Yields "com.sap.vmc.core.sharing.CopyOnlySharedClosure[<domain full name>/<name>]".
       // getDomain() is dereferenced, so a closure built with a null domain throws
       // NullPointerException here.
       return new StringBuffer()
            .append("com.sap.vmc.core.sharing.CopyOnlySharedClosure[")
            .append(getDomain().getFullName())
            .append("/")
            .append(getName())
            .append("]")
            .toString();
   }
}
