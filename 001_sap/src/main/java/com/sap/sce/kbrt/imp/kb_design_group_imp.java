package com.sap.sce.kbrt.imp;

import com.sap.sce.kbrt.kb_cstic_seq;
import com.sap.sce.kbrt.kb_design_group;
import com.sap.sxe.sys.language;
import com.sap.sxe.sys.seq.hashtable;

import java.io.Serializable;

/**
 * A group of characteristics of a design, with its texts by language.
 */
public class kb_design_group_imp implements kb_design_group, Serializable
{
  private static final long serialVersionUID = 1L;

  private final Integer m_id;
  private final String m_name;
  private final boolean m_print_relevant_p;
  private final kb_cstic_seq_vec_imp m_cstics = new kb_cstic_seq_vec_imp();

  /**
   * The texts by language; the loader adds them.
   */
  hashtable _m_text = new hashtable(2);

  public kb_design_group_imp(Integer id, String name, boolean print_relevant_p)
  {
    m_id = id;
    m_name = name;
    m_print_relevant_p = print_relevant_p;
  }

  public Integer get_id()
  {
    return m_id;
  }

  public String expl_get_text()
  {
    return m_name;
  }

  /**
   * @return the text in the language, or the name if there is none
   */
  public String expl_get_text(language lang)
  {
    Object text = (lang == null) ? null : _m_text.find(lang);
    return (text == null) ? m_name : (String) text;
  }

  public kb_cstic_seq get_cstics()
  {
    return m_cstics;
  }

  public void kbrtx_add_cstic(kbrti_cstic_internal cstic)
  {
    m_cstics.pushz(cstic);
  }

  public boolean is_print_relevant_p()
  {
    return m_print_relevant_p;
  }

  @Override
  public String toString()
  {
    return "#[design group: " + m_name + "(" + m_id + ")]";
  }
}
