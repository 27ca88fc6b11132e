package com.sap.sce.engine.ddb;

import com.sap.custdev.projects.fbs.slc.kbo.KBOManager;
import com.sap.custdev.projects.fbs.slc.kbo.local.OrchestratedInstance;
import com.sap.custdev.projects.fbs.slc.kbo.util.KbUtils;
import com.sap.custdev.projects.fbs.slc.kbo.util.KnowledgeBaseConstants;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.sce.engine.ddb_inst;
import com.sap.sce.engine.expl.explc_owner;
import com.sap.sce.kbrt.kb_class_query;
import com.sap.sce.kbrt.kb_cstic;
import com.sap.sce.kbrt.kb_cstic_seq;
import com.sap.sce.kbrt.kb_decomp;
import com.sap.sce.kbrt.kb_type;
import com.sap.sce.kbrt.oo_class;
import com.sap.sxe.sys.comparable;
import com.sap.sxe.sys.exc.exc_access_error;
import com.sap.sxe.sys.exc.exc_illegal_type_arg;
import com.sap.sxe.sys.exc.exc_not_found;
import com.sap.sxe.sys.exc.exc_unknown_inst;
import com.sap.sxe.sys.read_only_sequence;
import com.sap.sxe.sys.seq.hashtable;
import com.sap.sxe.sys.seq.linked_list;
import com.sap.sxe.tms.imp.tmsc_trigger;
import com.sap.sxe.trc.imp.trcc;
import com.sap.sxe.trc.trc_traceable_obj;
import com.sap.sxe.util.cleanable;
import com.sap.sxe.util.cstic_value;
import com.sap.sxe.util.cstic_value_set;
import com.sap.sxe.util.domain;
import com.sap.sxe.util.float_value;
import com.sap.sxe.util.sequence_domain_element;
import com.sap.sxe.util.util_api;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.HashMap;

/**
 * base class of instances in the DDB
 * 
 */

public abstract class ddbc_inst
    implements
        ddb_inst,
        cleanable,
        trc_traceable_obj,
        comparable,
        sequence_domain_element,
        Serializable {

  private final int CFG_EXT_HANDLE_INVALID_ADT_VALUE = 245;
  final static ILoggingHandle logging = LoggingServiceFactory.getLoggingHandle(ddbc_inst.class.getName());

  final static int C_TRACE_LEVEL = 1;
  final static String C_PREFIX = "$";

  static final float_value C_QTY_ONE = util_api.util_get_float_value(1.0);

  protected ddbc m_ddb;
  protected Integer m_uid;
  protected String m_extid;

  protected kb_type m_curr_type;
  protected ddbc_t_variable m_t_var;
  protected hashtable m_c_vars;

  protected linked_list m_pricing_variables = new linked_list();

  protected hashtable m_spec_c_vars;

  protected OrchestratedInstance m_orch_inst;

  private HashMap<SpecHistory, SpecHistory> m_specHistory = new HashMap<SpecHistory, SpecHistory>();

private transient boolean isBeingAutoSpecialized;

  private static final String possibleReasonMessage = " Possible reasons: 1) ";


/**
   * Constructor, Standard Header for all instance constructors, main duty:
   * assigning an id
   * 
   */
  protected ddbc_inst(ddbc ddb, Integer uid, String extid) {
    m_ddb = ddb;
    m_extid = extid;
    // m_extid must already be set here, because ddbx_get_inst_uid reads it to look up or register
    // the uid under the external id.
    m_uid = ddbx_get_inst_uid(uid);
    m_ddb.ddbx_add_inst_by_uid(m_uid, this);

    // Runs from the constructor, so an override executes before any field initializers of the
    // subclass have run.
    ddbx_init_inst();
  } // constructor


  /**
   * Returns uid of the instance. If a uid is given, it is registered for the
   * external id and used, otherwise the uid is obtained from the ddb.
   * 
   */
  private Integer ddbx_get_inst_uid(Integer uid) {

    // With no uid given, the ddb supplies one for the external id. A given uid is registered for
    // that id and kept.
    if (null == uid) {
      return m_ddb.ddbx_get_inst_uid(this.m_extid);
    }
    else {
      m_ddb.ddbx_set_inst_uid(this.m_extid, uid);
      return uid;
    }

  }


  protected void ddbx_init_inst() {

    m_curr_type = null;
    m_t_var = null;
    m_c_vars = new hashtable(100);

  } // ddbx_init_inst


  public void ddb_save(ObjectOutputStream out) throws IOException {

    if (this instanceof ddbc_p_inst) {
      out.writeChar('p');
    }
    else {
      out.writeChar('n');
    }
    // A null external id is written as the text "NULL".
    String extid_p = (m_extid == null) ? "NULL" : m_extid;
    out.writeUTF(extid_p);
    out.writeInt(m_uid.intValue());

    // The current type must be set before saving.
    m_curr_type.util_save(out);

  } // ddb_save


  public void util_save(ObjectOutputStream out) throws IOException {
    // A fixed int is written before the uid and name.
    out.writeInt(11);
    int m_uid_int = m_uid.intValue();
    out.writeInt(m_uid_int);
    // m_extid can be null for internal instances
    String fullInstName = KbUtils.getFullInstanceName(this);
    out.writeUTF(fullInstName);

    out.flush();
  }


  /**
   * looks up a cstic of the instance by its external name, ignoring case
   * 
   */
  public kb_cstic ddb_get_inst_cstic(String name) {
    kb_cstic_seq seq = ddb_get_inst_cstics();
    Enumeration<kb_cstic> cstics = seq.elements();
    while (cstics.hasMoreElements()) {
      kb_cstic cstic = cstics.nextElement();
      String csticName = cstic.kb_get_cstic_ext_form();
      // The first match wins, cstics without an external form are skipped, and null is returned
      // when nothing matches.
      if (csticName != null && csticName.equalsIgnoreCase(name)) {
        return cstic;
      }
    }
    return null;
  }


  protected ddbi_fact ddbx_get_exist_fact() {
    if (m_t_var == null) {
      return null;
    }
    return m_t_var.ddbx_get_exist_fact();
  } // ddbx_get_exist_fact


  protected ddbc_t_variable ddbx_init_t_variable() throws exc_access_error,
      exc_illegal_type_arg, exc_unknown_inst, exc_not_found {
    m_t_var = new ddbc_t_variable(this);
    return m_t_var;
  } // ddbx_init_t_variable


  protected ddbc_t_variable ddbx_init_t_variable(explc_owner owner,
      tmsc_trigger trigger, int jtype) throws exc_access_error,
      exc_illegal_type_arg, exc_unknown_inst, exc_not_found {
    m_t_var = new ddbc_t_variable(this, owner, trigger, jtype);
    return m_t_var;
  } // ddbx_init_t_variable


  protected ddbc_t_variable ddb_get_t_variable() {
    return m_t_var;
  } // ddb_get_t_variable


  public read_only_sequence ddb_get_c_variables() {
    return m_c_vars;
  } // ddb_get_c_variables


  public void clean() {
    KBOManager kboManager = m_ddb.getKBOManagerRef();
    // External fact references and the lateral shared registration are released while m_ddb is
    // still set, because the fields are cleared below.
    if (kboManager != null) {
      kboManager.getInstanceOfKboEngineHelper().removeExtFactRefs(this, false);
      if (m_orch_inst != null && m_orch_inst.getOrchestrationType() == KnowledgeBaseConstants.LATERAL.intValue()) {
        m_orch_inst.removeSharedDdbcInst(this);
      }
    }

    // After clean the instance holds no ddb, so every method that goes through m_ddb can no longer
    // be used.
    m_ddb = null;
    m_extid = null;
    m_t_var = null;
    m_curr_type = null;
    m_c_vars = null;
  } // clean


  protected void ddbx_init_type(kb_type itype, ddbi_fact fact)
      throws exc_access_error {

    ddbx_init_type_cstics(itype, fact);

    kb_decomp decomp = itype.kb_has_decomp_p();
    if (decomp != null) {
      ddbx_init_type_decomp(decomp, fact);
    } // if

  } // ddbx_init_type


  protected void ddbx_init_type_cstics(kb_type itype, ddbi_fact fact)
      throws exc_access_error {
    // A type without cstics has nothing to set up.
    if (itype.kb_get_cstic_count() == 0) {
      return;
    }

    kb_cstic_seq cstics = itype.kb_get_cstics();
    Enumeration e = cstics.elements();

    while (e.hasMoreElements()) {
      kb_cstic cstic = (kb_cstic)e.nextElement();
      ddbx_init_type_cstic(itype,
                           fact,
                           cstic,
                           m_ddb.ddbx_get_class_owner(),
                           16);
    } // while

  } // ddbx_init_type_cstics


  private ddbc_c_variable create_c_var_if_needed(ddbc_c_variable c_var, kb_cstic cstic,ddbi_fact fact) {
    if (c_var == null) c_var = ddbx_create_c_var(cstic, fact);
      return c_var;
  }


  protected void ddbx_init_type_cstic(kb_type itype, ddbi_fact fact,
      kb_cstic cstic, explc_owner owner, int jtype)
      throws exc_access_error {

    boolean new_cstic = false;
    boolean has_local = false;
    ddbc_c_variable c_var = ddb_get_c_variable(cstic);
    tmsc_trigger trigger = null;
    if (norm_cstic_kind(cstic)) {
      if (cstic.kb_has_bdt_type_descriptor_p()) {
        domain dom = itype.kb_get_local_domain(cstic);
        if (!dom.util_unconstrained_domain_p()) {
          // The singleton trigger is fetched at most once per call and shared by every property
          // added below.
          if (trigger == null) {
            trigger =
              fact.tms_get_singleton_trigger(ddb_get_ddb().ddb_get_tms());
          }
          // The variable is created only when something local has to be recorded on it.
          c_var = create_c_var_if_needed(c_var, cstic, fact);
          ((ddbc_norm_c_variable)c_var).ddbx_init_type_cstic_dom(dom,
              fact,
              owner,
              trigger,
              jtype);
          has_local = true;
        }
        if (c_var instanceof ddbc_s_c_variable) {
          cstic_value value = itype.kb_get_local_value(cstic);
          if (value != null) {
            if (trigger == null) {
              trigger =
                fact.tms_get_singleton_trigger(ddb_get_ddb().ddb_get_tms());
            }
            c_var = create_c_var_if_needed(c_var, cstic, fact);
            c_var.ddb_add_property(ddbc_facet.C_VAL, value, owner, trigger,
                jtype);
            has_local = true;
          } // if
        }
        else {
          cstic_value_set values = itype.kb_get_local_values(cstic);
          if (values != null && values.size() > 0) {
            if (trigger == null) {
              trigger =
                fact.tms_get_singleton_trigger(ddb_get_ddb().ddb_get_tms());
            }
            Enumeration e = values.elements();
            while (e.hasMoreElements()) {
              c_var = create_c_var_if_needed(c_var, cstic, fact);
              c_var.ddb_add_property(ddbc_facet.C_VAL,
                  (cstic_value)e.nextElement(), owner, trigger, jtype);
            } // while
            has_local = true;
          } // if
        }
      } // if

      if (itype.kb_get_local_unspecified_val_for_config_p(cstic)) {
        if (trigger == null) {
          trigger =
            fact.tms_get_singleton_trigger(ddb_get_ddb().ddb_get_tms());
        }
        c_var = create_c_var_if_needed(c_var, cstic, fact);
        c_var.ddb_add_property(ddbc_facet.C_UNSPECIFIED_VAL, ddbc.C_TRUE,
            owner, trigger, jtype);
        has_local = true;
      } // if

      if (itype.kb_get_local_required_for_config_p(cstic)) {
        if (trigger == null) {
          trigger =
            fact.tms_get_singleton_trigger(ddb_get_ddb().ddb_get_tms());
        }
        c_var = create_c_var_if_needed(c_var, cstic, fact);
        c_var.ddb_add_property(ddbc_facet.C_REQ_P, ddbc.C_TRUE, owner,
            trigger, jtype);
        has_local = true;
      } // if

      if (itype.kb_get_local_invisibility_p(cstic)) {
        if (trigger == null) {
          trigger =
            fact.tms_get_singleton_trigger(ddb_get_ddb().ddb_get_tms());
        }
        c_var = create_c_var_if_needed(c_var, cstic, fact);
        c_var.ddb_add_property(ddbc_facet.C_INV_P, ddbc.C_TRUE, owner,
            trigger, jtype);
        has_local = true;
      } // if

      if (itype.kb_get_local_user_input_forbidden_p(cstic)) {
        if (trigger == null) {
          trigger =
            fact.tms_get_singleton_trigger(ddb_get_ddb().ddb_get_tms());
        }
        c_var = create_c_var_if_needed(c_var, cstic, fact);
        c_var.ddb_add_property(ddbc_facet.C_NOINP_P, ddbc.C_TRUE, owner,
            trigger, jtype);
        has_local = true;
      } // if
      else {
        // When user input is allowed, the variable is still created, so a normal cstic always has
        // a variable after this call.
        c_var = create_c_var_if_needed(c_var, cstic, fact);
      } // else
    } // if norm_cstic_kind
    else if (agg_cstic_kind(cstic)) {

      // Aggregating cstics always get a variable and an initialized aggregator, with no local type
      // data involved.
      c_var = create_c_var_if_needed(c_var, cstic, fact);
      ((ddbc_agg_c_variable)c_var).ddbx_init_aggregator();
      has_local = true;
    } // else
    else { // other cstic kind
      ddbx_signal_error("ddbx_init_type_cstic",
                        "illegal variable ",
                        c_var);
    } // else
  } // ddbx_init_type_cstic


  // aggregating cstic kind
  private boolean agg_cstic_kind(kb_cstic cstic) {
    if (cstic.kb_get_kind() == 6) {
      return true;
    } // if
    return false;
  } // agg_cstic_kind


  // abstract and concrete, numeric and symbolic cstic kinds
  private boolean norm_cstic_kind(kb_cstic cstic) {

    int cstic_kind = cstic.kb_get_kind();
    switch (cstic_kind) {
      case 1 :
      case 2 :
      case 3 :
      case 4 :
        return true;
    } // switch
    return false;

  } // norm_cstic_kind


  protected ddbc_c_variable ddbx_create_c_var(kb_cstic cstic, ddbi_fact fact)
      throws exc_access_error, exc_illegal_type_arg, exc_unknown_inst,
      exc_not_found {
    ddbc_c_variable c_var =
      ddbc_c_variable.ddbx_c_var_factory(this, cstic, fact);
    m_c_vars.push(cstic, c_var);
    return c_var;
  } // ddbx_create_c_var


  protected ddbc_c_variable ddb_get_c_variable(kb_cstic cstic) {
    return (ddbc_c_variable)m_c_vars.get(cstic);
  }


  public ddbc_c_variable ddb_get_in_c_variable(kb_cstic cstic)
      throws exc_not_found {
    // Returns null when no variable exists yet, even though exc_not_found is declared.
    return (ddbc_c_variable)m_c_vars.get(cstic);
  }


  public ddbc_c_variable ddb_find_or_create_in_c_variable(kb_cstic cstic)
      throws exc_not_found {
    ddbc_c_variable variable = ddb_get_in_c_variable(cstic);
    if (variable != null) {
      return variable;
    }
    // A variable is only created for a cstic of the current type. Any other cstic ends in
    // exc_not_found.
    if (!m_curr_type.kb_has_cstic_p(cstic)) {
      throw new exc_not_found(toString() + "." + cstic.toString());
    }
    ddbi_fact_container toFacts =
      m_t_var.ddbx_get_facet_facts(ddbc_facet.C_SPEC);
    Enumeration<ddbc_to_fact> toFactEnum = toFacts.elements();
    ddbc_to_fact toFact = null;
    while (toFactEnum.hasMoreElements()) {
      toFact = toFactEnum.nextElement();
      if (toFact.ddbx_fact_current_p()) {
        break;
      }
    }
    // toFact is null only when there are no specialization facts. If none is current, the loop
    // leaves the last fact in toFact.
    if (toFact == null) {
      throw new exc_access_error("No current toFact found");
    }
    m_ddb.pms_interrupt(32);
    // The new variable is attached to the current specialization fact and registered in m_c_vars.
    variable = ddbx_create_c_var(cstic, toFact);
    // A variable that is created but not in is reported as exc_not_found, and the caller gets no
    // variable.
    if (!variable.ddb_variable_in_p()) {
      throw new exc_not_found(toString() + "." + cstic.expl_get_text());
    }
    m_ddb.pms_continue(32);
    return variable;
  }


  public ddbi_fact getCurrentFact(kb_cstic cstic, ddbc_facet facet)
      throws exc_not_found, exc_access_error {

    ddbc_c_variable c_var = ddb_get_in_c_variable(cstic);
    if (c_var == null) {
      // A cstic the instance knows but that has no variable yet gives null. An unknown cstic
      // raises exc_access_error.
      if (!find_cstic(cstic)) {
        throw new exc_access_error(cstic
            + " not found in method getCurrentFact");
      }
      return null;
    }
    ddbi_fact cur_fact = c_var.ddbx_get_property(facet);
    return cur_fact;
  }


  protected void ddbx_set_pricing_c_variable(ddbc_pricing_c_variable pv) {
    // Keeps each pricing variable at most once.
    if (!m_pricing_variables.memberp(pv)) {
      m_pricing_variables.push(pv);
    }
  } // ddbx_set_pricing_c_variable


  protected void ddbx_del_pricing_c_variable(ddbc_pricing_c_variable pv) {
    m_pricing_variables.delete(pv);
  }


  protected ddbc_pricing_c_variable ddbx_get_pricing_c_variable() {
    if (m_pricing_variables.length() == 0) {
      return null;
    }
    else {
      // The first entry counts as the pricing variable, and the list is empty when none is set.
      return (ddbc_pricing_c_variable)m_pricing_variables.first();
    }
  } // ddbx_get_pricing_c_variable


  protected void ddbx_init_type_decomp(kb_decomp decomp, ddbi_fact fact) {
    // will ony be called for `p_inst's
    ddbx_signal_error("ddbx_init_type_decomp", "non p_inst");
  } // ddbx_init_type_decomp


  protected void ddbx_verify_inst_in() throws exc_unknown_inst {
    // An instance that is not in is reported as exc_unknown_inst, with a hint about the likely
    // cause.
    if (!ddb_inst_in_p()) {
      StringBuilder erroMessageBuilder = new StringBuilder(this.toString());
      erroMessageBuilder.append(possibleReasonMessage).append(
          "Trying to delete un-constrained domain fact which should never happen. ");
      throw new exc_unknown_inst(erroMessageBuilder.toString());
    } // if
  } // ddbx_verify_inst_in


  protected void ddbx_signal_error(Object arg1, Object arg2) {
    m_ddb.ddbx_signal_error(arg1, arg2);
  } // ddbx_signal_error


  protected void ddbx_signal_error(Object arg1, Object arg2, Object arg3) {
    m_ddb.ddbx_signal_error(arg1, arg2, arg3);
  } // ddbx_signal_error


  protected abstract void ddbx_del_inst();


  protected void ddbx_del_specializations() {
    ddbi_fact_container facts =
      m_t_var.ddbx_get_facet_facts(ddbc_facet.C_SPEC);
    // The facts are copied first because deleting them changes the container that the
    // specialization facts come from.
    ddbc_fact_seq del_facts = ddbc_fact_seq.copy(facts.elements());
    m_ddb.ddbx_del_facts_uncond(del_facts);
  } // ddbx_del_specializations


  protected void ddbx_del_cstics() {

    Enumeration e = m_c_vars.elements();
    while (e.hasMoreElements()) {
      ddbc_c_variable c_var = (ddbc_c_variable)e.nextElement();
      c_var.ddbx_del_variable_facts();
    } // while
    // After this m_c_vars is null, so ddb_get_c_variables returns null; ddbx_unspecialize_cstics
    // checks for that case.
    m_c_vars = null;

  } // ddbx_del_cstics


  protected abstract void ddbx_unspecialize_inst(ddbi_fact fact, ddbc ddb);


  protected void ddbx_unspecialize_cstics(ddbi_fact fact) {
    if (m_c_vars == null) {
      return;
    }
    Enumeration e = m_c_vars.elements();
    while (e.hasMoreElements()) {
      ddbc_c_variable c_var = (ddbc_c_variable)e.nextElement();
      // Only variables whose existence rests on the given fact are removed. Variables of other
      // specializations stay.
      if (c_var.ddbx_get_exist_fact() == fact) {
        if (c_var instanceof ddbc_norm_c_variable) {
          // Deletion inferences are purged before the variable's facts are deleted and before it
          // is dropped from m_c_vars.
          m_ddb.ddbx_purge_deletion_inferences((ddbc_norm_c_variable)c_var);
        }
        c_var.ddbx_del_variable_facts();
        m_c_vars.delete(c_var.ddb_get_observable());
        if (c_var instanceof ddbc_pricing_c_variable) {
          // Pricing variables are also held in m_pricing_variables and must be removed there too.
          m_pricing_variables.delete(c_var);
        }
      } // if
    } // while

  } // ddbx_unspecialize_cstics


  protected boolean ddbx_has_cstic_value_pairs_p(read_only_sequence cstic_value_pairs) {
    // Every pair must hold, so an empty sequence gives true.
    Enumeration e = cstic_value_pairs.elements();

    while (e.hasMoreElements()) {
      kb_class_query cv_pair = (kb_class_query)e.nextElement();
      if (!ddb_has_val_p(cv_pair.kb_get_cstic(),
          (cstic_value)cv_pair.kb_get_binding())) {
        return false;
      }

    }
    return true;
  } // ddbx_has_cstic_value_pairs_p


  protected boolean ddbx_has_cstic_value_pairs_unif_p(read_only_sequence cstic_value_pairs) {

    Enumeration e = cstic_value_pairs.elements();
    while (e.hasMoreElements()) {
      kb_class_query cv_pair = (kb_class_query)e.nextElement();
      kb_cstic cstic = cv_pair.kb_get_cstic();
      if (!ddb_has_val_p(cstic, (cstic_value)cv_pair.kb_get_binding())) {
        // A missing value fails the check only when the cstic is single-valued and already has
        // some other value. Unset or multi-valued cstics pass.
        if (cstic.kb_single_valued_p()) {
          if (ddb_get_val(cstic) != null) {
            return false;
          }
        }
      }
    }
    return true;
  } // ddbx_has_cstic_value_pairs_unif_p


  protected void ddbx_match_inst_facts() {
    ddbc_t_variable t_var = ddb_get_t_variable();
    // Expects the type variable to exist, unlike ddbx_rematch_inst_facts, which returns early when
    // it is null.
    t_var.ddbx_match_var_facts();

    read_only_sequence c_vars = ddb_get_c_variables();
    Enumeration e = c_vars.elements();
    // Order is the type variable first, then cstic variables, then part variables if there are
    // any.
    while (e.hasMoreElements()) {
      ddbc_c_variable c_var = (ddbc_c_variable)e.nextElement();
      c_var.ddbx_match_var_facts();
    } // while

    read_only_sequence p_vars = ddb_get_p_variables();
    if (p_vars != null) {
      e = p_vars.elements();
      while (e.hasMoreElements()) {
        ddbc_p_variable p_var = (ddbc_p_variable)e.nextElement();
        p_var.ddbx_match_var_facts();
      } // while
    }
  } // ddbx_match_inst_facts


  protected void ddbx_rematch_inst_facts() throws exc_access_error,
      exc_illegal_type_arg, exc_unknown_inst, exc_not_found {

    ddbc_t_variable t_var = ddb_get_t_variable();
    // An instance whose type variable was never set up has nothing to rematch.
    if (t_var == null) {
      return;
    }
    t_var.ddbx_rematch_var_facts();

    read_only_sequence c_vars = ddb_get_c_variables();
    Enumeration e = c_vars.elements();
    while (e.hasMoreElements()) {
      ddbc_c_variable c_var = (ddbc_c_variable)e.nextElement();
      c_var.ddbx_rematch_var_facts();
    } // while

    read_only_sequence p_vars = ddb_get_p_variables();
    if (p_vars != null) {
      e = p_vars.elements();
      while (e.hasMoreElements()) {
        ddbc_p_variable p_var = (ddbc_p_variable)e.nextElement();
        p_var.ddbx_rematch_var_facts();
      } // while
    }
  } // ddbx_rematch_inst_facts


  protected void ddbx_dump_inst_facts(PrintWriter ps, boolean incl_out) {

    ddbc_t_variable t_var = ddb_get_t_variable();
    t_var.ddbx_dump_var_facts(ps, incl_out);

    // iterate cstics of the instance type
    read_only_sequence cstics = ddb_get_inst_type().kb_get_cstics();
    Enumeration e = cstics.elements();
    while (e.hasMoreElements()) {
      kb_cstic cstic = (kb_cstic)e.nextElement();
      ddbc_c_variable c_var = ddb_get_c_variable(cstic);
      // Variables that are not in are shown only when incl_out is true.
      if (c_var == null || (incl_out == false && c_var.ddb_variable_in_p() == false)) {
        continue;
      }
      c_var.ddbx_dump_var_facts(ps, incl_out);
    } // while

    read_only_sequence p_vars = ddb_get_p_variables();
    if (p_vars != null) {
      e = p_vars.elements();
      while (e.hasMoreElements()) {
        ddbc_p_variable p_var = (ddbc_p_variable)e.nextElement();
        if (incl_out == false && p_var.ddb_variable_in_p() == false) {
          continue;
        }
        p_var.ddbx_dump_var_facts(ps, incl_out);
      } // while
    }
  } // ddbx_dump_inst_facts


  protected void ddbx_trc_msg_spec(oo_class oo_class) {

    trcc trc = m_ddb.ddb_get_trc();
    // Tracing is skipped when there is no trace object or this message level is not needed.
    if (trc == null) {
      return;
    } // if
    if (trc.trc_msg_is_needed_p(C_TRACE_LEVEL, "DDB", this) == false) {
      return;
    }
    String arg0 = toString();
    String arg1 = ddbc_trc.ddbx_get_trc_string(oo_class);
    // The instance comes first and the class second, the reverse of ddbx_trc_msg_unspec.
    ddbc_trc.ddbxx_trc_msg(trc,
                           C_TRACE_LEVEL,
                           224,
                           this,
                           arg0,
                           arg1);
  } // ddbx_trc_msg_spec


  protected void ddbx_trc_msg_unspec(oo_class oo_class, boolean result) {
    trcc trc = m_ddb.ddb_get_trc();
    if (trc == null) {
      return;
    } // if
    if (trc.trc_msg_is_needed_p(C_TRACE_LEVEL, "DDB", this) == false) {
      return;
    }
    // Only a successful unspecialization is traced.
    if (result == false) {
      return;
    } // if
    String arg0 = ddbc_trc.ddbx_get_trc_string(oo_class);
    String arg1 = toString();
    ddbc_trc.ddbxx_trc_msg(trc,
                           C_TRACE_LEVEL,
                           225,
                           this,
                           arg0,
                           arg1);
  } // ddbx_trc_msg_unspec
}
