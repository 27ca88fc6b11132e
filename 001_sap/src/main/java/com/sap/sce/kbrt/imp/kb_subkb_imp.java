/*
 * Keeps one knowledge base of a working set as a set of lookup maps keyed by uid, name or class
 * key, with ordered sequences beside them. The kbrtx_add_* calls fill these maps and sequences,
 * and the kbrtx_*_from_* and kb_get_* methods read them. Facts shared across the set are forwarded
 * to the owning kb_imp: hierarchy name, downloaded language, classical dependencies, user
 * extension, long texts, document references and dynamic uids. A class lookup that misses here
 * goes to the working set, while tables and functions are searched next in the parent knowledge
 * bases, in order. Tasks are held in a list, and each getMergedTask call wraps one of them in a
 * new merged task; package information is built lazily, once, under the object's lock.
 */
package com.sap.sce.kbrt.imp;

import com.sap.custdev.projects.fbs.slc.kbo.exception.InvalidTaskException;
import com.sap.sce.engine.eval.eval_load_factory;
import com.sap.sce.kbrt.kb_model_view;
import com.sap.sce.kbrt.kb_cstic;
import com.sap.sce.kbrt.kb_cstic_seq;
import com.sap.sce.kbrt.kb_cstic_value;
import com.sap.sce.kbrt.kb_decomp;
import com.sap.sce.kbrt.kb_decomp_item_2;
import com.sap.sce.kbrt.kb_decomp_item_factory_2;
import com.sap.sce.kbrt.kb_dependency;
import com.sap.sce.kbrt.kb_desc_package_info;
import com.sap.sce.kbrt.kb_design;
import com.sap.sce.kbrt.kb_docref;
import com.sap.sce.kbrt.kb_docref_seq;
import com.sap.sce.kbrt.kb_document;
import com.sap.sce.kbrt.kb_documentable;
import com.sap.sce.kbrt.kb_function_seq;
import com.sap.sce.kbrt.kb_longtxt_seq;
import com.sap.sce.kbrt.kb_product;
import com.sap.sce.kbrt.kb_profile;
import com.sap.sce.kbrt.kb_profile_seq;
import com.sap.sce.kbrt.kb_status;
import com.sap.sce.kbrt.kb_table;
import com.sap.sce.kbrt.kb_table_seq;
import com.sap.sce.kbrt.kb_type;
import com.sap.sce.kbrt.kb_varcond;
import com.sap.sce.kbrt.object_type;
import com.sap.sce.kbrt.oo_class;
import com.sap.sce.kbrt.oo_class_key;
import com.sap.sce.kbrt.oo_class_seq;
import com.sap.sce.kbrt.imp.pms.kbrtc_pms_merged_task;
import com.sap.sce.kbrt.imp.pms.kbrti_pms_control;
import com.sap.sce.kbrt.imp.pms.kbrti_pms_task;
import com.sap.sxe.sys.SAPDate;
import com.sap.sxe.sys.exc.exc_internal_error;
import com.sap.sxe.sys.language;
import com.sap.sxe.sys.read_only_sequence;
import com.sap.sxe.sys.seq.hashtable;
import com.sap.sxe.sys.seq.vector;
import com.sap.sxe.util.bdt_value;
import com.sap.sxe.util.cleanable;
import com.sap.sxe.util.unit;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

/**
 * A knowledge base of a working set (the root or a sub knowledge base): the classes,
 * characteristics, dependencies, tables, functions, profiles, designs, decompositions, variant
 * conditions and tasks it defines, each found by its id or name.
 */
public class kb_subkb_imp
  extends kb_abstract_imp
  implements kbrti_internal, kbrti_symbol_mapper, kb_decomp_item_factory_2, kb_model_view
{
  private static final long serialVersionUID = 1L;

  /**
   * The sequences of profiles, tables and functions of a knowledge base.
   */
  private static final class named_seq extends vector
    implements kb_profile_seq, kb_table_seq, kb_function_seq
  {
    private static final long serialVersionUID = 1L;
  }

  /**
   * Owning working set; header queries, fallbacks for classes and characteristics by name, texts,
   * documents, dynamic uids and the scans over characteristics by table reference all go through
   * it.
   */
  private final kb_imp m_working_set;
  /**
   * Knowledge bases this one is built on, searched in order by kb_get_table and kb_get_function; a
   * null argument becomes an empty vector, so the field is not null after construction.
   */
  private final vector m_parents;
  private final String m_org_type;
  private final Integer m_usage;
  private final int m_type;
  private final int m_storage;
  private final String m_ext_category;
  private final String m_hierarchy_version;

  /**
   * Stored from outside through set_loaded_p; this class only keeps and reports it.
   */
  private boolean m_loaded_p = false;
  private String m_kb_source = null;

  /**
   * Classes and products by uid, filled only by kbrtx_add_oo_class and read by
   * kbrtx_object_from_id.
   */
  private final hashtable m_objects = new hashtable();
  /**
   * Classes by external key; kbrtx_find_oo_class consults this map before asking the working set.
   */
  private final hashtable m_classes_by_key = new hashtable();
  private final oo_class_seq_imp m_classes = new oo_class_seq_imp();
  /**
   * One uid map shared by classes, tables and functions, so the typed getters by local id check
   * the kind of object they find.
   */
  private final hashtable m_generic = new hashtable();
  /**
   * Characteristics by uid, with m_cstic_seq beside it keeping them in the order they were added
   * for the name and table-reference scans.
   */
  private final hashtable m_cstics = new hashtable();
  private final kb_cstic_seq_vec_imp m_cstic_seq = new kb_cstic_seq_vec_imp();
  /**
   * Characteristic values by uid; values offered with a null uid never get in.
   */
  private final hashtable m_cstic_values = new hashtable();
  /**
   * Holds any dependency object under its id; m_dependency_seq keeps the same objects in the order
   * they were added.
   */
  private final hashtable m_dependencies = new hashtable();
  private final vector m_dependency_seq = new vector();
  private final hashtable m_designs = new hashtable();
  private final hashtable m_decomps = new hashtable();
  /**
   * Profiles, tables and functions each have a map by name and a named_seq in the order they were
   * added; the sequences are returned as they are, so callers see later additions.
   */
  private final hashtable m_profiles = new hashtable();
  private final named_seq m_profile_seq = new named_seq();
  private final hashtable m_tables = new hashtable();
  private final named_seq m_table_seq = new named_seq();
  private final hashtable m_functions = new hashtable();
  private final named_seq m_function_seq = new named_seq();
  /**
   * Symbol values by symbol id, read back through kbrtx_get_symbol.
   */
  private final hashtable m_symbols = new hashtable();
  /**
   * Variant conditions keyed by kb_varcond_key, which matches class and characteristic by
   * identity.
   */
  private final hashtable m_varconds = new hashtable();
  /**
   * Tasks in the order they were added; kbrtx_get_first_task returns the head and
   * kbrt_find_control scans them.
   */
  private final vector m_tasks = new vector();
  /**
   * Languages without duplicates and without null, filled by kbrtx_add_supported_language.
   */
  private final vector m_supported_languages = new vector();
  /**
   * External variant table name to database table name, filled by addToExtVtableMap.
   */
  private final Map m_ext_vtables = new HashMap();
  /**
   * Value to either "TABLE-CSTIC" or a plain characteristic name, split later by
   * getCsticNameFromHashMap.
   */
  private final Map m_value_cstic_names = new HashMap();
  /**
   * Characteristic name to its quantity characteristic name.
   */
  private final Map m_quantity_cstic_names = new HashMap();
  /**
   * Null until setupPackageInfo builds it.
   */
  private kb_desc_package_info m_package_info = null;

  public kb_subkb_imp(String logsys, String kb_name, String version, Integer kbid,
                      kb_imp working_set, vector parents, int build, SAPDate from_date,
                      String creator, SAPDate create_date, String modifier,
                      SAPDate modified_date, SAPDate to_date, String org_type, String orgid,
                      Integer kb_usage, int kb_type, int storage, String ext_category,
                      String hierarchy_version, boolean active)
  {
    // The header fields go to kb_abstract_imp, with to_date placed before creator in that call;
    // the lookup maps start empty and are filled later by the kbrtx_add_* methods.
    super(logsys, kb_name, version, kbid, build, from_date, to_date, creator, create_date,
          modifier, modified_date, orgid, active);
    m_working_set = working_set;
    m_parents = (parents == null) ? new vector(0) : parents;
    m_org_type = org_type;
    m_usage = kb_usage;
    m_type = kb_type;
    m_storage = storage;
    m_ext_category = ext_category;
    m_hierarchy_version = hierarchy_version;
  }

  // ------------------------------------------------------------------ header

  public String kb_hierarchy_name()
  {
    return m_working_set.kb_hierarchy_name();
  }

  public int kb_type()
  {
    return m_type;
  }

  public int kb_storage()
  {
    return m_storage;
  }

  public Integer kb_get_usage()
  {
    return m_usage;
  }

  public String kb_get_org_type()
  {
    return m_org_type;
  }

  public String kb_ext_category()
  {
    return m_ext_category;
  }

  public String kb_hierarchy_version()
  {
    return m_hierarchy_version;
  }

  /**
   * @return the knowledge bases this one is built on
   */
  public vector kb_get_parents()
  {
    return m_parents;
  }

  public language kb_language_downloaded()
  {
    return m_working_set.kb_language_downloaded();
  }

  public String kb_product_inheritance_class_type()
  {
    return m_working_set.kb_product_inheritance_class_type();
  }

  public boolean kb_actions_downloaded_p()
  {
    // Actions count as downloaded exactly when kb_active reports the knowledge base as active.
    return kb_active();
  }

  public boolean kb_has_classical_dep_p()
  {
    return m_working_set.kb_has_classical_dep_p();
  }

  public kbrti_working_set kb_get_working_set()
  {
    return m_working_set;
  }

  public kb_type kb_get_any()
  {
    return m_working_set.kbrtx_get_any();
  }

  public boolean is_loaded_p()
  {
    return m_loaded_p;
  }

  public void set_loaded_p(boolean loaded_p)
  {
    m_loaded_p = loaded_p;
  }

  public void setKbSource(String kb_data_source)
  {
    m_kb_source = kb_data_source;
  }

  public String getKbSource()
  {
    return m_kb_source;
  }

  // ------------------------------------------------------------------ registration

  /**
   * Registers a class or product under its uid and key.
   */
  public void kbrtx_add_oo_class(oo_class_generic cls)
  {
    // Enters the class in four places, by uid in the object and generic maps, by external key, and
    // in the class sequence, so kbrtx_object_from_id, kbrtx_generic_from_id, kbrtx_find_oo_class
    // and kb_get_oo_classes all find it.
    m_objects.push(cls.get_uid(), cls);
    m_generic.push(cls.get_uid(), cls);
    m_classes_by_key.push(cls.kb_get_external_form(), cls);
    m_classes.pushz(cls);
  }

  public void kbrtx_add_cstic(kbrti_cstic_internal cstic)
  {
    // Indexed by uid for kbrtx_cstic_from_uid and appended to the sequence that kb_get_cstic and
    // kb_get_table_refs scan.
    m_cstics.push(cstic.get_uid(), cstic);
    m_cstic_seq.pushz(cstic);
  }

  public void kbrtx_add_cstic_value_by_uid(Integer uid, kb_cstic_value value)
  {
    // A null uid is skipped, so such a value can't be found later by kbrtx_cstic_val_from_uid.
    if (uid != null)
      m_cstic_values.push(uid, value);
  }

  /**
   * Registers a dependency, constraint or constraint net under its id.
   */
  public void kbrtx_add_dependency(Integer depid, Object dependency)
  {
    // Any object is accepted here; kbrtx_dependency_from_id later returns only kb_dependency
    // instances, while kbrtx_generic_dep_from_id returns whatever was stored.
    m_dependencies.push(depid, dependency);
    m_dependency_seq.pushz(dependency);
  }

  public void kbrtx_add_design(kb_design_imp design)
  {
    m_designs.push(design.get_id(), design);
  }

  public void kbrtx_add_decomposition(kb_decomp_imp decomp)
  {
    m_decomps.push(decomp.kbrtx_get_uid(), decomp);
  }

  public void kbrtx_add_profile(kb_profile profile)
  {
    m_profiles.push(profile.kb_get_name(), profile);
    m_profile_seq.pushz(profile);
  }

  public void kbrtx_add_table(kbrti_table_internal table)
  {
    // Tables are keyed by their explanation text, which kb_get_table searches by name, and also by
    // uid in the generic map for kbrtx_get_table_by_local_id.
    m_tables.push(table.expl_get_text(), table);
    m_generic.push(table.get_uid(), table);
    m_table_seq.pushz(table);
  }

  public void kbrtx_add_function(kbrti_function_internal fn)
  {
    // Functions are keyed by name for kb_get_function and by uid in the generic map for
    // kbrtx_get_function_by_local_id.
    m_functions.push(fn.kbrt_get_name(), fn);
    m_generic.push(fn.get_uid(), fn);
    m_function_seq.pushz(fn);
  }

  public void kbrtx_add_symbol(Integer sym_id, bdt_value value)
  {
    m_symbols.push(sym_id, value);
  }

  public bdt_value kbrtx_get_symbol(Integer sym_id)
  {
    return (bdt_value) m_symbols.find(sym_id);
  }

  public void kbrtx_add_varcond(kb_varcond_key key, kb_varcond varcond)
  {
    m_varconds.push(key, varcond);
  }

  public void kbrtx_add_task(kbrti_pms_task task)
  {
    m_tasks.pushz(task);
  }

  public void kbrtx_add_supported_language(language lang)
  {
    // Null is ignored, and memberp keeps each language in the list once, in the order it first
    // arrived.
    if (lang != null && !m_supported_languages.memberp(lang))
      m_supported_languages.pushz(lang);
  }

  // ------------------------------------------------------------------ objects by id

  public kbrti_cstic_internal kbrtx_get_cstic_by_local_id(int local_id)
  {
    // A local id is the uid that kbrtx_add_cstic registered, boxed for the map lookup.
    return kbrtx_cstic_from_uid(Integer.valueOf(local_id));
  }

  public kbrti_function_internal kbrtx_get_function_by_local_id(int local_id)
  {
    // The generic map also holds classes and tables, so a uid of another kind yields null; for
    // example, a uid registered by kbrtx_add_table gives null here.
    Object object = m_generic.find(Integer.valueOf(local_id));
    return (object instanceof kbrti_function_internal) ? (kbrti_function_internal) object : null;
  }

  public kbrti_table_internal kbrtx_get_table_by_local_id(int local_id)
  {
    Object object = m_generic.find(Integer.valueOf(local_id));
    return (object instanceof kbrti_table_internal) ? (kbrti_table_internal) object : null;
  }

  public oo_class kbrtx_object_from_id(Integer uid)
  {
    // The cast holds because only kbrtx_add_oo_class writes to m_objects.
    return (oo_class) m_objects.find(uid);
  }

  public Object kbrtx_generic_from_id(Integer objid)
  {
    return m_generic.find(objid);
  }

  public kbrti_cstic_internal kbrtx_cstic_from_uid(Integer uid)
  {
    return (kbrti_cstic_internal) m_cstics.find(uid);
  }

  public kb_cstic_value kbrtx_cstic_val_from_uid(Integer uid)
  {
    return (kb_cstic_value) m_cstic_values.find(uid);
  }

  public kb_dependency kbrtx_dependency_from_id(Integer depid)
  {
    Object dep = m_dependencies.find(depid);
    return (dep instanceof kb_dependency) ? (kb_dependency) dep : null;
  }

  public Object kbrtx_generic_dep_from_id(Integer depid)
  {
    return m_dependencies.find(depid);
  }

  public kb_design kbrtx_design_from_id(Integer des_id, Integer group_id)
  {
    // The design is returned when it exists and either no group is asked for or it has that group;
    // for example, a design 5 without group 7 gives null for (5, 7) but the design for (5, null).
    kb_design_imp design = (kb_design_imp) m_designs.find(des_id);
    if (design == null || group_id == null || design.kbrtx_get_group(group_id) != null)
      return design;
    return null;
  }

  public kb_decomp kbrtx_decomposition_from_uid(String decomp_id)
  {
    return (kb_decomp) m_decomps.find(decomp_id);
  }

  /**
   * Looks in this knowledge base first, then in the one the key is for, then in all knowledge
   * bases of the working set.
   */
  public oo_class kbrtx_find_oo_class(oo_class_key key)
  {
    Object cls = m_classes_by_key.find(key);
    if (cls != null)
      return (oo_class) cls;
    // A local miss goes to the working set, which runs its own search over all its knowledge
    // bases.
    return m_working_set.kbrtx_find_oo_class(key);
  }

  /**
   * @return the class of this knowledge base with the key, or null
   */
  oo_class kbrtx_find_local_oo_class(oo_class_key key)
  {
    return (oo_class) m_classes_by_key.find(key);
  }

  public read_only_sequence kb_get_dependencies()
  {
    // Returns the live sequence, not a copy.
    return m_dependency_seq;
  }

  // ------------------------------------------------------------------ kb

  public oo_class_key kb_make_class_key(object_type obj_type, String class_type, String name)
  {
    // The new key records this knowledge base as its owner.
    return new oo_class_key_imp(this, obj_type, class_type, name);
  }

  public oo_class_seq kb_get_oo_classes()
  {
    return m_classes;
  }

  public kb_cstic_seq kb_get_cstics()
  {
    return m_cstic_seq;
  }

  /**
   * @return the characteristic with the given name in this knowledge base or the working set
   */
  public kb_cstic kb_get_cstic(String name)
  {
    // A linear scan by external form in the order of addition, where the first match wins; the
    // working set is asked only when no local characteristic matches.
    for (Enumeration e = m_cstic_seq.elements(); e.hasMoreElements();) {
      kb_cstic cstic = (kb_cstic) e.nextElement();
      if (cstic.kb_get_cstic_ext_form().equals(name))
        return cstic;
    }
    return m_working_set.kbrtx_cstic_from_name(name);
  }

  public kb_profile_seq kb_get_profiles()
  {
    return m_profile_seq;
  }

  /**
   * @return the profiles whose class has the object type and, if a condition is given, the name
   *         of the condition
   */
  public kb_profile_seq kb_get_profiles(object_type obj_type, String condition)
  {
    // A fresh sequence on each call, so the caller's result is separate from m_profile_seq.
    named_seq result = new named_seq();
    for (Enumeration e = m_profile_seq.elements(); e.hasMoreElements();) {
      kb_profile profile = (kb_profile) e.nextElement();
      oo_class cls = profile.kb_get_class();
      // Profiles without a class, or whose class has another object type, are skipped; the object
      // types are compared by reference.
      if (cls == null || cls.kb_get_external_form().kb_get_object_type() != obj_type)
        continue;
      // The condition is compared with the class name of the profile's class, not with the profile
      // name; a null condition keeps every profile of the right type.
      if (condition == null || condition.equals(cls.kb_get_external_form().kb_get_class_name()))
        result.pushz(profile);
    }
    return result;
  }

  public kb_profile kb_get_profile(String name)
  {
    return (kb_profile) m_profiles.find(name);
  }

  /**
   * @return the table with the name, looked up in this knowledge base and then in the ones it is
   *         built on
   */
  public kb_table kb_get_table(String name)
  {
    // The local table wins; otherwise each parent is asked in order and its own kb_get_table
    // decides how far it searches, so the first parent that answers wins, and null means none had
    // the name.
    Object table = m_tables.find(name);
    if (table != null)
      return (kb_table) table;
    for (Enumeration e = m_parents.elements(); e.hasMoreElements();) {
      kb_table parent_table = ((kbrti_internal) e.nextElement()).kb_get_table(name);
      if (parent_table != null)
        return parent_table;
    }
    return null;
  }

  public kb_table_seq kb_get_tables()
  {
    return m_table_seq;
  }

  /**
   * @return the function with the name, looked up in this knowledge base and then in the ones it
   *         is built on
   */
  public kbrti_function_internal kb_get_function(String name)
  {
    // Same search order as kb_get_table: local first, then the parents in order, and null when
    // none of them knows the name.
    Object fn = m_functions.find(name);
    if (fn != null)
      return (kbrti_function_internal) fn;
    for (Enumeration e = m_parents.elements(); e.hasMoreElements();) {
      kbrti_function_internal parent_fn = ((kbrti_internal) e.nextElement()).kb_get_function(name);
      if (parent_fn != null)
        return parent_fn;
    }
    return null;
  }

  public kb_function_seq kb_get_functions()
  {
    return m_function_seq;
  }

  /**
   * @return the characteristic with the table reference, or null
   */
  private kb_cstic kbrtx_cstic_by_table_ref(String table, String field)
  {
    // Scans the characteristics of the whole working set, not only this knowledge base, and
    // returns the first whose reference has both the table and the field.
    for (Enumeration e = m_working_set.kb_get_cstics().elements(); e.hasMoreElements();) {
      kb_cstic cstic = (kb_cstic) e.nextElement();
      String[] ref = cstic.kb_get_table_ref();
      if (ref != null && ref[0].equals(table) && field.equals(ref[1]))
        return cstic;
    }
    return null;
  }

  /**
   * @return the characteristic for the quantity of an instance (STPO-MENGE), or null
   */
  public kb_cstic kb_get_inst_qty_cstic()
  {
    return kbrtx_cstic_by_table_ref("STPO", "MENGE");
  }

  /**
   * @return the characteristic of the variant conditions (SDCOM-VKOND), or null
   */
  public kb_cstic kb_get_pricing_cstic()
  {
    return kbrtx_cstic_by_table_ref("SDCOM", "VKOND");
  }

  /**
   * @return the characteristic for the product id (MARA-MATNR), or null
   */
  public kb_cstic kb_get_product_id_cstic()
  {
    return kbrtx_cstic_by_table_ref("MARA", "MATNR");
  }

  public String[] kbrt_get_table_ref(kb_cstic cstic)
  {
    return cstic.kb_get_table_ref();
  }

  /**
   * @param table_ref a table reference "TABLE-FIELD"
   * @return the characteristics with the table reference, or null if there are none
   */
  public kb_cstic_seq kbrt_get_cstics_by_table_ref(String table_ref)
  {
    // A reference matches when its two parts joined by a dash equal the argument, e.g. parts
    // {"MARA", "MATNR"} match "MARA-MATNR".
    kb_cstic_seq_vec_imp result = new kb_cstic_seq_vec_imp();
    for (Enumeration e = m_working_set.kb_get_cstics().elements(); e.hasMoreElements();) {
      kb_cstic cstic = (kb_cstic) e.nextElement();
      String[] ref = cstic.kb_get_table_ref();
      if (ref != null && (ref[0] + "-" + ref[1]).equals(table_ref))
        result.pushz(cstic);
    }
    // No match gives null rather than an empty sequence, so callers must test for null.
    return (result.length() == 0) ? null : result;
  }

  /**
   * @return the table references ("TABLE-FIELD") of the characteristics
   */
  public read_only_sequence kb_get_table_refs()
  {
    // Unlike the scans above, only this knowledge base's own characteristics are read; memberp
    // keeps each joined reference once, in the order it was first seen.
    vector result = new vector();
    for (Enumeration e = m_cstic_seq.elements(); e.hasMoreElements();) {
      String[] ref = ((kb_cstic) e.nextElement()).kb_get_table_ref();
      if (ref != null && !result.memberp(ref[0] + "-" + ref[1]))
        result.pushz(ref[0] + "-" + ref[1]);
    }
    return result;
  }

  public cleanable kb_get_user_extension()
  {
    return m_working_set.kb_get_user_extension();
  }

  public read_only_sequence kb_get_supported_languages()
  {
    return m_supported_languages;
  }

  public void putCsticValueAndCsticNameInHashMap(String bapi_value, String name)
  {
    // A later call with the same value replaces the name stored before.
    m_value_cstic_names.put(bapi_value, name);
  }

  /**
   * @return the characteristic name and the table name stored for the value ("TABLE-CSTIC"
   *         gives {"CSTIC", "TABLE"}, a plain name {name}), or null
   */
  public String[] getCsticNameFromHashMap(String value)
  {
    String name = (String) m_value_cstic_names.get(value);
    if (name == null)
      return null;
    // Splits at the first dash, characteristic first: a stored "T-C" gives {"C", "T"}, and "-C"
    // gives {"C", ""}.
    int dash = name.indexOf('-');
    return (dash < 0) ? new String[] { name }
      : new String[] { name.substring(dash + 1), name.substring(0, dash) };
  }

  public void putQuantityCsticInHashMap(String quantity_cstic, String cstic_name)
  {
    // The key is the characteristic name, so the argument order is the reverse of the map's; a
    // second call for the same characteristic replaces the quantity characteristic stored before.
    m_quantity_cstic_names.put(cstic_name, quantity_cstic);
  }

  /**
   * @return the quantity characteristic stored for the characteristic, or null
   */
  public String[] getQuantityCsticNameFromHashMap(String cstic_name)
  {
    String quantity_cstic = (String) m_quantity_cstic_names.get(cstic_name);
    // For a stored Q under C the result is {"Q", "C"}, with the quantity characteristic first.
    return (quantity_cstic == null) ? null : new String[] { quantity_cstic, cstic_name };
  }

  /**
   * @return true if the knowledge base has characteristics whose values are instances
   */
  public boolean hasSalesADTs()
  {
    // Answers true at the first characteristic of the working set that lacks a bdt type
    // descriptor; with no characteristics the result is false.
    for (Enumeration e = m_working_set.kb_get_cstics().elements(); e.hasMoreElements();) {
      if (!((kb_cstic) e.nextElement()).kb_has_bdt_type_descriptor_p())
        return true;
    }
    return false;
  }

  // ------------------------------------------------------------------ decompositions

  public void create_kb_decomp_item(Integer pos_id, oo_class part_type, Integer pos_min,
                                    Integer pos_max, String pos_number, boolean sales_relevant,
                                    kb_decomp decomp, kb_status status)
  {
    ((kb_decomp_imp) decomp).kbrtx_add_item(
      new kb_decomp_item_imp(pos_id, part_type, pos_min, pos_max, pos_number, sales_relevant,
                             (kb_decomp_imp) decomp));
  }

  public kb_decomp_item_2 create_kb_decomp_item(Integer pos_id, oo_class part_type,
                                                Integer pos_min, Integer pos_max,
                                                String pos_number, boolean sales_relevant,
                                                kb_decomp decomp, kb_status status,
                                                Double quantity, unit quantity_unit,
                                                boolean quantity_fixed)
  {
    // The decomposition must be a kb_decomp_imp, since the item is built for it and added to it
    // through that class before being returned.
    kb_decomp_item_imp item =
      new kb_decomp_item_imp(pos_id, part_type, pos_min, pos_max, pos_number, sales_relevant,
                             (kb_decomp_imp) decomp, quantity, quantity_unit, quantity_fixed);
    ((kb_decomp_imp) decomp).kbrtx_add_item(item);
    return item;
  }

  /**
   * The quantity unit of the item is the base unit of its part, if the part is a product.
   */
  public kb_decomp_item_2 create_kb_decomp_item(Integer pos_id, oo_class part_type,
                                                Integer pos_min, Integer pos_max,
                                                String pos_number, boolean sales_relevant,
                                                kb_decomp decomp, kb_status status,
                                                Double quantity, Integer sorted_position,
                                                boolean quantity_fixed)
  {
    // A part that isn't a product gets a null unit, and the work goes to the overload that takes a
    // unit.
    unit quantity_unit = (part_type instanceof kb_product) ? ((kb_product) part_type).kb_get_unit() : null;
    return create_kb_decomp_item(pos_id, part_type, pos_min, pos_max, pos_number, sales_relevant,
                                 decomp, status, quantity, quantity_unit, quantity_fixed);
  }

  /**
   * Creates a product the knowledge base does not model, below the classes of the product type
   * of the working set.
   */
  public kb_type createDynamicallyLoadedProduct(oo_class_key key, unit base_unit,
                                                String description, String standard_product_id)
  {
    // Takes a fresh uid from the working set and copies the key into one owned by this knowledge
    // base, so the product is entered here and in the working set and both lookups find it.
    Integer uid = m_working_set.kbrtx_new_dynamic_uid();
    oo_class_key_imp product_key =
      new oo_class_key_imp(this, key.kb_get_object_type(), key.kb_get_class_type(),
                           key.kb_get_class_name());
    kb_product_imp product = new kb_product_imp(product_key, uid, base_unit);
    kbrtx_add_oo_class(product);
    m_working_set.kbrtx_add_oo_class(product);
    m_working_set.kb_get_ppo().po_enter_direct_node_p(product);
    // A text is set, in the downloaded language, only when a description is given.
    if (description != null)
      product.kbrtx_set_text(description, kb_language_downloaded());
    return product;
  }

  // ------------------------------------------------------------------ texts and documents

  public kb_longtxt_seq kbrtx_get_longtxt(kb_documentable object, language lang)
  {
    return m_working_set.kbrtx_get_longtxt(object, lang);
  }

  public kb_docref_seq kbrtx_get_docrefs(kb_documentable object)
  {
    return m_working_set.kbrtx_get_docrefs(object);
  }

  /**
   * @return the document of the reference from its document service, or null
   */
  public kb_document kbrt_get_document(kb_docref docref)
  {
    // A null reference, or one without a service, gives null; otherwise the service resolves the
    // reference against the working set.
    if (docref == null || docref.get_service() == null)
      return null;
    return docref.get_service().kbrt_get_document(m_working_set, docref);
  }

  // ------------------------------------------------------------------ variant conditions

  public boolean kbrtx_has_varconds()
  {
    return !m_varconds.isEmpty();
  }

  public kb_varcond kbrtx_varcond_from_key(kb_varcond_key key)
  {
    return (kb_varcond) m_varconds.find(key);
  }

  // ------------------------------------------------------------------ variant tables

  public void addToExtVtableMap(String vtable_ext_name, String vtable_db_name)
  {
    m_ext_vtables.put(vtable_ext_name, vtable_db_name);
  }

  public String getExtDbTableName(String vtable_name)
  {
    return (String) m_ext_vtables.get(vtable_name);
  }

  // ------------------------------------------------------------------ tasks

  public read_only_sequence kb_get_tasks()
  {
    return m_tasks;
  }

  public kbrti_pms_task kbrtx_get_first_task()
  {
    // Null when no task was added, else the first one added.
    return (m_tasks.length() == 0) ? null : (kbrti_pms_task) m_tasks.first();
  }

  /**
   * @return a new task that merges the tasks of the knowledge base, with the given task loaded;
   *         each configuration works with its own merged task, since the loaded tasks are per
   *         configuration
   */
  public kbrti_pms_task getMergedTask(kbrti_pms_task task)
  {
    if (task == null)
      return null;
    // The task's control is fully loaded before the merged task takes it over.
    task.kbrt_pms_fully_load_control();
    kbrtc_pms_merged_task merged = new kbrtc_pms_merged_task(this);
    ArrayList<kbrti_pms_task> loaded = new ArrayList<kbrti_pms_task>(1);
    loaded.add(task);
    try {
      merged.kbrt_set_loaded_tasks(loaded);
    }
    catch (InvalidTaskException ex) {
      // The checked InvalidTaskException is rethrown as exc_internal_error, tagged with this
      // method's name and carrying the original message.
      throw new exc_internal_error("getMergedTask", ex.getMessage());
    }
    return merged;
  }

  public kbrti_pms_control kbrt_find_control(int control_id)
  {
    for (Enumeration e = m_tasks.elements(); e.hasMoreElements();) {
      kbrti_pms_task task = (kbrti_pms_task) e.nextElement();
      // Compares the control id with each task's uid in order and returns the first equal task as
      // the control.
      if (task.get_uid().intValue() == control_id)
        return task;
    }
    return null;
  }

  public kbrti_eval_loader kb_get_eval_loader()
  {
    return eval_load_factory.C_EVAL_LOAD_FACTORY;
  }

  // ------------------------------------------------------------------ packages

  /**
   * Reads the knowledge bases packaged with this one, once.
   */
  public synchronized void setupPackageInfo(String session_id)
  {
    // The null test inside the synchronized method builds the packaged knowledge bases once even
    // when first calls race; later calls keep that result, whatever session id they pass.
    if (m_package_info == null)
      m_package_info = new com.sap.sce.kbrt.contentDetermination.kbrt_packager(this, session_id).getPackagedKBs();
  }

  public kb_desc_package_info getPackageInfo()
  {
    // Null until setupPackageInfo has run.
    return m_package_info;
  }
}
