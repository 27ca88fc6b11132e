/*
 * Mutable holder with one name, an array of names and a date string, set and read through the
 * IKnowledgeBaseUserDesignData accessors. uiName and uiNames are independent fields; nothing here
 * keeps uiName among the entries of uiNames.
 */
package com.sap.custdev.projects.fbs.slc.cfg.command.beans;

import com.sap.custdev.projects.fbs.slc.cfg.client.IKnowledgeBaseUserDesignData;
import java.io.Serializable;
import java.util.Arrays;

/**
 * The user interface names of a knowledge base.
 */
public class KnowledgeBaseUserDesignData implements IKnowledgeBaseUserDesignData, Serializable {

	private static final long serialVersionUID = 1L;

	private String uiName;
	/**
	 * Stored and returned by reference, so caller and bean share one array; toString prints it
	 * through Arrays.toString.
	 */
	private String[] uiNames;
	private String kbFromDate;

	@Override
	public String getUiName() {
		return uiName;
	}

	@Override
	public void setUiName(String uiName) {
		this.uiName = uiName;
	}

	@Override
	public String[] getUiNames() {
		return uiNames;
	}

	@Override
	public void setUiNames(String[] uiNames) {
		this.uiNames = uiNames;
	}

	@Override
	public String getKbFromDate() {
		return kbFromDate;
	}

	@Override
	public void setKbFromDate(String kbFromDate) {
		this.kbFromDate = kbFromDate;
	}

	@Override
	public String toString() {
		return "KnowledgeBaseUserDesignData [uiName=" + uiName + ", uiNames=" + Arrays.toString(uiNames) + ", kbFromDate=" + kbFromDate + "]";
	}

}
