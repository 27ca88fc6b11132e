/*
 * Typed facade over the base Session. Each SPC method forwards to the matching generic Session
 * method, and the lookup and removal methods cast the returned document to ISPCDocument.
 */
package com.sap.spc.document.impl;

import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.spc.document.ISPCDocument;
import com.sap.spc.document.ISPCSession;
import com.sap.spe.document.impl.Session;

import java.util.Iterator;

/**
 * Document collection for storing several SPC Documents
 * @see com.sap.spc.document.ISPCSession 
 * 
 */
public final class SPCSession extends Session implements ISPCSession  {
    private static final ILoggingHandle logging = LoggingServiceFactory.getLoggingHandle(Session.class.getName());

    /**
     * Constructor of the class
     */
    protected SPCSession() {
    }

    /* (non-Javadoc)
     * @see com.sap.spc.document.ISPCSession#addSPCDocument(com.sap.spc.document.ISPCDocument)
     */
    public String addSPCDocument(ISPCDocument document) {
        return addDocument(document);
    }

    /* (non-Javadoc)
     * @see com.sap.spc.document.ISPCSession#getSPCDocuments()
     */
    public Iterator getSPCDocuments() {
        // The iterator comes straight from the base getDocuments and is raw, so callers must cast
        // its elements themselves.
        return getDocuments();
    }

    /* (non-Javadoc)
     * @see com.sap.spc.document.ISPCSession#getSPCDocument(String)
     */
    public ISPCDocument getSPCDocument(String documentId) {
        // The cast assumes the session holds ISPCDocument instances. A null result from the base
        // lookup passes through the cast as null.
        return (ISPCDocument)getDocument(documentId);
    }

    /* (non-Javadoc)
     * @see com.sap.spc.document.ISPCSession#removeSPCDocument(String)
     */
    public ISPCDocument removeSPCDocument(String documentId) {
        return (ISPCDocument)removeDocument(documentId);
    }
}
