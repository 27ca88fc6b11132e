package com.sap.sce.kbrt;

/**
 * The content of a document.
 */
public interface kb_document
{
  public kb_docref kb_get_docref();

  public byte[] kb_get_data();
}
