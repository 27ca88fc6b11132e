package com.sap.sce.engine.ddb;

import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.sce.engine.cfg_ext_load_error_handler;
import com.sap.sce.engine.ddb_inst;
import com.sap.sce.engine.ddb_inst_seq;
import com.sap.sce.engine.expl.explc_owner;
import com.sap.sce.engine.expl_owner;
import com.sap.sce.engine.statc_pr_chgtype;
import com.sap.sce.kbrt.cfg_ext_part;
import com.sap.sce.kbrt.ext_configuration;
import com.sap.sce.kbrt.imp.c_ext_cfg_cstic_val_seq_imp;
import com.sap.sce.kbrt.imp.c_ext_cfg_imp;
import com.sap.sce.kbrt.kb_decomp;
import com.sap.sce.kbrt.kb_decomp_item;
import com.sap.sce.kbrt.kb_type_observable;
import com.sap.sce.kbrt.oo_class;
import com.sap.sce.kbrt.oo_class_key;
import com.sap.sxe.sys.exc.exc_access_error;
import com.sap.sxe.sys.exc.exc_not_found;
import com.sap.sxe.sys.exc.exc_unknown_inst;
import com.sap.sxe.sys.language;
import com.sap.sxe.sys.read_only_sequence;
import com.sap.sxe.sys.seq.hashtable;
import com.sap.sxe.sys.seq.linked_list;
import com.sap.sxe.tms.imp.tmsc_trigger;
import com.sap.sxe.tms.imp.tmse_jtype;
import com.sap.sxe.trc.imp.trcc;
import com.sap.sxe.util.domain;

import java.util.Enumeration;

/**
 * Instance in the part-of structure of a configuration: the root, or a part of a decomposition
 * item of its parent. A part is held by a value fact of the parent's part variable for that item
 * (its holding variable). If its type has a decomposition, it has a part variable
 * (ddbc_p_variable) per decomposition item, whose value facts hold its own parts.
 */
public final class ddbc_p_inst extends ddbc_inst {

  final static ILoggingHandle logging = LoggingServiceFactory.getLoggingHandle(ddbc_p_inst.class.getName());

  /** the part variable of the parent holding this part, null for the root */
  private ddbc_p_variable m_hp_variable;

  /** the decomposition of the instance's type, null if it has none */
  private kb_decomp m_decomp;

  /** the fact the decomposition was set up with */
  private ddbi_fact m_decomp_ex_fact;

  /**
   * the decompositions of the types of the instance, oldest first, each as { decomposition, the
   * fact it was set up with, its part variables }; the last one is the current decomposition
   */
  private linked_list m_decomps;

  /** decomposition item -> part variable */
  private hashtable m_p_vars;

  /** the part variables in the order of the decomposition items */
  private linked_list m_p_var_seq;

  /** number of parts made so far, for the external ids of new parts */
  private int m_part_count = 0;

  protected ddbc_p_inst(ddbc ddb, Integer uid, String extid) {
    super(ddb, uid, extid);
  }

  // decomposition

  /** Sets up a part variable for each item of the decomposition of the type. */
  @Override
  protected void ddbx_init_type_decomp(kb_decomp decomp, ddbi_fact fact) {
    if (m_p_vars == null) {
      m_p_vars = new hashtable();
      m_p_var_seq = new linked_list();
    }
    if (m_decomps == null)
      m_decomps = new linked_list();
    m_decomp = decomp;
    m_decomp_ex_fact = fact;
    linked_list type_p_vars = new linked_list();
    m_decomps.pushz(new Object[] { decomp, fact, type_p_vars });
    tmsc_trigger trigger = fact.tms_get_singleton_trigger(m_ddb.ddb_get_tms());
    for (Enumeration e = decomp.kb_get_decomp_items().elements(); e.hasMoreElements();) {
      kb_decomp_item decomp_item = (kb_decomp_item) e.nextElement();
      if (m_p_vars.find(decomp_item) != null)
        continue;
      ddbc_p_variable p_var = new ddbc_p_variable(this, decomp_item, trigger);
      m_p_vars.push(decomp_item, p_var);
      m_p_var_seq.pushz(p_var);
      type_p_vars.pushz(p_var);
      // the position domain of the item bounds the number of its parts
      domain pos_dom = decomp_item.kb_get_pos_domain();
      if (pos_dom != null && !pos_dom.util_unconstrained_domain_p())
        p_var.ddb_add_property(ddbc_facet.C_QTY_DOM, pos_dom.utilx_copy_domain(), m_ddb.ddbx_get_class_owner(), trigger, tmse_jtype.C_JUSTIFICATION);
    }
  }

  /** Returns the fact the decomposition was set up with. */
  protected ddbi_fact ddbx_get_decomp_ex_fact() {
    return m_decomp_ex_fact;
  }

  /** Sets the part variable of the parent that holds this part. */
  protected void ddbx_set_hp_variable(ddbc_p_variable p_var) {
    m_hp_variable = p_var;
  }

  /** Returns the part variable of the decomposition item, or null. */
  protected ddbc_p_variable ddb_get_p_variable(kb_decomp_item decomp_item) {
    if (m_p_vars == null)
      return null;
    return (ddbc_p_variable) m_p_vars.find(decomp_item);
  }

  /** Returns the part variable of the decomposition item; the item must be one of the instance. */
  protected ddbc_p_variable ddb_get_in_p_variable(kb_decomp_item decomp_item) throws exc_not_found {
    ddbc_p_variable p_var = ddb_get_p_variable(decomp_item);
    if (p_var == null)
      throw new exc_not_found("decomp item " + decomp_item + " not found");
    return p_var;
  }

  @Override
  protected read_only_sequence ddb_get_p_variables() {
    return m_p_var_seq;
  }

  // part-of structure

  @Override
  public kb_decomp ddb_get_decomp() throws exc_unknown_inst {
    ddbx_verify_inst_in();
    return m_decomp;
  }

  @Override
  public ddb_inst ddb_get_parent() throws exc_unknown_inst {
    ddbx_verify_inst_in();
    return (m_hp_variable == null) ? null : m_hp_variable.ddb_get_inst();
  }

  @Override
  public kb_decomp_item ddb_get_decomp_item() throws exc_unknown_inst {
    ddbx_verify_inst_in();
    return (m_hp_variable == null) ? null : (kb_decomp_item) m_hp_variable.ddb_get_observable();
  }

  @Override
  public boolean ddb_part_of_p(kb_decomp_item decomp_item, ddb_inst parent) throws exc_unknown_inst {
    ddbx_verify_inst_in();
    return m_hp_variable != null && m_hp_variable.ddb_get_inst() == parent
        && m_hp_variable.ddb_get_observable().equals(decomp_item);
  }

  @Override
  public boolean ddb_subpart_of_p(ddb_inst ancestor) throws exc_unknown_inst {
    ddbx_verify_inst_in();
    for (ddbc_p_variable hp = m_hp_variable; hp != null;) {
      ddbc_inst parent = hp.ddb_get_inst();
      if (parent == ancestor)
        return true;
      hp = (parent instanceof ddbc_p_inst) ? ((ddbc_p_inst) parent).m_hp_variable : null;
    }
    return false;
  }

  @Override
  public ddb_inst_seq ddb_get_parts() throws exc_unknown_inst {
    ddbx_verify_inst_in();
    ddbc_inst_seq parts = new ddbc_inst_seq();
    if (m_p_var_seq != null) {
      for (Enumeration e = m_p_var_seq.elements(); e.hasMoreElements();)
        ((ddbc_p_variable) e.nextElement()).ddbx_get_item_parts(parts, false, null);
    }
    return parts;
  }

  @Override
  public ddb_inst_seq ddb_get_parts(kb_decomp_item decomp_item) throws exc_unknown_inst {
    ddbx_verify_inst_in();
    ddbc_inst_seq parts = new ddbc_inst_seq();
    ddbc_p_variable p_var = ddb_get_p_variable(decomp_item);
    if (p_var != null)
      p_var.ddbx_get_item_parts(parts, false, null);
    return parts;
  }

  @Override
  public ddb_inst_seq ddb_get_parts(oo_class itype) throws exc_unknown_inst {
    ddbx_verify_inst_in();
    ddbc_inst_seq parts = new ddbc_inst_seq();
    if (m_p_var_seq != null) {
      for (Enumeration e = m_p_var_seq.elements(); e.hasMoreElements();)
        ((ddbc_p_variable) e.nextElement()).ddbx_get_item_parts(parts, false, itype);
    }
    return parts;
  }

  /** All parts below the instance, each part before its own parts. */
  @Override
  public ddb_inst_seq ddb_get_subparts() throws exc_unknown_inst {
    ddbc_inst_seq result = new ddbc_inst_seq();
    ddbx_collect_subparts(result, null);
    return result;
  }

  /** All parts below the instance whose type is itype or below, each part before its own parts. */
  @Override
  public ddb_inst_seq ddb_get_subparts(oo_class itype) throws exc_unknown_inst {
    ddbc_inst_seq result = new ddbc_inst_seq();
    ddbx_collect_subparts(result, itype);
    return result;
  }

  private void ddbx_collect_subparts(ddbc_inst_seq result, oo_class itype) throws exc_unknown_inst {
    for (Enumeration e = ddb_get_parts().elements(); e.hasMoreElements();) {
      ddbc_inst part = (ddbc_inst) e.nextElement();
      if (itype == null || part.ddb_inst_type_p(itype))
        result.pushz(part);
      if (part instanceof ddbc_p_inst)
        ((ddbc_p_inst) part).ddbx_collect_subparts(result, itype);
    }
  }

  @Override
  public Enumeration ddb_get_parts_enum(boolean incl_out) throws exc_unknown_inst {
    ddbx_verify_inst_in();
    if (m_p_var_seq == null)
      return ddbc_parts_enum.C_EMPTY;
    return new ddbc_parts_enum(m_p_var_seq.elements(), incl_out);
  }

  // making parts

  @Override
  public ddb_inst ddb_make_part_inst(kb_decomp_item decomp_item, explc_owner owner, tmsc_trigger trigger,
      int jtype) throws exc_unknown_inst, exc_access_error, exc_not_found {
    return ddbx_make_part_inst(decomp_item, null, owner, trigger, jtype);
  }

  /** Makes a part of the item with the uid, or with a new uid when it is null. */
  private ddbc_p_inst ddbx_make_part_inst(kb_decomp_item decomp_item, Integer uid, explc_owner owner,
      tmsc_trigger trigger, int jtype) throws exc_unknown_inst, exc_access_error, exc_not_found {
    ddbx_verify_inst_in();
    ddbc_p_variable p_var = ddb_get_in_p_variable(decomp_item);
    oo_class part_class = decomp_item.kb_get_type();

    m_part_count++;
    String extid = m_extid + "." + decomp_item.kb_get_pos_number() + "." + m_part_count;
    ddbc_p_inst part = new ddbc_p_inst(m_ddb, uid, extid);
    part.ddbx_trc_msg_new(part_class);

    m_ddb.pms_interrupt(32);
    m_ddb.ddb_get_stat().stat_add_obs_pr_msg(part, kb_type_observable.C_TYPE, ddbc_facet.C_SPEC, null,
        statc_pr_chgtype.C_NEW);
    ddbc_t_variable t_var = part.ddbx_init_t_variable(owner, trigger, jtype);
    // the value fact of the part variable holds the part; entering it sets the holding variable,
    // and its becoming current raises the quantity of the item
    p_var.ddb_add_property(ddbc_facet.C_VAL, part, owner, trigger, jtype);
    t_var.ddbx_specialize_type(part_class, owner, trigger, jtype, true);
    m_ddb.ddbx_do_fix_part_agenda();
    m_ddb.pms_continue(32);
    return part;
  }

  @Override
  public ddb_inst ddb_find_or_create_part_inst(kb_decomp_item decomp_item, read_only_sequence cstic_value_pairs,
      explc_owner owner, tmsc_trigger trigger, int jtype) throws exc_unknown_inst, exc_access_error, exc_not_found {
    return ddb_find_or_create_part_inst(decomp_item, cstic_value_pairs, owner, trigger, jtype, false);
  }

  /**
   * Takes the first part of the item that has all the cstic values, re-justifies its holding fact
   * (of a part the loader made, its existence and type facts too) for the owner and sets the
   * values; without such a part one is made, unless only a confirmation is asked for.
   */
  @Override
  public ddb_inst ddb_find_or_create_part_inst(kb_decomp_item decomp_item, read_only_sequence cstic_value_pairs,
      explc_owner owner, tmsc_trigger trigger, int jtype, boolean confirmationOnly)
      throws exc_unknown_inst, exc_access_error, exc_not_found {
    ddbx_verify_inst_in();
    ddbc_p_variable p_var = ddb_get_in_p_variable(decomp_item);

    m_ddb.pms_interrupt(32);
    ddbc_inst part = null;
    try {
    for (Enumeration e = ddb_get_parts(decomp_item).elements(); e.hasMoreElements();) {
      ddbc_inst candidate = (ddbc_inst) e.nextElement();
      if (candidate.ddbx_has_cstic_value_pairs_p(cstic_value_pairs)) {
        part = candidate;
        break;
      }
    }
    if (part != null) {
      p_var.ddb_add_property(ddbc_facet.C_VAL, part, owner, trigger, jtype);
      // a part the loader made (from an external configuration) is held by the owner as if it
      // had made it, its existence and type too, so that it outlives the loader
      if (ddbc.ddb_get_eff_knowledge_type(part.m_t_var.ddbx_get_exist_fact()).equals(ddbc_kntype.C_LOADER)) {
        part.m_t_var.ddbx_get_exist_fact().ddbx_justify(m_ddb, owner, trigger, jtype, false);
        part.m_t_var.ddbx_specialize_type(decomp_item.kb_get_type(), owner, trigger, jtype, false);
      }
      part.ddb_set_values(cstic_value_pairs, owner, trigger, jtype);
    }
    else if (!confirmationOnly) {
      part = (ddbc_inst) ddb_make_part_inst(decomp_item, owner, trigger, jtype);
      part.ddb_set_values(cstic_value_pairs, owner, trigger, jtype);
    }
    } finally {
      m_ddb.pms_continue(32);
    }
    return part;
  }

  // external configuration

  /**
   * Writes each part of the instance: its part-of relation (the item's position and type, the
   * author of its holding, whether the item is sales relevant), then the part itself with its own
   * parts.
   */
  @Override
  void ddbx_add_parts_to_cfg_ext(c_ext_cfg_imp cfg_ext, language lang) {
    for (Enumeration e = ddb_get_parts().elements(); e.hasMoreElements();) {
      ddbc_p_inst part = (ddbc_p_inst) e.nextElement();
      kb_decomp_item decomp_item = part.ddb_get_decomp_item();
      oo_class_key key = decomp_item.kb_get_type().kb_get_external_form();
      String author = ddb_get_eff_knowledge_type(decomp_item, ddbc_facet.C_VAL, part).ddb_get_db_value();
      cfg_ext.add_part(m_uid, part.ddb_get_inst_uid(), decomp_item.kb_get_pos_number(),
          key.kb_get_object_type().kbrtx_get_table_name(), key.kb_get_class_type(), key.kb_get_class_name(), author,
          decomp_item.kb_sales_relevant_p());
      part.ddb_add_to_cfg_ext(cfg_ext, lang);
    }
  }

  /**
   * Loads the instance as an instance is loaded; an instance whose type in the external
   * configuration is a specialization of its current type first gets the parts on the items it
   * has now (those of the type it is specialized from), as a user makes them before specializing:
   * the parent of a new part must have the part's item among the items of its current type.
   */
  @Override
  public void ddb_load_from_cfg_ext(Integer inst_id, ext_configuration cfg_ext, boolean force_load,
      c_ext_cfg_cstic_val_seq_imp adt_vals, cfg_ext_load_error_handler errh) {
    if (m_curr_type instanceof oo_class && !((oo_class) m_curr_type).kb_get_external_form().kb_get_class_name()
        .equals(cfg_ext.get_inst(inst_id).get_obj_key()))
      ddbx_load_parts(inst_id, cfg_ext, adt_vals, errh, false);
    super.ddb_load_from_cfg_ext(inst_id, cfg_ext, force_load, adt_vals, errh);
  }

  /**
   * Makes each part of the instance in the external configuration with its instance id, under the
   * owner of its author, on the decomposition item of its position (and type), and loads the
   * part as the instance was loaded; a part whose item the instance has not is reported to the
   * error handler and left out. Fix parts are made only after the load, so a loaded part is the
   * one a fix item finds.
   */
  @Override
  void ddbx_load_parts(Integer inst_id, ext_configuration cfg_ext, c_ext_cfg_cstic_val_seq_imp adt_vals,
      cfg_ext_load_error_handler errh) {
    ddbx_load_parts(inst_id, cfg_ext, adt_vals, errh, true);
  }

  /**
   * Loads the parts of the instance not loaded yet; without all, only those whose item the
   * instance has now, the others are left for the load of all.
   */
  private void ddbx_load_parts(Integer inst_id, ext_configuration cfg_ext, c_ext_cfg_cstic_val_seq_imp adt_vals,
      cfg_ext_load_error_handler errh, boolean all) {
    for (Enumeration e = cfg_ext.get_parts().elements(); e.hasMoreElements();) {
      cfg_ext_part ext_part = (cfg_ext_part) e.nextElement();
      ddbc_inst loaded = m_ddb.ddb_get_inst_by_uid(ext_part.get_inst_id());
      if (!inst_id.equals(ext_part.get_parent_id()) || (loaded != null && loaded.ddb_get_parent() == this))
        continue;
      kb_decomp_item decomp_item = ddbx_find_decomp_item(ext_part.get_pos_nr(), ext_part.get_obj_key());
      if (decomp_item == null) {
        if (all)
          errh.cfg_ext_handle_unknown_type(null, cfg_ext.get_inst(ext_part.get_inst_id()));
        continue;
      }
      ddbc_p_inst part = ddbx_make_part_inst(decomp_item, ext_part.get_inst_id(),
          (explc_owner) ddbx_load_owner(ext_part.get_author()), m_ddb.ddb_get_tms().tms_get_true_trigger(), tmse_jtype.C_TRUE_ASSUMPTION);
      part.ddb_load_from_cfg_ext(ext_part.get_inst_id(), cfg_ext, true, adt_vals, errh);
    }
  }

  /** The decomposition item of the position whose type has the name (any type without a name). */
  private kb_decomp_item ddbx_find_decomp_item(String pos_nr, String type_name) {
    if (m_p_var_seq == null)
      return null;
    for (Enumeration e = m_p_var_seq.elements(); e.hasMoreElements();) {
      kb_decomp_item decomp_item = (kb_decomp_item) ((ddbc_p_variable) e.nextElement()).ddb_get_observable();
      if (decomp_item.kb_get_pos_number().equals(pos_nr) && (type_name == null || type_name.trim().length() == 0
          || decomp_item.kb_get_type().kb_get_external_form().kb_get_class_name().equals(type_name)))
        return decomp_item;
    }
    return null;
  }

  /** Ensures the parent's holding of this part and, upwards, of the parent itself. */
  protected void ddbx_ensure_ancestors(explc_owner owner) {
    if (m_hp_variable == null)
      return;
    ddbi_fact_container facts = m_hp_variable.ddbx_get_facet_facts(ddbc_facet.C_VAL);
    ddbi_fact hold_fact = (facts == null) ? null : facts.ddbx_find_by_binding(this);
    if (hold_fact != null)
      hold_fact.ddbx_justify(m_ddb, owner, m_ddb.ddb_get_tms().tms_get_true_trigger(), tmse_jtype.C_TRUE_ASSUMPTION, false);
    ddbc_inst parent = m_hp_variable.ddb_get_inst();
    if (parent instanceof ddbc_p_inst)
      ((ddbc_p_inst) parent).ddbx_ensure_ancestors(owner);
  }

  // deletion

  /** Asks to delete the instance for the owner: its type facts and its holding by the parent. */
  @Override
  public boolean ddb_del_inst(expl_owner owner) throws exc_unknown_inst {
    if (owner == null)
      throw new IllegalArgumentException("expl_owner not specified");
    ddbx_verify_inst_in();
    if (m_hp_variable == null)
      throw new exc_access_error("ddb_del_inst: the root instance cannot be deleted");

    ddbi_fact_container facts = m_t_var.ddbx_get_facet_facts(ddbc_facet.C_SPEC);
    ddbc_fact_seq del_facts = ddbc_fact_seq.copy(facts.elements());
    ddbi_fact_container hold_facts = m_hp_variable.ddbx_get_facet_facts(ddbc_facet.C_VAL);
    ddbi_fact hold_fact = (hold_facts == null) ? null : hold_facts.ddbx_find_by_binding(this);
    if (hold_fact != null)
      del_facts.pushz(hold_fact);
    return m_ddb.ddbx_request_facts_del(del_facts, (explc_owner) owner);
  }

  /** The existence of the instance is gone: its parts, facts and holding go with it. */
  @Override
  protected void ddbx_del_inst() {
    ddbx_trc_msg_deleted();
    if (m_p_var_seq != null) {
      for (Enumeration e = m_p_var_seq.elements(); e.hasMoreElements();)
        ((ddbc_p_variable) e.nextElement()).ddbx_del_variable_facts();
    }
    ddbx_del_specializations();
    ddbx_del_cstics();
    if (m_hp_variable != null) {
      ddbi_fact_container hold_facts = m_hp_variable.ddbx_get_facet_facts(ddbc_facet.C_VAL);
      ddbi_fact hold_fact = (hold_facts == null) ? null : hold_facts.ddbx_find_by_binding(this);
      if (hold_fact != null && !hold_fact.ddbx_fact_deleted_p()) {
        ddbc_fact_seq del = new ddbc_fact_seq();
        del.pushz(hold_fact);
        m_ddb.ddbx_del_facts_uncond(del);
      }
    }
    m_p_vars = null;
    m_p_var_seq = null;
    m_decomps = null;
    m_t_var = null;
    m_curr_type = null;
    m_ddb.ddbx_del_inst_by_uid(this);
    m_ddb = null;
  }

  /**
   * A type fact of the instance went: the cstics set up with it go, and so do the part variables
   * of the decomposition set up with that fact; the decomposition of the type that remains is the
   * current one again.
   */
  @Override
  protected void ddbx_unspecialize_inst(ddbi_fact fact, ddbc ddb) {
    ddbx_unspecialize_cstics(fact);
    if (m_decomps == null || m_p_var_seq == null)
      return;
    Object[] gone = null;
    for (Enumeration e = m_decomps.elements(); e.hasMoreElements();) {
      Object[] type_decomp = (Object[]) e.nextElement();
      if (type_decomp[1] == fact)
        gone = type_decomp;
    }
    if (gone == null)
      return;
    m_decomps.delete(gone);
    for (Enumeration e = ((linked_list) gone[2]).elements(); e.hasMoreElements();) {
      ddbc_p_variable p_var = (ddbc_p_variable) e.nextElement();
      // the parts of the item go with it: the existence fact of each is deleted
      ddbc_inst_seq parts = new ddbc_inst_seq();
      p_var.ddbx_get_item_parts(parts, true, null);
      ddbc_fact_seq exist_facts = new ddbc_fact_seq();
      for (Enumeration p = parts.elements(); p.hasMoreElements();) {
        ddbc_inst part = (ddbc_inst) p.nextElement();
        if (part.m_t_var != null)
          exist_facts.pushz(part.m_t_var.ddbx_get_exist_fact());
      }
      m_ddb.ddbx_del_facts_uncond(exist_facts);
      p_var.ddbx_del_variable_facts();
      m_p_vars.delete(p_var.ddb_get_observable());
      m_p_var_seq.delete(p_var);
    }
    if (m_decomps.length() == 0) {
      m_p_vars = null;
      m_p_var_seq = null;
      m_decomp = null;
      m_decomp_ex_fact = null;
    } else {
      Object[] current = (Object[]) m_decomps.getLast();
      m_decomp = (kb_decomp) current[0];
      m_decomp_ex_fact = (ddbi_fact) current[1];
    }
  }

  // trace

  protected void ddbx_trc_msg_new(oo_class oo_class) {
    trcc trc = m_ddb.ddb_get_trc();
    if (trc == null)
      return;
    if (!trc.trc_msg_is_needed_p(1, "DDB", this))
      return;
    String arg0 = "$" + ddb_get_inst_uid() + "(" + ddbc_trc.ddbx_get_trc_string(oo_class) + ")";
    ddbc_trc.ddbxx_trc_msg(trc, 1, 221, this, arg0);
  }

  protected void ddbx_trc_msg_deleted() {
    trcc trc = m_ddb.ddb_get_trc();
    if (trc == null)
      return;
    if (!trc.trc_msg_is_needed_p(1, "DDB", this))
      return;
    ddbc_trc.ddbxx_trc_msg(trc, 1, 223, this, this.toString());
  }
}
