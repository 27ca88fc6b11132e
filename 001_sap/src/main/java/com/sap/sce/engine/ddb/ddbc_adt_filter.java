package com.sap.sce.engine.ddb;

import com.sap.sce.engine.statc_pr_chgtype;
import com.sap.sce.kbrt.imp.kbrti_gen_oo_class;
import com.sap.sce.kbrt.kb_type;
import com.sap.sce.kbrt.oo_class;
import com.sap.sce.kbrt.oo_class_seq;
import com.sap.sxe.sys.seq.ordered_set;
import com.sap.sxe.util.binding;
import com.sap.sxe.util.cstic_value;
import com.sap.sxe.util.domain;
import com.sap.sxe.util.imp.int_value_imp;
import com.sap.sxe.util.sequence_domain;
import com.sap.sxe.util.unconstrained_domain;

import java.io.Serializable;
import java.util.Enumeration;

/**
 * The filters of a variable of an abstract datatype (an instance-valued cstic): the facts of the
 * facets EXCLUDED_VAL (disallowed instances), ALLOWED_VAL (allowed instances), ALLOWED_TYPE
 * (allowed classes, held as the int value of the class uid) and UNSPECIFIED_VAL. The domain of
 * the variable is its static domain narrowed by the filters whose facts are in.
 */
public class ddbc_adt_filter implements Serializable {

  /** the variable the filter belongs to */
  private ddbc_c_variable m_var;

  private ddbc_s_facts m_excluded_val = null;
  private ddbc_s_facts m_allowed_val = null;
  private ddbc_s_facts m_allowed_type = null;
  private ddbc_s_facts m_unspecified_type = null;

  /** the domain computed from the filters, null when it has to be computed again */
  private domain m_domain = null;

  public ddbc_adt_filter(ddbc_c_variable var) {
    m_var = var;
  }

  /** Returns the int value under which a class is held in the ALLOWED_TYPE facet. */
  public static cstic_value ddbx_int_value_from_class(oo_class oo_class) {
    Object uid = ((kbrti_gen_oo_class) oo_class).get_uid();
    return int_value_imp.get_int_value(((Number) uid).intValue());
  }

  // fact containers

  public ddbi_fact_container ddbx_get_excluded_val_facts() {
    return m_excluded_val;
  }

  public ddbi_fact_container ddbx_get_allowed_val_facts() {
    return m_allowed_val;
  }

  public ddbi_fact_container ddbx_get_allowed_type_facts() {
    return m_allowed_type;
  }

  public ddbi_fact_container ddbx_get_unspefied_type_facts() {
    return m_unspecified_type;
  }

  public ddbi_fact_container ddbx_find_or_create_excluded_val_facts() {
    if (m_excluded_val == null)
      m_excluded_val = new ddbc_s_facts();
    return m_excluded_val;
  }

  public ddbi_fact_container ddbx_find_or_create_allowed_val_facts() {
    if (m_allowed_val == null)
      m_allowed_val = new ddbc_s_facts();
    return m_allowed_val;
  }

  public ddbi_fact_container ddbx_find_or_create_allowed_type_facts() {
    if (m_allowed_type == null)
      m_allowed_type = new ddbc_s_facts();
    return m_allowed_type;
  }

  public ddbi_fact_container ddbx_find_or_create_unspecified_type_facts() {
    if (m_unspecified_type == null)
      m_unspecified_type = new ddbc_s_facts();
    return m_unspecified_type;
  }

  // domain

  /** A filter fact changed: the domain is computed again when it is next asked for. */
  public void ddbx_update_domain(ddbc_facet facet, binding binding, statc_pr_chgtype chgtype) {
    m_domain = null;
  }

  /**
   * Returns the domain of the variable: its static domain, and, if that is a sequence of
   * instances, only those instances the filters admit. A cstic whose values are instances of a
   * class has no domain of values in the knowledge base: its static domain is unconstrained (as
   * CsticType reads it), the unconstrained domain of atomic values.
   */
  public domain ddbx_get_domain() {
    if (m_domain != null)
      return m_domain;
    ddbc_inst inst = m_var.ddb_get_inst();
    domain static_dom = m_var.m_cstic.kb_has_bdt_type_descriptor_p()
      ? inst.ddb_get_inst_type().kb_get_domain(m_var.m_cstic)
      : unconstrained_domain.C_UNCONSTRAINED_SYMBOL_DOMAIN;
    if (!(static_dom instanceof sequence_domain) || !ddbx_filters_in_p()) {
      m_domain = static_dom;
      return m_domain;
    }
    ordered_set admitted = new ordered_set();
    for (Enumeration e = ((sequence_domain) static_dom).elements(); e.hasMoreElements();) {
      Object element = e.nextElement();
      if (ddbx_admitted_p(element))
        admitted.push(element);
    }
    sequence_domain result = (sequence_domain) static_dom.utilx_copy_domain();
    result.copy(admitted);
    m_domain = result;
    return m_domain;
  }

  /** Returns true if any filter holds a fact that is in. */
  private boolean ddbx_filters_in_p() {
    return ddbx_in_facts_p(m_excluded_val) || ddbx_in_facts_p(m_allowed_val) || ddbx_in_facts_p(m_allowed_type);
  }

  private static boolean ddbx_in_facts_p(ddbc_s_facts facts) {
    if (facts == null)
      return false;
    for (Enumeration e = facts.elements(); e.hasMoreElements();) {
      if (((ddbi_fact) e.nextElement()).ddb_fact_in_p())
        return true;
    }
    return false;
  }

  private static boolean ddbx_in_binding_p(ddbc_s_facts facts, Object binding) {
    if (facts == null)
      return false;
    for (Enumeration e = facts.elements(); e.hasMoreElements();) {
      ddbi_fact fact = (ddbi_fact) e.nextElement();
      if (fact.ddb_fact_in_p() && fact.ddb_get_binding().equals(binding))
        return true;
    }
    return false;
  }

  /**
   * An instance is admitted unless it is disallowed; where allowed instances are given it must be
   * one of them, and where allowed classes are given its type must be one of them or below one.
   */
  private boolean ddbx_admitted_p(Object element) {
    if (ddbx_in_binding_p(m_excluded_val, element))
      return false;
    if (ddbx_in_facts_p(m_allowed_val) && !ddbx_in_binding_p(m_allowed_val, element))
      return false;
    if (ddbx_in_facts_p(m_allowed_type)) {
      if (!(element instanceof ddbc_inst))
        return false;
      kb_type itype = ((ddbc_inst) element).ddb_get_inst_type();
      if (itype instanceof oo_class && ddbx_in_binding_p(m_allowed_type, ddbx_int_value_from_class((oo_class) itype)))
        return true;
      oo_class_seq supers = itype.kb_get_superclasses();
      for (Enumeration e = supers.elements(); e.hasMoreElements();) {
        if (ddbx_in_binding_p(m_allowed_type, ddbx_int_value_from_class((oo_class) e.nextElement())))
          return true;
      }
      return false;
    }
    return true;
  }
}
