package com.sap.custdev.projects.fbs.slc.cfg.command;

import com.sap.custdev.projects.fbs.slc.cfg.exception.IpcCommandException;
import com.sap.custdev.projects.fbs.slc.helper.ConfigSessionManager;
import com.sap.custdev.projects.fbs.slc.kbo.KBOManager;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.custdev.projects.fbs.slc.util.DataUtil;
import com.sap.sce.engine.ddb_inst;
import com.sap.sce.front.base.Config;
import com.sap.sce.front.base.Instance;

/**
 * Command to return the ddb_inst data model of an instance.
 */
public class GetDDBInstance extends SCECommand {
	
	private static String compGetDDBInstance = GetDDBInstance.class.getName();
	private static final ILoggingHandle logging = LoggingServiceFactory.getLoggingHandle(compGetDDBInstance);

	/**
	 * Constructor.
	 * 
	 * @param configSessionManager Manager of the current configuration session
	 */
	public GetDDBInstance(final ConfigSessionManager configSessionManager) {
		
		super(configSessionManager);
	}

  /**
   * Execute the command. This method has all parameters needed by the command
   * and will return the ddb_inst of the given instance.
   * 
   * @param instID Specifies the numeric id of the Instance
   * @param configSessionID Specifies the id of the current configuration
   * @return ddb_inst object of the instance, or null if not available
   * @throws IpcCommandException
   */
  public ddb_inst executeCommand(final String configSessionID, final String instID) 
  throws IpcCommandException {
	  
	String subLocation = compGetDDBInstance + " executeCommand{..}";
	logging.entering(subLocation);
	
	ddb_inst inst = null;
	Config config = getConfig(configSessionID);
    checkIfConfigNull(config, logging);
	boolean isModelClassical = config.isClassical();
	// With the KBO switch off, every model is read the classical way, whatever the config
	// reports.
	if(!configSessionManager.isKboSwitchBoo()){
		isModelClassical=true;
	}
	
	// The KBO manager is only used on the non-classical path.
	KBOManager kboManager = getKBOManager(configSessionID);

    if(isModelClassical) {
      // Classical instance ids must be numeric because they are parsed as an int.
      checkIfInstIsNumber(instID);
      Instance instance = config.getInstance(Integer.parseInt(instID));
      checkIfInstanceNull(instance, logging, instID);
      inst = instance.getDdbInst();
    }
    else{
		// With no KBO manager, a non-classical model returns null.
		if (!DataUtil.isNullorEmpty(kboManager)){
			kboManager.resetDelta();
		 // In KBO mode the instance id is passed on as a string and is not parsed.
		 inst = kboManager.getDdbInstance(instID);
		}	
    }
    
    logging.exiting(subLocation);
    return inst;
  }

}
