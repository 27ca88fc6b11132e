/*
 * Collects return messages in a list created empty at construction; there is no setter, so callers
 * add to or read the list that getMessages returns, which is this object's own list.
 */
package com.sap.custdev.projects.fbs.slc.cfg.command.beans;

import com.sap.custdev.projects.fbs.slc.cfg.client.IPritProfile;
import com.sap.custdev.projects.fbs.slc.cfg.client.IRetMessage;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The messages of a pricing command.
 */
public class PritProfileData implements IPritProfile, Serializable {

	private static final long serialVersionUID = 1L;

	private List<IRetMessage> messages = new ArrayList<IRetMessage>();

	@Override
	public List<IRetMessage> getMessages() {
		return messages;
	}

	@Override
	public String toString() {
		return "PritProfileData [messages=" + messages + "]";
	}

}
