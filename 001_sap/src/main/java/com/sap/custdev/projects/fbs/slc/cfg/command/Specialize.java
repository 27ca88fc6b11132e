/*
 * Specializes a configuration instance to a subtype given by a numeric id. Three overloads follow
 * the same order: check the id, look up the config and instance, specialize, then mark the config
 * changed and update its item. The first works on the config alone and returns nothing. The second
 * goes through the orchestrated instance or the plain engine instance, depending on whether the
 * model counts as classical. The third always goes through the orchestrated instance and passes
 * owner, trigger and reason along. The last two record the user input when recording is enabled,
 * and each ends monitoring in a finally block.
 */
package com.sap.custdev.projects.fbs.slc.cfg.command;

import com.sap.custdev.projects.fbs.slc.cfg.client.IDeltaBean;
import com.sap.custdev.projects.fbs.slc.cfg.command.events.SpecializeInput;
import com.sap.custdev.projects.fbs.slc.cfg.exception.IpcCommandException;
import com.sap.custdev.projects.fbs.slc.helper.ConfigSessionManager;
import com.sap.custdev.projects.fbs.slc.kbo.KBOManager;
import com.sap.custdev.projects.fbs.slc.kbo.local.OrchestratedInstance;
import com.sap.custdev.projects.fbs.slc.kbo.local.OrchestratedInstanceManager;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.custdev.projects.fbs.slc.util.DataUtil;
import com.sap.sce.engine.expl.explc_owner;
import com.sap.sce.front.base.Config;
import com.sap.sce.front.base.Instance;
import com.sap.sce.front.base.InstanceType;
import com.sap.sxe.tms.imp.tmsc_trigger;

/**
 * Specialize Command for Configuration.
 */
public class Specialize extends SCECommand{

  private static String compSpecialize = Specialize.class.getName();
  
  private static final ILoggingHandle logging = 
    LoggingServiceFactory.getLoggingHandle(compSpecialize);
  /**
   * constructor
   * 
   * @param configSessionManager ConfigSession Manager 
   */
  public Specialize(ConfigSessionManager configSessionManager) {
    super(configSessionManager);
  }
  
	/**
	 * Looks up the instance in the configuration and calls
	 * instance.specialize(typeId) to specialize it.
	 * 
	 * @param instanceID id of the instance
	 * @param configID id of the configuration
	 * @param specID id of the subtype to specialize to
	 * @throws IpcCommandException exception
	 * 
	 */
  public void executeCommand(String instanceID,
							 String configID,
							 Integer specID) throws IpcCommandException{

	startMonitoring(compSpecialize);
	try{

	final String subLocation  = compSpecialize + " executeCommand{..}";
	logging.entering(subLocation);

	// Initialised so the variable is definitely assigned on both branches. It keeps 0 only when
	// the number check fails and CMD05 is reported.
	int specIdint = 0;
	if(DataUtil.isNumber(specID)){
		specIdint = specID.intValue();
	}
	else{
		final String text = formMessage ("CMD05",specID);
		logErrorAndThrowException(logging, text);
	}
	
	final Config config = getConfig(configID);
	checkIfConfigNull(config, logging);
	
	try{
      // This overload looks the instance up by its string id directly on the config, without the
      // KBO manager.
      final Instance inst = config.getInstance(instanceID);
      checkIfInstanceNull(inst, logging, instanceID);
      inst.specialize(specIdint);
      logging.debugT("Specialized instance " + instanceID + "by " + specIdint);
    }
    catch(Exception e){
      // Exceptions raised in the block are logged with the instance id and spec id, then wrapped
      // with the original as the cause.
      logging.errorT("Could not specialize instance="
          + instanceID + "by " + specIdint);

      throw new IpcCommandException(e);
    }
    // Reached only after a successful specialize, because the catch above always rethrows.
    setConfigHasChanged(config);
    updateItem(config);
	}
	finally{
	  endMonitoring(compSpecialize);
	}
  }

  /**
   * Executes the command Specialize for an instance
   *
   * Method  :  executeCommand
   *
   * @param String instanceId - id of the instance to be specialized
   * @param Integer specId - id of the new specialization type
   * @param String configId - session id
   * @return IDeltabean 
   * @throws IpcCommandException exception
   */
  public IDeltaBean executeCommand(String instanceId, Integer specId, String configId)
  throws IpcCommandException
  {
    startMonitoring(compSpecialize);
    
    try
    {
      final String subLocation = compSpecialize + " executeCommand{..}";      
      logging.entering(subLocation);
      
      int specIdint = 0;
      if(DataUtil.isNumber(specId)){
        specIdint = specId.intValue();
      }
      else{
        final String text = formMessage ("CMD05",specId);
        logErrorAndThrowException(logging, text);
      } 

      // This flag and checkUserInputEnabled are both false, so the snapshot check and the
      // recording check pass the same argument.
      boolean checkUserRestoreInputEnable = false; 
      
      Instance inst = null;
      
      KBOManager kboMgr = getKBOManager(configId);
      if (!DataUtil.isNullorEmpty(kboMgr))
      {
        kboMgr.resetDelta();
        // Switched on before any engine change, so the delta returned at the end covers the
        // specialization.
        kboMgr.activateRemoteDeltaBeanPopulation();
      }
      
      final Config config = getConfig(configId);
      checkIfConfigNull(config, logging);
      boolean isModelClassical = config.isClassical();
	  // When the KBO switch is off, the classical path is forced. A non-classical config is then
	  // specialized through inst.specialize(specIdint).
	  if(!configSessionManager.isKboSwitchBoo())
	  {
		isModelClassical=true;
	  }
	  // Defaults for the recording snapshot. They are filled before specialization, so the
	  // recorded instType is the type name from before the change.
	  int uid = -1;
		String objectType = "";
		String instType = "";
		String configName = "";
		String functionalInstanceId = "";
		boolean checkUserInputEnabled = false;
      if (!isModelClassical)
      {
    	// The non-classical path resolves the id through the KBO manager. The classical path below
    	// parses it as an int, so a non-numeric id there throws NumberFormatException.
    	inst = kboMgr.getInstance(instanceId);
    	
        checkIfInstanceNull(inst, logging, instanceId);
        
        if(configSessionManager.isUserInputRecordingEnabled(checkUserRestoreInputEnable))
		{
		uid = inst.getUid();
		objectType = inst.getObjectType();
		instType = inst.getType().getName();
		configName = config.getName();
		functionalInstanceId = inst.getFunctionalInstanceId();
		}
    	
        OrchestratedInstanceManager orchInstanceMgr = kboMgr.getOrchestratedInstanceManager();
        OrchestratedInstance orchInstance = orchInstanceMgr.findOrCreateOrchestratedInstance(inst);
        // The subtype id is resolved against the orchestrated instance's type, not the engine
        // instance's type.
        final InstanceType specType = orchInstance.getType().findSubType(specIdint);
        orchInstance.specialize(specType);
      }
      else{
    	  inst = config.getInstance(Integer.parseInt(instanceId));
    	  
    	  checkIfInstanceNull(inst, logging, instanceId);
          
          if(configSessionManager.isUserInputRecordingEnabled(checkUserRestoreInputEnable))
  		{
  		uid = inst.getUid();
  		objectType = inst.getObjectType();
  		instType = inst.getType().getName();
  		configName = config.getName();
  		functionalInstanceId = inst.getFunctionalInstanceId();
  		}
          inst.specialize(specIdint);
        }
      logging.debugT("Specialized instance " + instanceId + "by " + specId);
      
      setConfigHasChanged(config);
      updateItem(config);
      
      // Recording happens after updateItem. It stores the string id, the snapshot taken before the
      // change, and the requested spec id.
      if(configSessionManager.isUserInputRecordingEnabled(checkUserInputEnabled))
      {
      	configSessionManager.getUserInputValueRecorder().recordUserInput(
      			configId,
					new SpecializeInput(instanceId, uid, objectType, instType, configName, specId.intValue(), functionalInstanceId));
      }
      
      logging.exiting(subLocation);
      

      // Without a KBO manager there is no delta to return. Otherwise population is switched off
      // before the bean is read.
      if (DataUtil.isNullorEmpty(kboMgr)) return null;
      
      kboMgr.deactivateRemoteDeltaBeanPopulation();
      return kboMgr.getDeltaBean();  
    }

    finally{
      endMonitoring(compSpecialize);
    }

  } // end executeCommand 
  
  
  /**
	 * Specializes the instance through its orchestrated instance.
	 * 
	 * @param String instanceId
	 *            - id of the instance to be specialized
	 * @param Integer specId
	 *            - id of the new specialization type
	 * @param String configId
	 *            - session id
	 * @param explc_owner
	 *            owner argument for drill down.
	 * @param trigger
	 *            nls trigger
	 * @param jtype
	 *            is the reason.
	 * @throws IpcCommandException
	 *             exception
	 * @return changes in a delta bean
	 */
  public IDeltaBean executeCommand(String instanceId, Integer specId, String configId,
		explc_owner owner, tmsc_trigger trigger, int jtype) throws IpcCommandException {
	  
	startMonitoring(compSpecialize);
    
    try
    {
      final String subLocation = compSpecialize + " executeCommand{..}";      
      logging.entering(subLocation);
      
      int specIdint = 0;
      if(DataUtil.isNumber(specId)){
        specIdint = specId.intValue();
      }
      else{
        final String text = formMessage ("CMD05",specId);
        logErrorAndThrowException(logging, text);
      } 
                   
      Instance inst = null;
      
      KBOManager kboMgr = getKBOManager(configId);
      if (!DataUtil.isNullorEmpty(kboMgr))
      {
        kboMgr.resetDelta();
        kboMgr.activateRemoteDeltaBeanPopulation();
      }
      
      final Config config = getConfig(configId);
      checkIfConfigNull(config, logging);
 	
 	// Unlike the overload above, there is no classical check: the instance always comes from the
 	// KBO manager and is specialized through its orchestrated instance.
 	inst = kboMgr.getInstance(instanceId);
 	
     checkIfInstanceNull(inst, logging, instanceId);
     
     OrchestratedInstanceManager orchInstanceMgr = kboMgr.getOrchestratedInstanceManager();
     OrchestratedInstance orchInstance = orchInstanceMgr.findOrCreateOrchestratedInstance(inst);
     // The subtype is resolved before the snapshot, so a lookup failure happens before anything is
     // read or recorded.
     final InstanceType specType = orchInstance.getType().findSubType(specIdint);
     
     int uid = -1;
		String objectType = "";
		String instType = "";
		String configName = "";
		String functionalInstanceId = "";
		boolean checkUserInputEnabled = false;
     
     if(configSessionManager.isUserInputRecordingEnabled(checkUserInputEnabled))
		{
		uid = inst.getUid();
		objectType = inst.getObjectType();
		instType = inst.getType().getName();
		configName = config.getName();
		functionalInstanceId = inst.getFunctionalInstanceId();
		}
     
     // As in the overload above, the input below is recorded only when recording is enabled.
     orchInstance.specialize(specType, owner, trigger, jtype);
     //Record the user input
     if(configSessionManager.isUserInputRecordingEnabled(checkUserInputEnabled))
     {
     configSessionManager.getUserInputValueRecorder().recordUserInput(
				configId,
					new SpecializeInput(instanceId, uid, objectType, instType, configName, specId.intValue(), functionalInstanceId));
     }
      // Logs the instance object itself rather than its id string.
      logging.debugT("Specialized instance " + inst + "by " + specId);
      
      setConfigHasChanged(config);
      updateItem(config);
     
      logging.exiting(subLocation);
      

      // This is the same null-manager exit as the overload above, and population is switched off
      // before the delta bean is returned.
      if (DataUtil.isNullorEmpty(kboMgr)) return null;
      
      kboMgr.deactivateRemoteDeltaBeanPopulation();
      return kboMgr.getDeltaBean();  
    }

    finally{
      endMonitoring(compSpecialize);
    }
}

}
