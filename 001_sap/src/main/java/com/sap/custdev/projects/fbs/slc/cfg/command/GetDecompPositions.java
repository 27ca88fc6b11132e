package com.sap.custdev.projects.fbs.slc.cfg.command;

import com.sap.custdev.projects.fbs.slc.cfg.client.IDecompTypeData;
import com.sap.custdev.projects.fbs.slc.cfg.client.IInstanceTypeData;
import com.sap.custdev.projects.fbs.slc.cfg.command.beans.DecompTypeData;
import com.sap.custdev.projects.fbs.slc.cfg.command.beans.InstanceTypeData;
import com.sap.custdev.projects.fbs.slc.cfg.exception.IpcCommandException;
import com.sap.custdev.projects.fbs.slc.helper.ConfigSessionManager;
import com.sap.custdev.projects.fbs.slc.kbo.KBOManager;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.custdev.projects.fbs.slc.util.DataUtil;
import com.sap.sce.front.base.Config;
import com.sap.sce.front.base.DecompItem;
import com.sap.sce.front.base.Instance;
import com.sap.sxe.sys.language;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Command to return the decomposition positions of an instance.
 */
public class GetDecompPositions extends SCECommand {
  
  private static String compGetDecompPositions = GetDecompPositions.class.getName();
  private static final ILoggingHandle logging = LoggingServiceFactory.getLoggingHandle(compGetDecompPositions);
  
  /**
   * Constructor.
   * 
   * @param configSessionManager Manager of the current configuration session
   */
  public GetDecompPositions(final ConfigSessionManager configSessionManager) {
    super(configSessionManager);
  }
  
  /**
   * Execute the command. This method has all parameters needed by the command
   * and will return the decomposition positions of the given instance.
   * 
   * @param configId Specifies the configuration id
   * @param strInstanceId Specifies the instance id
   * @return Array of decomposition position type beans
   * @throws IpcCommandException
   */
  public IDecompTypeData[] executeCommand(final String configId, final String strInstanceId) 
  throws IpcCommandException{
    startMonitoring(compGetDecompPositions);
    String subLocation = compGetDecompPositions + " executeCommand{..}";
    logging.entering(subLocation);

    /*--------------------- Check for Config Id ---------------------------------*/
      Config config = getConfig(configId);
      // The config must exist before the KBO manager and the model type are read.
      checkIfConfigNull(config, logging);  
      KBOManager kboMgr = getKBOManager(configId);
      
    if (!DataUtil.isNullorEmpty(kboMgr))
        kboMgr.resetDelta();
    boolean isModelClassical = config.isClassical();

    // With the KBO switch off, the model is handled as classical regardless of the config.
    if(!configSessionManager.isKboSwitchBoo()){
        isModelClassical=true;
    }
    /*--------------------- Check for Instance Id -------------------------------*/
    Instance inst = null;
    List decompTypeList = new ArrayList();
    

    if(isModelClassical){
        // The classical path needs a numeric id, which is converted by Integer.valueOf.
        checkIfInstIsNumber(strInstanceId);
        Integer instanceId = Integer.valueOf(strInstanceId);
      inst = config.getInstance(instanceId.intValue());
      checkIfInstanceNull(inst, logging, strInstanceId);
      formDecompTypeList(inst, inst.getDecompItems(), decompTypeList);
    }else if(!DataUtil.isNullorEmpty(kboMgr)){
      // The KBO path resolves the instance by its string id and takes decomposition items from the
      // KBO manager, not from the instance.
      inst = kboMgr.getInstance(strInstanceId);
      checkIfInstanceNull(inst, logging, strInstanceId);
      DecompItem[] decompItem = kboMgr.getDecompItems(inst);
       formDecompTypeList(inst, decompItem, decompTypeList);
    }
    // No decomposition items, or no KBO manager on the KBO path, yields null.
    if (!decompTypeList.isEmpty()){
      return (IDecompTypeData[])decompTypeList.toArray(new IDecompTypeData[decompTypeList.size()]);
    }
    return null;
  }

  /**
   * Adds a decomposition type bean for each decomposition item to the list.
   * 
   * @param sceInst Instance the decomposition items belong to
   * @param decompItems Decomposition items of the instance
   * @param decompTypeList List receiving the decomposition type beans
   */
  private void formDecompTypeList(Instance sceInst, DecompItem[] decompItems, List decompTypeList) {
    // An empty item array adds nothing to the list.
    int size = decompItems.length;
    IDecompTypeData decompTypeData = null;
    IInstanceTypeData instanceType= null;
    
    for (int i = 0; i < size; i++) {
      decompTypeData = new DecompTypeData();
      instanceType = new InstanceTypeData();
    decompTypeData.setPosition(decompItems[i].getPosition());
    instanceType.setName(decompItems[i].getType().getName());
    // Descriptions are always in English: Locale.ENGLISH gives "en", which is upper-cased to "EN"
    // for the engine language lookup.
    instanceType.setDescription(decompItems[i].getType().getDescription(language.find_language_for_id2((Locale.ENGLISH).getLanguage().toUpperCase())));
    instanceType.setUid(decompItems[i].getType().getUid());
    decompTypeData.setInstanceMin(decompItems[i].getInstanceMin());
    decompTypeData.setInstanceMax(decompItems[i].getInstanceMax());
    decompTypeData.setInstanceCount(decompItems[i].getInstanceCount());
    // Each position gets its own InstanceTypeData object; beans are not shared between items.
    decompTypeData.setInstanceType(instanceType);
      decompTypeList.add(decompTypeData);
    }
  }
}
