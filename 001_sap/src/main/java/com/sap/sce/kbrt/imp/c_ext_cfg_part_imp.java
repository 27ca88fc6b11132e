/*
 * Holds one part-of relation of an external configuration and converts it to and from a PART
 * element. Loading reads the parent number and the descriptive attributes from PART itself, and
 * the part's own instance number from the first INST element found below it. Writing emits only
 * the PART attributes with no INST child, so the instance number is not in the element it returns.
 */
package com.sap.sce.kbrt.imp;

import com.sap.sce.kbrt.cfg_ext_part;
import com.sap.sxe.util.xml.xml_serializable_element;

import java.io.IOException;
import java.io.Serializable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A part-of relation of an external configuration. In XML it is a PART element inside the PARTS
 * element of the configuration; the INST element of the part instance is its child.
 */
public class c_ext_cfg_part_imp implements cfg_ext_part, xml_serializable_element, Serializable
{
  private static final long serialVersionUID = 1L;

  static final String C_XML_TAG_NAME = "PART";

  static final String C_XML_PARENT_NR = "PARENT_NR";
  /**
   * The position number is stored under the attribute name PART_OF_NO.
   */
  static final String C_XML_POS_NR = "PART_OF_NO";
  static final String C_XML_OBJ_TYPE = "OBJ_TYPE";
  static final String C_XML_CLASS_TYPE = "CLASS_TYPE";
  static final String C_XML_OBJ_KEY = "OBJ_KEY";
  static final String C_XML_AUTHOR = "AUTHOR";
  static final String C_XML_SALES_RELEVANT = "SALES_RELEVANT";

  private Integer m_parent_id;
  private Integer m_inst_id;
  private String m_pos_nr;
  private String m_obj_type;
  private String m_class_type;
  private String m_obj_key;
  private String m_author;
  private boolean m_sales_relevant;

  /**
   * Leaves every field null or false until util_load_from_xml_element fills them.
   */
  protected c_ext_cfg_part_imp() { }

  public c_ext_cfg_part_imp( Integer parent_id, Integer inst_id, String pos_nr,
                             String obj_type, String class_type, String obj_key,
                             String author, boolean sales_relevant )
  {
    m_parent_id = parent_id;
    m_inst_id = inst_id;
    m_pos_nr = pos_nr;
    m_obj_type = obj_type;
    m_class_type = class_type;
    m_obj_key = obj_key;
    m_author = author;
    m_sales_relevant = sales_relevant;
  }

  public Integer get_parent_id()
  {
    return m_parent_id;
  }

  public Integer get_inst_id()
  {
    return m_inst_id;
  }

  public String get_pos_nr()
  {
    return m_pos_nr;
  }

  /**
   * The position number is the only field that can be changed after construction or loading.
   */
  public void set_pos_nr( String pos_nr )
  {
    m_pos_nr = pos_nr;
  }

  public String get_obj_type()
  {
    return m_obj_type;
  }

  public String get_class_type()
  {
    return m_class_type;
  }

  public String get_obj_key()
  {
    return m_obj_key;
  }

  public String get_author()
  {
    return m_author;
  }

  public boolean is_sales_relevant_p()
  {
    return m_sales_relevant;
  }

  @Override
  public String toString()
  {
    return "part(" + m_parent_id + ", " + m_inst_id + ", " + m_pos_nr + ", " + m_obj_type
      + ", " + m_class_type + ", " + m_obj_key + ")";
  }

  public void util_load_from_xml_element( Element el )
    throws IOException, NumberFormatException
  {
    // A missing PARENT_NR gives the empty string, which Integer.valueOf rejects with
    // NumberFormatException.
    m_parent_id = Integer.valueOf( el.getAttribute( C_XML_PARENT_NR ) );
    // getElementsByTagName searches all descendants, and item(0) takes the first match in document
    // order. With no INST below the PART it returns null, and the next line then fails with
    // NullPointerException, so a loadable PART must contain an INST.
    Element inst = (Element) el.getElementsByTagName( c_ext_cfg_inst_imp.C_XML_TAG_NAME ).item( 0 );
    m_inst_id = Integer.valueOf( inst.getAttribute( c_ext_cfg_inst_imp.C_XML_NR ) );
    m_pos_nr = el.getAttribute( C_XML_POS_NR );
    m_obj_type = el.getAttribute( C_XML_OBJ_TYPE );
    m_class_type = el.getAttribute( C_XML_CLASS_TYPE );
    m_obj_key = el.getAttribute( C_XML_OBJ_KEY );
    m_author = el.getAttribute( C_XML_AUTHOR );
    // Only the exact text "T" gives true, so a missing attribute means not sales relevant.
    m_sales_relevant = "T".equals( el.getAttribute( C_XML_SALES_RELEVANT ) );
  }

  public Element util_to_xml_element( Document doc )
  {
    Element result = doc.createElement( C_XML_TAG_NAME );
    // The parent number is set directly and is always present; the other attributes go through
    // cfg_ext_set_attribute.
    result.setAttribute( C_XML_PARENT_NR, String.valueOf( m_parent_id ) );
    c_ext_cfg_imp.cfg_ext_set_attribute( result, C_XML_POS_NR, m_pos_nr );
    c_ext_cfg_imp.cfg_ext_set_attribute( result, C_XML_OBJ_TYPE, m_obj_type );
    c_ext_cfg_imp.cfg_ext_set_attribute( result, C_XML_CLASS_TYPE, m_class_type );
    c_ext_cfg_imp.cfg_ext_set_attribute( result, C_XML_OBJ_KEY, m_obj_key );
    c_ext_cfg_imp.cfg_ext_set_attribute( result, C_XML_AUTHOR, m_author );
    result.setAttribute( C_XML_SALES_RELEVANT, m_sales_relevant ? "T" : "F" );
    return result;
  }
}
