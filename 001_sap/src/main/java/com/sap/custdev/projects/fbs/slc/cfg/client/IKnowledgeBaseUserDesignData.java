package com.sap.custdev.projects.fbs.slc.cfg.client;

import java.io.Serializable;

/**
 * The user interface names of a knowledge base.
 */
public interface IKnowledgeBaseUserDesignData extends Serializable {

	public String getUiName();

	public void setUiName(String uiName);

	public String[] getUiNames();

	public void setUiNames(String[] uiNames);

	public String getKbFromDate();

	public void setKbFromDate(String kbFromDate);

}
