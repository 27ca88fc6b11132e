/*
 * Records an unspecialize step for a configuration instance so that it can be stored as XML and
 * replayed. It carries only the instance's identity and config name. create reads an UNSPECIALIZE
 * element, asDocumentElement writes the same attribute names plus INST_SEQ and the functional id,
 * and replay runs the Unspecialize command on the instance and configuration it is given.
 */
package com.sap.custdev.projects.fbs.slc.cfg.command.events;

import com.sap.custdev.projects.fbs.slc.cfg.client.IXMLTagsConstants;
import com.sap.custdev.projects.fbs.slc.cfg.command.Unspecialize;
import com.sap.custdev.projects.fbs.slc.cfg.exception.IpcCommandException;
import com.sap.custdev.projects.fbs.slc.helper.ConfigSessionManager;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class UnspecializeInput extends AbstractUserInput implements IXMLTagsConstants {
	
	

	
    public static final String UNSPECIALIZE = "UNSPECIALIZE";

	String instanceId;
	int instanceNr;
	String instanceType;
	String instanceKey;
	String configName;

	/**
	 * Constructor
	 * @param instanceId
	 * @param nr
	 * @param instanceType
	 * @param instanceKey
	 * @param configName
	 * @param functionalInstanceId
	 */
	public UnspecializeInput(String instanceId, int nr, String instanceType, String instanceKey, String configName, String functionalInstanceId) {
		super(functionalInstanceId);
		this.instanceId = instanceId;
		this.instanceNr = nr;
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


	/**
	 * Always returns an element. The config name uses the attribute named CONFIG_NAME_ATTR,
	 * matching what create reads, so the element parses back to the same values.
	 */
	@Override
	public Element asDocumentElement(Document doc) {
		Element element = doc.createElement(UNSPECIALIZE);

		element.setAttribute("INST",this.getInstanceId());
		element.setAttribute("NR",Integer.toString(this.getInstanceNr()));
		element.setAttribute("OBJ_KEY",this.getInstanceKey());
		element.setAttribute("OBJ_TYPE",this.getInstanceType());

		element.setAttribute("CONFIG_NAME_ATTR", this.getConfigName());

		element.setAttribute("INST_SEQ", Integer.toString(this.getInstanceSequence()));
        setFunctionalId(element);

		return element;
	}



	/**
	 * The element name is compared ignoring case.
	 */
	public static boolean matches(Element userInputElement) {
		return userInputElement.getNodeName().equalsIgnoreCase(UNSPECIALIZE);		
	}



	/**
	 * NR must hold an integer, or Integer.parseInt throws NumberFormatException. The instance
	 * sequence is read from the same element and set after construction.
	 */
	public static UserInput create(Element userInputElement) {
		UnspecializeInput unspecializeInput = new UnspecializeInput(userInputElement.getAttribute("INST"), Integer.parseInt(userInputElement.getAttribute("NR")), 
				userInputElement.getAttribute("OBJ_TYPE"),userInputElement.getAttribute("OBJ_KEY"),
				userInputElement.getAttribute("CONFIG_NAME_ATTR"), userInputElement.getAttribute("F_INST_ID"));
		
		unspecializeInput.setInstanceSequence(getInstanceSequence(userInputElement));
		return unspecializeInput;	
	}



	/**
	 * 
	 * @see com.sap.custdev.projects.fbs.slc.cfg.command.events.UserInput#replay(com.sap.custdev.projects.fbs.slc.helper.ConfigSessionManager, java.lang.String, java.lang.String)
	 */
	@Override
	public void replay(ConfigSessionManager configSessionManager, String instanceId, String configId) throws IpcCommandException {	
		// A new command is built for each replay. It uses only the instance and configuration ids
		// passed in, not the ones stored here.
		Unspecialize command = new Unspecialize(configSessionManager);
		command.executeCommand(instanceId, configId);

	}

	
	
	

}
