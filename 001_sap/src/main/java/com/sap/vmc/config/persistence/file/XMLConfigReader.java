/*
 * Turns an XML file into a tree of config nodes, with one node per element, built depth-first in
 * document order. The URI and File forms open the file and pass the stream to the static stream
 * form. That form parses the stream with a DOM builder and converts the document element
 * recursively. The substitute helper replaces "${name}" placeholders, both here and for
 * PropertyConfigReader.
 */
package com.sap.vmc.config.persistence.file;

import com.sap.vmc.config.ConfigNode;
import com.sap.vmc.config.persistence.ConfigReader;
import com.sap.vmc.config.persistence.ConfigStorageException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Reads a configuration from an XML file: each element becomes a node, its attributes the node's
 * properties and its text the node's value. In values and attributes, "${name}" is replaced by the
 * property of that name given to the reader.
 */
public class XMLConfigReader implements ConfigReader {

    public ConfigNode readConfig(URI uri) throws ConfigStorageException {
        return readConfig(uri, new Properties());
    }

    public ConfigNode readConfig(URI uri, Properties properties) throws ConfigStorageException {
        // Only the URI's path is used; its scheme and query are ignored.
        return readConfig(new File(uri.getPath()), properties);
    }

    public ConfigNode readConfig(File file, Properties properties) throws ConfigStorageException {
        try {
            InputStream in = new FileInputStream(file);
            try {
                return readConfig(in, properties);
            } finally {
                // The stream is closed even when parsing fails; an IOException from opening or
                // closing becomes a ConfigStorageException.
                in.close();
            }
        } catch (IOException e) {
            throw (ConfigStorageException) new ConfigStorageException("Cannot read " + file).initCause(e);
        }
    }

    public static ConfigNode readConfig(InputStream in, Properties properties) throws ConfigStorageException {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // Entity references stay unexpanded; the loop below collects only text and CDATA
            // children, so any text inside such a reference is not part of the value.
            factory.setExpandEntityReferences(false);
            Element root = factory.newDocumentBuilder().parse(in).getDocumentElement();
            return toNode(root, properties);
        } catch (ParserConfigurationException e) {
            throw (ConfigStorageException) new ConfigStorageException(e.getMessage()).initCause(e);
        } catch (SAXException e) {
            throw (ConfigStorageException) new ConfigStorageException("Not a valid XML configuration: "
                    + e.getMessage()).initCause(e);
        } catch (IOException e) {
            throw (ConfigStorageException) new ConfigStorageException(e.getMessage()).initCause(e);
        }
    }

    private static ConfigNode toNode(Element element, Properties properties) {
        ConfigNode node = new ConfigNode(element.getTagName());
        NamedNodeMap attributes = element.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++) {
            Node attribute = attributes.item(i);
            // Attribute values get the same placeholder substitution as text.
            node.setProperty(attribute.getNodeName(), substitute(attribute.getNodeValue(), properties));
        }
        // All text and CDATA pieces of the element are joined, even when child elements split
        // them; for example, "<a> x <b/> y </a>" gives "x  y" after trimming.
        StringBuffer text = new StringBuffer();
        NodeList children = element.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            if (child.getNodeType() == Node.ELEMENT_NODE) {
                node.addChildNode(toNode((Element) child, properties));
            } else if (child.getNodeType() == Node.TEXT_NODE || child.getNodeType() == Node.CDATA_SECTION_NODE) {
                text.append(child.getNodeValue());
            }
        }
        String value = text.toString().trim();
        // Whitespace-only text, such as indentation, leaves the node without a value.
        if (value.length() > 0) {
            node.setString(substitute(value, properties));
        }
        return node;
    }

    /** Replaces each "${name}" by the property of that name; unknown names stay as they are. */
    static String substitute(String value, Properties properties) {
        // The value is returned unchanged when there are no properties or it holds no "${".
        if (properties == null || properties.isEmpty() || value.indexOf("${") < 0) {
            return value;
        }
        String result = value;
        // Each property is replaced in turn, in the table's iteration order; for example, with
        // name=Cache, "${name}-1" becomes "Cache-1", and names that are not known stay as written.
        for (Iterator it = properties.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            result = result.replace("${" + entry.getKey() + "}", String.valueOf(entry.getValue()));
        }
        return result;
    }
}
