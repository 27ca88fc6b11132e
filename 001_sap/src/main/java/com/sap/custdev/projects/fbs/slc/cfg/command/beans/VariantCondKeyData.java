/*
 * Holds an instance id, a variant condition key and a factor, all as strings, in a mutable
 * serializable bean.
 */
package com.sap.custdev.projects.fbs.slc.cfg.command.beans;

import com.sap.custdev.projects.fbs.slc.cfg.client.IVariantCondKeyData;
import java.io.Serializable;

/**
 * A variant condition key of an instance with its factor.
 */
public class VariantCondKeyData implements IVariantCondKeyData, Serializable {

	private static final long serialVersionUID = 1L;

	private String instID;
	private String vkey;
	/**
	 * The factor is a string, not a number, so any numeric use needs parsing, and an unparsable or
	 * null factor is not caught here.
	 */
	private String factor;

	@Override
	public String getInstID() {
		return instID;
	}

	@Override
	public void setInstID(String instID) {
		this.instID = instID;
	}

	@Override
	public String getVkey() {
		return vkey;
	}

	@Override
	public void setVkey(String vkey) {
		this.vkey = vkey;
	}

	@Override
	public String getFactor() {
		return factor;
	}

	@Override
	public void setFactor(String factor) {
		this.factor = factor;
	}

	@Override
	public String toString() {
		return "VariantCondKeyData [instID=" + instID + ", vkey=" + vkey + ", factor=" + factor + "]";
	}

}
