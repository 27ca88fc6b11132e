package com.sap.sce.kbrt.imp;

import com.sap.sce.kbrt.kb_docref;
import com.sap.sce.kbrt.kb_document;

import java.io.Serializable;

/**
 * Serves documents that are stored in the database of the knowledge base; the loader reads their
 * content.
 */
public class kbrtc_document_service_db implements kbrti_document_service, Serializable
{
  private static final long serialVersionUID = 1L;

  private final String m_document;
  private final String m_doctype;
  private final String m_docpart;
  private final String m_docvers;
  private final String m_mime_type;

  public kbrtc_document_service_db(String document, String doctype, String docpart,
                                   String docvers, String mime_type)
  {
    m_document = document;
    m_doctype = doctype;
    m_docpart = docpart;
    m_docvers = docvers;
    m_mime_type = mime_type;
  }

  /**
   * @return the document key: document, type, part and version, separated by "/"
   */
  public String get_document_uri()
  {
    return m_document;
  }

  public String get_mime_type()
  {
    return m_mime_type;
  }

  public kb_document kbrt_get_document(kbrti_working_set kb, kb_docref docref)
  {
    return kb_loader.get_sce_instance().kbrt_load_document(kb, docref);
  }

  @Override
  public String toString()
  {
    return "#[document: " + m_document + "/" + m_doctype + "/" + m_docpart + "/" + m_docvers + "]";
  }
}
