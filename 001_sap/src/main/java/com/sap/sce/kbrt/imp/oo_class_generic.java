package com.sap.sce.kbrt.imp;

import com.sap.sce.kbrt.kb_conf_profile;
import com.sap.sce.kbrt.kb_decomp;
import com.sap.sce.kbrt.kb_docref;
import com.sap.sce.kbrt.kb_docref_seq;
import com.sap.sce.kbrt.kb_document;
import com.sap.sce.kbrt.kb_longtxt_seq;
import com.sap.sce.kbrt.oo_class_key;
import com.sap.sxe.sys.language;
import com.sap.sxe.sys.seq.hashtable;
import com.sap.sxe.sys.seq.vector;

/**
 * A class of a knowledge base. It is named by its key; its language dependent texts, its
 * position in an ordered classification and the subclasses with its own name and object type
 * (specializations) are kept here.
 */
public class oo_class_generic
  extends kb_type_imp
  implements kbrti_gen_oo_class, kbrti_oo_class_internal, kb_obj_with_key
{
  private static final long serialVersionUID = 1L;

  /**
   * An id no class has; the loader starts its comparisons of class ids with it.
   */
  public static final Integer C_ILLEGAL_CLASS_ID = Integer.valueOf(-1);

  private final oo_class_key_imp m_key;

  private final Integer m_uid;

  private hashtable m_text = new hashtable(4);

  private Integer m_order = null;

  private vector m_specialized_classes = null;

  private kb_abstract_type_imp m_singleton_parent = null;

  private boolean m_marked_p = false;

  oo_class_generic (oo_class_key_imp key, Integer uid)
  {
    super(true);
    m_key = key;
    m_uid = uid;
  }

  public Integer get_uid ()
  {
    return m_uid;
  }

  /**
   * @return 1, the type code of classes
   */
  public int get_type ()
  {
    return 1;
  }

  public oo_class_key kb_get_external_form ()
  {
    return m_key;
  }

  @Override
  public kbrti_internal kbrtx_get_kb ()
  {
    return m_key.kbrtx_get_kb();
  }

  /**
   * @return the class name
   */
  public String expl_get_text ()
  {
    return m_key.kb_get_class_name();
  }

  /**
   * @return the text in the language, or the class name if there is none
   */
  public String expl_get_text (language lang)
  {
    Object text = (lang == null) ? null : m_text.find(lang);
    return (text == null) ? expl_get_text() : (String) text;
  }

  public void kbrtx_set_text (String langtxt, language lang)
  {
    if (lang != null && langtxt != null)
      m_text.push(lang, langtxt);
  }

  public void kbrtx_add_specialized_class (kbrti_gen_oo_class specialized)
  {
    if (m_specialized_classes == null)
      m_specialized_classes = new vector(1);
    if (!m_specialized_classes.memberp(specialized))
      m_specialized_classes.pushz(specialized);
  }

  /**
   * @return the subclasses with the name and object type of this class
   */
  public vector kbrtx_get_specialized_classes ()
  {
    return (m_specialized_classes == null) ? new vector(0) : m_specialized_classes;
  }

  public void set_order (Integer position)
  {
    m_order = position;
  }

  public Integer get_order ()
  {
    return m_order;
  }

  /**
   * Remembers the only direct superclass, if there is exactly one.
   */
  @Override
  public void kbrtx_set_singleton_parent ()
  {
    m_singleton_parent = singleton_parent_p() ? kbrtx_get_first_parent() : null;
  }

  /**
   * @return the only direct superclass, or null
   */
  public kb_abstract_type_imp kbrtx_get_singleton_parent ()
  {
    return m_singleton_parent;
  }

  // marks used while walking the hierarchy

  public void kbrtx_clear_mark ()
  {
    m_marked_p = false;
  }

  public void kbrtx_set_mark ()
  {
    m_marked_p = true;
  }

  public boolean kbrtx_markedp ()
  {
    return m_marked_p;
  }

  /**
   * Classes have no decomposition; products keep theirs.
   */
  public void kbrtx_set_decomp (kb_decomp decomp)
  {
  }

  /**
   * Classes have no configuration profile data; products keep theirs.
   */
  public void kbrtx_set_conf_profile (kb_conf_profile conf_prof)
  {
  }

  // documents

  public kb_longtxt_seq kb_get_longtxt (language lang)
  {
    return kbrtx_get_kb().kbrtx_get_longtxt(this, lang);
  }

  public kb_docref_seq kb_get_docrefs ()
  {
    return kbrtx_get_kb().kbrtx_get_docrefs(this);
  }

  public kb_document kb_get_document (kb_docref docref)
  {
    return kbrtx_get_kb().kbrt_get_document(docref);
  }

  @Override
  public String toString ()
  {
    return "#[class: " + m_key.kb_get_class_name() + "(" + m_key.kb_get_class_type() + ") Uid("
      + m_uid + ")]";
  }
}
