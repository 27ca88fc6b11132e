package com.sap.custdev.projects.fbs.slc.util;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.ls.DOMImplementationLS;
import org.w3c.dom.ls.LSSerializer;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

/**
 * Conversions between XML text and DOM documents, and lookups of child elements by name, for the
 * configuration XML the session layer reads and writes.
 */
public final class XMLUtil {

	private XMLUtil() {
	}

	/**
	 * Parses the XML text into a document.
	 */
	public static Document stringToDocument(String xml) throws ParserConfigurationException, SAXException, IOException {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder = factory.newDocumentBuilder();
		return builder.parse(new InputSource(new StringReader(xml)));
	}

	/**
	 * Writes the document as XML text, with an XML declaration.
	 */
	public static String docToString(Document doc) {
		return serialize(doc, doc, true);
	}

	/**
	 * Writes the element with everything below it as XML text, without an XML declaration.
	 */
	public static String elementToString(Element element) {
		return serialize(element.getOwnerDocument(), element, false);
	}

	/**
	 * Returns the child nodes of the node.
	 */
	public static NodeList getChildren(Node node) {
		return node.getChildNodes();
	}

	/**
	 * Returns the first node of the list with the given name, or null. A null list holds nothing.
	 */
	public static Node findNode(NodeList nodes, String name) {
		if (nodes == null) {
			return null;
		}
		for (int i = 0; i < nodes.getLength(); i++) {
			Node node = nodes.item(i);
			if (name.equals(node.getNodeName())) {
				return node;
			}
		}
		return null;
	}

	/**
	 * Returns all nodes of the list with the given name, in list order.
	 */
	public static List<Node> findNodes(NodeList nodes, String name) {
		List<Node> found = new ArrayList<Node>();
		if (nodes == null) {
			return found;
		}
		for (int i = 0; i < nodes.getLength(); i++) {
			Node node = nodes.item(i);
			if (name.equals(node.getNodeName())) {
				found.add(node);
			}
		}
		return found;
	}

	private static String serialize(Document doc, Node node, boolean withDeclaration) {
		DOMImplementationLS ls = (DOMImplementationLS) doc.getImplementation().getFeature("LS", "3.0");
		LSSerializer serializer = ls.createLSSerializer();
		serializer.getDomConfig().setParameter("xml-declaration", Boolean.valueOf(withDeclaration));
		return serializer.writeToString(node);
	}
}
