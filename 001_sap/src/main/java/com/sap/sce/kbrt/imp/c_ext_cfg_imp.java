/*
 * Keeps an external configuration in memory and converts it to and from a CONFIGURATION XML
 * element, file or string. Each instance in m_insts owns its characteristic values, pricing keys
 * and specializations, so add_cstic_value, add_price_key and add_spec need add_inst to have been
 * called first for that id. Part-of relations are kept apart in m_parts and refer to instances
 * only by id. Loading replaces both lists. The file and string helpers near the end log failures
 * and return null or false, while cfg_ext_from_xml_element lets the exception through.
 */
package com.sap.sce.kbrt.imp;

import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.sce.kbrt.cfg_ext_cstic_val_seq;
import com.sap.sce.kbrt.cfg_ext_inst;
import com.sap.sce.kbrt.cfg_ext_inst_seq;
import com.sap.sce.kbrt.cfg_ext_part;
import com.sap.sce.kbrt.cfg_ext_part_seq;
import com.sap.sce.kbrt.cfg_ext_price_key_seq;
import com.sap.sce.kbrt.ext_config_writable;
import com.sap.sce.kbrt.ext_configuration;
import com.sap.sxe.util.xml.imp.xml_serializable_imp;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * An external configuration held in memory. In XML it is a CONFIGURATION element: its first INST
 * child is the root instance, the PART elements of its PARTS child hold the part instances, and
 * the INST elements of its NON_PARTS child the other instances.
 */
public class c_ext_cfg_imp extends xml_serializable_imp implements ext_config_writable, Serializable
{
  private static final long serialVersionUID = 1L;

  /**
   * Used only by the string and file helpers, to record the exception they catch before returning
   * null or false.
   */
  private static final ILoggingHandle logging =
    LoggingServiceFactory.getLoggingHandle(c_ext_cfg_imp.class.getName());

  static final String C_XML_TAG_NAME = "CONFIGURATION";

  static final String C_XML_NAME = "NAME";
  static final String C_XML_SCE_VERSION = "SCEVERSION";
  static final String C_XML_CLIENT = "CLIENT";
  static final String C_XML_KB_NAME = "KBNAME";
  static final String C_XML_KB_VERSION = "KBVERSION";
  static final String C_XML_KB_BUILD = "KBBUILD";
  static final String C_XML_KB_PROFILE = "KBPROFILE";
  static final String C_XML_LANGUAGE = "LANGUAGE";
  static final String C_XML_ROOT_NR = "ROOT_NR";
  static final String C_XML_CONSISTENT = "CONSISTENT";
  static final String C_XML_COMPLETE = "COMPLETE";
  static final String C_XML_CFG_INFO = "CFGINFO";
  static final String C_XML_PARTS = "PARTS";
  static final String C_XML_NON_PARTS = "NON_PARTS";

  private String m_name;
  private String m_sce_version;
  private String m_client;
  private String m_kb_name;
  private String m_kb_version;
  private int m_kb_build;
  private String m_kb_profile;
  private String m_language;
  private Integer m_root_id;
  private boolean m_consistent;
  private boolean m_complete;
  /**
   * Null means no CFGINFO attribute is written, and a load without that attribute gives null
   * again.
   */
  private String m_cfg_info = null;
  private c_ext_cfg_inst_seq_imp m_insts = new c_ext_cfg_inst_seq_imp();
  private c_ext_cfg_part_seq_imp m_parts = new c_ext_cfg_part_seq_imp();

  /**
   * Used before loading from XML: the root id stays null, the build 0 and both flags false until
   * the load sets them.
   */
  public c_ext_cfg_imp()
  {
  }

  public c_ext_cfg_imp( String name, String sce_version, String client, String kb_name,
                        String kb_version, int kb_build, String kb_profile, String language,
                        Integer root_id, boolean consistent, boolean complete )
  {
    m_name = name;
    m_sce_version = sce_version;
    m_client = client;
    m_kb_name = kb_name;
    m_kb_version = kb_version;
    m_kb_build = kb_build;
    m_kb_profile = kb_profile;
    m_language = language;
    m_root_id = root_id;
    m_consistent = consistent;
    m_complete = complete;
  }

  // ------------------------------------------------------------------ header

  public String get_name()
  {
    return m_name;
  }

  public void set_name( String name )
  {
    m_name = name;
  }

  public String get_sce_version()
  {
    return m_sce_version;
  }

  public String get_client()
  {
    return m_client;
  }

  public String get_kb_name()
  {
    return m_kb_name;
  }

  public String get_kb_version()
  {
    return m_kb_version;
  }

  public int get_kb_build()
  {
    return m_kb_build;
  }

  public String get_kb_profile_name()
  {
    return m_kb_profile;
  }

  public String get_language()
  {
    return m_language;
  }

  public Integer get_root_id()
  {
    return m_root_id;
  }

  public boolean is_consistent_p()
  {
    return m_consistent;
  }

  public boolean is_complete_p()
  {
    return m_complete;
  }

  public void set_consistency( boolean consistent )
  {
    m_consistent = consistent;
  }

  public void set_completeness( boolean complete )
  {
    m_complete = complete;
  }

  public String get_cfg_info()
  {
    return m_cfg_info;
  }

  public void set_cfg_info( String info )
  {
    m_cfg_info = info;
  }

  // ------------------------------------------------------------------ instances

  public cfg_ext_inst_seq get_insts()
  {
    return m_insts;
  }

  public cfg_ext_inst get_inst( Integer inst_id )
  {
    // As the interface states, an unknown id gives null. cfgx_require_inst, get_specs and
    // get_cstics_values(Integer) all test for that null.
    return m_insts.find_inst( inst_id );
  }

  public void add_inst( Integer inst_id, String obj_type, String class_type, String obj_key,
                        String obj_txt, String author, String quantity, String quantity_unit,
                        boolean consistent, boolean complete )
  {
    m_insts.push( new c_ext_cfg_inst_imp( inst_id, obj_type, class_type, obj_key, obj_txt,
                                          author, quantity, quantity_unit, consistent, complete ) );
  }

  /**
   * @return the instance, which must have been added before
   * @throws IllegalArgumentException if there is no instance with this id
   */
  private c_ext_cfg_inst_imp cfgx_require_inst( Integer inst_id )
  {
    // The cast holds because add_inst and cfgx_load_inst put only c_ext_cfg_inst_imp objects into
    // m_insts.
    c_ext_cfg_inst_imp inst = (c_ext_cfg_inst_imp) get_inst( inst_id );
    if (inst == null)
      throw new IllegalArgumentException( "external configuration " + m_name
                                          + ": no instance " + inst_id );
    return inst;
  }

  /**
   * Records the specializations of an instance.
   *
   * @param spec_data lists of four strings (author, class name, object type, class type)
   */
  public void add_spec( Integer inst_id, List spec_data )
  {
    // An unknown id throws IllegalArgumentException before the list reaches the instance.
    cfgx_require_inst( inst_id ).add_specs( spec_data );
  }

  public List get_specs( Integer inst_id )
  {
    c_ext_cfg_inst_imp inst = (c_ext_cfg_inst_imp) get_inst( inst_id );
    // Null is returned both for an unknown id and, as the interface states, for an instance with
    // no recorded specializations.
    return (inst == null) ? null : inst.get_spec();
  }

  public ArrayList get_non_parts( cfg_ext_inst root_inst, cfg_ext_part_seq parts )
  {
    // The part ids go into a set first, so each instance needs one hash lookup instead of a pass
    // over all parts. Only ids are used, so the parts may come from any configuration.
    Set part_ids = new HashSet();
    for (Enumeration e = parts.elements(); e.hasMoreElements();)
      part_ids.add( ((cfg_ext_part) e.nextElement()).get_inst_id() );
    ArrayList result = new ArrayList();
    for (Enumeration e = m_insts.elements(); e.hasMoreElements();) {
      cfg_ext_inst inst = (cfg_ext_inst) e.nextElement();
      // The root is excluded by identity, not by id, so root_inst must be the very object held in
      // m_insts. Example: instances 1, 2 and 3, root 1, and one part for instance 2 give [3]. A
      // null root_inst excludes nothing.
      if (inst != root_inst && !part_ids.contains( inst.get_inst_id() ))
        result.add( inst );
    }
    return result;
  }

  // ------------------------------------------------------------------ parts

  public cfg_ext_part_seq get_parts()
  {
    return m_parts;
  }

  public void add_part( Integer parent_id, Integer inst_id, String pos_nr, String obj_type,
                        String class_type, String obj_key, String author, boolean sales_relevant )
  {
    m_parts.push( new c_ext_cfg_part_imp( parent_id, inst_id, pos_nr, obj_type, class_type,
                                          obj_key, author, sales_relevant ) );
  }

  // ------------------------------------------------------------------ values and keys

  public void add_cstic_value( Integer inst_id, String charc, String charc_txt, String value,
                               String value_txt, String author )
  {
    // Delegates with false and 0: visible, and no justification index.
    add_cstic_value( inst_id, charc, charc_txt, value, value_txt, author, false, 0 );
  }

  /**
   * @param invisible whether the characteristic is invisible in the instance
   * @param uds_index the index of the user or default justification of the value, 0 if none
   */
  public void add_cstic_value( Integer inst_id, String charc, String charc_txt, String value,
                               String value_txt, String author, boolean invisible, int uds_index )
  {
    // The new value gets the same instance id as the instance it is stored in.
    cfgx_require_inst( inst_id ).add_cstic_value(
      new c_ext_cfg_cstic_val_imp( inst_id, charc, charc_txt, value, value_txt, author,
                                   invisible, uds_index ) );
  }

  public cfg_ext_cstic_val_seq get_cstics_values()
  {
    c_ext_cfg_cstic_val_seq_imp result = new c_ext_cfg_cstic_val_seq_imp();
    // Builds a new sequence on each call by joining each instance's values in instance order.
    // Instance 1 with values a and b, then instance 2 with c, gives [a, b, c]. The cast needs each
    // instance to return a c_ext_cfg_cstic_val_seq_imp.
    for (Enumeration e = m_insts.elements(); e.hasMoreElements();)
      result.addAll( (c_ext_cfg_cstic_val_seq_imp) ((cfg_ext_inst) e.nextElement()).get_cstics_values() );
    return result;
  }

  public cfg_ext_cstic_val_seq get_cstics_values( Integer inst_id )
  {
    cfg_ext_inst inst = get_inst( inst_id );
    // An unknown id returns the shared C_EMPTY sequence, so callers must not push onto the result.
    return (inst == null) ? c_ext_cfg_cstic_val_seq_imp.C_EMPTY : inst.get_cstics_values();
  }

  public void add_price_key( Integer inst_id, String key, double factor )
  {
    // Like add_cstic_value, this needs an existing instance, or cfgx_require_inst throws
    // IllegalArgumentException.
    cfgx_require_inst( inst_id ).add_price_key( new c_ext_cfg_price_key_imp( inst_id, key, factor ) );
  }

  public cfg_ext_price_key_seq get_price_keys()
  {
    c_ext_cfg_price_key_seq_imp result = new c_ext_cfg_price_key_seq_imp();
    // Joined the same way as the values: a new sequence each call, in instance order.
    for (Enumeration e = m_insts.elements(); e.hasMoreElements();)
      result.addAll( (c_ext_cfg_price_key_seq_imp) ((cfg_ext_inst) e.nextElement()).get_price_keys() );
    return result;
  }

  // ------------------------------------------------------------------ XML

  /**
   * Sets the attribute only for a non-null value.
   */
  static void cfg_ext_set_attribute( Element el, String name, String value )
  {
    // Together with cfg_ext_get_attribute this keeps null apart from "". A null field writes no
    // attribute, and a missing attribute reads back as null.
    if (value != null)
      el.setAttribute( name, value );
  }

  /**
   * @return the attribute value, or null if the element has no such attribute
   */
  static String cfg_ext_get_attribute( Element el, String name )
  {
    return el.hasAttribute( name ) ? el.getAttribute( name ) : null;
  }

  public Element cfg_ext_to_xml_element( Document doc )
  {
    // Calls util_to_xml_element, which throws no checked exception, although the interface method
    // may throw IOException.
    return util_to_xml_element( doc );
  }

  public Element util_to_xml_element( Document doc )
  {
    Element result = doc.createElement( C_XML_TAG_NAME );
    cfg_ext_set_attribute( result, C_XML_NAME, m_name );
    cfg_ext_set_attribute( result, C_XML_SCE_VERSION, m_sce_version );
    cfg_ext_set_attribute( result, C_XML_CLIENT, m_client );
    cfg_ext_set_attribute( result, C_XML_KB_NAME, m_kb_name );
    cfg_ext_set_attribute( result, C_XML_KB_VERSION, m_kb_version );
    // KBBUILD and the two flags are always written, with the flags as "T" or "F". The other header
    // attributes are left out when null.
    result.setAttribute( C_XML_KB_BUILD, String.valueOf( m_kb_build ) );
    cfg_ext_set_attribute( result, C_XML_KB_PROFILE, m_kb_profile );
    cfg_ext_set_attribute( result, C_XML_LANGUAGE, m_language );
    cfg_ext_set_attribute( result, C_XML_ROOT_NR, (m_root_id == null) ? null : m_root_id.toString() );
    result.setAttribute( C_XML_CONSISTENT, m_consistent ? "T" : "F" );
    result.setAttribute( C_XML_COMPLETE, m_complete ? "T" : "F" );
    cfg_ext_set_attribute( result, C_XML_CFG_INFO, m_cfg_info );

    // The root goes first, as a direct INST child. When get_inst finds no instance for m_root_id,
    // no direct INST child is written.
    cfg_ext_inst root = get_inst( m_root_id );
    if (root != null)
      result.appendChild( ((c_ext_cfg_inst_imp) root).util_to_xml_element( doc ) );

    // PARTS is always appended, even when there are no parts.
    Element parts = doc.createElement( C_XML_PARTS );
    for (Enumeration e = m_parts.elements(); e.hasMoreElements();) {
      c_ext_cfg_part_imp part = (c_ext_cfg_part_imp) e.nextElement();
      Element part_el = part.util_to_xml_element( doc );
      c_ext_cfg_inst_imp part_inst = (c_ext_cfg_inst_imp) get_inst( part.get_inst_id() );
      // Each PART element wraps the INST element of its instance. A part whose instance is not in
      // m_insts is written without one, and the loader then drops that part.
      if (part_inst != null)
        part_el.appendChild( part_inst.util_to_xml_element( doc ) );
      parts.appendChild( part_el );
    }
    result.appendChild( parts );

    // Every instance that is neither the root nor the instance of a part goes under NON_PARTS.
    // That element is written only when there is at least one such instance.
    ArrayList non_parts = get_non_parts( root, m_parts );
    if (!non_parts.isEmpty()) {
      Element non_parts_el = doc.createElement( C_XML_NON_PARTS );
      for (int i = 0; i < non_parts.size(); i++)
        non_parts_el.appendChild( ((c_ext_cfg_inst_imp) non_parts.get( i )).util_to_xml_element( doc ) );
      result.appendChild( non_parts_el );
    }
    return result;
  }

  public void util_load_from_xml_element( Element el )
    throws IOException, NumberFormatException
  {
    // Absent header attributes become null here, matching what util_to_xml_element leaves out.
    m_name = cfg_ext_get_attribute( el, C_XML_NAME );
    m_sce_version = cfg_ext_get_attribute( el, C_XML_SCE_VERSION );
    m_client = cfg_ext_get_attribute( el, C_XML_CLIENT );
    m_kb_name = cfg_ext_get_attribute( el, C_XML_KB_NAME );
    m_kb_version = cfg_ext_get_attribute( el, C_XML_KB_VERSION );
    String build = el.getAttribute( C_XML_KB_BUILD );
    // An empty or missing KBBUILD gives 0. Other text must parse as an int, or
    // NumberFormatException leaves this method.
    m_kb_build = (build.length() == 0) ? 0 : Integer.parseInt( build );
    m_kb_profile = cfg_ext_get_attribute( el, C_XML_KB_PROFILE );
    m_language = cfg_ext_get_attribute( el, C_XML_LANGUAGE );
    String root_nr = el.getAttribute( C_XML_ROOT_NR );
    // Without ROOT_NR the root id stays null for now and is taken from the first direct INST child
    // below.
    m_root_id = (root_nr.length() == 0) ? null : Integer.valueOf( root_nr );
    // Both flags default to true: only the exact text "F" gives false, so "T", "" or a missing
    // attribute all read as consistent and complete.
    m_consistent = !"F".equals( el.getAttribute( C_XML_CONSISTENT ) );
    m_complete = !"F".equals( el.getAttribute( C_XML_COMPLETE ) );
    m_cfg_info = cfg_ext_get_attribute( el, C_XML_CFG_INFO );
    // Fresh sequences make a reload replace the earlier instances and parts instead of adding to
    // them.
    m_insts = new c_ext_cfg_inst_seq_imp();
    m_parts = new c_ext_cfg_part_seq_imp();

    NodeList children = el.getChildNodes();
    for (int i = 0; i < children.getLength(); i++) {
      Node child = children.item( i );
      // Only direct children are examined, and text or comment nodes between them are skipped.
      if (child.getNodeType() != Node.ELEMENT_NODE)
        continue;
      String tag = child.getNodeName();
      if (c_ext_cfg_inst_imp.C_XML_TAG_NAME.equals( tag )) {
        // Every direct INST child is loaded. When ROOT_NR was present it keeps its value, so later
        // direct INST children do not change the root.
        c_ext_cfg_inst_imp inst = cfgx_load_inst( (Element) child );
        // Without a ROOT_NR the first instance is the root.
        if (m_root_id == null)
          m_root_id = inst.get_inst_id();
      }
      else if (C_XML_PARTS.equals( tag )) {
        // getElementsByTagName searches all descendants of PARTS, not only its direct children.
        NodeList parts = ((Element) child).getElementsByTagName( c_ext_cfg_part_imp.C_XML_TAG_NAME );
        for (int j = 0; j < parts.getLength(); j++) {
          Element part_el = (Element) parts.item( j );
          // A part whose instance was never added is written without it, so without its
          // instance number: it is skipped.
          Node inst_node = part_el.getElementsByTagName( c_ext_cfg_inst_imp.C_XML_TAG_NAME ).item( 0 );
          if (inst_node == null)
            continue;
          // The part is kept, and then its instance is loaded, so every part read has a matching
          // instance in m_insts.
          c_ext_cfg_part_imp part = new c_ext_cfg_part_imp();
          part.util_load_from_xml_element( part_el );
          m_parts.push( part );
          cfgx_load_inst( (Element) inst_node );
        }
      }
      else if (C_XML_NON_PARTS.equals( tag )) {
        // These instances are loaded without affecting the root id.
        NodeList insts = ((Element) child).getElementsByTagName( c_ext_cfg_inst_imp.C_XML_TAG_NAME );
        for (int j = 0; j < insts.getLength(); j++)
          cfgx_load_inst( (Element) insts.item( j ) );
      }
    }
  }

  private c_ext_cfg_inst_imp cfgx_load_inst( Element inst_el )
    throws IOException
  {
    // Reads one INST element into a new instance and appends it to m_insts. The instance is
    // returned so that the caller can take its id as the root.
    c_ext_cfg_inst_imp inst = new c_ext_cfg_inst_imp();
    inst.util_load_from_xml_element( inst_el );
    m_insts.push( inst );
    return inst;
  }

  public String cfg_ext_to_xml_string()
  {
    try {
      // An IOException from the inherited conversion is logged and turned into null.
      return util_to_xml_string();
    }
    catch (IOException ex) {
      logging.catching( ex );
      return null;
    }
  }

  /**
   * Fills this configuration from an XML string.
   *
   * @return false if the string could not be read
   */
  public boolean cfg_ext_load_data_from_string( String xml_string )
  {
    try {
      // Any exception, including NumberFormatException from a bad number, is logged and turned
      // into false. This object may then hold part of the data.
      util_load_from_xml_string( xml_string, false );
      return true;
    }
    catch (Exception ex) {
      logging.catching( ex );
      return false;
    }
  }

  /**
   * Writes the configuration as an XML file.
   *
   * @return false if the file could not be written
   */
  public boolean cfg_ext_write_data( String path )
  {
    try {
      // An IOException is logged and turned into false.
      util_to_xml_file( path );
      return true;
    }
    catch (IOException ex) {
      logging.catching( ex );
      return false;
    }
  }

  /**
   * @return the configuration read from the XML file, or null if the file could not be read
   */
  public static ext_configuration cfg_ext_read_data( String path )
  {
    c_ext_cfg_imp result = new c_ext_cfg_imp();
    try {
      // A new object is filled on each call. On any failure the object is dropped and null is
      // returned.
      result.util_load_from_xml_file( path, false );
      return result;
    }
    catch (Exception ex) {
      logging.catching( ex );
      return null;
    }
  }

  /**
   * @return the configuration read from the XML string, or null if the string could not be read
   */
  public static ext_configuration cfg_ext_read_data_from_string( String xml_string )
  {
    c_ext_cfg_imp result = new c_ext_cfg_imp();
    // Returns the filled object only when cfg_ext_load_data_from_string reports true, otherwise
    // null.
    return result.cfg_ext_load_data_from_string( xml_string ) ? result : null;
  }

  /**
   * @return the configuration read from a CONFIGURATION element
   * @throws IOException if the element does not hold a valid configuration
   */
  public static ext_configuration cfg_ext_from_xml_element( Element config_element ) throws IOException
  {
    c_ext_cfg_imp result = new c_ext_cfg_imp();
    // Unlike the other readers, nothing is caught here. NumberFormatException from a bad KBBUILD,
    // ROOT_NR or UDS_INDEX also reaches the caller.
    result.util_load_from_xml_element( config_element );
    return result;
  }

  @Override
  public String toString()
  {
    // Prints the header names, the root id and the number of instances, e.g. "ext_configuration(N,
    // KB, 1, root 1, 3 instances)".
    return "ext_configuration(" + m_name + ", " + m_kb_name + ", " + m_kb_version + ", root "
      + m_root_id + ", " + m_insts.length() + " instances)";
  }
}
