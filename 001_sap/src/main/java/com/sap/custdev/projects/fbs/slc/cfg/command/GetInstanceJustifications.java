/*
 * Returns the justifications for one instance of a configuration session. The configuration and
 * KBO manager are checked first. The instance is then resolved by numeric id in classical models,
 * or by its string id through the KBO manager otherwise. The KBO manager then supplies the
 * justifications, and a BaseException is rethrown as IpcCommandException.
 */
package com.sap.custdev.projects.fbs.slc.cfg.command;

import com.sap.custdev.projects.fbs.slc.cfg.client.IJustificationData;
import com.sap.custdev.projects.fbs.slc.cfg.exception.IpcCommandException;
import com.sap.custdev.projects.fbs.slc.helper.ConfigSessionManager;
import com.sap.custdev.projects.fbs.slc.kbo.KBOManager;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.custdev.projects.fbs.slc.util.DataUtil;
import com.sap.sce.front.base.Config;
import com.sap.sce.front.base.Instance;
import com.sap.vmc.exception.BaseException;

/**
 * This class is responsible for getting justifications on an instance
 * based on a given configuration session id and instance id.
 */
public class GetInstanceJustifications extends SCECommand {
	
	// Logging Component
	private static String compGetInstanceJustifications = GetInstanceJustifications.class.getName();
	private final static ILoggingHandle logging = LoggingServiceFactory.getLoggingHandle(compGetInstanceJustifications);

	
	 public GetInstanceJustifications(ConfigSessionManager theConfigSessionManager) {
	     super(theConfigSessionManager);
	 }
	 
	 public IJustificationData[] executeCommand(String configSessionId, String instanceId) throws IpcCommandException{ 
	          String subLocation = compGetInstanceJustifications + " executeCommand{..}";
	     logging.entering(subLocation);
	     
	     IJustificationData[] justData = null;
	     
	      Config config = getConfig(configSessionId);  
	      checkIfConfigNull(config, logging);
	     
	     // The classical flag comes straight from the config, with no KBO-switch override.
	     boolean isModelClassical = config.isClassical();
	     KBOManager kboManager = getKBOManager(configSessionId);
	     checkIfKboManagerNull(kboManager, logging, configSessionId);
	     Instance instance = null;
	     if (isModelClassical) {
	      // Integer.parseInt would throw NumberFormatException on a non-numeric id, so the check
	      // runs before parsing.
	      checkIfInstIsNumber(instanceId);
	          instance = config.getInstance (Integer.parseInt(instanceId));
	      }else{
	          if(!DataUtil.isNullorEmpty(kboManager)){
	              instance = kboManager.getInstance(instanceId);
	           }
	      }
	   // The check runs after both branches, which covers a non-classical lookup that leaves the
	   // instance null.
	   checkIfInstanceNull(instance,logging,instanceId);
	     if(!DataUtil.isNullorEmpty(kboManager)){
	      try {
	          justData = kboManager.getInstanceJustifications(instance);
	    } catch (BaseException e) {
	        // The wrapped exception keeps the original message and cause.
	        throw new IpcCommandException(e.getMessage(),e);
	    }
	 }
	     logging.exiting(subLocation);
	     // justData is still null if the KBO manager is null or empty.
	     return justData;
	}

}
