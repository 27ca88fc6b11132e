package com.sap.sce.kbrt.imp;

/**
 * An object of a knowledge base that is known under a key: its unique id and its type code
 * (e.g. 2 for a product, see get_type of the implementations).
 */
public interface kb_obj_with_key extends object_with_uid
{
  public int get_type();
}
