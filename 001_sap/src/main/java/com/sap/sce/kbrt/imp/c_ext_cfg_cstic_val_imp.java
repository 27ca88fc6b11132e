/*
 * Holds one characteristic value of an instance and converts it to and from a CSTIC XML element.
 * The instance id is not part of the element. util_load_from_xml_element leaves m_inst_id
 * untouched, which is null after the no-argument constructor, until set_inst_id is called.
 */
package com.sap.sce.kbrt.imp;

import com.sap.sce.kbrt.cfg_ext_cstic_val;
import com.sap.sxe.util.xml.xml_serializable_element;

import java.io.IOException;
import java.io.Serializable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A characteristic value of an instance of an external configuration. In XML it is a CSTIC
 * element inside the INST element of its instance.
 */
public class c_ext_cfg_cstic_val_imp implements cfg_ext_cstic_val, xml_serializable_element, Serializable
{
  private static final long serialVersionUID = 1L;

  static final String C_XML_TAG_NAME = "CSTIC";

  static final String C_XML_CHARC = "CHARC";
  static final String C_XML_CHARC_TXT = "CHARC_TXT";
  static final String C_XML_VALUE = "VALUE";
  static final String C_XML_VALUE_TXT = "VALUE_TXT";
  static final String C_XML_AUTHOR = "AUTHOR";
  static final String C_XML_INVISIBLE = "INVISIBLE";
  static final String C_XML_UDS_INDEX = "UDS_INDEX";

  private Integer m_inst_id;
  private String m_charc;
  private String m_charc_txt;
  private String m_value;
  private String m_value_txt;
  private String m_author;
  private boolean m_invisible;
  private int m_uds_index;

  /**
   * Leaves every field at its default so that util_load_from_xml_element can fill them.
   */
  protected c_ext_cfg_cstic_val_imp() { }

  public c_ext_cfg_cstic_val_imp( Integer inst_id, String charc, String charc_txt,
                                  String value, String value_txt, String author )
  {
    // The six-argument form makes a visible value with no justification index, passing false and
    // 0.
    this(inst_id, charc, charc_txt, value, value_txt, author, false, 0);
  }

  /**
   * @param invisible whether the characteristic is invisible in the instance
   * @param uds_index the index of the user or default justification of the value, 0 if none
   */
  public c_ext_cfg_cstic_val_imp( Integer inst_id, String charc, String charc_txt,
                                  String value, String value_txt, String author,
                                  boolean invisible, int uds_index )
  {
    m_inst_id = inst_id;
    m_charc = charc;
    m_charc_txt = charc_txt;
    m_value = value;
    m_value_txt = value_txt;
    m_author = author;
    m_invisible = invisible;
    m_uds_index = uds_index;
  }

  public Integer get_inst_id()
  {
    return m_inst_id;
  }

  /**
   * Package-private, and the only way to change the instance id after construction. A value read
   * from XML needs it because the CSTIC element carries no id.
   */
  void set_inst_id( Integer inst_id )
  {
    m_inst_id = inst_id;
  }

  public String get_charc()
  {
    return m_charc;
  }

  public String get_charc_txt()
  {
    return m_charc_txt;
  }

  public String get_value()
  {
    return m_value;
  }

  public String get_value_txt()
  {
    return m_value_txt;
  }

  public String get_author()
  {
    return m_author;
  }

  public boolean is_invisible_p()
  {
    return m_invisible;
  }

  public int getUdsIndex()
  {
    return m_uds_index;
  }

  @Override
  public String toString()
  {
    return "cstic_val(" + m_inst_id + ", " + m_charc + ", " + m_value + ", " + m_author + ")";
  }

  public void util_load_from_xml_element( Element el )
    throws IOException, NumberFormatException
  {
    // CHARC, VALUE and AUTHOR are read with getAttribute, which gives "" for a missing attribute.
    // The two text attributes go through cfg_ext_get_attribute and stay null when missing, which
    // mirrors the writer leaving out null texts.
    m_charc = el.getAttribute( C_XML_CHARC );
    m_charc_txt = c_ext_cfg_imp.cfg_ext_get_attribute( el, C_XML_CHARC_TXT );
    m_value = el.getAttribute( C_XML_VALUE );
    m_value_txt = c_ext_cfg_imp.cfg_ext_get_attribute( el, C_XML_VALUE_TXT );
    m_author = el.getAttribute( C_XML_AUTHOR );
    // Only the exact text "T" counts as invisible. A missing attribute or any other text, such as
    // "F" or "t", gives false.
    m_invisible = "T".equals( el.getAttribute( C_XML_INVISIBLE ) );
    String uds_index = el.getAttribute( C_XML_UDS_INDEX );
    // A missing or empty UDS_INDEX means 0. Other text must be a decimal int, or Integer.parseInt
    // throws NumberFormatException: "3" gives 3, while "x" throws.
    m_uds_index = (uds_index.length() == 0) ? 0 : Integer.parseInt( uds_index );
  }

  public Element util_to_xml_element( Document doc )
  {
    Element result = doc.createElement( C_XML_TAG_NAME );
    result.setAttribute( C_XML_CHARC, m_charc );
    c_ext_cfg_imp.cfg_ext_set_attribute( result, C_XML_CHARC_TXT, m_charc_txt );
    result.setAttribute( C_XML_VALUE, m_value );
    c_ext_cfg_imp.cfg_ext_set_attribute( result, C_XML_VALUE_TXT, m_value_txt );
    c_ext_cfg_imp.cfg_ext_set_attribute( result, C_XML_AUTHOR, m_author );
    // INVISIBLE and UDS_INDEX are written only when they differ from false and 0, and the loader
    // gives those defaults back when they are absent. A visible value with index 0 therefore
    // yields an element with neither attribute.
    if (m_invisible)
      result.setAttribute( C_XML_INVISIBLE, "T" );
    if (m_uds_index != 0)
      result.setAttribute( C_XML_UDS_INDEX, String.valueOf( m_uds_index ) );
    return result;
  }
}
