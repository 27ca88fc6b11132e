/*
 * Records the removal of an assumption as a DELETE_ASSUMPTION element and replays it through
 * DeleteConflictingAssumption. The stored data describes the assumption by instance number, type
 * and key, observable name and type, facet type and binding. asDocumentElement writes all of these
 * and create reads them back under matching attribute names. There are two replays: the
 * Instance-based one hands this whole input to the command, while the String-based one deletes by
 * the assumption id alone. The assumption id is kept outside the XML and must be set through
 * setAssumptionId before it can be used.
 */
package com.sap.custdev.projects.fbs.slc.cfg.command.events;

import com.sap.custdev.projects.fbs.slc.cfg.client.IXMLTagsConstants;
import com.sap.custdev.projects.fbs.slc.cfg.command.DeleteConflictingAssumption;
import com.sap.custdev.projects.fbs.slc.cfg.exception.IpcCommandException;
import com.sap.custdev.projects.fbs.slc.helper.ConfigSessionManager;
import com.sap.sce.front.base.Instance;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DeleteAssumptionInput extends AbstractUserInput implements
		IXMLTagsConstants {

	public static final String DELETE_ASSUMPTION = "DELETE_ASSUMPTION";

	public static final String ASSUMPTION_ID = "ASSUMPTION_ID";

	public static final String OBS_NAME = "OBS_NAME";

	public static final String OBS_TYPE = "OBS_TYPE";

	public static final String FACET_TYPE = "FACET_TYPE";

	public static final String BINDING = "BINDING";

	String configName;

	/**
	 * Not set by the constructor, asDocumentElement or create, so an input rebuilt from XML holds
	 * null here until setAssumptionId is called.
	 */
	String assumptionId;

	int instanceNr;

	String instanceType;

	String instanceKey;

	String observableName;

	String observableType;

	String facetType;
	
	String binding;

	
	public DeleteAssumptionInput(String configName, int instanceNr,
			String instanceType, String instanceKey, String observableName,
			String observableType, String facetType, String binding, String functionalInstanceId) {
		super(functionalInstanceId);
		this.configName = configName;
		this.instanceNr = instanceNr;

		this.instanceType = instanceType;
		this.instanceKey = instanceKey;
		this.observableName = observableName;
		this.observableType = observableType;
		this.facetType = facetType;
		this.binding = binding;
	}

	@Override
	public String getInstanceType() {
		return instanceType;
	}

	@Override
	public String getInstanceKey() {
		return instanceKey;
	}

	public String getObservableName() {
		return observableName;
	}

	public String getObservableType() {
		return observableType;
	}

	public String getFacetType() {
		return facetType;
	}

	@Override
	public String getConfigName() {
		return configName;
	}

	@Override
	public boolean needsUniqueInstance() {
		return true;
	}

	public void setConfigName(String configName) {
		this.configName = configName;
	}

	public String getAssumptionId() {
		return assumptionId;
	}

	public void setAssumptionId(String assumptionId) {
		this.assumptionId = assumptionId;
	}

	public String getBinding() {
		return binding;
	}

	public Element asDocumentElement(Document doc) {
		Element userInputElement = doc.createElement(DELETE_ASSUMPTION);

		userInputElement.setAttribute("CONFIG_NAME_ATTR", getConfigName());
		userInputElement.setAttribute("INST_SEQ", Integer.toString(getInstanceSequence()));
		userInputElement.setAttribute("OBJ_TYPE", getInstanceType());
		userInputElement.setAttribute("OBJ_KEY", getInstanceKey());
		userInputElement.setAttribute(OBS_NAME, getObservableName());
		userInputElement.setAttribute(OBS_TYPE, getObservableType());
		userInputElement.setAttribute(FACET_TYPE, getFacetType());
		userInputElement.setAttribute("NR", Integer.toString(getInstanceNr()));
		userInputElement.setAttribute(BINDING, getBinding());


		setFunctionalId(userInputElement);

		return userInputElement;
	}

	static public boolean matches(Element userInputElement) {
		return userInputElement.getNodeName().equalsIgnoreCase(DELETE_ASSUMPTION);
	}

	static public UserInput create(Element userInputElement) {

		// NR goes through Integer.parseInt unguarded, so a missing or non-numeric NR throws
		// NumberFormatException; INST_SEQ is read separately and falls back to -1.
		DeleteAssumptionInput feeder = new DeleteAssumptionInput(
				userInputElement.getAttribute("CONFIG_NAME_ATTR"),
				Integer.parseInt(userInputElement.getAttribute("NR")),
				userInputElement.getAttribute("OBJ_TYPE"),
				userInputElement.getAttribute("OBJ_KEY"),
				userInputElement.getAttribute(OBS_NAME),
				userInputElement.getAttribute(OBS_TYPE),
				userInputElement.getAttribute(FACET_TYPE),
				userInputElement.getAttribute(BINDING),
				userInputElement.getAttribute("F_INST_ID"));

		feeder.setInstanceSequence(AbstractUserInput
				.getInstanceSequence(userInputElement));

		return feeder;
	}

	@Override
	public int getInstanceNr() {
		return this.instanceNr;
	}

	@Override
	public void replay(ConfigSessionManager manager, String selectedInstance,
			String configId) throws IpcCommandException {
		
		// Uses only the assumption id and does not pass selectedInstance on, so if setAssumptionId
		// was never called the command receives null.
		new DeleteConflictingAssumption(manager).executeCommand(configId, getAssumptionId());
	}

	@Override
	public void replay(ConfigSessionManager manager,
			Instance modelInstance, String configId)
			throws IpcCommandException {

		// Passes this input itself, which gives the command the observable, facet, binding and
		// instance fields in place of an assumption id.
		new DeleteConflictingAssumption(manager).executeCommand(configId, modelInstance, this); 
	}
	

	/**
	 * Lists the fields but not the sequence or functional instance id, so two inputs that differ
	 * only in those print the same.
	 */
	public String toString(){
		return
				"DeleteAssumptionInput ["
				
				+"assumptionId="+assumptionId
				+", binding="+binding
				+", configName="+configName
				+", facetType="+facetType
				+", instanceKey="+instanceKey 
				+", instanceNr="+instanceNr
				+", instanceType="+instanceType
				+", observableName="+observableName
				+", observableType="+observableType+"]";
	}

}
