/*
 * Reports the outcome of removing items as a list of removed item strings and an IPritProfile with
 * messages; both are stored and returned by reference and are null until set.
 */
package com.sap.custdev.projects.fbs.slc.cfg.command.beans;

import com.sap.custdev.projects.fbs.slc.cfg.client.IPritProfile;
import com.sap.custdev.projects.fbs.slc.cfg.client.ISPCRemoveItems;
import java.io.Serializable;
import java.util.List;

/**
 * The result of removing items from a pricing document.
 */
public class SPCRemoveItems implements ISPCRemoveItems, Serializable {

	private static final long serialVersionUID = 1L;

	private List<String> removedItems;
	/**
	 * When unset, toString prints pritProfile=null; otherwise it prints the profile's own
	 * toString.
	 */
	private IPritProfile pritProfile;

	@Override
	public List<String> getRemovedItems() {
		return removedItems;
	}

	@Override
	public void setRemovedItems(List<String> removedItems) {
		this.removedItems = removedItems;
	}

	@Override
	public IPritProfile getPritProfile() {
		return pritProfile;
	}

	@Override
	public void setPritProfile(IPritProfile pritProfile) {
		this.pritProfile = pritProfile;
	}

	@Override
	public String toString() {
		return "SPCRemoveItems [removedItems=" + removedItems + ", pritProfile=" + pritProfile + "]";
	}

}
