/*
 * Serves as the base for knowledge-base objects: it holds header data fixed at construction, a
 * table of texts by language, and a key made of logical system, name and version. The nested key
 * class gives value equality and hashing over those three strings, with null parts stored as empty
 * strings. kbrtx_save_unique_id writes the three key strings and kbrtx_load_by_saved_id reads them
 * back in the same order and looks the knowledge base up through DataBase. Text lookups fall back
 * to the name when no text exists for the language.
 */
package com.sap.sce.kbrt.imp;

import com.sap.sce.front.base.DataBase;
import com.sap.sce.front.base.KnowledgeBase;
import com.sap.sce.kbrt.base_kb;
import com.sap.sce.kbrt.kb_key;
import com.sap.sxe.sys.SAPDate;
import com.sap.sxe.sys.exc.exc_not_found;
import com.sap.sxe.sys.language;
import com.sap.sxe.sys.seq.hashtable;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * The header of a knowledge base: key (logical system, name, version), id, build, validity,
 * administrative data and texts.
 */
public abstract class kb_abstract_imp implements base_kb, Serializable
{
  private static final long serialVersionUID = 1L;

  /**
   * The key of a knowledge base.
   */
  static final class key_imp implements kb_key
  {
    private static final long serialVersionUID = 1L;

    private final String m_logsys;
    private final String m_name;
    private final String m_version;

    key_imp(String logsys, String name, String version)
    {
      // Null parts become empty strings, so equals, hashCode and writeUTF never see null, and a
      // null part and an empty part give the same key.
      m_logsys = (logsys == null) ? "" : logsys;
      m_name = (name == null) ? "" : name;
      m_version = (version == null) ? "" : version;
    }

    public String kb_get_logsys()
    {
      return m_logsys;
    }

    public String kb_get_name()
    {
      return m_name;
    }

    public String kb_get_version()
    {
      return m_version;
    }

    @Override
    public boolean equals(Object o)
    {
      // Any kb_key with the same three strings counts as equal, not only instances of this class.
      if (!(o instanceof kb_key))
        return false;
      kb_key other = (kb_key) o;
      return m_logsys.equals(other.kb_get_logsys()) && m_name.equals(other.kb_get_name())
        && m_version.equals(other.kb_get_version());
    }

    @Override
    public int hashCode()
    {
      // For example, logsys "a" (hash 97), name "b" (98) and an empty version (0) give (97 * 31 +
      // 98) * 31 + 0 = 96255; swapping logsys and name gives a different value.
      return (m_logsys.hashCode() * 31 + m_name.hashCode()) * 31 + m_version.hashCode();
    }

    @Override
    public String toString()
    {
      return m_logsys + "-" + m_name + "-" + m_version;
    }
  }

  private final key_imp m_key;
  private final Integer m_uid;
  private final int m_build;
  private final SAPDate m_from_date;
  private final SAPDate m_to_date;
  private final String m_creator;
  private final SAPDate m_create_date;
  private final String m_modifier;
  private final SAPDate m_modified_date;
  private final String m_orgid;
  private final boolean m_active_p;
  /**
   * Maps a language to its text; filled by kbrtx_set_text and read by expl_get_text(language).
   * Unlike the other fields it is not final.
   */
  private hashtable m_text = new hashtable(2);

  protected kb_abstract_imp(String logsys, String name, String version, Integer uid, int build,
                            SAPDate from_date, SAPDate to_date, String creator,
                            SAPDate create_date, String modifier, SAPDate modified_date,
                            String orgid, boolean active_p)
  {
    m_key = new key_imp(logsys, name, version);
    m_uid = uid;
    m_build = build;
    m_from_date = from_date;
    m_to_date = to_date;
    m_creator = creator;
    m_create_date = create_date;
    m_modifier = modifier;
    m_modified_date = modified_date;
    m_orgid = orgid;
    m_active_p = active_p;
  }

  public Integer get_uid()
  {
    return m_uid;
  }

  public kb_key kb_get_key()
  {
    return m_key;
  }

  public String kb_logsys()
  {
    return m_key.kb_get_logsys();
  }

  public String kb_name()
  {
    return m_key.kb_get_name();
  }

  public String kb_version()
  {
    return m_key.kb_get_version();
  }

  public int kb_build()
  {
    return m_build;
  }

  public SAPDate kb_from_date()
  {
    return m_from_date;
  }

  public SAPDate kb_to_date()
  {
    return m_to_date;
  }

  public String kb_creator()
  {
    return m_creator;
  }

  public SAPDate kb_create_date()
  {
    return m_create_date;
  }

  public String kb_modifier()
  {
    return m_modifier;
  }

  public SAPDate kb_modified_date()
  {
    return m_modified_date;
  }

  public String kb_get_orgid()
  {
    return m_orgid;
  }

  public boolean kb_active()
  {
    return m_active_p;
  }

  /**
   * @return the name of the knowledge base
   */
  public String expl_get_text()
  {
    return kb_name();
  }

  /**
   * @return the text in the language, or the name if there is none
   */
  public String expl_get_text(language lang)
  {
    // A null language skips the lookup, and both a null language and a missing text give the name.
    Object text = (lang == null) ? null : m_text.find(lang);
    return (text == null) ? kb_name() : (String) text;
  }

  public void kbrtx_set_text(String langtxt, language lang)
  {
    // A null language or null text is ignored, so the table never receives either.
    if (lang != null && langtxt != null)
      m_text.push(lang, langtxt);
  }

  /**
   * Writes the key of the knowledge base.
   */
  public void kbrtx_save_unique_id(ObjectOutputStream out) throws IOException
  {
    // The write order logsys, name, version must match the read order in kbrtx_load_by_saved_id;
    // the key never holds null, so writeUTF does not fail on a null string here.
    out.writeUTF(kb_logsys());
    out.writeUTF(kb_name());
    out.writeUTF(kb_version());
  }

  /**
   * Reads a key written by kbrtx_save_unique_id and returns the knowledge base with that key.
   *
   * @throws exc_not_found if there is no such knowledge base
   */
  public static kbrti_internal kbrtx_load_by_saved_id(ObjectInputStream in) throws IOException
  {
    String logsys = in.readUTF();
    String name = in.readUTF();
    String version = in.readUTF();
    KnowledgeBase kb = DataBase.getDataBase().createKnowledgeBase(logsys, name, version);
    // A null result means no knowledge base with that key was found and is reported as
    // exc_not_found instead of being returned.
    if (kb == null)
      throw new exc_not_found("knowledge base " + logsys + "-" + name + "-" + version);
    // The object from getKb is cast to kbrti_internal; any other type throws ClassCastException.
    return (kbrti_internal) kb.getKb();
  }

  @Override
  public String toString()
  {
    return "#[kb: " + m_key + " (" + m_uid + ")]";
  }
}
