package com.sap.custdev.projects.fbs.slc.cfg.client;

import java.io.Serializable;

/**
 * A product given by its guid or by its id, logical system and type; the session fills in the
 * other key.
 */
public interface IProduct extends Serializable {

	public String getProductGuid();

	public void setProductGuid(String productGuid);

	public String getProductId();

	public void setProductId(String productId);

	public String getProductLogsys();

	public void setProductLogsys(String productLogsys);

	public String getProductType();

	public void setProductType(String productType);

	public String getObjectFamily();

	public void setObjectFamily(String objectFamily);

}
