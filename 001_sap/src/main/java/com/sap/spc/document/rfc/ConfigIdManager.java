package com.sap.spc.document.rfc;

import com.sap.custdev.projects.fbs.slc.cfg.command.ISCECommand;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.sce.front.base.Config;
import com.sap.spc.document.ISPCDocument;
import com.sap.spc.document.ISPCItem;
import com.sap.spe.document.ISession;
import com.sap.vmc.session.SessionData;

import java.util.Hashtable;

/**
 * Utility class to store/ retrieve the configuration ID in/ from session data.
 */
public class ConfigIdManager implements ISCECommand
{

	private static ILoggingHandle logging = 
		LoggingServiceFactory.getLoggingHandle(ConfigIdManager.class.getName());
	
	/**
	 * Builds an item-bound ID, e.g. document "D1" and item "7" give "ID1/7". The parsers below
	 * split at the first "/", so a "/" inside the document ID moves the split point.
	 */
	protected static String getConfigId(String documentId, String itemId)
    {
        return "I" + documentId + "/" + itemId;
    }

    /**
     * Builds a session-wide ID, e.g. 42 gives "S42".
     */
    protected static String getConfigId(int sessionWideConfigId)
    {
        return "S" + sessionWideConfigId;
    }

	/**
	 * Returns null unless the ID starts with "I" and contains "/". A null configId throws
	 * NullPointerException.
	 */
	public static String getDocumentId(String configId)
	{
		String sublocation = "getDocumentId(String)";
		logging.entering(sublocation, new Object[]{configId});
		if ( configId.startsWith("I") )
		{
		    // The id represents a document/ item id pair
		    int index = configId.indexOf("/");
		    
		    if ( index == -1)
		    {
		    	logging.exiting(sublocation, null);
				return null;
		    }
		    String documentId = configId.substring(1, index);
		    logging.exiting(sublocation, documentId);
		    return documentId;
		}
		else
		{
			logging.exiting(sublocation, null);
			return null;
		}
	}
	
	public static String getItemId(String configId)
	{
		String sublocation = "getItemId(String)";
		logging.entering(sublocation, new Object[]{configId});
		if ( configId.startsWith("I") )
		{
		    // The id represents a document/ item id pair
		    int index = configId.indexOf("/");
		    
		    if ( index == -1)
		    {
		    	logging.exiting(sublocation, null);
				return null;
		    }
		    String itemId = configId.substring(index + 1);
		    logging.debugT("itemId = " + itemId);
		    logging.exiting(sublocation, itemId);
		    return itemId;
		}
		else
		{
			logging.exiting(sublocation, null);
			return null;
		}
	}

    /**
	 * Retrieves the Configuration from the Session Data. IDs starting with
	 * 'S' are looked up in the session wide configuration table, all others
	 * are resolved as document/ item id pairs.
	 * 
	 * @param sessionData
	 *            the session data storage
	 * @param configId
	 *            the ID of the configuration.
	 * @return the Configuration object.
	 */
	public static Config getConfig(SessionData sessionData, String configId )
	{
		String sublocation = "getConfig(SessionData, String)";
		
		logging.entering(sublocation, new Object[]{sessionData, configId});
		
	    Config config = null;
	    // An empty configId throws here. Any ID not starting with 'S' takes the document/item
	    // path, and one not starting with "I" yields null document and item IDs there.
	    if ( configId.charAt(0) == 'S' )
		{
	        // The internal configuration, previously set.
	        // Now, we get it from the session data:
	        Hashtable configs = (Hashtable) sessionData.getAttribute( "com.sap.spc" +
	        		"-CONFIG_TABLE");
			
			String confS = "null";
			if (configs != null)
			{
				confS = configs.elements().toString();
			}
			logging.debugT("configs = " + confS);
			
			// A missing table is replaced by an empty one, so an unknown ID yields null instead of
			// failing.
			if ( configs == null ) 
			{
			    configs = new Hashtable(0);
			}
			config = (Config)configs.get(configId);
			
			logging.debugT("config = " + 
					SCECommand.getPrintString(config));
			logging.exiting(sublocation, config);
			
			return config;
		}
		else
		{
			String docId = ConfigIdManager.getDocumentId(configId);
			String itemId = ConfigIdManager.getItemId(configId);
			
			ISession spcSession = (ISession) sessionData.getAttribute("SPC_SESSION");
			config = ConfigIdManager.getConfig(spcSession, docId, itemId);
			logging.debugT("config = " + 
					SCECommand.getPrintString(config));
			logging.exiting(sublocation, config);
			return config;
		}
	}

	
    
    /**
     * Stores the configuration in a hashtable held in the session data. When
     * this hashtable was constructed during this call, the config ID "S1" is
     * used; otherwise a random config ID not yet in the hashtable is
     * computed.
     * 
     * @param sessionData
     *            the global Session data object to store the configuration
     * @param config
     *            the configuration to store
     * @return the config id
     */
    public static String setConfig(SessionData sessionData, Config config)
    {
        logging.entering("setConfig(SessionData, Config)", new Object[]{sessionData, config});
		
        logging.debugT("config = " + 
				config.toString());
		
		 Hashtable configs = (Hashtable) sessionData.getAttribute( "com.sap.spc" +
         "-CONFIG_TABLE");
		
        String configId;
        // The first configuration stored in a session always gets "S1".
        if (configs == null)
		{
		    // We need to construct the hashtable.
			configs = new Hashtable();
			
			// Compute the "next" config id:
			configId = ConfigIdManager.getConfigId(1);
		}
		else
		{
	        // Math.random() * 10000.0 rounds to an ID in 0..10000, e.g. 1234.56 gives "S1235". The
	        // loop below draws again until the ID is not in the table, so an existing entry is
	        // never overwritten.
	        double randomValue = Math.random() * 10000.0;
	        String randomString = Double.toString(randomValue);
	        float randomFloat = Float.parseFloat(randomString);
	        int randomId =  Math.round(randomFloat);
			
			configId = ConfigIdManager.getConfigId(randomId);
			
			while (configs.containsKey(configId))
			{
			    // Make sure that there is no potential conflict with existing 
			    // configuration ids:
				randomValue = Math.random() * 10000.0;
		        randomString = Double.toString(randomValue);
		        randomFloat = Float.parseFloat(randomString);
		        randomId =  Math.round(randomFloat);
				
				configId = ConfigIdManager.getConfigId(randomId);			    
			}
		}
		// Hashtable rejects null, so a null config throws NullPointerException here.
		configs.put(configId, config);
		
		logging.debugT("configId = " + configId);
		
		// Written back on every call so that a table created in this call becomes visible to later
		// lookups.
		sessionData.setAttribute("com.sap.spc-CONFIG_TABLE", configs);
		logging.exiting("setConfig(SessionData, Config)", configId);
		
		return configId;
    }

	/**
	 * Sets the configuration. The Configuration is inserted into the
	 * configuration table of the session data under the given ID and can
	 * later be fetched from there.
	 * 
	 * @param sessionData
	 *            the global data memory
	 * @param configId
	 *            the id used to hand over the configuration data to different
	 *            commands
	 * @param config
	 *            the configuration object to be stored
	 * @return the passed configuration ID
	 */
	public static String setConfig(SessionData sessionData, 
			String configId, Config config)
	{
        String sublocation = "setConfig(SessionData, String, Config)";
        logging.entering(sublocation, new Object[]{sessionData, configId, config});
		
		Hashtable configs = (Hashtable) sessionData.getAttribute("com.sap.spc" +
			"-CONFIG_TABLE");
		
		String confS = "null";
		if (configs != null)
		{
			confS = configs.elements().toString();
		}
		logging.debugT("configs = " + confS);
				
		// A new table is put into the session before the put below. An existing entry under the
		// same ID is replaced, and a null ID or config throws NullPointerException.
		if (configs == null)
		{
		    // We need to construct the hashtable.
			configs = new Hashtable();
			sessionData.setAttribute("com.sap.spc-CONFIG_TABLE", configs);
		}
		configs.put(configId, config);
				
		logging.exiting(sublocation, configId);
		return configId;
	}
	
	/**
	 * Fetches the configuration of an item of a document in the given
	 * session. The configuration is not cloned.
	 * 
	 * @param session
	 *            the Service Center session.
	 * @param documentId
	 *            the GUID of the document containing the spc item
	 * @param itemId
	 *            the GUID of the item containing the configuration
	 * @return the Configuration returned. No cloning is performed. Returns null
	 *         if some error occured
	 */
	public static Config getConfig(ISession session, String documentId, String itemId)
	{
        Object[] args = new Object[] {session, documentId, itemId};
        String sublocation = "getConfig(ISPCSession, String, String)";
        logging.entering(sublocation, args);
				
		// Every failed lookup is logged and returns null rather than throwing, so callers must
		// check for null.
		if (session == null)
		{
		    logging.errorT("spc session is null");
			return null;
		}
		
		ISPCDocument doc = (ISPCDocument) session.getDocument(documentId);
		if (doc == null)
		{
			logging.errorT("document not found: DOCUMENT_ID = " + 
					documentId);
			return null;
		}

		ISPCItem item = doc.getSPCItem(itemId);
		if (item == null)
		{
		    logging.errorT("item not found: ITEM_ID = " + itemId);
			return null;
		}
		
		Config config = item.getConfig();
		logging.exiting(sublocation, config); 
		return config;
	}
    
	/**
	 * Retrieves the SPC Document from the session. Expects a SPCSession to be
	 * stored in the session data with the key 'SPC_SESSION'.
	 * 
	 * @param sessionData
	 *            the session data
	 * @param documentId
	 *            the GUID of the Document to retrieve
	 * @return the Document
	 */
	public static ISPCDocument getDocument(SessionData sessionData, String documentId)
	{
        String sublocation = "getSPCDocument(SessionData, String)";
        logging.debugT(sublocation, 
        		new Object[]{sessionData, documentId});
		
        ISPCDocument document = null;
        ISession spcSession = (ISession) sessionData.getAttribute("SPC_SESSION");
        // Returns null both when no session is stored and when the document is unknown.
        if (spcSession == null)
        {
            logging.errorT("SPCSession missing");
	        return null;
        }

        document = (ISPCDocument) spcSession.getDocument(documentId);
		logging.exiting(sublocation, document);
		return document;        
	}
}
