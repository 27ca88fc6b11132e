package com.sap.custdev.projects.fbs.slc.cfg.command;

import com.sap.custdev.projects.fbs.slc.cfg.exception.IpcCommandException;
import com.sap.custdev.projects.fbs.slc.helper.ConfigSessionManager;
import com.sap.custdev.projects.fbs.slc.kbo.KBOManager;
import com.sap.custdev.projects.fbs.slc.kbo.local.OrchestratedInstance;
import com.sap.custdev.projects.fbs.slc.kbo.local.OrchestratedInstanceManager;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.sce.front.base.Config;
import com.sap.sce.front.base.Instance;

import java.util.ArrayList;
import java.util.List;

/**
 * Command that removes synchronized instances from an MCI group.
 */

public class RemoveSyncInstancesLocal extends SCECommand
{
  private static String compRemoveSyncInstancesLocal = RemoveSyncInstancesLocal.class.getName();
  private static final ILoggingHandle logging = LoggingServiceFactory
    .getLoggingHandle(compRemoveSyncInstancesLocal);

  /**
   * Set on every call from the config ID, and shared between calls on the same object.
   */
  private KBOManager kboManager = null;


  /**
   * Creates a new RemoveSyncInstancesLocal object
   *
   * @param configManager Session manager
   */
  public RemoveSyncInstancesLocal(ConfigSessionManager configManager)
  {
    super(configManager);
  }
  /**
   * Removes sync instances in the mci group
   * 
   *     Input: configId
   *            mci instance ids 
   *     <p>    
   *     1. Get all the MCI Instances and verify that they are not null
   *     2. Get the orchestrated instance of the first MCI instance and verify
   *        that all MCI instances are among its shared instances.
   *     3. Remove the sync instances via the OrchestratedInstanceManager.
   *
   *
   * @param configId Configuration ID
   * @param mciInstIds MCI instance ids
   *
   * @return Boolean true or false
   * @throws IpcCommandException IpcCommandException       
   */

  public Boolean executeCommand(String configId,String[] mciInstIds)
  throws IpcCommandException
  {
    //get config from in memory configuration list using configID
    Config config = getConfig(configId);
    // The config and the KBO manager must both exist before any instance is looked up.
    checkIfConfigNull(config, logging);
    kboManager = getKBOManager(configId);
    checkIfKboManagerNull(kboManager, logging, configId);
    
    // An empty array is rejected just like null, because the group check below reads the first
    // instance.
    if(mciInstIds == null || mciInstIds.length ==0){
    	logErrorAndThrowException(logging, "MCI Instance ids is null");
    }
    
    List<Instance> mciInstances = new ArrayList<Instance>();
    OrchestratedInstanceManager orchestratedInstanceManager = kboManager.getOrchestratedInstanceManager();      
    
    //get all the MCI instance by using mci instance ids and verify if they are not null (Precondition)
    for(String mciInstId : mciInstIds){	    	
    	// Every ID must resolve to an instance. The first unknown ID ends the call and nothing is
    	// removed.
    	Instance instance = kboManager.getInstance(mciInstId);
    	if(instance == null){
          	logErrorAndThrowException(logging, "MCI Instance ids does not represent real instance");
    	}
    	mciInstances.add(instance);
    }
    
    OrchestratedInstance orchestratedInstance = null;
	// The first instance's orchestrated instance defines the group that every other instance is
	// checked against.
	orchestratedInstance = mciInstances.get(0).getOrchestratedInstance();
	Instance[] sharedInstances = orchestratedInstance.getSharedInstances();

	//first verify if all MCI instances belong to the same MCI group
	for(Instance instance : mciInstances){
		boolean found = false;
		for(Instance sharedInstance : sharedInstances){
			// Compared with equals, and the scan does not stop at a match, so the order of the
			// input does not matter.
			if(instance.equals(sharedInstance))
				found = true;
		}
		if(!found){
			logErrorAndThrowException(logging, "All MCI Instances does not belong to same mci group");
		}
	}
        
    // Reached only when every instance is a shared instance of that one group.
    return orchestratedInstanceManager.removeSyncInstances(mciInstances);
  }
}
