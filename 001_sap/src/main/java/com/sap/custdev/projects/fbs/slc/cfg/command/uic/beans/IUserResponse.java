/*
 * Declares the result of a configuration command. It holds materials, characteristics, values and
 * conflicts as lists of string maps, plus status, a price map, a map of string keys to integers,
 * config info, instances and node details.
 */
package com.sap.custdev.projects.fbs.slc.cfg.command.uic.beans;

import com.sap.custdev.projects.fbs.slc.cfg.client.IConfigInfoData;
import com.sap.custdev.projects.fbs.slc.cfg.client.IInstanceData;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public interface IUserResponse extends Serializable{
	 
	static final long serialVersionUID = 1L;
	 
	/**
	 * Setter and getter names differ here, e.g. setCsticCollection pairs with getCsticList, so an
	 * implementation has to back both with one field.
	 */
	void setMaterialCollection(List<HashMap<String,String>> materialList);
	List<HashMap<String,String>> getMaterialCollection();
	void setCsticCollection(List<HashMap<String,String>> csticList);
	List<HashMap<String,String>> getCsticList();
	void setCsticValueCollection(List<HashMap<String,String>> csticValueList);
	List<HashMap<String,String>> getCsticValueList();
	void setConfigStatus(String configStatus);
	String getConfigStatus();
	void setConfigPriceMap(HashMap<String, String> configPriceMap);
	HashMap<String, String> getConfigPriceMap();
	void setCsticConflictCollection(List<HashMap<String,String>> csticConflictList);
	List<HashMap<String,String>> getCsticConflictList();
	void setSessionDataNodeDetails(String sessionDataNodeDetails);
	String getSessionDataNodeDetails();
	/**
	 * The setter says Error and the getter says Errors; both must refer to the same map.
	 */
	void setConfigErrorMap(HashMap<String,Integer> configErrorMap);
	HashMap<String,Integer> getConfigErrorsMap();
	IConfigInfoData getConfigInfo(); 
	void setConfigInfo(IConfigInfoData configInfo);
	void setInstances(IInstanceData[] instances);
	IInstanceData[] getInstances();

}
