package com.sap.custdev.projects.fbs.slc.cfg;

import com.sap.custdev.projects.fbs.slc.cfg.client.IConditionRecord;
import com.sap.custdev.projects.fbs.slc.cfg.client.IDeltaBean;
import com.sap.custdev.projects.fbs.slc.cfg.client.IInstanceData;
import com.sap.custdev.projects.fbs.slc.cfg.command.GetConfig;
import com.sap.custdev.projects.fbs.slc.cfg.command.GetDDB;
import com.sap.custdev.projects.fbs.slc.cfg.command.GetDDBInstance;
import com.sap.custdev.projects.fbs.slc.cfg.command.GetEALInstance;
import com.sap.custdev.projects.fbs.slc.cfg.command.GetInstance;
import com.sap.custdev.projects.fbs.slc.cfg.command.local.GetDeltaBeanLocal;
import com.sap.custdev.projects.fbs.slc.cfg.command.local.GetInstanceLocal;
import com.sap.custdev.projects.fbs.slc.cfg.command.local.GetInstancesLocal;
import com.sap.custdev.projects.fbs.slc.cfg.exception.IpcCommandException;
import com.sap.custdev.projects.fbs.slc.helper.ConfigSessionManager;
import com.sap.custdev.projects.fbs.slc.kbo.KBOManager;
import com.sap.custdev.projects.fbs.slc.kbo.local.LocalDeltaBean;
import com.sap.custdev.projects.fbs.slc.kbo.local.OrchestratedInstance;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.custdev.projects.fbs.slc.prc.cache.PricingEngine;
import com.sap.custdev.projects.fbs.slc.prc.customization.CustomizationTable;
import com.sap.custdev.projects.fbs.slc.prc.util.CustomizationDataException;
import com.sap.custdev.projects.fbs.slc.util.DataUtil;
import com.sap.custdev.projects.fbs.slc.util.IIPCConstants;
import com.sap.sce.engine.ddb.ddbc;
import com.sap.sce.engine.ddb_inst;
import com.sap.sce.front.base.Config;
import com.sap.sce.front.base.Instance;
import com.sap.vmc.exception.BaseException;
import com.sap.vmc.localization.ResourceException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.w3c.dom.Document;

/**
 * Session facade over the pricing cache, the shared customization table, MCI group synchronization
 * and engine lookups. Checked engine failures are rethrown as IpcCommandException carrying the
 * original message.
 */
public class ConfigSession implements Serializable, IConfigSession {
  protected ConfigSessionManager configSessionManager = null;
  private PricingEngine pe = null;
  /**
   * Static, so one table is shared by every ConfigSession in the class loader and is not part of
   * the serialized state. Only getCustomizationTable assigns it, so the lookup methods below rely
   * on that call having run first.
   */
  private static CustomizationTable objCustomizationTable = null;
  private String richConfigId;

  // define logging handle
  private static final ILoggingHandle logging =
      LoggingServiceFactory.getLoggingHandle(ConfigSession.class.getName());

  @Override
  public ConfigSessionManager getConfigSessionManager() {
    return configSessionManager;
  }

  /**
   * Returns condition cache for given combination of input parameters
   * 
   * @param t_clientId clientID of the config, to be used as key to retrieve data from cache
   * @param t_target name of condition table
   * @param t_pricing term for pricing procedure
   * @param t_args array of strings ... forms the second part of key for storing data into cache
   * @return Condition Records which may be relevant for determining pricing for given
   *         parameters
   */
  @Override
  public IConditionRecord[] getCondtionCache(String t_clientId, String t_target, String t_pricing,
      String[] t_args) throws IpcCommandException {
    // Log text is built only when path tracing is on, so the string concatenation costs nothing
    // otherwise. The same guard is used throughout this class.
    if (logging.bePath()) {
      logging.entering("Get Condition Cache for Client ID = " + t_clientId + "\t" + "Pricing = "
          + t_pricing + "\t" + "Params = " + DataUtil.getNotNullToString(t_args) + "\t"
          + "Target =" + t_target);
    }
    IConditionRecord[] arrConditionRecords = null;
    try {
      // Looks up cached condition records by client id, table name, pricing procedure and args.
      // Engine BaseExceptions are rethrown as IpcCommandException with the same message.
      arrConditionRecords =
          this.pe.z_GetConditionRecord(t_clientId, t_target, t_pricing, t_args);
      if (logging.bePath()) {
        logging
            .exiting("Returning Condition Cache = " + DataUtil.getNotNullToString(arrConditionRecords));
      }
      return arrConditionRecords;
    } catch (BaseException e) {
      logging.throwing(e);
      throw new IpcCommandException(e.getMessage(), e);
    }
  }

  /**
   * To delete entry in cache for given combination of input parameters
   * 
   * @param t_clientId clientID of the config, used for logging only
   * @param t_pricing term for pricing procedure
   * @param t_args array of strings ... forms the second part of key for storing data into cache
   * @return boolean value which indicates whether entry is deleted or not.
   */
  @Override
  public boolean deleteCache(String t_clientId, String t_pricing, String[] t_args)
      throws IpcCommandException {
    if (logging.bePath()) {
      logging.entering("Delete Cache for Client ID = " + t_clientId + "\t" + "Pricing = "
          + t_pricing + "\t" + "Params = " + DataUtil.getNotNullToString(t_args));
    }
    boolean bool;
    try {
      // The client id is only logged; the cache entry is addressed by pricing procedure and args
      // alone.
      bool = this.pe.z_deleteCache(t_pricing, t_args);
      if (logging.bePath()) {
        logging.exiting("Returning Cache Delete = " + bool);
      }
      return bool;
    } catch (BaseException e) {
      logging.throwing(e);
      throw new IpcCommandException(e.getMessage(), e);
    }
  }

  /**
   * function to get Customization table
   */
  @Override
  public CustomizationTable getCustomizationTable() throws CustomizationDataException {
    if (logging.bePath()) {
      logging.entering("Getting Customization table");
    }
    try {
      // Refreshes the shared static reference on every call, so all sessions see the table
      // returned by the latest call.
      objCustomizationTable = CustomizationTable.getCustomizationTable();
      if (logging.bePath()) {
        logging.exiting("Returning Customization table Instance = "
            + DataUtil.getNotNullToString(objCustomizationTable));
      }
      return objCustomizationTable;
    } catch (CustomizationDataException e) {
      logging.throwing(e);
      // Rewraps the exception with the same message and keeps the original as its cause, so
      // callers still see the underlying failure.
      throw new CustomizationDataException(e.getMessage(), e);
    }
  }

  /**
   * function to get input parameter stored in customization table
   * 
   * @return ArrayList of column in pricing procedure
   */
  @Override
  public ArrayList getInputParamterList(String t_clientId, String t_priceProName, String t_methodName)
      throws CustomizationDataException {
    if (logging.bePath()) {
      logging.entering("I/P param for Client ID = " + t_clientId + "\t" + "Pricing = "
          + t_priceProName + "\t" + "Method = " + t_methodName);
    }
    // Reads from the static table filled by getCustomizationTable. The empty list created here is
    // always replaced by the table's result, so null or empty comes from the table itself.
    ArrayList arrMetadata = new ArrayList();
    arrMetadata =
        objCustomizationTable.getInputParamterList(t_clientId, t_priceProName, t_methodName);
    if (logging.bePath()) {
      logging.exiting("Returning I/P param = " + DataUtil.getNotNullToString(arrMetadata));
    }
    return arrMetadata;
  }

  /**
   * function to get output parameter stored in customization table
   * 
   * @return ArrayList of column in pricing procedure
   */
  @Override
  public ArrayList getOutputParamNames(String t_clientId, String t_priceProName, String t_methodName) {
    if (logging.bePath()) {
      logging.entering("O/P param for Client ID = " + t_clientId + "\t" + "Table = "
          + t_priceProName + "\t" + "Method = " + t_methodName);
    }
    ArrayList arrOutputParamNames = new ArrayList();
    arrOutputParamNames =
        objCustomizationTable.getOutputParamNames(t_clientId, t_priceProName, t_methodName);
    if (logging.bePath()) {
      logging.exiting("Returning O/P Param = " + DataUtil.getNotNullToString(arrOutputParamNames));
    }
    return arrOutputParamNames;
  }

  /**
   * function to get output parameter stored in customization table
   * 
   * @return ArrayList of column in output of pricing procedure
   */
  @Override
  public ArrayList getOutputParamList(String t_clientId, String t_priceProName, String t_methodname) {
    if (logging.bePath()) {
      logging.entering("O/P param List for Client ID = " + t_clientId + "\t" + "Pricing Type = "
          + t_priceProName + "\t" + "Method = " + t_methodname);
    }
    ArrayList arrOutputParamList = new ArrayList();
    arrOutputParamList =
        objCustomizationTable.getOutputParameterList(t_clientId, t_priceProName, t_methodname);
    if (logging.bePath()) {
      logging.exiting("O/P param list = " + DataUtil.getNotNullToString(arrOutputParamList));
    }
    return arrOutputParamList;
  }

  /**
   * function to get Table Name for input price procedure
   * 
   * @return String Table Name
   */
  @Override
  public String getTableName(String t_clientName, String t_priceProName, String t_methodName) {
    if (logging.bePath()) {
      logging.entering("Getting Table Name for Client ID = " + t_clientName + "\t"
          + "Pricing Type = " + t_priceProName + "\t" + "Method = " + t_methodName);
    }
    String strTableName = null;
    strTableName =
        objCustomizationTable.getTableName(t_clientName, t_priceProName, t_methodName);
    if (logging.bePath()) {
      logging.exiting("Returning Table Name = " + DataUtil.getNotNullToString(strTableName));
    }
    return strTableName;
  }

  /**
   * function to get ArrayList of CustomizationTab Row
   * 
   * @return ArrayList of CustomizationTab
   */
  @Override
  public ArrayList getArrCustomizationTabRow() {
    if (logging.bePath()) {
      logging.entering("getting Arra customization Tab Row");
    }
    ArrayList arrCustomizationTabRow = new ArrayList();
    arrCustomizationTabRow = objCustomizationTable.getArrCustomizationTabRow();
    if (logging.bePath()) {
      logging.exiting("Returning customization tab row ="
          + DataUtil.getNotNullToString(arrCustomizationTabRow));
    }
    return arrCustomizationTabRow;
  }

  /**
   * function to remove the customization objects
   */
  @Override
  public void removeCustomizationObject() {
    if (logging.bePath()) {
      logging.entering("Remove Customization Object");
    }
    objCustomizationTable.removeCustomizationObject();
    if (logging.bePath()) {
      logging.exiting("Cutomization objects removed");
    }
  }

  /**
   * Synchronizes instances for an MCI group
   * 
   * @return deltaBean the delta bean which was returned from the engine
   */
  @Override
  public IDeltaBean syncInstances(String[] pInstNames, String mciGroupId, String tConfigSessionId)
      throws IpcCommandException {
    if (logging.bePath()) {
      logging.entering("Sync Instance for Group ID= " + mciGroupId + "\t" + "Confg Session ="
          + tConfigSessionId + "\t" + "Instances = " + DataUtil.getNotNullToString(pInstNames));
    }
    // The KBOManager is resolved per config session id, so every sync operation acts only on that
    // session's instances.
    KBOManager kbm = configSessionManager.getKBOManager(tConfigSessionId);
    String excMsg = null;

    // A missing KBOManager for the session is rejected with the localized CMD43 message. The catch
    // handles only a failure to look up that message text.
    if (DataUtil.isNullorEmpty(kbm)) {
      try {
        excMsg =
            IIPCConstants.rs.getMessageResource(configSessionManager.getLocale()).getMessage("CMD43");
        if (logging.beError())
          logging.errorT(excMsg);
        throw new IpcCommandException(excMsg);
      } catch (ResourceException exc) {
        logging.throwing(exc);
      }
    }
    // a single instance without a group needs no synchronization
    if (pInstNames.length < 2 && mciGroupId == null) {
      return configSessionManager.getDeltaChanges(tConfigSessionId);
    }
    try {
      // The delta is reset before the group change and read back after it, so the returned bean
      // covers this operation; keep that order.
      kbm.resetDelta();
      kbm.syncInstances(pInstNames, mciGroupId);
      return configSessionManager.getDeltaChanges(tConfigSessionId);
    } catch (BaseException e) {
      logging.throwing(e);
      throw new IpcCommandException(e.getMessage(), e);
    }
  }

  /**
   * requests the KBOManager to remove the given instances from the synchronization list.
   * 
   * @return deltaBean the delta bean which was returned from the engine
   */
  @Override
  public IDeltaBean removeSyncInsts(String[] p_instName, String tConfigSessionId)
      throws IpcCommandException {
    if (logging.bePath()) {
      logging.entering("Remove Sync Instance for Confg Session =" + tConfigSessionId + "\t"
          + "Instances = " + DataUtil.getNotNullToString(p_instName));
    }
    // Same session check as in syncInstances; CMD43 is raised when no KBOManager is registered.
    KBOManager kbm = configSessionManager.getKBOManager(tConfigSessionId);
    String excMsg = null;
    if (DataUtil.isNullorEmpty(kbm)) {
      try {
        excMsg =
            IIPCConstants.rs.getMessageResource(configSessionManager.getLocale()).getMessage("CMD43");
        if (logging.beError())
          logging.errorT(excMsg);
        throw new IpcCommandException(excMsg);
      } catch (ResourceException exc) {
        logging.throwing(exc);
      }
    }
    try {
      // Reset before removal so the delta read back reflects only the removed instances.
      kbm.resetDelta();
      kbm.removeSyncInsts(p_instName);
      return configSessionManager.getDeltaChanges(tConfigSessionId);
    } catch (BaseException e) {
      logging.throwing(e);
      throw new IpcCommandException(e.getMessage(), e);
    }
  }

  /**
   * Returns all instances of an MCI group
   * 
   * @param mciGroupId the MCI group id whose instances should be returned.
   */
  @Override
  public String[] getSyncInsts(String mciGroupId, String tConfigSessionId)
      throws IpcCommandException {
    if (logging.bePath()) {
      logging.entering("Getting Sync Instance for Group Id = " + mciGroupId + "\t" + "Config Session ="
          + tConfigSessionId);
    }
    // Same session check. Unlike the methods that change the group, this read leaves the delta
    // untouched.
    KBOManager kbm = configSessionManager.getKBOManager(tConfigSessionId);
    String excMsg = null;
    String[] t_str = null;
    if (DataUtil.isNullorEmpty(kbm)) {
      try {
        excMsg =
            IIPCConstants.rs.getMessageResource(configSessionManager.getLocale()).getMessage("CMD43");
        if (logging.beError())
          logging.errorT(excMsg);
        throw new IpcCommandException(excMsg);
      } catch (ResourceException exc) {
        logging.throwing(exc);
      }
    }
    try {
      t_str = kbm.getSyncInsts(mciGroupId);
      if (logging.bePath()) {
        logging.exiting("Synch instance  = " + DataUtil.getNotNullToString(t_str));
      }
      return t_str;
    } catch (BaseException e) {
      // Logged as an error rather than through throwing; the exception is still wrapped and
      // rethrown.
      if (logging.beError())
        logging.errorT(e.getMessage());
      throw new IpcCommandException(e.getMessage(), e);
    }
  }

  /**
   * Returns the MCI group id of an instance. The MCI group id is an internal id that refers to
   * one single MCI group.
   * 
   * @param instName name of the instance
   */
  public String getMciGroupId(String instName, String tConfigSessionId) throws IpcCommandException {
    if (logging.bePath()) {
      logging.entering("Get the unique MCI group Id for Instance =" + instName + "\t"
          + "Conf Session =" + tConfigSessionId);
    }
    // Same session check. The group id lookup below is not wrapped, so anything it throws reaches
    // the caller unchanged.
    KBOManager kbm = configSessionManager.getKBOManager(tConfigSessionId);
    String excMsg = null;
    if (DataUtil.isNullorEmpty(kbm)) {
      try {
        excMsg =
            IIPCConstants.rs.getMessageResource(configSessionManager.getLocale()).getMessage("CMD43");
        if (logging.beError())
          logging.errorT(excMsg);
        throw new IpcCommandException(excMsg);
      } catch (ResourceException exc) {
        logging.throwing(exc);
      }
    }
    String t_mci = kbm.getMCIGroupId(instName);
    if (logging.bePath()) {
      logging.exiting("Returning MCI group id  is " + t_mci);
    }
    return t_mci;
  }

  /**
   * requests the KBOManager to remove all instances that subject to the mciGroupId.
   * 
   * @param mciGroupId the MCI group id to be removed.
   */
  @Override
  public IDeltaBean destroyMCIGroup(String mciGroupId, String tConfigSessionId)
      throws IpcCommandException {
    if (logging.bePath()) {
      logging.entering("Remove all the instances from a specified MCI group for Group Id ="
          + mciGroupId + "\t" + "Conf Session =" + tConfigSessionId);
    }
    // Same session check before the group is destroyed.
    KBOManager kbm = configSessionManager.getKBOManager(tConfigSessionId);
    String excMsg = null;
    if (DataUtil.isNullorEmpty(kbm)) {
      try {
        excMsg =
            IIPCConstants.rs.getMessageResource(configSessionManager.getLocale()).getMessage("CMD43");
        if (logging.beError())
          logging.errorT(excMsg);
        throw new IpcCommandException(excMsg);
      } catch (ResourceException exc) {
        logging.throwing(exc);
      }
    }
    try {
      // Reset first so the returned delta holds the instance removals caused by destroying this
      // group.
      kbm.resetDelta();
      kbm.destroyMCIGroup(mciGroupId);
      return configSessionManager.getDeltaChanges(tConfigSessionId);
    } catch (BaseException e) {
      if (logging.beError())
        logging.errorT(e.getMessage());
      throw new IpcCommandException(e.getMessage(), e);
    }
  }

  /**
   * Returns the id of the rich configuration.
   * 
   * @return String the rich configuration id
   */
  @Override
  public String getRichConfigId() {
    return richConfigId;
  }

  /**
   * Synchronized so concurrent setters do not interleave the compare and the assignment; the
   * getter reads the field without the lock.
   */
  @Override
  public synchronized void setRichConfigId(String richConfigId) {
    // A null argument is ignored, so the previous id is kept. A value equal to the current one
    // leaves the field as it is.
    if (null != richConfigId) {
      if (!richConfigId.equals(this.richConfigId)) {
        this.richConfigId = richConfigId;
      }
    }
  }

  /**
   * @deprecated pass configId as a paramer
   */
  @Deprecated
  public Document getRichXMLDoc() {
    // Passes a null config id to the handler lookup, so the result depends on how the session
    // manager resolves null.
    return getRichXMLDoc(null);
  }

  /**
   * Returns the rich configuration of a configuration engine in form of a w3c - conform document
   * outlining the CSTIC names and values including pricing information.
   * 
   * @return Document XML Document containing all sales relevant data after configuring.
   */
  public Document getRichXMLDoc(String configId) {
    if (logging.bePath()) {
      logging.entering("Getting XML Doc for Config Id =" + configId);
    }
    // The handler is looked up per config id and builds the rich XML document for that
    // configuration.
    OrderMapperHandler omHandler = configSessionManager.getOmHandler(configId);
    Document t_Document = omHandler.getRichXMLDoc();
    if (logging.bePath()) {
      logging.exiting("Returning XML Doc = " + DataUtil.getNotNullToString(t_Document));
    }
    return t_Document;
  }

  /**
   * returns a configuration bean from the engine for a specified configuration id
   * 
   * @param configId the configuration id for which the config bean should be returned.
   * @return config the config bean for the requested configuration id.
   */
  @Override
  public Config getConfig(String tConfigSessionID, String configId) throws IpcCommandException {
    if (logging.bePath()) {
      logging.entering("Getting Config for Config Id =" + configId + "\t" + "Conf Session ="
          + tConfigSessionID);
    }

    // A new command object is created on every call and bound to this session manager. The other
    // engine getters below follow the same pattern.
    Config t_Config = new GetConfig(configSessionManager).executeCommand(tConfigSessionID, configId);
    if (logging.bePath()) {
      logging.exiting("Returning Config= " + DataUtil.getNotNullToString(t_Config));
    }
    return t_Config;
  }

  /**
   * returns a ddbc bean from ddb for a specified configuration id
   * 
   * @param configID the configuration id for which the ddbc bean should be returned.
   * @return the ddbc bean for the requested configuration id.
   */
  @Override
  public ddbc getDDB(String tConfigSessionID, String configID) throws IpcCommandException {
    if (logging.bePath())
      logging.entering("Getting DDB for Config Id =" + configID + "\t" + "Conf Session ="
          + tConfigSessionID);
    ddbc t_ddbc = new GetDDB(configSessionManager).executeCommand(tConfigSessionID, configID);
    if (logging.bePath()) {
      logging.exiting("DDB  = " + DataUtil.getNotNullToString(t_ddbc));
    }
    return t_ddbc;
  }

  /**
   * returns a ddb_inst bean from ddb for a specified instance id
   * 
   * @param instID the instance id for which the ddb_inst bean should be returned.
   * @return the ddb_inst bean for the requested instance id.
   */
  @Override
  public ddb_inst getDDBInstance(String tConfigSessionID, String instID) throws IpcCommandException {
    if (logging.bePath()) {
      logging.entering("Getting DDB Instance for Instance Id =" + instID + "\t" + "Conf Session ="
          + tConfigSessionID);
    }
    ddb_inst t_ddb_inst =
        new GetDDBInstance(configSessionManager).executeCommand(tConfigSessionID, instID);
    if (logging.bePath()) {
      logging.exiting("Returning DDB Instances = " + DataUtil.getNotNullToString(t_ddb_inst));
    }
    return t_ddb_inst;
  }

  /**
   * returns a Instance Bean from the engine for a specified instance id
   * 
   * @param instID the instance id for which the instance bean should be returned.
   * @return instance the instance bean for the requested instance id.
   */
  @Override
  public Instance getEALInstance(String tConfigSessionID, String instID) throws IpcCommandException {
    if (logging.bePath()) {
      logging.entering("Getting EAL Instance for Instance Id =" + instID + "\t" + "Conf Session ="
          + tConfigSessionID);
    }
    Instance t_Instance =
        new GetEALInstance(configSessionManager).executeCommand(tConfigSessionID, instID);
    if (logging.bePath()) {
      logging.exiting("EAL Instance = " + DataUtil.getNotNullToString(t_Instance));
    }
    return t_Instance;
  }

  /**
   * returns an instance with its values and language dependent texts for a specified instance id
   * from the configuration engine.
   * 
   * @param instID the instance id for which the instance should be returned.
   * @return instance the instance for the requested instance id.
   */
  @Override
  public IInstanceData getInstance(String tConfigSessionID, String instID)
      throws IpcCommandException {
    if (logging.bePath()) {
      logging.entering("Getting  Instance for Instance Id =" + instID + "\t" + "Conf Session ="
          + tConfigSessionID);
    }
    // The command is obtained through ConfigSessionCommandFactory with this session passed in. The
    // int overload below builds GetInstance directly instead.
    GetInstance command =
        new ConfigSessionCommandFactory<GetInstance>().getCommand(this, configSessionManager,
            GetInstance.class, IInstanceData.class);
    IInstanceData t_IInstanceData = command.executeCommand(tConfigSessionID, instID);
    if (logging.bePath()) {
      logging.exiting("Instance = " + DataUtil.getNotNullToString(t_IInstanceData));
    }
    return t_IInstanceData;
  }

  /**
   * returns an instance with its values and language dependent texts for a specified external
   * instance id from the configuration engine.
   * 
   * @param externalInstanceId the external instance id for which the instance should be returned
   * @return instance the instance for the requested external instance id.
   */
  @Override
  public IInstanceData getInstance(String tConfigSessionID, int externalInstanceId)
      throws IpcCommandException {
    if (logging.bePath()) {
      logging.entering("Getting  Instance for External Instance Id =" + externalInstanceId
          + "\t" + "Conf Session =" + tConfigSessionID);
    }
    // Builds GetInstance directly, unlike the String overload, and looks the instance up by its
    // external numeric id.
    IInstanceData t_IInstanceData =
        new GetInstance(configSessionManager).executeCommand(tConfigSessionID, externalInstanceId);
    if (logging.bePath()) {
      logging.exiting("Returning Instance for external instance = "
          + DataUtil.getNotNullToString(t_IInstanceData));
    }
    return t_IInstanceData;
  }

  /**
   * returns an orchestrated instance with its values and language dependent texts for a specified
   * instance id.
   * 
   * @param instID the instance id for which the instance should be returned
   * @return localInstance the instance for the requested instance id.
   */
  @Override
  public OrchestratedInstance getInstanceLocal(String tConfigSessionID, String instID)
      throws IpcCommandException {
    if (logging.bePath()) {
      logging.entering("Getting  Local Instance for  Instance Id =" + instID + "\t"
          + "Conf Session =" + tConfigSessionID);
    }
    OrchestratedInstance t_OrchestratedInstance =
        new GetInstanceLocal(configSessionManager).executeCommand(tConfigSessionID, instID);
    if (logging.bePath()) {
      logging.exiting("Returning Orchestrated Instance = "
          + DataUtil.getNotNullToString(t_OrchestratedInstance));
    }
    return t_OrchestratedInstance;
  }

  /**
   * Returns the current local instances of a specified configuration.
   * 
   * @param configId the configuration id to which the instances should be returned.
   * @param getMimeObjStr passed on to the command that reads the instances
   * @return the current instances of the configuration
   */
  @Override
  public Map<Integer, List<OrchestratedInstance>> getInstancesLocal(String configId,
      boolean getMimeObjStr) throws IpcCommandException {
    if (logging.bePath()) {
      logging.entering("Getting  Local Instances for  Config Id =" + configId + "\t" + "Mime Obj ="
          + getMimeObjStr);
    }
    // Keys are Integer; the map is returned as the command produced it.
    Map<Integer, List<OrchestratedInstance>> t_Map =
        new GetInstancesLocal(configSessionManager).executeCommand(configId, getMimeObjStr);
    if (logging.bePath()) {
      logging.exiting("Returning Local Instances = " + DataUtil.getNotNullToString(t_Map));
    }
    return t_Map;
  }

  /**
   * returns an LocalDeltaBean bean from the engine for a specified configuration id Delta Bean is
   * required to get any changes on the instances that did happen during processing, e.g. adding and
   * removing SubInstances, changing the status of Instances
   * 
   * @param configId the configuration id for which the LocalDeltaBean bean should be returned.
   * @return the LocalDeltaBean bean for the requested configuration id.
   */
  @Override
  public LocalDeltaBean getLocalDeltaBean(String configId) throws IpcCommandException {
    if (logging.bePath()) {
      logging.entering("Delete  Local Delta Bean for  Config Id =" + configId);
    }
    // Reads the local delta for one configuration, covering changes such as added or removed
    // sub-instances and status changes.
    LocalDeltaBean t_LocalDeltaBean =
        new GetDeltaBeanLocal(configSessionManager).executeCommand(configId);
    if (logging.bePath()) {
      logging.exiting("Returning deleted  Local Delta Bean= "
          + DataUtil.getNotNullToString(t_LocalDeltaBean));
    }
    return t_LocalDeltaBean;

  }


}
