package com.sap.sce.kbrt.imp;

import com.sap.sce.kbrt.kb_docref;
import com.sap.sce.kbrt.kb_document;

/**
 * Serves the documents a document reference points to.
 */
public interface kbrti_document_service
{
  /**
   * @return the name under which the document can be fetched
   */
  public String get_document_uri();

  /**
   * @return the document, or null if it cannot be found
   */
  public kb_document kbrt_get_document(kbrti_working_set kb, kb_docref docref);
}
