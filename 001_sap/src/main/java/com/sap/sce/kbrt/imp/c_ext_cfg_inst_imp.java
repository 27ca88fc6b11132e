/*
 * Holds one instance of an external configuration and converts it to and from a DOM element.
 * util_load_from_xml_element reads the header attributes, then hands each element child to a
 * loader chosen by its tag; the loaders push characteristic values and pricing keys onto this
 * instance's sequences, stamping each with its instance number, and collect SPEC children into the
 * specialization list. util_to_xml_element writes the same attributes back and nests CSTICS, PKEYS
 * and SPEC children. Values grouped by specialization class and the domain sequence are kept
 * beside these but are not part of the XML form.
 */
package com.sap.sce.kbrt.imp;

import com.sap.sce.kbrt.cfg_ext_cstic_dom_element_seq;
import com.sap.sce.kbrt.cfg_ext_cstic_val;
import com.sap.sce.kbrt.cfg_ext_cstic_val_seq;
import com.sap.sce.kbrt.cfg_ext_inst;
import com.sap.sce.kbrt.cfg_ext_price_key_seq;
import com.sap.sxe.sys.seq.vector;
import com.sap.sxe.util.xml.xml_serializable_element;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * An instance of an external configuration, with its characteristic values, pricing keys and
 * recorded specializations. In XML it is an INST element whose CSTICS and PKEYS children hold the
 * values and keys, and whose SPEC children hold the specializations.
 */
public class c_ext_cfg_inst_imp implements cfg_ext_inst, xml_serializable_element, Serializable
{
  private static final long serialVersionUID = 1L;

  static final String C_XML_TAG_NAME = "INST";

  static final String C_XML_NR = "NR";
  static final String C_XML_OBJ_TYPE = "OBJ_TYPE";
  static final String C_XML_CLASS_TYPE = "CLASS_TYPE";
  static final String C_XML_OBJ_KEY = "OBJ_KEY";
  static final String C_XML_OBJ_TXT = "OBJ_TXT";
  static final String C_XML_AUTHOR = "AUTHOR";
  static final String C_XML_QTY = "QTY";
  static final String C_XML_UNIT = "UNIT";
  static final String C_XML_CONSISTENT = "CONSISTENT";
  static final String C_XML_COMPLETE = "COMPLETE";
  static final String C_XML_CSTICS = "CSTICS";
  static final String C_XML_PKEYS = "PKEYS";
  static final String C_XML_SPEC = "SPEC";
  /**
   * The three SPEC attribute names repeat INST attribute names but are read from and written to
   * SPEC children; the class a specialization points to lives in the SPEC element's OBJ_KEY
   * attribute.
   */
  static final String C_XML_SPEC_CLASS = "OBJ_KEY";
  static final String C_XML_SPEC_OBJ_TYPE = "OBJ_TYPE";
  static final String C_XML_SPEC_CLASS_TYPE = "CLASS_TYPE";

  /**
   * The restricted domains of an instance; only filled for external restrictions.
   */
  private static final class dom_element_seq extends vector implements cfg_ext_cstic_dom_element_seq
  {
    private static final long serialVersionUID = 1L;
  }

  private Integer m_inst_id;
  private String m_obj_type;
  private String m_class_type;
  private String m_obj_key;
  private String m_obj_txt;
  private String m_author;
  private String m_quantity;
  private String m_quantity_unit;
  private boolean m_consistent;
  private boolean m_complete;
  private c_ext_cfg_cstic_val_seq_imp m_cstic_values = new c_ext_cfg_cstic_val_seq_imp();
  private c_ext_cfg_price_key_seq_imp m_price_keys = new c_ext_cfg_price_key_seq_imp();
  /**
   * This class only creates and returns this sequence; nothing here adds to it, and it is not
   * written to XML.
   */
  private dom_element_seq m_domains = new dom_element_seq();
  /**
   * Recorded specializations: lists of four strings (author, class name, object type, class type).
   */
  private List m_specs = null;
  /**
   * Characteristic values grouped by the text of the specialization class they belong to.
   */
  private Map m_cstic_type_data = new HashMap();

  /**
   * Leaves every field null or false until util_load_from_xml_element fills them.
   */
  protected c_ext_cfg_inst_imp() { }

  public c_ext_cfg_inst_imp( Integer inst_id, String obj_type, String class_type, String obj_key,
                             String obj_txt, String author, String quantity, String quantity_unit,
                             boolean consistent, boolean complete )
  {
    m_inst_id = inst_id;
    m_obj_type = obj_type;
    m_class_type = class_type;
    m_obj_key = obj_key;
    m_obj_txt = obj_txt;
    m_author = author;
    m_quantity = quantity;
    m_quantity_unit = quantity_unit;
    m_consistent = consistent;
    m_complete = complete;
  }

  public Integer get_inst_id()
  {
    return m_inst_id;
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

  public String get_obj_txt()
  {
    return m_obj_txt;
  }

  public String get_author()
  {
    return m_author;
  }

  public String get_quantity()
  {
    return m_quantity;
  }

  public String get_quantity_unit()
  {
    return m_quantity_unit;
  }

  public void set_quantity_unit( String quantity_unit )
  {
    m_quantity_unit = quantity_unit;
  }

  public boolean is_consistent_p()
  {
    return m_consistent;
  }

  public boolean is_complete_p()
  {
    return m_complete;
  }

  public cfg_ext_cstic_val_seq get_cstics_values()
  {
    return m_cstic_values;
  }

  public cfg_ext_cstic_dom_element_seq get_cstics_domains()
  {
    return m_domains;
  }

  public cfg_ext_price_key_seq get_price_keys()
  {
    return m_price_keys;
  }

  /**
   * The value is pushed as given; unlike the XML loader, its instance id is not set here.
   */
  public void add_cstic_value( cfg_ext_cstic_val value )
  {
    m_cstic_values.push( value );
  }

  public void add_price_key( c_ext_cfg_price_key_imp price_key )
  {
    m_price_keys.push( price_key );
  }

  /**
   * Records the specializations of the instance; a later call replaces the earlier ones.
   *
   * @param specs lists of four strings (author, class name, object type, class type)
   */
  public void add_specs( List specs )
  {
    // The caller's list itself is kept, not a copy, so later changes to it by the caller show
    // through get_spec and the XML output.
    m_specs = specs;
  }

  /**
   * @return the last recorded specialization, i.e. the class the instance was specialized to, or
   *         null if none was recorded
   */
  public List get_spec()
  {
    // For a list [[a, X, ...], [b, Y, ...]] the result is [b, Y, ...]; an empty list is treated
    // like null.
    if (m_specs == null || m_specs.isEmpty())
      return null;
    return (List) m_specs.get( m_specs.size() - 1 );
  }

  /**
   * Adds characteristic values grouped by the text of the specialization class they belong to.
   *
   * @param type_cstics map from class text to a list of cfg_ext_cstic_val
   */
  public void add_cstic_type_data( HashMap type_cstics )
  {
    // A null map is ignored; a class text already present has its list replaced by the new one,
    // not merged.
    if (type_cstics != null)
      m_cstic_type_data.putAll( type_cstics );
  }

  /**
   * @return the characteristic values of the given specialization class, or null
   */
  public List get_cstic_type_data( String class_text )
  {
    return (List) m_cstic_type_data.get( class_text );
  }

  @Override
  public String toString()
  {
    return "inst(" + m_inst_id + ", " + m_obj_type + ", " + m_class_type + ", " + m_obj_key + ")";
  }

  public void util_load_from_xml_element( Element el )
    throws IOException, NumberFormatException
  {
    // getAttribute gives the empty string for a missing NR, which Integer.valueOf rejects with
    // NumberFormatException.
    m_inst_id = Integer.valueOf( el.getAttribute( C_XML_NR ) );
    m_obj_type = el.getAttribute( C_XML_OBJ_TYPE );
    m_class_type = el.getAttribute( C_XML_CLASS_TYPE );
    m_obj_key = el.getAttribute( C_XML_OBJ_KEY );
    m_obj_txt = c_ext_cfg_imp.cfg_ext_get_attribute( el, C_XML_OBJ_TXT );
    m_author = el.getAttribute( C_XML_AUTHOR );
    m_quantity = c_ext_cfg_imp.cfg_ext_get_attribute( el, C_XML_QTY );
    m_quantity_unit = c_ext_cfg_imp.cfg_ext_get_attribute( el, C_XML_UNIT );
    // Only the exact text "F" gives false; "T", any other text or a missing attribute (the empty
    // string) gives true, so these flags default to set.
    m_consistent = !"F".equals( el.getAttribute( C_XML_CONSISTENT ) );
    m_complete = !"F".equals( el.getAttribute( C_XML_COMPLETE ) );
    // Only direct children are examined and text or comment nodes are skipped; tags other than
    // CSTICS, PKEYS and SPEC are ignored. Values and keys are pushed onto the sequences already
    // held, so loading twice into the same object doubles them.
    NodeList children = el.getChildNodes();
    for (int i = 0; i < children.getLength(); i++) {
      Node child = children.item( i );
      if (child.getNodeType() != Node.ELEMENT_NODE)
        continue;
      String tag = child.getNodeName();
      // m_inst_id was set above and must be, since the value and key loaders copy it into every
      // entry they create.
      if (C_XML_CSTICS.equals( tag ))
        xmlx_load_cstics( (Element) child );
      else if (C_XML_PKEYS.equals( tag ))
        xmlx_load_price_keys( (Element) child );
      else if (C_XML_SPEC.equals( tag ))
        xmlx_load_spec( (Element) child );
    }
  }

  private void xmlx_load_cstics( Element cstics )
    throws IOException
  {
    // getElementsByTagName searches all descendants, not just direct children, in document order,
    // so a value element nested deeper under CSTICS is also loaded.
    NodeList list = cstics.getElementsByTagName( c_ext_cfg_cstic_val_imp.C_XML_TAG_NAME );
    for (int i = 0; i < list.getLength(); i++) {
      c_ext_cfg_cstic_val_imp value = new c_ext_cfg_cstic_val_imp();
      value.util_load_from_xml_element( (Element) list.item( i ) );
      // Each value records the number of the instance it came from.
      value.set_inst_id( m_inst_id );
      m_cstic_values.push( value );
    }
  }

  private void xmlx_load_price_keys( Element pkeys )
    throws IOException
  {
    NodeList list = pkeys.getElementsByTagName( c_ext_cfg_price_key_imp.C_XML_TAG_NAME );
    for (int i = 0; i < list.getLength(); i++) {
      c_ext_cfg_price_key_imp key = new c_ext_cfg_price_key_imp();
      key.util_load_from_xml_element( (Element) list.item( i ) );
      key.set_inst_id( m_inst_id );
      m_price_keys.push( key );
    }
  }

  private void xmlx_load_spec( Element spec_el )
  {
    // Created on the first SPEC child; each further SPEC is appended in document order, so the
    // last SPEC in the XML is what get_spec returns.
    if (m_specs == null)
      m_specs = new ArrayList( 2 );
    // The order author, class, object type, class type must match the attributes array used when
    // writing.
    ArrayList spec = new ArrayList( 4 );
    spec.add( spec_el.getAttribute( C_XML_AUTHOR ) );
    spec.add( spec_el.getAttribute( C_XML_SPEC_CLASS ) );
    spec.add( spec_el.getAttribute( C_XML_SPEC_OBJ_TYPE ) );
    spec.add( spec_el.getAttribute( C_XML_SPEC_CLASS_TYPE ) );
    m_specs.add( spec );
  }

  public Element util_to_xml_element( Document doc )
  {
    Element result = doc.createElement( C_XML_TAG_NAME );
    result.setAttribute( C_XML_NR, String.valueOf( m_inst_id ) );
    c_ext_cfg_imp.cfg_ext_set_attribute( result, C_XML_OBJ_TYPE, m_obj_type );
    c_ext_cfg_imp.cfg_ext_set_attribute( result, C_XML_CLASS_TYPE, m_class_type );
    c_ext_cfg_imp.cfg_ext_set_attribute( result, C_XML_OBJ_KEY, m_obj_key );
    c_ext_cfg_imp.cfg_ext_set_attribute( result, C_XML_OBJ_TXT, m_obj_txt );
    c_ext_cfg_imp.cfg_ext_set_attribute( result, C_XML_AUTHOR, m_author );
    c_ext_cfg_imp.cfg_ext_set_attribute( result, C_XML_QTY, m_quantity );
    c_ext_cfg_imp.cfg_ext_set_attribute( result, C_XML_UNIT, m_quantity_unit );
    // Written as T or F so the loader's "not F" test reads them back unchanged.
    result.setAttribute( C_XML_CONSISTENT, m_consistent ? "T" : "F" );
    result.setAttribute( C_XML_COMPLETE, m_complete ? "T" : "F" );
    // The CSTICS element is written only when there is at least one value; on reload its absence
    // leaves the sequence empty, which gives the same result.
    if (m_cstic_values.length() > 0) {
      Element cstics = doc.createElement( C_XML_CSTICS );
      for (int i = 0; i < m_cstic_values.size(); i++)
        cstics.appendChild( ((xml_serializable_element) m_cstic_values.elementAt( i )).util_to_xml_element( doc ) );
      result.appendChild( cstics );
    }
    if (m_price_keys.length() > 0) {
      Element pkeys = doc.createElement( C_XML_PKEYS );
      for (int i = 0; i < m_price_keys.size(); i++)
        pkeys.appendChild( ((xml_serializable_element) m_price_keys.elementAt( i )).util_to_xml_element( doc ) );
      result.appendChild( pkeys );
    }
    // Each recorded specialization list becomes one SPEC element, in list order.
    if (m_specs != null) {
      for (Iterator it = m_specs.iterator(); it.hasNext();) {
        List spec = (List) it.next();
        Element spec_el = doc.createElement( C_XML_SPEC );
        String[] attributes = { C_XML_AUTHOR, C_XML_SPEC_CLASS, C_XML_SPEC_OBJ_TYPE, C_XML_SPEC_CLASS_TYPE };
        // Both bounds apply: a list of two entries writes only AUTHOR and OBJ_KEY, and entries
        // beyond the fourth are ignored. A null entry is passed on as null, and any other entry is
        // written through its toString.
        for (int i = 0; i < attributes.length && i < spec.size(); i++)
          c_ext_cfg_imp.cfg_ext_set_attribute( spec_el, attributes[i], spec.get( i ) == null ? null : spec.get( i ).toString() );
        result.appendChild( spec_el );
      }
    }
    return result;
  }
}
