package com.sap.sce.kbrt;

import java.io.Serializable;

/**
 * Identifies a knowledge base by logical system, name and version.
 */
public interface kb_key extends Serializable
{
  public String kb_get_logsys();

  public String kb_get_name();

  public String kb_get_version();
}
