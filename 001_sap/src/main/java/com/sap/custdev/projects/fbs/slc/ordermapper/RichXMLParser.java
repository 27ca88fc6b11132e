package com.sap.custdev.projects.fbs.slc.ordermapper;

import com.sap.custdev.projects.fbs.slc.cfg.client.IKBInfoContainer;
import com.sap.custdev.projects.fbs.slc.kbo.exception.KBWatchDogException;
import com.sap.custdev.projects.fbs.slc.kbo.util.KBWatchdog;
import com.sap.custdev.projects.fbs.slc.util.IIPCConstants;
import com.sap.sce.front.base.CsticType;
import com.sap.sce.front.base.InstanceType;
import com.sap.sce.front.base.KnowledgeBase;
import com.sap.sxe.sys.SAPDate;

import java.text.ParseException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * RichXMLParser
 * Class to validate the knowledge base version. It will parse the Document object to check if
 * the knowledge base version is old or not. 
 * Assumption - Its expected that the Rich XML passed in the Document object is valid in all other aspects
 *
 */
public class RichXMLParser implements OrderMapperConstants {

	/**
	 * Set when any CONFIGURATION passes the KB check. Neither flag is reset, so results from
	 * earlier calls on the same instance carry over.
	 */
	private boolean isRichXMLValid = false;
	/**
	 * Set when any CONFIGURATION fails the KB check. It wins over isRichXMLValid, so one old KB
	 * anywhere in the tree makes the whole document invalid.
	 */
	private boolean isRichXMLNotValid = false;
	String useCreationKbVersionCsticName = "HM_USE_CREATION_KB_VERSION";
	private boolean useOnlyLocalDatasource = false;
    
	public RichXMLParser(boolean useOnlyLocalDatasource) {
	    this.useOnlyLocalDatasource = useOnlyLocalDatasource;
    }

    /**
     * Assumption - Its expected that the Rich XML passed in the Document object is valid in all other aspects
     * @param doc
     * @return true if the knowledge bases referenced in the document are valid
     * @throws KBWatchDogException
     * @throws ParseException 
     * @throws OrderMapperException 
     */
	public boolean processRichDocument(Document doc) throws KBWatchDogException, ParseException, OrderMapperException
	{
		// A null document is reported as not valid rather than raising an error.
		if(null == doc ){
			return false;
		}
		// Get the root element
		Element docElement = doc.getDocumentElement();
		//root element should be SOLUTION
		if (docElement.getNodeName().equalsIgnoreCase("SOLUTION"))
		{
		  // get child node list
		  NodeList nodeList = getNodeElementList(docElement);

		  // Only direct children of SOLUTION are visited. CONFIGURATION nodes under
		  // SALES_STRUCTURE or any other sibling are never checked.
		  for(int i=0;i < nodeList.getLength();i++)
		  {
			 // if SALES STRUCTURE node - skip it
			 Node node = nodeList.item(i);
			 if(node.getNodeName().equalsIgnoreCase("SALES_STRUCTURE")){
				 continue;

			 } else if(node.getNodeName().equalsIgnoreCase("CONFIGURATION")) { 
				 //CONFIGURATION node
				 processConfigurationNode(node);
			 }
		  }
		}else {
		    // A wrong root element is an error, not a false result.
		    throw new OrderMapperException(IIPCConstants.rs, "ROM101");
		}
		// The result is false if any configuration failed, or if none carried attributes at all
		// (isRichXMLValid then stays false).
		if (isRichXMLNotValid) {
				return false;
		}
		return isRichXMLValid;
	}

	/**
	 * Get the childnodes for given node
	 * @param node
	 * @return child nodes, or null if the node is not an element
	 */
	private NodeList getNodeElementList(Node node) {
		NodeList nodeElementList = null;
		if(node.getNodeType() == Node.ELEMENT_NODE)
		  {
			Element nodeElement = (Element) node;
			nodeElementList = nodeElement.getChildNodes();
		  }
		return nodeElementList;
	}

	/**
	 * Validate the KB of the CONFIGURATION node and process its child nodes
	 * @param configurationNode
	 * @throws KBWatchDogException
	 * @throws ParseException 
	 */
	private void processConfigurationNode(Node configurationNode) throws KBWatchDogException, ParseException {

		//validate KB Version
        String kbVersion = "";
        String kbName = "";
        String kbBuild = "";
        NamedNodeMap configurationAttributes = configurationNode.getAttributes(); 
        // A CONFIGURATION without attributes skips the KB check but still has its children walked
        // below. Missing KBVERSION, KBNAME or KBBUILD attributes stay as empty strings in the
        // lookups.
        if(configurationAttributes.getLength()>0)
        {
              Node creationKBNodeAttribute=configurationAttributes.getNamedItem("KBVERSION");
              if(null != creationKBNodeAttribute)
              {
            	  kbVersion = creationKBNodeAttribute.getNodeValue();
              }
              
              creationKBNodeAttribute=configurationAttributes.getNamedItem("KBNAME");
              if(null != creationKBNodeAttribute)
              {
            	  kbName = creationKBNodeAttribute.getNodeValue();
              }
              
              creationKBNodeAttribute=configurationAttributes.getNamedItem("KBBUILD");
              if(null != creationKBNodeAttribute)
              {
            	  kbBuild = creationKBNodeAttribute.getNodeValue();
              }
              
              
              // The field starts non-blank, so the customizing lookup runs only once the name has
              // been blanked.
              if(!checkForNotNullandEmpty(useCreationKbVersionCsticName)){
            	  useCreationKbVersionCsticName = getCsticValueFromCustomClass(
            			  "R_CDP_USE_INITIAL_KB_CSTIC_ID", kbName, kbVersion, kbBuild);
              }
              
              // Loads the KB exactly as referenced by the XML (name, version, build) to read its
              // valid-from date.
              KnowledgeBase kbXML = KBWatchdog.getKnowledgebase(null, kbName, kbVersion, null,
					null, null, kbBuild, null, null, null, getUseOnlyLocalDatasource());
              //get the valid-from date of the KB referenced in the XML
              SAPDate kbDateInXML = kbXML.getKb().kb_from_date();
              
              IKBInfoContainer kbInfoContainerObjLatest = KBWatchdog.getLatestKbInfo(kbName, getUseOnlyLocalDatasource());
              // A malformed effective date from the latest KB info surfaces as ParseException to
              // the caller.
              SAPDate kbDateInDB = SAPDate.parse(kbInfoContainerObjLatest.getM_effectiveDate());

              //if date of XML is older than date in DB/registry 
              // then this KB is old
              // else KB is valid
              if(!kbDateInXML.before(kbDateInDB)) {
            	  isRichXMLValid = true;
              }
              else {
            	  // Override: an old KB is still accepted if the configuration's root INST carries
            	  // the use-creation-KB cstic with value "true" (any case).
            	  String useCreationKbValue = getCsticUseCreationKBVersionValue(configurationNode);
            	  if(useCreationKbValue.equalsIgnoreCase("true")) {
            		  isRichXMLValid = true;
            	  }
            	  else {
            		  isRichXMLNotValid = true;
            	  }
              }
        }
        
        //Parse INST, PARTS and NON_PARTS nodes
		NodeList configurationNodeList = getNodeElementList(configurationNode);
		// Children are walked whatever the KB check decided. Nested configurations are reached
		// through INST, SPECIALIZATION, PARTS/PART and NON_PARTS, so every configuration in the
		// tree gets its own check.
		for(int i=0;i < configurationNodeList.getLength();i++)
		{
		  Node configurationChildNode = configurationNodeList.item(i);
		  if(configurationChildNode.getNodeType() == Node.ELEMENT_NODE)
		  {
			if(configurationChildNode.getNodeName().equalsIgnoreCase("INST")){
				processInstNode(configurationChildNode);
				
			} else if (configurationChildNode.getNodeName().equalsIgnoreCase("PARTS")) {
				processPartsNode(configurationChildNode);
				
			} else if (configurationChildNode.getNodeName().equalsIgnoreCase("NON_PARTS")) {
				processNonPartsNode(configurationChildNode);
			}
		  }
		}
	}
	
	/**
	 * get child nodes for INST node
	 * @param instNode
	 * @throws KBWatchDogException
	 * @throws ParseException 
	 */
	private void processInstNode(Node instNode) throws KBWatchDogException, ParseException {
		
		NodeList instNodeList = getNodeElementList(instNode);
		for(int i=0;i < instNodeList.getLength();i++)
		  {
			 	Node instChildNode = instNodeList.item(i);
			 	if(instChildNode.getNodeType() == Node.ELEMENT_NODE)
			 	{
			 		if(instChildNode.getNodeName().equalsIgnoreCase("CONFIGURATION")){
			 			//recursive step - CONFIGURATION node
			 			processConfigurationNode(instChildNode);

					 }else if(instChildNode.getNodeName().equalsIgnoreCase("SPECIALIZATION")){
						 //SPECIALIZATION node
						 processSpecializationNode(instChildNode);
					 }
			 	}
		  }
	}
	
	/**
	 * get child nodes for PARTS node
	 * @param partsNode
	 * @throws KBWatchDogException 
	 * @throws ParseException 
	 */
	private void processPartsNode(Node partsNode) throws KBWatchDogException, ParseException {

		NodeList partsNodeList = getNodeElementList(partsNode);
		for(int i=0;i < partsNodeList.getLength();i++)
		{
			Node partsChildNode = partsNodeList.item(i);
		  	if(partsChildNode.getNodeType() == Node.ELEMENT_NODE)
		  	{
		  		//PART node --- child of PARTS node
		  		if(partsChildNode.getNodeName().equalsIgnoreCase("PART")){
					processPartNode(partsChildNode);
		  		}
		  	}
		}
	}
	
	/**
	 * get child nodes for PART node
	 * @param partNode
	 * @throws KBWatchDogException 
	 * @throws ParseException 
	 */
	private void processPartNode(Node partNode) throws KBWatchDogException, ParseException {

		NodeList partNodeList = getNodeElementList(partNode);
		for(int i=0;i < partNodeList.getLength();i++)
		{
			Node partChildNode = partNodeList.item(i);
		  	if(partChildNode.getNodeType() == Node.ELEMENT_NODE)
		  	{
		  		//INST node --- child of PART node
		  		if(partChildNode.getNodeName().equalsIgnoreCase("INST")){
					processInstNode(partChildNode);
		  		}
		  	}
		}
	}

	/**
	 * get child nodes for NON_PARTS node
	 * @param nonpartsNode
	 * @throws KBWatchDogException 
	 * @throws ParseException 
	 */
	private void processNonPartsNode(Node nonpartsNode) throws KBWatchDogException, ParseException {

		NodeList nonPartsNodeList = getNodeElementList(nonpartsNode);
		  for(int i=0;i < nonPartsNodeList.getLength();i++)
		  {
			Node nonPartsChildNode = nonPartsNodeList.item(i);
		    if(nonPartsChildNode.getNodeType() == Node.ELEMENT_NODE)
	 		{
	 			if(nonPartsChildNode.getNodeName().equalsIgnoreCase("INST")){
		  			// recursive step
		  			processInstNode(nonPartsChildNode);
		  		}
		    }
		  }
	}
	
	/**
	 * Returns the override cstic value, or "FALSE" when it is absent. The caller compares
	 * case-insensitively with "true".
	 */
	private String getCsticUseCreationKBVersionValue(Node configurationNode){
		String value = "";
		String charc = "";

		NodeList configurationNodeList = getNodeElementList(configurationNode);
		for(int i=0;i < configurationNodeList.getLength();i++)
		{
			Node configurationChildNode = configurationNodeList.item(i);

			if(configurationChildNode.getNodeType() == Node.ELEMENT_NODE)
			{
				if(configurationChildNode.getNodeName().equalsIgnoreCase("INST")){
					Element instElement = (Element) configurationChildNode;
					// getElementsByTagName searches all descendants, so CSTICs of nested instances
					// under this INST are included. The first match in document order wins.
					NodeList csticNodeList2 = instElement.getElementsByTagName("CSTIC");
					for (int k=0;k<csticNodeList2.getLength();k++) {
						Node csticNode = csticNodeList2.item(k);
						NamedNodeMap csticAttributes = csticNode.getAttributes();
						if(csticAttributes.getLength()>0)
						{
							Node csticNodeAttribute = csticAttributes.getNamedItem("CHARC");

							if(null != csticNodeAttribute)
							{
								charc = csticNodeAttribute.getNodeValue();
								// Matched case-insensitively against the configured cstic name.
								if(charc.equalsIgnoreCase(useCreationKbVersionCsticName))
								{
									csticNodeAttribute = csticAttributes.getNamedItem("VALUE");
									if(null != csticNodeAttribute && csticNodeAttribute.getNodeValue()!="")
									{
										value = csticNodeAttribute.getNodeValue();
										return value;
									}
									else {
										// A matching CSTIC without a VALUE counts as not
										// overriding; the search stops here even if a later CSTIC
										// also matches.
										return "FALSE";
									}
								}
							}
						}
					}
				}
			}
		}
		return "FALSE";
	}
	
	/**
	 * Get csitc value from custom class
	 * @param csticName
	 * @param kbName
	 * @param kbVersion
	 * @param kbBuild
	 * @return first non-empty domain value of the cstic, or the default cstic name
	 */
	private String getCsticValueFromCustomClass(String csticName, String kbName,
			 String kbVersion, String kbBuild) {

		 // Loads the KB a second time, with different lookup arguments than in
		 // processConfigurationNode, to read the customizing class.
		 KnowledgeBase kbObj = KBWatchdog.getKnowledgebase(Integer.valueOf(0), kbName,
				 kbVersion, "", null, null, kbBuild, null, null,
				 null, getUseOnlyLocalDatasource());

		 // Only the first instance type of the customizing class is inspected.
		 InstanceType[] customInstanceTypes = kbObj.getInstanceTypes("R_CDP_CUSTOMIZER"); // custom class holding the customizing cstics
		 if(customInstanceTypes.length > 0){

			 CsticType[] customCsticTypes = customInstanceTypes[0].getCsticTypes();

			 for(int i = 0; i < customCsticTypes.length; i++){

				 if(customCsticTypes[i].getName().equalsIgnoreCase(csticName)){
					 String[] staticDomain = customCsticTypes[i].getStaticDomain();

					 // The first non-blank value of the static domain is used; blank entries are
					 // skipped.
					 for(int k = 0;k < staticDomain.length;k++){
						 if(checkForNotNullandEmpty(staticDomain[k]))
							 return staticDomain[k];
					 }
				 }
			 }
		 }

		 // Fallback equals the field's default name, so a KB without the customizing cstic behaves
		 // as if none were configured.
		 return "HM_USE_CREATION_KB_VERSION";
	}
	
	/**
	 * Check for NULL and empty values
	 * @param value
	 * @return true if the value is neither null nor blank
	 */
	private boolean checkForNotNullandEmpty(String value) {

		// Whitespace-only strings count as empty, e.g. "  " returns false.
		if(null != value && !value.trim().isEmpty())
		{
			return true;
		}
		return false;
	}
	
	/**
	 * process SPECIALIZATION node
	 * @param splNode
	 * @throws KBWatchDogException 
	 * @throws ParseException 
	 */
	 private void processSpecializationNode(Node splNode) throws KBWatchDogException, ParseException {
		 
		 NodeList splNodeList = getNodeElementList(splNode);
			for(int i=0;i < splNodeList.getLength();i++)
			{
				Node splChildNode = splNodeList.item(i);
			  	if(splChildNode.getNodeType() == Node.ELEMENT_NODE)
			  	{
			  		//CONFIGURATION node - child of SPECIALIZATION node
			  		if(splChildNode.getNodeName().equalsIgnoreCase("CONFIGURATION")){
			  			processConfigurationNode(splChildNode);
			  		}
			  	}
			}
	}

	public boolean getUseOnlyLocalDatasource() {
		return useOnlyLocalDatasource;
	}

	public void setUseOnlyLocalDatasource(boolean isLocalDS) {
		this.useOnlyLocalDatasource = isLocalDS;
	}
}
