/*
 * Joins a root knowledge base and its sub knowledge bases into one working set, which is searched
 * and loaded as a unit. kbrtx_set_root_kb must be called before kbrtx_init, because init builds
 * the most general class in the root knowledge base. kbrtx_init must be called before
 * kbrtx_add_subkb, because it creates the table of sub knowledge bases. Queries over classes,
 * characteristics, tables and tasks join the results of every sub knowledge base. Loading runs in
 * steps through a kb_loader: classes are put in superclass-first order, the loader reads each kind
 * of local data for them, and then each class inherits. Long texts and document references are
 * stored per object in tables kept by the working set.
 */
package com.sap.sce.kbrt.imp;

import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.sce.kbrt.kb_cstic;
import com.sap.sce.kbrt.kb_cstic_seq;
import com.sap.sce.kbrt.kb_docref;
import com.sap.sce.kbrt.kb_docref_seq;
import com.sap.sce.kbrt.kb_documentable;
import com.sap.sce.kbrt.kb_key;
import com.sap.sce.kbrt.kb_longtxt_seq;
import com.sap.sce.kbrt.kb_status;
import com.sap.sce.kbrt.kb_table_seq;
import com.sap.sce.kbrt.kb_view;
import com.sap.sce.kbrt.object_type;
import com.sap.sce.kbrt.oo_class;
import com.sap.sce.kbrt.oo_class_key;
import com.sap.sce.kbrt.oo_class_seq;
import com.sap.sxe.sys.SAPDate;
import com.sap.sxe.sys.language;
import com.sap.sxe.sys.read_only_sequence;
import com.sap.sxe.sys.seq.hash_set;
import com.sap.sxe.sys.seq.hashtable;
import com.sap.sxe.sys.seq.vector;
import com.sap.sxe.util.cleanable;
import com.sap.sxe.util.imp.po.poc_data_node_seq;
import com.sap.sxe.util.imp.po.poc_po;
import com.sap.sxe.util.imp.po.poi_author;
import com.sap.sxe.util.symbol_value;

import java.util.Enumeration;

/**
 * A working set: a root knowledge base and the sub knowledge bases (fibers) it is made of, loaded
 * together. It holds the class hierarchy of all fibers, the long texts and documents of their
 * objects, and it runs the loading steps with the loader that reads them.
 */
public class kb_imp extends kb_abstract_imp implements kbrti_working_set, poi_author
{
  private static final long serialVersionUID = 1L;

  /**
   * kbrtx_add_warning sends each warning here as well as keeping it in m_warnings.
   */
  private static final ILoggingHandle logging =
    LoggingServiceFactory.getLoggingHandle(kb_imp.class.getName());

  /**
   * The name of the most general class.
   */
  public static final String C_ANY_CLASS_NAME = "SCE_ANY";

  /**
   * The uid of the most general class, which the knowledge base tables do not hold.
   */
  private static final Integer C_ANY_UID = Integer.valueOf(0);

  /**
   * A view of characteristics.
   */
  private static final class view_imp implements kb_view, java.io.Serializable
  {
    private static final long serialVersionUID = 1L;

    private final char m_code;

    view_imp(char code)
    {
      m_code = code;
    }

    public char kb_get_code()
    {
      return m_code;
    }

    @Override
    public String toString()
    {
      return "#[view: " + m_code + "]";
    }
  }

  /**
   * A release status of objects of the knowledge base.
   */
  private static final class status_imp implements kb_status, java.io.Serializable
  {
    private static final long serialVersionUID = 1L;

    private final int m_code;

    status_imp(int code)
    {
      m_code = code;
    }

    public int kb_get_code()
    {
      return m_code;
    }

    public String expl_get_text()
    {
      // c_status_hash maps a code to its name; when a code has no name, the code itself is
      // returned as text, e.g. code 3 gives "3".
      Object name = c_status_hash.find(Integer.valueOf(m_code));
      return (name == null) ? String.valueOf(m_code) : (String) name;
    }

    public String expl_get_text(language lang)
    {
      // The same text is returned for every language, because the status names are not kept per
      // language.
      return expl_get_text();
    }
  }

  /**
   * Kept as the raw id and turned into a language object only when kb_language_downloaded is
   * called; null stays null.
   */
  private final String m_raw_lang;
  private final String m_product_inheritance_class_type;
  private final boolean m_has_classical_dep_p;
  private final String m_ext_hierarchy_guid;

  /**
   * Null until kbrtx_set_root_kb runs; kb_type, kb_storage and kbrtx_init dereference it, so they
   * need it to be set first.
   */
  private kbrti_internal m_root_kb = null;
  /**
   * Optional; while null, kb_get_leaf_kb returns the root knowledge base.
   */
  private kbrti_internal m_leaf_kb = null;
  /**
   * Maps each sub knowledge base uid to the sub knowledge base. It is null until kbrtx_init, so
   * the lookups check for null and kbrtx_subkbs yields nothing.
   */
  private hashtable m_subkbs = null;
  /**
   * Never null: it starts empty, and the setter turns a null argument into an empty array.
   */
  private int[] m_unloaded_fiber_kbids = new int[0];
  /**
   * Transient, so after deserialization it is null again and kbrtx_get_loader falls back to the
   * shared SCE loader.
   */
  private transient kb_loader m_loader = null;
  private poc_po m_ppo = null;
  /**
   * Created by kbrtx_init with the fixed uid C_ANY_UID; null before that, which is why the class
   * queries check it.
   */
  private oo_class_generic m_any = null;
  private final oo_class_seq_imp m_dynamic_classes = new oo_class_seq_imp();
  /**
   * Counts down from -2, so uids made at runtime are negative and never equal C_ANY_UID (0): the
   * first call returns -2 and the next returns -3.
   */
  private int m_next_dynamic_uid = -2;
  /**
   * Cache keyed by the view code, so each code gets exactly one view object (see create_kb_view).
   */
  private final hashtable m_views = new hashtable();
  /**
   * Cache keyed by the status id, so each id gets exactly one status object (see
   * kbrtx_get_status).
   */
  private final hashtable m_statuses = new hashtable();
  private cleanable m_user_extension = null;
  /**
   * Two levels: object to a table that maps language to that object's long text sequence.
   */
  private final hashtable m_longtexts = new hashtable();
  /**
   * Maps each object to its kb_docref_seq_imp, which is created on the first reference added.
   */
  private final hashtable m_docrefs = new hashtable();
  /**
   * Table names without duplicates, in the order they were first noticed; kbrtx_init_for_load
   * empties it.
   */
  private final vector m_loading_tables = new vector();
  private final vector m_warnings = new vector();
  private boolean m_fully_loaded_p = false;

  public kb_imp(String logsys, String hierarchy_name, String version, Integer kbid, int build,
                SAPDate from_date, String creator, SAPDate create_date, String modifier,
                SAPDate modified_date, SAPDate to_date, String orgid, String raw_lang,
                String product_inheritance_class_type, boolean has_classical_dep_p,
                boolean active, String ext_hierarchy_guid)
  {
    super(logsys, hierarchy_name, version, kbid, build, from_date, to_date, creator, create_date,
          modifier, modified_date, orgid, active);
    m_raw_lang = raw_lang;
    m_product_inheritance_class_type = product_inheritance_class_type;
    m_has_classical_dep_p = has_classical_dep_p;
    m_ext_hierarchy_guid = ext_hierarchy_guid;
  }

  // ------------------------------------------------------------------ construction

  public void kbrtx_set_root_kb(kbrti_internal root)
  {
    m_root_kb = root;
  }

  /**
   * Prepares the tables of the working set and its class hierarchy with the most general class.
   */
  public void kbrtx_init()
  {
    // Calling this a second time replaces the table, which drops every sub knowledge base added so
    // far.
    m_subkbs = new hashtable();
    m_ppo = new poc_po(this, null);
    // The most general class belongs to the root knowledge base, so m_root_kb must already be set
    // here.
    m_any = new oo_class_generic(
      new oo_class_key_imp(m_root_kb, object_type.C_CLASS, "", C_ANY_CLASS_NAME), C_ANY_UID);
  }

  public void kbrtx_add_subkb(kbrti_internal kb)
  {
    // Keyed by the sub knowledge base uid, so this works only after kbrtx_init has created
    // m_subkbs.
    m_subkbs.push(kb.get_uid(), kb);
  }

  /**
   * Sets the loader that reads the knowledge bases of the working set.
   */
  public void kbrtx_set_loader(kb_loader loader)
  {
    m_loader = loader;
  }

  public kb_loader kbrtx_get_loader()
  {
    // A loader set explicitly takes precedence; otherwise the shared SCE instance is used.
    return (m_loader == null) ? kb_loader.get_sce_instance() : m_loader;
  }

  // ------------------------------------------------------------------ header

  public String kb_hierarchy_name()
  {
    return kb_name();
  }

  public String kb_ext_hierarchy_guid()
  {
    return m_ext_hierarchy_guid;
  }

  public int kb_type()
  {
    // Type and storage come from the root knowledge base, so both need kbrtx_set_root_kb to have
    // run.
    return m_root_kb.kb_type();
  }

  public int kb_storage()
  {
    return m_root_kb.kb_storage();
  }

  public language kb_language_downloaded()
  {
    return (m_raw_lang == null) ? null : language.find_language_for_id(m_raw_lang);
  }

  public String kb_product_inheritance_class_type()
  {
    return m_product_inheritance_class_type;
  }

  public boolean kb_has_classical_dep_p()
  {
    return m_has_classical_dep_p;
  }

  // ------------------------------------------------------------------ knowledge bases

  public kbrti_internal kb_get_root_kb()
  {
    return m_root_kb;
  }

  public kbrti_internal kb_get_leaf_kb()
  {
    return (m_leaf_kb == null) ? m_root_kb : m_leaf_kb;
  }

  public void kbrtx_set_leaf_kb(kbrti_internal leaf)
  {
    m_leaf_kb = leaf;
  }

  public kbrti_internal kb_find_kb(Integer kbid)
  {
    return (m_subkbs == null || kbid == null) ? null : (kbrti_internal) m_subkbs.find(kbid);
  }

  public kbrti_internal kb_find_kb(kb_key key)
  {
    // This is a linear search that compares full keys, unlike the lookup by kbid, which goes
    // through the hash table. The first match in enumeration order is returned.
    if (m_subkbs == null)
      return null;
    for (Enumeration e = m_subkbs.elements(); e.hasMoreElements();) {
      kbrti_internal kb = (kbrti_internal) e.nextElement();
      if (kb.kb_get_key().equals(key))
        return kb;
    }
    return null;
  }

  public int[] kb_get_unloaded_fiber_kbids()
  {
    return m_unloaded_fiber_kbids;
  }

  public void kbrtx_set_unloaded_fiber_kbids(int[] kbids)
  {
    m_unloaded_fiber_kbids = (kbids == null) ? new int[0] : kbids;
  }

  /**
   * @return the knowledge bases of the working set
   */
  private Enumeration kbrtx_subkbs()
  {
    // Before kbrtx_init this gives an empty enumeration, so every aggregate query returns an empty
    // result and no exception.
    return (m_subkbs == null) ? new vector(0).elements() : m_subkbs.elements();
  }

  // ------------------------------------------------------------------ classes

  /**
   * @return the most general class
   */
  public oo_class_generic kbrtx_get_any()
  {
    return m_any;
  }

  public poc_po kb_get_ppo()
  {
    return m_ppo;
  }

  /**
   * Adds a class created at runtime, which no knowledge base table holds.
   */
  public void kbrtx_add_oo_class(oo_class_generic cls)
  {
    m_dynamic_classes.pushz(cls);
  }

  /**
   * @return a new uid for a class created at runtime
   */
  public synchronized Integer kbrtx_new_dynamic_uid()
  {
    // Synchronized so that concurrent callers always get distinct uids. The post-decrement returns
    // the current value and then lowers the counter.
    return Integer.valueOf(m_next_dynamic_uid--);
  }

  /**
   * @return the class with the key in the knowledge bases of the working set, or null
   */
  public oo_class kbrtx_find_oo_class(oo_class_key key)
  {
    // Checked first because no sub knowledge base holds the most general class.
    if (m_any != null && m_any.kb_get_external_form().equals(key))
      return m_any;
    for (Enumeration e = kbrtx_subkbs(); e.hasMoreElements();) {
      Object kb = e.nextElement();
      // Only sub knowledge bases of type kb_subkb_imp are searched; any other kind is skipped. The
      // first class found in enumeration order wins.
      if (kb instanceof kb_subkb_imp) {
        oo_class cls = ((kb_subkb_imp) kb).kbrtx_find_local_oo_class(key);
        if (cls != null)
          return cls;
      }
    }
    return null;
  }

  /**
   * @return the classes of all knowledge bases of the working set, the most general class first
   */
  public oo_class_seq kb_get_oo_classes()
  {
    // A new sequence is built on every call, so changing it does not affect the working set.
    oo_class_seq_imp result = new oo_class_seq_imp();
    if (m_any != null)
      result.pushz(m_any);
    for (Enumeration e = kbrtx_subkbs(); e.hasMoreElements();) {
      for (Enumeration c = ((kbrti_internal) e.nextElement()).kb_get_oo_classes().elements(); c.hasMoreElements();)
        result.pushz(c.nextElement());
    }
    return result;
  }

  // ------------------------------------------------------------------ characteristics, tables, tasks

  public kb_cstic_seq kb_get_cstics()
  {
    // Joins the characteristics of every sub knowledge base into a new sequence on each call.
    kb_cstic_seq_vec_imp result = new kb_cstic_seq_vec_imp();
    for (Enumeration e = kbrtx_subkbs(); e.hasMoreElements();)
      result.push_seq(((kbrti_internal) e.nextElement()).kb_get_cstics().elements());
    return result;
  }

  public kbrti_cstic_internal kbrtx_cstic_from_key(symbol_value name)
  {
    // Rebuilds the full list of characteristics on every lookup and returns the first whose
    // internal name matches, so the cost grows with the characteristics of all sub knowledge
    // bases.
    for (Enumeration e = kb_get_cstics().elements(); e.hasMoreElements();) {
      kbrti_cstic_internal cstic = (kbrti_cstic_internal) e.nextElement();
      if (cstic.kbrtx_get_name().equals(name))
        return cstic;
    }
    return null;
  }

  /**
   * @return the characteristic with the name, or null
   */
  public kb_cstic kbrtx_cstic_from_name(String name)
  {
    // Matches on the external form of the characteristic, not on its internal name as
    // kbrtx_cstic_from_key does.
    for (Enumeration e = kb_get_cstics().elements(); e.hasMoreElements();) {
      kb_cstic cstic = (kb_cstic) e.nextElement();
      if (cstic.kb_get_cstic_ext_form().equals(name))
        return cstic;
    }
    return null;
  }

  public kb_table_seq kb_get_tables()
  {
    kb_table_seq_imp result = new kb_table_seq_imp();
    for (Enumeration e = kbrtx_subkbs(); e.hasMoreElements();)
      result.push_seq(((kbrti_internal) e.nextElement()).kb_get_tables().elements());
    return result;
  }

  public read_only_sequence kbrtx_get_tasks()
  {
    vector result = new vector();
    for (Enumeration e = kbrtx_subkbs(); e.hasMoreElements();)
      result.push_seq(((kbrti_internal) e.nextElement()).kb_get_tasks().elements());
    return result;
  }

  public synchronized kb_status kbrtx_get_status(Integer status_id)
  {
    // A null id gives null. Any other id gets one status object, created on the first request and
    // returned again after that.
    if (status_id == null)
      return null;
    kb_status status = (kb_status) m_statuses.find(status_id);
    if (status == null) {
      status = new status_imp(status_id.intValue());
      m_statuses.push(status_id, status);
    }
    return status;
  }

  public synchronized kb_view create_kb_view(char code)
  {
    // Same caching as for statuses: the object made on the first request for a code is returned on
    // every later one.
    Character key = Character.valueOf(code);
    kb_view view = (kb_view) m_views.find(key);
    if (view == null) {
      view = new view_imp(code);
      m_views.push(key, view);
    }
    return view;
  }

  public void kb_set_user_extension(cleanable user_extension)
  {
    m_user_extension = user_extension;
  }

  public cleanable kb_get_user_extension()
  {
    return m_user_extension;
  }

  // ------------------------------------------------------------------ texts and documents

  public void kbrtx_set_longtxt(kb_documentable object, language lang, kb_longtxt_seq_imp lngtxt)
  {
    // The inner table for an object is created when the first text for that object is stored.
    hashtable texts = (hashtable) m_longtexts.find(object);
    if (texts == null) {
      texts = new hashtable(2);
      m_longtexts.push(object, texts);
    }
    texts.push(lang, lngtxt);
  }

  /**
   * @return the long text of the object in the language, empty if there is none
   */
  public kb_longtxt_seq kbrtx_get_longtxt(kb_documentable object, language lang)
  {
    hashtable texts = (hashtable) m_longtexts.find(object);
    // A null language, or an object without texts, gives no text.
    Object text = (texts == null || lang == null) ? null : texts.find(lang);
    // Returns a new empty sequence, not a stored one, so a caller that changes it does not change
    // the working set.
    return (text == null) ? new kb_longtxt_seq_imp() : (kb_longtxt_seq) text;
  }

  public void kbrtx_add_docref(kb_documentable object, kb_docref docref)
  {
    // Null objects and null references are ignored without any error.
    if (object == null || docref == null)
      return;
    kb_docref_seq_imp docrefs = (kb_docref_seq_imp) m_docrefs.find(object);
    if (docrefs == null) {
      docrefs = new kb_docref_seq_imp();
      m_docrefs.push(object, docrefs);
    }
    docrefs.pushz(docref);
  }

  /**
   * @return the document references of the object, empty if there are none
   */
  public kb_docref_seq kbrtx_get_docrefs(kb_documentable object)
  {
    kb_docref_seq docrefs = (kb_docref_seq) m_docrefs.find(object);
    return (docrefs == null) ? new kb_docref_seq_imp() : docrefs;
  }

  // ------------------------------------------------------------------ loading

  public void kbrtx_init_for_load()
  {
    // Call this before each load so that tables, warnings and the fully loaded flag from an
    // earlier load do not carry over.
    m_loading_tables.clear();
    m_warnings.clear();
    m_fully_loaded_p = false;
  }

  public void kbrtx_notice_table_loading(String table_name)
  {
    // memberp is a linear check, and it stops a table read more than once from being listed twice.
    if (!m_loading_tables.memberp(table_name))
      m_loading_tables.pushz(table_name);
  }

  /**
   * @return the tables read while loading
   */
  public read_only_sequence kbrtx_get_loading_tables()
  {
    return m_loading_tables;
  }

  public void kbrtx_add_warning(String warning)
  {
    logging.warningT(warning);
    m_warnings.pushz(warning);
  }

  /**
   * @return the warnings of the loading
   */
  public read_only_sequence kbrtx_get_warnings()
  {
    return m_warnings;
  }

  public void kbrtx_load_binary()
  {
    kbrtx_get_loader().kbrtx_load_binary(this);
  }

  /**
   * Orders the classes so that each comes after its direct superclasses among them.
   */
  private static vector kbrtx_hierarchy_order(read_only_sequence classes)
  {
    // Worked example: for input [C, A, B], where B is a superclass of C and A a superclass of B,
    // visiting C first adds A and then B before C, giving [A, B, C]. Visiting A and B afterwards
    // adds nothing.
    vector result = new vector(classes.length());
    for (Enumeration e = classes.elements(); e.hasMoreElements();)
      kbrtx_add_in_order((kb_abstract_type_imp) e.nextElement(), classes, result);
    return result;
  }

  private static void kbrtx_add_in_order(kb_abstract_type_imp cls, read_only_sequence classes,
                                         vector result)
  {
    // Stops a class reached from several subclasses from being added more than once.
    if (result.memberp(cls))
      return;
    for (Enumeration e = cls.clap_get_direct_superclasses(); e.hasMoreElements();) {
      Object parent = e.nextElement();
      // Only superclasses that are in the input are followed; any other superclass is neither
      // added nor searched further.
      if (classes.memberp(parent))
        kbrtx_add_in_order((kb_abstract_type_imp) parent, classes, result);
    }
    result.pushz(cls);
  }

  /**
   * Reads the characteristic data of the classes (characteristics, facets, views, input and
   * visibility flags, domains, defaults and decompositions) and lets each class inherit the data
   * of its superclasses.
   */
  public void kbrtx_load_class_set(read_only_sequence classes, kb_loader loader)
  {
    // A loader passed here replaces the stored one for later steps; with null, the stored loader
    // or the SCE default is used.
    if (loader != null)
      m_loader = loader;
    loader = kbrtx_get_loader();
    vector ordered = kbrtx_hierarchy_order(classes);
    hash_set uids = new hash_set();
    for (Enumeration e = ordered.elements(); e.hasMoreElements();) {
      Object cls = e.nextElement();
      // Only kbrti_gen_oo_class classes get an id. Each id pairs the uid of the class's knowledge
      // base with the class uid, and the uid-based steps below use this set.
      if (cls instanceof kbrti_gen_oo_class) {
        kbrti_gen_oo_class gen = (kbrti_gen_oo_class) cls;
        uids.push(new kbrtc_internal_id(gen.kbrtx_get_kb().get_uid(), gen.get_uid()));
      }
    }
    // Decompositions and characteristics receive the ordered classes; facets, views, input and
    // visibility flags, domains and defaults receive only the id set.
    loader.kbrtx_get_local_decompositions(this, ordered);
    loader.kbrtx_get_local_characteristics(this, ordered, uids);
    loader.kbrtx_get_local_facets(this, uids);
    loader.kbrtx_get_local_views(this, uids);
    loader.kbrtx_get_local_user_input_forbidden(this, uids);
    loader.kbrtx_get_local_visibilities(this, uids);
    loader.kbrtx_get_local_domains(this, uids);
    loader.kbrtx_get_local_defaults(this, uids);
    // Runs after all local data has been read and in superclass-first order, so each superclass
    // has finished inheriting before its subclasses copy from it.
    for (Enumeration e = ordered.elements(); e.hasMoreElements();)
      ((kbrti_type_internal) e.nextElement()).kbrtx_inherit_data();
  }

  public void kbrtx_load_class_set(poc_data_node_seq classes)
  {
    oo_class_seq_imp to_load = new oo_class_seq_imp();
    for (Enumeration e = classes.elements(); e.hasMoreElements();) {
      kb_abstract_type_imp cls = (kb_abstract_type_imp) e.nextElement();
      // Classes that are already fully loaded are skipped; if none are left, the loader is not
      // called at all.
      if (cls.get_load_level() != oo_class_load_level.C_FULLY_LOADED)
        to_load.pushz(cls);
    }
    if (to_load.length() > 0)
      kbrtx_load_class_set(to_load, null);
  }

  /**
   * Reads the characteristics and keys of the tables and functions.
   */
  public void kbrtx_load_table_and_function_set()
  {
    // Collects the tables and functions of every sub knowledge base, each as a (knowledge base
    // uid, object uid) id, so the loader reads their characteristics and keys for all of them at
    // once.
    hash_set uids = new hash_set();
    for (Enumeration e = kbrtx_subkbs(); e.hasMoreElements();) {
      kbrti_internal kb = (kbrti_internal) e.nextElement();
      for (Enumeration t = kb.kb_get_tables().elements(); t.hasMoreElements();)
        uids.push(new kbrtc_internal_id(kb.get_uid(), ((kbrti_table_internal) t.nextElement()).get_uid()));
      for (Enumeration f = kb.kb_get_functions().elements(); f.hasMoreElements();)
        uids.push(new kbrtc_internal_id(kb.get_uid(), ((kbrti_function_internal) f.nextElement()).get_uid()));
    }
    kb_loader loader = kbrtx_get_loader();
    loader.kbrtx_get_table_and_function_cstics(this, uids);
    loader.kbrtx_get_table_and_function_keys(this, uids);
  }

  /**
   * Reads the texts and long texts of the objects.
   */
  public void kbrtx_load_text(kb_loader loader)
  {
    // Uses the loader passed in and does not store it, unlike kbrtx_load_class_set.
    loader.kbrtx_get_cstic_text(this);
    loader.kbrtx_cstic_load_val_text(this);
    loader.kbrtx_get_profile_text(this);
    loader.kbrtx_get_oo_class_text(this);
    loader.kbrtx_get_dep_text(this);
    loader.kbrtx_get_unit_text(this);
    loader.kbrtx_load_design_group_text(this);
    loader.kbrtx_load_longtxt(this);
  }

  public void kbrtx_load_docrefs(kb_loader loader)
  {
    loader.kbrtx_load_docrefs(this);
  }

  public void kbrtx_inherit_prioritized_defaults(read_only_sequence classes, kb_loader loader)
  {
    // Uses the same superclass-first order, so a subclass takes its prioritized default after its
    // superclasses have settled theirs; only kb_type_imp classes take part.
    for (Enumeration e = kbrtx_hierarchy_order(classes).elements(); e.hasMoreElements();) {
      Object cls = e.nextElement();
      if (cls instanceof kb_type_imp)
        ((kb_type_imp) cls).kbrtx_inherit_prioritized_default();
    }
  }

  public void kbrtx_set_fully_loaded(boolean loaded_p)
  {
    m_fully_loaded_p = loaded_p;
  }

  public boolean kbrtx_fully_loaded_p()
  {
    return m_fully_loaded_p;
  }

  @Override
  public String toString()
  {
    return "#[working set: " + kb_get_key() + " (" + get_uid() + ")]";
  }
}
