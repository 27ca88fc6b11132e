/*
 * Records an input that creates a non-part instance, identified only by config name and instance
 * key, as a CREATE_NON_PART_INSTANCE element, and replays it through CreateNonPartInstance. Unlike
 * its siblings it carries no functional instance id, number or type: getInstanceNr returns -1, the
 * inherited type is null, and neither F_INST_ID nor NR is written or read. It reports that it does
 * not need a unique instance. equals and hashCode treat two inputs with the same config name and
 * key as the same, whatever their sequence.
 */
package com.sap.custdev.projects.fbs.slc.cfg.command.events;

import com.sap.custdev.projects.fbs.slc.cfg.client.IXMLTagsConstants;
import com.sap.custdev.projects.fbs.slc.cfg.command.CreateNonPartInstance;
import com.sap.custdev.projects.fbs.slc.cfg.exception.IpcCommandException;
import com.sap.custdev.projects.fbs.slc.helper.ConfigSessionManager;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class CreateNonPartInstanceInput extends AbstractUserInput implements
		IXMLTagsConstants {
	public static final String CREATE_NON_PART_INSTANCE = "CREATE_NON_PART_INSTANCE";

	String configName;

	String instanceKey;

	public CreateNonPartInstanceInput(String configName, String instanceKey) {
		super();

		this.configName = configName;
		this.instanceKey = instanceKey;

	}

	@Override
	public String getConfigName() {
		return configName;
	}

	@Override
	public boolean needsUniqueInstance() {
		return false;
	}

	public void setConfigName(String configName) {
		this.configName = configName;
	}

	@Override
	public String getInstanceKey() {
		return instanceKey;
	}

	public void setInstanceKey(String instanceKey) {
		this.instanceKey = instanceKey;
	}

	public Element asDocumentElement(Document doc) {
		Element userInputElement = doc.createElement(CREATE_NON_PART_INSTANCE);

		userInputElement.setAttribute("OBJ_KEY", getInstanceKey());
		userInputElement.setAttribute("CONFIG_NAME_ATTR", getConfigName());
		userInputElement.setAttribute("INST_SEQ", Integer.toString(getInstanceSequence()));

		return userInputElement;
	}

	static public boolean matches(Element userInputElement) {
		return userInputElement.getNodeName().equalsIgnoreCase(
				CREATE_NON_PART_INSTANCE);
	}

	static public UserInput create(Element userInputElement) {

		CreateNonPartInstanceInput feeder = new CreateNonPartInstanceInput(
				userInputElement.getAttribute("CONFIG_NAME_ATTR"),
				userInputElement.getAttribute("OBJ_KEY") );

		feeder.setInstanceSequence(AbstractUserInput
				.getInstanceSequence(userInputElement));

		return feeder;
	}

	@Override
	public int getInstanceNr() {
		// not bound to a numbered instance
		return -1;
	}

	@Override
	public void replay(ConfigSessionManager manager, String topInstanceId, String configId)
			throws IpcCommandException {
		
		CreateNonPartInstance createNonPartInstance=new CreateNonPartInstance(manager);
		// Only the config id and the stored key are passed on; the topInstanceId argument is not
		// used.
		createNonPartInstance.executeCommand(configId, getInstanceKey());
		
	}

	

	@Override
	public int hashCode() {
		// Null fields count as 0, so with both fields null this gives 31 and then 31 * 31 = 961,
		// which agrees with equals treating two nulls as equal.
		int result = 31 + ((configName == null) ? 0 : configName.hashCode());
		return 31 * result + ((instanceKey == null) ? 0 : instanceKey.hashCode());
	}

	@Override
	public boolean equals(Object obj) {

		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// An exact class comparison stops a subclass instance from equalling an instance of this
		// class, which keeps equals symmetric.
		if (getClass() != obj.getClass())
			return false;
		CreateNonPartInstanceInput other = (CreateNonPartInstanceInput) obj;
		
		if (configName == null) {
			if (other.configName != null)
				return false;
		} else if (!configName.equals(other.configName))
			return false;
		if (instanceKey == null) {
			if (other.instanceKey != null)
				return false;
		} else if (!instanceKey.equals(other.instanceKey))
			return false;
		return true;	
	}
}
