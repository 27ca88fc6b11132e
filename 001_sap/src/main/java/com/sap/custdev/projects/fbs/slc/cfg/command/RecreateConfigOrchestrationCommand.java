/*
 * Restores a configuration from its XML by handing it to a default strategy chosen once from the
 * engine settings. If that strategy throws UserInputRestoreException, the XML is retried with an
 * optional fallback strategy. The String overloads parse the XML into a DOM Document and reuse the
 * Document path, except the three-argument String variant, which calls the strategies directly
 * with the string. The strategies are fixed in the constructor, so settings changed later do not
 * affect an existing instance.
 */
package com.sap.custdev.projects.fbs.slc.cfg.command;

import com.sap.custdev.projects.fbs.slc.cfg.exception.IpcCommandException;
import com.sap.custdev.projects.fbs.slc.helper.ConfigSessionManager;
import com.sap.custdev.projects.fbs.slc.kbo.util.ConfigLoaderConstants;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.custdev.projects.fbs.slc.util.XMLUtil;
import com.sap.sxe.configuration.engine_settings;

import org.w3c.dom.Document;

/**
 *          Orchestrates the restore of a configuration.
 *
 *          The restore is delegated to a default strategy (RecreateConfigFromUserInput
 *          or RecreateConfigFromXml, depending on the engine settings). If the default
 *          strategy fails with a UserInputRestoreException, an optional fallback
 *          strategy (RecreateConfigFromXml) is used.
 *
 */
public class RecreateConfigOrchestrationCommand extends SCECommand implements ConfigLoaderConstants, RecreateConfigCommand{
	private static final ILoggingHandle logging = LoggingServiceFactory
	.getLoggingHandle(RecreateConfigOrchestrationCommand.class);
	
	/**
	 * Reading user input when that restore is enabled, otherwise reading the XML; never null after
	 * construction.
	 */
	RecreateConfigCommand defaultRecreateStrategy;
	/**
	 * Stays null unless both user-input restore and retry-with-XML are enabled, and every fallback
	 * path checks for that.
	 */
	RecreateConfigCommand fallBackRecreateStrategy;
	
	public RecreateConfigOrchestrationCommand (ConfigSessionManager configSessionManager) {
		super (configSessionManager);
		
		/*  Set the default strategy of restore from XML or from user input, and the optional fallback */
		setDefaultRecreateStrategy(configSessionManager);
		// Must run after the default is set only by convention; the two setters read the settings
		// independently. For example, with user input on and retry off, the default reads user
		// input and the fallback stays null.
		setFallBackRecreateStrategy(configSessionManager);
	}

	/*
	 * Fallback logic depending on the enabled restore functions:
	 * Default  -> RestoreWithUserInput
	 * Fallback -> RestoreWithConfigXml (only if retry with config XML is enabled)
	 *
	 * Default  -> RestoreWithXML
	 * Fallback -> None
	 */
	private void setFallBackRecreateStrategy(
			ConfigSessionManager configSessionManager) {
		// Both flags are required, so with user-input restore off the default already reads XML
		// and a second XML attempt is never set up.
		if (!(engine_settings.isRestoreWithUserInputEnabled() && engine_settings.isRetryRestoreWithConfigXmlEnabled()  ) )
			return;
		
		fallBackRecreateStrategy = new RecreateConfigFromXml(configSessionManager);
	}

	private void setDefaultRecreateStrategy(	 ConfigSessionManager configSessionManager) {
		if (engine_settings.isRestoreWithUserInputEnabled()){
			defaultRecreateStrategy = new RecreateConfigFromUserInput(configSessionManager );
			return;
		}
		
		defaultRecreateStrategy = new RecreateConfigFromXml(configSessionManager);
	}
	
    @Override
    public String executeCommand(String configXml) throws IpcCommandException 
    {
        // A null old config ID is passed on unchanged for the strategy to handle.
        return executeCommand(configXml, null);
    }
	
	@Override
	public String executeCommand(String theConfigXml, String oldConfigId) throws IpcCommandException 
    {		
    	try 
        {
            //get the document from theConfigXml
            Document xmlDoc = XMLUtil.stringToDocument(theConfigXml);
            return executeCommand(xmlDoc, oldConfigId);
            

        } 
        catch(Exception e) 
        {
        	// The catch also spans the delegated restore, so a failure raised there is rewrapped
        	// under this same text.
        	String text =  "Could not create XML document from string : ";
        	// A wrapped cause usually carries the more specific parser message, so it is preferred
        	// over the outer one.
        	if(e.getCause() != null)
        		text = text + e.getCause().getMessage();
        	else
        		text = text + e.getMessage();

            if (logging.beDebug())
            	logging.debugT(text);
            logging.throwing(e);
            throw new IpcCommandException(text, e);
        }
        
    }
	
    @Override
    public String executeCommand(Document theConfigDoc) throws IpcCommandException
    {
    	return executeCommand(theConfigDoc, null);
    }
    
    @Override
    public String executeCommand(Document theConfigDoc, String oldConfigId) throws IpcCommandException
    {
    	try{
    		// Only UserInputRestoreException triggers the fallback; any other IpcCommandException
    		// propagates unchanged.
    		return defaultRecreateStrategy.executeCommand(theConfigDoc, oldConfigId);	
    	}
    	catch (UserInputRestoreException ex) { 	
    		return handleUserInputRestoreException(theConfigDoc, oldConfigId, ex);
    	}
    }
    
	@Override
	public String executeCommand(Document theConfigDoc, String oldConfigId,
			String kbDateFromXML) throws IpcCommandException {
		
		try {
			return defaultRecreateStrategy.executeCommand( theConfigDoc,  oldConfigId,
			 kbDateFromXML);
        } catch (UserInputRestoreException ex) {
        	// The fallback is called through the two-argument overload, so kbDateFromXML is not
        	// passed on to it.
        	return handleUserInputRestoreException(theConfigDoc, oldConfigId, ex);
        }     
       	
	}
	
	@Override
	public String executeCommand(String theConfigXml, String theOldConfigId, String theKnowledgeBaseDate)    throws IpcCommandException
	{
    	
        try
        {
            return defaultRecreateStrategy.executeCommand(theConfigXml,  theOldConfigId,  theKnowledgeBaseDate);
        }
			catch (UserInputRestoreException ex)
			{	
				// This flag is always on whenever a fallback exists, so the message is logged
				// before any retry.
				if(engine_settings.isRestoreWithUserInputEnabled())
      				logging.infoT("Unable to restore configuration using default strategy. Using Fallback strategy to restore config");
        		if (fallBackRecreateStrategy != null)
					return fallBackRecreateStrategy
							.executeCommand(theConfigXml, theOldConfigId, theKnowledgeBaseDate);
				else{
					// With no fallback configured, the original exception becomes the cause of the
					// IpcCommandException.
					throw new IpcCommandException (ex);
				}
        }
	}

	
	/**
	 * Shared by both Document overloads. It retries with the fallback when one exists and
	 * otherwise rethrows the given exception wrapped in IpcCommandException.
	 */
	private String handleUserInputRestoreException(Document theConfigDoc, String oldConfigId,
			Exception ex) throws IpcCommandException {
		
		if(engine_settings.isRestoreWithUserInputEnabled())
			logging.infoT("Unable to restore configuration using default strategy. Using Fallback strategy to restore config");
		

		if (fallBackRecreateStrategy != null)
			return fallBackRecreateStrategy
					.executeCommand(theConfigDoc, oldConfigId);

		throw new IpcCommandException(ex);
			
	}

}
