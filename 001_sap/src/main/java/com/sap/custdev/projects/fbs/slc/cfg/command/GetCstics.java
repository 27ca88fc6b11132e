package com.sap.custdev.projects.fbs.slc.cfg.command;

import com.sap.custdev.projects.fbs.slc.cfg.client.ICsticData;
import com.sap.custdev.projects.fbs.slc.cfg.command.beans.CsticData;
import com.sap.custdev.projects.fbs.slc.cfg.exception.IpcCommandException;
import com.sap.custdev.projects.fbs.slc.cfg.ipintegration.InteractivePricingException;
import com.sap.custdev.projects.fbs.slc.helper.ConfigSessionManager;
import com.sap.custdev.projects.fbs.slc.kbo.KBOManager;
import com.sap.custdev.projects.fbs.slc.kbo.local.OrchestratedCstic;
import com.sap.custdev.projects.fbs.slc.kbo.local.OrchestratedInstance;
import com.sap.custdev.projects.fbs.slc.kbo.util.ContainerUtil;
import com.sap.custdev.projects.fbs.slc.kbo.util.KnowledgeBaseConstants;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.custdev.projects.fbs.slc.util.DataUtil;
import com.sap.sce.front.base.Config;
import com.sap.sce.front.base.Cstic;
import com.sap.sce.front.base.Instance;

import java.util.ArrayList;
import java.util.List;

/**
 * Command to return the characteristics of an instance (but it might filter some
 * according to their type etc).
 */
public class GetCstics extends SCECommand {

  private static String compGetCstics = GetCstics.class.getName();
  private static final ILoggingHandle logging = LoggingServiceFactory.getLoggingHandle(compGetCstics);
  
  /**
  * Flag indicating whether descriptions should be returned.
  */
  private boolean withDescription = false;

  /**
   * Constructor.
   * 
   * @param configSessionManager Manager of the current configuration session
   */
  public GetCstics(final ConfigSessionManager configSessionManager) {
    
    super(configSessionManager);
    
    // Without a rich config id, the inherited pricing flag keeps whatever value it already had.
    String richConfigId = configSessionManager.getConfigSession().getRichConfigId();
    if (richConfigId != null) {
      try {
        isInteractivePricingEnabled = configSessionManager.isInteractivePricingEnabled(richConfigId);
      } catch (InteractivePricingException e) {
        // A failed lookup turns interactive pricing off rather than failing the command.
        isInteractivePricingEnabled = false;
      }
    }
  }

  /**
   * Execute the command. This method has all parameters needed by the command
   * and will return the characteristics, specified by id.
   * 
   * @param configId Specifies the configuration id
   * @param instId Specifies the numeric id of the instance
   * @return Array of characteristic container objects
   * @throws IpcCommandException
   */
  public ICsticData[] executeCommand(final String configId, final String instId) 
  throws IpcCommandException {
    
    // Monitoring is ended in the finally block, so it is closed even when a check below throws.
    startMonitoring(compGetCstics);
    try {
      
      String subLocation = compGetCstics + " executeCommand{..}";
      logging.entering(subLocation);

      Config config = getConfig(configId);
      checkIfConfigNull(config, logging);
      boolean isModelClassical = config.isClassical();
      
      // With the KBO switch off, every model is read the classical way, whatever the config
      // reports.
      if(!configSessionManager.isKboSwitchBoo()){
          isModelClassical=true;
      }
      
      Instance inst = null;
      Cstic[] arrCstic = null;
      ICsticData[] arrCsticContainer = null;
      KBOManager kboManager = getKBOManager(configId);
      checkIfKboManagerNull(kboManager, logging, configId);
      
      // The delta is reset on every read, so each call starts from an empty delta. The root config
      // also takes the pricing flag that the constructor worked out.
      if (!DataUtil.isNullorEmpty(kboManager)){
          kboManager.resetDelta();
           if (!DataUtil.isNullorEmpty(kboManager.getRootConfig()))
            kboManager.getRootConfig().setInteractivePricingEnabled(isInteractivePricingEnabled);
      }
      
      // Classical models read the cstics from the engine instance; otherwise they are
      // taken from the orchestrated instance of the KBO manager, skipping excluded cstics.
      if (isModelClassical) {
        
          // Classical instance ids have to be numeric because they are parsed as an int.
          checkIfInstIsNumber(instId);
          inst = config.getInstance(Integer.parseInt(instId));
          checkIfInstanceNull(inst, logging, instId);
          arrCstic = inst.getCstics();
          arrCsticContainer = getCstics(arrCstic, kboManager, instId);
      } else if (!DataUtil.isNullorEmpty(kboManager)) {
          ArrayList<CsticData> csticDataArr = new ArrayList();
          inst = kboManager.getInstance(instId);
          checkIfInstanceNull(inst, logging, instId);
          OrchestratedInstance orchInst = kboManager.getOrchestratedInstanceManager().findOrCreateOrchestratedInstance(inst);
          // A null or lateral orchestrated instance falls back to the engine cstics of the
          // instance itself.
          if (orchInst != null && orchInst.getOrchestrationType() != KnowledgeBaseConstants.LATERAL.intValue()) {
              OrchestratedCstic[] orchCstics = orchInst.getCstics();
              for (OrchestratedCstic orchestratedCstic : orchCstics) {
                  // Exclusion is decided on the first shared cstic of each orchestrated cstic.
                  if (!kboManager.excludeCstic(orchestratedCstic.getFirstSharedCstic(), false)) {
                      CsticData csticData = orchestratedCstic.getCsticData(isWithDescription());
                      csticData.setInstanceId(instId);
                      csticDataArr.add(csticData);
                  }
              }
              // This path gives an empty array when every cstic is excluded. The engine path gives
              // null instead.
              arrCsticContainer = csticDataArr.toArray(new CsticData[csticDataArr.size()]);
          }
          else {
              Cstic[] cstics = inst.getCstics();
              arrCsticContainer = getCstics(cstics, kboManager, instId);
          }
      }

      // Null is returned when nothing was found, and also for a non-classical model without a KBO
      // manager.
      logging.exiting(subLocation);
      return arrCsticContainer;
    }
    finally {
      endMonitoring(compGetCstics);
    }
  }

  /**
   * Just a convenience method, which actually does the work.
   * 
   * @param arrCstic Array with Sce Cstics
   * @param kboManager If Null KboManager not supported
   * @param instId Instance id set on each returned characteristic
   * @return Array with characteristic properties
   */
  private ICsticData[] getCstics(Cstic[] arrCstic, KBOManager kboManager, String instId) {
    
    List csticDataList = new ArrayList();
    for (int i = 0; i < arrCstic.length; i++) {
      // The container factory may return null, and such cstics are left out.
      ICsticData csticObject = ContainerUtil.createCsticCont(arrCstic[i], isWithDescription(), kboManager);
      if(csticObject!=null){
        // Each characteristic bean carries the id of the instance it belongs to.
        csticObject.setInstanceId(instId);
        csticDataList.add(csticObject);
      }
      
    }
    // An empty result is returned as null, not as an empty array.
    if (!csticDataList.isEmpty()){
      return (ICsticData[])csticDataList.toArray(new ICsticData[csticDataList.size()]);  
    }
    return null;
    
  }

  /**
   * Returns a flag, indicating whether the call should also return descriptions
   * for the characteristics and the values or not.
   * 
   * @return boolean
   */
  public boolean isWithDescription() {
    return withDescription;
  }

  /**
   * Sets the flag, indicating whether the call should also return descriptions
   * for the characteristics and the values or not.
   *
   * @param withOutDescription A boolean flag whether descriptions should be loaded (default is false)
   */
  public void setWithDescription(boolean withOutDescription) {
    // The value is stored as given; true means descriptions are loaded.
    this.withDescription = withOutDescription;
  }

}
