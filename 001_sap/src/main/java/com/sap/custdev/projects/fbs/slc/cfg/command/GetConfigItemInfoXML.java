/*
 * Builds an XML document with a SOLUTION root that describes one configuration, its sales item
 * hierarchy and the recorded user inputs, and can return it as a string that is optionally
 * compressed. executeCommand(String) builds the configuration part first: classical models are
 * exported directly, while the KBO path runs getConfigItemInfoXML recursively through
 * updateSubConfigs and addInstanceConfiguration, adding authors, instance GUIDs and
 * decompositional child configurations. Child configuration elements are collected in
 * instToChildConfigElementMap and attached only after the whole tree is built. The kboMgr field
 * set while the configuration element is built also decides how createSalesItemElement numbers
 * items, so the configuration must be built before the sales structure.
 */
package com.sap.custdev.projects.fbs.slc.cfg.command;

import com.sap.custdev.projects.fbs.slc.cfg.IConfigSession;
import com.sap.custdev.projects.fbs.slc.cfg.client.IConfigurationStructure;
import com.sap.custdev.projects.fbs.slc.cfg.client.IXMLTagsConstants;
import com.sap.custdev.projects.fbs.slc.cfg.command.events.UserInput;
import com.sap.custdev.projects.fbs.slc.cfg.exception.IpcCommandException;
import com.sap.custdev.projects.fbs.slc.helper.ConfigSessionManager;
import com.sap.custdev.projects.fbs.slc.kbo.InstanceUserDataBean;
import com.sap.custdev.projects.fbs.slc.kbo.KBOManager;
import com.sap.custdev.projects.fbs.slc.kbo.exception.KBSyncException;
import com.sap.custdev.projects.fbs.slc.kbo.local.OrchestratedInstance;
import com.sap.custdev.projects.fbs.slc.kbo.util.KnowledgeBaseConstants;
import com.sap.custdev.projects.fbs.slc.kbo.util.SAPZip;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.custdev.projects.fbs.slc.util.DataUtil;
import com.sap.custdev.projects.fbs.slc.util.XMLUtil;
import com.sap.sce.engine.cfg.cfg_imp;
import com.sap.sce.engine.ddb.ddbc;
import com.sap.sce.engine.ddb.ddbc_inst;
import com.sap.sce.front.base.Config;
import com.sap.sce.front.base.Cstic;
import com.sap.sce.front.base.Instance;
import com.sap.sce.kbrt.ext_configuration;
import com.sap.sce.kbrt.imp.c_ext_cfg_imp;
import com.sap.sce.kbrt.imp.pms.kbrti_pms_task;
import com.sap.vmc.guid.GuidGenerator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Attr;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * configSessionManager, getConfig, getKBOManager, checkIfConfigNull and startMonitoring are not
 * declared here and come from SCECommand.
 */
public class GetConfigItemInfoXML extends SCECommand implements IXMLTagsConstants {

    /**
     * The class name serves as both the logging component and the monitoring name, and it is the
     * prefix of the sub-location logged by executeCommand(String, boolean).
     */
    private static String compGetConfigItemInfoXML = GetConfigItemInfoXML.class.getName();

    private final static ILoggingHandle logging = LoggingServiceFactory
            .getLoggingHandle(compGetConfigItemInfoXML);
    
    /**
     * Field kb Manager to manage different KB configs.
     */
    private KBOManager kboMgr = null;
    /**
     * Maps an INST or SPECIALIZATION element to the CONFIGURATION element generated for its
     * decompositional next instance. It is created lazily and filled during the recursion. Its
     * entries are appended only in updateSubConfigElements, so the generated child trees stay out
     * of the live tag lists that the recursion is still walking.
     */
    private Map<Element, Element>instToChildConfigElementMap;

    /**
     * Constructor
     * 
     * @param configSessionManager
     */
    public GetConfigItemInfoXML(ConfigSessionManager configSessionManager) {
        super(configSessionManager);

    }
    /**
     * Method executeCommand.  
     * 
     * @param configId
     * @return
     * @throws IpcCommandException
     */
    public Document executeCommand(String configId) throws IpcCommandException {
        Document doc = null;
        try {
            // Starts from an empty SOLUTION document, and every part below is appended to its root
            // only when its builder returns non-null.
            doc = createSolutionXMLContainerDocument();
            Element root = doc.getDocumentElement();
            // This must run before createSalesStructreElement because it may set kboMgr, which
            // decides the INSTANCE_NR format of sales items. It can also fill
            // instToChildConfigElementMap.
            Element configurationElement = createConfigurationElement(configId, doc);
            if(null != configurationElement){
                // Nesting child configurations into their INST elements happens only after the
                // full configuration tree exists. If the configuration element is null, nothing is
                // attached.
                updateSubConfigElements();
                root.appendChild(configurationElement);
            }
            Element salesStructreElement = createSalesStructreElement(doc, configId);
            if(null != salesStructreElement){
                root.appendChild(salesStructreElement);
            }
            Element userInputElement = createUserInputElement(doc);
            if (null != userInputElement) {
               root.appendChild(userInputElement);
            }
        } catch (ParserConfigurationException pce) {
            String text = pce.getMessage();
            logging.debugT(text);
            logging.throwing(pce);
            throw new IpcCommandException(text, pce);
        }
        return doc;
    }
    private Element createUserInputElement(Document doc) {
        UserInputValueRecorder userInputValueRecorder = configSessionManager.getUserInputValueRecorder();
        // When recording is disabled, no USER_INPUTS element is written at all.
        if(!configSessionManager.isUserInputRecordingEnabled(true)) {
            return null;
        }
      
        List<UserInput> userInputs = userInputValueRecorder.getUserInputs();
        // In the initial state with an empty list, USER_INPUTS holds a single NO_INPUTS child, so
        // the output differs from the case where the element is omitted.
        if(userInputValueRecorder.isInitialState() && userInputs.size() == 0) {
              Element userInputsElement =  doc.createElement(RecreateConfigFromUserInput.USER_INPUTS_TAG_NAME);
              userInputsElement.appendChild(doc.createElement("NO_INPUTS"));
              return userInputsElement;
        }
        Element userInputsElement = null;
        // Outside the initial state, an empty list yields null and no element. Each input
        // serializes itself, and inputs that return null are left out.
        if(userInputs != null && userInputs.size() > 0) {
            userInputsElement =  doc.createElement(RecreateConfigFromUserInput.USER_INPUTS_TAG_NAME);
            for (UserInput userInput : userInputs) {
              Element element = userInput.asDocumentElement(doc);
              if(element != null) {
                  userInputsElement.appendChild(element);
              }        
             
            }
        }
        return userInputsElement;
    }
    private void updateSubConfigElements() {
        // The map is only created when a decompositional child configuration was found, so a null
        // or empty map means nothing needs nesting.
        if(!DataUtil.isNullorEmpty(instToChildConfigElementMap)){
            Iterator<Map.Entry<Element, Element>> iterator = instToChildConfigElementMap.entrySet().iterator();
            while(iterator.hasNext()){
                Map.Entry<Element, Element> pairs = iterator.next();
                Element instElement = pairs.getKey();
                Element configElement =pairs.getValue();
                // Each INST element is a distinct key and receives exactly one child
                // configuration. A later put for the same element has already replaced any earlier
                // one, so the HashMap's iteration order does not affect the result.
                instElement.appendChild(configElement);
            }
        }
    }
   /**
    *This method creates an empty XML document with SOLUTION root node.
    * 
    * @return Document/SOLUTION
    * @throws ParserConfigurationException
    */
    public static Document createSolutionXMLContainerDocument() throws ParserConfigurationException{
        // Builds the document through the default JAXP factory's DOMImplementation with no
        // doctype. The result holds only the SOLUTION root element.
        DocumentBuilderFactory factory =DocumentBuilderFactory.newInstance();
        DocumentBuilder builder = factory.newDocumentBuilder();
        DOMImplementation impl = builder.getDOMImplementation();
        return impl.createDocument("", "SOLUTION", null);
    }
    /**
     * GetConfigItemInfoXML returns the String for the given ConfigId. If isZipped is set to
     * true it compresses the string and then returns it.
     * 
     * @param configId
     * @param isZipped
     * @return String
     * @throws IpcCommandException
     */
    public String executeCommand(String configId, boolean isZipped) throws IpcCommandException {
        startMonitoring(compGetConfigItemInfoXML);
        String subLocation = compGetConfigItemInfoXML + "executeCommand{..}";
        logging.entering(subLocation);
        String sXmlConfig = null;
        // Exceptions from building the DOM propagate from here. Monitoring has already been
        // started at this point, but the exiting log below is reached only on success.
        Document doc = executeCommand(configId);
        try {
            // Any serialization failure is wrapped, with its cause kept, into IpcCommandException.
            sXmlConfig = XMLUtil.docToString(doc);
        } catch (Exception e1) {
            throw new IpcCommandException("Error while converting XML Document to String", e1);
        }
        if (isZipped) {
            // When compression is requested, the XML text is replaced by SAPZip's string form of
            // the compressed data, and a ZipException is wrapped.
            SAPZip sapZipper = new SAPZip(5);
            try {
                sXmlConfig = sapZipper.zipString(sXmlConfig);
            } catch (ZipException e) {
               throw new IpcCommandException("Exception while compressing the XML content", e);
            }
        }
        logging.exiting(subLocation);
        // The debug output holds the returned value, which is the compressed form when isZipped is
        // true. The guard avoids building the string when debug is off.
        if (logging.beDebug()) {
            logging.debugT("GetConfigItemInfoXML(" + configId + ") returns " + sXmlConfig);
        }
        return sXmlConfig;
    }
    /**
     * This method creates the Configuration element for the document.
     * 
     * @param configId
     * @param doc
     * @return
     * @throws IpcCommandException
     */
    private Element createConfigurationElement(String configId,Document doc) throws IpcCommandException{
        Config root_config = getConfig(configId);
        Element xmlConfig = null;
        // root_config is validated by the inherited check before isClassical is called on it.
        checkIfConfigNull(root_config, logging);
        boolean isModelClassical = root_config.isClassical();
        // When the KBO switch is off, the classical export is forced whatever the model reports.
        if (!configSessionManager.isKboSwitchBoo()) {
            isModelClassical = true;
        }
        // The classical branch exports the engine's external form as is, with no author, GUID or
        // sub-configuration enrichment. It leaves kboMgr unchanged, so on a fresh command object
        // sales items get raw uids.
        if (isModelClassical) {
            try {
                ext_configuration ext_struct = root_config.toExternal();
                xmlConfig =  ext_struct.cfg_ext_to_xml_element(doc);
            } catch (Exception ex) {
                String text = "Could not generate config xml ";
                logging.debugT(text);
                logging.throwing(ex);
                throw new IpcCommandException(text, ex);
            }
        } else {
            // The manager is stored in the field because createSalesItemElement and the recursive
            // helpers read kboMgr rather than a parameter.
            kboMgr = getKBOManager(configId);
            kboMgr.resetDelta();
            // The manager's root configuration replaces the one resolved by configId. When it is
            // missing, no configuration element is produced and executeCommand skips the nesting
            // step.
            root_config = kboMgr.getRootConfig();
            if (root_config == null) {
                logging.debugT(" root config not found");
                return null;
            }
            try {
                kboMgr.getAllConfigs();
                xmlConfig = getConfigItemInfoXML(root_config,doc);
                // addSynchInstances may already have attached MCIS under the document's first
                // child. appendChild here moves it, so it ends up inside the configuration
                // element.
                Element mcisElement = addSynchInstances(kboMgr,doc);
                if(mcisElement != null && mcisElement.hasChildNodes()){
                  xmlConfig.appendChild(mcisElement);
                }
            } catch (Exception ex) {
                String text = "Could not generate config xml ";
                logging.debugT(text);
                logging.throwing(ex);
                throw new IpcCommandException(text, ex);
            }
        }
        return xmlConfig;
    }
    /**
     * Creates the USED_TASKS element listing the tasks used by the config.
     * @param doc
     * @param config
     */
    private Element getUsedTasksElement(Document doc, Config config){
        // Returns null for null input or when the engine's ddb reports no used tasks, so the
        // caller appends nothing. Each task name becomes one TASK child with a TASK_NAME
        // attribute.
        if(null == doc || null == config){
            return null;
        }
        ddbc ddb = ((cfg_imp)config.getSceConfig()).cfg_get_ddb();
        final Set<String> usedTasks = ddb.getAllUsedTasks();
        if(!DataUtil.isNullorEmpty(usedTasks)){
            Element usedTasksElement = doc.createElement("USED_TASKS");
            for (String task : usedTasks) {
                Element taskElement  = doc.createElement("TASK");
                taskElement.setAttribute("TASK_NAME", task);
                usedTasksElement.appendChild(taskElement);
            }
            return usedTasksElement;
        }
        return null;
    }
    /**
     * Creates the LOADED_TASKS element listing the tasks loaded for the config.
     * @param doc
     * @param config
     */
    private Element getLoadedTasksElement(Document doc, Config config){
        if(null == doc || null == config){
            return null;
        }
        // Loaded tasks are engine task objects, and each TASK_NAME is taken from expl_get_text. An
        // empty or null list yields null.
        ArrayList<kbrti_pms_task> loadedTasks = ((cfg_imp)config.getSceConfig()).cfg_get_loaded_tasks();
        if(!DataUtil.isNullorEmpty(loadedTasks)){
            Element usedTasksElement = doc.createElement("LOADED_TASKS");
            for (kbrti_pms_task task : loadedTasks) {
                Element taskElement  = doc.createElement("TASK");
                taskElement.setAttribute("TASK_NAME", task.expl_get_text());
                usedTasksElement.appendChild(taskElement);
            }
            return usedTasksElement;
        }
        return null;
    }
    /**
     * This method creates valid xml element with the sales structure data.
     * @param doc
     * @param configId
     * @return
     * @throws IpcCommandException 
     */
    private Element createSalesStructreElement(Document doc, String configId) throws IpcCommandException{
        Element salesStructureElement = null;
        configSessionManager.getConfigSession();
        // The hierarchy comes from the OM handler of this configId. With no items at all, no
        // SALES_STRUCTURE element is written.
        IConfigurationStructure<Instance> salesStructre = configSessionManager.getOmHandler(configId).getSalesHierarchyForXML();
        if(DataUtil.isNullorEmpty(salesStructre.getAllItems())){
            return null;
        }
        salesStructureElement = doc.createElement("SALES_STRUCTURE");
        Instance rootItem = salesStructre.getRootItem();
        // If the root item is null, an empty SALES_STRUCTURE is still returned and appended.
        Element rootElem = createSalesItemElement(doc, rootItem, salesStructre);
        if(null != rootElem){
            Element subItemsElem = createSubItemsElement(doc,rootItem,salesStructre);
            if(null != subItemsElem){
                rootElem.appendChild(subItemsElem);
            }
            salesStructureElement.appendChild(rootElem);
        }
        return salesStructureElement;
        
    }
    /**
     * This method creates sub items xml element.
     * 
     * @param doc
     * @param rootItem
     * @param salesStructre
     * @return
     */
    private Element createSubItemsElement(Document doc, Instance rootItem, IConfigurationStructure<Instance> salesStructre){
        // Recurses depth first and wraps each level's children in one SUB_ITEM element. For
        // example, root A with children B and C, where B has child D, gives ITEM A > SUB_ITEM >
        // [ITEM B > SUB_ITEM > ITEM D, ITEM C]. Leaves return null and end the recursion.
        List<Instance> children = salesStructre.getChildren(rootItem);
        if(DataUtil.isNullorEmpty(children)){
            return null;
        }
        Element subItemsElement = doc.createElement("SUB_ITEM");
        for (Instance instance : children) {
            Element itemElement = createSalesItemElement(doc, instance, salesStructre);
            if(null != itemElement){
                Element childSubItemsElem = createSubItemsElement(doc, instance, salesStructre);
                if(null != childSubItemsElem){
                    itemElement.appendChild(childSubItemsElem);
                }
                subItemsElement.appendChild(itemElement);
            }
        }
        return subItemsElement;
    }
   /**
    * This method creates valid rootItem xml element
    * 
    * @param doc
    * @param rootItem
    * @param salesStructre
    * @return
    */
    private Element createSalesItemElement(Document doc, Instance rootItem, IConfigurationStructure<Instance> salesStructre){
        if( null == rootItem){
            return null;
        }
        Element itemElement = doc.createElement("ITEM");
        String instNR ="";
        String parentInstNR = "";
        Instance parent = salesStructre.getParentItem(rootItem);
        // A set kboMgr means the KBO path ran, so ids combine the config-name prefix with the uid
        // through getExternalInstId. Otherwise the plain uid is used, for example uid 7 gives "7".
        if (null != kboMgr) {
            instNR = getExternalInstId(kboMgr.getConfigName(rootItem.getConfig()), rootItem.getUid());
            if(null != parent){
                parentInstNR = getExternalInstId(kboMgr.getConfigName(parent.getConfig()), parent.getUid());
            }
        } else {
            instNR = "" + rootItem.getUid();
            if(null != parent){
                parentInstNR = "" + parent.getUid();
            }
        }
        // INSTANCE_NR and INSTANCE_ID carry the same value. The root item's parent number is an
        // empty string, and both GUID attributes are always written empty here.
        itemElement.setAttribute("INSTANCE_NR", instNR);
        itemElement.setAttribute("PARENT_INSTANCE_NR", parentInstNR);
        itemElement.setAttribute("INSTANCE_ID", instNR);
        itemElement.setAttribute("INSTANCE_GUID", "");
        itemElement.setAttribute("LINE_ITEM_GUID", "");
        return itemElement;
    }
    /**
     * This method generates XML element from the config data object obtained from KB.
     * 
     * @param root_config
     * @param doc
     * @return
     * @throws IpcCommandException
     */
    private Element getConfigItemInfoXML(Config root_config, Document doc) throws IpcCommandException {
        // This is the recursive core of the KBO path: it exports one configuration, then enriches
        // its instances and pulls in decompositional child configurations through
        // addInstanceConfiguration, which calls back here.
        try {
            ext_configuration ext_struct = root_config.toExternal();
            String config_name = kboMgr.getConfigName(root_config);
            // The name is pushed into the external structure only for c_ext_cfg_imp, while the
            // NAME attribute is set on the element in every case.
            if (ext_struct instanceof c_ext_cfg_imp) {
                ((c_ext_cfg_imp) ext_struct).set_name(config_name);
            }
            Element xmlConfig = ext_struct.cfg_ext_to_xml_element(doc);
            xmlConfig.setAttribute("NAME", config_name);
            NodeList inst_List = xmlConfig.getElementsByTagName("INST");
            // The first INST in document order is taken as the root instance, and an export
            // without any INST fails here and is wrapped below.
            Element root_inst_element = (Element) inst_List.item(0);
            // The manager's fully qualified name has the form config$NR(OBJ_KEY), for example
            // config "CFG1" with NR "1" and OBJ_KEY "M1" gives "CFG1$1(M1)".
            String fully_qual_root_inst_name = config_name + "$" + root_inst_element.getAttribute("NR")
                    + "(" + root_inst_element.getAttribute("OBJ_KEY") + ")";

            updateInstanceGUID(root_inst_element);

            // getElementsByTagName returns every CSTIC descendant of the root INST element, and
            // all of them are resolved against the root instance's name.
            NodeList cstic_NodeList = root_inst_element.getElementsByTagName("CSTIC");
            updateCsticAuthor(fully_qual_root_inst_name, cstic_NodeList);

            NodeList parts_list = xmlConfig.getElementsByTagName("PARTS");
            NodeList non_parts_list = xmlConfig.getElementsByTagName("NON_PARTS");
            int nonpartsLength = non_parts_list.getLength();
            // The INST lists under each NON_PARTS element are captured before any recursion, and
            // updateSubConfigs then uses them as they are.
            NodeList[] nonPartsSubElements = new NodeList[nonpartsLength];
            if (nonpartsLength > 0) {
                for (int i = 0; i < nonpartsLength; i++) {
                    NodeList inst_list = ((Element) non_parts_list.item(i))
                            .getElementsByTagName("INST");
                    nonPartsSubElements[i] = inst_list;
                }
            }
            int partsLength = parts_list.getLength();
            // Part handling runs only when there is exactly one PARTS element. If it has no PART
            // entries, the first INST, which is the same element as root_inst_element, goes
            // through addInstanceConfiguration without specialization handling.
            if (partsLength == 1) {
                NodeList part_list = ((Element) parts_list.item(0))
                        .getElementsByTagName("PART");
                int partLength = part_list.getLength();
                if (partLength == 0) {
                    NodeList instList = xmlConfig.getElementsByTagName("INST");
                    int instLength = instList.getLength();
                    if (instLength > 0) {
                        Element inst_element = (Element) instList.item(0);
                        addInstanceConfiguration(doc, config_name, root_inst_element, inst_element, false);
                    }
                } else {
                    // With PART entries, each PART's INST descendants are processed with
                    // specialization tags enabled.
                    updateSubConfigs(config_name, part_list, doc,null);
                }
            }
            updateSubConfigs(config_name, non_parts_list, doc,nonPartsSubElements);
            // USED_TASKS and LOADED_TASKS are added only when the configuration has more than one
            // task.
            int numberOfTasks = root_config.getSceConfig().cfg_get_all_tasks().size();
            if(numberOfTasks > 1){
                Element usedTasks = getUsedTasksElement(doc, root_config);
                if(null != usedTasks){
                   xmlConfig.appendChild(usedTasks);
                }
                Element loadedTasks = getLoadedTasksElement(doc, root_config);
                if(null != loadedTasks){
                   xmlConfig.appendChild(loadedTasks);
                }
            }
            return xmlConfig;
        } catch (Exception ex) {
            String text = ex.getMessage();
            logging.debugT(text);
            logging.throwing(ex);
            throw new IpcCommandException(text);
        }
    }
    /**
     * This method updates the cstic values in the element with the corresponding author
     * obtained from knowledgebase.
     * 
     * @param fully_qual_root_inst_name
     * @param cstic_NodeList
     */
    private void updateCsticAuthor(String fully_qual_root_inst_name, NodeList cstic_NodeList) {
        // Each CSTIC's AUTHOR is overwritten. The CHARC and VALUE attributes identify the
        // characteristic and value, and the current AUTHOR is kept whenever the knowledge base
        // cannot resolve one.
        if (cstic_NodeList != null && cstic_NodeList.getLength() > 0) {
            int csticsLength = cstic_NodeList.getLength();
            for (int i = 0; i < csticsLength; i++) {
                Element cstic_element = (Element) cstic_NodeList.item(i);
                String csticAuthor = getCsticAuthor(fully_qual_root_inst_name, cstic_element
                        .getAttribute("CHARC"), cstic_element.getAttribute("AUTHOR"), cstic_element
                        .getAttribute("VALUE"));
                cstic_element.setAttribute("AUTHOR", csticAuthor);
            }
        }
    }
    /**
     * This method adds instance configuration data to the xml element
     * 
     * @param doc
     * @param config_name
     * @param root_inst_element
     * @param inst_element
     * @param includeSpecializationTags
     * @throws IpcCommandException
     */
    private void addInstanceConfiguration(Document doc, String config_name,
            Element root_inst_element, Element inst_element,boolean includeSpecializationTags) throws IpcCommandException {
        // With a null root, the instance element itself supplies the name and receives the GUID.
        // In both call sites here, the two arguments end up being the same element.
        if(root_inst_element == null){
            root_inst_element = inst_element;
        }
        String fully_qual_inst_name = config_name + "$" + root_inst_element.getAttribute("NR")
                + "(" + root_inst_element.getAttribute("OBJ_KEY") + ")";
        updateInstanceGUID(root_inst_element);
        // The instance author comes from its user data, and the existing AUTHOR attribute is the
        // fallback.
        String author = getInstanceAuthor(fully_qual_inst_name, inst_element
                .getAttribute("AUTHOR"));

        inst_element.setAttribute("AUTHOR", author);

        NodeList csticNodeList = inst_element.getElementsByTagName("CSTIC");

        updateCsticAuthor(fully_qual_inst_name, csticNodeList);
        // The orchestration manager is consulted only when the instance is found by its fully
        // qualified name.
        Instance instance = kboMgr.getInstance(fully_qual_inst_name);
        OrchestratedInstance orchInstance = null;
        if(instance != null){
            orchInstance= kboMgr.getOrchestratedInstanceManager().getOrchestratedInstance(instance);
        }
        // For a decompositional orchestration, the next instance's configuration is rendered
        // recursively. The result is recorded against this INST element and nested later by
        // updateSubConfigElements.
        if(orchInstance !=null && orchInstance.getOrchestrationType() == KnowledgeBaseConstants.DECOMPOSITIONAL.intValue()){
            Instance nextInstance = orchInstance.getNextInstance(instance);
            if(nextInstance != null){
                Config config = nextInstance.getConfig();
                Element childConfig = getConfigItemInfoXML(config, doc);
                addToInstChildConfigElementMap(inst_element, childConfig);
            }
        }else if(orchInstance == null && includeSpecializationTags){
            //add specialization instances.
            NodeList specTags = inst_element.getElementsByTagName("SPECIALIZATION");
            if(specTags !=null){
                int specTagsLength = specTags.getLength();
                for(int k = 0; k < specTagsLength; k++){
                    Element spec_element = (Element)specTags.item(k);
                    fully_qual_inst_name = config_name + "$" + inst_element.getAttribute("NR")
                    + "(" + spec_element.getAttribute("OBJ_KEY") + ")";
                    Instance specInstance = kboMgr.getInstance(fully_qual_inst_name);
                    OrchestratedInstance orchestratedInstance= kboMgr.getOrchestratedInstanceManager().getOrchestratedInstance(specInstance);
                    if(orchestratedInstance !=null && orchestratedInstance.getOrchestrationType() == KnowledgeBaseConstants.DECOMPOSITIONAL.intValue()){
                        Instance nextInstance = orchestratedInstance.getNextInstance(specInstance);
                        if(nextInstance != null){
                            Config config = nextInstance.getConfig();
                            Element childConfig = getConfigItemInfoXML(config, doc);
                            addToInstChildConfigElementMap(spec_element, childConfig);
                        }
                    }
                }
            }
        }
    }
    /**
     * This method adds parent-child instance and config element.
     * @param instElement
     * @param childConfigElement
     */
    private void addToInstChildConfigElementMap(Element instElement, Element childConfigElement){
        // A second child for the same element replaces the first one.
        Map<Element, Element>childConfigElementMap = getinstToChildConfigElementMap();
        childConfigElementMap.put(instElement, childConfigElement);
    }
    /**
     * This method returns lazy initialized instToChildConfigElementMap object 
     * @return
     */
    private Map<Element, Element> getinstToChildConfigElementMap(){
        if(null == instToChildConfigElementMap){
            instToChildConfigElementMap = new HashMap<>();
        }
        return this.instToChildConfigElementMap;
    }
    /**
     * This method updates instanceGUID
     * @param root_inst_element
     */
    private void updateInstanceGUID(Element root_inst_element) {
        // Keys the session-wide map by the INSTANCE_ID attribute, so repeated exports within one
        // session reuse the same GUID. A missing or blank stored value is replaced by a newly
        // generated one and saved.
        String instanceID = root_inst_element.getAttribute("INSTANCE_ID");
        IConfigSession configSessionObj = configSessionManager.getConfigSession();
        HashMap<String, String> exInstIDToInstanceGuidMap = configSessionObj
                .getExInstIDToInstanceGuidMap();

        String instGUID = exInstIDToInstanceGuidMap.get(instanceID);
        if (instGUID == null || instGUID.trim().length() == 0) {
            instGUID = GuidGenerator.getGuid();
            configSessionObj.getExInstIDToInstanceGuidMap().put(instanceID, instGUID);
        }
        root_inst_element.setAttribute("INSTANCE_GUID", instGUID);
    }
    /**
     * This method updates sub configs element in the xml element obtained from KB.
     * 
     * @param config_name
     * @param subElementList
     * @param doc
     * @param subElementsNodes
     * @throws IpcCommandException
     */
    private void updateSubConfigs(String config_name,
            NodeList subElementList, Document doc, NodeList[] subElementsNodes) throws IpcCommandException {
        // Works in two modes. With precomputed lists (the NON_PARTS case), it uses them directly.
        // Otherwise it builds one INST list per element of subElementList (the PART case).
        if (subElementList != null) {
            NodeList[] subElements = null;
            int subElementListLength = 0;
            if(subElementsNodes == null){
                subElements = populateSubElements(subElementList);
            } else{
                subElements = new NodeList[subElementListLength];
                subElements = subElementsNodes;
                subElementListLength = subElementsNodes.length;
            }
            int subElementListLenght = subElements.length;
            Element[] inst_elements =null;
            for (int i = 0; i < subElementListLenght; i++) {
                // Each list is copied into an array before processing, so nodes added to the
                // document during the recursion do not shift the loop's indices.
                inst_elements = populateElements(subElements[i]);
                if (inst_elements != null && inst_elements.length > 0) {
                    for (int p = 0; p < inst_elements.length; p++) {
                        Element inst_element = inst_elements[p];
                        // The nearest CONFIGURATION ancestor's NAME replaces config_name when
                        // present. Because config_name is reassigned, the replacement also applies
                        // to later elements that have no such ancestor.
                        String parentConfigName = getParentConfigName(inst_element);
                        if (!DataUtil.isNullorEmpty(parentConfigName)) {
                            config_name = parentConfigName;
                        }
                        addInstanceConfiguration(doc, config_name, null, inst_element,true);
                    }
                }
            }
        }
    }
    /**
     * This method creates array of element for the subelements passed.
     * @param subElements
     * @return
     */
    private Element[] populateElements(NodeList subElements){
        // Snapshots a NodeList into an array of the same length. A null list gives null, and the
        // caller then skips it.
        Element[] inst_elements= null ;
        if (subElements != null) {
            int instList =  subElements.getLength();
            inst_elements = new Element[instList];
            for (int p=0; p < instList; p++) {
               inst_elements[p]=(Element)subElements.item(p); 
            }
        }
        return inst_elements;
    }
    /**
     * This method stores sub element nodes into an array.
     * 
     * @param subElementList
     * @return subElements
     */
    private NodeList[] populateSubElements(NodeList subElementList){
        // Index i of the result holds the live INST descendants of element i of the input list,
        // and an empty input gives an empty array.
        NodeList[]subElements = null;
        int subElementListLenght = subElementList.getLength();
        subElements = new NodeList[subElementListLenght];
        if (subElementListLenght > 0) {
            for (int i = 0; i < subElementListLenght; i++) {
                NodeList inst_list = ((Element) subElementList.item(i))
                        .getElementsByTagName("INST");
                subElements[i] = inst_list;
            }
        }
        return subElements;
    }
    /**
     * Method getInstanceAuthor. Returns the author id stored in the instance user data, or the
     * given author if there is none.
     * 
     * @param instanceName
     * @param author
     * @return author
     */
    private String getInstanceAuthor(String instanceName, String author) {
        // Falls back to the incoming attribute value when the instance is not found, has no user
        // data, or its InstanceUserDataBean has no author id.
        Instance instance = kboMgr.getInstance(instanceName);
        if (instance == null) {
            return author;
        }

        if (instance.getUserData() == null
                || ((InstanceUserDataBean) instance.getUserData()).getAuthorId() == null) {
            return author;
        }
        author = ((InstanceUserDataBean) instance.getUserData()).getAuthorId() == null ? " "
                : ((InstanceUserDataBean) instance.getUserData()).getAuthorId();

        return author;
    }
    /**
     * This method gets the corresponding cstic author value for the config instance
     * 
     * @param instanceName
     * @param csticName
     * @param author
     * @param value
     * @return
     */
    private String getCsticAuthor(String instanceName, String csticName, String author, String value) {
        // When the instance is unknown, or no characteristic named csticName can be found, the
        // incoming attribute value is returned unchanged.
        Instance instance = kboMgr.getInstance(instanceName);
        if (instance == null) {
            return author;
        }
        Cstic cstic = null;
        OrchestratedInstance orchInst = kboMgr.getOrchestratedInstanceManager()
                .findOrchestratedInstance(instance);
        // For an orchestrated instance, the lookup happens only when some shared instance's fully
        // qualified name matches instanceName ignoring case. The characteristic is still read from
        // the instance found by name.
        if (orchInst != null) {
            Instance[] instances = orchInst.getSharedInstances();
            for (Instance inst : instances) {
                if (instanceName.equalsIgnoreCase(kboMgr.getFullyQualifiedInstanceName(inst))) {
                    cstic = instance.getCstic(csticName);
                    break;
                }
            }
        } else {
            cstic = instance.getCstic(csticName);
        }
        if (cstic == null) {
            return author;
        }
        // The author is first derived from the characteristic and value, then passed to
        // getMRuleAuthorForPersDflts, which may replace it.
        author = kboMgr.getCsticAuthor(cstic, value);
        author = kboMgr.getMRuleAuthorForPersDflts(cstic, value, author);
        return author;
    }
    /**
     * Method updateSpecializationDetails. This method updates specialization instances with actual
     * instance information incase the instance has some values assigned and modify the output
     * document
     * 
     * @param kbDecompManager
     * @param doc
     * @return String Document beign returned after the changes.
     */
    private String updateSpecializationDetails(KBOManager kbDecompManager, Document doc) throws IpcCommandException {
        // Walks every INST of every CONFIGURATION and resolves each configuration by its NAME and
        // each instance by its parsed NR. Instances with no engine instance, or whose ddb instance
        // belongs to another engine configuration, are skipped.
        Node configNode = null;
        NodeList configs = doc.getElementsByTagName("CONFIGURATION");
        configNode = null;
        for (int j = 0; j < configs.getLength(); j++) {
            configNode = configs.item(j);
            if (configNode == null) {
                continue;
            }
            NodeList instNodeList = ((Element) configNode).getElementsByTagName("INST");
            Element inst = null;

            String cfgName = ((Element) configNode).getAttribute("NAME");
            Config cfg = kboMgr.getConfig(cfgName);

            for (int p = 0; p < instNodeList.getLength(); p++) {
                inst = (Element) instNodeList.item(p);
                int instNr = Integer.parseInt(inst.getAttribute("NR"));
                Instance ealInst = cfg.getInstance(instNr);
                ddbc_inst ddbInst = null;
                if (ealInst != null) {
                    ddbInst = (ddbc_inst) cfg.getInstance(instNr).getDdbInst();
                } else {
                    continue;
                }
                if (ddbInst == null || !ddbInst.ddb_get_cfg().equals(cfg.getSceConfig())) {
                    continue;
                }
                String instAuthor = inst.getAttribute("AUTHOR");

                // only instances with author " " or "8" are handled
                if (instAuthor.equals(" ") || instAuthor.equals("8")) {

                    // The screened fact data is read by position: entries 0 to 3 become AUTHOR,
                    // OBJ_KEY, OBJ_TYPE and OBJ_TXT, so a non-empty list must hold at least four
                    // entries.
                    ArrayList<String> screenedFactData = ddbInst.getSpecScreenedFactData();

                    if (DataUtil.isNullorEmpty(screenedFactData)) {
                        continue;
                    }
                    inst.setAttribute("AUTHOR", screenedFactData.get(0));
                    inst.setAttribute("OBJ_KEY", screenedFactData.get(1));
                    inst.setAttribute("OBJ_TYPE", screenedFactData.get(2));
                    inst.setAttribute("OBJ_TXT", screenedFactData.get(3));

                    // Now we need to append all other nodes, so first we create the node

                    Element splElement = doc.createElement("SPECIALIZATION");
                    Attr objType = doc.createAttribute("OBJ_TYPE");
                    Attr classType = doc.createAttribute("CLASS_TYPE");
                    Attr objKey = doc.createAttribute("OBJ_KEY");
                    Attr objTxt = doc.createAttribute("OBJ_TXT");
                    Attr author = doc.createAttribute("AUTHOR");

                    // The SPECIALIZATION element takes its author, key, type and text from the
                    // current fact data, using the same positions.
                    ArrayList<String> currFactData = ddbInst.getSpecCurrentFactData();

                    author.setValue(currFactData.get(0));
                    objKey.setValue(currFactData.get(1));
                    objType.setValue(currFactData.get(2));
                    classType.setValue("300");
                    objTxt.setValue(currFactData.get(3));

                    splElement.setAttributeNode(objType);
                    splElement.setAttributeNode(classType);
                    splElement.setAttributeNode(objKey);
                    splElement.setAttributeNode(objTxt);
                    splElement.setAttributeNode(author);

                    NodeList childrenList = inst.getChildNodes();
                    int size = childrenList.getLength();
                    // The child list is live, so appending item(0) moves the first remaining child
                    // each time. With 3 children, three moves relocate all of them into
                    // SPECIALIZATION, which is then appended as the INST's only child.
                    for (int k = 0; k < size; k++) {
                        splElement.appendChild(childrenList.item(0));
                    }

                    inst.appendChild(splElement);

                } else {
                    continue;
                }
            }
        }
        return XMLUtil.elementToString(doc.getDocumentElement());

    }
    /**
     * Method getParentConfigName. Obtain the name of the parent of a specified instance element
     * 
     * @param instElement
     * @return String ConfigName
     */
    private String getParentConfigName(Element instElement) {
        // Climbs ancestors until a CONFIGURATION node is found, and returns that node's NAME. For
        // example, an INST under PART, PARTS and CONFIGURATION NAME="X" gives "X". Reaching the
        // top without a match leaves parentNode null and returns null.
        Node parentNode = null;
        if (null != instElement) {
            parentNode = instElement.getParentNode();
            String nodeName = parentNode.getNodeName();
            while (null != nodeName && !"CONFIGURATION".equals(nodeName)) {
                parentNode = parentNode.getParentNode();
                if (null != parentNode) {
                    nodeName = parentNode.getNodeName();
                } else {
                    nodeName = null;
                }
            }
            if (parentNode != null && parentNode.getNodeType() == Node.ELEMENT_NODE) {
                Element configElement = (Element) parentNode;
                return configElement.getAttribute("NAME");
            }
        }
        return null;
    }
    /**
     * This method appends synchronized instances to the xml element
     * 
     * @param kbDecompManager
     * @param doc
     * @return
     * @throws IpcCommandException
     * @throws KBSyncException
     */
    private Element addSynchInstances(KBOManager kbDecompManager, Document doc) throws IpcCommandException, KBSyncException {
        // The map links each synchronized instance name to its group id. An empty map produces no
        // MCIS element and returns null.
        HashMap syncInstsMap = kbDecompManager.getSyncInstsMap();
        Set keySet = syncInstsMap.keySet();
        Iterator synchInstList = keySet.iterator();
        String mciInstName = null;
        String sdoc = XMLUtil.elementToString(doc.getDocumentElement());
        
        if(!synchInstList.hasNext()){
            return null;
        }
        Element mcisElement = doc.createElement("MCIS");
        ArrayList<String> parsedMCIgrp = new ArrayList<String>();
        while (synchInstList.hasNext()) {
            mciInstName = (String) synchInstList.next();
            String mciGroupID = (String) syncInstsMap.get(mciInstName);
            // skip decomposition groups and groups already handled
            if (mciGroupID.startsWith("DECOMP") || parsedMCIgrp.contains(mciGroupID)) {
                continue;
            }
            // A group produces an MCI element only when it has more than one member. The group is
            // still marked as handled, so each group id is processed at most once.
            String mciInstsList[] = kboMgr.getSyncInsts(mciGroupID);
            String mciInstName1 = null;
            String instNr = null;
            if (mciInstsList.length > 1) {
                Element mciElement = doc.createElement("MCI");
                Attr mciGroupId =  doc.createAttribute("GROUP_ID");
                mciGroupId.setValue(mciGroupID);
                mciElement.setAttributeNode(mciGroupId);
                for (int i = 0; i < mciInstsList.length; i++) {
                    mciInstName1 = mciInstsList[i];
                    if (mciInstName1 != null) {
                        Element mciRefElement = doc.createElement("MCIREF");
                        Attr cfgName = doc.createAttribute("CFGNAME");
                        Attr cfgInstNr = doc.createAttribute("CFGINSTNR");
                        cfgName.setValue(kbDecompManager
                                .parseConfigId(mciInstName1));
                        // CFGINSTNR is the text after the first "$", for example "CFG2$5" gives
                        // "5". Without a "$", indexOf returns -1 and the whole name is kept.
                        instNr = mciInstName1.substring(mciInstName1
                                .indexOf("$") + 1);
                        cfgInstNr.setValue(instNr);
                        mciRefElement.setAttributeNode(cfgInstNr);
                        mciRefElement.setAttributeNode(cfgName);
                        mciElement.appendChild(mciRefElement);
                    }
                }
                mcisElement.appendChild(mciElement);
            }
            parsedMCIgrp.add(mciGroupID);
        }
        // The element is first attached under the document's first child, which is the SOLUTION
        // root. The caller may move it afterwards.
        if(mcisElement.hasChildNodes()){
           Element rootConfigNode = (Element)doc.getFirstChild();
           rootConfigNode.appendChild(mcisElement);
        }
       
         sdoc =   XMLUtil.elementToString(doc.getDocumentElement());
        return mcisElement;
    }
    /**
     * Method getExternalInstId. Determine the external instance identifier which is the combination
     * of configId and the instaceId
     * 
     * @param configName
     * @param instId
     * @return String ->ExternalInstanceID
     */
    private String getExternalInstId(String configName, int instId) {
        // Joins the part of the config name before the first "-" with "0" and the id. For example,
        // "ABC-2" with id 7 gives "ABC07", a name without "-" gives "07", and a null name gives
        // null.
        if (configName == null) {
            return null;
        }
        int index = configName.indexOf("-");
        return configName.substring(0, index == -1 ? 0 : index) + "0" + instId;
    }
}
