/*
 * Models a knowledge-base class type that loads its characteristics on demand. kbrtx_really_load
 * loads the superclass set through the working set, resets the characteristic table, and inherits
 * characteristics from the direct superclasses. It then links them into a list ordered by position
 * and finally inherits each one's data by walking that list. The order matters: sorting links what
 * inheritance added, and data inheritance starts at m_first_characteristic, which sorting sets.
 * The load level records completion, le gives the subtype order over direct superclasses, and the
 * super- and subclass sequences come from the partial-order graph.
 */
package com.sap.sce.kbrt.imp;

import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.sce.kbrt.kb_cstic;
import com.sap.sce.kbrt.oo_class_seq;
import com.sap.sxe.sys.exc.exc_illegal_type_arg;
import com.sap.sxe.sys.exc.exc_internal_error;
import com.sap.sxe.sys.exc.exc_unimplemented;
import com.sap.sxe.sys.permutation.permutation_imp;
import com.sap.sxe.sys.seq.cons_cell;
import com.sap.sxe.sys.seq.vector;
import com.sap.sxe.util.imp.po.po_binding;
import com.sap.sxe.util.imp.po.poc_data_node_seq;
import com.sap.sxe.util.imp.po.poi_data;

import java.util.Enumeration;

/**
 * Sorting The Characteristics
 * ---------------------------
 *    based on the local pos. for the individual characteristics and the
 *    inheritance structure the kbrtx_sort_characteristics method constructs a 
 *    linked list of the characteristics
 *
 */

public class kb_type_imp
  extends kb_abstract_type_imp
{

  private static final ILoggingHandle logging =
    LoggingServiceFactory.getLoggingHandle(kb_type_imp.class.getName());

  /**
   * Becomes fully loaded only in kbrtx_inherit_data or kbrtx_inherit_prioritized_default.
   */
  private int m_load_level = oo_class_load_level.C_NOT_LOADED;

  /**
   * Head of the list built by kbrtx_sort_characteristics; each node points to the next through
   * set_next.
   */
  private kbrti_class_cstic_internal m_first_characteristic;

  private oo_class_seq m_cached_supers;

  private oo_class_seq m_cached_subs;

  protected kb_type_imp (boolean data_node_flag) {
    super (data_node_flag);
  }

  /**
   * A type below fully loaded is reloaded completely on every call.
   */
  protected void kbrtx_load_kb_type () { 
    if (m_load_level != oo_class_load_level.C_FULLY_LOADED)
      kbrtx_really_load();
  }

  public int get_load_level () {
    return m_load_level;
  }

  public void set_load_level (int load_level) {
    logging.debugT("set_load_level " + oo_class_load_level.toString(load_level) + 
    			   "for class " + this.toString());
    m_load_level = load_level;
  }

  public void kbrtx_inherit_documents () {
    Enumeration e = clap_get_direct_superclasses();
    while (e.hasMoreElements()) {
      e.nextElement();
    }
  }

  /**
   * For each direct superclass that has characteristics, each parent class characteristic either
   * becomes a new inherited one here, when this class has none for the same kb characteristic, or
   * has its flags combined into the existing one. So a characteristic shared by two parents is
   * created from the first parent and combined with the second.
   */
  public void kbrtx_inherit_attachments () {
    Enumeration e = clap_get_direct_superclasses();
    while (e.hasMoreElements()) {
      kb_type_imp   k_parent = (kb_type_imp)e.nextElement();
      
      if (k_parent.get_cstic_count() > 0) {
        Enumeration char_elements = k_parent.kbrtx_get_cstics().elements();
        
        while (char_elements.hasMoreElements()) {
          class_characteristic parent_char = (class_characteristic)char_elements.nextElement();
          class_characteristic child_char = (class_characteristic)kbrtx_get_cstic (parent_char.kbrtx_get_cstic (), null);
          if (child_char == null) {
            child_char = parent_char.inherit_new();
            kbrtx_add_class_cstic(child_char);
          } else
            child_char.kbrtx_combine_flags (parent_char);
        }
      }
    }
  }


  /**
   * Numbers positions from 1 in the order kbrtx_inherit_positions gives. Example: [C, A, B] links
   * C(1) -> A(2) -> B(3) and makes C the head. Each next link is cleared before relinking, so
   * links from an earlier sort do not survive. A class with no characteristics keeps its old head.
   */
  public void kbrtx_sort_characteristics () {

    if (get_cstic_count() > 0) {
      
      cons_cell cstics = kbrtx_inherit_positions();
      kbrti_class_cstic_internal pred_cstic = null; 
      int local_position = 1;

      kbrti_class_cstic_internal cstic = kbrtx_get_cstic((kb_cstic) cstics.first(), null);
      cstic.kbrtx_set_local_position(local_position);
      m_first_characteristic = cstic;
      m_first_characteristic.set_next(null);
      pred_cstic = cstic;
      cstics = cstics.rest();

      while (!cstics.nilp()) {
        cstic = kbrtx_get_cstic((kb_cstic) cstics.first(), null);
        local_position++;
        cstic.kbrtx_set_local_position(local_position);
        pred_cstic.set_next(cstic);
        cstic.set_next(null);
        pred_cstic = cstic;
        cstics = cstics.rest();
      }
    }
    
  }

  /**
   * Sorts a copy of the class characteristics by local order and replaces each entry with its kb
   * characteristic. It then permutes the list against each parent's first-characteristic list:
   * once for a singleton parent, otherwise once per direct superclass, each time on the previous
   * result. A parent without a first characteristic contributes an empty list.
   */
  private  cons_cell kbrtx_inherit_positions () {
    vector cstics = vector.copy (kbrtx_get_cstics());
    cstics.sort (cstic_order.C_LOCAL_ORDER);
    int i = 0;
    for (i = 0; i < cstics.length(); i++)
      cstics.set_nth_element(((kbrti_class_cstic_internal)cstics.elementAt(i)).kbrtx_get_cstic(), i);

    if (singleton_parent_p()) {
      oo_class_generic parent = (oo_class_generic)kbrtx_get_first_parent();
      return permutation_imp.perform_permutation (cons_cell.copy(cstics),
                                                  parent.kbrtx_get_first_cstic() == null ? 
                                                         cons_cell.C_NIL : cons_cell.copy(parent.kbrtx_get_first_cstic()));
    } else {
      Enumeration parents = clap_get_direct_superclasses();
      cons_cell cc_cstics = cons_cell.copy(cstics);
      while (parents.hasMoreElements()) {
        oo_class_generic parent = (oo_class_generic)parents.nextElement();
        cc_cstics = permutation_imp.perform_permutation (cc_cstics,
                                                         parent.kbrtx_get_first_cstic() == null ? 
                                                            cons_cell.C_NIL : cons_cell.copy(parent.kbrtx_get_first_cstic()));
      };
      return cc_cstics;
    }
  }

  protected kbrti_class_cstic_internal kbrtx_get_first_cstic () {
    return m_first_characteristic;
  }

  /**
   * The steps must run in this order, because each step reads what the one before it produced.
   */
  void kbrtx_really_load ()
  {
    kbrtx_get_kb().kb_get_working_set().kbrtx_load_class_set(po_get_min_data_uppers());
    kbrtx_init_cstic_table ();
    zero_cstic_count ();
    kbrtx_inherit_attachments ();
    kbrtx_sort_characteristics ();
    kbrtx_inherit_data ();
  }

  /**
   * Marks the type fully loaded even when it has no characteristics; otherwise each characteristic
   * in the linked list inherits its data from the minimal upper data nodes.
   */
  public void kbrtx_inherit_data ()
  {
    logging.debugT ("kbrtx_inherit_data");
    logging.debugT("class: " + this.toString());
    if (get_cstic_count () > 0) {
      kbrtx_set_builtin_cstic_values();
      poc_data_node_seq parents = po_get_min_data_uppers();
      for (kbrti_class_cstic_internal cstic = m_first_characteristic; cstic != null;
           cstic = cstic.get_next())
        cstic.kbrtx_inherit_characteristic_data(this, parents);
    }
    set_load_level(oo_class_load_level.C_FULLY_LOADED);   
  }

  public void kbrtx_inherit_prioritized_default ()
  {
    logging.debugT ("kbrtx_inherit_prioritized_default");
    logging.debugT("class: " + this.toString());
    if (get_cstic_count () > 0) {
      poc_data_node_seq parents = po_get_min_data_uppers();
      for (kbrti_class_cstic_internal cstic = m_first_characteristic; cstic != null;
           cstic = cstic.get_next())
        cstic.kbrtx_inherit_prioritized_default(this, parents);
    }
    set_load_level(oo_class_load_level.C_FULLY_LOADED);   
  }

  void kbrtx_set_builtin_cstic_values () {
  }

  /**
   * The kb comes from the first parent, so a type needs at least one parent to reach its kb.
   */
  public kbrti_internal kbrtx_get_kb ()
  {
    return kbrtx_get_first_parent().kbrtx_get_kb();
  }

  /*
   * kbrtx_attach_cstic_to_object
   * ----------------------------
   *        - creates a class characteristic based on the kb characteristic
   *        - adds the class characteristic to the hashtable of attached 
   *                characteristic
   *
   */

  public void kbrtx_attach_cstic_to_object ( kbrti_cstic_internal cstic
                                          , boolean required_for_config_p
                                          , boolean relevant_for_classification_p)
  {
    // A characteristic with a bdt type descriptor gets the bdt variant; both kinds keep the two
    // flags given.
    class_characteristic class_char = (cstic.kb_has_bdt_type_descriptor_p())
                                          ? new bdt_class_characteristic(cstic, required_for_config_p, relevant_for_classification_p)
                                          : new class_characteristic(cstic, required_for_config_p, relevant_for_classification_p);
    kbrtx_add_class_cstic(class_char);
  }

  /**
   * Not implemented for kb types; see oo_class_generic.
   */
  public void kbrtx_set_singleton_parent ()
  {
    throw new exc_unimplemented ("kbrtx_set_singleton_parent() is in oo_class_generic!");
  }

  public po_binding intersection (po_binding po)
       throws exc_illegal_type_arg
  {
    throw new exc_internal_error("intersection for kb_types not allowed");
  }

  /**
   * True when po is the kb's any type, this type itself, a direct superclass, or anything below
   * which a direct superclass is le. Example: A under B under C, A.le(C): C is not direct to A,
   * but B.le(C) finds C direct to B. Each direct superclass must be a kb_type_imp.
   */
  public boolean le (poi_data po)
    throws exc_illegal_type_arg
  {
    boolean le = false;

    if (po.equals(kbrtx_get_kb().kb_get_any()))
      le = true;

    if (po == this)
      le = true;

    if (!le) {
      if (m_clap_direct_superclasses.find(po) >= 0)
        le = true;
      else {
        for (int i = 0; i < m_clap_direct_superclasses.length(); i++)
          if (((kb_type_imp)m_clap_direct_superclasses.elementAt(i)).le(po))
            le = true;
      }
    }

    return le;
  }

  // returns the seq maintained inside the po graph
  public oo_class_seq kb_get_superclasses() {
    return m_cached_supers = (oo_class_seq_imp)po_get_min_data_uppers();
  }

  protected oo_class_seq_imp kbrtx_get_subclasses()
  {
    return (oo_class_seq_imp)(m_cached_subs = (oo_class_seq_imp)po_get_max_data_lowers());
  }
  
  /**
   * The getters above reassign these fields on every call, so clearing them only empties them
   * until the next call.
   */
  public void resetCachedSuperAndSubclasses()
  {
	    m_cached_subs     = null;
	    m_cached_supers   = null;		
  }
}
