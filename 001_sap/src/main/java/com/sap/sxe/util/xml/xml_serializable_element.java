package com.sap.sxe.util.xml;

import java.io.IOException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * An object that is written as, and read from, an element of an XML document.
 */
public interface xml_serializable_element
{
  /** Reads the object from the element. */
  public void util_load_from_xml_element(Element element) throws IOException, NumberFormatException;

  /** The element of the document that describes the object. */
  public Element util_to_xml_element(Document doc);
}
