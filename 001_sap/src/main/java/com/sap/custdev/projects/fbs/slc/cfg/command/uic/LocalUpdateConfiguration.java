/*
 * Applies the material and characteristic changes carried by a request to one configuration and
 * returns the resulting state in a UserResponse. The steps share inherited instance fields.
 * Identifiers and locale are set from the request and the result collections are reset. The
 * configuration and its instances are stored as they read before any change. Then materials are
 * updated, characteristic values are updated, missing materials are filled from
 * missingParentInstanceList, and status and, in PC mode, price are computed. Once every step
 * succeeds, the configuration is marked as changed and the non-empty results are copied into the
 * response.
 */
package com.sap.custdev.projects.fbs.slc.cfg.command.uic;

import com.sap.custdev.projects.fbs.slc.cfg.IConfigSession;
import com.sap.custdev.projects.fbs.slc.cfg.client.IConfigInfoData;
import com.sap.custdev.projects.fbs.slc.cfg.client.IInstanceData;
import com.sap.custdev.projects.fbs.slc.cfg.command.uic.beans.RequestParams;
import com.sap.custdev.projects.fbs.slc.cfg.command.uic.beans.UserResponse;
import com.sap.custdev.projects.fbs.slc.cfg.command.uic.util.UserFunctionIConstants;
import com.sap.custdev.projects.fbs.slc.cfg.command.uic.util.UserFunctionUICException;
import com.sap.custdev.projects.fbs.slc.cfg.command.uic.util.UserFunctionUtility;
import com.sap.custdev.projects.fbs.slc.cfg.exception.IpcCommandException;
import com.sap.custdev.projects.fbs.slc.helper.ConfigSessionManager;
import com.sap.custdev.projects.fbs.slc.monitor.SessionData;
import com.sap.vmc.logging.Location;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class LocalUpdateConfiguration extends UserFunctionUtility implements
		UserFunctionIConstants {

	private static final long serialVersionUID = 1L;
	
	public LocalUpdateConfiguration(ConfigSessionManager theConfigSessionManager) {
		super(theConfigSessionManager);
	}

	private static final Location location = Location.getLocation(LocalUpdateConfiguration.class);
	private SessionData sessionData = null;
	private String sessionDataNodeDetails = null;

	/**
	 * Applies the material and characteristic changes from the request and returns the resulting
	 * state. A UserFunctionUICException is logged and reaches the caller wrapped in an
	 * IpcCommandException, as other exceptions reach it.
	 */
	public UserResponse executeCommand(RequestParams requestParams) throws IpcCommandException { 
		
		StringBuffer pathMessage = new StringBuffer();
		String eol = System.getProperty("line.separator");
		UserResponse userResponse = new UserResponse();
		// A null request returns an empty response and marks nothing as changed.
		if (requestParams == null) {
			return userResponse;
		} 
		try {
			location.entering("Calling LocalUpdateConfiguration");
			Date date = new Date();
			long startTime = System.currentTimeMillis();
			pathMessage.append("Starting Timestamp: "+new Timestamp(date.getTime())+ eol);
			sessionId = requestParams.getSessionId();
			boolean isPcMode = requestParams.getIsPcMode();
			configId = requestParams.getConfigId();
			String lang = requestParams.getLang();
			locale = new Locale(lang);
			// Both lists come straight from the request and are passed to the update steps as they
			// are, null included.
			List<HashMap<String, String>> instancesLists = requestParams.getInstancesList();
			List<HashMap<String, String>> csticsList = requestParams.getCsticsList();
			pathMessage.append("SSC Session Id["+sessionId+"]"+eol);
			
			materialInstanceIdsMap = new HashMap<String, IInstanceData>();
			missingParentInstanceList = new ArrayList<>();
			missingParentInstanceIdsMap = new HashMap<String, IInstanceData>();
			csticValueList = new ArrayList<HashMap<String,String>>();
			csticList = new ArrayList<HashMap<String,String>>();
			materialList = new ArrayList<HashMap<String,String>>();
			csticConflictList = new ArrayList<HashMap<String,String>>();
			
			
			localConfigBean = (IConfigSession) configSessionManager.getConfig(configId).getConfigSession();
			sessionData = localConfigBean.getSessionParameters();
			sessionDataNodeDetails = null;
			if(null != sessionData)
				sessionDataNodeDetails = sessionData.getNodeDetails();
			IConfigInfoData configInfo = localConfigBean.getConfigInfo(configId,false);
			
			// Taken before the update calls, so these inherited fields hold the configuration and
			// instances as read before this request's changes.
			this.configCopyBeforeUpdate 	 = configInfo ;
			this.instancesCopyBeforeUpdate = localConfigBean.getInstances(configId,false);
			updateMaterialsLocally(instancesLists);
			updateCsticValuesLocally(csticsList);
			// Receives the list created at the start of this call only after both update steps, so
			// it sees whatever they added to it.
			fillMissingMaterialLocally(missingParentInstanceList);
			String configStatus = fillConfigStatusLocally();
			
			HashMap<String, String> configPriceMap = new HashMap<String, String>();
			if(isPcMode){
				configPriceMap = fillPriceInfo();
			}
			
			// Reached only when every step above returned normally; the flag is set even if the
			// request carried no changes.
			localConfigBean.setConfigHasChanged(configId,true);
			
			// Unlike the initial read, this method does not place the config info on the response.
			if(null != materialList && !materialList.isEmpty())
				userResponse.setMaterialCollection(materialList);
			if(null != csticList && !csticList.isEmpty())
				userResponse.setCsticCollection(csticList);
			if(null != csticValueList && !csticValueList.isEmpty())
				userResponse.setCsticValueCollection(csticValueList);
			if(null != csticConflictList && !csticConflictList.isEmpty())
				userResponse.setCsticConflictCollection(csticConflictList);
			if(null != configStatus)
				userResponse.setConfigStatus(configStatus);
			if(null != configPriceMap && !configPriceMap.isEmpty())
				userResponse.setConfigPriceMap(configPriceMap);
			if(null != sessionDataNodeDetails)
				userResponse.setSessionDataNodeDetails(sessionDataNodeDetails);
			
			pathMessage.append("Exiting Timestamp: "+new Timestamp(System.currentTimeMillis())+ eol);
			long endTime = System.currentTimeMillis();
			if (location.beDebug()) {
		    	location.debugT("SSC SessionID:"+sessionId + "," +startTime +"," +endTime );
		    }
		    if(location.bePath()){
		    	location.exiting(pathMessage.toString());
		    }
		    location.exiting("Exiting LocalUpdateConfiguration");
		}catch(UserFunctionUICException ufuiEx){
			if(location.beError()) {
				// The node details are still null here if the failure came before they were read,
				// and the message then ends in "null".
				location.errorT("Server Node Details"+sessionDataNodeDetails);
			}	
			// Only UserFunctionUICException is caught here; other unchecked exceptions leave the
			// method unwrapped.
			throw new IpcCommandException(ufuiEx);
		}
		return userResponse;
	}

}
