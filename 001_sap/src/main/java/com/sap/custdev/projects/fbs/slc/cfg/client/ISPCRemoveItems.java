package com.sap.custdev.projects.fbs.slc.cfg.client;

import java.io.Serializable;
import java.util.List;

/**
 * The result of removing items from a pricing document.
 */
public interface ISPCRemoveItems extends Serializable {

	public List<String> getRemovedItems();

	public void setRemovedItems(List<String> removedItems);

	public IPritProfile getPritProfile();

	public void setPritProfile(IPritProfile pritProfile);

}
