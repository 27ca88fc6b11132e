/*
 * Carries the result of a configuration command back to the caller as plain fields behind the
 * IUserResponse accessors. Every field stays null until its setter is called. The two local
 * commands set a part only when it is non-null and, for collections, non-empty, so null means the
 * part was absent. Setters store the given list, map or array itself, so the caller and the
 * response share it afterwards.
 */
package com.sap.custdev.projects.fbs.slc.cfg.command.uic.beans;

import com.sap.custdev.projects.fbs.slc.cfg.client.IConfigInfoData;
import com.sap.custdev.projects.fbs.slc.cfg.client.IInstanceData;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * Naming Serializable again adds nothing, as IUserResponse already extends it.
 */
public class UserResponse implements IUserResponse, Serializable{
	
	private HashMap<String, String> configPriceMap;
	private String configStatus;
	private List<HashMap<String,String>> csticList;
	private List<HashMap<String,String>> csticConflictList;
	private List<HashMap<String,String>> csticValueList;
	private List<HashMap<String,String>> materialList;
	private String sessionDataNodeDetails;
	private HashMap<String,Integer> configErrorsMap;
	private IConfigInfoData configInfo;
	/**
	 * Read and written through getInstances and setInstances, not under its own name.
	 */
	private IInstanceData[] instancesData;

	private static final long serialVersionUID = 1L;

	/**
	 * getMaterialList/setMaterialList and getMaterialCollection/setMaterialCollection all use
	 * materialList, so either pair sees values set through the other.
	 */
	public List<HashMap<String,String>> getMaterialList() {
		return materialList;
	}
	public void setMaterialList(List<HashMap<String,String>> materialList) {
		this.materialList = materialList;
	}
	public void setMaterialCollection(List<HashMap<String,String>> materialList) {
		this.materialList = materialList;
	}
	public List<HashMap<String,String>> getMaterialCollection() {
		return materialList;
	}
	public void setCsticCollection(List<HashMap<String,String>> csticList) {
		this.csticList = csticList;
	}
	/**
	 * Returned under the List name although set through setCsticCollection; the same holds for
	 * values and conflicts.
	 */
	public List<HashMap<String,String>> getCsticList() {
		return csticList;
	}
	public void setCsticValueCollection(
			List<HashMap<String,String>> csticValueList) {
		this.csticValueList = csticValueList;
	}
	public List<HashMap<String,String>> getCsticValueList() {
		return csticValueList;
	}
	public void setConfigStatus(String configStatus) {
		this.configStatus = configStatus;
	}
	public String getConfigStatus() {
		return configStatus;
	}
	public void setConfigPriceMap(HashMap<String, String> configPriceMap) {
		this.configPriceMap = configPriceMap;
	}
	public HashMap<String, String> getConfigPriceMap() {
		return configPriceMap;
	}
	public void setCsticConflictCollection(
			List<HashMap<String,String>> csticConflictList) {
		this.csticConflictList = csticConflictList;
	}
	public List<HashMap<String,String>> getCsticConflictList() {
		return csticConflictList;
	}
	public void setSessionDataNodeDetails(String sessionDataNodeDetails) {
		this.sessionDataNodeDetails = sessionDataNodeDetails;
	}
	public String getSessionDataNodeDetails() {
		return sessionDataNodeDetails;
	}
	/**
	 * The setter is named ErrorMap and the getter ErrorsMap; both use configErrorsMap.
	 */
	public void setConfigErrorMap(HashMap<String,Integer> configErrorsMap) {
		this.configErrorsMap = configErrorsMap;
	}
	public HashMap<String,Integer>  getConfigErrorsMap() {
		return configErrorsMap;
	}
	public IConfigInfoData getConfigInfo() {
		return configInfo;
	}
	public void setConfigInfo(IConfigInfoData configInfo) {
		this.configInfo = configInfo;
	}
	public void setInstances(IInstanceData[] instances) {
		this.instancesData = instances;
	}
	public IInstanceData[] getInstances() {
		return instancesData;
	}
	
}
