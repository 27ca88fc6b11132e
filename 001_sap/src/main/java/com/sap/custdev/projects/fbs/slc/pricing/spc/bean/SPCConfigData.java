/*
 * Carries the knowledge base name, version, profile and date and a context table for creating the
 * configuration of one item. The members only store and return values. addConfiguration in
 * SPCPricingImpl hands them to the item's addConfig when the item is not an SLC product, is not a
 * configuration part, and its product is configurable or a variant.
 */
package com.sap.custdev.projects.fbs.slc.pricing.spc.bean;

import com.sap.sxe.sys.SAPDate;
import java.io.Serializable;
import java.util.Hashtable;

/**
 * The knowledge base and context with which the configuration of an item is created.
 */
public class SPCConfigData implements Serializable {

	private static final long serialVersionUID = 1L;

	private String kbName;
	private String kbversion;
	private String kbProfile;
	private SAPDate kbDate;
	private Hashtable context;

	public String getKbName() {
		return kbName;
	}

	public void setKbName(String kbName) {
		this.kbName = kbName;
	}

	public String getKbversion() {
		return kbversion;
	}

	public void setKbversion(String kbversion) {
		this.kbversion = kbversion;
	}

	public String getKbProfile() {
		return kbProfile;
	}

	public void setKbProfile(String kbProfile) {
		this.kbProfile = kbProfile;
	}

	public SAPDate getKbDate() {
		return kbDate;
	}

	public void setKbDate(SAPDate kbDate) {
		this.kbDate = kbDate;
	}

	public Hashtable getContext() {
		return context;
	}

	public void setContext(Hashtable context) {
		this.context = context;
	}
}
