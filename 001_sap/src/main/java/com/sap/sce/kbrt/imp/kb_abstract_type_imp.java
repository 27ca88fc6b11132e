package com.sap.sce.kbrt.imp;

import com.sap.sce.kbrt.kb_class_query;
import com.sap.sce.kbrt.kb_class_query_seq;
import com.sap.sce.kbrt.kb_cstic;
import com.sap.sce.kbrt.kb_cstic_seq;
import com.sap.sce.kbrt.kb_decomp;
import com.sap.sce.kbrt.kb_design;
import com.sap.sce.kbrt.kb_design_group_seq;
import com.sap.sce.kbrt.kb_type;
import com.sap.sce.kbrt.kb_varcond;
import com.sap.sce.kbrt.kb_view_seq;
import com.sap.sce.kbrt.oo_class;
import com.sap.sce.kbrt.oo_class_seq;
import com.sap.sxe.sys.exc.exc_access_error;
import com.sap.sxe.sys.exc.exc_not_found;
import com.sap.sxe.sys.read_only_sequence;
import com.sap.sxe.sys.seq.cons_cell;
import com.sap.sxe.sys.seq.hashtable;
import com.sap.sxe.sys.seq.vector;
import com.sap.sxe.util.bdt_value;
import com.sap.sxe.util.binding;
import com.sap.sxe.util.cstic_value;
import com.sap.sxe.util.cstic_value_set;
import com.sap.sxe.util.domain;
import com.sap.sxe.util.imp.po.poc_data_node_seq;
import com.sap.sxe.util.imp.po.poc_pnode;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Enumeration;

/**
 * The common part of the types of a knowledge base: the place of the type in the class hierarchy
 * and its table of class characteristics, and the kb_type queries answered from that table.
 * The table is built by the loader in passes: the count of characteristics is set, the table is
 * created, the count is zeroed and the characteristics are added again one by one.
 */
public abstract class kb_abstract_type_imp
  extends poc_pnode
  implements kb_type, kbrti_type_internal, kbrti_symbol_mapper, Serializable
{
  private static final long serialVersionUID = 1L;

  /**
   * The direct superclasses, in the order the hierarchy lists them.
   */
  protected vector m_clap_direct_superclasses = new vector(2);

  /**
   * Whether the type carries data (characteristics) in the class hierarchy.
   */
  private final boolean m_data_node_p;

  private int m_cstic_count = 0;

  /**
   * The class characteristics by characteristic.
   */
  private hashtable m_cstic_table = new hashtable(0);

  protected kb_abstract_type_imp (boolean data_node_flag)
  {
    super();
    m_data_node_p = data_node_flag;
  }

  public boolean kbrtx_data_node_p ()
  {
    return m_data_node_p;
  }

  /**
   * The hierarchy hands out the uppers and lowers of types as oo_class_seq_imp.
   */
  @Override
  protected poc_data_node_seq pox_make_data_node_seq ()
  {
    return new oo_class_seq_imp();
  }

  // ------------------------------------------------------------------ hierarchy

  public abstract kbrti_internal kbrtx_get_kb ();

  public abstract int get_load_level ();

  public abstract void set_load_level (int load_level);

  public abstract void kbrtx_set_singleton_parent ();

  public abstract void kbrtx_attach_cstic_to_object (kbrti_cstic_internal cstic,
                                                    boolean required_for_config_p,
                                                    boolean relevant_for_classification_p);

  /**
   * Loads the characteristic data of the type if that has not been done.
   */
  protected abstract void kbrtx_load_kb_type ();

  /**
   * @return the first class characteristic in the sorted order, or null
   */
  protected abstract kbrti_class_cstic_internal kbrtx_get_first_cstic ();

  protected abstract oo_class_seq_imp kbrtx_get_subclasses ();

  public Enumeration clap_get_direct_superclasses ()
  {
    return m_clap_direct_superclasses.elements();
  }

  public void kbrtx_add_direct_superclass (kb_abstract_type_imp super_class)
  {
    if (!m_clap_direct_superclasses.memberp(super_class))
      m_clap_direct_superclasses.pushz(super_class);
  }

  /**
   * @return the first direct superclass, or null
   */
  public kb_abstract_type_imp kbrtx_get_first_parent ()
  {
    return (m_clap_direct_superclasses.length() == 0)
      ? null : (kb_abstract_type_imp) m_clap_direct_superclasses.first();
  }

  public boolean singleton_parent_p ()
  {
    return m_clap_direct_superclasses.length() == 1;
  }

  /**
   * The class precedence: this type, then its superclasses depth first in the order of the
   * direct superclasses, each once.
   */
  public cons_cell kbrt_get_class_precedence ()
  {
    vector precedence = new vector();
    kbrtx_collect_precedence(this, precedence);
    return cons_cell.copy(precedence);
  }

  private static void kbrtx_collect_precedence (kb_abstract_type_imp type, vector precedence)
  {
    if (precedence.memberp(type))
      return;
    precedence.pushz(type);
    for (Enumeration e = type.clap_get_direct_superclasses(); e.hasMoreElements();)
      kbrtx_collect_precedence((kb_abstract_type_imp) e.nextElement(), precedence);
  }

  public oo_class_seq kb_expand_type ()
  {
    oo_class_seq_imp result = new oo_class_seq_imp();
    if (this instanceof oo_class)
      result.pushz(this);
    else
      for (Enumeration e = clap_get_direct_superclasses(); e.hasMoreElements();)
        result.pushz(e.nextElement());
    return result;
  }

  /**
   * A class is never empty; a type made of several classes is empty if no class lies below it.
   */
  public boolean empty_p ()
  {
    return !(this instanceof oo_class) && kbrtx_get_subclasses().length() == 0;
  }

  /**
   * Writes the type: a version (1), the number of its classes and the uid of each.
   */
  public void util_save (ObjectOutputStream out)
    throws IOException
  {
    oo_class_seq classes = kb_expand_type();
    out.writeInt(1);
    out.writeInt(classes.length());
    for (Enumeration e = classes.elements(); e.hasMoreElements();)
      out.writeInt(((object_with_uid) e.nextElement()).get_uid().intValue());
  }

  /**
   * The direct subclasses that fit the restrictions: for every restriction with a value whose
   * characteristic the subclass has, the value lies in the subclass's domain.
   */
  public oo_class_seq kb_get_subclasses (kb_class_query_seq restrictions)
    throws exc_access_error
  {
    oo_class_seq_imp subclasses = kbrtx_get_subclasses();
    if (restrictions == null || restrictions.nilp())
      return subclasses;
    oo_class_seq_imp result = new oo_class_seq_imp();
    for (Enumeration e = subclasses.elements(); e.hasMoreElements();) {
      kb_abstract_type_imp sub = (kb_abstract_type_imp) e.nextElement();
      if (sub.kbrtx_fits_p(restrictions))
        result.pushz(sub);
    }
    return result;
  }

  private boolean kbrtx_fits_p (kb_class_query_seq restrictions)
    throws exc_access_error
  {
    for (Enumeration q = restrictions.elements(); q.hasMoreElements();) {
      kb_class_query query = (kb_class_query) q.nextElement();
      kb_cstic cstic = query.kb_get_cstic();
      binding value = query.kb_get_binding();
      if (value == null || !kb_has_cstic_p(cstic) || !cstic.kb_has_bdt_type_descriptor_p())
        continue;
      try {
        domain dom = kb_get_domain(cstic);
        if (value instanceof bdt_value && !dom.util_unconstrained_domain_p()
            && !dom.util_member_p((bdt_value) value))
          return false;
      }
      catch (exc_not_found ex) {
        continue;
      }
    }
    return true;
  }

  public boolean kb_has_subtype_p (kb_type sub_type)
  {
    return sub_type != null && sub_type.le(this);
  }

  // ------------------------------------------------------------------ characteristic table

  public int get_cstic_count ()
  {
    return m_cstic_count;
  }

  public void set_cstic_count (int count)
  {
    m_cstic_count = count;
  }

  public void inc_cstic_count ()
  {
    m_cstic_count++;
  }

  public void zero_cstic_count ()
  {
    m_cstic_count = 0;
  }

  /**
   * Creates the table for the number of characteristics counted before.
   */
  public void kbrtx_init_cstic_table ()
  {
    m_cstic_table = new hashtable(Math.max(m_cstic_count, 1));
  }

  public void kbrtx_add_class_cstic (class_characteristic class_char)
  {
    if (m_cstic_table.find(class_char.kbrtx_get_cstic()) == null)
      m_cstic_count++;
    m_cstic_table.push(class_char.kbrtx_get_cstic(), class_char);
  }

  /**
   * @return the class characteristics (unsorted)
   */
  public read_only_sequence kbrtx_get_cstics ()
  {
    return m_cstic_table;
  }

  /**
   * @param table_name the table the caller reads, for messages; may be null
   * @return the class characteristic of the characteristic, or null if the type does not have it
   */
  public kbrti_class_cstic_internal kbrtx_get_cstic (kb_cstic cstic, String table_name)
  {
    if (cstic == null)
      return null;
    return (kbrti_class_cstic_internal) m_cstic_table.find(cstic);
  }

  private kbrti_class_cstic_internal kbrtx_require_cstic (kb_cstic cstic)
    throws exc_not_found
  {
    kbrtx_load_kb_type();
    kbrti_class_cstic_internal class_char = kbrtx_get_cstic(cstic, null);
    if (class_char == null)
      throw new exc_not_found(this + "." + cstic);
    return class_char;
  }

  private kbrti_bdt_class_cstic_internal kbrtx_require_bdt_cstic (kb_cstic cstic)
    throws exc_not_found, exc_access_error
  {
    kbrti_class_cstic_internal class_char = kbrtx_require_cstic(cstic);
    if (!(class_char instanceof kbrti_bdt_class_cstic_internal))
      throw new exc_access_error(this + "." + cstic + ": no basic data type");
    return (kbrti_bdt_class_cstic_internal) class_char;
  }

  /**
   * @return the characteristics in their sorted order
   */
  public kb_cstic_seq kb_get_cstics ()
  {
    kbrtx_load_kb_type();
    kb_cstic_seq_vec_imp result = new kb_cstic_seq_vec_imp();
    for (kbrti_class_cstic_internal c = kbrtx_get_first_cstic(); c != null; c = c.get_next())
      result.pushz(c.kbrtx_get_cstic());
    return result;
  }

  public int kb_get_cstic_count ()
  {
    kbrtx_load_kb_type();
    return get_cstic_count();
  }

  /**
   * @param name the language independent name of the characteristic
   */
  public kb_cstic kb_has_cstic_p (String name)
  {
    if (name == null)
      return null;
    kbrtx_load_kb_type();
    for (Enumeration e = m_cstic_table.keys(); e.hasMoreElements();) {
      kb_cstic cstic = (kb_cstic) e.nextElement();
      if (name.equals(cstic.kb_get_cstic_ext_form()))
        return cstic;
    }
    return null;
  }

  public boolean kb_has_cstic_p (kb_cstic cstic)
  {
    kbrtx_load_kb_type();
    return kbrtx_get_cstic(cstic, null) != null;
  }

  public boolean kb_get_invisibility_p (kb_cstic cstic) throws exc_not_found
  {
    return kbrtx_require_cstic(cstic).kbrtx_get_invisible_p();
  }

  public boolean kb_get_user_input_forbidden_p (kb_cstic cstic) throws exc_not_found
  {
    return kbrtx_require_cstic(cstic).kbrtx_get_user_input_forbidden_p();
  }

  public boolean kb_get_nosearch_p (kb_cstic cstic) throws exc_not_found
  {
    return kbrtx_require_cstic(cstic).kbrtx_get_nosearch_p();
  }

  public boolean kb_get_required_for_config_p (kb_cstic cstic) throws exc_not_found
  {
    return kbrtx_require_cstic(cstic).kbrtx_get_req_for_config_p();
  }

  public boolean kb_get_relevant_for_classification_p (kb_cstic cstic) throws exc_not_found
  {
    return kbrtx_require_cstic(cstic).kbrtx_get_rel_for_classification_p();
  }

  public kb_view_seq kb_get_views (kb_cstic cstic) throws exc_not_found
  {
    return kbrtx_require_cstic(cstic).kbrtx_get_views();
  }

  public int kb_get_position (kb_cstic cstic) throws exc_not_found
  {
    return kbrtx_require_cstic(cstic).kbrtx_get_local_position();
  }

  public domain kb_get_domain (kb_cstic cstic) throws exc_not_found, exc_access_error
  {
    return kbrtx_require_bdt_cstic(cstic).kbrtx_get_domain();
  }

  public domain kb_get_typical_domain (kb_cstic cstic) throws exc_not_found, exc_access_error
  {
    return kbrtx_require_bdt_cstic(cstic).kbrtx_get_typical_domain();
  }

  public bdt_value kb_get_value (kb_cstic cstic) throws exc_not_found, exc_access_error
  {
    return kbrtx_require_bdt_cstic(cstic).kbrtx_get_value();
  }

  public cstic_value_set kb_get_values (kb_cstic cstic) throws exc_not_found, exc_access_error
  {
    return kbrtx_require_bdt_cstic(cstic).kbrtx_get_values(cstic.kb_single_valued_p());
  }

  public cstic_value kb_get_default (kb_cstic cstic) throws exc_not_found, exc_access_error
  {
    return kbrtx_require_bdt_cstic(cstic).kbrtx_get_default();
  }

  public boolean kb_get_local_invisibility_p (kb_cstic cstic) throws exc_not_found
  {
    return kbrtx_require_cstic(cstic).kbrtx_get_local_invisible_p();
  }

  public boolean kb_get_local_user_input_forbidden_p (kb_cstic cstic) throws exc_not_found
  {
    return kbrtx_require_cstic(cstic).kbrtx_get_local_user_input_forbidden_p();
  }

  public boolean kb_get_local_required_for_config_p (kb_cstic cstic) throws exc_not_found
  {
    return kbrtx_require_cstic(cstic).kbrtx_get_local_req_for_config_p();
  }

  public boolean kb_get_local_unspecified_val_for_config_p (kb_cstic cstic) throws exc_not_found
  {
    return kbrtx_require_cstic(cstic).kbrtx_get_local_unspecified_val_for_config_p();
  }

  public boolean kb_get_local_rel_for_class_p (kb_cstic cstic) throws exc_not_found
  {
    return kbrtx_require_cstic(cstic).kbrtx_get_local_rel_for_class_p();
  }

  public domain kb_get_local_domain (kb_cstic cstic) throws exc_not_found, exc_access_error
  {
    return kbrtx_require_bdt_cstic(cstic).kbrtx_get_local_domain();
  }

  public bdt_value kb_get_local_value (kb_cstic cstic) throws exc_not_found, exc_access_error
  {
    return kbrtx_require_bdt_cstic(cstic).kbrtx_get_local_value();
  }

  public cstic_value_set kb_get_local_values (kb_cstic cstic) throws exc_not_found, exc_access_error
  {
    return kbrtx_require_bdt_cstic(cstic).kbrtx_get_local_values(cstic.kb_single_valued_p());
  }

  public cstic_value kb_get_local_default (kb_cstic cstic) throws exc_not_found, exc_access_error
  {
    kbrti_bdt_class_cstic_internal class_char = kbrtx_require_bdt_cstic(cstic);
    return class_char.kbrtx_is_local_default() ? class_char.kbrtx_get_default() : null;
  }

  // ------------------------------------------------------------------ prioritized defaults

  /**
   * Adds a prioritized default value of the characteristic in this class.
   */
  public void addPrioritizedDefault (kb_cstic cstic, String value)
  {
    kbrti_class_cstic_internal class_char = kbrtx_get_cstic(cstic, null);
    if (class_char instanceof kbrti_bdt_class_cstic_internal)
      ((kbrti_bdt_class_cstic_internal) class_char).kbrtx_add_prioritized_default(value);
  }

  /**
   * @return the prioritized default values (a cons list of strings) of the characteristic in
   *         this class, or null
   */
  public Object getPrioritizedDefaultValues (kb_cstic cstic)
  {
    kbrti_class_cstic_internal class_char = kbrtx_get_cstic(cstic, null);
    if (class_char instanceof kbrti_bdt_class_cstic_internal)
      return ((kbrti_bdt_class_cstic_internal) class_char).kbrtx_get_prioritized_defaults();
    return null;
  }

  // ------------------------------------------------------------------ product data

  public kb_decomp kb_has_decomp_p ()
  {
    return null;
  }

  public boolean kb_has_decomp_no_load_p ()
  {
    return false;
  }

  public kb_design kb_get_design ()
  {
    return null;
  }

  public kb_design_group_seq kb_get_design_groups ()
  {
    return kb_design_group_seq_imp.C_EMPTY;
  }

  public kb_varcond kb_get_varcond (kb_cstic cstic, cstic_value value)
  {
    return null;
  }

  // ------------------------------------------------------------------ symbols

  public bdt_value kbrtx_get_symbol (Integer sym_id)
  {
    return ((kbrti_symbol_mapper) kbrtx_get_kb()).kbrtx_get_symbol(sym_id);
  }

  public void kbrtx_add_symbol (Integer sym_id, bdt_value value)
  {
    ((kbrti_symbol_mapper) kbrtx_get_kb()).kbrtx_add_symbol(sym_id, value);
  }
}
