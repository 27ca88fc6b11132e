/*
 * Collects the characteristic values of one instance in a configuration and returns them in a map
 * keyed by characteristic name. The constructor works out once whether interactive pricing is
 * enabled for the session's root configuration. Each executeCommand call resets the KBO manager's
 * delta and copies that flag onto the manager's root config. The instance is then looked up by a
 * numeric id in classical models, or through the KBO manager otherwise. Orchestrated
 * characteristics are used when an orchestrated instance exists, and the private helper reads the
 * instance's own characteristics in every other case.
 */
package com.sap.custdev.projects.fbs.slc.cfg.command;

import com.sap.custdev.projects.fbs.slc.cfg.client.ICsticValueData;
import com.sap.custdev.projects.fbs.slc.cfg.exception.IpcCommandException;
import com.sap.custdev.projects.fbs.slc.cfg.ipintegration.InteractivePricingException;
import com.sap.custdev.projects.fbs.slc.helper.ConfigSessionManager;
import com.sap.custdev.projects.fbs.slc.kbo.KBOManager;
import com.sap.custdev.projects.fbs.slc.kbo.local.OrchestratedCstic;
import com.sap.custdev.projects.fbs.slc.kbo.local.OrchestratedInstance;
import com.sap.custdev.projects.fbs.slc.kbo.util.ContainerUtil;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.custdev.projects.fbs.slc.util.DataUtil;
import com.sap.sce.front.base.Config;
import com.sap.sce.front.base.Cstic;
import com.sap.sce.front.base.Instance;

import java.util.HashMap;
import java.util.Map;

public class GetInstanceCsticValues extends SCECommand {
       // Logging Component
    private static String compGetCsticValues = GetInstanceCsticValues.class.getName();
    private static final ILoggingHandle logging = LoggingServiceFactory.getLoggingHandle(compGetCsticValues);

    public GetInstanceCsticValues(ConfigSessionManager configManager){
        super(configManager);
      // When the root config id is null, the pricing flag is not set here and keeps whatever value
      // it already had.
      String rootConfigId = configSessionManager.getConfigSession().getRichConfigId();
      if(rootConfigId != null){
        try{
          // A lookup failure is treated as pricing disabled rather than failing construction.
          isInteractivePricingEnabled = configSessionManager.isInteractivePricingEnabled(rootConfigId);
        }catch(InteractivePricingException e){
          //Ignore
          isInteractivePricingEnabled = false;
        }
      }
    }
    
    public HashMap<String, ICsticValueData[]> executeCommand(String instanceId, boolean assignableValuesOnly, String configId) throws IpcCommandException{
            // The finally block ends monitoring even when a check below throws.
            startMonitoring(compGetCsticValues);
            try{     
            String subLocation = compGetCsticValues + " executeCommand{..}";
            logging.entering(subLocation);
            
        KBOManager kboManager = getKBOManager(configId);
        if(!DataUtil.isNullorEmpty(kboManager)){
          kboManager.resetDelta();
          if(!DataUtil.isNullorEmpty(kboManager.getRootConfig())){
            kboManager.getRootConfig().setInteractivePricingEnabled(isInteractivePricingEnabled);
          }
        }
            Config config = getConfig(configId);             
          checkIfConfigNull(config, logging);
            // A null instance id is reported with message CMD08 before any lookup.
            if(instanceId == null){
                String exc = formMessage("CMD08");
                logErrorAndThrowException(logging,exc);
            }
            Instance instance = null;
            Instance lastInstance = null;
            boolean isModelClassical = config.isClassical();
            // With the KBO switch off, the classical path is taken whatever the config reports.
            if(!configSessionManager.isKboSwitchBoo()){
                isModelClassical = true;    
            }
            HashMap<String, ICsticValueData[]> csticsValueData = new HashMap<String, ICsticValueData[]>();
            if(isModelClassical){
                // Classical ids are numeric, so an id of "3" is parsed and passed as
                // config.getInstance(3).
                checkIfInstIsNumber(instanceId);                 
                instance = config.getInstance(Integer.parseInt(instanceId));
                checkIfInstanceNull(instance,logging,instanceId);
                lastInstance = instance;
                getInstanceCsticValues(kboManager, lastInstance, csticsValueData);
            }
            else{   
                if(!DataUtil.isNullorEmpty(kboManager)){
                    Instance superiorInst = kboManager.getInstance(instanceId);                
                    // lastInstance is still null at this point, so it always takes the instance
                    // from the KBO manager.
                    if(lastInstance == null){
                        lastInstance = superiorInst;    
                    }
                }
                checkIfInstanceNull(lastInstance,logging,instanceId);
                // When an orchestrated instance is found, its characteristics replace the
                // instance's own ones in the result.
                OrchestratedInstance orchInst = kboManager.getOrchestratedInstanceManager().findOrchestratedInstance(lastInstance);
                if(orchInst != null){
                    OrchestratedCstic[] orchCstics = orchInst.getCstics();
                    for (OrchestratedCstic orchestratedCstic : orchCstics) {
                        // HashMap.put keeps the last value, so a repeated characteristic name
                        // overwrites the earlier entry.
                        csticsValueData.put(orchestratedCstic.getName(), orchestratedCstic.getCsticValueData());
                    }
                }
                else{    
                    getInstanceCsticValues(kboManager, lastInstance, csticsValueData);
                }
            }
        // An empty result only logs a warning, and the caller still gets an empty map, not null.
        if(csticsValueData == null || csticsValueData.size() == 0){
            logging.warningT("Instance : "+instanceId+" in configuration with ConfigId: "+configId+" does not have any cstics");        
        }
        logging.exiting(subLocation);
        return csticsValueData;
        }finally{
          endMonitoring(compGetCsticValues);
        }
    }
    
    /**
     * Fills the caller's map in place; a null or empty characteristic array leaves it unchanged.
     */
    private void getInstanceCsticValues(KBOManager kboManager, Instance lastInstance, Map<String, ICsticValueData[]> csticsValueData){
        Cstic[] cstics = lastInstance.getCstics();
        if(cstics != null && cstics.length >0){
            for (Cstic cstic : cstics) {
                csticsValueData.put(cstic.getName(), ContainerUtil.getCsticValues(cstic, null, kboManager,false));
            }
        }
    }
    
}
