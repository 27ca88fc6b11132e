/*
 * Wraps the root instance of a session's configuration, paired with that session's KBO manager, in
 * an OrchestratedInstance. executeCommand looks up the Config and then the KBO manager for the
 * same session ID through inherited lookups, and runs the inherited null check on the manager
 * before building the result. A missing Config yields null. Any exception on the way, an
 * IpcCommandException included, comes out wrapped in a new IpcCommandException.
 */
package com.sap.custdev.projects.fbs.slc.cfg.command.local;

import com.sap.custdev.projects.fbs.slc.cfg.command.SCECommand;
import com.sap.custdev.projects.fbs.slc.cfg.exception.IpcCommandException;
import com.sap.custdev.projects.fbs.slc.helper.ConfigSessionManager;
import com.sap.custdev.projects.fbs.slc.kbo.KBOManager;
import com.sap.custdev.projects.fbs.slc.kbo.local.OrchestratedInstance;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.sce.front.base.Config;

/**
    This class represents the(orchestration) command of the according command "GetRootInstance".
*/
public class GetRootInstanceLocal extends SCECommand
{
	private static String compGetRootInstanceLocal = GetRootInstanceLocal.class.getName(); 
	private static final ILoggingHandle logging=LoggingServiceFactory.getLoggingHandle(compGetRootInstanceLocal);
	
// Constructor
	public GetRootInstanceLocal(ConfigSessionManager configSessionManager)  {
    	super(configSessionManager);
    }

	public OrchestratedInstance executeCommand(String configSessionID) throws IpcCommandException
	{
	  try { 
		  
		  String subLocation = compGetRootInstanceLocal + " executeCommand{..}" ;
		  
		  logging.entering(subLocation);
		
		  Config config = getConfig(configSessionID);
		  
		  // A missing configuration is not treated as an error here: the caller gets null and must
		  // check for it.
		  if (config == null) {
			  return null;
		  }
		
		  KBOManager kboManager = getKBOManager(configSessionID);
		  checkIfKboManagerNull(kboManager, logging, configSessionID);
		  
		  return new OrchestratedInstance(config.getRootInstance(), kboManager);
	 
	  } catch (Exception exc) {
		
		throw new IpcCommandException("Exception caught in GetRootInstanceLocal.executeCommand", exc); 
	  }
	}
}
