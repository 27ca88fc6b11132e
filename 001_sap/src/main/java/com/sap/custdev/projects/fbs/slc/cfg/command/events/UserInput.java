/*
 * Common contract for recorded user steps on a configuration. Each step can write itself as a DOM
 * element, replay itself against a config session and report the instance it belongs to. Where
 * isUpdateable allows, a step can also be merged with or reduced by another step through update
 * and remove.
 */
package com.sap.custdev.projects.fbs.slc.cfg.command.events;

import com.sap.custdev.projects.fbs.slc.cfg.exception.IpcCommandException;
import com.sap.custdev.projects.fbs.slc.helper.ConfigSessionManager;
import com.sap.sce.front.base.Instance;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public interface UserInput {

	Element asDocumentElement(Document doc);
	void replay(ConfigSessionManager configSessionManager, String instanceId, String configId) throws IpcCommandException;
	String getConfigName();
	int getInstanceNr();
	boolean needsUniqueInstance();
	String generateKey();
	String getInstanceType();
	String getInstanceKey();
	void update(UserInput userInput);
	void remove(UserInput userInput);
	boolean isUpdateable();
	void setInstanceSequence(int sequence);
	int getInstanceSequence();
	String getFunctionalInstanceId();
	/**
	 * A second replay form that takes the instance object instead of its id.
	 */
	void replay(ConfigSessionManager configSessionManager, Instance instance, String configId) throws IpcCommandException;
 


}
