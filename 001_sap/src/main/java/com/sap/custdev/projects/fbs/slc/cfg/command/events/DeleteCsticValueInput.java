/*
 * Records the deletion of one value from one cstic as a DELETE_CSTIC element and replays it
 * through DeleteCsticValues. asDocumentElement and create map the fields to the attributes CHARC,
 * VALUE, INST, NR, OBJ_TYPE, OBJ_KEY, CONFIG_NAME, FORMAT_VALUES, INST_SEQ and F_INST_ID. On
 * replay the stored cstic name and value are wrapped into a one-element CsticData array. The
 * command receives that array together with the caller's instance, the stored FORMAT_VALUES value
 * and the config id. The stored instance id is only logged and is not used to pick the target.
 */
package com.sap.custdev.projects.fbs.slc.cfg.command.events;

import com.sap.custdev.projects.fbs.slc.cfg.client.ICsticData;
import com.sap.custdev.projects.fbs.slc.cfg.client.ICsticHeader;
import com.sap.custdev.projects.fbs.slc.cfg.client.ICsticValueData;
import com.sap.custdev.projects.fbs.slc.cfg.client.IXMLTagsConstants;
import com.sap.custdev.projects.fbs.slc.cfg.command.DeleteCsticValues;
import com.sap.custdev.projects.fbs.slc.cfg.command.beans.CsticData;
import com.sap.custdev.projects.fbs.slc.cfg.command.beans.CsticHeader;
import com.sap.custdev.projects.fbs.slc.cfg.command.beans.CsticValueData;
import com.sap.custdev.projects.fbs.slc.cfg.exception.IpcCommandException;
import com.sap.custdev.projects.fbs.slc.helper.ConfigSessionManager;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DeleteCsticValueInput extends AbstractUserInput implements
        IXMLTagsConstants
{
    public static final String DELETE_CSTIC = "DELETE_CSTIC";

    public static final String FORMAT_VALUES = "FORMAT_VALUES";

    /**
     * Hides any field of this name from IXMLTagsConstants, so this class writes and reads the
     * attribute CONFIG_NAME, whereas the sibling inputs use the literal CONFIG_NAME_ATTR.
     */
    public static final String CONFIG_NAME_ATTR = "CONFIG_NAME";

    /**
     * Shared by all instances of this class and used only for the debug line in replay.
     */
    private static final ILoggingHandle logging = LoggingServiceFactory.getLoggingHandle(DeleteCsticValueInput.class);

    String cstic;

    String value;

    String instanceId;

    int instanceNr;

    String instanceType;

    String instanceKey;

    String configName;

    /**
     * Passed through unchanged to DeleteCsticValues and stored as the FORMAT_VALUES attribute;
     * toString does not show it.
     */
    String formatValues;

    public DeleteCsticValueInput(String cstic, String value,
            String instanceId, int instanceNr, String instanceType,
            String instanceKey, String configName, String formatValues, String functionalInstanceId)
    {
        super(functionalInstanceId);
        this.cstic = cstic;
        this.value = value;
        this.instanceId = instanceId;
        this.instanceNr = instanceNr;
        this.instanceType = instanceType;
        this.instanceKey = instanceKey;
        this.configName = configName;
        this.formatValues = formatValues;
    }

    static public DeleteCsticValueInput create(Element userInputElement)
    {

        // NR is parsed unguarded, so a missing or non-numeric NR throws NumberFormatException. The
        // declared return type is this class rather than UserInput, so callers can use its getters
        // directly.
        DeleteCsticValueInput feeder = new DeleteCsticValueInput(
                userInputElement.getAttribute("CHARC"), userInputElement
                        .getAttribute("VALUE"), userInputElement
                        .getAttribute("INST"), Integer
                        .parseInt(userInputElement.getAttribute("NR")),
                userInputElement.getAttribute("OBJ_TYPE"),
                userInputElement.getAttribute("OBJ_KEY"), userInputElement
                        .getAttribute(CONFIG_NAME_ATTR), userInputElement
                        .getAttribute(FORMAT_VALUES),
                        userInputElement.getAttribute("F_INST_ID"));
        feeder.setInstanceSequence(AbstractUserInput.getInstanceSequence(userInputElement));
        return feeder;
    }

    public String getCstic()
    {
        return cstic;
    }

    public String getValue()
    {
        return value;
    }

    public String getInstanceId()
    {
        return instanceId;
    }

    public int getInstanceNr()
    {
        return instanceNr;
    }

    public String getInstanceType()
    {
        return instanceType;
    }

    public String getInstanceKey()
    {
        return instanceKey;
    }

    public String getConfigName()
    {
        return configName;
    }

    /**
     * Leaves out formatValues, the sequence and the functional instance id.
     */
    public String toString()
    {
        return "DeleteCsticValue [" + "configName=" + configName + ", cstic="
                + cstic + ", instanceId=" + instanceId + ", instanceKey="
                + instanceKey + ", instanceNr=" + instanceNr
                + ", instanceType=" + instanceType + ", value=" + value + "]";
    }

    public Element asDocumentElement(Document doc)
    {
        Element userInputElement = doc.createElement(DELETE_CSTIC);

        userInputElement.setAttribute("CHARC", getCstic());
        userInputElement.setAttribute("VALUE", getValue());
        userInputElement.setAttribute("INST", getInstanceId());
        userInputElement.setAttribute("NR", Integer.toString(
                getInstanceNr()));
        userInputElement.setAttribute("OBJ_KEY", getInstanceKey());
        userInputElement.setAttribute("OBJ_TYPE", getInstanceType());
        userInputElement.setAttribute(CONFIG_NAME_ATTR, getConfigName());
        userInputElement.setAttribute(FORMAT_VALUES, formatValues);
        userInputElement.setAttribute("INST_SEQ", Integer.toString(getInstanceSequence()));
        setFunctionalId(userInputElement);

        return userInputElement;
    }

    static public boolean matches(Element userInputElement)
    {
        return userInputElement.getNodeName().equalsIgnoreCase(DELETE_CSTIC);
    }


	public void replay(ConfigSessionManager manager, String modelInstance,
			String configId) throws IpcCommandException {
		
		
		// The command takes arrays; here each array holds exactly one entry, so one replay deletes
		// a single value of a single cstic.
		ICsticData valuesToDelete[] = new ICsticData[1];
		valuesToDelete[0] = new CsticData();
		// Only the cstic name is set on the header; other header fields stay as the CsticHeader
		// constructor leaves them.
		final ICsticHeader header = new CsticHeader();
		header.setCsticName(getCstic());
		valuesToDelete[0].setCsticHeader(header);
		ICsticValueData[] valueData = new ICsticValueData[1];
		ICsticValueData valueToRemove = new CsticValueData();
		valueToRemove.setValueName(getValue());
		valueData[0] = valueToRemove;
		valuesToDelete[0].setCsticValues(valueData);
		
		// The guard skips building the message string when debug logging is off.
		if (logging.beDebug()) 
		logging.debugT("XML instance: " + modelInstance
				            + ", User Input Instance: " + getInstanceId());
		
		
		 // The argument order is instance, FORMAT_VALUES value, the one-entry array, then config
		 // id.
		 new DeleteCsticValues(manager).executeCommand(modelInstance, formatValues, valuesToDelete, configId);
		
	}
}
