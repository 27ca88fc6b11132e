/*
 * Mutable pair of strings, a type and the object text, set and read through the IMimeObjects
 * accessors with no conversion, so the content stays exactly the String the caller passed. There
 * is no equals or hashCode, so identical pairs remain distinct objects.
 */
package com.sap.custdev.projects.fbs.slc.cfg.command.beans;

import com.sap.custdev.projects.fbs.slc.cfg.client.IMimeObjects;
import java.io.Serializable;

/**
 * A mime object (e.g. a picture) attached to an object of the knowledge base.
 */
public class MimeObjects implements IMimeObjects, Serializable {

	private static final long serialVersionUID = 1L;

	private String mimeObjectType;
	private String mimeObject;

	@Override
	public String getMimeObjectType() {
		return mimeObjectType;
	}

	@Override
	public void setMimeObjectType(String mimeObjectType) {
		this.mimeObjectType = mimeObjectType;
	}

	@Override
	public String getMimeObject() {
		return mimeObject;
	}

	@Override
	public void setMimeObject(String mimeObject) {
		this.mimeObject = mimeObject;
	}

	@Override
	public String toString() {
		return "MimeObjects [mimeObjectType=" + mimeObjectType + ", mimeObject=" + mimeObject + "]";
	}

}
