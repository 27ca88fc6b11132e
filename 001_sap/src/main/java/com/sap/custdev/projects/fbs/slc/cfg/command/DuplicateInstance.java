/*
 * Duplicates one instance of a configuration and returns the full name of the copy. The copy is
 * made in the same configuration, or under the same parent for a part instance, and takes over the
 * source's characteristic values. For a laterally orchestrated source, its subordinate
 * configurations are then walked depth first and related to copies. originalToCopyMap is shared by
 * all recursive calls and maps original configurations to their copies. It is filled owner first,
 * so deeper levels can find the copy of their parent, and the KBO manager stays in reload mode for
 * the whole run.
 */
package com.sap.custdev.projects.fbs.slc.cfg.command;

import com.sap.custdev.projects.fbs.slc.cfg.command.beans.CsticValueData;
import com.sap.custdev.projects.fbs.slc.cfg.exception.IpcCommandException;
import com.sap.custdev.projects.fbs.slc.helper.ConfigSessionManager;
import com.sap.custdev.projects.fbs.slc.kbo.KBOManager;
import com.sap.custdev.projects.fbs.slc.kbo.exception.KBOException;
import com.sap.custdev.projects.fbs.slc.kbo.local.OrchestratedInstance;
import com.sap.custdev.projects.fbs.slc.kbo.util.ContainerUtil;
import com.sap.custdev.projects.fbs.slc.kbo.util.KnowledgeBaseConstants;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.custdev.projects.fbs.slc.util.DataUtil;
import com.sap.sce.engine.cfg.cfg_imp;
import com.sap.sce.engine.ddb.ddbc_inst;
import com.sap.sce.engine.expl.explc_owner;
import com.sap.sce.front.base.Config;
import com.sap.sce.front.base.Cstic;
import com.sap.sce.front.base.Instance;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.HashMap;

public class DuplicateInstance extends SCECommand {

    private static final String	compduplicateInstance	= DuplicateInstance.class.getName();
    private static final ILoggingHandle	logging						= LoggingServiceFactory.getLoggingHandle(compduplicateInstance);
	public final static String MCI_DECOMP = "DECOMP";
	
    /**
     * @param configManager
     *            The {@link ConfigSessionManager} which should be used for this command.
     */
    public DuplicateInstance(ConfigSessionManager configManager)
    {
    	super(configManager);
    }

    /**
     * 
     * @param configId
     * @param instanceId
     * @param csticsToBeSet
     * @throws IpcCommandException
     */
    public String executeCommand(String configId, String instanceId, Cstic[] csticsToBeSet) throws IpcCommandException
    {
        
    	startMonitoring(compduplicateInstance);
    	try {
    	String subLocation = compduplicateInstance + " executeCommand{..}";
        logging.entering(subLocation);
        String newInstance = null;

        Config config = getConfig(configId);
        checkIfConfigNull(config, logging);

        KBOManager kboManager = getKBOManager(configId);
        if (kboManager == null) {
            logErrorAndThrowException(logging, formMessage("CMD37", configId));
        }
        // The reload flag stays set for the whole copy and is cleared in the inner finally, so a
        // failure while copying never leaves the manager marked as reloading.
        kboManager.setReloadInProgress( true );
        try {
        /* Resetting delta for complete CList when duplicate instance is called */
        if(!DataUtil.isNullorEmpty(kboManager)){
	        // This runs before any instance is created, so every change made by the copy below
	        // lands in the fresh delta.
	        kboManager.resetDelta();	
			kboManager.activateRemoteDeltaBeanPopulation();
        }
                
        Instance instance = kboManager.getInstance(instanceId);
              
			// An unknown instance id skips the copy, and the method returns null rather than
			// failing.
			if (instance != null) {
				HashMap<Config, Config> originalToCopyMap = new HashMap<Config, Config>();
				Instance dumpedLeafInst = createNewInstance(instance, kboManager,
						config, originalToCopyMap);
				newInstance = dumpedLeafInst.getFullName();
				dumpInst(instance, kboManager, config, originalToCopyMap,
						dumpedLeafInst);
			}
		} catch (IOException ioe) {
			throw new IpcCommandException(ioe.getMessage(), ioe);
		} catch (Exception e) {
			throw new IpcCommandException(e.getMessage(), e);
		} finally {
			kboManager.setReloadInProgress( false );
		}
        return newInstance;
    	} finally {
    		endMonitoring(compduplicateInstance);
    	}
    }
    
    /**
     * Builds the copy. A part instance gets a new sibling under the same parent through the
     * manager, and any other instance gets a new instance of the same type in the given config.
     * Each characteristic of the copy is then filled from the source characteristic of the same
     * name.
     */
    private Instance createNewInstance(Instance instance, KBOManager kboManager, Config config, HashMap<Config, Config> originalToCopyMap) throws IpcCommandException {
    	Instance newInstance = null;
    	if(instance != null) {
    		if(instance.isPartInstance()) {
    			newInstance = kboManager.createInstance(instance.getParent(), "0020");
    		} else {
    			newInstance = config.createInstance(instance.getType());
    		}

    		Cstic[] newInstCstics = newInstance.getCstics();
    		Cstic parentCstic = null;
        	Cstic newCstic = null;
    		for(int i=0;i<newInstCstics.length;i++) {
    			newCstic = newInstCstics[i];
    			// Characteristics of ADT type are cleared instead of copied; all others take the
    			// source's values.
    			if(newCstic.getType().isADT()) {
    				newCstic.setValue(null);
    			} else {
    				parentCstic = instance.getCstic(newCstic.getName()); 
    				ContainerUtil.createCsticCont(parentCstic, false, kboManager);
    				explc_owner owner = (explc_owner) instance.getConfig().getSceConfig().tms_get_user_owner();
    		    	String[] csticValues = parentCstic.getValues();
    				CsticValueData[] csticValData = new CsticValueData[csticValues.length];
    				if( csticValData != null ) {
    					for (int j = 0; j < csticValues.length; j++) {
    						csticValData[j] = new CsticValueData();
    						csticValData[j].setValueName(csticValues[j]);
    					}
    				}
    				try {
    					kboManager.setCsticValues(newCstic, csticValData, false, config, owner);
    				} catch(KBOException e) {
    					logging.catching( e );
    				}
    			}
    		}
    	}
		return newInstance;
    }
    
    /**
     * Only orchestrated instances of LATERAL orchestration type are processed; one that is not
     * orchestrated or has another type ends that branch. The owner's configuration is handled
     * before the instances of its subordinate configuration are visited, so the map already holds
     * the parent's copy when the children look it up.
     */
    private void dumpInst(Instance instance, KBOManager kboManager, Config config, HashMap<Config, Config> originalToCopyMap, Instance dumpedLeafInst) throws IpcCommandException, IOException {
    	OrchestratedInstance orchestratedInstance = kboManager.getOrchestratedInstanceManager().getOrchestratedInstance(instance);
    	if(orchestratedInstance != null) {
    		if(orchestratedInstance.getOrchestrationType() != KnowledgeBaseConstants.LATERAL.intValue()) {
    			return;
    		}
    		Config subConfiguration = kboManager.getSubordinateConfiguration(instance);
    		dumpAndLoadConfiguration(orchestratedInstance, kboManager, originalToCopyMap, dumpedLeafInst);
    		if(subConfiguration != null) {
    			Instance[] instances = subConfiguration.getInstances();
    			for(int i=0;i<instances.length;i++) {
    				dumpInst(instances[i], kboManager, subConfiguration, originalToCopyMap, dumpedLeafInst);
    			}
    		}
    	}
	}
    
    /**
     * Saves the configuration of the orchestrated instance's last shared instance into an
     * in-memory object stream with cfg_fast_save and relates it to the copies made so far. Nothing
     * happens when there is no last shared instance, and any failure is wrapped in
     * IpcCommandException.
     */
    private void dumpAndLoadConfiguration(OrchestratedInstance orchInst, KBOManager kboManager, HashMap<Config, Config> originalToCopyMap, Instance dumpedLeafInst) throws IpcCommandException {
    	cfg_imp configuration = null;
    	try {
    		Instance currDumpInst = orchInst.getLastSharedInstance();
    		if(currDumpInst != null){
    			ByteArrayOutputStream ostream = new ByteArrayOutputStream(1024);
    			ObjectOutputStream outStream = new ObjectOutputStream(ostream);
    			configuration = (cfg_imp)currDumpInst.getConfig().getSceConfig();
    			configuration.cfg_fast_save( outStream );

    			Config ealConf = null;
    			Config mappedConf = null;
    			Instance parentInst = null;
    			Instance newParent = null;
    		
    			parentInst = orchInst.getLastSharedDdbcInst().ddb_get_cfg().getEALConfig().getInstance(orchInst.getLastSharedDdbcInst().ddb_get_inst_uid().intValue());
    			
    			// A parent whose configuration was already copied gives the copy to attach to;
    			// otherwise mappedConf stays null.
    			if(parentInst != null && originalToCopyMap.containsKey(parentInst.getConfig())) {
    				mappedConf = originalToCopyMap.get(parentInst.getConfig());	
    			}
    		
    			Instance loadedInst = ealConf.getInstance(currDumpInst.getFullName());
                
    			// With a mapped copy of the parent, the config hash map is initialised from the
    			// instance with the same uid in that copy. Without one, the leaf copy made by
    			// createNewInstance is used.
    			if(loadedInst != null && mappedConf != null && parentInst != null) {
    				newParent = mappedConf.getInstance(parentInst.getUid());
    				if(newParent != null) {
    					kboManager.initializeConfigHashMap(null, (ddbc_inst)newParent.getDdbInst(), ealConf);	
    				}
    			} else if (dumpedLeafInst != null && loadedInst != null) {
    				kboManager.initializeConfigHashMap(null, (ddbc_inst)dumpedLeafInst.getDdbInst(), ealConf);
     			}
    		
    			if(loadedInst != null && parentInst != null) {
    				// Records the parent's subordinate configuration against the loaded one, so
    				// deeper calls can find this copy through the map.
    				originalToCopyMap.put(kboManager.getSubordinateConfiguration(parentInst), loadedInst.getConfig());
    			}
    		}
    	} catch ( Exception e ) {
    		throw new IpcCommandException(e.getMessage(), e);
    	}
    }
} // End DuplicateInstance
