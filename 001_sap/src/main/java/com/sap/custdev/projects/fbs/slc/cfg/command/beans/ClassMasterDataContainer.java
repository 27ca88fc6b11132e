/*
 * Carries the master data of one class as plain fields set and read through
 * IClassMasterDataContainer, with the class identified by knowledge base name and version, object
 * type, class type and class key. The descriptions map and the array of characteristic names are
 * stored and returned as the very objects the caller passed, so changing them afterwards also
 * changes this container. Every field starts as null.
 */
package com.sap.custdev.projects.fbs.slc.cfg.command.beans;

import com.sap.custdev.projects.fbs.slc.cfg.client.IClassMasterDataContainer;
import java.io.Serializable;
import java.util.Arrays;
import java.util.Map;

/**
 * The master data of a class of a knowledge base: its key, its descriptions and its characteristics.
 */
public class ClassMasterDataContainer implements IClassMasterDataContainer, Serializable {

	private static final long serialVersionUID = 1L;

	private String kbName;
	private String kbVersion;
	private String objType;
	private String classType;
	private String classKey;
	/** the description of the class by language */
	private Map<String,String> descriptions;
	/**
	 * Names of the characteristics of the class; they stay null until setCsticNames runs, and a
	 * caller that loops over them must tell that case apart from an empty array.
	 */
	private String[] csticNames;

	@Override
	public String getKbName() {
		return kbName;
	}

	@Override
	public void setKbName(String kbName) {
		this.kbName = kbName;
	}

	@Override
	public String getKbVersion() {
		return kbVersion;
	}

	@Override
	public void setKbVersion(String kbVersion) {
		this.kbVersion = kbVersion;
	}

	@Override
	public String getObjType() {
		return objType;
	}

	@Override
	public void setObjType(String objType) {
		this.objType = objType;
	}

	@Override
	public String getClassType() {
		return classType;
	}

	@Override
	public void setClassType(String classType) {
		this.classType = classType;
	}

	@Override
	public String getClassKey() {
		return classKey;
	}

	@Override
	public void setClassKey(String classKey) {
		this.classKey = classKey;
	}

	@Override
	public Map<String,String> getDescriptions() {
		return descriptions;
	}

	@Override
	public void setDescriptions(Map<String,String> descriptions) {
		this.descriptions = descriptions;
	}

	@Override
	public String[] getCsticNames() {
		return csticNames;
	}

	@Override
	public void setCsticNames(String[] csticNames) {
		this.csticNames = csticNames;
	}

	/**
	 * The descriptions map prints through its own toString and the name array through
	 * Arrays.toString, so both show their entries, and a null one prints as null.
	 */
	@Override
	public String toString() {
		return "ClassMasterDataContainer [kbName=" + kbName + ", kbVersion=" + kbVersion + ", objType=" + objType + ", classType=" + classType + ", classKey=" + classKey + ", descriptions=" + descriptions + ", csticNames=" + Arrays.toString(csticNames) + "]";
	}

}
