package com.sap.sce.kbrt;

import java.io.Serializable;

/**
 * Names a class of a knowledge base by object type, class type and class name.
 */
public interface oo_class_key extends Serializable
{
  public object_type kb_get_object_type();

  public String kb_get_class_type();

  public String kb_get_class_name();

  /**
   * @return the class with this key in its knowledge base, or null
   */
  public oo_class kb_find_oo_class();
}
