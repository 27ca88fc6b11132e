package com.sap.vmc.autojava.impl.store;

import com.sap.vmc.autojava.impl.store.sc.SCJobStoreImpl;

/**
 * <code>JobStoreFactory</code> provides access to the
 * <code>JobStore</code> used by autojava, which stores the
 * <code>Job</code>s in the SC.
 */
public class JobStoreFactory {

   static private JobStore jobStore;

   /**
    * Lazily creates one shared SC-backed store. Synchronized so that concurrent first calls cannot
    * create two.
    */
   public static synchronized JobStore get() {
       if (jobStore == null) {
           jobStore = new SCJobStoreImpl();
       }
       return jobStore;
   }

}
