/*
 * Declares the request data the configuration commands read: config, session and language
 * identifiers, a knowledge-base date, two mode flags, and the instance and characteristic change
 * lists as maps of strings.
 */
package com.sap.custdev.projects.fbs.slc.cfg.command.uic.beans;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public interface IRequestParams extends Serializable{

	 /**
	  * Interface fields are implicitly public static final.
	  */
	 static final long serialVersionUID = 1L;

	 void setConfigId(String configId);
	 String getConfigId();
	 void setLang(String lang);
	 String getLang();
	 void setSessionId(String sessionId);
	 String getSessionId();
	 void setKbDate(String kbDate);
	 String getKbDate();
	 void setIsPcMode(boolean isPcMode);
	 boolean getIsPcMode();
	 void setIsPcModeNoPrice(boolean isPcModeNoPrice);
	 boolean getIsPcModeNoPrice();
	 List<HashMap<String,String>> getInstancesList();
	 void setInstancesList(List<HashMap<String,String>> instancesList);
	 void setCsticsList(List<HashMap<String,String>> csticsList);
	 List<HashMap<String,String>> getCsticsList();
	
}
