package com.sap.vmc.core.sharing;

/**
 * Gives access to the garbage collector which collects shared entities in
 * the shared memory. The instance is obtained from SharingDomain.Factory.
 */
public abstract class SharedGarbageCollector {
   /**
    * The instance provided by SharingDomain.Factory.
    */
   static private SharedGarbageCollector theInstance =
          SharingDomain.Factory.getSharedGarbageCollector();

    /**
     * Creates the SharedGarbageCollector standard instance. This method is intended for
     * VM specific wrappers only!
     */
    protected SharedGarbageCollector() {}

   /**
    * Returns the shared garbage collector of the running VM.
    */
   public static SharedGarbageCollector getInstance() {
      // Returns the object obtained once from SharingDomain.Factory during class initialization.
      // Every call returns the same instance, or null if the factory returned null.
      return theInstance;
   }

   /**
    * Requests a shared garbage collection.
    *
    * @param waitIfNeeded	Whether the caller wants to wait if needed.
    */
   public abstract void requestGC_X( boolean waitIfNeeded );

   /**
    * Waits for the end of a shared garbage collection.
    *
    * @exception InterruptedException If the calling thread was interrupted.
    */
   public abstract void waitForEndOfGC_X() throws InterruptedException;
}
