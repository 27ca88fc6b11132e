package com.sap.custdev.projects.fbs.slc.kbo.helpers;

import com.sap.custdev.projects.fbs.slc.cfg.client.IXMLTagsConstants;
import com.sap.custdev.projects.fbs.slc.cfg.exception.IpcCommandException;
import com.sap.custdev.projects.fbs.slc.kbo.ConflictInfo;
import com.sap.custdev.projects.fbs.slc.kbo.KBOManager;
import com.sap.custdev.projects.fbs.slc.kbo.exception.ConfigReloadException;
import com.sap.custdev.projects.fbs.slc.kbo.util.KbUtils;
import com.sap.custdev.projects.fbs.slc.kbo.util.SAPZip;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.custdev.projects.fbs.slc.util.XMLUtil;
import com.sap.sce.front.base.Assumption;
import com.sap.sce.front.base.Config;
import com.sap.sce.front.base.Cstic;
import com.sap.sce.front.base.EalSession;
import com.sap.sce.front.base.Fact;
import com.sap.sce.front.base.Instance;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;
import java.util.zip.ZipException;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * The helper class for ConfigLoader
 * 
 */
public class ConfigLoaderHelper implements IXMLTagsConstants {
    /**
     * The logger category is taken from the class name, so renaming or moving the class changes
     * the category the messages are filed under.
     */
    public static final String Config_Loader_Helper = ConfigLoaderHelper.class
            .getName();
    private static final ILoggingHandle logging = LoggingServiceFactory
            .getLoggingHandle(Config_Loader_Helper);
    private static KbUtils kbUtils = null;

    /**
     * Constructs a Dom Document if a String object is passed to the function
     * 
     * @param xmlDoc
     *            String object
     * @return
     * @throws ConfigReloadException
     */
    public Document createXmlDoc(String xmlDoc) throws ConfigReloadException {
        Document doc = null;
        try {
            InputSource xmlDocStream = new InputSource(new StringReader(xmlDoc));
            DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory
                    .newInstance();
            // External general and parameter entities are turned off so the parser does not
            // resolve outside content named in the document. A parser that lacks these features
            // throws ParserConfigurationException, which is wrapped below.
            documentBuilderFactory.setFeature(
                    "http://xml.org/sax/features/external-general-entities", //$NON-NLS-1$
                    false);
            documentBuilderFactory
                    .setFeature(
                            "http://xml.org/sax/features/external-parameter-entities", //$NON-NLS-1$
                            false);
            doc = documentBuilderFactory.newDocumentBuilder().parse(
                    xmlDocStream);
        }
        catch (SAXException e) {
            // Every parse or setup failure surfaces as ConfigReloadException, so callers handle a
            // single type. The message prefix separates malformed XML from reader errors.
            throw new ConfigReloadException("Xml document Error:", e);
        }
        catch (IOException e) {
            throw new ConfigReloadException("File Error:", e);
        }
        catch (ParserConfigurationException e) {
            throw new ConfigReloadException("Xml document Error:", e);
        }
        return doc;
    }

    /**
     * Unzips data from the String containing compressed xml data
     * 
     * @param compressedXml
     *            String object
     * @return
     * @throws ConfigReloadException
     */
    public String unZipData(String compressedXml) throws ConfigReloadException {
        SAPZip sapZipper = new SAPZip(5);
        String plainXml = null;
        try {
            plainXml = sapZipper.unzipString(compressedXml);
        }
        catch (ZipException e) {
            throw new ConfigReloadException("Decompression Error:", e);
        }
        // A null or empty result returns the input unchanged, so a string that yields nothing when
        // unzipped passes straight through.
        if (plainXml == null || plainXml.equals("")) {
            plainXml = compressedXml;
        }
        return plainXml;
    }

    /**
     * This function is used to perform complete check on all the
     * configurations of the KBO manager
     * 
     * @param kboManager
     *            kboManager object
     */
    public static void performCheck(KBOManager kboManager) {
        // Auto-check is switched on before each check and stays on after this returns. An empty
        // config array does nothing.
        Config[] configs = kboManager.getAllConfigs();
        for (int k = 0; k < configs.length; k++) {
            configs[k].setAutoCheck(true);
            configs[k].check();
        }
    }

    /**
     * This function is used to verify completeness for all the partconfigs
     * 
     * @param doc
     *            Node object
     * @param configNameHolder
     *            Hashtable object
     * @param ealSession
     *            EalSession object
     * @param kboManager
     *            kboManager object
     * @throws IpcCommandException
     */
    public void performCompletenessCheck(Node doc,
            Hashtable configNameHolder, EalSession ealSession,
            KBOManager kboManager)
            throws IpcCommandException {
        // The cast requires a Document. Any other Node type throws ClassCastException. With no
        // CONFLICT elements, the method returns before conflicts are collected from the manager.
        NodeList conflictNodes = ((Document) doc).getElementsByTagName("CONFLICT");
        if (conflictNodes.getLength() == 0) {
            return;
        }
        Element conflictNode = null;

        // Current conflicts are collected once and reused for every CONFLICT element.
        Vector conflicts = getAllConflicts(kboManager);
        boolean isConflictFound = false;

        for (int x = 0; x < conflictNodes.getLength(); x++) {
            conflictNode = (Element) conflictNodes.item(x);
            String oldConfigName = conflictNode.getAttribute("CONFIG_NAME");
            String instName = conflictNode.getAttribute("INST_NAME");
            String csticName = conflictNode.getAttribute("CSTIC_NAME");
            String csticValue = conflictNode.getAttribute("CSTIC_VALUE");
            // The document holds old config names, and configNameHolder maps them to current ones.
            // An unmapped name gives null, which equals no stored conflict.
            String newConfigName = (String) configNameHolder.get(oldConfigName);
            Config config = kboManager.getConfig(newConfigName);

            // A match needs config, instance, characteristic and value to agree.
            isConflictFound = isConflictPresent(conflicts, newConfigName,
                    instName, csticName, csticValue);
            if (!isConflictFound && config != null) {
                Instance inst = config.getInstance(instName);
                Cstic cstic = inst.getCstic(csticName);
                cstic.clearValues();
                cstic.setValue(csticValue);
            }
        }
    }

    /**
     * This function is used to check if a conflict has already been added to
     * the list
     * 
     * @return status boolean object
     */
    private boolean isConflictPresent(Vector conflicts, String configName,
            String instName, String csticName, String csticValue) {
        // This is a linear search that stops at the first exact match. Stored values have commas
        // replaced by spaces, so a document value containing commas never matches.
        boolean status = false;
        ConflictInfo conflictInfo = null;
        for (int i = 0; i < conflicts.size(); i++) {
            conflictInfo = (ConflictInfo) conflicts.get(i);
            if (conflictInfo.getConfigName().equals(configName)
                    && conflictInfo.getInstName().equals(instName)
                    && conflictInfo.getCsticName().equals(csticName)
                    && conflictInfo.getCsticValue().equals(csticValue)) {
                status = true;
                break;
            }
        }
        return status;
    }

    /**
     * This function is used to verify all the conflict information of each part
     * configuration
     * 
     * @param kboManager
     *            kboManager object
     * @return conflictDetails vector
     */
    private Vector getAllConflicts(KBOManager kboManager) {
        // The first pass gathers the assumption arrays of conflicting configs only. The second
        // pass turns each qualifying assumption into a ConflictInfo.
        Config[] configs = kboManager.getAllConfigs();
        Vector conflicts = new Vector();
        Vector conflictDetails = new Vector();
        Cstic[] cstics = null;
        for (int x = 0; x < configs.length; x++) {
            if (configs[x].isConflicting()) {
                conflicts.addAll(configs[x].getConflictingAssumptions());
            }
        }
        for (int x = 0; x < conflicts.size(); x++) {
            // Each collected element must be an Assumption[]. Anything else throws
            // ClassCastException.
            Assumption[] assumptions = (Assumption[]) conflicts
                    .get(x);
            for (int y = 0; y < assumptions.length; y++) {
                Assumption assumption = assumptions[y];
                Fact assumptionFact = assumption.getFact();
                // Facts whose binding name contains "$" are skipped entirely.
                if (assumptionFact.getBindingLangDepName().indexOf("$") == -1) {
                    ConflictInfo conflictInfo = new ConflictInfo();
                    conflictInfo.setConfigName(assumptionFact.getInstance()
                            .getConfig().getSceConfig().cfg_get_name());
                    conflictInfo.setInstName(assumptionFact.getInstance()
                            .getFullName());
                    cstics = assumptionFact.getInstance().getCstics();
                    // The technical characteristic name is found by a case-insensitive match on
                    // the language-dependent name. If nothing matches, the name stays unset.
                    for (int z = 0; z < cstics.length; z++) {
                        if (cstics[z].getLangDependentName()
                                .equalsIgnoreCase(
                                        assumptionFact
                                                .getObservableLangDepName())) {
                            conflictInfo.setCsticName(cstics[z].getName());
                            break;
                        }
                    }
                    conflictInfo.setCsticLangName(assumptionFact
                            .getObservableLangDepName());
                    // All commas become spaces, e.g. "A,B" is stored as "A B".
                    if (assumptionFact.getBindingLangDepName().indexOf(",") != -1) {
                        conflictInfo.setCsticValue(assumptionFact
                                .getBindingLangDepName().replace(',', ' '));
                    } else {
                        conflictInfo.setCsticValue(assumptionFact
                                .getBindingLangDepName());
                    }
                    // Only user assumptions get the author "USER". All others get an empty string.
                    if (assumption.isUser()) {
                        conflictInfo.setAuthor("USER");
                    } else {
                        conflictInfo.setAuthor("");
                    }
                    conflictDetails.add(conflictInfo);
                }
            }
        }
        return conflictDetails;
    }

    /**
     * This function is used to prepare a vector containing all Group instances
     * which are not decomposed
     * 
     * @param doc
     *            Node object
     * @param unDecomposedSplns
     *            Vector object
     */
    public void prepareUndecompSplnList(Node doc, Vector unDecomposedSplns) {
        // vector containing document(ini)instnodes whose decomposition is not
        // done
        unDecomposedSplns.clear();
        // Only direct SPECIALIZATION child elements count, not deeper descendants. An INST with
        // two such children is added twice.
        NodeList instNodes = ((Document) doc).getElementsByTagName("INST");
        NodeList instChildNodes = null;
        for (int i = 0; i < instNodes.getLength(); i++) {
            instChildNodes = instNodes.item(i).getChildNodes();
            for (int j = 0; j < instChildNodes.getLength(); j++) {
                if (instChildNodes.item(j).getNodeType() == Node.ELEMENT_NODE
                        && instChildNodes.item(j).getNodeName().equals(
                                "SPECIALIZATION")) {
                    unDecomposedSplns.add(instNodes.item(i));
                }
            }
        }
    }

    /**
     * This function is used to get and store the context name and values
     * defined in the context.properties file
     */
    public static Hashtable getContext() throws ConfigReloadException {
        // The file is looked up through the system class loader. If it is missing, an empty table
        // is returned rather than an error. Any load failure is wrapped.
        Properties props = new Properties();
        InputStream stream = null;
        try {
            stream = ClassLoader
                    .getSystemResourceAsStream("context.properties");
            if (stream != null) {
                props.load(stream);
            }
        }
        catch (Exception e) {
            throw new ConfigReloadException("Internal Error:", e);
        }
        finally {
            if (stream != null) {
                try {
                    stream.close();
                }
                catch (IOException e) {
                    // nothing more to do on close failure
                }
            }
        }
        Hashtable globalContext = new Hashtable();
        Enumeration propNames = props.propertyNames();
        while (propNames.hasMoreElements()) {
            String name = (String) propNames.nextElement();
            String val = props.getProperty(name);
            globalContext.put(name, val);
        }
        return globalContext;
    }

    /**
     * Removes all specialization instances from the parts node sent as input to
     * the function
     * 
     * @param partElement
     *            Element object
     */
    public void removeSplDetails(Element partElement) {
        String removespldetails = "removeSplDetails";
        // The deep copy leaves the passed element untouched while the tags are stripped. The
        // search covers all descendants, but removeSpecTag strips only the first SPECIALIZATION.
        Element partElementClone = (Element) partElement.cloneNode(true);
        NodeList partSplnsClone = partElementClone
                .getElementsByTagName("SPECIALIZATION");
        if (partSplnsClone.getLength() > 0) {
            String xml = XMLUtil.elementToString(partElementClone);
            xml = removeSpecTag(xml);
            try { // part element without specialized instances
                Element instElemnt = (Element) XMLUtil.stringToDocument(xml)
                        .getElementsByTagName("INST").item(0);
                NodeList strippedChildren = instElemnt.getChildNodes();
                while (partElement.getFirstChild() != null) {
                    partElement.removeChild(partElement.getFirstChild());
                }
                for (int k = 0; k < strippedChildren.getLength(); k++) {
                    partElement.appendChild(partElement.getOwnerDocument()
                            .importNode(strippedChildren.item(k), true));
                }
            }
            catch (Exception e) {
                // In case of any exception, log it and proceed
                logging.errorT(e.getClass().getName() + " occured in "
                        + removespldetails + " in "
                        + logging.getClass().getName());
                if (logging.beDebug()) {
                    logging.catching(e);
                }
            }
        }
    }

    /**
     * This function is used to prepare a hashtable which contains instId of UI
     * and EAL as key, value pairs
     * 
     * @param doc
     *            Document object
     * @param configNameHolder
     *            holds the new part config names for old part config names
     * @return
     */
    private Hashtable getItemInsMapping(Document doc, Hashtable configNameHolder) {
        Hashtable dataHolder = new Hashtable();
        // Only the first MAPPING_DETAILS element is read. The document must contain one, or
        // item(0) is null.
        NodeList mappingDetails = doc.getElementsByTagName("MAPPING_DETAILS");
        mappingDetails = ((Element) mappingDetails.item(0))
                .getElementsByTagName("ITEM_MAP");
        for (int i = 0; i < mappingDetails.getLength(); i++) {
            Element itemElement = (Element) mappingDetails.item(i);
            // DOM returns "" for an absent attribute, so the empty-string test is what skips items
            // without ITEM_ID.
            if (itemElement.getAttribute("ITEM_ID") != null
                    && !itemElement.getAttribute("ITEM_ID").equals("")) {
                String oldConfigId = itemElement.getAttribute("CONFIG_ID");
                String newConfigId = (String) configNameHolder.get(oldConfigId);
                // The new config id and instance id are joined without a separator, e.g. "CFG2" +
                // "5" gives "CFG25". An unmapped config gives "null5".
                String instId = newConfigId
                        + itemElement.getAttribute("INST_ID");
                dataHolder.put(itemElement.getAttribute("ITEM_ID"), instId);
            } // end if
        } // end for
        return dataHolder;
    }

    /**
     * Checks the custom properties of the KBO manager; no user parameters are
     * set yet
     * 
     * @param kboManager
     */
    public void setUserParams(KBOManager kboManager) {
        if (kboManager.getCustomProperties().isEmpty()) {
        }
    }

    /**
     * Removes specialization tag from the string
     * 
     * @param xml
     *            String object
     * @return
     */
    private String removeSpecTag(String xml) {
        // This strips the opening and closing tags of the first SPECIALIZATION and keeps its
        // content. It requires both tags to be present, otherwise indexOf returns -1 and substring
        // throws.
        String rem = xml.substring(xml.indexOf("<SPECIALIZATION"));
        String rem2 = rem.substring(rem.indexOf(">") + 1);
        // The cut keeps everything before the opening tag. For example, "<INST>
        // <SPECIALIZATION a='1'>X</SPECIALIZATION></INST>" becomes "<INST> X</INST>".
        String xml1 = xml.substring(0, xml.indexOf(rem));
        String rem3 = rem2.substring(rem2.indexOf("</SPECIALIZATION"));
        rem2 = rem2.substring(0, rem2.indexOf(rem3));
        String xml2 = rem3.substring(rem3.indexOf(">") + 1);
        return xml1.concat(rem2).concat(xml2);
    }
}
