package com.sap.custdev.projects.fbs.slc.cfg.command;

import com.sap.custdev.projects.fbs.slc.cfg.exception.IpcCommandException;

/**
 * Interface for the <code>RecreateConfig</code> command.
 */
public interface RecreateConfigCommand {

       /**
     * Recreates a configuration from string input.
     * 
     * @return result as string
     * @throws <code>IpcCommandException</code>
     */
    public abstract String executeCommand(String configId)
            throws IpcCommandException;
    /**
     * Same as the single-ID form, but also names the config session to use.
     */
    public abstract String executeCommand(String configId, String configSessionId)
    throws IpcCommandException;

     /**
      * Variant that also passes a document ID and a type.
      */
     public abstract String executeCommand(String configId, String documentId, String type)
            throws IpcCommandException;



    /**
     * Recreates a configuration from an XML query document.
     * 
     * @return result as string
     * @throws <code>IpcCommandException</code>
     */
     public abstract String executeCommand(org.w3c.dom.Document queryDocument)
            throws IpcCommandException;

    /**
     * XML query variants; the extra strings are passed on as the explode and temporary ID values.
     */
    public abstract String executeCommand(org.w3c.dom.Document queryDocument,
    		String explode) throws IpcCommandException;

    public abstract String executeCommand(org.w3c.dom.Document queryDocument,
    		String explode, String tempId) throws IpcCommandException;


}
