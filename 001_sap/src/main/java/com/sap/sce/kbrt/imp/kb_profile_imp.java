package com.sap.sce.kbrt.imp;

import com.sap.sce.kbrt.kb_profile;
import com.sap.sce.kbrt.oo_class;
import com.sap.sxe.sys.language;
import com.sap.sxe.sys.seq.hashtable;

import java.io.Serializable;

/**
 * A configuration profile of a knowledge base: a name and the root class of the configurations
 * made with it.
 */
public class kb_profile_imp implements kb_profile, Serializable
{
  private static final long serialVersionUID = 1L;

  private final String m_name;
  private final oo_class m_class;
  private hashtable m_text = new hashtable(2);

  public kb_profile_imp(String name, oo_class root_class)
  {
    m_name = name;
    m_class = root_class;
  }

  public String kb_get_name()
  {
    return m_name;
  }

  public oo_class kb_get_class()
  {
    return m_class;
  }

  /**
   * @return the text in the language, or the name if there is none
   */
  public String expl_get_text(language lang)
  {
    Object text = (lang == null) ? null : m_text.find(lang);
    return (text == null) ? m_name : (String) text;
  }

  public void kbrtx_set_text(String langtxt, language lang)
  {
    if (lang != null && langtxt != null)
      m_text.push(lang, langtxt);
  }

  @Override
  public String toString()
  {
    return "#[profile: " + m_name + " " + m_class + "]";
  }
}
