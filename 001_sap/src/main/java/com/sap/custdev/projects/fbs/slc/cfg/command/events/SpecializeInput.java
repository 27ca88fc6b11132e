/*
 * Records a specialize step for a configuration instance, identified by a numeric spec id, so that
 * it can be stored as XML and replayed. create reads the INST, NR, OBJ_TYPE, OBJ_KEY,
 * CONFIG_NAME_ATTR, SPEC_ID and F_INST_ID attributes of a SPECIALIZE element. asDocumentElement
 * writes the same names back along with INST_SEQ. replay runs the Specialize command with the
 * stored spec id on the instance and configuration it is given.
 */
package com.sap.custdev.projects.fbs.slc.cfg.command.events;

import com.sap.custdev.projects.fbs.slc.cfg.client.IXMLTagsConstants;
import com.sap.custdev.projects.fbs.slc.cfg.command.Specialize;
import com.sap.custdev.projects.fbs.slc.cfg.exception.IpcCommandException;
import com.sap.custdev.projects.fbs.slc.helper.ConfigSessionManager;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SpecializeInput extends AbstractUserInput implements IXMLTagsConstants {
	
    public static final String SPECIALIZE = "SPECIALIZE";
    public static final String SPEC_ID = "SPEC_ID";

	String instanceId;
	int instanceNr;
	String instanceType;
	String instanceKey;
	String configName;
	/**
	 * Written as SPEC_ID and passed boxed to Specialize on replay.
	 */
	int specId;

	/**
	 * Constructor
	 * @param instanceId
	 * @param nr
	 * @param instanceType
	 * @param instanceKey
	 * @param configName
	 * @param specId
	 * @param functionalInstanceId
	 */
	public SpecializeInput(String instanceId, int nr, String instanceType, String instanceKey, String configName, int specId, String functionalInstanceId) {
		super(functionalInstanceId);
		this.instanceId = instanceId;
		this.instanceNr = nr;
		this.instanceType = instanceType;
		this.instanceKey = instanceKey;
		this.configName = configName;
		this.specId = specId;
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

	public int getSpecId() {
		return specId;
	}

	/**
	 * Always returns an element. The config name goes under the attribute named CONFIG_NAME_ATTR,
	 * the same name create reads, so a written element parses back to the same values.
	 */
	@Override
	public Element asDocumentElement(Document doc) {
		Element element = doc.createElement(SPECIALIZE);

		element.setAttribute(SPEC_ID,Integer.toString(this.getSpecId()));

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
		return userInputElement.getNodeName().equalsIgnoreCase(SPECIALIZE);		
	}



	/**
	 * NR and SPEC_ID must both hold integers, or Integer.parseInt throws NumberFormatException.
	 * The instance sequence is read separately from the same element and set after construction.
	 */
	public static UserInput create(Element userInputElement) {
		SpecializeInput specializeInput = new SpecializeInput(userInputElement.getAttribute("INST"), Integer.parseInt(userInputElement.getAttribute("NR")), 
				userInputElement.getAttribute("OBJ_TYPE"),userInputElement.getAttribute("OBJ_KEY"),
				userInputElement.getAttribute("CONFIG_NAME_ATTR"),
				Integer.parseInt(userInputElement.getAttribute(SPEC_ID)), userInputElement.getAttribute("F_INST_ID"));
		
		specializeInput.setInstanceSequence(getInstanceSequence(userInputElement));
		return specializeInput;	
	}



	/**
	 * 
	 * @see com.sap.custdev.projects.fbs.slc.cfg.command.events.UserInput#replay(com.sap.custdev.projects.fbs.slc.helper.ConfigSessionManager, java.lang.String, java.lang.String)
	 */
	@Override
	public void replay(ConfigSessionManager configSessionManager, String instanceId, String configId) throws IpcCommandException {		
		// Each replay builds a new Specialize command bound to the session manager. Only the
		// instance id passed in is used, not the stored one.
		new Specialize(configSessionManager).executeCommand(instanceId, configId, Integer.valueOf(this.getSpecId()));
	}

	
	
	

}
