package com.sap.custdev.projects.fbs.slc.cfg.client;

import java.io.Serializable;

/**
 * A mime object (e.g. a picture) attached to an object of the knowledge base.
 */
public interface IMimeObjects extends Serializable {

	public String getMimeObjectType();

	public void setMimeObjectType(String mimeObjectType);

	public String getMimeObject();

	public void setMimeObject(String mimeObject);

}
