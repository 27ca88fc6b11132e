package com.sap.custdev.projects.fbs.slc.cfg.client;

import java.io.Serializable;

/**
 * A variant condition key of an instance with its factor.
 */
public interface IVariantCondKeyData extends Serializable {

	public String getInstID();

	public void setInstID(String instID);

	public String getVkey();

	public void setVkey(String vkey);

	public String getFactor();

	public void setFactor(String factor);

}
