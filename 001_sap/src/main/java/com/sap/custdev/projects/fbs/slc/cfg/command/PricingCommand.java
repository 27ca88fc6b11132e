package com.sap.custdev.projects.fbs.slc.cfg.command;

import com.sap.custdev.projects.fbs.slc.cfg.exception.IpcCommandException;
import com.sap.custdev.projects.fbs.slc.helper.ConfigSessionManager;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.custdev.projects.fbs.slc.monitor.IMonitor;
import com.sap.custdev.projects.fbs.slc.util.IIPCConstants;
import com.sap.custdev.projects.fbs.slc.util.ResourceUtil;
import com.sap.sce.front.base.DataBase;
import com.sap.sce.front.base.KnowledgeBase;
import com.sap.sce.kbrt.ext_configuration;
import com.sap.spe.document.IDocument;
import com.sap.sxe.sys.SAPDate;
import com.sap.vmc.localization.ResourceException;

/**
 * Base for pricing commands: holds the session manager and monitor, builds messages, and switches
 * group condition processing on and off.
 */
public class PricingCommand implements ISCECommand {

    private static ILoggingHandle location = LoggingServiceFactory.getLoggingHandle(SCECommand.class);
    

    /**
	 * message number: document does not exist
	 */
	protected static final int MESSAGE_DOCUMENT_NOT_EXISTING = 100;

    /**
     * Per-instance state set in setGroupProcessingBegin and read in setGroupProcessingEnd. Both
     * calls must use the same command instance and document.
     */
    private boolean originalGroupProcessing;
    
    /** Reference to config session manager */
    protected ConfigSessionManager configSessionManager;
    
    /** monitoring resource */
	protected IMonitor monitor;
	
    /**
     * Constructor.
     * @param theConfigSessionManager owning config session
     */
    public PricingCommand (ConfigSessionManager theConfigSessionManager){
        configSessionManager = theConfigSessionManager;
        monitor = ResourceUtil.getMonitoringResource();
    }
	
    /**
	 * Start monitoring of a component.
	 */
    protected void startMonitoring(String component) {
    	if (monitor!=null && component!=null) {
    		// Component names are prefixed, e.g. "Foo" is monitored as "IPC:CFG:Foo". Nothing
    		// happens when the monitor or the name is null.
    		String componentActual = "IPC:CFG:" + component;
    		monitor.startMonitoring(componentActual);
    	}
    }

    /**
	 * Stop monitoring of a component.
	 */
    protected void endMonitoring(String component) {
    	if (monitor!=null && component!=null) {
    		String componentActual = "IPC:CFG:" + component;
    		monitor.endMonitoring(componentActual);
    	}
    }
	
    /**
	 * Sets group condition processing to false temporarily and remembers
	 * the original setting of the document.
	 */
    public void setGroupProcessingBegin(IDocument spcDocument) {
	   // Calling this twice before the end call stores false the second time, and the original
	   // setting is then not restored.
	   originalGroupProcessing = spcDocument.getAlwaysPerformGroupConditionProcessing();
	   spcDocument.setAlwaysPerformGroupConditionProcessing(false);
    }
	   
    
    /**
	 * Sets group condition processing back to the original value and processes
	 * the group conditions if it was switched on originally
	 * 
	 * @param spcDocument
	 *            the spcDocument to perform the processing
	 */
   public void setGroupProcessingEnd(IDocument spcDocument){
    	// If begin was never called the flag is false, so nothing is restored or processed.
    	if (originalGroupProcessing){
    	    spcDocument.setAlwaysPerformGroupConditionProcessing(true);
    	    // Group conditions are processed once here, because they were skipped while the
    	    // setting was off.
    	    spcDocument.pricingGroupConditionProcessing();
    	}
    } 
	
	 /**
		 * Return message for message key
		 * @param key message key
		 * @return message
		 */
		protected String formMessage(String key) {
			try {
				// Messages use the session locale. On ResourceException the failure is logged and
				// null is returned, so callers must handle a null text.
				return  IIPCConstants.rs.getMessageResource(configSessionManager.getLocale())
						.getMessage(key);
			}catch (ResourceException e) {
			    location.throwing(e);
				return null;
			}
		}
		/**
		 * Return message for message key
		 * @param key message key, arg1 context param
		 * @return message
		 */
		protected String formMessage(String key,Object arg1) {
			try {
				return IIPCConstants.rs.getMessageResource(configSessionManager.getLocale())
				   .getMessage(key,arg1);
			}catch (ResourceException e) {
			    location.throwing(e);
				return null;
			}
		}
	
	
		/**
		 * Return message for message key
		 * @param key message key
		 * @param arg1 context param
		 * @param arg2 context param
		 * @return message
		 */
		protected String formMessage(String key, Object arg1, Object arg2) {
			try {
				return IIPCConstants.rs.getMessageResource(configSessionManager.getLocale())
					.getMessage(key, arg1, arg2);
			} catch (ResourceException e) {
			    location.throwing(e);
			    return null;
			}
		}
	
		/**
		 * Return message for message key
		 * @param key message key
		 * @param arg1 context param
		 * @param arg2 context param
		 * @param arg3 context param
		 * @return message
		 */
		protected String formMessage(String key, Object arg1, Object arg2, Object arg3) {
			try {
				return IIPCConstants.rs.getMessageResource(configSessionManager.getLocale())
					.getMessage(key, arg1, arg2, arg3);
			} catch (ResourceException e) {
			    location.throwing(e);
			    return null;
			}
		}
	
		/**
		 * Return message for message key
		 * @param key message key
		 * @param arg1 context param
		 * @param arg2 context param
		 * @param arg3 context param
		 * @param arg4 context param
		 * @return message
		 */
		protected String formMessage(String key, Object arg1, Object arg2, Object arg3, Object arg4) {
			try {
				return IIPCConstants.rs.getMessageResource(configSessionManager.getLocale())
					.getMessage(key, arg1, arg2, arg3, arg4);
			} catch (ResourceException e) {
			    location.throwing(e);
				return null;
			}
		}
	
		/**
		 * Return message for message key
		 * @param key message key
		 * @param arg list of context params
		 * @return message
		 */
	protected String formMessage(String key, Object[] arg) {
		try {
			return IIPCConstants.rs.getMessageResource(configSessionManager.getLocale())
				.getMessage(key, arg);
		} catch (ResourceException e) {
		    location.throwing(e);
			return null;
		}
	}
	
	/**
	 * Log as errorT and throw exception with given text
	 * @param loc current logging handle
	 * @param exc exceptionId
	 * @exception IpcCommandException
	 */
	protected void logErrorAndThrowException(ILoggingHandle loc, String exc) throws IpcCommandException {
		loc.errorT(exc);
		throw new IpcCommandException(exc);
	}
	
	/**
	 * Log as debugT and throw exception with given text
	 * @param loc current logging handle
	 * @param exc  exceptionId
	 * @exception IpcCommandException
	 */
	protected void logDebugAndThrowException(ILoggingHandle loc, String exc) throws IpcCommandException {
		location.debugT(exc);
		throw new IpcCommandException(exc);
	}
	
	
	protected void logErrorAndThrowException(ILoggingHandle loc,Exception exc) throws IpcCommandException {
		location.errorT(exc.getMessage());
		throw new IpcCommandException(exc);
	}



	/**
	 * Get knowledge base from the data base by means of knowledge base id,
	 * logical system, name, version, header product id, product type and date.
	 * 
	 * @param kbId   knowledge base id
	 * @param kbName knowledge base name
	 * @param kbVersion knowledge base version
	 * @param kbLogSys logical system name
	 * @param kbDate   knowledge base date
	 * @param productId header product id
	 * @param productType header product type
	 * @param extConfig the external configuration file. 
	 * @return knowledge base
	 * @exception IpcCommandException
	 */
	public static KnowledgeBase getKnowledgeBase(
		String kbId,
		String kbName,
		String kbVersion,
		String kbLogSys,
		SAPDate kbDate,
		String productId,
		String productType,
		ext_configuration extConfig)
			throws IpcCommandException
	{
		String sublocation = "getKnowledgeBase(...)";
		location.entering(sublocation);
		location.debugT("kbId       = " + kbId);
		location.debugT("kbName     = " + kbName);
		location.debugT("kbVersion    = " + kbVersion);
		location.debugT("kbLogSys   = " + kbLogSys);
		location.debugT("kbDate     = " + kbDate);
		location.debugT("productId    = " + productId);
		location.debugT("productType  = " + productType);
		location.debugT("extConfig    = " + extConfig);

		DataBase db = DataBase.getDataBase();

		Integer kbid=null;
		if(kbId!=null){
			// A non-numeric kbId throws NumberFormatException, which is not wrapped in
			// IpcCommandException. A null kbId passes null through.
			kbid=Integer.parseInt(kbId);
		}
		KnowledgeBase kb = db.createKnowledgeBase(kbid, kbLogSys ,kbName,kbVersion,productId,productType, kbDate,extConfig);

		// A null knowledge base becomes an IpcCommandException, so callers never receive null.
		if (kb == null) {
			String exc = "Couldn't determine knowledge base";
			location.errorT(exc);
			throw new IpcCommandException(exc);
		}
		
		location.debugT("return knowledge base: " + kb.toString());
		location.exiting(sublocation);
		return kb;
		
	}

	/**
	 * Check for empty parameter - return null if parameter is an empty string
	 * otherwise return parameter itself
	 * 
	 * @param parameter
	 * @return null if empty, else parameter
	 */
	protected static String _checkForNull(String parameter) {
		if (parameter == null) {
			return parameter;
		}
		// Whitespace-only input is treated as absent: "  " gives null, while " a " is returned
		// untrimmed.
		if (parameter.trim().length() == 0) {
			return null;
		}
		return parameter;
	}

	
	 /**
     * returns ConfigSessionManager
     * 
     * @return <code>ConfigSessionManager</code> of this command
     */
    public ConfigSessionManager getConfigSessionManager() {
        return configSessionManager;
    }
    
    /**
	 * convert object to its string, return string "null" for null input
	 */
	public final static String getPrintString(Object obj) {
		if (obj == null) {
			return "null";
		} else {
			return (obj.toString());
		}

	}
	 /**
     * Checks if the Guid is the initial GUID (includes all members 0) and
     * returns true in that case.
     */
    protected final static boolean isInitialGuid(String str) {
    	// Only the exact 32-character string matches. The argument must not be null.
    	return str.equals("00000000000000000000000000000000");
    }
}
