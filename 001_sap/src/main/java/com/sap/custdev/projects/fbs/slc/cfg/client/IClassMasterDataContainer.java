package com.sap.custdev.projects.fbs.slc.cfg.client;

import java.io.Serializable;
import java.util.Map;

/**
 * The master data of a class of a knowledge base: its key, its descriptions and its characteristics.
 */
public interface IClassMasterDataContainer extends Serializable {

	public String getKbName();

	public void setKbName(String kbName);

	public String getKbVersion();

	public void setKbVersion(String kbVersion);

	public String getObjType();

	public void setObjType(String objType);

	public String getClassType();

	public void setClassType(String classType);

	public String getClassKey();

	public void setClassKey(String classKey);

	public Map<String,String> getDescriptions();

	public void setDescriptions(Map<String,String> descriptions);

	public String[] getCsticNames();

	public void setCsticNames(String[] csticNames);

}
