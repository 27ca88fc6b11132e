/*
 * Holds the location of one document of the knowledge base (its name, type, part and version, plus
 * its mime type) together with the document service that provides it. The constructor sets every
 * field once and each getter returns its field as stored.
 */
package com.sap.sce.kbrt.imp;

import com.sap.sce.kbrt.kb_docref;

import java.io.Serializable;

/**
 * A reference to a document of the knowledge base.
 */
public class kb_docref_imp implements kb_docref, Serializable
{
  private static final long serialVersionUID = 1L;

  private final kbrti_document_service m_service;
  private final String m_mime_type;
  private final String m_document;
  private final String m_doctype;
  private final String m_docpart;
  private final String m_docvers;

  public kb_docref_imp(kbrti_document_service service, String mime_type, String document,
                       String doctype, String docpart, String docvers)
  {
    m_service = service;
    m_mime_type = mime_type;
    m_document = document;
    m_doctype = doctype;
    m_docpart = docpart;
    m_docvers = docvers;
  }

  public kbrti_document_service get_service()
  {
    return m_service;
  }

  public String get_mime_type()
  {
    return m_mime_type;
  }

  public String get_document()
  {
    return m_document;
  }

  public String get_doctype()
  {
    return m_doctype;
  }

  public String get_docpart()
  {
    return m_docpart;
  }

  public String get_docvers()
  {
    return m_docvers;
  }

  @Override
  public String toString()
  {
    // Shows only the four parts that identify the document; the service and the mime type are left
    // out.
    return "#[docref: " + m_document + " " + m_doctype + " " + m_docpart + " " + m_docvers + "]";
  }
}
