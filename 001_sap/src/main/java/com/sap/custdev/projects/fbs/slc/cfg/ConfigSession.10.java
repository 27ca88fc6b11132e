package com.sap.custdev.projects.fbs.slc.cfg;
import com.sap.custdev.projects.fbs.slc.cfg.client.IConfigContainer;
import com.sap.custdev.projects.fbs.slc.cfg.client.IConfigLoadStatus;
import com.sap.custdev.projects.fbs.slc.cfg.client.IConvDimensionalUnitISOCodeMappings;
import com.sap.custdev.projects.fbs.slc.cfg.client.IDocument;
import com.sap.custdev.projects.fbs.slc.cfg.client.IDocumentAttrInfo;
import com.sap.custdev.projects.fbs.slc.cfg.client.IItemInfo;
import com.sap.custdev.projects.fbs.slc.cfg.client.IPricingCondition;
import com.sap.custdev.projects.fbs.slc.cfg.client.IProduct;
import com.sap.custdev.projects.fbs.slc.cfg.command.ChangeItemProduct;
import com.sap.custdev.projects.fbs.slc.cfg.command.ChangeItems;
import com.sap.custdev.projects.fbs.slc.cfg.command.CurrUnitsByISOCodes;
import com.sap.custdev.projects.fbs.slc.cfg.command.DestroyMCIGroupLocal;
import com.sap.custdev.projects.fbs.slc.cfg.command.GetConfigDumpDDB;
import com.sap.custdev.projects.fbs.slc.cfg.command.GetConfigDumpTMS;
import com.sap.custdev.projects.fbs.slc.cfg.command.GetConfigLoadStatus;
import com.sap.custdev.projects.fbs.slc.cfg.command.GetDocumentAttributeInfo;
import com.sap.custdev.projects.fbs.slc.cfg.command.GetInitialConfig;
import com.sap.custdev.projects.fbs.slc.cfg.command.GetMCIGroupIdLocal;
import com.sap.custdev.projects.fbs.slc.cfg.command.GetPricingConditions;
import com.sap.custdev.projects.fbs.slc.cfg.command.GetProductGuids;
import com.sap.custdev.projects.fbs.slc.cfg.command.GetProductKeys;
import com.sap.custdev.projects.fbs.slc.cfg.command.GetSyncInstancesLocal;
import com.sap.custdev.projects.fbs.slc.cfg.command.PhysUnitsByISOCodes;
import com.sap.custdev.projects.fbs.slc.cfg.command.RemoveDocument;
import com.sap.custdev.projects.fbs.slc.cfg.command.RemoveSyncInstancesLocal;
import com.sap.custdev.projects.fbs.slc.cfg.command.SetInitialConfig;
import com.sap.custdev.projects.fbs.slc.cfg.command.SyncInstancesLocal;
import com.sap.custdev.projects.fbs.slc.cfg.command.beans.ConfigContainer;
import com.sap.custdev.projects.fbs.slc.cfg.command.beans.DocumentData;
import com.sap.custdev.projects.fbs.slc.cfg.exception.IpcCommandException;
import com.sap.custdev.projects.fbs.slc.cfg.exception.PricingCommandException;
import com.sap.custdev.projects.fbs.slc.helper.ConfigSessionManager;
import com.sap.custdev.projects.fbs.slc.kbo.local.OrchestratedInstance;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.custdev.projects.fbs.slc.monitor.IMonitor;
import com.sap.custdev.projects.fbs.slc.monitor.SessionData;
import com.sap.custdev.projects.fbs.slc.util.DataUtil;
import com.sap.sce.front.base.Instance;
import com.sap.sxe.configuration.engine_settings;
import java.io.Serializable;
import java.util.HashMap;

/**
 * Facade over the configuration session. Each command method builds a new command object bound to
 * configSessionManager and runs it, so no command state carries over between calls.
 * configSessionManager is assigned in createSession, so createSession must run before any command
 * method.
 */
public class ConfigSession implements Serializable, IConfigSession {

	protected ConfigSessionManager configSessionManager = null;
	
	/**
	 * Keys are engine Instance objects and values are Integer IDs. The getter and setter hand out
	 * and store this same map reference, so callers share one map with the session.
	 */
	HashMap<com.sap.sce.front.base.Instance, Integer> exInstIDToInstanceMap = null;

	private String kbName = null;

	/**
	 * Maps Integer instance IDs to GUID strings. It stays null until setRepostionInstIdToGuidMap
	 * is called, and is shared by reference, not copied.
	 */
	private HashMap<Integer, String> repositionInstIdToGuid;
    
	/**
	 * Public and true by default; createSession overwrites it with the caller's value.
	 */
	public boolean onDemandCsticCreation = true;
	

	// our ILoggingHandle object. Note that this handle is static
	private static final ILoggingHandle logging = LoggingServiceFactory
			.getLoggingHandle(ConfigSession.class.getName());


	private String includeContainer;

	// monitor interface
	protected IMonitor monitor;

	/**
	 * Built in createSession and handed to the monitor; null before that.
	 */
	protected SessionData sessionData;
	
	private ConfigContainer cnfgContnr;

	public String[] changeItems(String documentID, IItemInfo[] itemInfoArray, boolean suppressPricing) throws PricingCommandException
	{
		// The trace text is built only when path tracing is on, so the string concatenation and
		// array formatting cost nothing otherwise. The same guard wraps every entry and exit trace
		// in this class.
		if (logging.bePath())
		{
			logging.entering("Change Items for Doc ID = " + documentID + "\t" +
					"Items = "	+ DataUtil.getNotNullToString(itemInfoArray) + "\t" +
					"Suppress Pricing =" + suppressPricing);
		}

		// suppressPricing is passed through unchanged; the returned array comes straight from the
		// ChangeItems command.
		String[] t_String = new ChangeItems(configSessionManager).executeCommand(documentID, itemInfoArray,
				suppressPricing);

		if (logging.bePath())
		{
			logging.exiting("Returning Item changed  = " + DataUtil.getNotNullToString(t_String));
		}
		
		return t_String;
	}
	
	public void removeDocument(String documentID) throws IpcCommandException
	{
		if (logging.bePath())
		{
			logging.entering("Remove Doc for Doc ID = " + documentID);
		}

		RemoveDocument removeDocument = new RemoveDocument(configSessionManager);
		removeDocument.executeCommand(documentID);

		if (logging.bePath())
		{
			logging.exiting("Returning Removed doc");
		}
	}
	
	public IConvDimensionalUnitISOCodeMappings currUnitsByISOCodes(String[] isoCurrencyUnit) throws IpcCommandException
	{
		if (logging.bePath())
		{
			logging.entering("Currency units by ISO for Currency unit = " + DataUtil.getNotNullToString(isoCurrencyUnit));
		}

		IConvDimensionalUnitISOCodeMappings t_IConvDimensionalUnitISOCodeMappings = new CurrUnitsByISOCodes(configSessionManager).executeCommand(
				isoCurrencyUnit);

		if (logging.bePath())
		{
			logging.exiting("Returning Currency Unit by ISO= " + DataUtil.getNotNullToString(t_IConvDimensionalUnitISOCodeMappings));
		}

		return t_IConvDimensionalUnitISOCodeMappings;
	}
	
	public IConvDimensionalUnitISOCodeMappings physUnitsByISOCodes(String[] isoQuantityUnit)throws IpcCommandException
	{
		if (logging.bePath())
		{
			logging.entering("Physical units by ISO codes for ISO Quantity Units =" + DataUtil.getNotNullToString(isoQuantityUnit));
		}

		IConvDimensionalUnitISOCodeMappings t_IConvDimensionalUnitISOCodeMappings = new PhysUnitsByISOCodes(
				configSessionManager).executeCommand(isoQuantityUnit);

		if (logging.bePath())
		{
			logging.exiting("Returning Physical units by ISO = " + DataUtil.getNotNullToString(t_IConvDimensionalUnitISOCodeMappings));
		}

		return t_IConvDimensionalUnitISOCodeMappings;
	}
	
	public IConfigContainer getInitialConfig(String documentID, String itemID, String configID) throws IpcCommandException
	{
		if (logging.bePath())
		{
			logging.entering("Getting Initial Config for Doc Id =" + documentID  + "\t" + 
								"Conf ID =" + configID   + "\t" + "Item ID= " + itemID);
		}

		IConfigContainer t_IConfigContainer = new GetInitialConfig(configSessionManager).executeCommand(
				documentID, itemID, configID);

		if (logging.bePath())
		{
			logging.exiting("Returning Initial Config Instance = " + DataUtil.getNotNullToString(t_IConfigContainer));
		}

		return t_IConfigContainer;
	}
	
	public void setInitialConfig(String documentID, String itemID, String configID, IConfigContainer configContainer) throws IpcCommandException
	{
		if (logging.bePath())
		{
			logging.entering("Setting Initial Config for Doc Id =" + documentID  + "\t" + 
					"Conf ID =" + configID   + "\t" + "Item ID= " + itemID   + "\t" +
					"Config Container =" + DataUtil.getNotNullToString(configContainer));
		}

		SetInitialConfig setInitialConfig = new SetInitialConfig(configSessionManager);
		setInitialConfig.executeCommand(documentID, itemID, configID, configContainer);

		if (logging.bePath())
		{
			logging.exiting("Returning Initial config setted !");
		}
	}
	
	public void changeItemProduct(String documentID, String itemID, String productID, String dataModel, String configID)throws IpcCommandException
	{
		if (logging.bePath())
		{
			logging.entering("Changing Item Product for Doc Id =" + documentID  + "\t" + 
					"Item ID= " + itemID + "\t" + "Product = " + productID  + "\t" + 
					"Config =" + configID  + "\t" + "Data Model = " + dataModel);
		}

		ChangeItemProduct changeItemProduct = new ChangeItemProduct(configSessionManager);
		changeItemProduct.executeCommand(documentID, itemID, productID, dataModel, configID);

		if (logging.bePath())
		{
			logging.exiting("Returning Item product changed !");
		}
	}
	
	public IProduct[] getProductGuids(IProduct[] productData)throws IpcCommandException
	{
		if (logging.bePath())
		{
			logging.entering("Getting product guid =" + DataUtil.getNotNullToString(productData));
		}

		GetProductGuids getProductGuids = new GetProductGuids(configSessionManager);
		IProduct[] t_IProduct = getProductGuids.executeCommand(productData);
		
		if (logging.bePath())
		{
			logging.exiting("Product guid found !");
		}

		return t_IProduct;
	}
	
	public IProduct[] getProductKeys(IProduct[] productData)throws IpcCommandException
	{
		if (logging.bePath())
		{
			logging.entering("Get Product Key =" + DataUtil.getNotNullToString(productData));
		}

		// Unlike getProductGuids, this method writes no exit trace.
		GetProductKeys getProductKeys = new GetProductKeys(configSessionManager);
		IProduct[] t_IProduct = getProductKeys.executeCommand(productData);
		
		return t_IProduct;
	}
	
	public IDocumentAttrInfo getDocumentAttrInfo(String documentID, String[] itemIDs)throws IpcCommandException
	{
		if (logging.bePath())
		{
			logging.entering("Getting Doc Attribute Info for Doc ID= " + documentID  + "\t" + "Items =" + DataUtil.getNotNullToString(itemIDs));
		}

		IDocumentAttrInfo t_IDocumentAttrInfo = new GetDocumentAttributeInfo(configSessionManager).executeCommand(
				documentID, itemIDs);

		if (logging.bePath())
		{
			logging.exiting("Returning Doc attribute = " + DataUtil.getNotNullToString(t_IDocumentAttrInfo));
		}

		return t_IDocumentAttrInfo;
	}
	
	public IConfigLoadStatus getConfigLoadStatus(String configId)throws IpcCommandException
	{
		if (logging.bePath())
		{
			logging.entering("Getting Cofig load status for Conf ID =" + configId);
		}

		IConfigLoadStatus t_IConfigLoadStatus = new GetConfigLoadStatus(configSessionManager).executeCommand(configId);

		if (logging.bePath())
		{
			logging.exiting("Returning Cofig load status = " + DataUtil.getNotNullToString(t_IConfigLoadStatus));
		}

		return t_IConfigLoadStatus;
	}
	
	public IPricingCondition[] getPricingConditions(String documentId, String[] itemIds,
			boolean includeSubTotals)throws IpcCommandException
	{
		if (logging.bePath())
		{
			logging.entering("Getting Pricing condition for Doc ID= " + documentId  + "\t" + 
							"Items =" + DataUtil.getNotNullToString(itemIds)   + "\t" + 
							"Include SubTotals =" + includeSubTotals);
		}

		IPricingCondition[] t_IPricingCondition = new GetPricingConditions(configSessionManager).executeCommand(
				documentId, itemIds, includeSubTotals);

		if (logging.bePath())
		{
			logging.exiting("Returning Pricing condition  = " + DataUtil.getNotNullToString(t_IPricingCondition));
		}

		return t_IPricingCondition;
	}
	
	public byte[] getConfigDumpDDB(String configId, String configName)throws IpcCommandException
	{
		if (logging.bePath())
		{
			logging.entering("Config Dump DDB for Conf Id =" + configId + "\t" + 
								"Conf Name =" + configName);
		}

		byte[] t_byte = new GetConfigDumpDDB(configSessionManager).executeCommand(configId, configName);

		if (logging.bePath())
		{
			logging.exiting("Returning Config Dump DDB = " + DataUtil.getNotNullToString(t_byte));
		}

		return t_byte;
	}
	
	public byte[] getConfigDumpTMS(String configId, String configName)throws IpcCommandException
	{
		if (logging.bePath())
		{
			logging.entering("Config Dump TMS for Conf Id =" + configId + "\t" + 
								"Conf Name =" + configName);
		}

		byte[] t_byte = new GetConfigDumpTMS(configSessionManager).executeCommand(configId, configName);

		if (logging.bePath())
		{
			logging.exiting("Returning Dump TMS = " + DataUtil.getNotNullToString(t_byte));
		}

		return t_byte;
	}
	

	
	/**
	 * Returns the wall-clock time in milliseconds for creating a document, creating its items,
	 * reading pricing conditions with subtotals and removing the document again. For example, if
	 * inTime is 1000 and outTime is 1250, it returns 250. Both pricing and removal fall inside the
	 * measured span.
	 */
	public long createDocumentAndItemsForAGS(String pProcedure, IItemInfo[] iitemData)throws Exception
	{
		long outTime;
		
		if (logging.bePath())
		{
			logging.entering("Creating Doc and Item for AGS Procedure =" + pProcedure  + "\t" + 
							"Item Data =" + DataUtil.getNotNullToString(iitemData));
		}
		
		long inTime;
			
		try
		{
			inTime = System.currentTimeMillis();
			
			IDocument documentInput = new DocumentData();
			
			// The document is built with a fixed CRM header; only the pricing procedure comes from
			// the caller.
			setDocInput(documentInput, pProcedure);
					
			//now doc. will be awake
			String documentID = createDocument(documentInput);
			
			//create item
			String[] itemID = createItems(iitemData, false, documentID);
	        
			//get pricing conditions
			IPricingCondition[] t_IPricingCondition = getPricingConditions(documentID, itemID, true);
			
			// delete the document
			removeDocument(documentID);
			
			outTime = System.currentTimeMillis();
			t_IPricingCondition.toString();
			
			if (logging.bePath())
			{
				logging.exiting("Returning Creating Doc and Item for AGS = " + (outTime - inTime));
			}
		}
		catch (Exception e)
		{
			throw e;
		}
		
		return outTime - inTime;

	}

	/**
	 * Fills a document header with fixed values: application "CRM", usage "PR" and EUR as both
	 * document and local currency. Only the pricing procedure varies per call.
	 */
	private void setDocInput(IDocument documentInput, String pProcedure)
	{
		documentInput.setPricingProcedure(pProcedure);
		documentInput.setApplication("CRM");
		documentInput.setUsage("PR");
		documentInput.setDocumentCurrencyUnit("EUR");
		documentInput.setLocalCurrencyUnit("EUR");
	}
	
	/**
	 * This is the only synchronized member of the class, so it does not order this write against
	 * the other methods.
	 */
	synchronized public void setIncludeContainer(String includeContainer)
	{
		this.includeContainer = includeContainer;
	}

	/**
	 * Returns the OrchestratedInstance built by SyncInstancesLocal for the given config, instance
	 * IDs and group.
	 */
	public OrchestratedInstance  syncInstancesLocal(String configId, String[] mciInstIds, String mciGroupId) throws IpcCommandException
	{
		if (logging.bePath())
		{
			logging.entering("Create new MCI group for Group Id =" + mciGroupId  + "\t" + 
							"Conf ID =" + configId   + "\t" + "Instances = " + 
							DataUtil.getNotNullToString(mciInstIds));
		}
		
		OrchestratedInstance t_OrchestratedInstance = new SyncInstancesLocal(configSessionManager).executeCommand(configId, mciInstIds, mciGroupId);
		
		if (logging.bePath())
		{
			logging.exiting("Returning MCI group  = " + DataUtil.getNotNullToString(t_OrchestratedInstance));
		}
		
		return t_OrchestratedInstance;
	}


	/**
	 * Returns the Boolean from RemoveSyncInstancesLocal as is, without unboxing, so a null result
	 * passes through to the caller.
	 */
	public Boolean removeSyncInstancesLocal(String configId, String[] mciInstIds) throws IpcCommandException
	{
		if (logging.bePath())
		{
			logging.entering("Remove instance from MCI group for Conf ID =" + configId + "\t" + 
							"Instances = " + DataUtil.getNotNullToString(mciInstIds));
		}

		Boolean t_Boolean = new RemoveSyncInstancesLocal(configSessionManager).executeCommand(
				configId, mciInstIds);

		if (logging.bePath())
		{
			logging.exiting("Returning Instance removed from MCI group = " + t_Boolean);
		}

		return t_Boolean;
	}
	

	public Instance[] getSyncInstancesLocal(String configId, String mciGroupId) throws IpcCommandException
	{
		if (logging.bePath())
		{
			logging.entering("Get sync instance from MCI group for Conf ID =" + configId + "\t" + 
								"Group Id = " + mciGroupId);
		}

		Instance[] t_Instance = new GetSyncInstancesLocal(configSessionManager).executeCommand(
				configId, mciGroupId);

		if (logging.bePath())
		{
			logging.exiting("Returning Sync instance = " + DataUtil.getNotNullToString(t_Instance));
		}

		return t_Instance;
	}
	
	public String getMciGroupIdLocal(String configId, String orchestratedInstanceId) throws IpcCommandException
	{
		if (logging.bePath())
		{
			logging.entering("Get MCI group for Conf ID =" + configId + "\t" + "Orchestrated ID = " + orchestratedInstanceId);
		}

		String t_String = new GetMCIGroupIdLocal(configSessionManager).executeCommand(
				configId, orchestratedInstanceId);

		if (logging.bePath())
		{
			logging.exiting("Returning MCI group  Instance = " + t_String);
		}

		return t_String;
	}
	
	/**
	 * As with removeSyncInstancesLocal, the Boolean result is returned boxed and unchanged.
	 */
	public Boolean destroyMCIGroupLocal(String configId, String mciGroupId) throws IpcCommandException
	{
		if (logging.bePath())
		{
			logging.entering("Destroy MCI group for Conf ID =" + configId + "\t" + "MCI group ID = " + mciGroupId);
		}

		Boolean t_Boolean = new DestroyMCIGroupLocal(configSessionManager).executeCommand(
				configId, mciGroupId);

		if (logging.bePath())
		{
			logging.exiting("Returning Destroy MCI group Instance = " + t_Boolean);
		}

		return t_Boolean;
	}
	
	/**
	 * Stores the caller's container reference without copying, so later changes to it are visible
	 * through getConfigContainerFromCbase.
	 */
	public void setConfigContainerFromCbase(ConfigContainer CbaseCntnr) {
		this.cnfgContnr = CbaseCntnr;
	}
	
	public ConfigContainer getConfigContainerFromCbase() {
		return this.cnfgContnr;
	}
	
	public HashMap<com.sap.sce.front.base.Instance, Integer> getInstIDToInstanceMap() {
		
		return this.exInstIDToInstanceMap;
	}
	
	public void setInstIDToInstanceMap(HashMap<Instance, Integer> exInstIDToInstance) {
		this.exInstIDToInstanceMap = exInstIDToInstance;
	}

	
	public HashMap<Integer, String> getRepostionInstIdToGuidMap(){
		return this.repositionInstIdToGuid;
	}
	
	public void setRepostionInstIdToGuidMap(HashMap<Integer, String> repositionIdToGuid){
		this.repositionInstIdToGuid = repositionIdToGuid;
	}
	
	
	/**
	 * Always returns the constant "CRMSPACE", whatever the session state.
	 */
	public String getE2EDestination() {
		return "CRMSPACE";
	}

	
	/**
	 * Always returns the constant "SPACE", whatever the session state.
	 */
	public String getRichDestination() {
		return "SPACE";
	}

	
	/**
	 * Convenience overload that passes false for useOnlyLocalDatasource.
	 */
	public void createSession(String kboSwitch, String sessionId, String dataSourceName,
			boolean onDemandCsticCreation, String languageISOCode) {

		createSession(kboSwitch, sessionId, dataSourceName, onDemandCsticCreation, false, languageISOCode);
		
	}
	
	/**
	 * Starts a session. Steps run in this order: language, then a new manager bound to this
	 * session, then the KBO switch, then session fields, then the monitor. A repeated call
	 * replaces the manager, so commands issued afterwards use the new one.
	 */
	public void createSession(String kboSwitch, String sessionId, String dataSourceName, boolean onDemandCsticCreation,
			boolean useOnlyLocalDatasource, String languageISOCode) {
		if (logging.bePath()) {
			logging.entering("Create Session for KBO Switch =" + kboSwitch + "\t" +
								"Session Id =" + sessionId + "\t" +
								"Data Source =" + dataSourceName + "\t" +
								"OnDemand Cstic Creation =" + onDemandCsticCreation + "\t" +
								"Use Local Datasource =" + useOnlyLocalDatasource + "\t" +
								"Language ISOCode =" + languageISOCode);
		}
		
		// Local Datasource deactivated
		useOnlyLocalDatasource = false;
		
		// The ISO language code is converted first, and the converted value is what gets set. The
		// raw ISO code is what goes into the monitor's SessionData.
		setLanguage(findSAPLanguage(languageISOCode));
		
		
		this.configSessionManager = new ConfigSessionManager(this);
		
		// Only the text "true", in any letter case, switches KBO on; every other value switches it
		// off. A null kboSwitch throws NullPointerException here, after the language has already
		// been set.
		if (kboSwitch.equalsIgnoreCase("true")){
			configSessionManager.setKboSwitchBoo(true);
		}else {
			configSessionManager.setKboSwitchBoo(false);
		}

		
		setSessionId(sessionId);
		setDataSourceName(dataSourceName);
		setUseOnlyLocalDatasource(useOnlyLocalDatasource);
		// Overwrites the public default of true with the caller's value.
		this.onDemandCsticCreation = onDemandCsticCreation;
		
		// Written at info level regardless of the path-trace setting, so session starts are always
		// logged.
		logging.infoT("createSession called: session ID " + sessionId);
		
		
		// The database connection mode is read from the engine settings once, at session start.
		// Later changes to it do not reach this SessionData.
		sessionData = new SessionData(sessionId, kboSwitch, dataSourceName, engine_settings.dbConnectionMode(), languageISOCode);
		
		// tell the monitor that an IPC session was started
    	monitor.startIpcSession (sessionData);
    	
		if (logging.bePath())
		{
			logging.exiting("Returning Create Session !");
		}
		
	}

	
	public void disableDeltaFilter(String configSessionID) throws IpcCommandException {
	}

	
	public void enableDeltaFilter(String configSessionID) throws IpcCommandException {
	}

	
	public String getMCIGroupId(String instName, String configSessionId) throws IpcCommandException {
		return null;
	}

	
	public String[] getRichConfigurationResultXML(boolean isZipped) throws IpcCommandException {
		return null;
	}

	
	public boolean isDeltaFilterOn(String configSessionID) throws IpcCommandException {
		return false;
	}

	
	public void setDeltaFilter(String configSessionID, String filterPatternExpr) throws IpcCommandException {
	}

	
	public void setKbName(String kbName) {
	}

	
	public String getKbName() {
		return kbName;
	}
	
	public void setKbVersion(String kbVersion){
	}
	
}
