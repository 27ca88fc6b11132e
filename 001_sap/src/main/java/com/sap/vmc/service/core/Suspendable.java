package com.sap.vmc.service.core;

/**
 * Suspendable.<br>
 *	This interface is to be implemented by 
 * by all Services that could be possibly in need to get suspended and resumned.
 */
public interface Suspendable {
    /**
     * suspend.
     * Suspends the service 
     */
    void suspend();
    /**
     * resume. Resumes the service.
     */
    void resume();    
}
