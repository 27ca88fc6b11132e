package com.sap.sce.kbrt;

import java.io.Serializable;

/**
 * Names a class by the id of its knowledge base and its object id.
 */
public interface kb_oo_class_key extends Serializable
{
  public Integer kb_get_kbid();

  public Integer kb_get_objid();
}
