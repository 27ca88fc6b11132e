/*
 * Adds a child instance under a parent instance of an existing config and returns the delta bean
 * for that change. The first overload resolves the parent and calls the config's createInstance
 * with a decomposition position. The second goes through the KBOManager with an owner, trigger and
 * jtype. Both reset the delta and switch remote delta bean population on before the change and off
 * before the delta bean is built. When input recording is enabled, both record the parent's
 * details, which are captured before creation.
 */
package com.sap.custdev.projects.fbs.slc.cfg.command;

import com.sap.custdev.projects.fbs.slc.cfg.client.IDeltaBean;
import com.sap.custdev.projects.fbs.slc.cfg.command.events.CreateInstanceInput;
import com.sap.custdev.projects.fbs.slc.cfg.exception.IpcCommandException;
import com.sap.custdev.projects.fbs.slc.helper.ConfigSessionManager;
import com.sap.custdev.projects.fbs.slc.kbo.KBOManager;
import com.sap.custdev.projects.fbs.slc.kbo.local.OrchestratedInstance;
import com.sap.custdev.projects.fbs.slc.kbo.util.KnowledgeBaseConstants;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.custdev.projects.fbs.slc.util.DataUtil;
import com.sap.sce.engine.expl.explc_owner;
import com.sap.sce.front.base.Config;
import com.sap.sce.front.base.DecompItem;
import com.sap.sce.front.base.Instance;
import com.sap.sxe.tms.imp.tmsc_trigger;

public class CreateInstance extends SCECommand 
{
	
	private static final String compCreateInstance = CreateInstance.class.getName();
	private static final ILoggingHandle logging = LoggingServiceFactory.getLoggingHandle(compCreateInstance);
	
	public CreateInstance(ConfigSessionManager configManager) 
	{
		super(configManager);
	}

	public IDeltaBean executeCommand(String configId,String parentInstanceId,String decompPosNr)
	throws IpcCommandException 
	{
		startMonitoring(compCreateInstance);
		
		try
		{
		String subLocation = compCreateInstance + " executeCommand{..}";
		logging.entering(subLocation);
		
		Config config = getConfig(configId);
		checkIfConfigNull(config, logging);
		
		Instance parent = null;
		KBOManager kboManager = getKBOManager(configId);
		checkIfKboManagerNull(kboManager, logging, configId);
		// The delta is reset before the change so that the returned delta bean covers only this
		// creation.
		if(!DataUtil.isNullorEmpty(kboManager))
		{
			kboManager.resetDelta();
			kboManager.activateRemoteDeltaBeanPopulation();
		}
		
		boolean isModelClassical = config.isClassical();
		// With the KBO switch off, the classical path is forced whatever the model is.
		if(!configSessionManager.isKboSwitchBoo()){
			isModelClassical = true;
		}
		if(isModelClassical)
		{
			// The ID is validated as a number before Integer.parseInt reads it as a config
			// instance number.
			checkIfInstIsNumber(parentInstanceId);
			int iInstId = Integer.parseInt(parentInstanceId);
			parent = config.getInstance(iInstId);
			checkIfInstanceNull(parent, logging, parentInstanceId);
		}
		else
		{
			if(!(DataUtil.isNullorEmpty(kboManager)))
			{
				// An ID without "$" is read as a numeric instance number of the config. An ID
				// containing "$" is resolved through the KBOManager.
				if(parentInstanceId.indexOf("$") == -1)
				{
					parent = config.getInstance(Integer.parseInt(parentInstanceId));
				}
				else
				{
					parent = kboManager.getInstance(parentInstanceId);
				}
				//Use the last shared instance of the orchestrated instance, if there is one.
				
				OrchestratedInstance orchInst = kboManager.getOrchestratedInstanceManager().getOrchestratedInstance(parent);
				// This only looks up an existing orchestrated instance. When one is found, both
				// the parent and the config switch to its last shared instance, so the child is
				// created in that instance's config.
				if(orchInst != null)
				{
					parent = orchInst.getLastSharedInstance();
					config = parent.getConfig();
				}
				
			}

		}
		
		// Defaults apply when recording is off. The parent's data is read before createInstance,
		// so the recorded values describe the parent as it was before the change.
		int uid = -1;
		String objectType = "";
		String instType = "";
		String configName = "";
		String functionalInstanceId = "";
		boolean checkUserRestoreEnabled = false;
		if(configSessionManager.isUserInputRecordingEnabled(checkUserRestoreEnabled)){
			uid = parent.getUid();
			objectType = parent.getObjectType();
			instType = parent.getType().getName();
			configName = config.getName();
			functionalInstanceId = parent.getFunctionalInstanceId();
		}
		
		config.createInstance(parent, decompPosNr);
		if(configSessionManager.isUserInputRecordingEnabled(checkUserRestoreEnabled)){
			recordUserInput(parentInstanceId, decompPosNr, configId, configName, uid, objectType, instType, functionalInstanceId);
		}
		
		// The config is marked changed and the item updated whether or not a KBOManager was found.
		setConfigHasChanged(config);
		updateItem(config);
		
		logging.exiting(subLocation);
		
		// Population is turned off before getDeltaBean. Without a KBOManager the method returns
		// null.
		if(!DataUtil.isNullorEmpty(kboManager))
		{
		    kboManager.deactivateRemoteDeltaBeanPopulation();
		    return kboManager.getDeltaBean();
		}
		
		return null;
		}
		finally
		{
			endMonitoring(compCreateInstance);
		}
	}

	/**
	 * Unlike the first overload, this one works only when a KBOManager exists; without one,
	 * nothing is created but the config is still marked changed.
	 */
	public IDeltaBean executeCommand(String configId,String parentInstanceId,String decompPosNr, explc_owner owner,tmsc_trigger trigger, int jtype)
	throws IpcCommandException 
	{
		startMonitoring(compCreateInstance);
		
		try
		{
			String subLocation = compCreateInstance + " executeCommand{..}";
			logging.entering(subLocation);
			
			Config config = getConfig(configId);
			checkIfConfigNull(config, logging);
			Instance parent = null;
			
			KBOManager kboManager = null;
			kboManager = getKBOManager(configId);
			if(!DataUtil.isNullorEmpty(kboManager))
			{
				kboManager.resetDelta();
				kboManager.activateRemoteDeltaBeanPopulation();
			}
			
			if(!DataUtil.isNullorEmpty(kboManager))
			{
				if(parentInstanceId.indexOf("$") == -1)
				{
					parent = config.getInstance(Integer.parseInt(parentInstanceId));
				}
				else
				{
					parent = kboManager.getInstance(parentInstanceId);
				}
				Instance lastParentInstance = null;
				DecompItem decomp_item = null;

				// findOrCreate may create an orchestrated instance for the parent here, which the
				// first overload never does.
				OrchestratedInstance orchInst = kboManager.getOrchestratedInstanceManager().findOrCreateOrchestratedInstance(parent);
				// Under non-lateral orchestration, the child goes under the last shared instance
				// and uses the orchestrated decomposition item. Under lateral orchestration or
				// none, it uses the parent itself and the parent's own item.
				if(orchInst != null && orchInst.getOrchestrationType() != KnowledgeBaseConstants.LATERAL)
				{
					lastParentInstance = orchInst.getLastSharedInstance();
					decomp_item = orchInst.getDecompItem();
				}
				else
				{
					lastParentInstance = parent;
					decomp_item = parent.getDecompItem();
				}

				
				// With no decomposition item nothing is created or recorded, yet the delta bean is
				// still returned. decompPosNr is used here only for recording.
				if(decomp_item != null)
				{
					
					int uid = -1;
					String objectType = "";
					String instType = "";
					String configName = "";
					String functionalInstanceId = "";
					boolean checkUserRestoreEnabled = false;
					if(configSessionManager.isUserInputRecordingEnabled(checkUserRestoreEnabled)){
						uid = parent.getUid();
						objectType = parent.getObjectType();
						instType = parent.getType().getName();
						configName = config.getName();
						functionalInstanceId = parent.getFunctionalInstanceId();
					}
					
					kboManager.createInstance(lastParentInstance, decomp_item.getKbDecompItem(),owner,trigger,jtype);
					
					if(configSessionManager.isUserInputRecordingEnabled(checkUserRestoreEnabled)){
						recordUserInput(parentInstanceId, decompPosNr, configId, configName, uid, objectType, instType, functionalInstanceId);
					}
				}
			}
			
			// This marks the originally looked-up config, even when the instance was created under
			// a shared instance.
			setConfigHasChanged(config);
			updateItem(config);
		
			logging.exiting(subLocation);
			if(DataUtil.isNullorEmpty(kboManager))
			{
			    return null;
			}
			else
			{
		    	kboManager.deactivateRemoteDeltaBeanPopulation();
		    	return kboManager.getDeltaBean();
			}
		}
		finally
		{
			endMonitoring(compCreateInstance);
		}
	}
	
	/**
	 * Stores one CreateInstanceInput per creation under the config ID, carrying both the parent ID
	 * as passed by the client and the parent's captured details.
	 */
	private void recordUserInput(String parentInstanceId, String decompPosNr, String configId, String configName,
			int parentUid, String parentObjType, String parentTypeName, String parentFunctionalInstanceId) {
		configSessionManager.getUserInputValueRecorder().recordUserInput(configId, new CreateInstanceInput(
													parentInstanceId, parentUid, parentObjType, parentTypeName,
													configName, decompPosNr, parentFunctionalInstanceId));
	}
}
