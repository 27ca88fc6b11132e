package com.sap.sce.kbrt;

import com.sap.sce.kbrt.imp.kbrti_document_service;

/**
 * A reference to a document attached to an object of the knowledge base.
 */
public interface kb_docref
{
  public String get_mime_type();

  public String get_document();

  /**
   * @return the document type, e.g. "DRW"
   */
  public String get_doctype();

  public String get_docpart();

  public String get_docvers();

  /**
   * @return the service that serves the document, or null
   */
  public kbrti_document_service get_service();
}
