package com.sap.custdev.projects.fbs.slc.cfg.client;

import java.io.Serializable;

/**
 * A configuration of a product in the external format, as sent by a client.
 */
public interface IExtConfigProduct extends Serializable {

	/**
	 * @return the external configuration as XML
	 */
	public String getExtConfig();

}
