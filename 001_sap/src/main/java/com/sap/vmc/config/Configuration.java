package com.sap.vmc.config;


import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A configuration of an application: its tree of nodes under the application's name and the
 * configuration's logical name.
 */
public class Configuration {

    private final String appName;

    private final String logicalName;

    private final ConfigNode root;

    public Configuration(String appName, String logicalName, ConfigNode root) {
        this.appName = appName;
        this.logicalName = logicalName;
        this.root = root;
    }

    public String getAppName() {
        return appName;
    }

    public String getLogicalName() {
        return logicalName;
    }

    /** The root node of the configuration. */
    public ConfigNode getConfigNode() {
        return root;
    }

    /**
     * The configuration as XML document: each node an element, its properties the attributes and
     * its value the text. The document is built anew on each call.
     */
    public Document getDocument() {
        try {
            Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            document.appendChild(toElement(document, root));
            return document;
        } catch (ParserConfigurationException e) {
            throw new IllegalStateException("No XML document builder available", e);
        }
    }

    private static Element toElement(Document document, ConfigNode node) {
        Element element = document.createElement(node.getName());
        String[] names = node.getPropertyNames();
        for (int i = 0; i < names.length; i++) {
            element.setAttribute(names[i], node.getProperty(names[i]));
        }
        if (node.getString() != null) {
            element.appendChild(document.createTextNode(node.getString()));
        }
        ConfigNode[] children = node.getChildNodes();
        for (int i = 0; i < children.length; i++) {
            element.appendChild(toElement(document, children[i]));
        }
        return element;
    }

    public String toString() {
        return "Configuration [appName=<" + appName + ">, logicalName=<" + logicalName + ">]";
    }
}
