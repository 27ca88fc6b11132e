package com.sap.custdev.projects.fbs.slc.cfg.client;

import java.io.Serializable;
import java.util.List;

/**
 * The messages of a pricing command.
 */
public interface IPritProfile extends Serializable {

	public List<IRetMessage> getMessages();

}
