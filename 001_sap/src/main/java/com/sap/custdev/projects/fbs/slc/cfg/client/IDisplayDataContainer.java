/*
 * Holds, for display, characteristic names and string-keyed description maps; each setter replaces
 * a whole array or map.
 */
package com.sap.custdev.projects.fbs.slc.cfg.client;

import java.io.Serializable;
import java.util.Map;

/**
 * The language dependent names of characteristics and their values, for display.
 */
public interface IDisplayDataContainer extends Serializable {

	public String[] getCsticNames();

	public void setCsticNames(String[] csticNames);

	public Map<String,String> getCsticDescriptions();

	public void setCsticDescriptions(Map<String,String> csticDescriptions);

	/**
	 * Two levels of lookup: the outer key selects an inner map from string keys to description
	 * strings.
	 */
	public Map<String,Map<String,String>> getValueDescriptions();

	public void setValueDescriptions(Map<String,Map<String,String>> valueDescriptions);

}
