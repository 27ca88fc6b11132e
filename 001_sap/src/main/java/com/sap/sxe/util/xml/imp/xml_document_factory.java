/*
 * Builds DOM documents with a freshly configured parser on each call: every public method gets one
 * from builder and then either creates an empty document or parses text or a file. Secure
 * processing is on, and entity references are kept as nodes rather than expanded. When the
 * document type is not used, the external DTD is not loaded either.
 */
package com.sap.sxe.util.xml.imp;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Creates DOM documents: empty ones, and ones parsed from text or a file. Parsing validates
 * against the document type only if asked; external entities are not resolved.
 */
public final class xml_document_factory
{
  private xml_document_factory()
  {
  }

  private static DocumentBuilder builder(boolean use_dtd) throws IOException
  {
    try {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      // A factory that rejects a feature throws ParserConfigurationException, which surfaces below
      // as an IOException.
      factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
      factory.setExpandEntityReferences(false);
      factory.setValidating(use_dtd);
      if (!use_dtd) {
        factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      }
      DocumentBuilder doc_builder = factory.newDocumentBuilder();
      if (use_dtd) {
        // Validation errors and fatal errors are rethrown, so parse fails with a SAXParseException
        // on an invalid document; warnings are dropped.
        doc_builder.setErrorHandler(new ErrorHandler() {
          public void warning(SAXParseException e)
          {
          }

          public void error(SAXParseException e) throws SAXException
          {
            throw e;
          }

          public void fatalError(SAXParseException e) throws SAXException
          {
            throw e;
          }
        });
      }
      return doc_builder;
    } catch (ParserConfigurationException e) {
      throw new IOException("no XML parser: " + e.getMessage(), e);
    }
  }

  /** A new, empty document. */
  public static Document util_create_document() throws IOException
  {
    // No parsing happens here, so the builder is built without validation.
    return builder(false).newDocument();
  }

  /** The document of the XML text. */
  public static Document util_create_document_from_string(String content, boolean use_dtd)
    throws IOException, SAXException
  {
    return builder(use_dtd).parse(new InputSource(new StringReader(content)));
  }

  /** The document of the XML file. */
  public static Document util_create_document_from_file(String file_path, boolean use_dtd)
    throws IOException, SAXException
  {
    return builder(use_dtd).parse(new File(file_path));
  }
}
