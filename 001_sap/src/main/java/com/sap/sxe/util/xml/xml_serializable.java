package com.sap.sxe.util.xml;

import java.io.IOException;
import java.io.OutputStream;

import org.xml.sax.SAXException;

/**
 * An object that is written as, and read from, a whole XML document: as text, a file or a
 * stream.
 */
public interface xml_serializable extends xml_serializable_element
{
  public void util_load_from_xml_string(String file_content, boolean use_dtd) throws IOException, SAXException;

  public String util_to_xml_string() throws IOException;

  public void util_load_from_xml_file(String file_path, boolean use_dtd) throws IOException, SAXException;

  public void util_to_xml_file(String file_path) throws IOException;

  public void util_to_xml_stream(OutputStream output_stream) throws IOException;
}
