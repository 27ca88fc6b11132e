package com.sap.custdev.projects.fbs.slc.cfg.command;

import com.sap.custdev.projects.fbs.slc.cfg.client.IDeltaBean;
import com.sap.custdev.projects.fbs.slc.cfg.exception.IpcCommandException;
import com.sap.custdev.projects.fbs.slc.helper.ConfigSessionManager;
import com.sap.custdev.projects.fbs.slc.kbo.KBOManager;
import com.sap.custdev.projects.fbs.slc.kbo.local.OrchestratedCstic;
import com.sap.custdev.projects.fbs.slc.kbo.local.OrchestratedInstance;
import com.sap.custdev.projects.fbs.slc.kbo.local.OrchestratedInstanceManager;
import com.sap.custdev.projects.fbs.slc.kbo.util.KnowledgeBaseConstants;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.custdev.projects.fbs.slc.util.DataUtil;
import com.sap.sce.engine.ddb.ddbc_inst;
import com.sap.sce.front.base.Config;
import com.sap.sce.front.base.Cstic;
import com.sap.sce.front.base.Instance;
import com.sap.sxe.tms.imp.tmsc_trigger;

/**
 * This command sets a persistent default value for a cstic.
 */
public class SetPersistentDefaults extends SCECommand
{
  private static String compSetPersistentDefaults = SetPersistentDefaults.class.getName();
  
  private static final ILoggingHandle logging = 
    LoggingServiceFactory.getLoggingHandle(compSetPersistentDefaults);

  /**
   * constructor
   * 
   * @param configSessionManager ConfigSession Manager 
   */
  public SetPersistentDefaults(ConfigSessionManager configSessionManager) {
    super(configSessionManager);
  }

  /** 
   * @param instID - id of the instance
   * @param configSessionId - id of the config
   * @param csticName - name of the cstic
   * @param value - the new value
   * @param trigger - The nls trigger
   * @param jtype -the nls reason
   * @throws IpcCommandException - the Exception
   * @return changes in a delta bean
   */
  public IDeltaBean executeCommand(String instID, String configSessionId,
                         String csticName, String value,
                         tmsc_trigger trigger,int jtype)throws IpcCommandException
  {
    startMonitoring(compSetPersistentDefaults);
    try {
      final String subLocation = compSetPersistentDefaults + " executeCommand{..}";
      logging.entering(subLocation);
      // 1) read input and generate delta bean to send to the gui
      //    get the config
      Config config = getConfig(configSessionId);
      checkIfConfigNull(config, logging);
    
      // A null instance id is reported with CMD08 before any delta recording starts.
      if (instID == null){
      	final String exc = formMessage("CMD08");
      	logErrorAndThrowException(logging, exc);
      }
      Instance ealInst = null;
      Instance lastInstance = null;
      KBOManager kboManager = getKBOManager(configSessionId);
      if(!DataUtil.isNullorEmpty(kboManager))
      {
       // Reset before activation so the returned delta holds only this command's changes.
       kboManager.resetDelta();
       kboManager.activateRemoteDeltaBeanPopulation();
    
        ealInst =kboManager.getInstance(instID);
      
        checkIfInstanceNull(ealInst, logging, instID);
      
        //get the orchestrated instance, irrespective of orchestration type
        OrchestratedInstanceManager orchInstanceMgr = kboManager.getOrchestratedInstanceManager();
        // Every instance gets an orchestrated wrapper here, so the branches below depend only on its
        // orchestration type.
        OrchestratedInstance orchInst = orchInstanceMgr.findOrCreateOrchestratedInstance(ealInst);

        //find the last instance to use the correct config
        if( orchInst != null && orchInst.getOrchestrationType()!=KnowledgeBaseConstants.LATERAL.intValue()){
            // For non-lateral orchestration the value is calculated on the last shared instance,
            // whose config may differ from the one looked up by session id.
            lastInstance = orchInst.getLastSharedInstance();
        }
        else{
            lastInstance = ealInst;
        }
        // Falls back to the requested instance when the group has no last shared instance.
        if( lastInstance==null) lastInstance = ealInst;
   
        // The config found by session id is replaced here, so checks are switched off on the config
        // that is actually changed.
        config = lastInstance.getConfig();
        config.setCheckEnabled(false);
    
      // 2) change the config
        if(orchInst != null && orchInst.getOrchestrationType()!=KnowledgeBaseConstants.LATERAL.intValue())
      {
          //two differnt flows for decompositional and mci groups
          OrchestratedCstic orchCstic = orchInst.getCstic(csticName);
    
          // In this branch cstic names are resolved against the orchestrated instance, while the
          // lateral branch uses the last instance's own cstics. A name can therefore be valid in one
          // flow and not in the other.
          if( orchCstic == null )
          {
            // invalid csticname
            final String exc = formMessage("CMD07",csticName);
            logErrorAndThrowException(logging, exc);
          }
          // use the lastinstance for value calculations
          orchCstic.setPersistentDefault((ddbc_inst) lastInstance.getDdbInst(),value,trigger,jtype);
      
      }
        else { //lateral case
          Cstic cstic = lastInstance.getCstic(csticName);
          if( cstic == null )
          {
            final String exc = formMessage("CMD07",csticName);
            logErrorAndThrowException(logging, exc);
          }
        // The incoming EAL string is converted to the cstic's engine value before the default is
        // set.
        kboManager.getInstanceOfKboEngineHelper().setPersistentDefault((ddbc_inst) lastInstance.getDdbInst(),cstic.getKbCstic(),cstic.ealToSceValue(value),trigger,jtype);
      }
      }
      // 3) evaluate changes
      if(!DataUtil.isNullorEmpty(kboManager))
      {
        kboManager.deactivateRemoteDeltaBeanPopulation();
        return kboManager.getDeltaBean();	
      }
      // Only reached without a KBO manager; then no default is set and no delta is returned.
      return null;
    }
    finally {
      endMonitoring(compSetPersistentDefaults);
    }
  }
}
