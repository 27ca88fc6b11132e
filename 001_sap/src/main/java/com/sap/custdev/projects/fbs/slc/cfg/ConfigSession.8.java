package com.sap.custdev.projects.fbs.slc.cfg;

import com.sap.custdev.projects.fbs.slc.cfg.client.IConfigProfiling;
import com.sap.custdev.projects.fbs.slc.cfg.client.IConfigTasksData;
import com.sap.custdev.projects.fbs.slc.cfg.client.IConfigurationStructure;
import com.sap.custdev.projects.fbs.slc.cfg.client.IDeltaBean;
import com.sap.custdev.projects.fbs.slc.cfg.client.IDocument;
import com.sap.custdev.projects.fbs.slc.cfg.client.IInstanceData;
import com.sap.custdev.projects.fbs.slc.cfg.client.IInstanceTypeData;
import com.sap.custdev.projects.fbs.slc.cfg.client.IItemInfo;
import com.sap.custdev.projects.fbs.slc.cfg.client.IOIRLineItem;
import com.sap.custdev.projects.fbs.slc.cfg.client.IPricingContext;
import com.sap.custdev.projects.fbs.slc.cfg.command.AnalyzeConsCells;
import com.sap.custdev.projects.fbs.slc.cfg.command.DownloadAttachment;
import com.sap.custdev.projects.fbs.slc.cfg.command.DuplicateInstance;
import com.sap.custdev.projects.fbs.slc.cfg.command.GetAllTaskNames;
import com.sap.custdev.projects.fbs.slc.cfg.command.GetConfigProfiling;
import com.sap.custdev.projects.fbs.slc.cfg.command.GetLoadedTaskNames;
import com.sap.custdev.projects.fbs.slc.cfg.command.PMSDiscardProfiling;
import com.sap.custdev.projects.fbs.slc.cfg.command.RemoveAttachment;
import com.sap.custdev.projects.fbs.slc.cfg.command.SetLoadedTasks;
import com.sap.custdev.projects.fbs.slc.cfg.command.UploadAttachment;
import com.sap.custdev.projects.fbs.slc.cfg.command.beans.OIRLineItem;
import com.sap.custdev.projects.fbs.slc.cfg.command.getE2EXMLforOIRItem;
import com.sap.custdev.projects.fbs.slc.cfg.command.getItemListforDocumentOIR;
import com.sap.custdev.projects.fbs.slc.cfg.exception.IpcCommandException;
import com.sap.custdev.projects.fbs.slc.cfg.exception.OIRException;
import com.sap.custdev.projects.fbs.slc.cfg.ipintegration.InteractivePricingException;
import com.sap.custdev.projects.fbs.slc.cfg.ipintegration.PricingContext;
import com.sap.custdev.projects.fbs.slc.helper.ConfigSessionManager;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.custdev.projects.fbs.slc.monitor.SessionData;
import com.sap.custdev.projects.fbs.slc.pricing.command.util.PricingCommandUtil;
import com.sap.custdev.projects.fbs.slc.pricing.slc.bean.SLCDocumentDataBean;
import com.sap.custdev.projects.fbs.slc.pricing.slc.bean.SLCItemDataBean;
import com.sap.custdev.projects.fbs.slc.util.DataUtil;
import com.sap.sce.front.base.Cstic;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

/**
 * Serializable session facade that turns each call into a fresh command object bound to the shared
 * configSessionManager. The static logging handle is never part of the serialized state.
 */
public class ConfigSession implements Serializable,IConfigSession {

    protected ConfigSessionManager configSessionManager=null;	
	private String crmServerID;
	private String docGUID;
	private  HashMap<String, String> exInstIDToLineItemGuidMap;
    private  HashMap<String, String> exInstIDToInstanceGuidMap;
	/**
	 * Defaults to true and is public, so callers can change it directly as well as through the
	 * setter.
	 */
	public boolean onDemandCsticCreation = true;
	private boolean useOnlyLocalDatasource=false;
	private static final ILoggingHandle logging = LoggingServiceFactory.getLoggingHandle(ConfigSession.class.getName());
    private String includeContainer;
    protected SessionData sessionData;


	/* (non-Javadoc)
	 * @see com.sap.custdev.projects.fbs.slc.cfg.IConfigSession#pmsDiscardProfiling(java.lang.String, java.lang.String)
	 */
	@Override
	public void pmsDiscardProfiling(String configSessionID,String configId){
		// Every log call is guarded by bePath(), so the message strings are only concatenated when
		// path tracing is on. Keep that guard on new calls, since several messages render whole
		// lists, maps or byte arrays.
		if(logging.bePath())logging.entering("Discard profiling for Config Session ="+configSessionID+"\t"+"Config ID= "+configId);
		// Runs the discard command for this session and configuration and returns nothing. Any
		// result is ignored.
		new PMSDiscardProfiling(configSessionManager).executeCommand(configSessionID,configId);
		if(logging.bePath())logging.exiting("Profile discarted!");
	}

	/* (non-Javadoc)
	 * @see com.sap.custdev.projects.fbs.slc.cfg.IConfigSession#getConfigProfiling(java.lang.String, java.lang.String)
	 */
	@Override
	public List<IConfigProfiling>  getConfigProfiling(String configSessionID,String configId){

		if(logging.bePath())logging.entering("Getting config  profiling for Config Session ="+configSessionID+"\t"+"Config ID= "+configId);
		List<IConfigProfiling> t_list = new GetConfigProfiling(configSessionManager).executeCommand(configSessionID,configId);
		if(logging.bePath())logging.exiting("Returning Config profilling = "+DataUtil.getNotNullToString(t_list));
			return t_list;
    }


	/* (non-Javadoc)
	 * @see com.sap.custdev.projects.fbs.slc.cfg.IConfigSession#getAllTaskNames(java.lang.String, java.lang.String)
	 */
	@Override
	public List<IConfigTasksData> getAllTaskNames(String configSessionID,String configID) throws IpcCommandException {
		if(logging.bePath())logging.entering("Getting all Task names for Config Session ="+configSessionID+"\t"+"Config ID= "+configID);
		List<IConfigTasksData> t_list = new GetAllTaskNames(configSessionManager).executeCommand(configSessionID,configID);
		if(logging.bePath())logging.exiting("Returning Task Name = "+DataUtil.getNotNullToString(t_list));
	    return t_list;
    }

	/* (non-Javadoc)
	 * @see com.sap.custdev.projects.fbs.slc.cfg.IConfigSession#getLoadedTaskNames(java.lang.String, java.lang.String)
	 */
	@Override
	public List<IConfigTasksData> getLoadedTaskNames(String configSessionID,String configID) throws IpcCommandException {
		if(logging.bePath())logging.entering("Loading all task names for Config Session ="+configSessionID+"\t"+"Config ID= "+configID);
		List<IConfigTasksData> t_list = new GetLoadedTaskNames(configSessionManager).executeCommand(configSessionID,configID);
		if(logging.bePath())logging.exiting("Returning Task for session = "+DataUtil.getNotNullToString(t_list));
	    return t_list;
    }

	/* (non-Javadoc)
	 * @see com.sap.custdev.projects.fbs.slc.cfg.IConfigSession#setLoadedTasks(java.lang.String, java.util.List)
	 */
	@Override
	public IDeltaBean setLoadedTasks(String configSessionID,List<IConfigTasksData> taskDataList) throws IpcCommandException {
		if(logging.bePath())logging.entering("Set loaded task for Config Session ="+configSessionID+"\t"+"Task List ="+DataUtil.getNotNullToString(taskDataList));
		// Returns the delta produced by loading the given tasks. The task list is logged before
		// the command runs.
		IDeltaBean t_IDeltaBean = new SetLoadedTasks(configSessionManager).executeCommand(configSessionID,taskDataList);
		if(logging.bePath())logging.exiting("Empty Created Instance = "+DataUtil.getNotNullToString(t_IDeltaBean));
	    return t_IDeltaBean;
    }

	/**
	 * @return String
	 * @throws IpcCommandException 
	 */
	@Override
	public String getCrmServerID() throws IpcCommandException {
		return crmServerID;
	}

	/**
	 * @param crmServerID
	 * @throws IpcCommandException 
	 */
	@Override
	public void setCrmServerID(String crmServerID) throws IpcCommandException{
		this.crmServerID = crmServerID;
	}

	/**
	 * @return String
	 * @throws IpcCommandException 
	 */
	@Override
	public String  getDocGUID() throws IpcCommandException{
		return docGUID;
	}

	/**
	 * @param docGUID
	 * @throws IpcCommandException 
	 */
	@Override
	public void setDocGUID(String docGUID) throws IpcCommandException{
		this.docGUID = docGUID;
	}

	/**
	 * @param docGUID
	 * @param crmServerID
	 * @return 
	 * @throws IpcCommandException 
	 * @throws OIRException 
	 */
	@Override
	public ArrayList<IOIRLineItem> getItemListforDocumentOIR(String docGUID,
			String crmServerID) throws IpcCommandException, OIRException {
		if(logging.bePath())logging.entering("Get Item List for doc OIR for Doc ID ="+docGUID+"\t"+"Server ID"+crmServerID);
		// Creates a new command per call. Exceptions from the command (IpcCommandException,
		// OIRException) pass through unwrapped.
		ArrayList<IOIRLineItem> t_Array = new getItemListforDocumentOIR(configSessionManager).executeCommand(docGUID,crmServerID);
		if(logging.bePath())logging.exiting("Returning Item List = "+DataUtil.getNotNullToString(t_Array));
		return t_Array;
	}
	
	
	public HashMap<String,String> getE2EXMLforOIRItem(String docGUID, ArrayList<OIRLineItem> OIRLineItems) throws IpcCommandException, OIRException{

		if(logging.bePath())logging.entering("Getting XML for OIR Item for Doc ID ="+docGUID+"\t"+"Line Item ="+DataUtil.getNotNullToString(OIRLineItems));
		HashMap<String,String> t_Map = new getE2EXMLforOIRItem(configSessionManager).executeCommand(docGUID,OIRLineItems);
		if(logging.bePath())logging.exiting("Returning XML for OIR = "+DataUtil.getNotNullToString(t_Map));
		return t_Map;
	}

	/**
	 * @return HashMap<String, String>
	 */
	@Override
	public HashMap<String, String> getExInstIDToLineItemGuidMap() {
		// Returns the stored map itself, and the setter stores the argument as given. This class
		// makes no copy, so changes through either reference show up in the other.
		return exInstIDToLineItemGuidMap;
	}

	/**
	 * @param exInstIDToLineItemGuid
	 */
	@Override
	public void setExInstIDToLineItemGuidMap(
			HashMap<String, String> exInstIDToLineItemGuid) {
		this.exInstIDToLineItemGuidMap = exInstIDToLineItemGuid;
	}

	/**
	 * @return HashMap<String, String>
	 */
	@Override
	public HashMap<String, String> getExInstIDToInstanceGuidMap() {
		return exInstIDToInstanceGuidMap;
	}

	/**
	 * @param exInstIDToInstanceGuid
	 */
	@Override
	public void setExInstIDToInstanceGuidMap(
			HashMap<String, String> exInstIDToInstanceGuid) {
		this.exInstIDToInstanceGuidMap = exInstIDToInstanceGuid;
	}
	@Override
	public boolean getOnDemandCsticCreation() {
		return onDemandCsticCreation;
	}
	@Override
	public void setOnDemandCsticCreation(boolean onDemandCsticCreation) {
		this.onDemandCsticCreation = onDemandCsticCreation;
	}
    
	@Override
	public boolean getUseOnlyLocalDatasource() {
		return useOnlyLocalDatasource;
	}

	@Override
	public void setUseOnlyLocalDatasource(boolean isLocal) {
		this.useOnlyLocalDatasource = isLocal;
	}

	/**
	 * @return String
	 * @throws IpcCommandException 
	 */
	@Override
	public String  duplicateInstance(String configId,String instanceId,Cstic[] csticsToBeSet) throws IpcCommandException{
		if(logging.bePath())logging.entering("Duplicated Instance for Config ID ="+configId+"\t"+"Instance ="+instanceId+"\t"+"Cstic to set ="+DataUtil.getNotNullToString(csticsToBeSet));
		// The returned string is logged as is, and a null is logged as "null".
		String t_String = new DuplicateInstance(configSessionManager).executeCommand(configId,instanceId,csticsToBeSet);
		if(logging.bePath())logging.exiting("Returning Duplicate Instance = "+t_String);
		return t_String; 
	}

	/**
	 * @return String, null as of now
	 * @throws IpcCommandException 
	 */
	@Override
	public String validateConfiguration(String[] richXML) throws IpcCommandException{
		// Ignores richXML and always returns null.
		return null;
	}

	/**
	 * @return SessionData
	 */
	@Override
	public SessionData getSessionParameters() {
		return sessionData;
	}

	public void analyzeConsCells(String configSessionID) throws IpcCommandException{
		if(logging.bePath())logging.entering("Analyze cells for Config session ="+configSessionID);
		new AnalyzeConsCells(configSessionManager).executeCommand(configSessionID);
		if(logging.bePath())logging.exiting("Exiting analysing cell ! ");
	}

	@Override
	public byte[] downloadAttachment(String docName) throws IpcCommandException {
		if(logging.bePath())logging.entering("Download Attachment for Document="+docName);
		// The downloaded bytes are rendered into the exit log only when path tracing is on.
		byte[] t_byte = new DownloadAttachment(configSessionManager).executeCommand(docName);
		if(logging.bePath())logging.exiting("Returning Downloaded Attachment = "+DataUtil.getNotNullToString(t_byte));
		return t_byte;
	}

	@Override
	public boolean removeAttachment(String docName) throws IpcCommandException {
		if(logging.bePath())logging.entering("Remove Attachment for Document="+docName);
		// The result of the removal is passed straight back. A false result is not treated as an
		// error here.
		boolean t_rmvAtt =  new RemoveAttachment(configSessionManager).executeCommand(docName);
		if(logging.bePath())logging.exiting("Returning  attachment removed =  "+t_rmvAtt);
		return t_rmvAtt;
	}

	@Override
	public boolean uploadAttachment(String docName, byte[] data)throws IpcCommandException {
		if(logging.bePath())logging.entering("Upload Attachment for Document="+docName+"\t"+"Data ="+DataUtil.getNotNullToString(data));
		// The upload result is returned unchanged from the command, and false is not turned into
		// an exception.
		boolean t_updAtt =  new UploadAttachment(configSessionManager).executeCommand(docName,data);
		if(logging.bePath())logging.exiting("Is attachment uploaded = "+t_updAtt);
		return t_updAtt;
	}

    @Deprecated
	@Override
	public IConfigurationStructure<IInstanceData> getSalesStructure() throws IpcCommandException {
        // The deprecated no-argument form passes a null configId to the configId overload.
        // Whatever getOmHandler does with null decides which handler is used.
        return getSalesStructure(null);
    }

    @Deprecated
    @Override
    public IConfigurationStructure<IInstanceData> getConfigurationStructure() throws IpcCommandException {
        return getConfigurationStructure(null);
    }

    @Override
    public IConfigurationStructure<IInstanceData> getSalesStructure(String configId) throws IpcCommandException {
        // Each structure call looks up the OrderMapperHandler for configId anew, so the result
        // reflects that handler's state at the time of the call.
        OrderMapperHandler omHandler= configSessionManager.getOmHandler(configId);
        return omHandler.getSalesHierarchyFrorUI();
    }

    @Override
    public IConfigurationStructure<IInstanceData> getConfigurationStructure(String configId) throws IpcCommandException {
        OrderMapperHandler omHandler= configSessionManager.getOmHandler(configId);
        return omHandler.getSortedConfigurationsHierarchy();
    }

    @Override
    public IConfigurationStructure<IInstanceData> getSalesStructureForXML(String configId) throws IpcCommandException {
        OrderMapperHandler omHandler=configSessionManager.getOmHandler(configId);
        return omHandler.getSalesHierarchyForXMLAsInstanceData();
    }

    @Override
    public IConfigurationStructure<IInstanceData> getPricingStructure(String configId) throws IpcCommandException {
        OrderMapperHandler omHandler=configSessionManager.getOmHandler(configId);
        return omHandler.getPriceHierarchyAsInstanceData();
    }

    @Deprecated
	@Override
	public int orderMapperErrorsLength() {
		// Delegates with a null configId, like the other deprecated overloads.
		return orderMapperErrorsLength(null);
	} 

	public int orderMapperErrorsLength(String configId) {
	      OrderMapperHandler omHandler= configSessionManager.getOmHandler(configId);
	      return omHandler.orderMapperErrorsLength();		
	} 

    @Deprecated
	@Override
	public void recordException(String instanceId, String exceptionReason) {
		// Delegates with a null configId, so the exception is recorded on whichever handler
		// getOmHandler gives for null.
		recordException(null, instanceId, exceptionReason);
	}
	public void recordException(String configId, String instanceId, String exceptionReason) {
	      OrderMapperHandler omHandler= configSessionManager.getOmHandler(configId);
	      omHandler.recordException(instanceId, exceptionReason);
	}
	
    @Deprecated
	public OrderMapperHandler getOrderMapperHandler() {
		return getOrderMapperHandler(null);
	}
	/**
	 * Returns the manager's handler directly, with no null check here.
	 */
	public OrderMapperHandler getOrderMapperHandler(String configId) {
	      return configSessionManager.getOmHandler(configId);
	}
	@Override
	public String createConfigWithSolKB(String solutionClass,
			String solutionType, String productClass, String productType,
			Hashtable<String, String> contxt, String kbLogSys, String kbName,
			String kbVersion, String kbProfile) throws IpcCommandException {

		if(logging.bePath())logging.entering("Create Config with solution KB for Solution ="+solutionClass+"\t"+"Solution Type="+solutionType+"\t"+"Product Class="+productClass+"\t"+"Prod Type = "+productType+"\n"+"KB Logsys = "+kbLogSys+"\t"+"KB ="+kbName+"\t"+"KB Version = "+kbVersion+"\n"+"KB Profile ="+kbVersion+"\t"+"KB Profile ="+kbProfile+"\t"+"Context ="+DataUtil.getNotNullToString(contxt));
		// Both solutionClass and solutionType must be non-null and non-empty. Otherwise no
		// configuration is created and IpcCommandException is thrown with both values in the
		// message.
		if (!DataUtil.isNullorEmpty(solutionClass) && !DataUtil.isNullorEmpty(solutionType)){
			// The root configuration is created for the solution object alone, with every
			// product-related argument passed as null. The product instance is added afterwards,
			// below.
			String  rootConfigID = null;
			/* get the config ID for just the solution object*/
			rootConfigID= createConfig(null, solutionClass, solutionType, kbLogSys, kbName,kbVersion, kbProfile, null,null, null, null,contxt, true); //DO NOT pass the product classes here
			/* only the first product class type of external type MARA gets an instance */ 
			if(null != rootConfigID && null != productClass){
				// When createConfig returns null or productClass is null, no product instance is
				// created. rootConfigID, which may be null, is returned as is.
				IInstanceTypeData[] instTypes = getInstanceTypes(rootConfigID,productClass);
				// An empty or null array of instance types leaves the root configuration without a
				// product instance, and this is not an error.
				if(!DataUtil.isNullorEmpty(instTypes)){
					for (IInstanceTypeData productClassType: instTypes) {
						if(null != productClassType){
							// Only the first instance type whose external type is "MARA" gets a
							// non-part instance. Null entries and other external types are passed
							// over.
							if("MARA".equals(productClassType.getExternalType())){
								/*	Create another nonPart product*/
								createNonPartInstance(rootConfigID,productClassType.getInstTypeId());
								// The break stops after the first match. With two "MARA" types,
								// the second one never gets an instance.
								break;
							}
						}
					}
				}
			}
			if(logging.bePath())logging.exiting("Returning Config with solution KB = "+rootConfigID);
			return rootConfigID;
		} else{ 
			throw new IpcCommandException("Invalid Solution Class: ["+solutionClass+"] and/or Type: ["+solutionType+"]");
		}
	}
    
    
    public String getIncludeContainer() {
		return includeContainer;
	}

    
	public void setPricingContext(String rootConfigId,SLCDocumentDataBean documentPricingContext,
			SLCItemDataBean itemPricingContext,String systemLogSys) throws IpcCommandException{
		// The catch order matters. InteractivePricingException is wrapped and rethrown with
		// interactive pricing left as it was. Any other exception first switches interactive
		// pricing off for rootConfigId, so a half-set context is not used for pricing.
		try {
			if(logging.bePath())logging.entering("Setting Up pricing context for Root Conf ID = "+rootConfigId+"\t"+"SLC Doc bean ="+DataUtil.getNotNullToString(documentPricingContext)+"\t"+"SLC Item bean ="+DataUtil.getNotNullToString(itemPricingContext)+"\t"+"Sys Logsys ="+systemLogSys);
			configSessionManager.setPricingContext(rootConfigId,documentPricingContext,itemPricingContext,systemLogSys);
			if(logging.bePath())logging.exiting("Returning Pricing context setted !");
		} catch (InteractivePricingException e) {
			logging.throwing(e);
			throw new IpcCommandException("Could not set the pricing context.",e);
		} catch(Exception ex) {
			logging.throwing(ex);
			// This runs before the rethrow, so the configuration stays usable with interactive
			// pricing off even though the context could not be set.
			setInteractivePricingEnabled(rootConfigId, false);
			throw new IpcCommandException("Could not set the pricing context.",ex);
		}
	}
	
	
	@Override
	public void setPricingContextVal(String configId, IPricingContext pricingContext) throws IpcCommandException {
		// The same catch rule as the SLC-bean variant applies. Only non-pricing exceptions disable
		// interactive pricing for configId.
		try {
			if(logging.bePath())logging.entering("Setting Up pricing context value for Config ID = "+configId+"\t"+"Pricing Contxt ="+DataUtil.getNotNullToString(pricingContext));
			// The knowledge base from getKbFromData() is passed along with the context. The
			// document/item overload below does the same, but the SLC-bean overload above does
			// not.
			configSessionManager.setPricingContextVal(configId, pricingContext, getKbFromData());
			if(logging.bePath())logging.exiting("Returning Pricing context value setted ");
		} catch (InteractivePricingException e) {
			logging.throwing(e);
			throw new IpcCommandException("Could not set the pricing context.",e);
		} catch(Exception ex) {
			logging.throwing(ex);
			setInteractivePricingEnabled(configId, false);
			throw new IpcCommandException("Could not set the pricing context.",ex);
		}
	}

	@Override
	public void setPricingContext(String rootConfigId,IDocument documentPricingContext,
			IItemInfo itemPricingContext,String systemLogSys) throws IpcCommandException{
		try {
			if(logging.bePath())logging.entering("Setting Up pricing context  for Config ID = "+rootConfigId+"\t"+"Document ="+DataUtil.getNotNullToString(documentPricingContext)+"\t"+"Item Context ="+DataUtil.getNotNullToString(itemPricingContext)+"\t"+"Logsys ="+systemLogSys);
			configSessionManager.setPricingContext(rootConfigId,documentPricingContext,itemPricingContext,systemLogSys,getKbFromData());
			if(logging.bePath())logging.exiting("Returning Pricing Context setted for config");
		} catch (InteractivePricingException e) {			
			// Unlike the other overloads, this branch rethrows without logging.throwing, so the
			// pricing failure only shows up through the caller.
			throw new IpcCommandException("Could not set the pricing context.",e);
		} catch(Exception ex) {
			logging.throwing(ex);
			// Interactive pricing is switched off for rootConfigId before the wrapped exception
			// leaves.
			setInteractivePricingEnabled(rootConfigId, false);
			throw new IpcCommandException("Could not set the pricing context.",ex);
		}
	}
	
	
	@Override
	public IPricingContext getPricingContext(String rootConfigId) throws IpcCommandException {
		PricingContext context = null;
		if(logging.bePath())logging.entering("Getting pricing context  for Config ID = "+rootConfigId);
		try{
			// Only InteractivePricingException is caught here. Any other exception from the
			// manager passes through unwrapped.
			context = configSessionManager.getPricingContext(rootConfigId);
		} catch (InteractivePricingException e) {
			logging.catching(e);
			throw new IpcCommandException("Could not retrieve the pricing context.",e);
		}
		// No stored context gives null, not an empty client context, so callers must check for
		// null.
		if (context == null) {
			logging.debugT("No pricing context available. Returning null.");
			return null;
		}
		// The server-side PricingContext is copied field by field into the client PricingContext.
		// The document and item parts are converted through PricingCommandUtil, and the logical
		// system is copied as is.
		IPricingContext clientContext = new com.sap.custdev.projects.fbs.slc.cfg.client.PricingContext();
		IDocument docContext = PricingCommandUtil.convertToIDocument(context.getDocumentContext());
		IItemInfo itemContext = PricingCommandUtil.convertToIItemInfo(context.getItemContext());
		clientContext.setDocumentContext(docContext);
		clientContext.setItemContext(itemContext);
		clientContext.setSystemLogSys(context.getLogicalSystem());
		if(logging.bePath())logging.exiting("Pricing Context = "+DataUtil.getNotNullToString(clientContext));
		return clientContext;
	}
}
