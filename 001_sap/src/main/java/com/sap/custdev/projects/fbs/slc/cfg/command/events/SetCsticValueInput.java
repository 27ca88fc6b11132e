/*
 * Records one user setting of characteristic values on a configuration instance, so that it can be
 * stored as XML and replayed later. matches recognises a SET_CSTIC element, create reads its
 * attributes into a new object, and asDocumentElement writes the same attribute names back, with
 * the values spread over VALUE, VALUE_2 and onward. replay puts the stored values into a single
 * ICsticData entry and runs SetCsticsValues on the instance and configuration it is given. equals
 * and hashCode look only at config name, characteristic, instance key and instance type, so inputs
 * for the same characteristic on the same instance can be merged with update or reduced with
 * remove.
 */
package com.sap.custdev.projects.fbs.slc.cfg.command.events;

import com.sap.custdev.projects.fbs.slc.cfg.ConfigSessionCommandFactory;
import com.sap.custdev.projects.fbs.slc.cfg.client.ICsticData;
import com.sap.custdev.projects.fbs.slc.cfg.client.ICsticHeader;
import com.sap.custdev.projects.fbs.slc.cfg.client.ICsticValueData;
import com.sap.custdev.projects.fbs.slc.cfg.client.IDeltaBean;
import com.sap.custdev.projects.fbs.slc.cfg.client.IXMLTagsConstants;
import com.sap.custdev.projects.fbs.slc.cfg.command.SetCsticsValues;
import com.sap.custdev.projects.fbs.slc.cfg.command.beans.CsticData;
import com.sap.custdev.projects.fbs.slc.cfg.command.beans.CsticHeader;
import com.sap.custdev.projects.fbs.slc.cfg.command.beans.CsticValueData;
import com.sap.custdev.projects.fbs.slc.cfg.exception.IpcCommandException;
import com.sap.custdev.projects.fbs.slc.helper.ConfigSessionManager;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;

public class SetCsticValueInput extends AbstractUserInput implements IXMLTagsConstants {

	
    public static final String SET_CSTIC = "SET_CSTIC";
    public static final String FORMAT_VALUES = "FORMAT_VALUES";
    public static final String CONFIG_NAME_ATTR = "CONFIG_NAME";

    private static final ILoggingHandle logging = LoggingServiceFactory.getLoggingHandle(SetCsticValueInput.class);
    
	 
	String cstic;
	/**
	 * Value names in the order they are set. asDocumentElement writes nothing when this list is
	 * empty, and update and remove replace the list instead of changing it in place.
	 */
	List<String> values;
	String instanceId;
	int instanceNr;
	String instanceType;
	String instanceKey;
	String configName;
    /**
     * Holds the raw attribute text. replay parses it with Boolean.parseBoolean, so only "true", in
     * any letter case, turns formatting on.
     */
    String formatValues;
	

	
	
	public SetCsticValueInput(String cstic, List<String> values, String instanceId, int instanceNr, String instanceType, String instanceKey, String configName, String formatValues, String functionalInstanceId) {
		super(functionalInstanceId);
		this.cstic = cstic;
		this.values = values;
		this.instanceId = instanceId;
		this.instanceNr = instanceNr;
		this.instanceType = instanceType;
		this.instanceKey = instanceKey;
		this.configName = configName;
        this.formatValues = formatValues;
	}
	
 
    /**
     * NR must hold an integer, or Integer.parseInt throws NumberFormatException. The instance
     * sequence is set after construction because the constructor does not take it.
     */
    public static SetCsticValueInput create(Element userInputElement) {
        SetCsticValueInput setCsticValueInput = new SetCsticValueInput(
                userInputElement.getAttribute("CHARC"), getValues(userInputElement),
                userInputElement.getAttribute("INST"), Integer.parseInt(userInputElement
                        .getAttribute("NR")), userInputElement.getAttribute("OBJ_TYPE"),
                userInputElement.getAttribute("OBJ_KEY"),
                userInputElement.getAttribute(CONFIG_NAME_ATTR),
                userInputElement.getAttribute(FORMAT_VALUES), userInputElement.getAttribute("F_INST_ID"));

        setCsticValueInput.setInstanceSequence(getInstanceSequence(userInputElement));
        return setCsticValueInput;
    }


    /**
     * Collects every attribute whose name starts with VALUE, so VALUE, VALUE_2 and VALUE_3 all end
     * up in the list, in the order the attribute map lists them. A null attribute map gives an
     * empty list.
     */
    private static List<String> getValues(Element userInputElement) {
        List<String> values = new ArrayList<String>();
        NamedNodeMap attributes = userInputElement.getAttributes();
        if (attributes != null) {
            int numAttrs = attributes.getLength();
            for (int i = 0; i < numAttrs; i++) {
                Attr attr = (Attr) attributes.item(i);
                String attrName = attr.getNodeName();
                String attrValue = attr.getNodeValue();
                if (attrName.startsWith("VALUE")) {
                    values.add(attrValue);
                }
            }
        }
        return values;
    }
	

	public String getCstic() {
		return cstic;
	}
	public List<String> getValue() {
		return values;
	}
	public String getInstanceId() {
		return instanceId;
	}
	public int getInstanceNr() {
		return instanceNr;
	}
	public String getInstanceType() {
		return instanceType;
	}
	public String getInstanceKey() {
		return instanceKey;
	}
	public String getConfigName() {
		return configName;
	}


	@Override
	public String toString() {
		return "SetCsticValue [configName=" + this.configName + ", cstic="
				+ this.cstic + ", instanceId=" + this.instanceId
				+ ", instanceKey=" + this.instanceKey + ", instanceNr="
				+ this.instanceNr + ", instanceType=" + this.instanceType
				+ ", value=" + this.values + "]";
	}


	/**
	 * Returns null when there are no values, so callers must handle the case where no element is
	 * produced. Otherwise it writes the attribute names that create reads, plus INST_SEQ and the
	 * functional id.
	 */
	@Override
	public Element asDocumentElement(Document doc) {
        if (values != null && values.size() > 0){
    		Element element = doc.createElement(SET_CSTIC);
    
    		element.setAttribute("CHARC",this.getCstic());

    		convertToValues(element);		
    		
    		element.setAttribute("INST",this.getInstanceId());
    		element.setAttribute("NR",Integer.toString(this.getInstanceNr()));
    		element.setAttribute("OBJ_KEY",this.getInstanceKey());
    		element.setAttribute("OBJ_TYPE",this.getInstanceType());
    
    		element.setAttribute(CONFIG_NAME_ATTR, this.getConfigName());

    		element.setAttribute(FORMAT_VALUES, formatValues);
    
    		element.setAttribute("INST_SEQ", Integer.toString(this.getInstanceSequence()));
            setFunctionalId(element);
    
    		return element;
        } else {
            return null;
        }
    }


	/**
	 * Writes the first value as VALUE and each later one as VALUE_n, where n is its one-based
	 * position, so [a, b, c] gives VALUE=a, VALUE_2=b, VALUE_3=c. It needs at least one value,
	 * which asDocumentElement checks first.
	 */
	private void convertToValues(Element element) {
		element.setAttribute("VALUE",this.getValue().get(0));
		if (values.size() > 1) {
            for (int i = 2; i <= values.size(); i++) {
				element.setAttribute("VALUE_" + i, this.getValue().get(i-1));
			}
		}
	}
	
	
	/**
	 * The name comparison ignores case, so set_cstic also matches.
	 */
	public static boolean matches(Element userInputElement) {
		return userInputElement.getNodeName().equalsIgnoreCase(SET_CSTIC);	
	}
	
	
	/**
	 * 
	 * @see com.sap.custdev.projects.fbs.slc.cfg.command.events.UserInput#replay(com.sap.custdev.projects.fbs.slc.helper.ConfigSessionManager, java.lang.String, java.lang.String)
	 */
	public void replay(ConfigSessionManager configSessionManager, String instanceId, String configId) throws IpcCommandException  {


		// Each replay sets one characteristic, so the array has a single entry whose header names
		// it.
		ICsticData[] valuesToSet = new ICsticData[1];
		valuesToSet[0] = new CsticData();
		
		ICsticHeader csticHeader = new CsticHeader();
		csticHeader.setCsticName(this.getCstic());
		valuesToSet[0].setCsticHeader(csticHeader);
		
		// Holds one value entry per stored value, in list order. An empty list gives an empty
		// array, and values must be non-null here.
		ICsticValueData[] csticValues = new ICsticValueData[this.values.size()];
		
		int i = 0;
		for (String value : values) {
			ICsticValueData csticValueData = new CsticValueData();
			csticValueData.setValueName(value);
			csticValues[i++] = csticValueData;
			
		}
		valuesToSet[0].setCsticValues(csticValues);
		
		// The check avoids building the message when debug output is off. The message shows the
		// instance id passed in next to the one recorded with this input.
		if (logging.beDebug()) {
			logging.debugT("XML instance: " + instanceId + ", User Input Instance: " + this.getInstanceId());
		}
		
		// The command is executed against the instance and configuration passed to replay, not
		// against the instance id stored in this input.
		SetCsticsValues command = new ConfigSessionCommandFactory<>().getCommand(configSessionManager.getConfigSession(), configSessionManager, SetCsticsValues.class, IDeltaBean.class);
		command.executeCommand(instanceId,configId,Boolean.parseBoolean(formatValues),valuesToSet);
	
		
		}
	
	
	/**
	 * Merges another input for the same characteristic into this one and takes that input's
	 * instance number. The argument must be a SetCsticValueInput, or the cast throws. The
	 * LinkedHashSet keeps order and drops duplicates, so current [A, B] plus [B, C] gives [A, B,
	 * C].
	 */
	public void update(UserInput userInput) {
		this.instanceNr = userInput.getInstanceNr();
		
		Set<String> currentValues = new LinkedHashSet<String>(this.getValue());
		
		List<String> newValues = ((SetCsticValueInput) userInput).getValue();
		for (String value : newValues) {
			currentValues.add(value);
		}
		
		this.values = new ArrayList<String>(currentValues);
	}

	
	
	/**
	 * Uses the same four fields as equals, so equal inputs get equal hashes. Values, instance id,
	 * number and sequence play no part.
	 */
	@Override
	public int hashCode() {
		int result = 31 + ((configName == null) ? 0 : configName.hashCode());
		result = 31 * result + ((cstic == null) ? 0 : cstic.hashCode());
		result = 31 * result + ((instanceKey == null) ? 0 : instanceKey.hashCode());
		return 31 * result + ((instanceType == null) ? 0 : instanceType.hashCode());
	}

	 /**
	  * Two inputs are equal when config name, characteristic, instance key and instance type all
	  * match, and two nulls count as a match.
	  */
	 @Override
		public boolean equals(final Object obj){
	        if (this == obj)
	            return true;
	        if (obj == null)
	            return false;
	        if (getClass() != obj.getClass())
	            return false;
	        final SetCsticValueInput other = (SetCsticValueInput) obj;
	        if (this.configName == null){
	            if (other.configName != null)
	                return false;
	        } else if (!this.configName.equals(other.configName))
	            return false;
	        if (this.cstic == null){
	            if (other.cstic != null)
	                return false;
	        } else if (!this.cstic.equals(other.cstic))
	            return false;
	        if (this.instanceKey == null){
	            if (other.instanceKey != null)
	                return false;
	        } else if (!this.instanceKey.equals(other.instanceKey))
	            return false;
	        if (this.instanceType == null){
	            if (other.instanceType != null)
	                return false;
	        } else if (!this.instanceType.equals(other.instanceType))
	            return false;
	        return true;
	    }


	/**
	 * Always true, which goes with the update and remove merging that this type supports.
	 */
	public boolean isUpdateable() {
		return true;
	}


	/**
	 * Takes the other input's instance number and removes each of its values from this one,
	 * keeping the remaining values in order. For example, [A, B, C] minus [B, D] gives [A, C], and
	 * values that are not present are ignored. The argument must be a SetCsticValueInput.
	 */
	public void remove(UserInput userInput) {
		this.instanceNr = userInput.getInstanceNr();
		
		Set<String> currentValues = new LinkedHashSet<String>(this.getValue());
		
		List<String> newValues = ((SetCsticValueInput) userInput).getValue();
		for (String value : newValues) {
			currentValues.remove(value);
		}
		
		this.values = new ArrayList<String>(currentValues);
		
	}

	
	
	
	

}
