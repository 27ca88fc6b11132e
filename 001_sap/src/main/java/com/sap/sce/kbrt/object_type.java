package com.sap.sce.kbrt;

import java.io.ObjectStreamException;
import java.io.Serializable;

/**
 * The object types of the classes of a knowledge base. Each type has a code in the database
 * (OBJTYPE), a table name (e.g. "MARA" for materials, "KLAH" for classes) and, for products, the
 * product type of the product master ("01" for materials). There is one instance per type, so
 * types can be compared by identity.
 */
public final class object_type implements Serializable
{
  private static final long serialVersionUID = 1L;

  public static final object_type C_CLASS = new object_type(1, "KLAH", null);
  public static final object_type C_MATERIAL = new object_type(2, "MARA", "01");
  public static final object_type C_SERVICE = new object_type(3, "SERV", "02");
  public static final object_type C_FINANCING = new object_type(4, "FINA", "03");
  public static final object_type C_IP_PRODUCT = new object_type(5, "IPPR", "04");
  public static final object_type C_WARRANTY = new object_type(6, "GARA", "05");
  /**
   * Classes of the class table "ABCL".
   */
  public static final object_type C_ABCL_CLASS = new object_type(7, "ABCL", null);

  private static final object_type[] C_TYPES =
  { C_CLASS, C_MATERIAL, C_SERVICE, C_FINANCING, C_IP_PRODUCT, C_WARRANTY, C_ABCL_CLASS };

  private final int m_db_value;
  private final String m_table_name;
  private final String m_product_type;

  private object_type(int db_value, String table_name, String product_type)
  {
    m_db_value = db_value;
    m_table_name = table_name;
    m_product_type = product_type;
  }

  /**
   * @param type a table name (e.g. "MARA", "KLAH") or a product type (e.g. "01")
   * @return the object type, or null if the name is unknown
   */
  public static object_type kbrtx_get_object_type(String type)
  {
    if (type == null)
      return null;
    String name = type.trim();
    for (int i = 0; i < C_TYPES.length; i++) {
      if (name.equals(C_TYPES[i].m_table_name) || name.equals(C_TYPES[i].m_product_type))
        return C_TYPES[i];
    }
    return null;
  }

  /**
   * @param db_value the code of the type in the database
   * @return the object type, or null if the code is unknown
   */
  public static object_type kbrtx_get_object_type(Integer db_value)
  {
    if (db_value == null)
      return null;
    for (int i = 0; i < C_TYPES.length; i++) {
      if (C_TYPES[i].m_db_value == db_value.intValue())
        return C_TYPES[i];
    }
    return null;
  }

  /**
   * @param product_type a product type of the product master (e.g. "01")
   * @return the object type of products of that type, or null if there is none
   */
  public static object_type kbrtx_get_object_type_for_product_type(String product_type)
  {
    if (product_type == null)
      return null;
    String name = product_type.trim();
    for (int i = 0; i < C_TYPES.length; i++) {
      if (name.equals(C_TYPES[i].m_product_type))
        return C_TYPES[i];
    }
    return null;
  }

  public Integer kbrtx_get_db_value()
  {
    return Integer.valueOf(m_db_value);
  }

  public String kbrtx_get_table_name()
  {
    return m_table_name;
  }

  /**
   * @return the product type, or null for classes
   */
  public String kbrtx_get_product_type()
  {
    return m_product_type;
  }

  /**
   * @return true for the types of (non product) classes
   */
  public boolean isClass()
  {
    return m_product_type == null;
  }

  @Override
  public String toString()
  {
    return m_table_name;
  }

  /**
   * Keeps one instance per type after deserialization.
   */
  private Object readResolve() throws ObjectStreamException
  {
    return kbrtx_get_object_type(Integer.valueOf(m_db_value));
  }
}
