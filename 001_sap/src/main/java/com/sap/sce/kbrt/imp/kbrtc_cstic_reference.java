package com.sap.sce.kbrt.imp;

import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * A reference of characteristics to a field of the documents (named TABLE-FIELD), with the alias
 * under which a context may also carry the value of the field, and whether the configuration may
 * write it. The references are read once from the resource kbrtc_cstic_reference.properties
 * beside this class.
 */
public class kbrtc_cstic_reference
{
  private static final ILoggingHandle logging =
    LoggingServiceFactory.getLoggingHandle(kbrtc_cstic_reference.class.getName());

  private static final String C_RESOURCE = "kbrtc_cstic_reference.properties";

  private static final Map c_by_name = new HashMap();
  private static final Map c_by_alias = new HashMap();

  static {
    Properties props = new Properties();
    InputStream in = kbrtc_cstic_reference.class.getResourceAsStream(C_RESOURCE);
    if (in == null) {
      logging.warningT("characteristic references " + C_RESOURCE + " not found");
    }
    else {
      try {
        props.load(in);
      }
      catch (IOException ex) {
        logging.catching(ex);
      }
      finally {
        try {
          in.close();
        }
        catch (IOException ex) {
          logging.catching(ex);
        }
      }
    }
    for (Enumeration e = props.propertyNames(); e.hasMoreElements();) {
      String key = (String) e.nextElement();
      int dot = key.lastIndexOf('.');
      if (dot <= 0)
        continue;
      String name = key.substring(0, dot);
      if (!c_by_name.containsKey(name))
        c_by_name.put(name, new kbrtc_cstic_reference(name, props.getProperty(name + ".alias"),
          Boolean.valueOf(props.getProperty(name + ".writable")).booleanValue()));
    }
    for (Object ref : c_by_name.values()) {
      String alias = ((kbrtc_cstic_reference) ref).get_alias();
      if (alias != null)
        c_by_alias.put(alias, ref);
    }
  }

  private final String m_name;
  private final String m_alias;
  private final boolean m_writable;

  private kbrtc_cstic_reference(String name, String alias, boolean writable)
  {
    m_name = name;
    m_alias = (alias == null || alias.length() == 0) ? null : alias;
    m_writable = writable;
  }

  /**
   * @return the name of the field (TABLE-FIELD)
   */
  public String get_name()
  {
    return m_name;
  }

  /**
   * @return the alias of the field, or null
   */
  public String get_alias()
  {
    return m_alias;
  }

  /**
   * @return the reference of the field name (TABLE-FIELD), or null
   */
  public static kbrtc_cstic_reference kbrt_find_ref_by_name(String name)
  {
    return (kbrtc_cstic_reference) c_by_name.get(name);
  }

  /**
   * @return the reference with the alias, or null
   */
  public static kbrtc_cstic_reference kbrt_find_ref_by_alias(String alias)
  {
    return (kbrtc_cstic_reference) c_by_alias.get(alias);
  }

  /**
   * @return the field name (TABLE-FIELD) of the alias, or null
   */
  public static String kbrt_find_name_for_alias(String alias)
  {
    kbrtc_cstic_reference ref = kbrt_find_ref_by_alias(alias);
    return (ref == null) ? null : ref.get_name();
  }

  /**
   * @return true if the configuration may write the field of the name
   */
  public static boolean is_writable(String name)
  {
    kbrtc_cstic_reference ref = kbrt_find_ref_by_name(name);
    return ref != null && ref.m_writable;
  }

  public String toString()
  {
    return m_name + (m_alias == null ? "" : "/" + m_alias);
  }
}
