package com.sap.sce.user;

import com.sap.custdev.projects.fbs.slc.cfg.exception.IpcCommandException;

import java.io.Serializable;

/**
 * An interface which all user functions implement. The generic types define the used data types by the user function and
 * which should implement {@link Serializable} to be serializable for example if stored in
 * {@link IConfigSessionManager#getSessionCache(String)}.
 * 
 */
@SuppressWarnings("serial")
public interface IUserFunction<R extends Serializable, P extends Serializable> {
    
    /**
     * Typed entry point. The byte[] overload takes the same input as a serialized document.
     */
    R execute(IConfigSessionManager sessionManager, P obj) throws IpcCommandException;
    
    /**
     * Executes the user function with the input document given as byte array.
     * 
     * @param sessionManager The session manager
     * @param inputDoc The input doc as byte array
     * @return the result
     * @throws IpcCommandException
     */
    public R execute(IConfigSessionManager sessionManager, byte[] inputDoc) throws IpcCommandException;
    
}
