/*
 * Holds the parameters of one configuration command request as plain fields behind the
 * IRequestParams getters and setters. No value is checked or defaulted: strings and lists stay
 * null and both flags stay false until set. The list setters keep the caller's list object, so
 * later changes to it show through the getters.
 */
package com.sap.custdev.projects.fbs.slc.cfg.command.uic.beans;

import java.util.HashMap;
import java.util.List;

/** The object class for the request parameters of the 
 * configuration commands */


  public class RequestParams implements IRequestParams {
	 private String configId;
	 private String sessionId;
	 /**
	  * Backs getKbDate and setKbDate; no other member reads it.
	  */
	 private String dateStr;
	 private String lang;
	 private boolean isPcMode;
	 private boolean isPcModeNoPrice;
	 private List<HashMap<String,String>> instancesList;
	 private List<HashMap<String,String>> csticsList;

	 /**
	  * Declared again here as private; serialization uses the class's own declared value, not the
	  * interface constant.
	  */
	 private static final long serialVersionUID = 1L;
	 
	 @Override
	 public String getConfigId() {
		return configId;
	}
	 @Override
	 public boolean getIsPcMode() {
		return isPcMode;
	}
	 @Override
	 public String getKbDate() {
		return dateStr;
	}
	 @Override
	 public String getSessionId() {
		return sessionId;
	}
	 @Override
	 public void setConfigId(String configId) {
		this.configId = configId;
	}
	 @Override
	 public void setKbDate(String dateStr) {
		this.dateStr = dateStr;
	}
	 @Override
	 public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}
	 @Override
	 public void setIsPcMode(boolean isPCMode) {
		 this.isPcMode = isPCMode;
	}
	 @Override
	 public boolean getIsPcModeNoPrice() {
		return isPcModeNoPrice;
	}
	 @Override
	 public void setIsPcModeNoPrice(boolean isPCModeNoPrice) {
		this.isPcModeNoPrice = isPCModeNoPrice;
	}	
	 @Override
	 public List<HashMap<String,String>> getInstancesList() {
		return instancesList;
	}
	 @Override
	 public void setInstancesList(List<HashMap<String,String>> instancesList) {
		this.instancesList = instancesList;
	}
	 @Override
	 public void setCsticsList(List<HashMap<String,String>> csticsList) {
		this.csticsList = csticsList;
	}
	 @Override
	 public List<HashMap<String,String>> getCsticsList() {
		return csticsList;
	}
	 
	 @Override
	 public String getLang() {
		return lang;
	}
	 @Override
	 public void setLang(String lang) {
		this.lang = lang;
	}
	 
	}
