package com.sap.custdev.projects.fbs.slc.cfg.client;

import java.io.Serializable;
import java.util.Map;

/**
 * The attributes of a pricing document and of its items, with their values.
 */
public interface IDocumentAttrInfo extends Serializable {

	public String getDocumentId();

	public void setDocumentId(String documentId);

	public Map<String,String[]> getHeaderAttributes();

	public void setHeaderAttributes(Map<String,String[]> headerAttributes);

	public Map<String,Map<String,String[]>> getItemAttributes();

	public void setItemAttributes(Map<String,Map<String,String[]>> itemAttributes);

}
