/*
 * Reads the current state of one configuration and packs it into a UserResponse without changing
 * it. executeCommand copies the session ID, config ID and language from the request into inherited
 * fields and resolves the config session through the inherited configSessionManager. It then
 * resets the inherited result collections and lets the inherited fillInstancesLocally,
 * fillConfigStatusLocally and, in PC mode, fillPriceInfo work on that shared state. The response
 * gets only the parts that are non-null and non-empty. Because per-call state lives in instance
 * fields, each call overwrites what the previous one left.
 */
package com.sap.custdev.projects.fbs.slc.cfg.command.uic;

import com.sap.custdev.projects.fbs.slc.cfg.IConfigSession;
import com.sap.custdev.projects.fbs.slc.cfg.client.IConfigInfoData;
import com.sap.custdev.projects.fbs.slc.cfg.client.IInstanceData;
import com.sap.custdev.projects.fbs.slc.cfg.command.uic.beans.RequestParams;
import com.sap.custdev.projects.fbs.slc.cfg.command.uic.beans.UserResponse;
import com.sap.custdev.projects.fbs.slc.cfg.command.uic.util.UserFunctionIConstants;
import com.sap.custdev.projects.fbs.slc.cfg.command.uic.util.UserFunctionUtility;
import com.sap.custdev.projects.fbs.slc.cfg.exception.IpcCommandException;
import com.sap.custdev.projects.fbs.slc.helper.ConfigSessionManager;
import com.sap.custdev.projects.fbs.slc.monitor.SessionData;
import com.sap.vmc.logging.Location;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class LocalGetInitialConfiguration extends UserFunctionUtility implements UserFunctionIConstants {

	private static final long serialVersionUID = 1L;
	private static final Location location = Location.getLocation(LocalGetInitialConfiguration.class);
	private SessionData sessionData = null;
	private String sessionDataNodeDetails = null;

	public LocalGetInitialConfiguration(ConfigSessionManager configManager) {
		super(configManager);
	}

	public UserResponse executeCommand(RequestParams requestParams)throws IpcCommandException {
		
		StringBuffer pathMessage = new StringBuffer();
		String eol = System.getProperty("line.separator");
		UserResponse userResponse = new UserResponse();
		// A null request returns an empty response before anything is logged or looked up.
		if (requestParams == null) {
			return userResponse;
		} 

		location.entering("Calling LocalGetInitialConfiguration");	
		Date date = new Date();
		long startTime = System.currentTimeMillis();
		pathMessage.append("Starting Timestamp: "+new Timestamp(date.getTime())+ eol);
		sessionId = requestParams.getSessionId();
		configId = requestParams.getConfigId();
		boolean isPcMode = requestParams.getIsPcMode();
		String lang = requestParams.getLang();
		// new Locale throws NullPointerException when the request carries no language.
		locale = new Locale(lang);
		
		localConfigBean = (IConfigSession) configSessionManager.getConfig(configId).getConfigSession();
		IConfigInfoData configInfo = localConfigBean.getConfigInfo(configId,false);
		sessionData = localConfigBean.getSessionParameters();
		// Cleared on every call so that node details from an earlier call are not reported when
		// this session has no parameters.
		sessionDataNodeDetails = null;
		if(null != sessionData)
			sessionDataNodeDetails = sessionData.getNodeDetails();
		IInstanceData[] instances = localConfigBean.getInstances(configId,false);
		List<IInstanceData> instanceList = Arrays.asList(instances);
		
		// Fresh collections must be in place before the fill calls below, which work on these
		// inherited fields; otherwise results of an earlier call would be returned again.
		materialInstanceIdsMap = new HashMap<String, IInstanceData>();
		missingParentInstanceList = new ArrayList<IInstanceData>();
		missingParentInstanceIdsMap = new HashMap<String, IInstanceData>();
		csticValueList = new ArrayList<HashMap<String,String>>();
		csticList = new ArrayList<HashMap<String,String>>();
		materialList = new ArrayList<HashMap<String,String>>();
		csticConflictList = new ArrayList<HashMap<String,String>>();
		
		fillInstancesLocally(instanceList, false, false, false, false);
		String configStatus = fillConfigStatusLocally();
		
		HashMap<String, String> configPriceMap = new HashMap<String, String>();
		// Outside PC mode the map stays empty, fails the check below, and the response's price map
		// stays null.
		if(isPcMode){
			configPriceMap = fillPriceInfo();
		}
		// Each part is set only when present, so on the response an absent part reads as null,
		// never as an empty list.
		if(null != configInfo )
			userResponse.setConfigInfo(configInfo);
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
		// The debug line has the form "SSC SessionID:<id>,<start>,<end>" with both times in epoch
		// milliseconds, e.g. "SSC SessionID:s1,1000,1250" for a call of 250 ms.
		if (location.beDebug()) {
	    	location.debugT("SSC SessionID:"+sessionId + "," +startTime +"," +endTime );
	    }
	    if(location.bePath()){
	    	location.exiting(pathMessage.toString());
	    }
	    location.exiting("Exiting LocalGetInitialConfiguration");
		return userResponse;
	}

}
