/*
 * Handles messages raised by the EAL session: errors that carry an exception are rethrown as
 * KBException, while warnings and debug messages only go to the log. Creating a listener calls the
 * static EalSession.setVerbosity(1).
 */
package com.sap.custdev.projects.fbs.slc.kbo.listeners;

import com.sap.custdev.projects.fbs.slc.kbo.exception.KBException;
import com.sap.custdev.projects.fbs.slc.kbo.util.KnowledgeBaseConstants;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.sce.front.base.EalSession;
import com.sap.sce.front.base.event.MessageEvent;
import com.sap.sce.front.base.event.MessageListener;

import java.io.Serializable;

/**
 * CML Message listener, called from the EAL session
 * 
 */
public class KBMessageListener implements MessageListener, Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * The logger is keyed by a shared component constant, not by this class name.
     */
    private static final ILoggingHandle logging = LoggingServiceFactory.getLoggingHandle(KnowledgeBaseConstants.COMP_KBMESSAGE_LISTENER);  

    /**
     * Constructor
     */
    public KBMessageListener() {
    	EalSession.setVerbosity(1);
    }

    @Override
    public void error(final MessageEvent event) {
        // Errors without an exception are ignored; otherwise the message joins event.msg and the
        // exception text with ";", e.g. "load failed;timeout".
        if (event.exception != null) {
            throw new KBException(event.msg + ";" + event.exception.getMessage(), event.exception);  
        }
    }

    /* (non-Javadoc)
     * @see com.sap.sce.front.base.event.MessageListener#warning(com.sap.sce.front.base.event.MessageEvent)
     */
    @Override
	public void warning(MessageEvent event) {
    	logging.warningT("inside EalSession the message event is generated");
		
    	// The fixed text is always logged, but the event message and exception are passed on only
    	// when warning level is enabled.
    	if(logging.beWarning()) {
    		String msg = event.msg;
    		Exception e = event.exception;
    		logging.throwing("EALSession: "+msg, e);
    	}
	}
    
    @Override
	public void debug(MessageEvent event) {
	    logging.debugT( "inside EalSession the message event is generated");
		// Same pattern as warning, gated on the debug level.
		if(logging.beDebug()) {
			String msg = event.msg;
			Exception e = event.exception;
			logging.throwing("EALSession: "+msg, e);
		}
		
    }
}
