package com.sap.custdev.projects.fbs.slc.cfg;

import com.sap.custdev.projects.fbs.slc.cfg.client.ICfgConfigDelta;
import com.sap.custdev.projects.fbs.slc.cfg.client.ICsticData;
import com.sap.custdev.projects.fbs.slc.cfg.client.IDeltaBean;
import com.sap.custdev.projects.fbs.slc.cfg.client.IExtConfigProduct;
import com.sap.custdev.projects.fbs.slc.cfg.client.IIPCClientSession;
import com.sap.custdev.projects.fbs.slc.cfg.client.IInstanceData;
import com.sap.custdev.projects.fbs.slc.cfg.client.IItemInfo;
import com.sap.custdev.projects.fbs.slc.cfg.client.IUserFunctionParam;
import com.sap.custdev.projects.fbs.slc.cfg.client.IUserFunctionResult;
import com.sap.custdev.projects.fbs.slc.cfg.exception.IpcCommandException;
import com.sap.custdev.projects.fbs.slc.helper.ConfigSessionManager;
import com.sap.custdev.projects.fbs.slc.kbo.local.LocalDeltaBean;
import com.sap.custdev.projects.fbs.slc.kbo.local.OrchestratedInstance;
import com.sap.custdev.projects.fbs.slc.kbo.local.OrchestratedInstanceType;
import com.sap.custdev.projects.fbs.slc.prc.customization.CustomizationTable;
import com.sap.custdev.projects.fbs.slc.prc.util.CustomizationDataException;
import com.sap.sce.engine.ddb.ddbc;
import com.sap.sce.engine.ddb_inst;
import com.sap.sce.engine.expl.explc_owner;
import com.sap.sce.front.base.Config;
import com.sap.sce.front.base.Cstic;
import com.sap.sce.front.base.Instance;
import com.sap.sce.front.base.KnowledgeBase;
import com.sap.sxe.sys.language;
import com.sap.sxe.tms.imp.tmsc_trigger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * SLC wrapping CML4SAP's CPI-like configuration session
 */
public interface IConfigSession extends IIPCClientSession {
  
  /**
   * Creates a new configuration session.
   * @param productNumber
   * @param kbName
   * @param kbVersion
   * @param explicitRefresh
   * @param distributeDdb
   * @param infoRecordKey
   */
  public void createSession(String productNumber, String kbName,String kbVersion,boolean explicitRefresh,boolean distributeDdb,String infoRecordKey);   //1

  /**
   * Creates a new configuration session.
   * @param productNumber
   * @param kbName
   * @param kbVersion
   * @param explicitRefresh
   * @param infoRecordKey
   */
  public void createSession(String productNumber, String kbName,String kbVersion,boolean explicitRefresh,String infoRecordKey);  //2
	
  /**
   * Closes the current session and releases its resources.
   */
	public void closeSession();
	
	/**
	 * Creates a new sub instance in the configuration tree.
	 * @param type
	 * @param classType
	 * @param instanceId
	 * @param owner
	 * @param trigger
	 * @param expandFlag
	 * @return
	 * @throws IpcCommandException 
	 */
	public IDeltaBean createInstance(String type,String classType,String instanceId, explc_owner owner,tmsc_trigger trigger,int expandFlag) throws IpcCommandException;  //3
	
	/**
	 * Specializes the root instance.
	 * @param kbName
	 * @param kbVersion
	 * @param productNumber
	 * @param owner
	 * @param trigger
	 * @param expandFlag
	 * @throws IpcCommandException 
	 */
	public IDeltaBean specialize(String kbName, Integer kbVersion,String productNumber, explc_owner owner, tmsc_trigger trigger, int expandFlag) throws IpcCommandException; //4
  
  /**
   * Sets the values of the designated characteristic with the given name in the desired instance.
   * @param instanceName
   * @param csticName
   * @param isIdBased
   * @param dataBean
   * @param owner
   * @param trigger
   * @param expandFlag
   * @return
   * @throws IpcCommandException
   */
	public IDeltaBean setCsticsValues(String instanceName, String csticName, boolean isIdBased, ICsticData[] dataBean, explc_owner owner,tmsc_trigger trigger,int expandFlag) throws IpcCommandException; //5
	
	/**
	 * Creates a new non-part instance in the configuration tree.
	 * @param type
	 * @param classType
	 * @param owner
	 * @param trigger
	 * @param expandFlag
	 * @return
	 * @throws IpcCommandException
	 */
	public IDeltaBean createNonPartInstance(String type,String classType,explc_owner owner,tmsc_trigger trigger,int expandFlag) throws IpcCommandException;  //6
	


	/**
	 * Retrieves the KBOC configuration model for the ID of its root instance.
	 * @param rootInstanceId
	 * @param configId
	 * @return
	 * @throws IpcCommandException
	 */
	public Config getConfig(String rootInstanceId, String configId) throws IpcCommandException;  //7
	

	  /**
	   * Returns the complete configuration model (DDB) of the product configuration.
	   * @param rootInstanceId
	   * @param configId
	   * @return
	   */
	  public ddbc getDDB(String rootInstanceId, String configId) throws IpcCommandException; //8
	  
	  /**
	   * Returns the root instance of the complete configuration model.
	   * @param rootInstanceId
	   * @param configId
	   * @return the root instance of the configuration model
	   */
	  public ddb_inst getDDBInstance(String rootInstanceId, String configId) throws IpcCommandException; //9
	  
	  /**
	   * Returns the root instance of the product configuration in EAL format.
	   * @param rootInstanceId
	   * @param configId
	   * @return root instance of the product configuration in EAL format
	   */
	  public Instance getEALInstance(String rootInstanceId, String configId) throws IpcCommandException;  //10
		  
		/**
		 * Returns the complete knowledge base of the product configuration in EAL format.
		 * @param rootInstanceId
		 * @param configId
		 * @return complete knowledge base of the product configuration in EAL format
		 */
		public KnowledgeBase getKB(String rootInstanceId, String configId) throws IpcCommandException;  //11
	

	  /**
	   * Restricts the domain of a characteristic of an instance to the designated set of values.
		 * @param instanceId
		 * @param configId
		 * @param csticId
		 * @param allowedValues
		 * @param owner
		 * @param trigger
		 * @param expandFlag
		 * @return
	   * @throws IpcCommandException
	   */
	public IDeltaBean restrictDomain(
		String instanceId,
		String configId,
		String csticId,
		String[] allowedValues,
		explc_owner owner,
		tmsc_trigger trigger,
		int expandFlag)
		throws IpcCommandException; //12
		
	  /**
	   * Removes the restriction of an instance´s characteristic to the designated domain.
		 * @param instanceId
		 * @param configId
		 * @param csticId
		 * @param allowedValues
		 * @param owner
		 * @return
	   * @throws IpcCommandException
	   */
	public IDeltaBean unrestrictCsticDomain(
		String instanceId,
		String configId,
		String csticId,
		String[] allowedValues,
		explc_owner owner)
		throws IpcCommandException; //13
	
	  /**
	   * Sets the characteristic of a particular instance to "invisible", which means that the value is determined by the system.
		 * @param instanceId
		 * @param configId
		 * @param csticName
		 * @param owner
		 * @param trigger
		 * @param expandFlags
		 * @return 
	   * @throws IpcCommandException
	   */
	public IDeltaBean setCsticInvisible(
		String instanceId,
		String configId,
		String csticName,
		explc_owner owner,
		tmsc_trigger trigger,
		int expandFlags)
		throws IpcCommandException; //14
		
		/**
		 * Sets default values for material characteristics
		 * @param instanceId
		 * @param configId
		 * @param csticName
		 * @param defaultValue
		 * @param trigger
		 * @param expandFlags
		 * @return
		 * @throws IpcCommandException
		 */
	public IDeltaBean setCsticDefault(
		String instanceId,
		String configId,
		String csticName,
		String defaultValue,
		tmsc_trigger trigger,
		int expandFlags)
		throws IpcCommandException; //15

	/**
	 * Sets default values for material characteristics
	 * @param instanceId
	 * @param configId
	 * @param csticName
	 * @param defaultValue
	 * @param trigger
	 * @param expandFlags
	 * @return
	 * @throws IpcCommandException
	 */
	public IDeltaBean setPersistentDefaults(
		String instanceId,
		String configId,
		String csticName,
		String defaultValue,
		tmsc_trigger trigger,
		int expandFlags)
		throws IpcCommandException;
	
	

		/**
		 * Sets the characteristic of a particular instance to "required".
		 * @param instanceId
		 * @param configId
		 * @param csticName
		 * @param owner
		 * @param trigger
		 * @param expandFlags
		 * @return
		 * @throws IpcCommandException
		 */
	public IDeltaBean setCsticRequired(
		String instanceId,
		String configId,
		String csticName,
		explc_owner owner,
		tmsc_trigger trigger,
		int expandFlags)
		throws IpcCommandException; //16

	/**
	 * Clears characteristic values of an instance.
	 * @param instanceId
	 * @param configId
	 * @param values
	 * @param owner
	 * @throws IpcCommandException
	 */
	public IDeltaBean clearCsticValues(String instanceId, String configId, String[] values, explc_owner owner)throws IpcCommandException;  //17
	
	
    /**
     * Deep duplicate of the product configuration model in the desired instance.
     * @param fromInstanceId
     * @param toInstanceId
     * @param cstics
     * @return
     * @throws IpcCommandException
     */
    public String duplicateInstance(String fromInstanceId,String toInstanceId,Cstic[] cstics) throws IpcCommandException;  //18

    /**
     * Returns the customizing table of this session.
     */
    public CustomizationTable getCustomizationTable() throws CustomizationDataException;  //19
        
    /**
     * Returns the input parameter list for the given configuration context, variant and component.
     * @param configContextNo
     * @param variant
     * @param component
     * @return
     * @throws CustomizationDataException 
     */
   @SuppressWarnings("unchecked")
   public ArrayList getInputParamterList(String configContextNo, String variant, String component) throws CustomizationDataException;   //20

   
   /**
    * Returns object for handling configuration session as used for command factory instantiation 
    * @return ConfigSessionManager object for handling the configuration session as used for command factory instantiation 
    */
   public ConfigSessionManager getConfigSessionManager();


   /**
    * Returns a local instance, basically describing this instance
    * @param configId
    * @param instanceId
    * @return local instance
    */
   public OrchestratedInstance getInstanceLocal(String configId, String instanceId)
   throws IpcCommandException; //22


   /**
    * Returns the local instances of the configuration
    * @param configId
    * @param includeInstancesInAllVariants
    * @return local instances
    */
   public Map<Integer, List<OrchestratedInstance>> getInstancesLocal(String configId,
                                                           boolean includeInstancesInAllVariants)
   throws IpcCommandException; //23


   /**
    * Returns information about how instances have changed during last engine call.
    * @param configId
    * @return
    */
   public LocalDeltaBean getLocalDeltaBean(String configId)
   throws IpcCommandException; //24


   /**
    * Returns all instance types, regardless of any instance reaching this instance type
    * @param configId
    * @return
    */
   public OrchestratedInstanceType[] getInstanceTypesLocal(String configId)
   throws IpcCommandException; //25


   /**
    * Returns all instances and their usage categories for the given instance type 
    * @param configId
    * @param instanceType
    * @return instances and their usage categories
    */
   public OrchestratedInstanceType[] getInstanceTypeLocal(String configId, String instanceType)
   throws IpcCommandException; //25

		  
   /**
    * Creates a local object which represents the instance
    * @param classType
    * @param className
    * @return
    * @throws IpcCommandException
    */
   public OrchestratedInstance createNonPartInstanceLocal(String classType, String className) 
   throws IpcCommandException; //26


   /**
    * Creates a local object which represents the instance
    * @param className
    * @param typeName
    * @param instanceId
    * @return
    * @throws IpcCommandException
    */
   public OrchestratedInstance createInstanceLocal(
           String className,
           String typeName,
           String instanceId)
   throws IpcCommandException; //27


   /**
    * Returns local object of root instance
    * @param configId
    * @return 
    * @throws IpcCommandException
    */
   public OrchestratedInstance getRootInstanceLocal(String configId)
   throws IpcCommandException; //28

   
   /**
    * Exception handling of Order mapper
    * @param exceptionMsgID
    * @param orderMapperError
    */
   public void recordException(String exceptionMsgID, String orderMapperError);
   
   
   /**
    * Size of OrderMapperErrors List
    * @return
    */
   public int orderMapperErrorsLength() ;
   
   
	/**
	   * This method returns the ID of the rich configuration loaded before with the method <code>loadRichConfigurationResultXML</code>.
	   * If the method <code>loadRichConfigurationResultXML</code> was not called before, this method gets the customization information
	   * from the engine, loads it, and returns the corresponding configuration ID.
	   * @param parameters
	   * @return The ID to a customization information object, which is part of the rich configuration to load.
	   * @throws IpcCommandException
	   */
	  public String loadRichConfigurationResultXML(String[] parameters) throws IpcCommandException; //29
	  

	  /**
	   * Record the richConfigId
	   * @param id to be recorded
	   */
	public void setRichConfigId(String id) ; //30


	/**
	 * @return the exInstIDToLineItemGuidMapping
	 */
	public HashMap<String, String> getExInstIDToLineItemGuidMap();


	/**
	 * @param map the mapping external Instance to LineItem GUID map to set
	 */
	public void setExInstIDToLineItemGuidMap(HashMap<String, String> map);

	/**
	 *  @return external instance ID to explicit instance GUID map
	 */
	public HashMap<String, String> getExInstIDToInstanceGuidMap();


	/** sets the flag for on demand creation of characteristics
	 * @param onDemand boolean for the flag
	 */
	  public void setOnDemandCsticCreation(boolean onDemand)  ;


	  /**Indicates if the flag for on demand creation of characteristics 
	   * @return the status of the flag
	   */
	  public boolean getOnDemandCsticCreation() ;


	  /**sets the flag to use only the local datasource
	   * @param onlyLocalDatasource flag
	   */
	  public void setUseOnlyLocalDatasource(boolean onlyLocalDatasource);


	  /**Indicates if the flag to use only the local datasource is set
	   * @return status of the flag
	   */
	  public boolean getUseOnlyLocalDatasource() ;


	  
	/** sets the name of the datasource stored in the engine
	 * @param name name of the data sorce
	 */ 
	 public void setDataSourceName (String name)   ;

	 /**returns the name of the datasource stored in the engine
	 * @return name of the data sorce
	 */
	public String getDataSourceName ();
		
		//store configscenario name
	   public String getConfigScenario() throws IpcCommandException;
	   /**
	    * Unlike the other setters here, this one may throw IpcCommandException.
	    */
	   public void setConfigScenario(String configScenario) throws IpcCommandException;

	   //store logsys name
	   public String getLogsys();
	   public void setLogsys(String logsys);

	   //store configurationAccepted flag
	   public boolean isConfigurationAccepted();
	   public void setConfigurationAccepted(boolean acceptConfiguration);
	   
	   //store the currently used sessionId
	   public String getSessionId();
	   /**
	    * The debug proxy from ConfigSessionProxyFactory reads the implementation's field named
	    * sessionId by reflection rather than calling getSessionId. Once it has cached a real id,
	    * later calls here do not change the log prefix.
	    */
	   public void setSessionId(String sessionId);
	   
	   //store the federation flag
		public boolean isFederated();
		public void setFederated(boolean federated);
	   
	   /**
		* Returns all part instances from the specified configuration at the specified parent instance that match the specified name
		*
		* @param configId
		* @param parentID
		* @param instanceName
		* @return
		* @throws IpcCommandException
		*/
	   public IInstanceData[] getPartInstancesAt(String configId, String parentID, String instanceName) throws IpcCommandException;
	   
	   /**
	    * all instances that are shared with other instances within the specified configuration.
	    *
	    * @param configId
	    * @param instanceId
	    * @return
	    * @throws IpcCommandException
	    */
	   public IInstanceData[] getSharedInstances(String configId, String instanceId) throws IpcCommandException;

	   /**
		 * Compares two knowledge-base-specific configurations and returns where they differ from each other.
		 *
		 * @param cfgImageA
		 *            first configuration
		 * @param cfgImageB
		 *            second configuration
		 * @return the difference of both configurations
		 */
   		@Deprecated
		public ICfgConfigDelta compareConfiguration(IExtConfigProduct cfgImageA, IExtConfigProduct cfgImageB) throws IpcCommandException;
   		

  	   	/**
  	   	 * Returns the current language of the session.
  	   	 * @return
  	   	 */
  	   	public language getLanguage();

  	   	/**
  	   	 * Sets the current language of the session.
  	   	 * @param language
  	   	 */
  	   	public void setLanguage(String language);


  	   	/**
  	   	 * get Config Dump for OME based DDB
  	   	 * @param configId
  	   	 * @param instanceId
  	   	 * @return
  	   	 * @throws IpcCommandException
  	   	 */
  	   	public byte[] getConfigDumpDDB(String configId, String instanceId) throws IpcCommandException;

  	   	/**
  	   	 * get Config Dump for OME based tms
  	   	 * @param configId
  	   	 * @param instanceId
  	   	 * @return
  	   	 * @throws IpcCommandException
  	   	 */
  	   	public byte[] getConfigDumpTMS(String configId, String instanceId) throws IpcCommandException;

  	   	/**
  	   	 * Creates a document and its items for AGS
  	   	 *
  	   	 * @param productGuid
  	   	 * @param itemTypes
  	   	 */
  	   	public long createDocumentAndItemsForAGS(String productGuid, IItemInfo[] itemTypes) throws Exception;

  

  		/**
  		 * Executes a user function for the given instance
  		 * @param configId
  		 * @param instanceId
  		 * @param userFunctionParams parameters of the user function
  		 * @return result of the execution
  		 * @throws IpcCommandException
  		 */
  		@Override
  		public IUserFunctionResult<Serializable> callUserFunction(String configId,
  				String instanceId, IUserFunctionParam<Serializable> userFunctionParams)
  				throws IpcCommandException;

  		/**
  		 * @return the detail level of the conflict trace
  		 * @throws IpcCommandException
  		 */
        int getConflictTraceDetailLevel() throws IpcCommandException;
	   
}
