/*
 * Looks up the justifications for one value of a characteristic on a configuration instance. Both
 * the config and the KBOManager are checked first. The instance is then resolved by numeric id for
 * classical models, or through the KBOManager otherwise. The manager supplies the justification
 * data, and BaseException is converted to IpcCommandException.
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

public class GetValueJustifications extends SCECommand {

  public GetValueJustifications(ConfigSessionManager theConfigSessionManager) {
  	super(theConfigSessionManager);
  }

  private static String compGetValueJustifications = GetValueJustifications.class.getName();
  private static final ILoggingHandle logging = LoggingServiceFactory.getLoggingHandle(compGetValueJustifications);

  public IJustificationData[] executeCommand(final String configSessionId, String instanceId, String csticName, final String valueName) throws IpcCommandException {
	final String subLocation = compGetValueJustifications + SCECommand.EXECUTE_COMMAND_STRING;
    logging.entering(subLocation);
    IJustificationData[] justData = null;
    Config config = getConfig(configSessionId);
    checkIfConfigNull(config, logging);
    // Classical versus KBO handling depends only on Config.isClassical(); the session's KBO switch
    // is not consulted here.
    boolean isModelClassical = config.isClassical() ;
	KBOManager kboManager = getKBOManager(configSessionId);
	checkIfKboManagerNull(kboManager, logging, configSessionId);
	Instance instance = null;
	if (isModelClassical) {
	    // The id is validated as a number before parsing, so parseInt only sees ids that passed
	    // the check.
	    checkIfInstIsNumber(instanceId);
	    instance = config.getInstance(Integer.parseInt(instanceId));
	} else {
	   if (!DataUtil.isNullorEmpty(kboManager)) {
	       instance = kboManager.getInstance(instanceId);
	   }
	}
	// One null check covers both branches, including the case where the manager lookup yields no
	// instance.
	checkIfInstanceNull(instance, logging, instanceId);
	try {
	    // justData stays null when the manager is empty, so callers can receive null instead of an
	    // array.
	    if (!DataUtil.isNullorEmpty(kboManager)) {
	     justData = kboManager.getValueJustifications(instance, csticName, valueName);
	    }
	} catch (BaseException be) {
		throw new IpcCommandException(be.getMessage(), be);
	}
    logging.exiting(subLocation);
    return justData;
  }
}
