/*
 * Records the deletion of a configuration instance as a DELETE_INSTANCE element and replays it
 * through DeleteInstance. asDocumentElement writes INST, NR, OBJ_KEY, OBJ_TYPE, CONFIG_NAME_ATTR,
 * INST_SEQ and F_INST_ID, and create reads the same names, so a change on one side must be
 * mirrored on the other. matches picks this class by element name regardless of case. Replay acts
 * on the instance the caller passes, not on the stored instance id.
 */
package com.sap.custdev.projects.fbs.slc.cfg.command.events;

import com.sap.custdev.projects.fbs.slc.cfg.client.IXMLTagsConstants;
import com.sap.custdev.projects.fbs.slc.cfg.command.DeleteInstance;
import com.sap.custdev.projects.fbs.slc.cfg.exception.IpcCommandException;
import com.sap.custdev.projects.fbs.slc.helper.ConfigSessionManager;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DeleteInstanceInput extends AbstractUserInput implements IXMLTagsConstants {
	public static final String DELETE_INSTANCE = "DELETE_INSTANCE";

	public static final String DECOMP_ID = "DECOMP_ID";

	String instanceId;

	int instanceNr;

	String instanceType;

	String instanceKey;

	String configName;



	public DeleteInstanceInput(String instanceId, int instanceNr,
			String instanceType, String instanceKey, String configName, String functionalInstanceId) {
		super(functionalInstanceId);
		this.instanceId = instanceId;
		this.instanceNr = instanceNr;
		this.instanceType = instanceType;
		this.instanceKey = instanceKey;
		this.configName = configName;
	}

	public String getInstanceId() {
		return instanceId;
	}

	@Override
	public int getInstanceNr() {
		return instanceNr;
	}

	@Override
	public String getInstanceType() {
		return instanceType;
	}

	@Override
	public String getInstanceKey() {
		return instanceKey;
	}

	@Override
	public String getConfigName() {
		return configName;
	}


	public Element asDocumentElement(Document doc) {
		Element userInputElement = doc.createElement(DELETE_INSTANCE);

		userInputElement.setAttribute("INST", getInstanceId());
		userInputElement.setAttribute("NR", Integer.toString(getInstanceNr()));
		userInputElement.setAttribute("OBJ_KEY", getInstanceKey());
		userInputElement.setAttribute("OBJ_TYPE", getInstanceType());
		userInputElement.setAttribute("CONFIG_NAME_ATTR", getConfigName());
		// Written even when unset, as -1, which create turns back into -1.
		userInputElement.setAttribute("INST_SEQ", Integer.toString(getInstanceSequence()));

		setFunctionalId(userInputElement);		
		return userInputElement;
	}

	static public boolean matches(Element userInputElement) {
		return userInputElement.getNodeName().equalsIgnoreCase(DELETE_INSTANCE);
	}

	static public UserInput create(Element userInputElement) {

		// NR is parsed with Integer.parseInt and no guard, so a missing or non-numeric NR throws
		// NumberFormatException; a bad INST_SEQ instead becomes -1.
		DeleteInstanceInput feeder = new DeleteInstanceInput(userInputElement
				.getAttribute("INST"), Integer.parseInt(userInputElement
				.getAttribute("NR")), userInputElement
				.getAttribute("OBJ_TYPE"), userInputElement
				.getAttribute("OBJ_KEY"), 
				userInputElement.getAttribute("CONFIG_NAME_ATTR"),
				userInputElement.getAttribute("F_INST_ID"));
		feeder.setInstanceSequence(AbstractUserInput
				.getInstanceSequence(userInputElement));
		return feeder;
	}

	public void replay(ConfigSessionManager manager, String modelInstance,
			String configId) throws IpcCommandException {
		
		// The instance comes first and the config id second, the reverse of the order
		// CreateInstanceInput passes to CreateInstance.
		new DeleteInstance(manager).executeCommand(modelInstance, configId);

	}

}
