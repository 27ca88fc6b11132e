package com.sap.custdev.projects.fbs.slc.cfg.command;

import com.sap.custdev.projects.fbs.slc.cfg.exception.IpcCommandException;
import com.sap.custdev.projects.fbs.slc.helper.ConfigSessionManager;
import com.sap.custdev.projects.fbs.slc.kbo.KBOManager;
import com.sap.custdev.projects.fbs.slc.kbo.local.OrchestratedInstance;
import com.sap.custdev.projects.fbs.slc.kbo.local.OrchestratedInstanceManager;
import com.sap.custdev.projects.fbs.slc.kbo.util.KnowledgeBaseConstants;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.sce.front.base.Config;
import com.sap.sce.front.base.Instance;

import java.util.ArrayList;
import java.util.List;

/**
 * This service method synchronizes the instances in the MCI group. The
 * MCI group is handled by the kboManager's OrchestratedInstanceManager.
 */
public class SyncInstancesLocal extends SCECommand
{
  private static String compSyncInstancesLocal = SyncInstancesLocal.class.getName();
  
  private static final ILoggingHandle logging = 
    LoggingServiceFactory.getLoggingHandle(compSyncInstancesLocal);

  /**
   * Set on each executeCommand call and kept by the command object between calls.
   */
  private KBOManager kboManager = null;

  /**
   * Constructs an instance of SyncInstancesLocal.
   * 
   * @param configManager
   *          Argument 1 for the command constructor.
   */
  public SyncInstancesLocal(ConfigSessionManager configManager)
  {
    super(configManager);
  }

  /**
   * This method calls the synchronize method in the OrchestratedInstanceManager.
   * 
   * @param configId
   *          First argument for the executeCommand method.
   * @param mciInstIds
   *          Second argument for the executeCommand method.
   * @param mciGroupId
   *          Third argument for the executeCommand method.
   * @throws IpcCommandException
   *           the exception.
   * 
   * @return an OrchestratedInstance or <code>null</code>.
   */
  public OrchestratedInstance executeCommand(String configId,
      String[] mciInstIds, String mciGroupId) throws IpcCommandException
  {
    final Config config = getConfig(configId);
    checkIfConfigNull(config, logging);

    kboManager = getKBOManager(configId);
    checkIfKboManagerNull(kboManager, logging, configId);
    
    // A null or empty id list is rejected, since a group needs at least one instance.
    if (mciInstIds == null || mciInstIds.length == 0)
    {
      logErrorAndThrowException(logging, "MCI Instance ids is null");
    }

    /**Validations written
     * 
     * 1. Throw error if these are not real instances
     * 2. Cannot be lateral or decompositional at the same time
     * 3. Cannot belong to more than one mci group at a time
     * 4. Instances must be children of the mci root class
     * 5. Cannot synchronize two instances belonging to the same config in one mci group
     */
    
    List<Instance> mciInstances = new ArrayList<Instance>();
    
    OrchestratedInstanceManager orchestratedInstanceManager = kboManager.getOrchestratedInstanceManager();
    
    for (String mciInstId : mciInstIds)
    {
    	//1.
      final Instance instance = kboManager.getInstance(mciInstId);
      // Ids that the KBO manager cannot resolve are reported before any group is touched.
      if (instance == null)
      {
        logErrorAndThrowException(logging,"MCI Instance ids does not represent real instance");
      }
      mciInstances.add(instance);
      // Uses getOrchestratedInstance, not findOrCreate, so instances without an orchestrated
      // instance skip checks 2 and 3.
      OrchestratedInstance orchestratedInstance = orchestratedInstanceManager.getOrchestratedInstance(instance);
      if(orchestratedInstance!=null){
    	  // An instance already among the shared instances of a type 2 or type 3 orchestrated
    	  // instance is rejected. Type 3 is also what this command gives to new groups.
    	  Instance[] instances = orchestratedInstance.getSharedInstances();
    	  for(Instance inst : instances){
    		  //2.
        	 if(instance.equals(inst) && orchestratedInstance.getOrchestrationType()==KnowledgeBaseConstants.DECOMPOSITIONAL.intValue()) 
        	 {
        		 logErrorAndThrowException(logging, "Decompositional Instances cannot be simultaneously Lateral or MCI Instances");
        	 }
        	 //3.
        	 if(instance.equals(inst) && orchestratedInstance.getOrchestrationType()==KnowledgeBaseConstants.LATERAL.intValue()){
        		 logErrorAndThrowException(logging, "MCI Instances cannot exist in more than one MCI Group");
        	 }
    	  }
      }
      //4.
      if(!instance.getType().isSubTypeOf(instance.getConfig().getInstanceType(kboManager.getMCIRootClassName())))
      {
    	  // The MCI root class is resolved in each instance's own config, so the check works
    	  // across configs.
    	  logErrorAndThrowException(logging, "MCI Instances should be child of mci root class");
      }
    }
    
    //5.
    for(int i=0; i<mciInstances.size();i++){
    	// Pairwise check: n instances give n(n-1)/2 comparisons, so 4 ids give 6. A repeated id
    	// fails here because both entries share one config.
    	Instance instance = mciInstances.get(i);
    	for(int j=i+1;j<mciInstances.size(); j++){
    		Instance otherInstance = mciInstances.get(j);
    		if(instance.getConfig().equals(otherInstance.getConfig())){
    			logErrorAndThrowException(logging, "Two different MCIInstances within the same MCIGroup cannot belong to the same Config");
    		}
    	}
    }
    	
    OrchestratedInstance mcigroup = null;
    // A null group id creates a new MCI group with a generated id; any other id must name an
    // existing group.
    if(mciGroupId==null){
      //creating mci group
       mciGroupId = kboManager.createMCIId();
       mcigroup = orchestratedInstanceManager.createOrchestratedInstance();
       mcigroup.setOrchestrationType(KnowledgeBaseConstants.LATERAL.intValue());
       mcigroup.setMciGroupId(mciGroupId);
       
    }else{
    	//check if the mciGroupId belongs to Lateral instances
    	mcigroup = orchestratedInstanceManager.getMciGroup(mciGroupId);
    	if(mcigroup==null){
    		logErrorAndThrowException(logging, "MCI Group ID should be of lateral type");
    	}
    	/*
    	 * 6. Add instances to an existing mci group only if there are no same configs in the group.
    	 */
    	else{
    		// Joining an existing group requires each new instance's config to differ from every
    		// config already in the group.
    		Instance[] sharedInstances = mcigroup.getSharedInstances();
    		for(Instance sharedinstance : sharedInstances){
    			for(Instance mciInstance : mciInstances){
    				if(sharedinstance.getConfig().equals(mciInstance.getConfig())){
    					logErrorAndThrowException(logging, "MCI Instances should be in different configs from the ones already in MCI group");
    				}
    			}
    		}
    	}
    }
    
    orchestratedInstanceManager.syncInstances(mcigroup, mciInstances);
    
    // Returns the newly created or existing group.
    return mcigroup;
  }  // end executeCommand

} // end class SyncInstancesLocal
