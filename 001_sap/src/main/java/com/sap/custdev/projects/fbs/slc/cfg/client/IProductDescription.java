package com.sap.custdev.projects.fbs.slc.cfg.client;

import java.io.Serializable;

/**
 * A product given by its id, logical system and type; the session fills in its description.
 */
public interface IProductDescription extends Serializable {

	public String getProductId();

	public String getProductLogsys();

	public String getProductType();

	public void setProductDescription(String productDescription);

}
