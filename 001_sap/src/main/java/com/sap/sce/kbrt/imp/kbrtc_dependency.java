package com.sap.sce.kbrt.imp;

import com.sap.sce.kbrt.kb_docref;
import com.sap.sce.kbrt.kb_docref_seq;
import com.sap.sce.kbrt.kb_document;
import com.sap.sce.kbrt.kb_longtxt_seq;
import com.sap.sxe.sys.language;
import com.sap.sxe.sys.read_only_sequence;
import com.sap.sxe.sys.seq.hashtable;
import com.sap.sxe.sys.seq.vector;
import com.sap.sxe.util.cleanable;

import java.io.Serializable;
import java.util.Enumeration;

/**
 * The common part of the dependencies of a knowledge base: id, name and texts, and the source
 * code, which is read from the knowledge base when it is first asked for.
 */
public abstract class kbrtc_dependency
  implements kbrti_dependency_internal, cleanable, Serializable
{
  private static final long serialVersionUID = 1L;

  private final Integer m_uid;
  private final String m_name;
  private hashtable m_text = new hashtable(2);
  private vector m_source_code = null;

  public kbrtc_dependency(Integer uid, String name)
  {
    m_uid = uid;
    m_name = name;
  }

  /**
   * @return the knowledge base of the dependency
   */
  public abstract kbrti_internal kbrtx_get_kb();

  /**
   * @return the type code of the dependency
   */
  public abstract int kbrtx_pms_get_dep_type();

  public Integer get_uid()
  {
    return m_uid;
  }

  /**
   * @return the name of the dependency
   */
  public String expl_get_text()
  {
    return m_name;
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

  /**
   * @return the lines (String) of the source code
   */
  public read_only_sequence pms_get_source_code()
  {
    if (m_source_code == null) {
      vector lines = new vector();
      vector rows = kb_loader.get_sce_instance().kbrtx_load_dep_source_code(kbrtx_get_kb(),
                                                                             m_uid.intValue());
      for (Enumeration e = rows.elements(); e.hasMoreElements();)
        lines.pushz(((Object[]) e.nextElement())[1]);
      m_source_code = lines;
    }
    return m_source_code;
  }

  public kb_longtxt_seq kb_get_longtxt(language lang)
  {
    return kbrtx_get_kb().kb_get_working_set().kbrtx_get_longtxt(this, lang);
  }

  public kb_docref_seq kb_get_docrefs()
  {
    return kbrtx_get_kb().kb_get_working_set().kbrtx_get_docrefs(this);
  }

  public kb_document kb_get_document(kb_docref docref)
  {
    return kbrtx_get_kb().kbrt_get_document(docref);
  }

  /**
   * Drops the source code read so far.
   */
  public void clean()
  {
    m_source_code = null;
  }

  @Override
  public String toString()
  {
    return "#[dependency: " + m_name + "(" + m_uid + ")]";
  }
}
