package com.sap.sce.kbrt.imp;

import com.sap.sce.kbrt.kb;
import com.sap.sce.kbrt.kb_cstic;
import com.sap.sce.kbrt.kb_cstic_kind;
import com.sap.sce.kbrt.kb_cstic_template;
import com.sap.sce.kbrt.kb_cstic_value;
import com.sap.sce.kbrt.kb_docref;
import com.sap.sce.kbrt.kb_docref_seq;
import com.sap.sce.kbrt.kb_document;
import com.sap.sce.kbrt.kb_longtxt_seq;
import com.sap.sce.kbrt.kb_observable;
import com.sap.sce.kbrt.oo_class;
import com.sap.sxe.sys.exc.exc_not_reached;
import com.sap.sxe.sys.language;
import com.sap.sxe.sys.read_only_sequence;
import com.sap.sxe.sys.seq.hashtable;
import com.sap.sxe.util.bdt_value;
import com.sap.sxe.util.cstic_type_descriptor;
import com.sap.sxe.util.cstic_value;
import com.sap.sxe.util.symbol_value;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Enumeration;

/**
 * A characteristic of a knowledge base: its name and kind, its type data (type descriptor,
 * template, global domain, the values in their order), its texts and the texts of its values.
 * Long texts and documents are kept by the working set.
 */
public class kb_cstic_imp implements kbrti_cstic_internal, Serializable
{
  private static final long serialVersionUID = 1L;

  /**
   * An id no characteristic has; the loader starts its comparisons of characteristic ids with it.
   */
  public static final Integer C_ILLEGAL_CSTIC_ID = Integer.valueOf(-1);

  /**
   * The display mode of characteristics for which the knowledge base sets none.
   */
  public static final char C_DEFAULT_DISPLAY_MODE = ' ';

  /**
   * A value of the characteristic as an object of the knowledge base.
   */
  private static final class value_imp implements kb_cstic_value, Serializable
  {
    private static final long serialVersionUID = 1L;

    private final kb_cstic_imp m_cstic;
    private final bdt_value m_value;

    value_imp(kb_cstic_imp cstic, bdt_value value)
    {
      m_cstic = cstic;
      m_value = value;
    }

    public kb_cstic get_cstic()
    {
      return m_cstic;
    }

    public bdt_value get_value()
    {
      return m_value;
    }

    public kb_longtxt_seq kb_get_longtxt(language lang)
    {
      return m_cstic.m_kb.kb_get_working_set().kbrtx_get_longtxt(this, lang);
    }

    public kb_docref_seq kb_get_docrefs()
    {
      return m_cstic.m_kb.kb_get_working_set().kbrtx_get_docrefs(this);
    }

    public kb_document kb_get_document(kb_docref docref)
    {
      return m_cstic.kb_get_document(docref);
    }

    @Override
    public String toString()
    {
      return m_cstic.kb_get_cstic_ext_form() + "=" + m_value;
    }
  }

  /**
   * The entry template of a characteristic.
   */
  private static final class template_imp implements kb_cstic_template, Serializable
  {
    private static final long serialVersionUID = 1L;

    private final String m_template;

    template_imp(String template)
    {
      m_template = template;
    }

    @Override
    public String toString()
    {
      return m_template;
    }
  }

  private final kbrti_internal m_kb;
  private final Integer m_uid;
  private final symbol_value m_name;
  private final int m_kind;
  private final boolean m_additional_values_p;
  private final char m_display_mode;
  private kb_cstic_type_info m_type_info = null;
  private String[] m_table_ref = null;
  private oo_class m_founding_type = null;
  private boolean m_pricing_cstic_p = false;
  private hashtable m_text = new hashtable(4);
  /**
   * Value texts: for each value a table of texts by language.
   */
  private hashtable m_val_text = null;
  /**
   * Value objects by value.
   */
  private hashtable m_values = null;

  /**
   * @param kind the kind code (see kb_cstic_kind)
   * @param additional_values_p whether values outside the domain may be entered
   * @param display_mode the display mode code
   */
  public kb_cstic_imp(kbrti_internal kb, Integer uid, symbol_value name, int kind,
                      boolean additional_values_p, char display_mode)
  {
    m_kb = kb;
    m_uid = uid;
    m_name = name;
    m_kind = kind;
    m_additional_values_p = additional_values_p;
    m_display_mode = display_mode;
  }

  // ------------------------------------------------------------------ loading

  public void kbrtx_set_type_info(kb_cstic_type_info type_info)
  {
    m_type_info = type_info;
  }

  public kb_cstic_type_info kbrtx_get_type_info()
  {
    return m_type_info;
  }

  /**
   * Sets the table and field the characteristic refers to.
   */
  public void kbrtx_set_table_ref(String table, String field)
  {
    m_table_ref = (table == null) ? null : new String[] { table, field };
  }

  public void kbrtx_set_founding_type(oo_class founding_type)
  {
    m_founding_type = founding_type;
  }

  public void kbrtx_set_pricing_cstic_p(boolean pricing_p)
  {
    m_pricing_cstic_p = pricing_p;
  }

  public void kbrtx_set_text(String langtxt, language lang)
  {
    if (lang != null && langtxt != null)
      m_text.push(lang, langtxt);
  }

  public void kbrtx_set_val_text(symbol_value value, language lang, String langtxt)
  {
    if (value == null || lang == null || langtxt == null)
      return;
    if (m_val_text == null)
      m_val_text = new hashtable();
    hashtable texts = (hashtable) m_val_text.find(value);
    if (texts == null) {
      texts = new hashtable(2);
      m_val_text.push(value, texts);
    }
    texts.push(lang, langtxt);
  }

  public kb_cstic_value kbrtx_add_cstic_value(Integer cstic_val_id, bdt_value value)
  {
    if (m_values == null)
      m_values = new hashtable();
    kb_cstic_value result = (kb_cstic_value) m_values.find(value);
    if (result == null) {
      result = new value_imp(this, value);
      m_values.push(value, result);
    }
    m_kb.kbrtx_add_cstic_value_by_uid(cstic_val_id, result);
    return result;
  }

  /**
   * @return the value object of the value, or null
   */
  private kb_cstic_value kbrtx_get_cstic_value(bdt_value value)
  {
    kb_cstic_value result = (m_values == null) ? null : (kb_cstic_value) m_values.find(value);
    if (result == null && m_type_info != null)
      result = m_type_info.kbrtx_get_cstic_value_key(value);
    return result;
  }

  // ------------------------------------------------------------------ kb_cstic

  public Integer get_uid()
  {
    return m_uid;
  }

  public kb get_kb()
  {
    return m_kb;
  }

  public kbrti_internal kbrtx_get_kb()
  {
    return m_kb;
  }

  public symbol_value kbrtx_get_name()
  {
    return m_name;
  }

  public String kb_get_cstic_ext_form()
  {
    return m_name.toString();
  }

  public String expl_get_text()
  {
    return kb_get_cstic_ext_form();
  }

  public String expl_get_text(language lang)
  {
    Object text = (lang == null) ? null : m_text.find(lang);
    return (text == null) ? kb_get_cstic_ext_form() : (String) text;
  }

  public int kb_get_kind()
  {
    return m_kind;
  }

  public boolean kb_single_valued_p()
  {
    return m_kind != kb_cstic_kind.C_MULTI_VALUE && m_kind != kb_cstic_kind.C_MULTI_RESTRICTABLE;
  }

  public boolean kb_additional_values_p()
  {
    return m_additional_values_p;
  }

  public boolean kbrtx_additional_values_p()
  {
    return m_additional_values_p;
  }

  public boolean kb_is_pricing_cstic_p()
  {
    return m_pricing_cstic_p;
  }

  public char kb_get_display_mode()
  {
    return m_display_mode;
  }

  public cstic_type_descriptor kb_get_type_descriptor()
  {
    return (m_type_info == null) ? null : m_type_info.kb_get_type_descriptor();
  }

  public boolean kb_has_bdt_type_descriptor_p()
  {
    return m_type_info != null && m_type_info.kb_has_bdt_type_descriptor_p();
  }

  public kb_cstic_template kb_get_template()
  {
    if (m_type_info == null)
      return null;
    String template = m_type_info.kb_get_template();
    return (template == null || template.length() == 0) ? null : new template_imp(template);
  }

  public String[] kb_get_table_ref()
  {
    return m_table_ref;
  }

  public boolean kb_has_founding_type()
  {
    return m_founding_type != null;
  }

  public oo_class kb_get_founding_type()
  {
    return m_founding_type;
  }

  public read_only_sequence kb_get_val_sequence()
  {
    return (m_type_info == null) ? new com.sap.sxe.sys.seq.vector(0) : m_type_info.kbrtx_get_val_sequence();
  }

  public int kb_get_val_pos(cstic_value value)
  {
    int pos = 0;
    for (Enumeration e = kb_get_val_sequence().elements(); e.hasMoreElements(); pos++) {
      if (e.nextElement().equals(value))
        return pos;
    }
    return -1;
  }

  /**
   * @return the text of the value in the language, or the value itself if there is none
   */
  public String kb_get_val_text(symbol_value value, language lang)
  {
    if (m_val_text != null && value != null) {
      hashtable texts = (hashtable) m_val_text.find(value);
      Object text = (texts == null || lang == null) ? null : texts.find(lang);
      if (text != null)
        return (String) text;
    }
    return (value == null) ? null : value.toString();
  }

  public kb_longtxt_seq kb_get_val_longtxt(symbol_value value, language lang)
  {
    kb_cstic_value cv = kbrtx_get_cstic_value(value);
    return (cv == null) ? new kb_longtxt_seq_imp() : cv.kb_get_longtxt(lang);
  }

  public kb_docref_seq kb_get_val_docrefs(symbol_value value)
  {
    kb_cstic_value cv = kbrtx_get_cstic_value(value);
    return (cv == null) ? new kb_docref_seq_imp() : cv.kb_get_docrefs();
  }

  public kb_longtxt_seq kb_get_longtxt(language lang)
  {
    return m_kb.kb_get_working_set().kbrtx_get_longtxt(this, lang);
  }

  public kb_docref_seq kb_get_docrefs()
  {
    return m_kb.kb_get_working_set().kbrtx_get_docrefs(this);
  }

  public kb_document kb_get_document(kb_docref docref)
  {
    return m_kb.kbrt_get_document(docref);
  }

  // ------------------------------------------------------------------ saving

  /**
   * Writes the type code, the knowledge base id and the uid; kb_load reads them back.
   */
  public void util_save(ObjectOutputStream out) throws IOException
  {
    out.writeInt(kb_object_input_stream.C_OBSERVABLE_CSTIC_INT);
    out.writeInt(m_kb.get_uid().intValue());
    out.writeInt(m_uid.intValue());
  }

  /**
   * Reads a characteristic written by util_save (after the type code) and finds it in the working
   * set of the stream's knowledge base.
   */
  public static kb_observable kb_load(kb_object_input_stream in) throws IOException
  {
    Integer kb_id = Integer.valueOf(in.readInt());
    Integer uid = Integer.valueOf(in.readInt());
    kbrti_internal kb = in.get_kb().kb_get_working_set().kb_find_kb(kb_id);
    kb_cstic cstic = (kb == null) ? null : kb.kbrtx_cstic_from_uid(uid);
    if (cstic == null)
      throw new exc_not_reached();
    return cstic;
  }

  @Override
  public String toString()
  {
    return kb_get_cstic_ext_form();
  }
}
