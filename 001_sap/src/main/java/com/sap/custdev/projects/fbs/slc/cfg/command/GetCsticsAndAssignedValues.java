package com.sap.custdev.projects.fbs.slc.cfg.command;

import com.sap.custdev.projects.fbs.slc.cfg.client.ICsticData;
import com.sap.custdev.projects.fbs.slc.cfg.exception.IpcCommandException;
import com.sap.custdev.projects.fbs.slc.helper.ConfigSessionManager;
import com.sap.custdev.projects.fbs.slc.kbo.CsticFacet;
import com.sap.custdev.projects.fbs.slc.kbo.KBOManager;
import com.sap.custdev.projects.fbs.slc.kbo.local.OrchestratedInstance;
import com.sap.custdev.projects.fbs.slc.kbo.util.ContainerUtil;
import com.sap.custdev.projects.fbs.slc.kbo.util.KnowledgeBaseConstants;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.custdev.projects.fbs.slc.util.DataUtil;
import com.sap.sce.front.base.Config;
import com.sap.sce.front.base.Cstic;
import com.sap.sce.front.base.CsticType;
import com.sap.sce.front.base.Instance;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Command to return the characteristics and their assigned values for an instance.
 */
public class GetCsticsAndAssignedValues extends SCECommand {
  private static String compGetCsticsAndAssignedValues = GetCsticsAndAssignedValues.class.getName();
  private static final ILoggingHandle logging = LoggingServiceFactory.getLoggingHandle(compGetCsticsAndAssignedValues);


  /**
   * Constructor.
   * 
   * @param configSessionManager Manager of the current configuration session
   */
  public GetCsticsAndAssignedValues(final ConfigSessionManager configSessionManager) {
    super(configSessionManager);
  }

  /**
   * Execute the command. This method has all parameters needed by the command and will return the
   * characteristics with their values for the given instance.
   * 
   * @param configId Specifies the configuration id
   * @param instId Specifies the instance id
   * @param visibleCsticsOnly Flag whether only visible characteristics should be returned or not
   * @param ungroupedCsticsOnly Flag whether only ungrouped characteristics should be returned or not
   * @param includeUngroupedCstics Flag whether (also) ungrouped characteristics should be returned or not
   * @param filterGroups Specifies a filter for the characteristicGroup
   * @return The characteristics with their values, or null if there are none
   * @throws IpcCommandException
   */
  public ICsticData[] executeCommand(final String configId, final String instId, final boolean visibleCsticsOnly,
      final boolean ungroupedCsticsOnly, final boolean includeUngroupedCstics, final Hashtable filterGroups)
      throws IpcCommandException {
    
    startMonitoring(compGetCsticsAndAssignedValues);
    try {
      String subLocation = compGetCsticsAndAssignedValues + " executeCommand{..}";
      logging.entering(subLocation);

      ICsticData[] csticsAndValues = null;
      Config config = getConfig(configId);
      if (config == null) {
        String exc = "Configuration not found";
        logging.errorT(exc);
        throw new IpcCommandException(exc);
      }
      KBOManager kboManager = null;
      Instance lastInstance = null;
      Instance inst = null;
      boolean isModelClassical = config.isClassical();
      
      kboManager = getKBOManager(configId);
      // The KBO delta is reset on every call, before any instance is read.
      if (!DataUtil.isNullorEmpty(kboManager))
      kboManager.resetDelta();
        
      // With the KBO switch off, the model is treated as classical even if the config says
      // otherwise.
      if(!configSessionManager.isKboSwitchBoo()){
          isModelClassical=true;
      }
      
      if (!isModelClassical) {
        
        if (!DataUtil.isNullorEmpty(kboManager)){
          inst = kboManager.getInstance(instId);
          
          if (inst == null) {
              String exc = "Instance not found: INST_ID = " + instId;
              logging.errorT(exc);
            }
          
          OrchestratedInstance orchInst = kboManager.getOrchestratedInstanceManager().findOrCreateOrchestratedInstance(inst);
          // For non-lateral orchestration, cstics are read from the last shared instance of the
          // chain.
          if (orchInst != null && orchInst.getOrchestrationType() != KnowledgeBaseConstants.LATERAL.intValue()) {
              lastInstance = orchInst.getLastSharedInstance();
          }
          else {
              lastInstance = inst;
          }               
          // If the chain has no last shared instance, the requested instance is used.
          if (lastInstance == null) {
              lastInstance = inst;
          }
        }
      } 
      else{
        checkIfInstIsNumber(instId);
        inst = config.getInstance(Integer.parseInt(instId));
        if (inst == null) {
          String exc = "Instance not found: INST_ID = " + instId;
          logging.errorT(exc);
          throw new IpcCommandException(exc);
        }
      }
          
      // The classical path passes a null KBO manager, so getValues reads engine cstics and the
      // engine's invisibility flag. The KBO path reads cstics from the last instance but facets
      // from the requested one.
      if (isModelClassical)
        csticsAndValues = getValues(inst, filterGroups, visibleCsticsOnly, ungroupedCsticsOnly, includeUngroupedCstics, null, inst);
      else if (lastInstance != null)
        csticsAndValues = getValues(lastInstance, filterGroups, visibleCsticsOnly, ungroupedCsticsOnly, includeUngroupedCstics, kboManager, inst);

      logging.exiting(subLocation);
      return csticsAndValues;
    }
    finally {
      endMonitoring(compGetCsticsAndAssignedValues);
    }
  }

  /**
   * Returns the properties, the possible values and the assigned values for the values of all
   * characteristics of an instance of a configuration.
   * 
   * @param lastInst Indicates the instance completing chain of orchestrated instances with same ID (KBO)
   * @param groups Filters the characteristic group (e.g. communication)
   * @param visibleCsticsOnly Flag whether only visible characteristics should be returned or not
   * @param ungroupedCsticsOnly Flag whether only ungrouped characteristics should be returned or not
   * @param includeUngroupedCstics Flag whether (also) ungrouped characteristics should be returned or not
   * @param kboManager If Null KboManager not supported
   * @param superiorInst First instance of orchestration chain, used to look up the characteristic facets (KBO)
   * @return Result value
   */
  private ICsticData[] getValues(final Instance lastInst, final Hashtable groups, final boolean visibleCsticsOnly,
      final boolean ungroupedCsticsOnly, final boolean includeUngroupedCstics, final KBOManager kboManager, final Instance superiorInst) {
    
    Cstic[] csticList = null;
    // Without a KBO manager, the cstics come straight from the engine instance.
    if(kboManager==null){
      csticList = lastInst.getCstics();
    } else {
      csticList = kboManager.getCstics(lastInst);
    }
    List csticsAndValues = new ArrayList();
    Cstic cstic = null;
    CsticType type = null;
    String group = null;
    ICsticData csticData = null;

    for (int i = 0; i < csticList.length; i++) {
      cstic = csticList[i];
      // With KBO the visibility is taken from the characteristic facet of the instance
      if(kboManager!=null){
          // Facets are looked up by the superior instance and the cstic name, not by the last
          // instance.
          CsticFacet csticFacet = kboManager.getCsticFacetsForInstance(superiorInst, cstic.getName());
          // Conflicting cstics are always kept, even when visibleCsticsOnly would drop them.
          if (visibleCsticsOnly && csticFacet.isVisibilityCsticFacet() && !cstic.isConflicting()){
              continue;
          }
          
      } else if (visibleCsticsOnly && cstic.isInvisible() && !cstic.isConflicting())
        continue;
      
      type = cstic.getType();
      group = type.getCsticGroup();
      // A grouped cstic is kept only when ungroupedCsticsOnly is false and groups is null or
      // contains its group. An ungrouped cstic is kept only when includeUngroupedCstics is true.
      // For example, ungroupedCsticsOnly=true with includeUngroupedCstics=false returns nothing.
      if (((!ungroupedCsticsOnly) && ((groups == null) || (group == null) || groups.containsKey(group)) || (ungroupedCsticsOnly && group == null))
          && ((group != null) || includeUngroupedCstics)) {

        // Descriptions are always requested here, unlike GetCstics where a flag controls them.
        csticData = ContainerUtil.createCsticCont(cstic, true, kboManager);
        if (csticData != null)
          csticsAndValues.add(csticData);
      }
    }

    // No matching cstics gives null, not an empty array.
    if (!csticsAndValues.isEmpty()) 
        return (ICsticData[]) csticsAndValues.toArray(new ICsticData[csticsAndValues.size()]);
    return null;
  }

}
