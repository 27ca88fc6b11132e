package com.sap.custdev.projects.fbs.slc.cfg.client;

import java.io.Serializable;

/**
 * The configuration of a pricing item, as sent by a client.
 */
public interface IItemConfigData extends Serializable {

	/**
	 * @return the external configuration of the item
	 */
	public IConfigContainer getExtConfiguration();

}
