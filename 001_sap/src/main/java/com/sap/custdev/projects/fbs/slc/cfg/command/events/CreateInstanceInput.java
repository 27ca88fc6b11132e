/*
 * Records the creation of a configuration instance as a CREATE_INSTANCE XML element and replays it
 * as a CreateInstance command. asDocumentElement writes the instance id, NR, OBJ_KEY, OBJ_TYPE,
 * config name, DECOMP_ID, sequence and functional id as attributes. create reads the same
 * attribute names back, so the two methods must stay in step. matches selects this class by
 * element name, ignoring case. On replay only the DECOMP_ID value comes from the stored data; the
 * target instance and config id come from the caller.
 */
package com.sap.custdev.projects.fbs.slc.cfg.command.events;

import com.sap.custdev.projects.fbs.slc.cfg.client.IXMLTagsConstants;
import com.sap.custdev.projects.fbs.slc.cfg.command.CreateInstance;
import com.sap.custdev.projects.fbs.slc.cfg.exception.IpcCommandException;
import com.sap.custdev.projects.fbs.slc.helper.ConfigSessionManager;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class CreateInstanceInput extends AbstractUserInput implements IXMLTagsConstants {
	public static final String CREATE_INSTANCE = "CREATE_INSTANCE";

	public static final String DECOMP_ID = "DECOMP_ID";

	String instanceId;

	int instanceNr;

	String instanceType;

	String instanceKey;

	String configName;

	String decompId;
	

	public CreateInstanceInput(String instanceId, int instanceNr,
			String instanceType, String instanceKey, String configName,
			String decompId,String functionalInstanceId) {
		super(functionalInstanceId);
		this.instanceId = instanceId;
		this.instanceNr = instanceNr;
		this.instanceType = instanceType;
		this.instanceKey = instanceKey;
		this.configName = configName;
		this.decompId = decompId;
		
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

	public String getDecompId() {
		return decompId;
	}

	public Element asDocumentElement(Document doc) {
		Element userInputElement = doc.createElement(CREATE_INSTANCE);

		userInputElement.setAttribute(DECOMP_ID, getDecompId());
		userInputElement.setAttribute("INST", getInstanceId());
		userInputElement.setAttribute("NR", Integer.toString(getInstanceNr()));
		userInputElement.setAttribute("OBJ_KEY", getInstanceKey());
		userInputElement.setAttribute("OBJ_TYPE", getInstanceType());
		userInputElement.setAttribute("CONFIG_NAME_ATTR", getConfigName());
		userInputElement.setAttribute("INST_SEQ", Integer.toString(getInstanceSequence()));

		setFunctionalId(userInputElement);
		return userInputElement;
	}

	static public boolean matches(Element userInputElement) {
		return userInputElement.getNodeName().equalsIgnoreCase(CREATE_INSTANCE);
	}

	static public UserInput create(Element userInputElement) {

		// NR is parsed with Integer.parseInt and no guard, so a missing or non-numeric NR throws
		// NumberFormatException, while a bad INST_SEQ only falls back to -1.
		CreateInstanceInput feeder = new CreateInstanceInput(userInputElement
				.getAttribute("INST"), Integer.parseInt(userInputElement
				.getAttribute("NR")), userInputElement
				.getAttribute("OBJ_TYPE"), userInputElement
				.getAttribute("OBJ_KEY"), userInputElement.getAttribute("CONFIG_NAME_ATTR"), userInputElement.getAttribute(DECOMP_ID), userInputElement.getAttribute("F_INST_ID"));
		
		feeder.setInstanceSequence(AbstractUserInput
				.getInstanceSequence(userInputElement));

		return feeder;
	}

	public void replay(ConfigSessionManager manager, String modelInstance,
			String configId) throws IpcCommandException {

		CreateInstance createInstanceCommand = new CreateInstance(manager);
		// Arguments go config id first, then the caller's instance, then the stored DECOMP_ID; the
		// stored instance id is not used here.
		createInstanceCommand.executeCommand(configId, modelInstance,
				getDecompId());

	}

}
