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
import com.sap.sce.kbrt.kb_cstic_kind;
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
import com.sap.custdev.projects.fbs.slc.kbo.KboAgendaEntry;
import com.sap.custdev.projects.fbs.slc.util.DataUtil;
import com.sap.sce.engine.aggregation;
import com.sap.sce.engine.cfg_ext_load_error_handler;
import com.sap.sce.engine.cfg_ext_load_exception;
import com.sap.sce.engine.configuration;
import com.sap.sce.engine.ddb_facet;
import com.sap.sce.engine.ddb_inst_seq;
import com.sap.sce.engine.ddb_pricing_factors;
import com.sap.sce.engine.evcl.evcl_service;
import com.sap.sce.engine.expl_owner;
import com.sap.sce.engine.knowledge_type;
import com.sap.sce.engine.pms.pmsc_dnn_mem;
import com.sap.sce.engine.pms.pmsc_terminal_dnn_mem;
import com.sap.sce.engine.stat_inst_conflict;
import com.sap.sce.engine.stat_inst_conflict_type;
import com.sap.sce.front.base.Config;
import com.sap.sce.front.base.EalSession;
import com.sap.sce.kbrt.cfg_ext_cstic_dom_element;
import com.sap.sce.kbrt.cfg_ext_cstic_dom_element_seq;
import com.sap.sce.kbrt.cfg_ext_cstic_val;
import com.sap.sce.kbrt.cfg_ext_cstic_val_seq;
import com.sap.sce.kbrt.cfg_ext_inst;
import com.sap.sce.kbrt.ext_configuration;
import com.sap.sce.kbrt.imp.c_ext_cfg_cstic_val_imp;
import com.sap.sce.kbrt.imp.c_ext_cfg_cstic_val_seq_imp;
import com.sap.sce.kbrt.imp.c_ext_cfg_imp;
import com.sap.sce.kbrt.imp.c_ext_cfg_inst_imp;
import com.sap.sce.kbrt.imp.kb_abstract_type_imp;
import com.sap.sce.kbrt.imp.kb_product_imp;
import com.sap.sce.kbrt.imp.kbrtc_cstic_reference;
import com.sap.sce.kbrt.imp.kbrti_gen_oo_class;
import com.sap.sce.kbrt.imp.kbrti_internal;
import com.sap.sce.kbrt.imp.oo_class_load_level;
import com.sap.sce.kbrt.imp.pms.kbrtc_pms_pattern;
import com.sap.sce.kbrt.imp.pms.kbrti_pms_dnn;
import com.sap.sce.kbrt.kb_class_query_seq;
import com.sap.sce.kbrt.kb_decomp_item;
import com.sap.sce.kbrt.kb_observable;
import com.sap.sce.kbrt.kb_product;
import com.sap.sce.kbrt.kb_type_observable;
import com.sap.sce.kbrt.object_type;
import com.sap.sce.kbrt.oo_class_key;
import com.sap.sce.kbrt.oo_class_seq;
import com.sap.sce.user.scelib;
import com.sap.spc.product.IProductDescription;
import com.sap.spc.product.IProductEngine;
import com.sap.spc.product.ISPCProduct;
import com.sap.spc.product.exception.ProductInconsistentDBException;
import com.sap.sxe.configuration.engine_settings;
import com.sap.sxe.sys.exc.exc_internal_error;
import com.sap.sxe.sys.exc.exc_unimplemented;
import com.sap.sxe.sys.language;
import com.sap.sxe.sys.seq.cons_cell;
import com.sap.sxe.sys.seq.cons_cell_ImprovementUtil;
import com.sap.sxe.sys.seq.ordered_set;
import com.sap.sxe.tms.imp.tmsc_justification;
import com.sap.sxe.tms.imp.tmsc_owner;
import com.sap.sxe.tms.imp.tmse_jtype;
import com.sap.sxe.tms.imp.tmse_status;
import com.sap.sxe.tms.imp.tmsi_fact;
import com.sap.sxe.util.bdt_type;
import com.sap.sxe.util.bdt_value;
import com.sap.sxe.util.binding;
import com.sap.sxe.util.cstic_single_value;
import com.sap.sxe.util.cstic_type_descriptor;
import com.sap.sxe.util.imp.bdt_type_imp;
import com.sap.sxe.util.imp.symbol_value_imp;
import com.sap.sxe.util.imp.unit_imp;
import com.sap.sxe.util.int_value;
import com.sap.sxe.util.numeric_value;
import com.sap.sxe.util.sequence_domain;
import com.sap.sxe.util.symbol_value;
import com.sap.sxe.util.unconstrained_domain;
import com.sap.sxe.util.xnumeric_interval;
import com.sap.sxe.util.xnumeric_interval_domain;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * base class of instances in the DDB
 * 
 *
 * Abstract base class for instances in the dependency database.
 *
 * Base for instances in the ddb. Each accessor rejects a null cstic, verifies the instance, then
 * looks up its c-variable. A null c-variable means the cstic is not in c-space: if find_cstic
 * confirms it belongs to the instance, static knowledge base data or an empty result is returned,
 * otherwise exc_access_error is thrown.
 *
 * Abstract base for configuration instances. Every mutator keeps one order: check the arguments,
 * verify the instance, find or create the cstic variable, validate trigger and owner, then add the
 * fact between pms_interrupt(32) and pms_continue(32). When a KBOManager exists, the KBO step runs
 * inside kboInterrupt/kboContinue with one shared code per operation (4, 5, 6, 7, 15, 17), and
 * pms_continue always runs before kboContinue.
 *
 * Base for instances in the ddb. Each public operation checks its arguments and that the instance
 * is in, then finds or creates the cstic's variable. Changes are wrapped in a pms interrupt of 32
 * and, where a KBO manager exists, in a KBO interrupt.
 *
 * Abstract base for DDB instances. Every ddb_del_* method follows one pattern: reject a null cstic
 * or owner, verify the instance, then look up the variable. A missing variable returns false if
 * the cstic is known and throws exc_access_error if it is not. A wrong variable kind also throws
 * exc_access_error.
 *
 * This is the base for configuration instances. It holds the instance's c-variables, its
 * pricing-relevant variables and its current kb type, and it implements the value, default,
 * quantity-domain and pricing operations on them.
 *
 * Base of a configuration instance in the ddb. It reads and writes instance quantity and mdata
 * values, ensures and unensures the instance type, writes the instance to an external
 * configuration and loads it back.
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
                           tmse_jtype.C_JUSTIFICATION);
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
    if (cstic.kb_get_kind() == kb_cstic_kind.C_SIMPLE_AGGREGATION) {
      return true;
    } // if
    return false;
  } // agg_cstic_kind


  // abstract and concrete, numeric and symbolic cstic kinds
  private boolean norm_cstic_kind(kb_cstic cstic) {

    int cstic_kind = cstic.kb_get_kind();
    switch (cstic_kind) {
      case kb_cstic_kind.C_SINGLE_VALUE :
      case kb_cstic_kind.C_MULTI_VALUE :
      case kb_cstic_kind.C_SINGLE_RESTRICTABLE :
      case kb_cstic_kind.C_MULTI_RESTRICTABLE :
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
      m_ddb.pms_continue(32);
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
    return c_var.ddbx_get_property(facet);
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
                           ddbc_trc.C_SPECIALIZE_INST,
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
                           ddbc_trc.C_UNSPECIALIZE_INST,
                           this,
                           arg0,
                           arg1);
  } // ddbx_trc_msg_unspec

	/**
	 * the logger for this class (using the SLC logging framework)
	 */

   // REPRESENTATION


   /*----------------------------------------*
    *  TRACING
    *----------------------------------------*/

   protected void ddbx_trc_msg_conflict(char chgtype, explc_owner owner)
   {
      trcc trc = m_ddb.ddb_get_trc();
      if (trc == null) { return;}

      // Conflict messages are built only when level 2 DDB tracing is wanted for this instance. A
      // missing trace object disables them entirely.
      if (!trc.trc_msg_is_needed_p(2, "DDB", this))
      { return;}

      language lang = trc.trc_get_language();
      String ow = owner.expl_get_text(lang);
      String psu = this.toString();

      // Only change types N and D produce a message; any other code is silently ignored.
      if (chgtype == 'N')
      {
         ddbc_trc.ddbxx_trc_msg(
            trc, 2,
            ddbc_trc.C_NEW_INST_CONFLICT,
            this, ow, null, null, null,
            ddbc_trc.C_FOR_THE_INST, psu, null, null, null);
      }
      else if (chgtype == 'D')
      {
         ddbc_trc.ddbxx_trc_msg(
            trc, 2,
            ddbc_trc.C_DELETED_INST_CONFLICT,
            this, ow, null, null, null,
            ddbc_trc.C_FOR_THE_INST, psu, null, null, null);
      }
   }


   protected void ddbx_trc_msg_load_failure(String msg)
   {
      trcc trc = m_ddb.ddb_get_trc();
      if (trc == null) { return;}
      // Load failures are traced at level 1.
      if (!trc.trc_msg_is_needed_p(1, "DDB", this))
      { return;}

      ddbc_trc.ddbxx_trc_msg(
         trc, 1,
         401,
         this, msg);
   }


   /**
    * For example, uid 12 prints as "$12(" followed by the type's trace string and ")". Without a
    * type it prints "$12( unknown type )".
    */
   public String toString()
   {
      if (m_curr_type != null)
	 return ("$"+m_uid+"("+ddbc_trc.ddbx_get_trc_string(m_curr_type)+")");
      return ("$"+m_uid+"( unknown type )");
   }


   public ddbc ddb_get_ddb() { return m_ddb;}


   /**
    * Public entry point. It checks the arguments, then delegates with the TMS true trigger and
    * justification type 32. The base class is not decomposable, so the delegate throws unless a
    * subclass overrides it.
    */
   public ddb_inst ddb_make_part_inst (
      kb_decomp_item decomp_item,
      expl_owner owner)
      throws exc_unknown_inst,
	     exc_access_error,
	     exc_not_found
   {
      if (owner == null)
	 throw new IllegalArgumentException("expl_owner not specified");
      if (decomp_item == null)
	 throw new IllegalArgumentException("decomp_item not specified");

      return this.ddb_make_part_inst(decomp_item, (explc_owner) owner, 
	 m_ddb.ddb_get_tms().tms_get_true_trigger(), tmse_jtype.C_TRUE_ASSUMPTION);
   }


   /**
    * Base behaviour for non-decomposable instances; decomposable subclasses override the part
    * creation methods.
    */
   public ddb_inst ddb_make_part_inst (
      kb_decomp_item decomp_item,
      explc_owner owner,
      tmsc_trigger trigger,
      int jtype)
      throws exc_unknown_inst,
	     exc_access_error,
	     exc_not_found
   { throw new exc_access_error(this+" not decomposable");}


   public ddb_inst ddb_find_or_create_part_inst(
      kb_decomp_item decomp_item,
      read_only_sequence cstic_value_pairs,
      explc_owner owner,
      tmsc_trigger trigger,
      int jtype,
      boolean confirmationOnly)
      throws exc_unknown_inst,
             exc_access_error,
             exc_not_found
   { throw new exc_access_error(this + " not decomposable");}


   public ddb_inst ddb_find_or_create_part_inst(
      kb_decomp_item decomp_item,
      read_only_sequence cstic_value_pairs,
      explc_owner owner,
      tmsc_trigger trigger,
      int jtype)
      throws exc_unknown_inst,
             exc_access_error,
             exc_not_found
   { throw new exc_access_error(this + " not decomposable");}


   /**
    * Each concrete instance kind defines its own deletion. The boolean result comes from the
    * subclass.
    */
   public abstract boolean ddb_del_inst (expl_owner owner)
      throws exc_unknown_inst;


   /**
    * Orders instances by uid only. A null or foreign argument is signalled as an error before the
    * cast.
    */
   public boolean lt (Object o)
   {
      if ((o == null) || !(o instanceof ddbc_inst))
	 ddbx_signal_error("lt", this, o);

      ddbc_inst rhs = (ddbc_inst)o;
      return (m_uid.intValue() < rhs.ddb_get_inst_uid().intValue());
   }


   /**
    * An instance without a type variable is never in.
    */
   public boolean ddb_inst_in_p() {
       if (this.m_t_var == null) {
           return false;
       }
       return this.m_t_var.ddb_variable_in_p();
   }


   /**
    * For a characteristic without an in-variable, this throws if the type does not know the
    * characteristic, and returns null otherwise. Callers such as ddb_find_fact must allow for the
    * null.
    */
   public ddbc_variable ddb_get_variable (kb_observable observable)
      throws exc_unknown_inst,
	     exc_not_found
   {
      ddbx_verify_inst_in();

      if (observable instanceof kb_cstic)
      {
	 ddbc_c_variable c_var =
	    ddb_get_in_c_variable((kb_cstic)observable);
	 if (c_var == null)
	 {
	    if (!find_cstic((kb_cstic)observable))
	    {
	       throw
		  new exc_access_error(
		     (kb_cstic)observable +" not found in method ddb_get_variable");
	    }
	    return null;
	 }
	 return ddb_get_in_c_variable((kb_cstic)observable);
      }
      if (observable instanceof kb_decomp_item)
      {
	 // Decomposition items only have variables on part instances. Other instances get
	 // exc_not_found.
	 if (!(this instanceof ddbc_p_inst))
	    throw new exc_not_found(observable.toString());

	 return ((ddbc_p_inst)this).ddb_get_in_p_variable((kb_decomp_item)observable);
      }
      if (observable.equals(kb_type_observable.C_TYPE))
	 return m_t_var;

      ddbx_signal_error("ddb_get_variable", this, observable);
      return null;
   }


   /**
    * Unlike ddb_get_variable, this neither checks that the instance is in nor throws for a
    * decomposition item on a non-part instance; it returns null there.
    */
   protected ddbc_variable ddbx_get_variable (kb_observable observable)
   {
      if (observable instanceof kb_cstic)
	 return ddb_get_c_variable((kb_cstic)observable);

      if (observable instanceof kb_decomp_item)
      {
	 if (!(this instanceof ddbc_p_inst))
	    return null;

	 return ((ddbc_p_inst)this).ddb_get_p_variable((kb_decomp_item)observable);
      }
      if (observable.equals(kb_type_observable.C_TYPE))
	 return m_t_var;

      ddbx_signal_error("ddbx_get_variable", this, observable);
      return null;
   }


   public knowledge_type ddb_get_eff_knowledge_type(kb_observable obs,
      ddb_facet facet, binding binding)
      throws exc_unknown_inst,
             exc_not_found
   {
      return ddb_get_eff_knowledge_type(obs, facet, binding, false);
   }


   public knowledge_type ddb_get_eff_knowledge_type(kb_observable obs,
      ddb_facet facet, binding binding, boolean considerExternalJustification)
      throws exc_unknown_inst,
             exc_not_found
   {
      ddb_fact fact = ddb_find_fact(obs, facet, binding);
      // A missing fact is reported as C_NIL knowledge rather than as an error.
      if (fact == null)
      { return ddbc_kntype.C_NIL;}

      return ddbc.ddb_get_eff_knowledge_type(fact, considerExternalJustification);
   }


   /**
    * Search a fact in this instance.
    *
    * @param observable the generic <code>kb_observable</code>.
    * @return returns the fact or <code>null</code>.
    * @throws exc_unknown_inst
    * @throws exc_not_found
    */
   public ddb_fact ddb_find_fact(kb_observable observable, ddb_facet facet, binding binding)
      throws exc_unknown_inst,
	     exc_not_found
   {
      if (observable == null)
      { throw new IllegalArgumentException("observable not specified");}
      if (facet == null)
      { throw new IllegalArgumentException("facet not specified");}
      if (binding == null)
      { throw new IllegalArgumentException("binding not specified");}

      ddbc_variable var = ddb_get_variable(observable);
      // Single-valued restricted variables are searched with the extra flag set to true. All other
      // variables use the two-argument search.
      if (var instanceof ddbc_sr_c_variable)
      { 
	 return ((ddbc_sr_c_variable)var).ddb_find_fact(
	    (ddbc_facet)facet, binding, true);
      }
      return var.ddb_find_fact((ddbc_facet)facet, binding);
   }


   /**
    * Search all facts of the given observable and facet in <code>this</code>.
    *
    * @param observable the generic <code>kb_observable</code>.
    * @return returns the facts, an empty enumeration if there are none.
    * @throws exc_unknown_inst
    */
   public Enumeration ddb_find_facts(kb_observable observable, ddb_facet facet)
      throws exc_unknown_inst
   {
      if (observable == null)
      { throw new IllegalArgumentException("observable not specified");}
      if (facet == null)
      { throw new IllegalArgumentException("facet not specified");}

      ddbc_variable var = ddb_get_variable(observable);
      ddbi_fact_container facts = var.ddbx_get_facet_facts((ddbc_facet)facet);
      // No facts for the facet yields an empty enumeration, never null.
      return (facts == null) ? cons_cell.C_NIL.elements() : facts.elements();
   }


   /**
    * The structural queries below first require the instance to be in. They then give the non-part
    * answers: false, null or an empty sequence.
    */
   public boolean ddb_is_part_inst_p()
      throws exc_unknown_inst
   {
      ddbx_verify_inst_in();
      return (this instanceof ddbc_p_inst);
   }


   public boolean ddb_part_of_p (kb_decomp_item decomp_item, ddb_inst parent)
      throws exc_unknown_inst
   {
      ddbx_verify_inst_in();
      return false;
   }


   public boolean ddb_subpart_of_p (ddb_inst ancestor)
      throws exc_unknown_inst
   {
      ddbx_verify_inst_in();
      return false;
   }


   public kb_decomp ddb_get_decomp()
      throws exc_unknown_inst
   {
      ddbx_verify_inst_in();
      return null;
   }


   public ddb_inst_seq ddb_get_parts()
      throws exc_unknown_inst
   {
      ddbx_verify_inst_in();
      return ddbc_inst_seq.C_EMPTY;
   }


   public ddb_inst_seq ddb_get_parts (kb_decomp_item decomp_item)
      throws exc_unknown_inst
   {
      ddbx_verify_inst_in();
      return ddbc_inst_seq.C_EMPTY;
   }


   public ddb_inst_seq ddb_get_parts (com.sap.sce.kbrt.oo_class itype)
      throws exc_unknown_inst
   {
      ddbx_verify_inst_in();
      return ddbc_inst_seq.C_EMPTY;
   }


   public ddb_inst_seq ddb_get_subparts()
      throws exc_unknown_inst
   {
      ddbx_verify_inst_in();
      return ddbc_inst_seq.C_EMPTY;
   }


   public ddb_inst_seq ddb_get_subparts (com.sap.sce.kbrt.oo_class itype)
      throws exc_unknown_inst
   {
      ddbx_verify_inst_in();
      return ddbc_inst_seq.C_EMPTY;
   }


   public Enumeration ddb_get_parts_enum (boolean incl_out)
      throws exc_unknown_inst
   {
      ddbx_verify_inst_in();
      return ddbc_parts_enum.C_EMPTY;
   }


   public configuration ddb_get_cfg()
      throws exc_unknown_inst
   {
      ddbx_verify_inst_in();
      return this.m_ddb.ddb_get_cfg();
   }


   public ddb_inst ddb_get_parent()
      throws exc_unknown_inst
   {
      ddbx_verify_inst_in();
      return null;
   }


   public kb_decomp_item ddb_get_decomp_item()
      throws exc_unknown_inst
   {
      ddbx_verify_inst_in();
      return null;
   }


   protected read_only_sequence ddb_get_p_variables()
   {
      return null;
   }


   public void ddb_specialize_inst(oo_class oo_class, expl_owner owner)
      throws exc_access_error,
	     exc_unknown_inst,
	     exc_not_found
   {
      if (owner == null)
	 throw new IllegalArgumentException("expl_owner not specified");
      if (oo_class == null)
	 throw new IllegalArgumentException("oo_class not specified");

      // Same defaults as ddb_make_part_inst: the true trigger and justification type 32.
      ddb_specialize_inst(oo_class, (explc_owner)owner,
	 m_ddb.ddb_get_tms().tms_get_true_trigger(), tmse_jtype.C_TRUE_ASSUMPTION);
   }


   public void ddb_specialize_inst (oo_class oo_class,
				    explc_owner owner,
				    tmsc_trigger trigger,
				    int jtype)
					throws exc_access_error,
					       exc_unknown_inst,
					       exc_not_found
   {
      this.ddb_specialize_inst(oo_class, owner, trigger, jtype, false);
   }


   public ddbi_fact ddb_specialize_inst (oo_class spec_class,
				         explc_owner owner,
				         tmsc_trigger trigger,
				         int jtype,
				         boolean confirmation_only)
					    throws exc_access_error,
					           exc_unknown_inst,
					           exc_not_found
   {
      this.ddbx_verify_inst_in();

      // Accepts only a class comparable with the current type, either more special or more
      // general. Unrelated classes fall through to the warning below and return null.
      if (spec_class.le(m_curr_type) || m_curr_type.le(spec_class))
      {
	 // In confirmation mode only the exact current type is confirmed. A comparable but different
	 // class returns null without adding a fact.
	 if (confirmation_only)
	 {
	    if (!(spec_class.equals(m_curr_type)))
	    { return null;}
	 }

	 ddbx_trc_msg_spec(spec_class);

         // Always the empty list here. It is only passed to the trigger validation.
         Object externalFacts = cons_cell.C_NIL;

	 trigger = this.m_ddb.validateTriggerForConfig(externalFacts, trigger);
	 explc_owner originalOwner = owner;
	 owner = (explc_owner)this.m_ddb.validateOwnerForConfig(owner);

            // Computed before the SPEC property is added, so it compares against the type held on
            // entry. Only a strictly more special class queues a KBO agenda entry; a more general
            // or equal class does not.
            boolean oo_class_is_more_special = !m_curr_type.le(spec_class);

      	    // Every path below must reach pms_continue(30) to balance this interrupt. Both
      	    // branches of the KBO check end in it.
      	    this.m_ddb.pms_interrupt(30);
	    ddbi_fact fact = (ddbi_fact)
	       this.m_t_var.ddb_add_property(
		  ddbc_facet.C_SPEC, spec_class, owner, trigger, jtype);

	    this.m_ddb.ddbx_do_fix_part_agenda();

            KBOManager kboManager = this.m_ddb.getKBOManagerRef();
            if (kboManager != null && oo_class_is_more_special) {

               KboAgendaEntry kboAgEntry = new KboAgendaEntry(3, new Object[]{spec_class, this}, kboManager);
               kboManager.addToKboAgenda(kboAgEntry);
               // KBO is interrupted before PMS resumes and continued only after it, so the queued
               // entry is not processed before PMS continues.
               kboManager.kboInterrupt(3);
               this.m_ddb.pms_continue(30);
               kboManager.kboContinue(3);
            } else {
               this.m_ddb.pms_continue(30);
            }
	    return fact;
      }

      String msg = "ddb_specialize_inst: "+
		   "ignoring inconsistent specialization of "+this+" to "+spec_class;
      // The specialization was rejected, so during restore the matching DNN memories are
      // re-registered for activation instead. The owner here is the caller's, not the validated
      // one.
      if (engine_settings.isUdcRestoreActive()) {
         // during restore, re-register the activation of the dnn memories whose tuple is the trigger
         if (owner.expl_get_author() instanceof kbrtc_pms_pattern) {
            kbrti_pms_dnn terminalDnn = ((kbrtc_pms_pattern) owner.expl_get_author()).kbrt_pms_get_dnn();
            Enumeration pmsDnnMems = m_ddb.ddb_get_pms().pmsx_get_dnn_mems(terminalDnn);
            while (pmsDnnMems.hasMoreElements()) {
               pmsc_dnn_mem dnn_mem = (pmsc_dnn_mem)pmsDnnMems.nextElement();
               // Identity comparison: only memories whose tuple is this very trigger object are
               // touched.
               if (dnn_mem.pms_get_tuple() == trigger){
                  if (!dnn_mem.tms_registered_tam_p()) {
                     trigger.tms_register_activation_msg(dnn_mem);
                     dnn_mem.pms_set_propagated_p(false);
                  }
                  if (((pmsc_terminal_dnn_mem) dnn_mem).tms_registered_tiam_p()) {
                     ((pmsc_terminal_dnn_mem) dnn_mem).tms_unregister_tiam();
                  }
               }
            }
         }
      }
      logging.warningT(msg);
      return null;
   }


   public boolean ddb_unspecialize_inst (oo_class oo_class, expl_owner owner)
      throws exc_access_error,
	     exc_illegal_type_arg,
	     exc_unknown_inst,
	     exc_not_found
   {
      if (owner == null)
	 throw new IllegalArgumentException("expl_owner not specified");
      if (oo_class == null)
	 throw new IllegalArgumentException("oo_class not specified");

      owner = (explc_owner)
	 this.m_ddb.validateOwnerForConfig((explc_owner)owner);
      explc_owner i_owner = (explc_owner) owner;

      // The validated owner replaces the argument before this check, and the same owner is used
      // for the deletion request.
      if (oo_class == this.m_ddb.ddbx_get_sap_any_type())
      { throw new exc_access_error("oo class SCE_ANY");}

      this.ddbx_verify_inst_in();

      // The exact class must already be a SPEC fact, otherwise exc_not_found. The loop then
      // collects every SPEC fact whose type is le oo_class. For SPEC facts A, B and C, where C le
      // B le A, unspecializing B deletes B and C and keeps A.
      ddbi_fact to_fact =
	 this.m_t_var.ddbx_find_fact(ddbc_facet.C_SPEC, oo_class);
      if (to_fact == null)
      { throw new exc_not_found(oo_class.toString());}

      ddbc_fact_seq del_facts = new ddbc_fact_seq();

      Enumeration e =
	 this.m_t_var.ddbx_get_facet_facts(ddbc_facet.C_SPEC).elements();
      while (e.hasMoreElements())
      {
	 ddbc_to_fact fact = (ddbc_to_fact)e.nextElement();
	 if (((kb_type)fact.ddb_get_binding()).le(oo_class))
	 { del_facts.push(fact);}
      }

      boolean result =
	 m_ddb.ddbx_request_facts_del(del_facts, i_owner);

      // KBO is notified only when the deletion request succeeded.
      if (result) {
         KBOManager kboManager = this.ddb_get_ddb().getKBOManagerRef();
         if (kboManager != null) {
            kboManager.kboInterrupt(9);
            KboAgendaEntry kboAgEntry = new KboAgendaEntry(9, new Object[]{this}, kboManager);
            kboManager.addToKboAgenda(kboAgEntry);
            kboManager.kboContinue(9);
         }
      }

      ddbx_trc_msg_unspec(oo_class,result);
      return result;
   }


   /**
    * True for the current type and for every class it is le, so superclasses match as well.
    */
   public boolean ddb_inst_type_p (oo_class oo_class)
      throws exc_unknown_inst
   {
      return ddb_get_inst_type().le(oo_class);
   }


   public boolean type_p (cstic_type_descriptor descriptor)
   {
      // Non-type descriptors never match. This path does not check that the instance is in before
      // reading the type.
      if (!(descriptor instanceof kb_type))
	 return false;

      return this.ddb_get_inst_type().le((kb_type)descriptor);
   }


   public kb_type ddb_get_inst_type()
      throws exc_unknown_inst
   {
      ddbx_verify_inst_in();
      // A missing current type is signalled as an error instead of being returned.
      if (m_curr_type == null)
	 ddbx_signal_error("ddb_get_inst_type", this);

      return m_curr_type;
   }


   public kb_cstic_seq ddb_get_inst_cstics()
      throws exc_unknown_inst
   {
      kb_type itype = ddb_get_inst_type();
      return itype.kb_get_cstics();
   }


   public oo_class_seq ddb_get_inst_valid_subclasses (kb_class_query_seq ext_query)
	throws exc_unknown_inst, 
	       exc_access_error
   {
      // Only the internally built query is supported; any external query throws.
      if (ext_query != null) throw new exc_unimplemented("external query");
      kb_type itype = ddb_get_inst_type();

      // build the query
      kb_class_query_seq query = ddbx_build_class_query(itype);

      return itype.kb_get_subclasses(query);
   }


   public oo_class_seq ddb_get_valid_subclasses(oo_class iclass)
	throws exc_unknown_inst
   {
      if (iclass == null)
         throw new IllegalArgumentException("ddb_get_valid_subclasses: parent class not specified");

      kb_class_query_seq query = ddbx_build_class_query(iclass);
      return iclass.kb_get_subclasses(query);
   }


   /**
    * Collects query items from in characteristic variables that the type has, that are relevant
    * for classification and that carry a BDT descriptor. With no such variables the query stays
    * C_EMPTY.
    */
   protected kb_class_query_seq ddbx_build_class_query(kb_type itype)
   {
      // build the query
      kb_class_query_seq query = kb_class_query_seq.C_EMPTY;

      Enumeration e =
	 ddb_get_c_variables().elements();
      while (e.hasMoreElements())
      {
	 ddbc_c_variable c_var = (ddbc_c_variable) e.nextElement();

	 if (c_var.ddb_variable_in_p())
	 {
	    kb_cstic cstic = (kb_cstic)c_var.ddb_get_observable();
	    if (itype.kb_has_cstic_p(cstic)
	     && itype.kb_get_relevant_for_classification_p(cstic)
	     && cstic.kb_has_bdt_type_descriptor_p())
	    { query = c_var.ddbx_add_class_query_items(query);}
         }
      }
      return query;
   }


   public Integer ddb_get_inst_uid() {
       return this.m_uid;
   }


   public String ddb_get_inst_external_form() throws exc_unknown_inst {
       this.ddbx_verify_inst_in();
       // For uid 12 this gives "$12", without the type part that toString adds.
       return "$" + this.m_uid;
   }


   public boolean ddb_has_val_p(kb_cstic cstic, cstic_value value)
      throws exc_unknown_inst, 
	     exc_not_found, 
	     exc_access_error
   {
      if (cstic == null)
	 throw new IllegalArgumentException("cstic not specified");

      this.ddbx_verify_inst_in();

      // A missing variable means the value is absent, unless the type does not know the
      // characteristic, in which case this throws.
      ddbc_c_variable c_var = ddb_get_in_c_variable(cstic);

      if (c_var == null)
      {
	 if (!find_cstic(cstic))
	 {
	    throw
	       new exc_access_error(
		  cstic+" not found in method ddb_incr_all_offers");
	 }
	 return false;
      }
      ddbi_fact fact = c_var.ddbx_find_fact(ddbc_facet.C_VAL, value);
      if (fact == null)
	 return false;
      // The fact must also be in; a fact that exists but is out counts as not having the value.
      return fact.ddb_fact_in_p();
   }


   public cstic_value ddb_get_val (kb_cstic cstic) 
      throws exc_unknown_inst, 
	     exc_not_found, 
	     exc_access_error
   {
      if (cstic == null)
			   throw new IllegalArgumentException("cstic not specified");

      this.ddbx_verify_inst_in();

      ddbc_c_variable c_var = ddb_get_in_c_variable(cstic);
      if (c_var == null)
      {
         if (!find_cstic(cstic))
         { // result ignored; the kind checks below decide
         }
         // Without a variable, kind 6 reads as float zero, kinds 1 and 3 read as null, and any
         // other kind throws.
         if(cstic.kb_get_kind()==kb_cstic_kind.C_SIMPLE_AGGREGATION)
            return ddbc.C_FLOAT_ZERO;
         else if(cstic.kb_get_kind()==kb_cstic_kind.C_SINGLE_VALUE||cstic.kb_get_kind()==kb_cstic_kind.C_SINGLE_RESTRICTABLE)
            return null;
         else throw new exc_access_error(this.toString()+"."+cstic.toString());
      } else if (c_var instanceof ddbc_s_c_variable)
      {
         ddbi_fact fact = c_var.ddbx_get_property(ddbc_facet.C_VAL);
         if (fact == null)
            return null;
         return (cstic_value) fact.ddb_get_binding();
      } else if (c_var instanceof ddbc_sagg_c_variable)
      {
         ddbi_fact fact = c_var.ddbx_get_property(ddbc_facet.C_VAL);
         // For aggregating variables a missing value reads as float zero, not null.
         if (fact == null)
            return ddbc.C_FLOAT_ZERO;
         return (float_value)fact.ddb_get_binding();
      }
      // Variable kinds other than the two above are not readable through this method.
      throw new exc_access_error(this.toString()+"."+cstic.toString());
   }



	@Override
	public read_only_sequence ddb_get_values(kb_cstic cstic) 
			throws exc_unknown_inst,exc_not_found, exc_access_error {
		if (cstic == null) {
			throw new IllegalArgumentException("cstic not specified");
		}

		ddbx_verify_inst_in();
		ddbc_c_variable c_var = ddb_get_in_c_variable(cstic);
		if (c_var == null) {
			if (!find_cstic(cstic)) {
				throw new exc_access_error(cstic + " not found in method ddb_get_values");
			}
			// The cstic belongs to the instance but has no c-variable, so it has no values and an
			// empty list is returned.
			return new linked_list();
		} else if (!(c_var instanceof ddbc_norm_c_variable)
				&& !(c_var instanceof ddbc_sagg_c_variable)) {
			throw new exc_access_error(toString() + "." + cstic.toString());
		} else {
			// Only norm and sagg variables carry a value facet.
			return c_var.ddb_get_properties(ddbc_facet.C_VAL);
		}
	}

	@Override
	public domain ddb_get_dom(kb_cstic cstic)
			throws exc_unknown_inst, exc_not_found, exc_access_error {
		if (cstic == null) {
			throw new IllegalArgumentException("cstic not specified");
		}

		ddbx_verify_inst_in();
		ddbc_c_variable c_var = ddb_get_in_c_variable(cstic);
		if (c_var == null) {
			// A cstic without a bdt type descriptor gets an empty domain and never reaches the
			// find_cstic check.
			if (!cstic.kb_has_bdt_type_descriptor_p()) {
				return ((bdt_type_imp) cstic.kb_get_type_descriptor())
					.make_empty_domain();
			} else if (!find_cstic(cstic)) {
				throw new exc_access_error(cstic + " not found in method ddb_get_dom");
			} else {
				oo_class itype = (oo_class) ddb_get_inst_type();
				return itype.kb_get_domain(cstic);
			}
		} else {
			return c_var.ddb_get_dom();
		}
	}

	/**
	 * Gets the user domain restriction set on the attribute variable for domain restriction mode
	 *  
	 * @param cstic kb_cstic
	 * @return domain
	 */
	@Override
	public domain ddb_get_user_dom(kb_cstic cstic) throws exc_access_error, exc_illegal_type_arg, exc_unknown_inst, exc_not_found {
		if (cstic == null) {
			throw new IllegalArgumentException("cstic not specified");
		}
		// other kinds of cstic have no separate user domain
		if(cstic.kb_get_kind() != kb_cstic_kind.C_SINGLE_RESTRICTABLE) {
			return ddb_get_dom(cstic);
		}
		
		// check cstic has type
		if (!cstic.kb_has_bdt_type_descriptor_p()) {
			throw new exc_access_error(toString() + "." + cstic.toString());
		}

		ddbx_verify_inst_in();
		//get the service resource attribute variable
		ddbc_sr_c_variable c_var = (ddbc_sr_c_variable) ddb_get_in_c_variable(cstic);

		if (c_var == null) {
			// no c_var for cstic -> if cstic belongs to instance return its domain
			if (!find_cstic(cstic)) {
				throw new exc_access_error(cstic + " not found in method ddb_get_user_dom");
			} else {
				return ddb_get_dom(cstic);
			}
		} else {
			return c_var.ddb_get_user_dom();
		}
	}
	
	@Override
	public domain ddb_get_typical_dom(kb_cstic cstic)
			throws exc_unknown_inst, exc_not_found, exc_access_error {
		if (cstic == null) {
			throw new IllegalArgumentException("cstic not specified");
		}
		if (!cstic.kb_has_bdt_type_descriptor_p()) {
				throw new exc_access_error(toString() + "." + cstic.toString());
		}

		ddbx_verify_inst_in();
		ddbc_c_variable c_var = ddb_get_in_c_variable(cstic);
		if (c_var == null) {
			if (!find_cstic(cstic)) {
				throw new exc_access_error(cstic + " not found in method ddb_get_typical_dom");
			} else {
				// if cstic is not in c-space, return its domain
				return ddb_get_dom(cstic);
			}
		} else {
			if (c_var instanceof ddbc_norm_c_variable) {
				return ((ddbc_norm_c_variable) c_var).ddb_get_typical_dom();
			} else {
				throw new exc_access_error(toString() + "." + cstic.toString());
			}
		}
	}

	// method which will be used by other callers 
	public domain ddb_get_disallowed_values(kb_cstic kbCstic) throws exc_unknown_inst, exc_not_found, exc_access_error {

		// Uses the current domain, not the user domain.
		return ddb_get_disallowed_values(kbCstic, false);
	}

	/**
	 * If isUserDomainPeviewOn is set, the disallowed domain of restrictable cstics is
	 * calculated against the user domain instead of the current domain
	 */
	public domain ddb_get_disallowed_values(kb_cstic kbCstic ,
			boolean isUserDomainPeviewOn)
			throws exc_unknown_inst, exc_not_found, exc_access_error {
		if (kbCstic == null) {
			throw new IllegalArgumentException("cstic not specified");
		}

		if (!kbCstic.kb_has_bdt_type_descriptor_p()) {
			throw new exc_access_error(toString() + "." + kbCstic.toString());
		}

		ddbx_verify_inst_in();
		bdt_type_imp descr = (bdt_type_imp)kbCstic.kb_get_type_descriptor();
		
		domain disallowedDom = descr.create_atomic_domain();

		ddbc_c_variable c_var = null;
		
		c_var = ddb_get_in_c_variable(kbCstic);

		// Outside c-space nothing is disallowed, so the empty atomic domain is returned.
		if (c_var == null) {
			if (!find_cstic(kbCstic)) {
				throw new exc_access_error(kbCstic + " not found in method ddb_get_disallowed_values");
			} else {
				return disallowedDom;
			}
		} else {
			if (c_var instanceof ddbc_norm_c_variable) {
				
				boolean isRestrictable = c_var.ddb_restrictable_p();
				if (isRestrictable) { // For restrictable charcs domain is returned
					
					domain currentDom = null;
					
					if(isUserDomainPeviewOn) {
						currentDom = ddb_get_user_dom(kbCstic);
					}
					else {
					 	currentDom = ddb_get_dom(kbCstic);
					}
					
					 disallowedDom = ddbGetDisalwdValsForRestrCstic(
							 kbCstic, descr, disallowedDom, c_var, currentDom);
					
				} else {
					// For non retrictable charcs Ex facet value is added to disallowed domain
					disallowedDom = ddbx_get_excluded_values(c_var, descr);
				}
			} else {
				throw new exc_access_error(toString() + "." + kbCstic.toString());
			}
		}
			return disallowedDom;
	}

	/**
	 * The result depends on the kind of cstic. Structured cstics (non-empty, constrained static
	 * domain) get the difference of the static and current domains from
	 * DomainUtil.ddbx_diff_domain. Independent cstics get their excluded values if there are any,
	 * else the positive domain diffed with the current domain. If no difference is computed, the
	 * disallowedDom passed in is returned unchanged.
	 */
	private domain ddbGetDisalwdValsForRestrCstic(
			kb_cstic kbCstic,
			bdt_type_imp descr,
			domain disallowedDom,
			ddbc_c_variable c_var,
			domain currentDom) {

		domain staticDom = ddb_get_inst_type().kb_get_domain(kbCstic);
		ordered_set  setDifference  = null;

		domain excludedValues = ddbx_get_excluded_values(c_var, descr);
		//Structured restrictable charcs
		if (!staticDom.empty_p() && staticDom.util_unconstrained_domain_p() == false) {
			// If either domain is not a sequence_domain, setDifference stays null and the caller's
			// empty domain is returned. In this branch excludedValues is computed but ignored.
			if (currentDom instanceof sequence_domain && staticDom instanceof sequence_domain) {
				setDifference = DomainUtil.ddbx_diff_domain(
						(sequence_domain)staticDom, (sequence_domain) currentDom);
			}
		} else {// Independent restrictable charcs
			
			// First check for if exclusion is present. If present Disallowed values are
			// calculated based on excluded values fact. Dynamic restriction facts
			// are harmless in this case.
			if (excludedValues != null && !excludedValues.util_empty_domain_p()) {
				// Exclusions take precedence, so dynamic restriction facts are not consulted at
				// all.
				return excludedValues;
			} else {
				sequence_domain positiveDom = ddbx_get_positive_dom(c_var, descr);
				//Positive domain is not empty and currentDom is not empty & not unconstrained
				if (!positiveDom.empty_p()
					&& c_var instanceof ddbc_sr_c_variable
					&& !currentDom.empty_p()
					&& !currentDom.util_unconstrained_domain_p() 
					&& currentDom instanceof sequence_domain) {
						setDifference = DomainUtil.ddbx_diff_domain(positiveDom, (sequence_domain)currentDom);
					}
				}
		}

		// The result is copied into a fresh atomic domain, not into the caller's instance. The
		// cast assumes create_atomic_domain returns an ordered_set.
		if(setDifference != null) {
			// Create disallowed values domain from the ordered set
			disallowedDom = descr.create_atomic_domain();
			((ordered_set)disallowedDom).copy(setDifference);
		}
		return disallowedDom;
}

	/**
	 * Union of every C_DOM fact binding that is a constrained domain. Service resource variables
	 * also add the current fact of each dynamic facet. With no such facts the result is an empty
	 * atomic domain.
	 */
	private sequence_domain ddbx_get_positive_dom(
			ddbc_c_variable c_var,
			bdt_type_imp descr) {
		sequence_domain includeDom = descr.create_atomic_domain();
							
		ddbc_facets applicableFacets = c_var.ddb_get_variable_facets();
		
			if (applicableFacets.memberp(ddbc_facet.C_DOM)) {
				ddbi_fact_container restricDomFacts = c_var.ddbx_get_facet_facts(ddbc_facet.C_DOM);

				if (restricDomFacts != null) {
					//To loop over the domain restriction facts
					Enumeration domFactsEnum = restricDomFacts.elements();
					while (domFactsEnum.hasMoreElements()) {
						ddbi_fact domFact = (ddbi_fact) domFactsEnum.nextElement();
						if (domFact != null) {
							binding domBinding = domFact.ddb_get_binding();
							// Unconstrained domains are skipped, so they never enter the union.
							// Null facts and non-domain bindings are ignored too.
							if ((null != domBinding)&&(domBinding instanceof domain)&&!(domBinding instanceof unconstrained_domain)) {
							includeDom = (sequence_domain) includeDom.util_union((domain)domBinding);
							}
						}
					}
				}
			}
		
		// For service resource variables also add the current dynamic restriction facts
		if (c_var instanceof ddbc_sr_c_variable) {
			//Get all Resource Descriptor Facts from the Service ResourceVariable.
			Collection<ddbc_rd_facts> dynamicFacets = ((ddbc_sr_c_variable)c_var).getListofDynamicFacets();

			if (!DataUtil.isNullorEmpty(dynamicFacets)) {
				for (ddbc_rd_facts dynamicFacet : dynamicFacets) {
					/* Get the current fact using ddbx_find_by_status*/
					ddbi_fact domFact = dynamicFacet.ddbx_find_by_status(ddbc_status.C_CURRENT);
					if (domFact != null) {
						binding domBinding = domFact.ddb_get_binding();
						if ((null != domBinding)&&(domBinding instanceof domain)&&!(domBinding instanceof unconstrained_domain)) {
						includeDom = (sequence_domain) includeDom.util_union((domain)domBinding);
						}
					}
				}
			}
		}

		return includeDom;
	}

	
/**
 * Union of single excluded values (C_EXCLUDED_VAL, bdt_value bindings turned into singletons) and
 * excluded domains (C_EXCLUDED_VALS, domain bindings). Unlike the positive domain, unconstrained
 * domains are not filtered out here.
 */
private domain ddbx_get_excluded_values(
			ddbc_c_variable c_var, bdt_type_imp descr) {
		domain excludeDom = descr.create_atomic_domain();

		ddbc_facets applicableFacets = c_var.ddb_get_variable_facets();

		// exclusion of single values
		if (applicableFacets.memberp(ddbc_facet.C_EXCLUDED_VAL)) {
			ddbi_fact_container excludedValueFacts = c_var.ddbx_get_facet_facts(ddbc_facet.C_EXCLUDED_VAL);
			if (excludedValueFacts != null) {
				// To loop over the excluded value facts
				Enumeration valFactsEnum = excludedValueFacts.elements();
				while (valFactsEnum.hasMoreElements()) {
					ddbi_fact valFact = (ddbi_fact) valFactsEnum.nextElement();
					if (valFact != null) {
						binding valBinding = valFact.ddb_get_binding();
						if ((null != valBinding) && (valBinding instanceof bdt_value)) {
							// Union the singleton values
							sequence_domain singletonValDom = ((sequence_domain) excludeDom)
									.util_singleton_from_value((bdt_value) valBinding);
							excludeDom = excludeDom.util_union(singletonValDom);
						}
					}
				}
			}
		}
		// exclusion of domains
		if (applicableFacets.memberp(ddbc_facet.C_EXCLUDED_VALS)) {
			ddbi_fact_container excludedDomainFacts = c_var.ddbx_get_facet_facts(ddbc_facet.C_EXCLUDED_VALS);

			if (excludedDomainFacts != null) {
				// To loop over the excluded domain facts
				Enumeration domFactsEnum = excludedDomainFacts.elements();
				while (domFactsEnum.hasMoreElements()) {
					ddbi_fact domFact = (ddbi_fact) domFactsEnum.nextElement();
					if (domFact != null) {
						binding domBinding = domFact.ddb_get_binding();
						if ((null != domBinding) && (domBinding instanceof domain)) {
							excludeDom = excludeDom.util_union((domain) domBinding);
						}
					}
				}
			}
		}

		return excludeDom;
	}

	public domain ddb_get_excluded_vals (kb_cstic kbCstic)
			throws exc_unknown_inst, exc_not_found, exc_access_error {
		if (kbCstic == null) {
			throw new IllegalArgumentException("cstic not specified");
		}

		if (!kbCstic.kb_has_bdt_type_descriptor_p()) {
			throw new exc_access_error(toString() + "." + kbCstic.toString());
		}
		ddbx_verify_inst_in();
		
		bdt_type_imp descr = (bdt_type_imp)kbCstic.kb_get_type_descriptor();
		
		ddbc_c_variable c_var = ddb_get_in_c_variable(kbCstic);
		if( c_var != null) {
			return ddbx_get_excluded_values(c_var, descr);
		} else {
			// cstic not in c-space: it must still belong to the instance
			if (!find_cstic(kbCstic)) {
				throw new exc_access_error(kbCstic + " not found in method ddb_get_excluded_domain");
			} else {
				// Unlike the c-space case, this empty domain comes from make_empty_domain.
				return descr.make_empty_domain();
			}
		}
	}

	
	@Override
	public boolean ddb_cstic_req_p(kb_cstic cstic)
			throws exc_unknown_inst, exc_not_found, exc_access_error {
		if (cstic == null) {
			throw new IllegalArgumentException("cstic not specified");
		}

		ddbx_verify_inst_in();
		ddbc_c_variable c_var = ddb_get_in_c_variable(cstic);
		if (c_var == null) {
			if (!find_cstic(cstic)) {
				throw new exc_access_error(cstic + " not found in method ddb_cstic_req_p");
			} else {
				return ddb_get_inst_type().kb_get_required_for_config_p(cstic);
			}
		} else if (c_var instanceof ddbc_norm_c_variable) {
			// The flag is true exactly when a C_REQ_P fact exists. The fact's binding is not read.
			ddbi_fact fact = c_var.ddbx_get_property(ddbc_facet.C_REQ_P);
			if (fact == null) {
				return false;
			} else {
				return true;
			}
		} else if (c_var instanceof ddbc_agg_c_variable) {
			return ddb_get_inst_type()
				.kb_get_required_for_config_p(cstic);
		} else {
			throw new exc_access_error(toString() + "." + cstic.toString());
		}
	}

	@Override
	public boolean ddb_cstic_invisible_p(kb_cstic cstic)
			throws exc_unknown_inst, exc_not_found, exc_access_error {
		if (cstic == null) {
			throw new IllegalArgumentException("cstic not specified");
		}

		ddbx_verify_inst_in();
		ddbc_c_variable c_var = ddb_get_in_c_variable(cstic);
		if (c_var == null) {
			if (!find_cstic(cstic)) {
				throw new exc_access_error(cstic + " not found in method ddb_cstic_invisible_p");
			} else {
				return ddb_get_inst_type().kb_get_invisibility_p(cstic);
			}
		} else if (c_var instanceof ddbc_norm_c_variable) {
			// The flag is true exactly when a C_INV_P fact exists.
			ddbi_fact fact = c_var.ddbx_get_property(ddbc_facet.C_INV_P);
			if (fact == null) {
				return false;
			} else {
				return true;
			}
		} else if (c_var instanceof ddbc_agg_c_variable) {
			return ddb_get_inst_type()
				.kb_get_invisibility_p(cstic);
		} else {
			throw new exc_access_error(toString() + "." + cstic.toString());
		}
	}

	@Override
	public boolean ddb_cstic_nil_p(kb_cstic cstic)
			throws exc_unknown_inst, exc_not_found, exc_access_error {
		if (cstic == null) {
			throw new IllegalArgumentException("cstic not specified");
		}

		ddbx_verify_inst_in();
		ddbc_c_variable c_var = ddb_get_in_c_variable(cstic);
		if (c_var == null) {
			if (!find_cstic(cstic)) {
				throw new exc_access_error(cstic + " not found in method ddb_cstic_nil_p");
			} else {
				// should not ask this - must not be nil
				return false;
			}
		} else if (c_var instanceof ddbc_norm_c_variable) {
			ddbi_fact fact = c_var.ddbx_get_property(ddbc_facet.C_NIL_P);
			if (fact == null) {
				return false;
			} else {
				return true;
			}
		} else {
			throw new exc_access_error(toString() + "." + cstic.toString());
		}
	}

	@Override
	public boolean ddb_cstic_noinput_p(kb_cstic cstic)
			throws exc_unknown_inst, exc_not_found {
		if (cstic == null) {
			throw new IllegalArgumentException("cstic not specified");
		}

		ddbx_verify_inst_in();
		ddbc_c_variable c_var = ddb_get_in_c_variable(cstic);
		if (c_var == null) {
			if (!find_cstic(cstic)) {
				// exc_access_error is thrown without being declared here, so it must be an
				// unchecked exception.
				throw new exc_access_error(cstic + " not found in method ddb_cstic_noinput_p");
			} else {
				return ddb_get_inst_type().kb_get_user_input_forbidden_p(cstic);
			}
		} else if (c_var instanceof ddbc_norm_c_variable) {
			ddbi_fact fact = c_var.ddbx_get_property(ddbc_facet.C_NOINP_P);
			if (fact == null) {
				return false;
			} else {
				return true;
			}
		} else if (c_var instanceof ddbc_agg_c_variable) {
			return true;
		} else {
			// Variables of any other class are treated as an internal error, not an access error.
			throw new exc_internal_error("Invalid cstic variable " + toString() + "." + cstic.toString());
		}
	}

	public boolean ddb_cstic_unspecified_p(kb_cstic cstic)
			throws exc_unknown_inst, exc_not_found {
		if (cstic == null) {
			throw new IllegalArgumentException("cstic not specified");
		}

		ddbx_verify_inst_in();
		ddbc_c_variable c_var = ddb_get_in_c_variable(cstic);
		if (c_var == null) {
			if (!find_cstic(cstic)) {
				throw new exc_access_error(cstic + " not found in method ddb_cstic_unspecified_p");
			} else {
				return ddb_get_inst_type().kb_get_local_unspecified_val_for_config_p(cstic);
			}
		} else if (c_var instanceof ddbc_norm_c_variable) {
			ddbi_fact fact = c_var.ddbx_get_property(ddbc_facet.C_UNSPECIFIED_VAL);
			if (fact == null) {
				return false;
			} else {
				return true;
			}
		} else if (c_var instanceof ddbc_agg_c_variable) {
			return true;
		} else {
			throw new exc_internal_error("Invalid cstic variable " + toString() + "." + cstic.toString());
		}
	}

	@Override
	public float_value ddb_get_all_offers(kb_cstic cstic)
			throws exc_unknown_inst, exc_not_found, exc_access_error {
		if (cstic == null) {
			throw new IllegalArgumentException("cstic not specified");
		}

		ddbx_verify_inst_in();
		ddbc_c_variable c_var = ddb_get_in_c_variable(cstic);
		if (c_var == null) {
			if (!find_cstic(cstic)) {
				throw new exc_access_error(cstic + " not found in method ddb_get_all_offers");
			} else {
				// Only kind 5 cstics have offers. Outside c-space the total is zero.
				if (cstic.kb_get_kind() != kb_cstic_kind.C_BALANCE) {
					throw new exc_access_error(toString() + "." + cstic.toString());
				} else {
					return ddbc.C_FLOAT_ZERO;
				}
			}
		} else if (!(c_var instanceof ddbc_bal_c_variable)) {
			throw new exc_access_error(toString() + "." + cstic.toString());
		} else {
			// A missing C_ALL_OFF fact means nothing is offered, so the result is zero. Otherwise
			// the binding must be a float_value.
			ddbi_fact fact = c_var.ddbx_get_property(ddbc_facet.C_ALL_OFF);
			if (fact == null) {
				return ddbc.C_FLOAT_ZERO;
			} else {
				return (float_value) fact.ddb_get_binding();
			}
		}
	}

	@Override
	public float_value ddb_get_all_requires(kb_cstic cstic)
			throws exc_unknown_inst, exc_not_found, exc_access_error {
		if (cstic == null) {
			throw new IllegalArgumentException("cstic not specified");
		}

		ddbx_verify_inst_in();
		ddbc_c_variable c_var = ddb_get_in_c_variable(cstic);

		if (c_var == null) {
			if (!find_cstic(cstic)) {
				throw new exc_access_error(cstic + " not found in method ddb_get_all_requires");
			} else {
				if (cstic.kb_get_kind() != kb_cstic_kind.C_BALANCE) {
					throw new exc_access_error(toString() + "." + cstic.toString());
				} else {
					return ddbc.C_FLOAT_ZERO;
				}
			}
		} else if (!(c_var instanceof ddbc_bal_c_variable)) {
			throw new exc_access_error(toString() + "." + cstic.toString());
		} else {
			// A missing C_ALL_REQ fact gives zero. Otherwise the binding must be a float_value.
			ddbi_fact fact = c_var.ddbx_get_property(ddbc_facet.C_ALL_REQ);
			if (fact == null) {
				return ddbc.C_FLOAT_ZERO;
			} else {
				return (float_value) fact.ddb_get_binding();
			}
		}
	}

	@Override
	public void ddb_set_val(kb_cstic cstic, cstic_value value,
							expl_owner owner)
			throws exc_access_error, exc_illegal_type_arg,
						   exc_unknown_inst, exc_not_found {
		// The owner must be an explc_owner, or this cast throws. The value is set under the TMS
		// true trigger with jtype 32.
		ddb_set_val(cstic, value, (explc_owner)owner,
						m_ddb.ddb_get_tms().tms_get_true_trigger(),
						tmse_jtype.C_TRUE_ASSUMPTION);
	}

	public void ddb_set_val(kb_cstic cstic, cstic_value value,
							explc_owner owner,
							tmsc_trigger trigger, int jtype)
			throws exc_unknown_inst, exc_not_found, exc_access_error, exc_illegal_type_arg {
		// Delegates to the six-argument overload with false as the final argument.
		ddb_set_val(cstic, value, owner, trigger, jtype, false);
	}



  /**
   * /////////////////////////////////////////////////////////////////////
   * attributes
   * /////////////////////////////////////////////////////////////////////
   */

  /** 
   * current type of the instance
   */ 

  /**
   * /////////////////////////////////////////////////////////////////////
   * interface                 
   * /////////////////////////////////////////////////////////////////////
   */

  public ddbi_fact
  ddb_set_val(kb_cstic                  cstic,
              cstic_value                   value,
              explc_owner                   owner,
              tmsc_trigger                 trigger,
              int                              jst,
              boolean isConfirmationOnly)
    throws exc_unknown_inst, exc_not_found, exc_access_error, exc_illegal_type_arg
  {
    if (cstic == null) {
      throw new IllegalArgumentException("cstic not specified");
    }
    if (owner == null) {
      throw new IllegalArgumentException("expl_owner not specified");
    }
    if (value == null) {
      throw new IllegalArgumentException("cstic value not specified");
    }
    
    
    // Runs before the variable lookup, so an instance that fails verification gets no variable
    // created.
    ddbx_verify_inst_in();

    ddbc_c_variable
         c_var = ddb_find_or_create_in_c_variable(cstic);

    // Only normal variables accept values. Other kinds fail here, after the variable has already
    // been found or created.
    if(!(c_var instanceof ddbc_norm_c_variable))
      throw new exc_access_error(cstic + " has illegal kind");
    
    cstic_type_descriptor typdDescriptor = cstic.kb_get_type_descriptor(); 
    if (typdDescriptor instanceof oo_class 
        && value instanceof ddb_inst) 
    {
      oo_class cl = (oo_class)typdDescriptor;
      oo_class_key key = cl.kb_get_external_form();
      // The cstic's class key is resolved again in the knowledge base of the value's own
      // configuration. This way the type test compares the value against a class from the same
      // knowledge base as the value.
      oo_class_key typeKey = 
            ((ddb_inst) value).ddb_get_cfg().cfg_get_kb().kb_make_class_key(
                key.kb_get_object_type(), 
                key.kb_get_class_type(), 
                key.kb_get_class_name());
      
      oo_class cfgOoClass = typeKey.kb_find_oo_class();
      if (!value.type_p(cfgOoClass)) {
        // During a reload, a value of the wrong class does not stop the load. It logs a warning,
        // records message 245 in the root config's load error handler and returns null. Outside a
        // reload the same mismatch throws exc_illegal_type_arg.
        if (ddb_get_ddb().isReloadInProgress())
        {
          Object[] args = {value.toString(), cstic.kb_get_cstic_ext_form(), toString()};
          EalSession.warning(this, "WarningADTCsticValueInvalid", args);
          Config rootConfig = ddb_get_ddb().getKBOManagerRef().getRootConfig();
          rootConfig.getLoadErrorHandler().add_message(
              "W", 245, value.toString(), 
              cstic.kb_get_cstic_ext_form(), toString(), null, 
              toString(), cstic.kb_get_cstic_ext_form());
          return null;      
        }
        else {
          throw new exc_illegal_type_arg(this + ": value " + value +
            " for " + cstic);
        }
      }
    }
    else {
      if(!value.type_p(cstic.kb_get_type_descriptor())) {
        throw new exc_illegal_type_arg("value " + value + " for " + cstic);
      }
    }

    // A forbidden user value is rejected silently. The caller gets null, and only a warning trace
    // is written. Non-user owners skip this check.
    if (owner.expl_get_knowledge_type().equals(knowledge_type.C_USER) 
        && ddbx_check_user_input_forbidden_p(c_var, value))
    {
      return null;
    }

    // check whether the product is already set for a reference characteristic
    fetchProductForRefCstic(cstic,value);
    
    // Always an empty list, so no external facts accompany the trigger validation.
    Object externalFacts = cons_cell.C_NIL;

    // Ensure that the trigger is acceptable
    trigger =
        m_ddb.validateTriggerForConfig(externalFacts, trigger);

    explc_owner originalOwner = owner;
    // From here on, owner is the config-validated owner, so requiresSynchronization and the loader
    // check see that one. The user-input check above still sees the caller's owner.
    owner = (explc_owner) m_ddb.validateOwnerForConfig(owner);

    // Interrupts the engine to indicate that we start doing inferencing
    // caused by the fact we want to add.
    m_ddb.pms_interrupt(32);

    // previous value facts
    boolean single_val = (c_var instanceof ddbc_s_c_variable);
    ddbi_fact
        old_fact = single_val ? c_var.ddbx_get_property(ddbc_facet.C_VAL) : null;

    read_only_sequence
         old_facts =
        single_val ? null : c_var.ddb_get_properties(ddbc_facet.C_VAL);

    // add the value as property
    ddbi_fact fact = (ddbi_fact)
        c_var.ddb_add_property(ddbc_facet.C_VAL, value, owner, trigger, jst, isConfirmationOnly);

    // In confirmation-only mode, no new fact means an early return. It skips unspecified-value
    // matching and KBO synchronization, but it must still release the pms interrupt.
    if (fact == null && isConfirmationOnly)
    {
      // no fact created
      m_ddb.pms_continue(32);

      return null;
    }

    // If the C_UNSPECIFIED_VAL fact exists and is used by other facts,
    // match the new fact against it.
    ddbi_fact
         fact_unspecified =
        c_var.ddbx_find_fact(ddbc_facet.C_UNSPECIFIED_VAL, ddbc.C_TRUE);

    if (fact_unspecified != null) {
      if (!cons_cell_ImprovementUtil.nilp(fact_unspecified.tms_get_fact_users())) {
        ddbc_s_fact new_s_fact = (ddbc_s_fact)fact;
        new_s_fact.ddbx_match_fact(m_ddb, true);
      }
    }
    
    // Outside a reload and for non-loader owners, a null fact (an identical fact already exists)
    // ends the call here. During a reload, or for C_LOADER owners, a null fact still goes on to
    // the KBO synchronization below. Both single- and multi-valued variables are handled the same
    // way.
    if (!ddb_get_ddb().isReloadInProgress() && !owner.expl_get_knowledge_type().equals(knowledge_type.C_LOADER))
    {
    // If fact was not created because identical to existing fact, do nothing
    if (single_val) {
      if (fact == null) {
        m_ddb.pms_continue(32);

        return null;
      }
    }
    else if (fact == null) {
      m_ddb.pms_continue(32);

      return null;
    }

    }

    KBOManager kboManager = m_ddb.getKBOManagerRef();
    if (kboManager != null) {
      kboManager.kboInterrupt(4);

      // When synchronization is required, the value is queued on the KBO agenda as {this, cstic,
      // value}. The unspecified-value fact is then not deleted on this path.
      if (kboManager.requiresSynchronization(this, owner)) {
        Object[] params = new Object[] { this, cstic, value };
        KboAgendaEntry kboAgEntry =
            new KboAgendaEntry(4, params,
                kboManager);
        kboManager.addToKboAgenda(kboAgEntry);

        m_ddb.pms_continue(32);

        kboManager.kboContinue(4);

        // if the characteristic is unspecified, also restore the backend values
        if (ddb_cstic_unspecified_p(cstic)) {
          kboManager.kboInterrupt(17);
          KboAgendaEntry kboAgEntry2 =
              new KboAgendaEntry(17,
                  new Object[] { this, cstic }, kboManager);
          kboManager.addToKboAgenda(kboAgEntry2);
          kboManager.kboContinue(17);
        }
      } else {
        // The unspecified-value fact is removed only when a new fact was actually created. A null
        // fact during a reload leaves it in place.
        if( null != fact && fact_unspecified != null) {
          // signal the external update before deleting the unspecified-value fact
          ddb_get_ddb().ddbx_signal_ext_update();
          
          fact_unspecified.ddbx_request_fact_del(m_ddb, null);
          }
        m_ddb.pms_continue(32);

        kboManager.kboContinue(4);
      }
    } else {
      if( null != fact && fact_unspecified != null) {
        // signal the external update before deleting the unspecified-value fact
        ddb_get_ddb().ddbx_signal_ext_update();
        
        fact_unspecified.ddbx_request_fact_del(m_ddb, null);
        }
      m_ddb.pms_continue(32);

    }

    return fact;
  }  // ddb_set_val

  // Precondition: cvar != null, value != null.
  private boolean ddbx_check_user_input_forbidden_p(ddbc_c_variable cvar,
      cstic_value value)
  {
    // Returns true when the instance type forbids user input for this cstic. It never throws; the
    // exception object only carries the trace.
    kb_cstic cstic = (kb_cstic) cvar.ddb_get_observable();
    if (ddb_get_inst_type().kb_get_user_input_forbidden_p(cstic)) {
      Throwable th =
          new IllegalArgumentException("Illegal user value: " + value + " for "
              + cstic);
      logging.traceThrowableT(logging.getSeverityWarning(),
          "ddbx_check_user_input_forbidden_p", th);
      return true;
    }

    return false;
  }

  /**
   * Each element must be a kb_class_query whose binding is a cstic_value, or the cast fails. Pairs
   * are set in sequence order with the same owner, trigger and jst. An empty sequence changes
   * nothing. An exception stops the loop and leaves earlier pairs set.
   */
  public void
  ddb_set_values(read_only_sequence  cstic_value_pairs,
                 explc_owner          owner,
                 tmsc_trigger        trigger,
                 int                     jst)
    throws exc_access_error, exc_illegal_type_arg, exc_unknown_inst, exc_not_found
  {
    if(cstic_value_pairs == null)
      throw new IllegalArgumentException("cstic_value_pairs not specified");

    for(Enumeration e = cstic_value_pairs.elements();
        e.hasMoreElements();)
    {
      kb_class_query cv_pair = (kb_class_query) e.nextElement();
      ddb_set_val(cv_pair.kb_get_cstic(),
                  (cstic_value) cv_pair.kb_get_binding(),
                  owner,
                  trigger,
                  jst); 
    }
    } // ddb_set_values


  /**
   * Interface entry point. It uses the TMS true trigger and jst 32 on a copy of dom.
   */
  @Override
  public void
  ddb_restrict_dom(kb_cstic          cstic,
                   domain              dom,
                   expl_owner        owner)
    throws exc_access_error, exc_illegal_type_arg, exc_unknown_inst, exc_not_found
  {
        
        // copy the domain, since restricting works destructively on it
        domain cloned_dom = dom.utilx_copy_domain();

    ddb_restrict_dom(cstic, 
                     cloned_dom,
                     (explc_owner) owner,
                     m_ddb.ddb_get_tms().tms_get_true_trigger(),
                     tmse_jtype.C_TRUE_ASSUMPTION);
    }


  public void
  ddb_restrict_dom(kb_cstic         cstic,
                   domain            dom,
                   explc_owner      owner,
                   tmsc_trigger    trigger,
                   int                 jst)
    throws exc_access_error, exc_illegal_type_arg, exc_unknown_inst, exc_not_found
  {
    if(cstic == null) {
      throw new IllegalArgumentException("cstic not specified");
    }
    if(owner == null) {
      throw new IllegalArgumentException("expl_owner not specified");
    }

    ddbx_verify_inst_in();

    ddbc_c_variable
         c_var = ddb_find_or_create_in_c_variable(cstic);

    // Aggregating variables cannot be restricted. Unlike the value setters, any other variable
    // kind is accepted.
    if(c_var.ddb_aggregating_p())
      throw new exc_access_error(cstic + " is aggregating");

    Object externalFacts = cons_cell.C_NIL;

    // Ensure that the trigger is acceptable
    trigger =
        m_ddb.validateTriggerForConfig(externalFacts, trigger);

    explc_owner originalOwner = owner;
    owner = (explc_owner) m_ddb.validateOwnerForConfig(owner);
  
    // Interrupts the engine to indicate that we start doing inferencing
    // caused by the fact we want to add.
    m_ddb.pms_interrupt(32);

    boolean single_val =
          (c_var instanceof ddbc_s_c_variable);

    ddbi_fact
        old_cfact =
          single_val ? c_var.ddbx_get_property(ddbc_facet.C_DOM) : null;

    read_only_sequence 
        old_cfacts =
          single_val ? null : c_var.ddb_get_properties(ddbc_facet.C_DOM);

    // restrict the domain
    c_var.ddbx_restrict_dom(dom, owner, trigger, jst);

    KBOManager kboManager = m_ddb.getKBOManagerRef();
    ddbc_rd_fact new_cfact = (ddbc_rd_fact)
        c_var.ddbx_get_property(ddbc_facet.C_DOM);


    if (kboManager != null) {
      kboManager.kboInterrupt(5);

      // Restrictions whose owner has knowledge type C_DDB are never queued, even when
      // synchronization is required. Only the pms and KBO interrupts are released for them.
      if (kboManager.requiresSynchronization(this, owner)
              && !knowledge_type.C_DDB.equals(owner.expl_get_knowledge_type())) {
        // The agenda entry carries the same domain object that was handed to ddbx_restrict_dom.
        Object[] params = new Object[] {this, cstic, dom };
        KboAgendaEntry kboAgEntry =
            new KboAgendaEntry(5,
                params, kboManager);
        kboManager.addToKboAgenda(kboAgEntry);

        m_ddb.pms_continue(32);

        kboManager.kboContinue(5);
        
        } else {
        m_ddb.pms_continue(32);

        kboManager.kboContinue(5);
      }
    }
    else {
      m_ddb.pms_continue(32);

    }
    
  } // ddb_restrict_dom


  /**
   * Interface entry point. It uses the TMS true trigger and jst 32.
   */
  @Override
  public void
  ddb_set_cstic_nil(kb_cstic          cstic,
                    expl_owner        owner)
    throws exc_access_error, exc_illegal_type_arg, exc_unknown_inst, exc_not_found
  {
    

    ddb_set_cstic_nil(
      cstic, 
                      (explc_owner) owner,
                      m_ddb.ddb_get_tms().tms_get_true_trigger(),
                      tmse_jtype.C_TRUE_ASSUMPTION);
  }

  public void
  ddb_set_cstic_nil(kb_cstic         cstic,
                    explc_owner      owner,
                    tmsc_trigger    trigger,
                    int                 jst)
    throws exc_access_error, exc_illegal_type_arg, exc_unknown_inst, exc_not_found
  {
    if(cstic == null) {
      throw new IllegalArgumentException("cstic not specified");
    }
    if(owner == null) {
      throw new IllegalArgumentException("expl_owner not specified");
    }

    ddbx_verify_inst_in();

    ddbc_c_variable
         c_var = ddb_find_or_create_in_c_variable(cstic);

    if(!(c_var instanceof ddbc_norm_c_variable))
      throw new exc_access_error(toString() + "." + cstic.toString());
    
    Object externalFacts = cons_cell.C_NIL;

    // Ensure that the trigger is acceptable
    trigger =
        m_ddb.validateTriggerForConfig(externalFacts, trigger);

    explc_owner originalOwner = owner;
    owner = (explc_owner) m_ddb.validateOwnerForConfig(owner);
  
    // Interrupts the engine to indicate that we start doing inferencing
    // caused by the fact we want to add.
    m_ddb.pms_interrupt(32);

    // There is no confirmation-only variant here, so the call always goes on to the KBO step with
    // code 15, whatever the add returns.
    ddbi_fact
        fact =
          (ddbi_fact) c_var.ddb_add_property(ddbc_facet.C_NIL_P,
                                             ddbc.C_TRUE,
                                             owner,
                                             trigger,
                                             jst);

    KBOManager kboManager = m_ddb.getKBOManagerRef();
    if (kboManager != null) {
      kboManager.kboInterrupt(15);

      // Queued as {this, cstic, C_TRUE}. Both branches release pms before kboContinue(15).
      if (kboManager.requiresSynchronization(this, owner)) {
        Object[] params = new Object[] { this, cstic, ddbc.C_TRUE };
        KboAgendaEntry kboAgEntry =
            new KboAgendaEntry(15,
                params, kboManager);
        kboManager.addToKboAgenda(kboAgEntry);

        m_ddb.pms_continue(32);

        kboManager.kboContinue(15);
      } 
      else {
        m_ddb.pms_continue(32);

        kboManager.kboContinue(15);
      }
    } else {
      m_ddb.pms_continue(32);

    }
    
  }


  @Override
  public void
  ddb_set_cstic_req(kb_cstic         cstic,
                    expl_owner       owner)
                    throws exc_access_error, exc_illegal_type_arg, exc_unknown_inst, exc_not_found
  {
    ddb_set_cstic_req(
                      cstic,
                      (explc_owner) owner,
                      m_ddb.ddb_get_tms().tms_get_true_trigger(),
                      tmse_jtype.C_TRUE_ASSUMPTION);
  }

  public void
  ddb_set_cstic_req(kb_cstic         cstic,
                    explc_owner      owner,
                    tmsc_trigger    trigger,
                    int                 jst)
                    throws exc_access_error, exc_illegal_type_arg, exc_unknown_inst, exc_not_found {
    // Defaults isConfirmationOnly to false, so a fact that is not created still goes through the
    // KBO step.
    ddb_set_cstic_req(cstic, owner, trigger, jst, false);
  }
  
  public ddbi_fact
  ddb_set_cstic_req(kb_cstic         cstic,
                    explc_owner      owner,
                    tmsc_trigger    trigger,
                    int                 jst,
                    boolean  isConfirmationOnly)
                    throws exc_access_error, exc_illegal_type_arg, exc_unknown_inst, exc_not_found
  {
    if(cstic == null) {
      throw new IllegalArgumentException("cstic not specified");
    }
    if(owner == null) {
      throw new IllegalArgumentException("expl_owner not specified");
    }

    ddbx_verify_inst_in();

    ddbc_c_variable
         c_var = ddb_find_or_create_in_c_variable(cstic);

    if(!(c_var instanceof ddbc_norm_c_variable))
      throw new exc_access_error(toString() + "." + cstic.toString());
    
    Object externalFacts = cons_cell.C_NIL;

    // Ensure that the trigger is acceptable
    trigger =
        m_ddb.validateTriggerForConfig(externalFacts, trigger);

    explc_owner originalOwner = owner;
    owner = (explc_owner) m_ddb.validateOwnerForConfig(owner);
    
    // Interrupts the engine to indicate that we start doing inferencing
    // caused by the fact we want to add.
    m_ddb.pms_interrupt(32);

    ddbi_fact
    fact = (ddbi_fact) c_var.ddb_add_property(ddbc_facet.C_REQ_P,
                                             ddbc.C_TRUE,
                                             owner,
                                             trigger,
                                             jst,
                                             isConfirmationOnly);
    
    // In confirmation-only mode, no new fact returns null before any KBO work. The pms interrupt
    // is released first.
    if( isConfirmationOnly && null == fact )
    {
      // no fact created
      m_ddb.pms_continue(32);

      return null;
    }
      
    KBOManager kboManager = m_ddb.getKBOManagerRef();
    if (kboManager != null) {
      kboManager.kboInterrupt(6);

      // Queued as {this, cstic, C_TRUE} with code 6. The returned fact may be null when
      // isConfirmationOnly is false.
      if (kboManager.requiresSynchronization(this, owner)) {
        Object[] params = new Object[] { this, cstic, ddbc.C_TRUE };
        KboAgendaEntry kboAgEntry =
            new KboAgendaEntry(6,
                params, kboManager);
        kboManager.addToKboAgenda(kboAgEntry);

        m_ddb.pms_continue(32);

        kboManager.kboContinue(6);
      } 
      else {
        m_ddb.pms_continue(32);

        kboManager.kboContinue(6);
      }
    } else {
      m_ddb.pms_continue(32);

    }
    return fact;  
  }


  @Override
  public void
  ddb_set_cstic_invisible(kb_cstic         cstic,
                          expl_owner       owner)
                          throws exc_access_error, exc_illegal_type_arg, exc_unknown_inst, exc_not_found
  {
    ddb_set_cstic_invisible(
                            cstic,
                            (explc_owner) owner,
                            m_ddb.ddb_get_tms().tms_get_true_trigger(),
                            tmse_jtype.C_TRUE_ASSUMPTION);
  }

  public void
  ddb_set_cstic_invisible(kb_cstic         cstic,
                          explc_owner      owner,
                          tmsc_trigger    trigger,
                          int                 jst)
                          throws exc_access_error, exc_illegal_type_arg, exc_unknown_inst, exc_not_found
  {
    // Defaults isConfirmationOnly to false.
    ddb_set_cstic_invisible(cstic, owner, trigger, jst, false);
    }
  
  public ddbi_fact
  ddb_set_cstic_invisible(kb_cstic         cstic,
                          explc_owner      owner,
                          tmsc_trigger    trigger,
                          int                 jst,
                          boolean  isConfirmationOnly)  
                          throws exc_access_error, exc_illegal_type_arg, exc_unknown_inst, exc_not_found
  {
    if(cstic == null) {
      throw new IllegalArgumentException("cstic not specified");
    }
    if(owner == null) {
      throw new IllegalArgumentException("expl_owner not specified");
    }

    ddbx_verify_inst_in();

    ddbc_c_variable
         c_var = ddb_find_or_create_in_c_variable(cstic);

    if(!(c_var instanceof ddbc_norm_c_variable))
      throw new exc_access_error(toString() + "." + cstic.toString());
    
    
    Object externalFacts = cons_cell.C_NIL;

    // Ensure that the trigger is acceptable
    trigger =
        m_ddb.validateTriggerForConfig(externalFacts, trigger);

    explc_owner originalOwner = owner;
    owner = (explc_owner) m_ddb.validateOwnerForConfig(owner);

    // Interrupts the engine to indicate that we start doing inferencing
    // caused by the fact we want to add.
    m_ddb.pms_interrupt(32);

    ddbi_fact
    fact = (ddbi_fact) c_var.ddb_add_property(ddbc_facet.C_INV_P,
                                             ddbc.C_TRUE,
                                             owner,
                                             trigger,
                                             jst,
                                             isConfirmationOnly);

    // In confirmation-only mode, no new fact returns null before any KBO work, and releases the
    // pms interrupt.
    if( isConfirmationOnly && null == fact )
    {
      // no fact created
      m_ddb.pms_continue(32);

      return null;
    }

    KBOManager kboManager = m_ddb.getKBOManagerRef();
    if (kboManager != null) {
      kboManager.kboInterrupt(7);

      // Queued as {this, cstic, C_TRUE} with code 7.
      if (kboManager.requiresSynchronization(this, owner)) {
        Object[] params = new Object[] { this, cstic, ddbc.C_TRUE };
        KboAgendaEntry kboAgEntry =
            new KboAgendaEntry(7,
                params, kboManager);
        kboManager.addToKboAgenda(kboAgEntry);

        m_ddb.pms_continue(32);

        kboManager.kboContinue(7);
      } 
      else {
        m_ddb.pms_continue(32);

        kboManager.kboContinue(7);
      }
    } else {
      m_ddb.pms_continue(32);

    }
    return fact;
  }

  public void
  ddb_set_cstic_unspecified(kb_cstic         cstic,
                            expl_owner       owner)
                            throws exc_access_error, exc_illegal_type_arg, exc_unknown_inst, exc_not_found
  {
    ddb_set_cstic_unspecified(
                            cstic,
                            (explc_owner) owner,
                            m_ddb.ddb_get_tms().tms_get_true_trigger(),
                            tmse_jtype.C_TRUE_ASSUMPTION);
  }

  public void
  ddb_set_cstic_unspecified(kb_cstic         cstic,
                            explc_owner      owner,
                            tmsc_trigger    trigger,
                            int                 jst)
                                throws exc_access_error, exc_illegal_type_arg, exc_unknown_inst, exc_not_found
  {
    
    if(cstic == null) {
      throw new IllegalArgumentException("cstic not specified");
    }
    
    if(owner == null) {
      throw new IllegalArgumentException("expl_owner not specified");
    }

 

    ddbx_verify_inst_in();

    ddbc_c_variable
         c_var = ddb_find_or_create_in_c_variable(cstic);

    // If the current type does not allow a local unspecified value for this cstic, the call
    // returns silently. No interrupt is taken and no fact is added. Because this check runs before
    // the kind check, a non-normal variable returns here without an error. The variable itself has
    // already been found or created at this point.
    if (!m_curr_type.kb_get_local_unspecified_val_for_config_p(cstic)) {
      return;
    }
  
    if(!(c_var instanceof ddbc_norm_c_variable))
      throw new exc_access_error(toString() + "." + cstic.toString());
    
    Object externalFacts = cons_cell.C_NIL;

    // Ensure that the trigger is acceptable
    trigger =
        m_ddb.validateTriggerForConfig(externalFacts, trigger);

    explc_owner originalOwner = owner;
    owner = (explc_owner) m_ddb.validateOwnerForConfig(owner);

    // Interrupts the engine to indicate that we start doing inferencing
    // caused by the fact we want to add.
    m_ddb.pms_interrupt(32);

    // The fact is added with no confirmation-only option and is not returned.
    ddbi_fact
    fact = (ddbi_fact) c_var.ddb_add_property(ddbc_facet.C_UNSPECIFIED_VAL,
                                             ddbc.C_TRUE,
                                             owner,
                                             trigger,
                                             jst);    

    // Setting a cstic unspecified never touches the KBO agenda. The restore of backend values is
    // queued from ddb_set_val when a value is set on an unspecified cstic.
    m_ddb.pms_continue(32);
    }


  @Override
  public void
  ddb_set_cstic_noinput(kb_cstic         cstic,
                    expl_owner       owner)
                    throws exc_access_error, exc_illegal_type_arg, exc_unknown_inst, exc_not_found
  {
    ddb_set_cstic_noinput(
                            cstic,
                            (explc_owner) owner,
                            m_ddb.ddb_get_tms().tms_get_true_trigger(),
                            tmse_jtype.C_TRUE_ASSUMPTION);
  }
  
  public void
  ddb_set_cstic_noinput(kb_cstic         cstic,
                        explc_owner      owner,
                        tmsc_trigger    trigger,
                        int                 jst)
                        throws exc_access_error, exc_illegal_type_arg, exc_unknown_inst, exc_not_found {
    // Defaults isConfirmationOnly to false.
    ddb_set_cstic_noinput(cstic, owner, trigger, jst, false);
  }


    /**
     * Every operation delegates interrupts, triggers and owner validation to this ddb.
     */ // the corresponding ddb

    /**
     * Sets the no-input property of a cstic to true and returns the resulting fact. Null is
     * returned only in confirmation-only mode when no fact results.
     */
    public ddbi_fact ddb_set_cstic_noinput(kb_cstic cstic, explc_owner owner, tmsc_trigger trigger, int jtype,
                                           boolean isConfirmationOnly)
        throws exc_access_error, exc_illegal_type_arg, exc_unknown_inst, exc_not_found
    {
        // check for parameters being proper (valid) objects
        if (cstic == null) {
            throw new IllegalArgumentException("cstic not specified");
        }
        if (owner == null) {
            throw new IllegalArgumentException("expl_owner not specified");
        }
        // check inst status
        ddbx_verify_inst_in();

        // find corresponding c_variable
        ddbc_c_variable c_var = this.ddb_find_or_create_in_c_variable(cstic);

        // Only normal variables carry the no-input property.
        if (!(c_var instanceof ddbc_norm_c_variable)) {
            // we do not undertake that tricky magic
            throw new exc_access_error(this.toString() + "." + cstic.toString());
        }
        // Every pms_interrupt(32) here is matched by pms_continue(32) on each normal return path,
        // including the early confirmation-only return below.
        this.m_ddb.pms_interrupt(32);
        ddbi_fact fact = (ddbi_fact)c_var.ddb_add_property(ddbc_facet.C_NOINP_P, ddbc.C_TRUE, owner, trigger, jtype, isConfirmationOnly);

        // In confirmation-only mode a null fact ends the call with null, after releasing the
        // interrupt and before any KBO handling.
        if (isConfirmationOnly && (fact == null)) {
            this.m_ddb.pms_continue(32);

            return null;
        }
        KBOManager kboManager = m_ddb.getKBOManagerRef();
        if (kboManager != null) {
            // KBO code 8 is used for the no-input property. In both branches the pms interrupt is
            // released before the KBO interrupt.
            kboManager.kboInterrupt(8);

            if (kboManager.requiresSynchronization(this, owner)) {
                KboAgendaEntry kboAgEntry = new KboAgendaEntry(8,
                    new Object[] { this, cstic, ddbc.C_TRUE }, kboManager);
                kboManager.addToKboAgenda(kboAgEntry);
                this.m_ddb.pms_continue(32);
                kboManager.kboContinue(8);
            } else {
                this.m_ddb.pms_continue(32);
                kboManager.kboContinue(8);
            }
        } else {
            this.m_ddb.pms_continue(32);
        }

        return fact;
    }

    public void ddb_disallow_val(kb_cstic cstic, cstic_value value, expl_owner owner)
        throws exc_access_error, exc_illegal_type_arg, exc_unknown_inst, exc_not_found
    {
        // The owner is cast to explc_owner, so callers must pass that implementation.
        ddb_disallow_val(cstic, value, (explc_owner)owner, this.m_ddb.ddb_get_tms().tms_get_true_trigger(),
            tmse_jtype.C_TRUE_ASSUMPTION);
    }

    public void ddb_disallow_val(kb_cstic cstic, cstic_value value, explc_owner owner, tmsc_trigger trigger, int jtype)
        throws exc_access_error, exc_illegal_type_arg, exc_unknown_inst, exc_not_found
    {
        // Not confirmation-only. The resulting fact is discarded.
        ddb_disallow_val(cstic, value, owner, trigger, jtype, false);
    }

    public ddbi_fact ddb_disallow_val(kb_cstic cstic, cstic_value value, explc_owner owner, tmsc_trigger trigger,
                                      int jtype, boolean isConfirmed)
        throws exc_access_error, exc_illegal_type_arg, exc_unknown_inst, exc_not_found
    {
        // check for parameters being proper (valid) objects
        if (cstic == null) {
            throw new IllegalArgumentException("cstic not specified");
        }
        if (owner == null) {
            throw new IllegalArgumentException("expl_owner not specified");
        }
        // check inst status
        this.ddbx_verify_inst_in();

        // find corresponding c_variable
        ddbc_c_variable c_var = this.ddb_find_or_create_in_c_variable(cstic);

        cstic_type_descriptor descriptor = cstic.kb_get_type_descriptor();

        if (!(c_var instanceof ddbc_norm_c_variable)) {
            throw new exc_access_error(cstic + " has illegal kind");
        }
        // The value is type-checked against the cstic before any domain is built. A value of the
        // wrong type is rejected.
        if (!value.type_p(descriptor)) {
            throw new exc_illegal_type_arg("value " + value + " for " + cstic);
        }
        // Only bdt_type_imp descriptors can be excluded. Any other descriptor returns null without
        // logging.
        if (descriptor instanceof bdt_type_imp) {
            domain emptyDomain = ((bdt_type_imp)descriptor).create_atomic_domain();

            if (emptyDomain instanceof sequence_domain) {
                sequence_domain singletornDom;

                // A numeric value is turned into a singleton interval domain. Any other value is
                // cast to bdt_value and becomes a singleton of the cstic's own atomic domain type.
                if (value instanceof numeric_value) {
                    sequence_domain_element singletornDomElm = xnumeric_interval.util_singleton_from_value((numeric_value)value);

                    singletornDom = new xnumeric_interval_domain().util_singleton_from_value(singletornDomElm);
                } else {
                    sequence_domain_element singletornDomElm = (bdt_value)value;

                    singletornDom = ((sequence_domain)emptyDomain).util_singleton_from_value(singletornDomElm);
                }

                return ddb_exclude_vals(cstic, singletornDom, owner, trigger, jtype, isConfirmed);
            } else {
                logging.errorT("ddb_disallow_val : cannot exclude value " + value);
                return null;
            }
        } else {
            return null;
        }
    }

    public void ddb_exclude_vals(kb_cstic cstic, domain dom, expl_owner owner, tmsc_trigger trigger)
        throws exc_access_error, exc_illegal_type_arg, exc_unknown_inst, exc_not_found
    {
        // The shorter overloads hand a copy of the domain onward. The six-argument version uses
        // the domain it receives directly.
        domain cloned_dom = dom.utilx_copy_domain();

        ddb_exclude_vals(cstic, cloned_dom, (explc_owner)owner, trigger, tmse_jtype.C_TRUE_ASSUMPTION);
    }

    public ddbi_fact ddb_exclude_vals(kb_cstic cstic, domain dom, explc_owner owner, tmsc_trigger trigger, int jtype)
        throws exc_access_error, exc_illegal_type_arg, exc_unknown_inst, exc_not_found
    {
        domain cloned_dom = dom.utilx_copy_domain();

        return ddb_exclude_vals(cstic, cloned_dom, owner, trigger, jtype, false);
    }

    public ddbi_fact ddb_exclude_vals(kb_cstic cstic, domain dom, explc_owner owner, tmsc_trigger trigger, int jtype,
                                      boolean isConfirmationOnly)
        throws exc_access_error, exc_illegal_type_arg, exc_unknown_inst, exc_not_found
    {
        // check for parameters being proper (valid) objects
        if (cstic == null) {
            throw new IllegalArgumentException("cstic not specified");
        }
        if (owner == null) {
            throw new IllegalArgumentException("expl_owner not specified");
        }
        // check inst status
        this.ddbx_verify_inst_in();

        // find corresponding c_variable
        ddbc_c_variable c_var = this.ddb_find_or_create_in_c_variable(cstic);

        // Values cannot be excluded from aggregating variables.
        if (c_var.ddb_aggregating_p()) {
            throw new exc_access_error(cstic + " is aggregating");
        }

        Object externalFacts = cons_cell.C_NIL;

        // The trigger and owner are replaced by their config-validated forms. Everything after
        // this point uses the validated owner.
        trigger = this.m_ddb.validateTriggerForConfig(externalFacts, trigger);
        explc_owner originalOwner = owner;

        owner = (explc_owner)this.m_ddb.validateOwnerForConfig(owner);

        this.m_ddb.pms_interrupt(32);

        // Capture the current excluded-values fact before excluding. The KBO agenda is touched
        // only when the exclusion yields a non-null fact that is not this same object.
        ddb_fact oldFact = getCurrentFact(cstic, ddbc_facet.C_EXCLUDED_VALS);

        ddbi_fact newFact = (ddbi_fact)c_var.ddb_exclude_dom(dom, owner, trigger, jtype, isConfirmationOnly);

        if (isConfirmationOnly && (newFact == null)) {
            this.m_ddb.pms_continue(32);

            return null;
        }
        KBOManager kboManager = m_ddb.getKBOManagerRef();
        if ((kboManager != null) && (null != newFact) && (oldFact != newFact)) {
            kboManager.kboInterrupt(16);

            if (kboManager.requiresSynchronization(this, owner)) {
                KboAgendaEntry kboAgEntry = new KboAgendaEntry(16,
                        new Object[] { this, cstic, dom }, kboManager);
                kboManager.addToKboAgenda(kboAgEntry);
                this.m_ddb.pms_continue(32);
                kboManager.kboContinue(16);
            } else {
                this.m_ddb.pms_continue(32);
                kboManager.kboContinue(16);
            }
        } else {
            this.m_ddb.pms_continue(32);
        }

        return newFact;
    }

    public void ddb_add_allow_filter(kb_cstic cstic, ddb_inst value, expl_owner owner)
        throws exc_access_error, exc_illegal_type_arg, exc_unknown_inst, exc_not_found
    {
        ddb_add_allow_filter(cstic, value, (explc_owner)owner, this.m_ddb.ddb_get_tms().tms_get_true_trigger(),
            tmse_jtype.C_TRUE_ASSUMPTION);
    }

    public void ddb_add_allow_filter(kb_cstic cstic, ddb_inst value, explc_owner owner, tmsc_trigger trigger, int jtype)
        throws exc_access_error, exc_illegal_type_arg, exc_unknown_inst, exc_not_found
    {
        // check for parameters being proper (valid) objects
        if (cstic == null) {
            throw new IllegalArgumentException("cstic not specified");
        }
        if (owner == null) {
            throw new IllegalArgumentException("expl_owner not specified");
        }
        // check inst status
        this.ddbx_verify_inst_in();

        // find corresponding c_variable
        ddbc_c_variable c_var = this.ddb_find_or_create_in_c_variable(cstic);

        // Allow filters apply only to variables of abstract datatype. Mutual exclusion with
        // disallow filters is handled by the variable.
        if (!(c_var instanceof ddbi_adt_variable)) {
            throw new exc_access_error(cstic + " is not of abstract datatype");
        }
        this.m_ddb.pms_interrupt(32);

        // filter for mutual exclusions done internally
        c_var.ddb_add_property(ddbc_facet.C_ALLOWED_VAL, value, owner, trigger, jtype);
        this.m_ddb.pms_continue(32);
    }

    //ddb_inst:
    public void ddb_add_disallow_filter(kb_cstic cstic, ddb_inst value, expl_owner owner)
        throws exc_access_error, exc_illegal_type_arg, exc_unknown_inst, exc_not_found
    {
        ddb_add_disallow_filter(cstic, value, (explc_owner)owner, this.m_ddb.ddb_get_tms().tms_get_true_trigger(),
            tmse_jtype.C_TRUE_ASSUMPTION);
    }

    //  ddb_inst:
    public void ddb_add_disallow_filter(kb_cstic cstic, ddb_inst value, explc_owner owner, tmsc_trigger trigger, int jtype)
        throws exc_access_error, exc_illegal_type_arg, exc_unknown_inst, exc_not_found
    {
        // check for parameters being proper (valid) objects
        if (cstic == null) {
            throw new IllegalArgumentException("cstic not specified");
        }
        if (owner == null) {
            throw new IllegalArgumentException("expl_owner not specified");
        }
        // check inst status
        this.ddbx_verify_inst_in();

        // find corresponding c_variable
        ddbc_c_variable c_var = this.ddb_find_or_create_in_c_variable(cstic);

        // Disallow filters likewise require an abstract-datatype variable.
        if (!(c_var instanceof ddbi_adt_variable)) {
            throw new exc_access_error(cstic + " is not of abstract datatype");
        }
        this.m_ddb.pms_interrupt(32);

        // filter for mutual exclusions done internally
        c_var.ddb_add_property(ddbc_facet.C_EXCLUDED_VAL, value, owner, trigger, jtype);
        this.m_ddb.pms_continue(32);
    }

    // restricts the instance possible types to either the explicitly mentioned class OR those specialized from the latter
    // ddb_inst:
    public void ddb_add_type_filter(kb_cstic cstic, oo_class filter_class, expl_owner owner)
        throws exc_access_error, exc_illegal_type_arg, exc_unknown_inst, exc_not_found
    {
        // The short overloads supply the true trigger and jtype 32.
        ddb_add_type_filter(cstic, filter_class, (explc_owner)owner, this.m_ddb.ddb_get_tms().tms_get_true_trigger(),
            tmse_jtype.C_TRUE_ASSUMPTION);
    }

    // ddb_inst:
    public void ddb_add_type_filter(kb_cstic cstic, oo_class filter_class, explc_owner owner, tmsc_trigger trigger, int jtype)
        throws exc_access_error, exc_illegal_type_arg, exc_unknown_inst, exc_not_found
    {
        // check for parameters being proper (valid) objects
        if (cstic == null) {
            throw new IllegalArgumentException("cstic not specified");
        }
        if (owner == null) {
            throw new IllegalArgumentException("expl_owner not specified");
        }
        // check inst status
        this.ddbx_verify_inst_in();

        // find corresponding c_variable
        ddbc_c_variable c_var = this.ddb_find_or_create_in_c_variable(cstic);

        if (!(c_var instanceof ddbi_adt_variable)) {
            throw new exc_access_error(cstic + " is not of abstract datatype");
        }
        // The class is converted to its int value before the interrupt, so a failing conversion
        // leaves no interrupt pending.
        cstic_value class_uid = ddbc_adt_filter.ddbx_int_value_from_class(filter_class);

        this.m_ddb.pms_interrupt(32);

        // filter for mutual exclusions done internally
        c_var.ddb_add_property(ddbc_facet.C_ALLOWED_TYPE, class_uid, owner, trigger, jtype);
        this.m_ddb.pms_continue(32);
    }

    // adds increment value to total offers ddb_inst:
    public void ddb_incr_all_offers(kb_cstic cstic, double incr, expl_owner owner, tmsc_trigger trigger, boolean withdrawn_p)
        throws exc_access_error, exc_illegal_type_arg, exc_unknown_inst, exc_not_found
    {
        // check for parameters being proper (valid) objects
        if (cstic == null) {
            throw new IllegalArgumentException("cstic not specified");
        }
        if (owner == null) {
            throw new IllegalArgumentException("expl_owner not specified");
        }
        // check inst status
        this.ddbx_verify_inst_in();

        // find corresponding c_variable
        ddbc_c_variable c_var = this.ddb_find_or_create_in_c_variable(cstic);

        // Only balance variables accept increments to total offers.
        if (!(c_var instanceof ddbc_bal_c_variable)) {
            // you cannot increment other variables than those made to do so
            throw new exc_access_error(this.toString() + "." + cstic.toString());
        }
        this.m_ddb.pms_interrupt(32);
        ((ddbc_bal_c_variable)c_var).ddbx_incr_aggregate(ddbc_facet.C_ALL_OFF, incr, (explc_owner)owner, trigger, withdrawn_p);
        this.m_ddb.pms_continue(32);
    }

    // adds increment value to total requirements ddb_inst:
    public void ddb_incr_all_requires(kb_cstic cstic, double incr, expl_owner owner, tmsc_trigger trigger, boolean withdrawn_p)
        throws exc_access_error, exc_illegal_type_arg, exc_unknown_inst, exc_not_found
    {
        // check for parameters being proper (valid) objects
        if (cstic == null) {
            throw new IllegalArgumentException("cstic not specified");
        }
        if (owner == null) {
            throw new IllegalArgumentException("expl_owner not specified");
        }
        // check inst status
        this.ddbx_verify_inst_in();

        // find corresponding c_variable
        ddbc_c_variable c_var = this.ddb_find_or_create_in_c_variable(cstic);

        // Only balance variables accept increments to total requirements.
        if (!(c_var instanceof ddbc_bal_c_variable)) {
            // you cannot increment other variables than those made to do so
            throw new exc_access_error(this.toString() + "." + cstic.toString());
        }
        this.m_ddb.pms_interrupt(32);
        ((ddbc_bal_c_variable)c_var).ddbx_incr_aggregate(ddbc_facet.C_ALL_REQ, incr, (explc_owner)owner, trigger, withdrawn_p);
        this.m_ddb.pms_continue(32);
    }

    // adds increment value to actual value (relative value) ddb_inst:
    public void ddb_incr_val(kb_cstic cstic, double incr, expl_owner owner, tmsc_trigger trigger, boolean withdrawn_p)
        throws exc_access_error, exc_illegal_type_arg, exc_unknown_inst, exc_not_found
    {
        // check for parameters being proper (valid) objects
        if (cstic == null) {
            throw new IllegalArgumentException("cstic not specified");
        }
        if (owner == null) {
            throw new IllegalArgumentException("expl_owner not specified");
        }
        // check inst status
        this.ddbx_verify_inst_in();

        // find corresponding c_variable
        ddbc_c_variable c_var = this.ddb_find_or_create_in_c_variable(cstic);

        // Only sagg variables accept value increments.
        if (!(c_var instanceof ddbc_sagg_c_variable)) {
            // you cannot increment other variables than those made to do so
            throw new exc_access_error(this.toString() + "." + cstic.toString());
        }

        // Record the value before and after the increment; the KBO agenda gets an entry only when
        // the two differ. A missing value counts as 0.0. For example, 3.0 plus 2.0 gives 5.0, so
        // an entry is added, while an absent value raised to 0.0 adds none.
        this.m_ddb.pms_interrupt(32);

        ddbc ddbRef = this.m_ddb;
        double prevValueRaw = 0.0, newValueRaw = 0.0;
        binding prevValue = c_var.ddb_get_property(ddbc_facet.C_VAL);

        if (prevValue != null) {
            // C_VAL of an sagg variable is read as a float_value.
            prevValueRaw = ((float_value)prevValue).get_value();
        }

        ddbi_fact old_fact =
            ((ddbc_sagg_c_variable)c_var).ddbx_incr_aggregate(ddbc_facet.C_VAL, incr, (explc_owner)owner,
                trigger, withdrawn_p);

        binding newValue = c_var.ddb_get_property(ddbc_facet.C_VAL);

        if (null != newValue) {
            newValueRaw = ((float_value)newValue).get_value();
        }

        // the instance is no longer in: only release the interrupt, no KBO agenda entry
        if (!this.ddb_inst_in_p()) {
            if (ddbRef.ddb_get_pmsw() != null) {
                ddbRef.pms_continue(32);
            }

            return;
        }

        KBOManager kboManager = m_ddb.getKBOManagerRef();
        if (kboManager != null) {
            kboManager.kboInterrupt(10);

            // Both conditions must hold. The old fact returned by the increment travels with the
            // entry together with incr and withdrawn_p.
            if (kboManager.requiresSynchronization(this, owner) && (prevValueRaw != newValueRaw)) {
                // KBO sync necessary
                KboAgendaEntry kboAgEntry = new KboAgendaEntry(10,
                                                               new Object[] { this, cstic, incr, withdrawn_p, old_fact },
                                                               kboManager);
                kboManager.addToKboAgenda(kboAgEntry);
                this.m_ddb.pms_continue(32);
                kboManager.kboContinue(10);
            } else {
                // No KBO sync necessary
                this.m_ddb.pms_continue(32);
                kboManager.kboContinue(10);
            }
        } else {
            // No KBO sync necessary
            this.m_ddb.pms_continue(32);
        }

        return;
    }

    // ddb_inst:
    @Override
    public aggregation ddb_get_aggregation(kb_cstic cstic)
        throws exc_unknown_inst, exc_not_found
    {
        // check for parameters being proper (valid) objects
        if (cstic == null) {
            throw new IllegalArgumentException("cstic not specified");
        }
        // check inst status
        this.ddbx_verify_inst_in();

        // find corresponding c_variable if info is present

        ddbc_c_variable c_var = null;

        // get the variable.
        // if the aggregation is not present yet then null will be returned

        c_var = this.ddb_get_in_c_variable(cstic);

        // The variable is only looked up here, never created. This keeps the call free of side
        // effects.
        if (c_var == null) {
            // if the variable is not present yet, check whether such a characteristic is available
            // for the implementing class or not
            if (!find_cstic(cstic)) {
                throw new exc_access_error(cstic + " not found in method ddb_get_aggregation");
            }

            // cstic present, but variable not created yet, so return
            // null for the kinds 5 and 6, otherwise raise exception
            if (!((cstic.kb_get_kind() == kb_cstic_kind.C_BALANCE) ||
                    (cstic.kb_get_kind() == kb_cstic_kind.C_SIMPLE_AGGREGATION))) {
                throw new exc_access_error(this.toString() + "." + cstic.toString());
            }

            return null;
        }

        // An existing variable must be an aggregation variable to be returned.
        if (!(c_var instanceof ddbc_agg_c_variable)) {
            // this is not an aggregation, so we cannot help
            throw new exc_access_error(this.toString() + "." + cstic.toString());
        }

        return(aggregation)c_var;
    }

    // ddb_inst:
    @Override
    public boolean ddb_del_val(kb_cstic cstic, cstic_value value, expl_owner owner)
        throws exc_unknown_inst, exc_not_found, exc_access_error
    {
        // check for parameters being proper (valid) objects
        if (cstic == null) {
            throw new IllegalArgumentException("cstic not specified");
        }
        if (owner == null) {
            throw new IllegalArgumentException("expl_owner not specified");
        }
        // check inst status
        ddbx_verify_inst_in();

        // find corresponding c_variable
        ddbc_c_variable c_var = ddb_get_in_c_variable(cstic);

        // If no variable exists yet there is nothing to delete. A known cstic yields false, and an
        // unknown one raises.
        if (c_var == null) {
            if (!find_cstic(cstic)) {
                throw new exc_access_error(cstic + " not found in method ddb_del_val");
            }

            return false;
        }

        // The owner is validated only after the variable is found to exist.
        owner = this.m_ddb.validateOwnerForConfig((explc_owner)owner);

        if (c_var instanceof ddbc_norm_c_variable) {
            ddbi_fact fact = c_var.ddbx_find_fact(ddbc_facet.C_VAL, value);

            // Deleting a value that is not assigned counts as success, with a warning only.
            if (fact == null) {
                // The given fact could not be found in the database.
                if (logging.beWarning()) {
                    String log = "We are trying to delete a value [ " + value + " ] for cstic " + cstic.expl_get_text() +
                        " on instance [" + this.toString() + " ] that is not even assigned";
                    logging.warningT(log);
                }

                return true;
            }

            // External knowledge signals an update before any deletion attempt.
            if (owner.expl_get_knowledge_type().is_external()) {
                m_ddb.ddbx_signal_ext_update();
            }

            // Check first whether there is an ext. fact we can "create"

            if (fact.ddbx_request_fact_del(m_ddb, (explc_owner)owner)) {
                return true;
            }

            // No, check whether there is an internal fact resulting from propagation

            if (ddb_delegate_del_to_fromInst(fact, cstic, value, owner, "ddb_del_val")) {
                return true;
            }

            // If we got a persistent default value, the default value MUST NOT be
            // deleted if the deletion request didn't come from there.

            if (isPersistentDefaultValueFact(cstic, fact, true)) {
                // Set deletion request was not for the persistent default value.
                if (!owner.equals(m_ddb.ddbx_get_generic_default_owner())) {
                    return true;
                }
            }

            // Check whether this was the knowledge belonging to a default value. If yes
            // check whether we can remove the fact_request from the default_value owner.

            if (!owner.equals(m_ddb.ddbx_get_generic_default_owner())) {
                if (fact.ddbx_request_fact_del(m_ddb, m_ddb.ddbx_get_generic_default_owner())) {
                    return true;
                }

                // No, check whether there is an internal fact resulting from propagation

                if (ddb_delegate_del_to_fromInst(fact, cstic, value, m_ddb.ddbx_get_generic_default_owner(), "ddb_del_val")) {
                    return true;
                }
            }

            // No request or delegation removed the fact.
            return false;
        } else {
            // Hmm, there should not be .ddb_del_val invoked for other classes than supported
            throw new exc_access_error(this.toString() + "." + cstic.toString());
        }
    }


    /** Logging handle. */

    /** The DDB. */

    /**
     * Current type of the instance. Delegated deletes on another instance look up the cstic in
     * that instance's type by its text.
     */
    /**
     * Holds the variables of this instance. The bulk deletes enumerate it and cast every element
     * to ddbc_c_variable.
     */

    /**
     * To delegate the delete steps to the instances whose facts triggered
     * the external justifications of the given fact.
     */
    public boolean ddb_delegate_del_to_fromInst(ddbi_fact fact, kb_cstic cstic, binding binding, expl_owner owner, String methodToCall) {
        ddbc_inst originalInst = this;
        // Delegation runs only when ddbx_get_orch_inst() is non-null. Otherwise the method returns
        // false without touching the fact.
        if (!(originalInst.ddbx_get_orch_inst() == null)) {
            List<tmsc_justification> extJusts = fact.getExternalJustifications();

            // With no external justifications there is nothing to delegate to, so the caller's
            // failed delete stays failed.
            if (extJusts == null || extJusts.isEmpty()) {
                return false;
            }
            try {
                for (tmsc_justification extJust : extJusts) {
                    if (extJust != null) {
                        Enumeration extTriggerFactEnum = extJust.tms_get_jst_trigger().tms_trigger_elements();

                        while (extTriggerFactEnum.hasMoreElements()) {
                            ddbi_fact extTriggerFact = (ddbi_fact) extTriggerFactEnum.nextElement();
                            // A trigger fact that is already deleted ends the scan of this
                            // justification's triggers. The outer loop then moves on to the next
                            // justification.
                            if (extTriggerFact.ddbx_fact_deleted_p()) {
                                break;
                            }
                            ddbc_inst fromInst = (ddbc_inst) extTriggerFact.ddb_get_inst();
                            // The cstic is matched by its text, not by identity, because the
                            // triggering instance may have a different type. The result is passed
                            // on as is.
                            kb_cstic fromCstic = fromInst.m_curr_type.kb_has_cstic_p(cstic.expl_get_text());

                            Object factJustifications = extTriggerFact.tms_get_fact_justifications();
                            Enumeration factJustsEnum = cons_cell_ImprovementUtil.elements(factJustifications);
                            while (factJustsEnum.hasMoreElements()) {
                                tmsc_justification factJust = (tmsc_justification) factJustsEnum.nextElement();

                                // Only a justification whose owner matches the given owner is
                                // acted on. The first match ends the scan of this trigger fact's
                                // justifications.
                                if (factJust.tms_get_jst_owner().tms_matches_owner_p((tmsc_owner) owner)) {
                                    if (methodToCall.equals("ddb_del_current_val")) {
                                        fromInst.ddb_del_current_val(fromCstic, owner);
                                        break;
                                    }
                                    if (methodToCall.equals("ddb_del_val")) {
                                        fromInst.ddb_del_val(fromCstic, (cstic_value) binding, owner);
                                        break;
                                    }
                                    if (methodToCall.equals("ddb_del_dom")) {
                                        fromInst.ddb_del_dom(fromCstic, (domain) binding, owner);
                                        break;
                                    }
                                    if (methodToCall.equals("ddb_del_cstic_req")) {
                                        fromInst.ddb_del_cstic_req(fromCstic, owner);
                                        break;
                                    }
                                    if (methodToCall.equals("ddb_del_cstic_noinput")) {
                                        fromInst.ddb_del_cstic_noinput(fromCstic, owner);
                                        break;
                                    }
                                    if (methodToCall.equals("ddb_del_cstic_nil")) {
                                        fromInst.ddb_del_cstic_nil(fromCstic, owner);
                                        break;
                                    }
                                    if (methodToCall.equals("ddb_del_cstic_invisible")) {
                                        fromInst.ddb_del_cstic_invisible(fromCstic, owner);
                                        break;
                                    }
                                    // These two names do not delete a facet on fromInst. They
                                    // request deletion of the trigger fact itself, wrapped in a
                                    // one-element fact sequence, through fromInst's DDB.
                                    if (methodToCall.equals("ddbx_del_confl_vals_by_owner") || methodToCall.equals("ddbx_handle_soft_conflicts_hard_owner")) {
                                        ddbc_fact_seq originalFact = new ddbc_fact_seq();
                                        originalFact.push(extTriggerFact);
                                        ddbc ddb = fromInst.ddb_get_ddb();
                                        ddb.ddbx_request_facts_del(originalFact, (explc_owner) owner);
                                        break;
                                    }
                                    // An unrecognised methodToCall still ends the scan for this
                                    // fact, but deletes nothing.
                                    break;
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception, including a failed cast of a trigger element, is logged and turns
                // into false. Deletions already requested in earlier iterations are not undone.
                logging.catching(e.getMessage(), e);
                return false;
            }
            // The return values of the delegated calls are ignored. Success means only that the
            // original fact's status is 0 after all requests.
            return (fact.tms_get_fact_status() == tmse_status.C_UNDECIDED);


        }
        return false;
    }

    @Override
    public boolean ddb_del_current_val(kb_cstic cstic, expl_owner owner)
            throws exc_unknown_inst, exc_not_found, exc_access_error
    {
        if (cstic == null)
            throw new IllegalArgumentException("cstic not specified");
        if (owner == null)
            throw new IllegalArgumentException("expl_owner not specified");

        // verify
        ddbx_verify_inst_in();

        // get c_var
        ddbc_c_variable c_var = ddb_get_in_c_variable(cstic);
        if (c_var == null)
        {
            // no variable yet: only an unknown cstic is an error
            if (!find_cstic(cstic)) {
                throw new exc_access_error(cstic + " not found in method ddb_del_current_val");
            } else {
                return false;
            }
        }

        // Only a ddbc_s_c_variable is handled here. Any other variable kind raises
        // exc_access_error.
        if (!(c_var instanceof ddbc_s_c_variable)) {
            throw new exc_access_error(toString() + "." + cstic.toString());
        }

        ddbi_fact curr_fact = c_var.ddbx_get_property(ddbc_facet.C_VAL);

        // A variable with no current value fact raises exc_not_found rather than returning false.
        if (curr_fact == null)
            throw new exc_not_found(" ");

        // request fact del
        if (curr_fact.ddbx_request_fact_del(m_ddb, (explc_owner) owner))
            return true;

        // otherwise try to delete it for the generic default owner
        if (!owner.equals(m_ddb.ddbx_get_generic_default_owner())) {
            // The generic default owner is tried second, and delegation only after both owners
            // fail. If the caller already passed the default owner, a failed delete returns false
            // with no retry and no delegation.
            if (curr_fact.ddbx_request_fact_del(m_ddb, m_ddb.ddbx_get_generic_default_owner()))
                return true;
            // if fact deletion fails check if fact exists in dependent instance
            return ddb_delegate_del_to_fromInst(curr_fact, cstic, null, owner, "ddb_del_current_val");
        }
        // This method uses the owner as given. It never calls validateOwnerForConfig, unlike
        // ddb_del_dom.
        return false;
    }

    /** @see ddb_inst#ddb_del_dom(kb_cstic,domain,expl_owner) */
    @Override
    public boolean ddb_del_dom(kb_cstic cstic, domain dom, expl_owner owner)
            throws exc_unknown_inst, exc_access_error, exc_not_found
    {
        if (cstic == null)
            throw new IllegalArgumentException("cstic not specified");
        if (owner == null)
            throw new IllegalArgumentException("expl_owner not specified");

        ddbx_verify_inst_in();

        // The owner is replaced before the lookup. The delete request, the external update check
        // and any delegation all use the validated owner.
        owner = m_ddb.validateOwnerForConfig((explc_owner) owner);

        // get c_var
        ddbc_c_variable c_var = ddb_get_in_c_variable(cstic);
        if (c_var == null)
        {
            if (!find_cstic(cstic)) {
                throw new exc_access_error(cstic + " not found in method ddb_del_dom");
            } else {
                return false;
            }
        }

        // cstic not restrictable?
        if (!(c_var instanceof ddbc_sr_c_variable || c_var instanceof ddbc_mr_c_variable))
            throw new exc_access_error(cstic + " not restrictable");

        // find fact in facet
        ddbi_fact fact = c_var.ddbx_find_fact(ddbc_facet.C_DOM, dom);

        // look for dynamic domains in dynamicPO too
        if (fact == null && (c_var instanceof ddbc_sr_c_variable)) {
            // The dynamic PO is searched only for ddbc_sr_c_variable, and only when the C_DOM
            // facet lookup finds nothing.
            fact = ((ddbc_sr_c_variable) c_var).findFactInDynamicPo(dom);
        }

        // found?
        if (fact == null)
            throw new exc_not_found(" ");

        // signal external update
        if (owner == null || owner.expl_get_knowledge_type().is_external())
            ddb_get_ddb().ddbx_signal_ext_update();

        // The external update is signalled before this request, so it is raised even when the
        // deletion fails.
        if (fact.ddbx_request_fact_del(m_ddb, (explc_owner) owner))
            return true;

        // if fact deletion fails check if fact exists in dependent instance
        return ddb_delegate_del_to_fromInst(fact, cstic, dom, owner, "ddb_del_dom");

    }

    /** @see ddb_inst#ddb_del_cstic_nil(kb_cstic,expl_owner) */
    @Override
    public boolean ddb_del_cstic_nil(kb_cstic cstic, expl_owner owner)
            throws exc_unknown_inst, exc_access_error, exc_not_found
    {
        if (cstic == null)
            throw new IllegalArgumentException("cstic not specified");
        if (owner == null)
            throw new IllegalArgumentException("expl_owner not specified");

        ddbx_verify_inst_in();

        // get c_var
        ddbc_c_variable c_var = ddb_get_in_c_variable(cstic);
        if (c_var == null)
        {
            if (!find_cstic(cstic)) {
                throw new exc_access_error(cstic + " not found in method ddb_del_cstic_nil");
            } else {
                return false;
            }
        }

        // norm variable?
        if (c_var instanceof ddbc_norm_c_variable)
        {
            // find fact in facet
            ddbi_fact fact = c_var.ddbx_find_fact(ddbc_facet.C_NIL_P, ddbc.C_TRUE);

            // The fact is looked up with value C_TRUE. If no such fact exists, exc_not_found is
            // thrown rather than false returned.
            if (fact == null)
                throw new exc_not_found(" ");

            // signal external update
            if (owner == null || owner.expl_get_knowledge_type().is_external())
                ddb_get_ddb().ddbx_signal_ext_update();

            if (fact.ddbx_request_fact_del(m_ddb, (explc_owner) owner))
                return true;

            // if fact deletion fails check if fact exists in dependent instance
            return ddb_delegate_del_to_fromInst(fact, cstic, ddbc.C_TRUE, owner, "ddb_del_cstic_nil");
        }

        // Non-norm variables reach this throw, so a nil flag can only be removed from a
        // ddbc_norm_c_variable.
        throw new exc_access_error(toString() + "." + cstic.toString());
    }

    /** @see ddb_inst#ddb_del_cstic_req(kb_cstic,expl_owner) */
    @Override
    public boolean ddb_del_cstic_req(kb_cstic cstic, expl_owner owner)
            throws exc_unknown_inst, exc_access_error, exc_not_found
    {
        if (cstic == null)
            throw new IllegalArgumentException("cstic not specified");
        if (owner == null)
            throw new IllegalArgumentException("expl_owner not specified");

        ddbx_verify_inst_in();

        // The owner is validated here as in ddb_del_dom. ddb_del_cstic_nil and
        // ddb_del_cstic_noinput skip this step.
        owner = m_ddb.validateOwnerForConfig((explc_owner) owner);

        // get c_var
        ddbc_c_variable c_var = ddb_get_in_c_variable(cstic);
        if (c_var == null)
        {
            if (!find_cstic(cstic)) {
                throw new exc_access_error(cstic + " not found in method ddb_del_cstic_req");
            } else {
                return false;
            }
        }

        // norm variable?
        if (c_var instanceof ddbc_norm_c_variable)
        {
            // find fact in facet
            ddbi_fact fact = c_var.ddbx_find_fact(ddbc_facet.C_REQ_P, ddbc.C_TRUE);

            if (fact == null)
                throw new exc_not_found(" ");

            // signal external update
            if (owner == null || owner.expl_get_knowledge_type().is_external())
                ddb_get_ddb().ddbx_signal_ext_update();

            if (fact.ddbx_request_fact_del(m_ddb, (explc_owner) owner))
                return true;

            // if fact deletion fails check if fact exists in dependent instance
            return ddb_delegate_del_to_fromInst(fact, cstic, ddbc.C_TRUE, owner, "ddb_del_cstic_req");
        }

        throw new exc_access_error(toString() + "." + cstic.toString());
    }

    /** @see ddb_inst#ddb_del_cstic_invisible(kb_cstic,expl_owner) */
    @Override
    public boolean ddb_del_cstic_invisible(kb_cstic cstic, expl_owner owner)
            throws exc_unknown_inst, exc_access_error, exc_not_found
    {
        if (cstic == null)
            throw new IllegalArgumentException("cstic not specified");
        if (owner == null)
            throw new IllegalArgumentException("expl_owner not specified");

        ddbx_verify_inst_in();

        owner = m_ddb.validateOwnerForConfig((explc_owner) owner);

        // get c_var
        ddbc_c_variable c_var = ddb_get_in_c_variable(cstic);
        if (c_var == null)
        {
            if (!find_cstic(cstic)) {
                throw new exc_access_error(cstic + " not found in method ddb_del_cstic_invisible");
            } else {
                return false;
            }
        }

        // norm variable?
        if (c_var instanceof ddbc_norm_c_variable)
        {
            // find fact in facet
            ddbi_fact fact = c_var.ddbx_find_fact(ddbc_facet.C_INV_P, ddbc.C_TRUE);

            if (fact == null)
                throw new exc_not_found(" ");

            // signal external update
            if (owner == null || owner.expl_get_knowledge_type().is_external())
                ddb_get_ddb().ddbx_signal_ext_update();

            if (fact.ddbx_request_fact_del(m_ddb, (explc_owner) owner))
                return true;

            // if fact deletion fails check if fact exists in dependent instance
            return ddb_delegate_del_to_fromInst(fact, cstic, ddbc.C_TRUE, owner, "ddb_del_cstic_invisible");
        }

        throw new exc_access_error(toString() + "." + cstic.toString());
    }

    /**
     * Unlike the other flag deletes, a missing fact and a failed deletion both return false. No
     * delegation to dependent instances happens.
     */
    public boolean ddb_del_cstic_unspecified(kb_cstic cstic, expl_owner owner)
            throws exc_unknown_inst, exc_access_error, exc_not_found
    {
        if (cstic == null)
            throw new IllegalArgumentException("cstic not specified");
        if (owner == null)
            throw new IllegalArgumentException("expl_owner not specified");

        ddbx_verify_inst_in();

        owner = m_ddb.validateOwnerForConfig((explc_owner) owner);

        // get c_var
        ddbc_c_variable c_var = ddb_get_in_c_variable(cstic);
        if (c_var == null)
        {
            if (!find_cstic(cstic)) {
                throw new exc_access_error(cstic + " not found in method ddb_del_cstic_unspecified");
            } else {
                return false;
            }
        }

        // norm variable?
        if (c_var instanceof ddbc_norm_c_variable)
        {
            // find fact in facet
            ddbi_fact fact = c_var.ddbx_find_fact(ddbc_facet.C_UNSPECIFIED_VAL, ddbc.C_TRUE);

            if (fact == null)
            {
                // The absence of the unspecified-value fact is not an error here. This differs
                // from the req, nil, invisible and noinput variants.
                return false;
            }

            // signal external update
            if (owner == null || owner.expl_get_knowledge_type().is_external())
                ddb_get_ddb().ddbx_signal_ext_update();

            if (fact.ddbx_request_fact_del(m_ddb, (explc_owner) owner))
                return true;

            return false;
        }

        throw new exc_access_error(toString() + "." + cstic.toString());
    }

    /** @see ddb_inst#ddb_del_cstic_noinput(kb_cstic,expl_owner) */
    @Override
    public boolean ddb_del_cstic_noinput(kb_cstic cstic, expl_owner owner)
            throws exc_unknown_inst, exc_access_error, exc_not_found
    {
        if (cstic == null)
            throw new IllegalArgumentException("cstic not specified");
        if (owner == null)
            throw new IllegalArgumentException("expl_owner not specified");

        ddbx_verify_inst_in();

        // get c_var
        ddbc_c_variable c_var = ddb_get_in_c_variable(cstic);
        if (c_var == null)
        {
            if (!find_cstic(cstic)) {
                throw new exc_access_error(cstic + " not found in method ddb_del_cstic_noinput");
            } else {
                return false;
            }
        }

        // norm variable?
        if (c_var instanceof ddbc_norm_c_variable)
        {
            // find fact in facet
            ddbi_fact fact = c_var.ddbx_find_fact(ddbc_facet.C_NOINP_P, ddbc.C_TRUE);

            if (fact == null)
                throw new exc_not_found(" ");

            // signal external update
            if (owner == null || owner.expl_get_knowledge_type().is_external())
                ddb_get_ddb().ddbx_signal_ext_update();

            if (fact.ddbx_request_fact_del(m_ddb, (explc_owner) owner))
                return true;

            // if fact deletion fails check if fact exists in dependent instance
            return ddb_delegate_del_to_fromInst(fact, cstic, ddbc.C_TRUE, owner, "ddb_del_cstic_noinput");
        }

        throw new exc_access_error(toString() + "." + cstic.toString());
    }

    public boolean ddb_allow_val(kb_cstic cstic, cstic_value value, expl_owner owner)
            throws exc_unknown_inst, exc_access_error, exc_not_found
    {
        if (cstic == null)
            throw new IllegalArgumentException("cstic not specified");
        if (owner == null)
            throw new IllegalArgumentException("expl_owner not specified");

        ddbx_verify_inst_in();

        // Unlike the delete methods, this call creates the variable if it is missing. The cast
        // that follows throws ClassCastException for any variable that is not a
        // ddbc_norm_c_variable.
        ddbc_c_variable c_var = ddb_find_or_create_in_c_variable(cstic);

        return ((ddbc_norm_c_variable) c_var).ddbx_allow_val(value, (explc_owner) owner);
    }

    public boolean ddb_del_allow_filter(kb_cstic cstic, ddb_inst value, expl_owner owner)
            throws exc_unknown_inst, exc_access_error, exc_not_found
    {
        if (cstic == null)
            throw new IllegalArgumentException("cstic not specified");
        if (owner == null)
            throw new IllegalArgumentException("expl_owner not specified");

        ddbx_verify_inst_in();
        // get c_var
        ddbc_c_variable c_var = ddb_get_in_c_variable(cstic);
        if (c_var == null)
        {
            if (!find_cstic(cstic)) {
                throw new exc_access_error(cstic + " not found in method ddb_del_allow_filter");
            } else {
                return false;
            }
        }

        // Allow and disallow filters exist only on ddbi_adt_variable. The filter instance itself
        // is the property value removed.
        if (c_var instanceof ddbi_adt_variable) {
            return c_var.ddb_del_property(ddbc_facet.C_ALLOWED_VAL, value, (explc_owner) owner);
        } else {
            throw new exc_access_error(toString() + "." + cstic.toString());
        }
    }

    public boolean ddb_del_disallow_filter(kb_cstic cstic, ddb_inst value, expl_owner owner)
            throws exc_unknown_inst, exc_access_error, exc_not_found
    {
        if (cstic == null)
            throw new IllegalArgumentException("cstic not specified");
        if (owner == null)
            throw new IllegalArgumentException("expl_owner not specified");

        ddbx_verify_inst_in();

        // get c_var
        ddbc_c_variable c_var = ddb_get_in_c_variable(cstic);
        if (c_var == null)
        {
            if (!find_cstic(cstic)) {
                throw new exc_access_error(cstic + " not found in method ddb_del_disallow_filter");
            } else {
                return false;
            }
        }

        if (c_var instanceof ddbi_adt_variable) {
            return c_var.ddb_del_property(ddbc_facet.C_EXCLUDED_VAL, value, (explc_owner) owner);
        } else {
            throw new exc_access_error(toString() + "." + cstic.toString());
        }
    }

    public boolean ddb_del_type_filter(kb_cstic cstic, oo_class filter_class, expl_owner owner)
            throws exc_unknown_inst, exc_access_error, exc_not_found
    {
        if (cstic == null)
            throw new IllegalArgumentException("cstic not specified");
        if (owner == null)
            throw new IllegalArgumentException("expl_owner not specified");

        ddbx_verify_inst_in();

        // get c_var
        ddbc_c_variable c_var = ddb_get_in_c_variable(cstic);

        if (c_var == null)
        {
            if (!find_cstic(cstic)) {
                throw new exc_access_error(cstic + " not found in method ddb_del_type_filter");
            } else {
                return false;
            }
        }

        if (c_var instanceof ddbi_adt_variable) {
            // The facet stores classes as int values, so the class is converted before matching
            // the C_ALLOWED_TYPE fact.
            cstic_value class_uid = ddbc_adt_filter.ddbx_int_value_from_class(filter_class);
            return c_var.ddb_del_property(ddbc_facet.C_ALLOWED_TYPE, class_uid, (explc_owner) owner);
        } else {
            throw new exc_access_error(toString() + "." + cstic.toString());
        }
    }

    /** @see ddb_inst#ddb_del_cstics_values(expl_owner) */
    @Override
    public boolean ddb_del_cstics_values(expl_owner owner)
            throws exc_access_error, exc_illegal_type_arg, exc_unknown_inst, exc_not_found
    {
        if (owner == null)
            throw new IllegalArgumentException("ddb_del_cstics_values: owner not specified");

        // verify
        ddbx_verify_inst_in();

        // The result turns false if any variable's C_VAL deletion fails. The loop still continues
        // over all variables.
        boolean result = true;
        ddbc_c_variable c_var = null;
        explc_owner owner_i = (explc_owner) owner;

        for (Enumeration e = m_c_vars.elements(); e.hasMoreElements(); )
        {
            c_var = (ddbc_c_variable) e.nextElement();

            if (c_var instanceof ddbc_norm_c_variable)
            {
                if (!(c_var.ddb_del_properties(ddbc_facet.C_VAL, owner_i))) {
                    result = false;
                }

                // Pricing, invisible and noinput deletions do not affect the result.
                if (c_var instanceof ddbc_pricing_c_variable) {
                    // delete pricing facts
                     ((ddbc_pricing_c_variable) c_var).ddbx_del_pricing_factors(owner);
                }

                // delete all invisible and noinput facts
                c_var.ddb_del_properties(ddbc_facet.C_INV_P, owner_i);
                c_var.ddb_del_properties(ddbc_facet.C_NOINP_P, owner_i);
            }
        }
        return result;
    }

    /**
     * This method deletes the values and facets of all characteristics
     * from the ddb for the given owners.
     */
    public void ddbx_del_cstics_values_and_facets(explc_owner proc_owner, explc_owner precond_owner, explc_owner selcond_owner)
            throws exc_access_error, exc_illegal_type_arg, exc_unknown_inst, exc_not_found
    {
        // All three owners are required. A missing one throws before ddbx_verify_inst_in runs.
        if (proc_owner != null && precond_owner != null && selcond_owner != null) {
            ddbx_verify_inst_in();

            ddbc_c_variable c_var = null;

            for (Enumeration e = m_c_vars.elements(); e.hasMoreElements(); ) {
                c_var = (ddbc_c_variable) e.nextElement();

                if (c_var instanceof ddbc_norm_c_variable) {
                    c_var.ddb_del_properties(ddbc_facet.C_VAL, proc_owner);
                    // Each facet is cleared only for the owners that can set it. INV_P is cleared
                    // for the proc and precond owners. NOINP_P and C_VAL are cleared for the proc
                    // owner only. NIL_P is cleared for the precond owner and REQ_P for the selcond
                    // owner. A facet with no property is skipped.
                    if (c_var.ddbx_get_property(ddbc_facet.C_INV_P) != null) {
                        c_var.ddb_del_properties(ddbc_facet.C_INV_P, proc_owner);
                        c_var.ddb_del_properties(ddbc_facet.C_INV_P, precond_owner);
                    }
                    if (c_var.ddbx_get_property(ddbc_facet.C_NOINP_P) != null) {
                        c_var.ddb_del_properties(ddbc_facet.C_NOINP_P, proc_owner);
                    }
                    if (c_var.ddbx_get_property(ddbc_facet.C_NIL_P) != null) {
                        c_var.ddb_del_properties(ddbc_facet.C_NIL_P, precond_owner);
                    }
                    if (c_var.ddbx_get_property(ddbc_facet.C_REQ_P) != null) {
                        c_var.ddb_del_properties(ddbc_facet.C_REQ_P, selcond_owner);
                    }
                    // Pricing factors are removed for the proc owner only.
                    if (c_var instanceof ddbc_pricing_c_variable) {
                        // delete pricing facts
                        ((ddbc_pricing_c_variable) c_var).ddbx_del_pricing_factors(proc_owner);
                    }
                }
            }
        } else {
            throw new IllegalArgumentException("ddbx_del_cstics_values_and_facets: owner not specified");
        }
    }

	/** @see ddb_inst#ddb_set_or_replace_val(kb_cstic, cstic_value, expl_owner) */
    @Override
    public void ddb_set_or_replace_val(kb_cstic cstic, cstic_value value, expl_owner owner)
            throws exc_access_error, exc_illegal_type_arg, exc_unknown_inst, exc_not_found
    {
        // This passes the TMS true trigger and the constant 32 unchanged to the five-argument
        // overload. No null check on cstic or owner happens at this level.
        ddb_set_or_replace_val(cstic, value, (explc_owner) owner, m_ddb.ddb_get_tms().tms_get_true_trigger(), tmse_jtype.C_TRUE_ASSUMPTION);
    }



	/** logging handle */

	/**
	 * This is the neutral pricing factor, returned whenever no pricing variable supplies a factor
	 * for a condition.
	 */

	/** reference to the system itself */

	/** the current type of this instance */

	/**
	 * the set of c-variables held for this instance
	 * of type hashtable (elements are c_vars)
	 */

	/**
	 * The set of pricing-relevant variables
	 * of type linked_list
	 */

	/**
	 * Set or replace the value of the cstic for the given owner.
	 *
	 * @param cstic             the cstic
	 * @param value             the value
	 * @param owner             the owner of the value
	 * @param trigger           the trigger of the value
	 * @param jtype             the justification type
	 * @exception exc_access_error if the cstic has an illegal kind
	 * @exception exc_illegal_type_arg if the value is no value of the cstic's type
	 * @exception exc_unknown_inst if the instance is unknown to the system
	 * @exception exc_not_found if the cstic is not found
	 */
	public void ddb_set_or_replace_val (kb_cstic cstic, cstic_value value, expl_owner owner, tmsc_trigger trigger, int jtype)
		throws exc_access_error, exc_illegal_type_arg, exc_unknown_inst, exc_not_found
	{
		if (cstic == null) {
			throw new IllegalArgumentException (this + ": cstic not specified");
		}
		if (owner == null) {
			throw new IllegalArgumentException (this + ": expl_owner not specified");
		}

		ddbx_verify_inst_in();

		// The c-variable is created on demand, so the first value set for a cstic works without
		// prior setup.
		ddbc_c_variable				c_var = ddb_find_or_create_in_c_variable (cstic);
		cstic_type_descriptor		typdDescriptor = cstic.kb_get_type_descriptor ();

		// An instance value is checked against the class as it is known in the value's own
		// configuration kb. This allows an instance from another configuration to be accepted for
		// the class of the same name there.
		if (typdDescriptor instanceof oo_class && value instanceof ddb_inst) {
			// check the class against the one of the value's configuration kb
			oo_class					cl = (oo_class) typdDescriptor;
			oo_class_key				key = cl.kb_get_external_form ();
			// The key is rebuilt from object type, class type and class name in the value's kb.
			// Only those three parts are carried over from this cstic's class.
			oo_class_key				typeKey = ((ddb_inst) value).ddb_get_cfg ().cfg_get_kb ()
				.kb_make_class_key (key.kb_get_object_type (), key.kb_get_class_type (), key.kb_get_class_name ());
			oo_class					cfgOoClass = typeKey.kb_find_oo_class ();
			if (!value.type_p (cfgOoClass)) {
				throw new exc_illegal_type_arg (this + ": value " + value + " for " + cstic);
			}
		} else {
			// A null value never passes the instanceof test above, so every null ends here. It is
			// logged and the call returns without an exception. No interrupt has been started yet,
			// so there is nothing to continue.
			if (value == null) {
				logging.warningT ("We are trying to set a <null> value [ " + value + " ] for cstic "
					+ cstic.expl_get_text () + " on instance [" + toString () + " ] that is not correct.");
				return;
			}
			if (!value.type_p (cstic.kb_get_type_descriptor ())) {
				throw new exc_illegal_type_arg (this + ": value " + value + " for " + cstic);
			}
		}

		// the result of the user input check is not acted upon
		if (owner.expl_get_knowledge_type ().equals (knowledge_type.C_USER)
			&& ddbx_check_user_input_forbidden_p (c_var, value)) {}

		fetchProductForRefCstic (cstic, value);

		// No external facts are passed for config validation of the trigger.
		Object						externalFacts = cons_cell.C_NIL;
		trigger = m_ddb.validateTriggerForConfig (externalFacts, trigger);
		explc_owner					originalOwner = (explc_owner) owner;
		// From here on the owner is the config-validated owner. Conflict removal and the agenda
		// entries below receive it, not the caller's owner.
		owner = m_ddb.validateOwnerForConfig ((explc_owner) owner);

		// This is read before the new value is added, so comparing it with new_fact tells whether
		// an existing fact was replaced or the cstic got its first value.
		ddbi_fact					old_fact = c_var.ddbx_get_property (ddbc_facet.C_VAL);
		c_var.ddbx_get_property (ddbc_facet.C_DOM);

		// Every normal exit below must pair this interrupt with exactly one pms_continue (32):
		// before the throw for an illegal kind, inside the synchronization branch, or at the end
		// of the non-synchronizing branches. Any new early return after this point has to call it
		// too.
		m_ddb.pms_interrupt (32);

		ddbi_fact					new_fact = (ddbi_fact) c_var.ddb_add_property_for_replace_val (ddbc_facet.C_VAL, value,
			(explc_owner) owner, trigger, jtype);
		ddbi_fact					fact_unspecified = c_var.ddbx_find_fact (ddbc_facet.C_UNSPECIFIED_VAL, ddbc.C_TRUE);

		// rematch the new fact if the replaced fact or the unspecified fact had users
		if (old_fact != null && old_fact != new_fact) {
			// The default is false, so a null user list still triggers a rematch. Only an explicit
			// empty list skips it, and then the replaced fact had no users to pass on.
			boolean					noUsers = false;
			Object					users = old_fact.tms_get_fact_users ();
			if (users != null) {
				noUsers = cons_cell_ImprovementUtil.nilp (users);
			}
			if (!noUsers) {
				ddbc_s_fact			new_s_fact = (ddbc_s_fact) new_fact;
				new_s_fact.ddbx_match_fact (m_ddb, true);
			}
		} else if (fact_unspecified != null && !cons_cell_ImprovementUtil.nilp (fact_unspecified.tms_get_fact_users ())) {
			// Without a replacement, the new fact is still rematched if the unspecified fact had
			// users, so that those users see the new value.
			ddbc_s_fact				new_s_fact = (ddbc_s_fact) new_fact;
			new_s_fact.ddbx_match_fact (m_ddb, true);
		}

		KBOManager					kboManager = m_ddb.getKBOManagerRef ();

		if (c_var instanceof ddbc_s_c_variable) {
			// Conflicts are handled here only when there is no orch instance. Facts of the same
			// owner that conflict with the value are removed first. Every remaining value fact
			// with a different binding and a status above zero is then recorded as a value
			// conflict against the new fact.
			if (ddbx_get_orch_inst () == null) {
				((ddbc_s_c_variable) c_var).ddbx_del_confl_vals_by_owner (value, owner);
				ddbi_fact_container		facts = c_var.ddbx_get_facet_facts (ddbc_facet.C_VAL);
				for (Enumeration e = facts.elements (); e.hasMoreElements (); ) {
					ddbi_fact			cfact = (ddbi_fact) e.nextElement ();
					// The value is known to be non-null here, because null values returned
					// earlier.
					if (!value.equals (cfact.ddb_get_binding ()) && cfact.tms_get_fact_status () > 0) {
						ddb_get_ddb ().ddbx_add_conflict (ddbc_segment.C_VALUE_CONFLICT, cstic, new_fact, cfact);
					}
				}
			}
		} else if (!(c_var instanceof ddbc_norm_c_variable)) {
			// Only single-valued and norm c-variables are accepted. The interrupt is continued
			// before throwing to keep it balanced.
			m_ddb.pms_continue (32);
			throw new exc_access_error (toString () + cstic.toString () + " has illegal kind");
		}

		if (kboManager != null) {
			kboManager.kboInterrupt (13);
			// With synchronization required, the work is queued on the KBO agenda instead of
			// deleting the unspecified fact directly. The 13 entry carries instance, cstic and
			// value. The 12 entry is added only for single-valued cstics and also carries the
			// owner.
			if (kboManager.requiresSynchronization (this, owner)) {
				KboAgendaEntry			kboAgEntry = new KboAgendaEntry (13, new Object[]{this, cstic, value}, kboManager);
				kboManager.addToKboAgenda (kboAgEntry);
				m_ddb.pms_continue (32);
				kboManager.kboContinue (13);
				if (c_var instanceof ddbc_s_c_variable) {
					kboManager.kboInterrupt (12);
					kboAgEntry = new KboAgendaEntry (12, new Object[]{this, cstic, value, (explc_owner) owner},
						kboManager);
					kboManager.addToKboAgenda (kboAgEntry);
					kboManager.kboContinue (12);
				}
				// The 17 entry is queued only when the cstic received its first value (there was
				// no old fact) and is still flagged unspecified.
				if (new_fact != null && old_fact == null && ddb_cstic_unspecified_p (cstic)) {
					kboManager.kboInterrupt (17);
					kboAgEntry = new KboAgendaEntry (17, new Object[]{this, cstic}, kboManager);
					kboManager.addToKboAgenda (kboAgEntry);
					// A failure while continuing 17 is logged and swallowed, so the value set
					// above stands. VirtualMachineError and ThreadDeath are still rethrown.
					try {
						kboManager.kboContinue (17);
					} catch (VirtualMachineError vme) {
						throw vme;
					} catch (ThreadDeath td) {
						throw td;
					} catch (Throwable bypass) {
						logging.catching (bypass);
					}
				}
			} else {
				// External listeners are signalled before the now-obsolete unspecified fact is
				// requested for deletion.
				if (null != new_fact && fact_unspecified != null) {
					ddb_get_ddb ().ddbx_signal_ext_update ();
					fact_unspecified.ddbx_request_fact_del (m_ddb, null);
				}
				// pms is continued before the KBO interrupt 13 is released, which is the reverse
				// of the order in which they were opened.
				m_ddb.pms_continue (32);
				kboManager.kboContinue (13);
			}
		} else {
			if (null != new_fact && fact_unspecified != null) {
				ddb_get_ddb ().ddbx_signal_ext_update ();
				fact_unspecified.ddbx_request_fact_del (m_ddb, null);
			}
			m_ddb.pms_continue (32);
		}
	}

	/**
	 *  Set the domain for a decomposition item
	 *
	 * @param decomp_item         the decomposition item
	 * @param dom                 the domain to set
	 * @param owner               the owner of the constraint
	 * @exception exc_access_error   thrown if called for non-part instance
	 * @exception exc_unknown_inst   if the instance is unknown to the system,
	 *               (message: "instance " name " not found")
	 * @exception exc_not_found      if the decomposition item is no
	 *      decomposition item in this instance (i.e. not in the type),
	 *      (message: "decomp item " name " not found")
	 * @exception exc_illegal_type_arg if dom is not a domain for a quantity
	 *       variable (message: "illegal domain")
	 *
	 * pre ddb_p_inst_p(decomp_item)
	 * post this is ddbc_p_inst
	 * let p_var = ((ddbc_p_inst) this).ddb_get_in_p_variable(decomp_item)
	 * let trigger = ddb_get_tms().tms_get_true_trigger
	 * let new_fact = ddbi_fact.fact({owner}, ddbc_facet.C_QTY_DOM, dom, trigger)
	 * apply ddbx_add_fact(p_var, new_fact)
	 * invariant ddbx_conflicts == ddb_calculate_conflicts
    */
	@Override
	public void ddb_restrict_decomp_item_dom (kb_decomp_item decomp_item, xnumeric_interval dom, expl_owner owner) 
		throws exc_access_error, exc_illegal_type_arg, exc_unknown_inst, exc_not_found
	{

		// The fact receives the domain returned by utilx_copy_domain, not the caller's interval. A
		// null dom fails here with a NullPointerException, before the decomposition item is
		// checked.
		domain				cloned_dom = dom.utilx_copy_domain ();
		
      ddb_restrict_decomp_item_dom (
      	decomp_item,
         cloned_dom, 
         (explc_owner) owner, 
         m_ddb.ddb_get_tms ().tms_get_true_trigger(),
         tmse_jtype.C_TRUE_ASSUMPTION);
	}

	/**
	 *  Set the domain for a decomposition item
	 *
	 * @param decomp_item         the decomposition item
	 * @param dom                 the domain to set
	 * @param owner               the owner of the constraint
	 * @param trigger             the trigger of the constraint
	 * @param jtype               the justification type
	 * @exception exc_access_error   thrown if called for non-part instance
	 * @exception exc_unknown_inst   if the instance is unknown to the system,
	 *               (message: "instance " name " not found")
	 * @exception exc_not_found      if the decomposition item is no
	 *      decomposition item in this instance (i.e. not in the type),
	 *      (message: "decomp item " name " not found")
	 * @exception exc_illegal_type_arg if dom is not a domain for a quantity
	 *       variable (message: "illegal domain")
	 *
	 * pre ddb_p_inst_p(decomp_item)
	 * post this is ddbc_p_inst
	 * let p_var = ((ddbc_p_inst) this).ddb_get_in_p_variable(decomp_item)
	 * let new_fact = ddbi_fact.fact({owner}, ddbc_facet.C_QTY_DOM, dom, trigger)
	 * apply ddbx_add_fact(p_var, new_fact)
	 * invariant ddbx_conflicts == ddb_calculate_conflicts
    */
	public void ddb_restrict_decomp_item_dom (kb_decomp_item decomp_item, domain dom, explc_owner owner, tmsc_trigger trigger, int jtype) 
		throws exc_access_error, exc_illegal_type_arg, exc_unknown_inst, exc_not_found
	{
		if (decomp_item == null) {
			throw new IllegalArgumentException ("decomposition item not specified");
		}
	
		ddbx_verify_inst_in();
	
		// The part-instance check comes after the instance check, so an unknown instance reports
		// exc_unknown_inst first.
		if (!(this instanceof ddbc_p_inst)) {
			throw new exc_access_error ("no part instance");
		}

		ddbc_p_variable				p_var = ((ddbc_p_inst) this).ddb_get_in_p_variable (decomp_item);

		// Adding the quantity-domain fact is bracketed by the same interrupt/continue pair as
		// setting a value.
		m_ddb.pms_interrupt (32);
		p_var.ddb_add_property (ddbc_facet.C_QTY_DOM, dom, owner, trigger, jtype);
		m_ddb.pms_continue (32);
	}

	/**
	 *  Delete a domain for quantity for a part. Deletion will
	 *  only be performed if it was instated with the same domain
	 *  by the same owner.
	 *
	 * @param decomp_item         the item
	 * @param dom                 the domain to delete
	 * @param owner               the owner of the constraint
	 * @return true if the binding was deleted
	 * @exception exc_access_error   if called for non-part instance
	 * (message: "no part instance")
	 * @exception exc_unknown_inst   if the instance is unknown to the system
	 *               (message: "instance " name " not found")
	 * @exception exc_not_found if the decomposition item is no
	 *      decomposition item in this instance
	 *
	 * pre ddb_p_inst_p(decomp_item)
	 * post this is ddbc_p_inst
	 * let p_var = ((ddbc_p_inst) this).ddb_get_in_p_variable(decomp_item)
	 * apply ddbx_cons_del_fact(p_var, dom, owner, ddbc_facet.C_QTY_DOM)
	 * invariant ddbx_conflicts == ddb_calculate_conflicts
    */
	@Override
	public boolean ddb_del_decomp_item_dom (kb_decomp_item decomp_item, xnumeric_interval dom, expl_owner owner)
		throws exc_unknown_inst, exc_access_error, exc_not_found
	{
		if (decomp_item == null) {
			throw new IllegalArgumentException ("decomp_item not specified");
		}

		if (owner == null) {
			throw new IllegalArgumentException ("expl_owner not specified");
		}

		ddbx_verify_inst_in();

		if (!(this instanceof ddbc_p_inst)) {
			throw new exc_access_error ("no part instance");
		}

		ddbc_p_variable				p_var = ((ddbc_p_inst) this).ddb_get_in_p_variable (decomp_item);
		
		// The result is true only if a quantity domain with this dom and owner was found and
		// deleted.
		return p_var.ddb_del_property (ddbc_facet.C_QTY_DOM, dom, (explc_owner) owner);
	}

	/**
	 * Set a default for the cstic name.
	 *
	 * @param cstic             the cstic
	 * @param value            the value or domain element
	 * @exception exc_unknown_inst if the instance is unknown to the system
	 *               (message: "instance " name " not found")
	 * @exception exc_illegal_type_arg if the value name is no value of
	 *        the instance's cstic
	 *        (message: "value " name " is no value of cstic " name)
	 * @exception exc_not_found if the cstic name is no cstic name in
	 *      this instance's kb type,
	 *      (message: "cstic " name " not found")
	 *
	 * @see #ddb_del_default
	 * @see #ddb_get_default
	 *
	 */
	@Override
	public void ddb_set_default (kb_cstic cstic, cstic_value value)
      throws exc_access_error, exc_illegal_type_arg, exc_unknown_inst, exc_not_found
   {
		// Defaults are ordinary values owned by the generic default owner. ddb_del_default removes
		// them only because it passes that same owner.
		ddb_set_val (cstic, value, m_ddb.ddbx_get_generic_default_owner (), m_ddb.ddb_get_tms().tms_get_true_trigger(), tmse_jtype.C_TRUE_ASSUMPTION);
	}


	/**
	 * Set a default for the cstic name. 
	 *
	 * @param cstic             the cstic
	 * @param value             the value
	 * @param trigger           the trigger globalizing this default
	 * @param reason_kind       the reason kind
	 * @exception exc_unknown_inst if the instance is unknown to the system
	 *               (message: "instance " name " not found")
	 * @exception exc_access_error if the cstic name has kind s_var and
	 *               already a different value has been set
	 *               (message: "bad value " name " for cstic "
	 *                           name " of kind s_var")
	 * @exception exc_illegal_type_arg if the value name is no value of
	 *        the instance's cstic
	 *        (message: "value " name " is no value of cstic " name)
	 * @exception exc_not_found if the cstic name is no cstic name in
	 *      this instance's kb type,
	 *      (message: "cstic " name " not found")
	 *
	 * @see #ddb_del_default
	 * @see #ddb_get_default
	 *
	 */
	public void ddb_set_default (kb_cstic cstic, cstic_value value, tmsc_trigger trigger, int reason_kind)
      throws exc_access_error, exc_illegal_type_arg, exc_unknown_inst, exc_not_found
   {
		ddb_set_val (cstic, value, m_ddb.ddbx_get_generic_default_owner(), trigger, reason_kind);
	}
	
	/** 
	 * Delete the default for the cstic name. 
	 *
	 * @param cstic             the cstic
	 * @param value             the value
	 * @exception exc_unknown_inst if the instance is unknown to the system,
	 *               (message: "instance " name " not found")
	 * @exception exc_not_found if the cstic name is no cstic name in
	 *      this instance's kb type,
	 *      (message: "cstic " name " not found") or the retraction is not allowed
	 * @return true if the default was deleted
	 *
	 * @see #ddb_set_default
	 * @see #ddb_get_default
	 *
	 */
	@Override
	public boolean ddb_del_default (kb_cstic cstic, cstic_value value)
      throws exc_access_error, exc_unknown_inst, exc_not_found
   {
		// Only a value held by the generic default owner is deleted. Values set by other owners
		// stay.
		return ddb_del_val (cstic, value, m_ddb.ddbx_get_generic_default_owner ());
	}

	/**
	 * Set static defaults.
	 *
	 * @exception exc_unknown_inst if the instance is unknown to the system
	 *               (message: "instance " name " not found")
	 * @exception exc_illegal_type_arg if the value name is no value of
	 *        the instance's cstic
	 *        (message: "value " name " is no value of cstic " name)
	 *
	 */
	@Override
	public void ddb_set_static_defaults ()
      throws exc_access_error, exc_illegal_type_arg, exc_unknown_inst, exc_not_found
   {
		ddbx_verify_inst_in ();

		// All static defaults are added inside one interrupt/continue bracket.
		m_ddb.pms_interrupt (32);

		ddbx_set_static_defaults ();
		
		m_ddb.pms_continue (32);
	}

	/**
	 * Helper method for ddb_set_static_defaults to deal with the various types of variables
	 */
	protected void ddbx_set_static_defaults ()
      throws exc_access_error
   {
		// All static defaults share the generic default owner and the true trigger, so
		// ddb_del_default can retract them.
		explc_owner						owner = m_ddb.ddbx_get_generic_default_owner ();
		tmsc_trigger					trigger = m_ddb.ddb_get_tms().tms_get_true_trigger();

		ddbc_c_variable				c_var;
		kb_cstic							cstic;
		cstic_value						value;
		cstic_value_set				values;
		Object							o;
		ddbi_fact						fact_unspecified;
        
		for (Enumeration e = m_c_vars.elements (); e.hasMoreElements (); ) {
			c_var = (ddbc_c_variable) e.nextElement ();
			cstic = (kb_cstic) c_var.ddb_get_observable();
			
			// if the cstic has prioritized default values, use them first
			if ( cstic.kb_has_bdt_type_descriptor_p() )
			{
			   // Prioritized defaults are looked up only for cstics with a bdt type descriptor.
			   // m_curr_type must be a kb_abstract_type_imp, otherwise the cast throws.
			   if( !cons_cell_ImprovementUtil.nilp(((kb_abstract_type_imp)m_curr_type).getPrioritizedDefaultValues( cstic )) )
			   {
			      // When a prioritized default is set, the rest of this iteration is skipped,
			      // including the removal of the unspecified fact further below.
			      boolean isPrioritizedDfltSet = setValidPrioritizedDefaultValue(cstic);
			      if(isPrioritizedDfltSet)
			          continue;
			   }
			   // If the prioritized default is not set, the static defaults of the type are taken
             if (c_var instanceof ddbc_s_c_variable) 
			   {
			      value = m_curr_type.kb_get_default (cstic);
					if (value != null) {
						c_var.ddb_add_property (ddbc_facet.C_VAL, value, owner, trigger, tmse_jtype.C_TRUE_ASSUMPTION);
					}
	            
				} 
			   else if (c_var instanceof ddbc_m_c_variable) {
					// For multi-valued cstics every element of the default set becomes its own
					// value fact. A null or empty set adds nothing.
					values = (cstic_value_set) m_curr_type.kb_get_default (cstic);
					if (values != null && values.length () > 0) {
						for (Enumeration ee = values.elements (); ee.hasMoreElements (); ) {
							value = (cstic_value) ee.nextElement ();
							c_var.ddb_add_property (ddbc_facet.C_VAL, 
								value,
								owner, 
								trigger, 
								tmse_jtype.C_TRUE_ASSUMPTION);
						}
					}
				} 
			}

			// fact_unspecified might hold for primitive types, too

			try {
				// The unspecified fact is removed whenever the variable now has a value, whether
				// it came from a default or was set earlier. This also covers cstics without a bdt
				// type descriptor.
				o = c_var.ddb_get_property (ddbc_facet.C_VAL);
				if (o != null) {
					fact_unspecified = c_var.ddbx_find_fact (ddbc_facet.C_UNSPECIFIED_VAL, ddbc.C_TRUE);
					if (fact_unspecified != null) {
						ddb_get_ddb ().ddbx_signal_ext_update ();
						fact_unspecified.ddbx_request_fact_del (m_ddb, null);
					}
				}
			} catch (VirtualMachineError vme) {
            throw vme;
         } catch (ThreadDeath td) {
            throw td;
         } catch (Throwable bypassT) {
            // log and ignore errors while removing the unspecified fact
            logging.catching(bypassT);
         }
		}
	}
	
	/** 
	 * Is the cstic specifiable in the instance?
	 * Valid for basic cstics only (norm_c_variables)
	 *
	 * @param cstic          the cstic
	 * @return true if null-ness of the cstic binding is not known
	 * @exception exc_unknown_inst if called for unknown instance
	 * (message: "instance " name " not found")
	 * @exception exc_not_found if this is no cstic name of this instance type
	 * (message: "cstic " name " not found")
	 * @exception exc_access_error if called for part-whole or param-table cstic
	 * (message: "cstic name of instance" kind = xxx")
	 *
	 * pre this is inst
	 * pre ddbx_check_inst_in(this)
	 * post result = cstic.ddb_specifiable
	 *
	 * @see #ddb_get_vals
	 * @see #ddb_get_val
	 * @see #ddb_set_val
	 * @see #ddb_del_val
	 * @see #ddb_cstic_unspecified_p
	 *
    */
	public boolean ddb_specifiable_p (kb_cstic cstic) 
	   throws exc_unknown_inst, exc_not_found, exc_access_error
	{
		if (cstic == null) {
			throw new IllegalArgumentException (this + ": cstic not specified");
		}

		ddbx_verify_inst_in();
		
		ddbc_c_variable				c_var = ddb_get_in_c_variable (cstic);
		
		// A missing c-variable for a cstic the instance knows means nothing has been recorded, so
		// it is reported as not specifiable. An unknown cstic raises exc_access_error, not
		// exc_not_found.
		if (c_var == null) { // must be there (attribute?)
			if (!find_cstic (cstic)) {
				throw new exc_access_error (cstic + " not found in method ddb_specifiable_p");
			} else {
				return false;
			}
		}
		
		if (!(c_var instanceof ddbc_norm_c_variable)) {
			throw new exc_access_error (toString () + "." + cstic.toString ());
		}

		// if this variable has been declared unspecified, it is not specifiable
		ddbi_fact						fact = c_var.ddbx_get_property (ddbc_facet.C_NIL_P);
		// A nil_p fact makes the cstic unspecifiable whatever its kind. A multi-valued norm
		// variable stays specifiable even when it already has values.
		if (fact != null) {
			return false;
		} else if (c_var instanceof ddbc_s_c_variable) {
			// this is a single-valued cstic: if it has a value, it is not specifiable
			return c_var.ddbx_get_property (ddbc_facet.C_VAL) == null;
		}
		
		return true;
	}

	/**
	 * Manually set a pricing factor for a CVariable of an Instance.
	 * A general user should never have to think about this at all.
	 *
	 * @param cstic the particular Characteristic on which the PF is to be set.
	 * @param value the value of the Characteristic
	 * @param factor the pricing factor for this particular Pair (cstic,value)
	 * @param owner is the knowledge_type definition for this operation valid?
	 * In fact only "PROCEDURE" is allowed. Anything else will cause an exception.
	 * @exception exc_unknown_inst   if the instance is unknown to the system,
	 *               (message: "instance " PElement " not found")
	 * @exception exc_not_found      if the cstic name is no cstic of this instance,
	 *               (message: "cstic " name " not found")
	 * @exception exc_access_error   whenever "owner" is NOT of type "PROCEDURE"
	 **/
	@Override
	public void ddb_set_pricing_factor( kb_cstic cstic, symbol_value value, float_value factor, expl_owner owner )
	   throws exc_unknown_inst, exc_not_found, exc_access_error 
	{
		if (cstic == null) {
			throw new IllegalArgumentException (this + ": cstic not specified");
		}
		if (value == null) {
			throw new IllegalArgumentException (this + cstic.toString () + ": condition value not specified");
		}
		if (owner == null) {
			throw new IllegalArgumentException (this + ": expl_owner not specified");
		}
		// The owner is checked before the instance, so a wrong knowledge type is reported even for
		// an unknown instance.
		if (!owner.expl_get_knowledge_type ().equals (ddbc_kntype.C_PROCEDURE)) {
			throw new exc_access_error ("Invalid owner for pricing factor assgmt: "+owner);
		}
		ddbx_verify_inst_in();
		
		ddbc_c_variable				c_var = ddb_find_or_create_in_c_variable (cstic);
			
		// A c-variable that is not a pricing variable is left without a factor and no error is
		// raised. It may still have been created by the lookup above.
		if (c_var instanceof ddbc_pricing_c_variable) {
			((ddbc_pricing_c_variable) c_var).ddbx_set_pricing_factor(value,factor,owner);
		}
		return;
	}

      
   /**
    * Manually set a pricing factor on the pricing c_variable.
    * A general user should never have to think about this at all.
    *
    * @exception exc_not_found if there is no pricing cstic
    * (message: "no pricing cstic found")
    *
    */
	public void ddb_set_pricing_factor( symbol_value value, float_value factor, expl_owner owner )
	   throws exc_not_found 
	{
		ddbc_pricing_c_variable	pvar = ddbx_get_pricing_c_variable();
		
		if (pvar == null) {
         throw new exc_not_found ("no pricing cstic found");
      }

      pvar.ddbx_set_pricing_factor( value, factor, owner );
		return;
	}
   

   // pricing related methods

   /**
    * Return the pricing factors for this cstic. If no pricing
    * factors lead to this cstic, an empty set is returned.
    *
    * @param cstic             the cstic
    * @return a pricing factor data stucture.
    * @exception exc_unknown_inst if called for unknown instance
    * (message: "instance " name " not found")
    * @exception exc_not_found if this is no cstic name of this instance,
    * (message: "cstic " name " not found")
    * @exception exc_access_error if the other exceptions are not appropriate
   */
   @Override
   public ddb_pricing_factors ddb_get_pricing_factors (kb_cstic cstic) 
      throws exc_unknown_inst, exc_not_found, exc_access_error
   {
      if (cstic == null) {
         throw new IllegalArgumentException ("cstic not specified");
      }
      
      ddbx_verify_inst_in();
      
      ddbc_c_variable			c_var = ddb_get_in_c_variable (cstic);
      
      // A known cstic without a c-variable yields an empty factor set rather than an error.
      if (c_var == null) {
         if (!find_cstic (cstic)) {
            throw new exc_access_error (cstic + " not found in method ddb_get_pricing_factors");
         } else {
            return new ddbc_pricing_factors();
         }
      }
      
      if( c_var instanceof ddbc_pricing_c_variable ) {
         return ((ddbc_pricing_c_variable) c_var).ddbx_get_pricing_factors(); 
      }
      
      throw new exc_access_error (toString () + cstic + " not a pricing cstic");
   }
   
   /**
    * Checks, if there is a pricing cstic in this instance. If there is exactly one such cstic,
    * this cstic is returned. Otherwise the function returns null.
    *
    * @return the unique pricing cstic OR null
   */
   @Override
   public kb_cstic ddb_has_unique_pricing_cstic() 
   {
      // Zero or several pricing variables both give null.
      if (m_pricing_variables.length() == 1) // There is exactely one pricing variable
      {
         ddbc_pricing_c_variable	c_var = 
            (ddbc_pricing_c_variable) m_pricing_variables.first ();
         return (kb_cstic) c_var.ddb_get_observable();
      } 
      return null;
   }

   /**
    *  Fetch the condition keys set on the pricing variables of this instance.
    *
    *  @exception exc_unknown_inst if the instance is unknown to the system
    *  (message: "instance " name " not found")
   */
   @Override
   public read_only_sequence ddb_get_pricing_condition_keys() 
      throws exc_unknown_inst 
   {
		ddbx_verify_inst_in();

		// No pricing variable gives the empty list. A single one returns its values as they are.
		// Several are merged so that each condition appears once.
		if (m_pricing_variables.length() == 0) {
      
         return cons_cell.C_NIL;
         
         
      } else if (m_pricing_variables.length() == 1) {
      
         return ddbx_get_pricing_c_variable().ddb_get_properties (ddbc_facet.C_VAL);
      
      } else {
      
         ordered_set					result = new ordered_set ();
         ddbc_pricing_c_variable c_var;
         read_only_sequence vconds;
         symbol_value vcond;
      
         for (Enumeration e = m_pricing_variables.elements (); e.hasMoreElements (); ) {
            c_var = (ddbc_pricing_c_variable) e.nextElement ();
            vconds = c_var.ddb_get_properties (ddbc_facet.C_VAL);
            for (Enumeration ee = vconds.elements (); ee.hasMoreElements (); ) {
               vcond = (symbol_value) ee.nextElement ();
               if (!result.memberp (vcond)) {
                  result.push (vcond);
               }
            }
         }
      
         return result;
      }
   }


   /**
    * For the current instance, check the pricing relevant variables and
    * return the pricing factor of the valid condition item.
    *
    * @param vcond  value_condition
    * @post result is float_value
    */
   @Override
   public float_value ddb_get_pricing_factor( symbol_value vcond )
   {
      // The lookup falls back to C_QTY_ONE when there is no pricing variable or no variable holds
      // a factor for vcond. With several variables, the first one in list order that has a factor
      // wins.
      if (m_pricing_variables.length() == 0) {
      
         return ddbc_inst.C_QTY_ONE;
         
      } else if (m_pricing_variables.length() == 1) {

         ddbc_pricing_c_variable	c_var = (ddbc_pricing_c_variable) m_pricing_variables.first ();
			float_value result = c_var.ddbx_get_pricing_factors().get_factor( vcond );
			return (result == null ? ddbc_inst.C_QTY_ONE : result);

      } else {
      
         // pre m_pricing_variables.length() > 1
         for (Enumeration e = m_pricing_variables.elements (); e.hasMoreElements (); ) {
            ddbc_pricing_c_variable c_var = (ddbc_pricing_c_variable) e.nextElement ();
   			float_value result = c_var.ddbx_get_pricing_factors().get_factor( vcond );
            if (result != null) {
               return result;
            }
         }
         
         return ddbc_inst.C_QTY_ONE;
      }
   }

	/**
	 * Get the quantity value of the given decomposition item.
	 *
	 * @param decomp_item         the decomposition item
	 * @return the int_value representing the quantity
	 * @exception exc_unknown_inst   if the instance is unknown to the system,
	 *               (message: "instance " name " not found")
	 * @exception exc_not_found      if the decomposition item is no
	 *      decomposition item in this instance (i.e. not in the type),
	 *      (message: "decomp item " name " not found")
	 * @exception exc_access_error   if called for non-part instance
	 *      (message: "no part instance")
	 */
	@Override
	public int_value ddb_get_decomp_item_qty (kb_decomp_item decomp_item)
		throws exc_unknown_inst, exc_not_found, exc_access_error
	{
		if (decomp_item == null) {
			throw new IllegalArgumentException ("decomposition item not specified");
		}
		
		ddbx_verify_inst_in();
		
		if (!(this instanceof ddbc_p_inst)) {
			throw new exc_access_error ("no part instance");
		}

		ddbc_p_variable				p_var = ((ddbc_p_inst) this).ddb_get_in_p_variable (decomp_item);

		ddbi_fact						fact = p_var.ddbx_get_property (ddbc_facet.C_QTY);
		// The quantity fact comes with the first part of the item: an item without parts yet
		// (one whose count is open) has none.
		if (fact == null) {
			return ddbc.C_INT_ZERO;
		}

		return (int_value) fact.ddb_get_binding ();
	}

	/**
	 * Get the quantity domain of the given decomposition item.
	 *
	 * @param decomp_item         the decomposition item
	 * @return the domain of the quantity
	 * @exception exc_unknown_inst   if the instance is unknown to the system,
	 *               (message: "instance " name " not found")
	 * @exception exc_not_found      if the decomposition item is no
	 *      decomposition item in this instance (i.e. not in the type),
	 *      (message: "decomp item " name " not found")
	 * @exception exc_access_error   if called for non-part instance
	 *      (message: "no part instance")
	 */
	@Override
	public domain ddb_get_decomp_item_dom (kb_decomp_item decomp_item)
		throws exc_unknown_inst, exc_not_found, exc_access_error
	{
		if (decomp_item == null) {
			throw new IllegalArgumentException ("decomposition item not specified");
		}
		
		ddbx_verify_inst_in();
		
		if (!(this instanceof ddbc_p_inst)) {
			throw new exc_access_error ("no part instance");
		}

		ddbc_p_variable				p_var = ((ddbc_p_inst) this).ddb_get_in_p_variable (decomp_item);

		ddbi_fact						fact = p_var.ddbx_get_property (ddbc_facet.C_QTY_DOM);
		// A part variable is expected to carry a quantity-domain fact. Its absence is reported
		// through ddbx_signal_error.
		if (fact == null) {
			ddbx_signal_error("ddb_get_decomp_item_dom", "domain unknown");
		}

		return (domain) fact.ddb_get_binding ();
	}



    /**
     * Shared constant returned as the default instance quantity.
     */

    /**
     * Both keys and values of this map are written out as spec history rows.
     */
    
    public cstic_single_value ddb_get_mdata_val(kb_cstic cstic)
            throws exc_unknown_inst, exc_access_error
        {
        if (cstic == null)
            throw new IllegalArgumentException("cstic not specified");
        ddbx_verify_inst_in();
        kbrti_internal kb = m_ddb.ddbx_get_kb();
        // The instance quantity cstic is answered from mdata. At this level that is always 1.0.
        if (cstic.equals(kb.kb_get_inst_qty_cstic()))
            return ddbx_get_inst_qty_mdata();
        String[] table_ref = kb.kbrt_get_table_ref(cstic);
        if (table_ref == null)
            throw new exc_access_error("Attempted mdata access for non-built-in cstic "
                + this + cstic);
        String sval = null;
        // table_ref holds a table and a field name. Only elements 0 and 1 are read.
        if (table_ref[0].equals("STPO")) {
            kb_decomp_item item = ddb_get_decomp_item();
            // With no decomp item or an unlisted field, sval stays null and null is returned.
            if (item != null)
                if (table_ref[1].equals("POSNR"))
                    sval = item.kb_get_pos_number();
                else if (table_ref[1].equals("IDNRK"))
                    sval = (item.kb_get_type().kb_get_external_form()).kb_get_class_name();
            }
        else
            sval = (ddb_get_cfg()).cfg_get_context_val(table_ref[0], table_ref[1]);
        if (sval == null)
            return null;
        bdt_type descr = (bdt_type)cstic.kb_get_type_descriptor();
        // The string is turned into a value of the cstic's own type. For example, a position
        // number string becomes a value of the cstic's type.
        return descr.bdt_value_from_string(sval);
        }

    protected float_value ddbx_get_inst_qty_mdata()
        {
        return C_QTY_ONE;
        }

    public float_value ddb_get_inst_qty()
            throws exc_unknown_inst
        {
        kb_cstic inst_qty = m_ddb.ddbx_get_kb().kb_get_inst_qty_cstic();
        // The quantity falls back to 1.0 when the kb has no quantity cstic, when it has no value
        // (exc_not_found), or when its value is null.
        if (inst_qty == null)
            return ddbx_get_inst_qty_mdata();
        float_value result = null;
        try {
            result = (float_value)ddb_get_val(inst_qty);
            }
        catch (exc_not_found e) {
            if (logging.beDebug())
				logging.catching("instance quantity not assigned", e);
            }
        if (result != null)
            return result;
        return ddbx_get_inst_qty_mdata();
        }

    public String ddb_get_inst_qty_unit()
        {
        // Only the first class of the expanded type is used. Non-product types yield a single
        // space as the unit.
        oo_class_seq    ocs             = m_curr_type.kb_expand_type();
        oo_class        eff_type        = (oo_class)ocs.first();
        return ((eff_type instanceof kb_product) ?
                                            (((kb_product)eff_type).kb_get_unit()).toString() :
                                            " ");
        }

    public void ddb_set_inst_qty(  float_value val
                                 , expl_owner owner)
            throws exc_access_error,
                   exc_illegal_type_arg,
                   exc_unknown_inst,
                   exc_not_found
        {
        kb_cstic inst_qty = m_ddb.ddbx_get_kb().kb_get_inst_qty_cstic();
        // Unlike the getter, setting fails when the kb has no quantity cstic.
        if (inst_qty == null)
            throw new exc_not_found("inst_qty cstic not defined in kb " + m_ddb.ddbx_get_kb());
        ddb_set_val(inst_qty, val, owner);
        }

    public void ddb_ensure_inst_type(kb_type itype)
            throws exc_unknown_inst,
                   exc_not_found
        {
        if (itype == null)
        throw new IllegalArgumentException("kb_type not specified");
        ddbx_verify_inst_in();
        ddbi_fact to_fact = m_t_var.ddbx_find_fact(ddbc_facet.C_SPEC, itype);
        // The requested type must already exist as a spec fact of the type variable.
        if (to_fact == null)
            throw new exc_not_found(itype.toString());
        // create new ensurance owner
        explc_owner ensure_owner = (explc_owner)
            (m_ddb.ddb_get_tms()).tms_find_or_create_owner(ddbc_kntype.C_USER,
                                                   ddbc_segment.C_ENSURANCE,
                                                   null,
                                                   explc_owner.C_FACTORY);
        to_fact.ddbx_justify(m_ddb, ensure_owner, (m_ddb.ddb_get_tms()).tms_get_true_trigger(), tmse_jtype.C_TRUE_ASSUMPTION, false);
        // A p_inst also ensures its ancestors under the same owner.
        if (this instanceof ddbc_p_inst)
            ((ddbc_p_inst)this).ddbx_ensure_ancestors(ensure_owner);
        }

    public void ddb_unensure_inst()
            throws exc_access_error,
                   exc_illegal_type_arg,
                   exc_unknown_inst,
                   exc_not_found
        {
        ddbx_verify_inst_in();
        // clear type ensurance
        ddbi_fact_container facts =
            m_t_var.ddbx_get_facet_facts(ddbc_facet.C_SPEC);
        // The spec facts are copied into a separate sequence before the deletion request is made.
        ddbc_fact_seq del_facts = ddbc_fact_seq.copy(facts.elements());
        // This looks up the same user/ensurance owner key as ddb_ensure_inst_type, so it finds the
        // owner that justified the ensured facts.
        explc_owner ensure_owner = (explc_owner)
            (m_ddb.ddb_get_tms()).tms_find_or_create_owner(ddbc_kntype.C_USER,
                                                   ddbc_segment.C_ENSURANCE,
                                                   null,
                                                   explc_owner.C_FACTORY);
        m_ddb.ddbx_request_facts_del(del_facts, ensure_owner);
        // do for all children also
        ddb_inst_seq parts = ddb_get_parts();
        Enumeration e = parts.elements();
        while (e.hasMoreElements()) {
            ddbc_inst part = (ddbc_inst)e.nextElement();
            // exc_unknown_inst from a part is logged and absorbed so the remaining parts are still
            // unensured. Other exceptions abort the loop.
            try {
                part.ddb_unensure_inst();
                }
            // absorb this
            catch (exc_unknown_inst ex) {
                logging.catching(ex);
                }
            }
        }

    public void ddb_add_to_cfg_ext( c_ext_cfg_imp cfg_ext, language lang)
            throws exc_unknown_inst
        {
        ddbx_verify_inst_in();

        oo_class_seq    ocs             = m_curr_type.kb_expand_type();
        oo_class        eff_type        = (oo_class)ocs.first();
        oo_class_key    type_key        = eff_type.kb_get_external_form();
        // Without a language, the text is a single space.
        String          obj_txt         = (lang == null) ? " " :
                                            eff_type.expl_get_text(lang);

        String          qty_unit        = ((eff_type instanceof kb_product) ?
                                            (((kb_product)eff_type).kb_get_unit()).toString() :
                                            " ");

        cfg_ext.add_inst(  m_uid
                           , type_key.kb_get_object_type().kbrtx_get_table_name()
                           , type_key.kb_get_class_type()
                           , type_key.kb_get_class_name()
						   , obj_txt
                           , (ddb_get_eff_knowledge_type( kb_type_observable.C_TYPE
                                                        , ddbc_facet.C_SPEC
                                                        , eff_type)).ddb_get_db_value()
                           , (ddb_get_inst_qty()).to_ext_string()
                           , qty_unit
                           , ddb_get_cfg().stat_inst_conflicts_empty_p(this)
                           , ddb_get_cfg().stat_inst_incompls_empty_p(this));

		List<ArrayList<String>> specFactsData = null;

		// add the recorded spec history
        if(m_specHistory != null && m_specHistory.size() > 0)
        {
            List<ArrayList<String>> specList = new ArrayList<ArrayList<String>>();
            // Each map entry gives two rows, first the key, then the value.
            for(Map.Entry<SpecHistory, SpecHistory> entry : m_specHistory.entrySet())
            {
                populateSpectHistory(specList, entry.getKey());
                populateSpectHistory(specList, entry.getValue());
            }
            specFactsData = specList;
			if (!DataUtil.isNullorEmpty(specFactsData)) {
				for (int i = 0; i < specFactsData.size(); i++) {
					ArrayList<String> currFactData = specFactsData.get(i);
					if (!DataUtil.isNullorEmpty(currFactData)) {
						cfg_ext.add_spec(m_uid, specFactsData);
					}
				}
			}
		}

        
        ddbx_add_cstic_vals_to_cfg_ext(cfg_ext, lang);
        HashMap typeCstics = getSpecCstics(cfg_ext, specFactsData);
        c_ext_cfg_inst_imp ext_inst =
            (c_ext_cfg_inst_imp)cfg_ext.get_inst(m_uid);
        ext_inst.add_cstic_type_data(typeCstics);
        // Price keys are written only when pricing variables exist.
        if (m_pricing_variables.length() > 0)
            ddbx_add_price_keys_to_cfg_ext(cfg_ext);
        ddbx_add_parts_to_cfg_ext(cfg_ext, lang);
        }

	private void populateSpectHistory(List specList, SpecHistory specHistory) {
		ArrayList<String> spec_details = new ArrayList<String>(4);
		spec_details.add(0, specHistory.getAuthor());
		spec_details.add(1, specHistory.getObject_type());
		spec_details.add(2, specHistory.getObject_key());
		spec_details.add(3, specHistory.getClass_type());
		specList.add(spec_details);
	}

    // TODO: Check if we need to treat ADT_TYPED cstics in here and not later
    void ddbx_add_cstic_vals_to_cfg_ext( c_ext_cfg_imp  cfg_ext
                                       , language       lang)
        {
        Enumeration e = m_curr_type.kb_get_cstics().elements();
        while (e.hasMoreElements()) {
            ddbc_c_variable c_var =
                (ddbc_c_variable)m_c_vars.find(e.nextElement());
            // Only cstics that have a variable, and whose variable is in, are written.
            if (c_var != null && c_var.ddb_variable_in_p())
                c_var.ddbx_add_cstic_vals_to_cfg_ext(m_uid, cfg_ext, lang);
            }
        }

    void ddbx_add_price_keys_to_cfg_ext(c_ext_cfg_imp cfg_ext)
        {
        Enumeration e = ddb_get_pricing_condition_keys().elements();
        while (e.hasMoreElements()) {
            symbol_value key = (symbol_value)e.nextElement();
            float_value factor = ddb_get_pricing_factor(key);
            // The factor is written as its plain number, keyed by the condition key's string form.
            cfg_ext.add_price_key(m_uid, key.toString(), factor.get_value());
            }
        }

    /**
     * Does nothing at this level: a base instance writes no parts.
     */
    void ddbx_add_parts_to_cfg_ext(c_ext_cfg_imp cfg_ext, language lang)
        {
        }

    public void ddb_load_from_cfg_ext( Integer                      inst_id
                                      , ext_configuration           cfg_ext
									  , boolean                     force_load
                                      , c_ext_cfg_cstic_val_seq_imp adt_vals
									  , cfg_ext_load_error_handler  errh)
            throws cfg_ext_load_exception,
                   exc_access_error,
                   exc_illegal_type_arg,
                   exc_unknown_inst,
                   exc_not_found
        {
        // Order matters: the type is loaded first so that kb_has_cstic_p on m_curr_type sees the
        // cstics of the specialized type. Specializations and values follow, parts come last.
        cfg_ext_inst ext_inst = cfg_ext.get_inst(inst_id);
        ddbx_load_current_type(ext_inst, errh);
        ddbx_load_specializations(cfg_ext.get_specs(inst_id), force_load, ext_inst.get_author());
        ddbx_load_cstics_vals(cfg_ext.get_cstics_values(inst_id), force_load, adt_vals, errh);
        // TODO: Check if there are cstics with non-value-based domains that we have to handle
        // in a special way
        ddbx_load_parts(inst_id, cfg_ext, adt_vals, errh);
        }

    void ddbx_load_current_type( cfg_ext_inst                  ext_inst
							   , cfg_ext_load_error_handler    errh)
            throws  cfg_ext_load_exception,
                    exc_access_error,
                    exc_unknown_inst,
                    exc_not_found
        {
        kb_type curr_type = null;
        try {
            object_type obj_type =
                object_type.kbrtx_get_object_type(ext_inst.get_obj_type());
            oo_class_key key =
                (m_ddb.ddb_get_kb()).kb_make_class_key(obj_type,
                                                       ext_inst.get_class_type(),
                                                       ext_inst.get_obj_key());
            curr_type = key.kb_find_oo_class();
            }
        catch (VirtualMachineError vme) {
            throw vme;
        } catch (ThreadDeath td) {
            throw td;
        } catch (Throwable t) {
            logging.catching("ddbx_load_current_type", t);
        }
        if (curr_type == null)
            curr_type = errh.cfg_ext_handle_unknown_type(m_curr_type, ext_inst);
        if (curr_type == null)
            throw new cfg_ext_load_exception(  12
											 , "Unknown type " + curr_type);

        // The loaded type must be an oo_class and a subtype of the current type. If it equals the
        // current type, nothing is specialized.
        if (! ((curr_type instanceof oo_class) &&
               (m_curr_type.kb_has_subtype_p(curr_type))))
            throw new cfg_ext_load_exception(  13
											 , "Invalid subtype " + curr_type);
        if (curr_type != m_curr_type)
            ddb_specialize_inst((oo_class)curr_type, ddbx_load_owner(ext_inst.get_author()));
        }

    expl_owner ddbx_load_owner(String db_kntype)
        {
        // The author string of an entry is mapped to its knowledge type.
        ddbc_kntype kntype = ddbc_kntype.ddb_get_kntype(db_kntype);
        if (kntype.equals(ddbc_kntype.C_USER))
            return m_ddb.ddb_get_user_owner();
        if (kntype.equals(ddbc_kntype.C_DEFAULT))
            return m_ddb.ddbx_get_generic_default_owner();
        if (kntype.equals(ddbc_kntype.C_EXTERNAL_SYSTEM))
            return m_ddb.ddb_get_external_system_owner();
        // Any other knowledge type maps to the load owner, which ddbx_load_cstics_vals skips
        // unless force_load is set.
        return m_ddb.ddbx_get_load_owner();
        }

    static boolean ddbx_force_load_p(String db_kntype)
        {
        ddbc_kntype kntype = ddbc_kntype.ddb_get_kntype(db_kntype);
        // With UDC restore active every knowledge type forces loading. Otherwise only CSTR, RRULE
        // and MRULE authored entries do.
        if(engine_settings.isUdcRestoreActive())
        {
        	return true;
        }
        else
        {
        	return (  (kntype.equals(ddbc_kntype.C_CSTR))
                    ||  (kntype.equals(ddbc_kntype.C_RRULE))
                    ||  (kntype.equals(ddbc_kntype.C_MRULE)));        	
        }
        }

    void ddbx_load_cstics_vals( cfg_ext_cstic_val_seq cstics_vals
			                  , boolean               force_load
							  , c_ext_cfg_cstic_val_seq_imp adt_vals
							  , cfg_ext_load_error_handler errh)
            throws  cfg_ext_load_exception,
                    exc_access_error,
                    exc_illegal_type_arg,
                    exc_unknown_inst,
                    exc_not_found
        {
        Enumeration e = cstics_vals.elements();
        while (e.hasMoreElements()) {
            cfg_ext_cstic_val ext_cv = (cfg_ext_cstic_val)e.nextElement();
            // Each value is loaded under the owner of its own author, not one owner for the whole
            // instance.
            expl_owner owner = ddbx_load_owner(ext_cv.get_author());
			// handle subst cstics
            kb_cstic cstic = m_curr_type.kb_has_cstic_p(ext_cv.get_charc());
			if (cstic != null) {
				// Owners are substituted only for cstics known on the current type.
				expl_owner subst_owner = ddbx_has_subst_owner(cstic, owner);
				if (subst_owner != null)
					owner = subst_owner;
				}
            // Values whose owner resolves to the load owner are skipped unless force_load is set.
            // The owner substitution above runs first, so a VKOND default that became the load
            // owner is skipped too. An IBIN INSTANCE value gets the root owner and is always kept.
            if (    (owner.equals(m_ddb.ddbx_get_load_owner()))
				 && (!force_load))
                continue;
			// The error handler is consulted only after the skip check, so skipped values never
			// reach it.
			if (cstic == null)
                cstic = errh.cfg_ext_handle_unknown_cstic( ext_cv.get_inst_id()
				                                         , m_curr_type
                                                         , ext_cv.get_charc());
			if (cstic != null) {
				if (cstic.kb_has_bdt_type_descriptor_p()) {
					// A value string that cannot be parsed goes to the error handler. A null from
					// the handler drops the value.
					bdt_type descr = (bdt_type)cstic.kb_get_type_descriptor();
					bdt_value val = null;
					try {
						val = descr.bdt_value_from_string(ext_cv.get_value());
						}
					catch (VirtualMachineError vme) {
						throw vme;
					} catch (ThreadDeath td) {
						throw td;
					} catch (Throwable t) {
						val = (bdt_value)errh.cfg_ext_handle_invalid_value(cstic, ext_cv);
					}
					if (val != null) {
						ddb_set_val(cstic, val, owner);
						// Must directly follow ddb_set_val, since setUdsIndex attaches the index
						// to the tms's lastJustificationAdded.
						setUdsIndex(owner, ext_cv);
					}
					}
				else
					adt_vals.push(ext_cv);
				}
            }
        }

	/**
	 * Registers the uds index of a loaded user or default value with the
	 * last justification added to the tms.
	 */
	private void setUdsIndex(expl_owner owner, cfg_ext_cstic_val ext_cv) {
		// Only user and default values carry a uds index. Other knowledge types return without
		// registering.
		knowledge_type knowledgeType = owner.expl_get_knowledge_type();

		// check the knowledge type of the owner
		if (!((knowledgeType.equals(ddbc_kntype.C_USER)) || (knowledgeType.equals(ddbc_kntype.C_DEFAULT))))
			return;

		if (ext_cv instanceof c_ext_cfg_cstic_val_imp) {
			int udsIndex = ((c_ext_cfg_cstic_val_imp) ext_cv).getUdsIndex();

			// An index of 0 is not registered.
			if (udsIndex != 0) {
				m_ddb.getKBOManagerRef().addToUdsIndex(
						m_ddb.ddb_get_tms().lastJustificationAdded, udsIndex);
			}
		}
	}

	private expl_owner ddbx_has_subst_owner(kb_cstic cstic, expl_owner owner) {
		// Cstics without a table reference keep their owner.
		String[] table_ref = cstic.kb_get_table_ref();
		if (table_ref == null)
			return null;
		if (table_ref[0].equals("SDCOM") && table_ref[1].equals("VKOND"))
			return ddbx_vkond_load_owner(owner);
		else if (table_ref[0].equals("IBIN") && table_ref[1].equals("INSTANCE"))
			return m_ddb.ddbx_get_root_owner();
		return null;
		}

	// default values are loaded with the load owner, all others keep their owner
	private expl_owner ddbx_vkond_load_owner(expl_owner owner) {
		if (owner.expl_get_knowledge_type().equals(knowledge_type.C_DEFAULT))
			return m_ddb.ddbx_get_load_owner();

		return owner;
		}

	public void ddb_load_adt_cstic_val( cfg_ext_cstic_val       ext_cv
									  , cfg_ext_load_error_handler  errh)
            throws  cfg_ext_load_exception,
                    exc_access_error,
                    exc_illegal_type_arg,
                    exc_unknown_inst,
                    exc_not_found
        {
		expl_owner owner = ddbx_load_owner(ext_cv.get_author());
		kb_cstic cstic = m_curr_type.kb_has_cstic_p(ext_cv.get_charc());
		if (cstic == null)
			cstic = errh.cfg_ext_handle_unknown_cstic( ext_cv.get_inst_id()
													 , m_curr_type
													 , ext_cv.get_charc());
		if (cstic != null) {
			ddb_inst val = null;
			try {
				// A value that is not an integer fails here. The failure is logged and the error
				// handler then decides the value.
				val = m_ddb.ddb_get_inst_by_uid
					(new Integer(ext_cv.get_value()));
				}
			catch (VirtualMachineError vme) {
				throw vme;
			} catch (ThreadDeath td) {
				throw td;
			} catch (Throwable t) {
				logging.catching("ddb_load_adt_cstic_val", t);
			}
			// An unresolved uid or a failed lookup both go to the error handler. A null result
			// sets nothing.
			if (val == null) {
				val = (ddb_inst)errh.cfg_ext_handle_invalid_value(cstic, ext_cv);
				}
			if (val != null)
				ddb_set_val(cstic, val, owner);
			}
        }

    /**
     * Does nothing at this level: a base instance loads no parts.
     */
    void ddbx_load_parts( Integer                      inst_id
						, ext_configuration           cfg_ext
						, c_ext_cfg_cstic_val_seq_imp adt_vals
						, cfg_ext_load_error_handler errh)
            throws  cfg_ext_load_exception
        {
        }

    void ddbx_load_non_parts( ext_configuration           cfg_ext
						, c_ext_cfg_cstic_val_seq_imp adt_vals
						, cfg_ext_load_error_handler errh)
            throws  cfg_ext_load_exception
        {
        }

	public void ddb_load_external_restrictions( cfg_ext_inst  ext_inst,
		                                        expl_owner    owner)
            throws  exc_access_error,
					exc_illegal_type_arg,
					exc_unknown_inst,
					exc_not_found
        {
		// Soft owner: default knowledge type with the same segment and author as the given owner.
		expl_owner soft_owner = (expl_owner)(m_ddb.ddb_get_tms()).tms_find_or_create_owner
            (ddbc_kntype.C_DEFAULT
			, owner.expl_get_segm()
			, owner.expl_get_author()
			, explc_owner.C_FACTORY);

		// values are loaded before domains
		cfg_ext_cstic_val_seq ext_vals = ext_inst.get_cstics_values();
		ddbx_load_external_vals(ext_vals, owner, soft_owner);
		cfg_ext_cstic_dom_element_seq ext_domains =
			ext_inst.get_cstics_domains();
		ddbx_load_external_domains(ext_domains, owner);
		}

	private void ddbx_load_external_vals( cfg_ext_cstic_val_seq   ext_vals
										, expl_owner              hard_owner
										, expl_owner              soft_owner)
            throws  exc_access_error,
					exc_illegal_type_arg,
					exc_unknown_inst,
					exc_not_found
		{
		Enumeration e = ext_vals.elements();
        while (e.hasMoreElements()) {
            cfg_ext_cstic_val ext_cv = (cfg_ext_cstic_val)e.nextElement();
            ddbc_kntype kntype =
				ddbc_kntype.ddb_get_kntype(ext_cv.get_author());
			kb_cstic cstic = m_curr_type.kb_has_cstic_p(ext_cv.get_charc());
            // Unknown cstics are skipped silently here, without the error handler. A value that
            // cannot be parsed is not caught and propagates.
            if (cstic == null)
                continue;
			bdt_type descr = (bdt_type)cstic.kb_get_type_descriptor();
			bdt_value val = descr.bdt_value_from_string(ext_cv.get_value());
			// Default-authored values get the soft default owner built above. All others get the
			// given hard owner.
			expl_owner i_owner =
				(kntype.equals(ddbc_kntype.C_DEFAULT)) ?
				soft_owner : hard_owner;
			ddb_set_val(cstic, val, i_owner);
            }
		}


    /**
     * Marks an instance inside ddb_auto_specialize_inst. It is transient, so it is never
     * serialized and starts false.
     */

    /**
     * Load externally constrained domains and restrict the domains of the
     * corresponding cstics to them.
     */
    private void ddbx_load_external_domains(cfg_ext_cstic_dom_element_seq ext_domains, expl_owner owner)
        throws exc_access_error, exc_illegal_type_arg, exc_unknown_inst, exc_not_found {
        // cstics are batched - use temp. domains
        kb_cstic old_cstic = null;
        bdt_type_imp descr = null;
        domain dom = null;
        Enumeration e = ext_domains.elements();
        while (e.hasMoreElements()) {
            cfg_ext_cstic_dom_element ext_cd = (cfg_ext_cstic_dom_element) e.nextElement();
            kb_cstic cstic = m_curr_type.kb_has_cstic_p(ext_cd.get_charc());
            // Entries whose characteristic the current type lacks are skipped without flushing, so
            // they do not split the batch of the cstic before them.
            if (cstic == null) {
                continue;
            }
            if (cstic != old_cstic) {
                if (old_cstic != null) {
                    ddb_restrict_dom(old_cstic, dom, owner);
                }
                old_cstic = cstic;
                descr = (bdt_type_imp) cstic.kb_get_type_descriptor();
                dom = descr.make_empty_domain();
            }
            // A valcode of 0 adds nothing, but the empty domain for the cstic was already started.
            // So a cstic whose only entries have valcode 0 is restricted to an empty domain.
            if (ext_cd.get_valcode() == 0) {
                // no value element to add for this entry
                continue;
            }
            sequence_domain_element el = descr.bdt_domain_element_from_string(ext_cd.get_value(), ext_cd.get_value_to(), ext_cd.get_valcode());
            dom.util_push(el);
        }
        // Flushes the last batch. An empty sequence restricts nothing.
        if (old_cstic != null) {
            ddb_restrict_dom(old_cstic, dom, owner);
        }
    }

    public void ddb_set_context_val(kb_cstic cstic, String value_str) throws exc_access_error, exc_illegal_type_arg, exc_unknown_inst, exc_not_found {
        // Pricing cstics and multi-valued cstics are rejected, and logged, before anything is
        // changed.
        if (cstic.kb_is_pricing_cstic_p()) {
            logging.errorT(cstic + "is a read-only characteristic and " +
                "cannot be initialized by client from context");
            throw new exc_access_error(cstic + "is a read-only characteristic and " +
                "cannot be initialized by client from context");
        }
        if (!cstic.kb_single_valued_p()) {
            logging.errorT(cstic + ":  is multi valued. Referecne cstics can only be single valued.");
            throw new exc_access_error(cstic + ":  is multi valued. Referecne cstics can only be single valued.");
        }
        cstic_type_descriptor descr = cstic.kb_get_type_descriptor();
        //check if it is a basic domain type
        if (! (descr instanceof bdt_type)) {
            throw new exc_access_error("cstic not of basic datatype: " + cstic);
        }
        bdt_value value = ((bdt_type) descr).bdt_value_from_string(value_str);
        explc_owner owner = ddbx_get_context_val_owner(cstic);
        ddbc_c_variable c_var = ddb_find_or_create_in_c_variable(cstic);
        cstic_value curr_value = (cstic_value) c_var.ddb_get_property(ddbc_facet.C_VAL);
        // Must be paired with pms_continue(32) below. The value is parsed beforehand, so a parse
        // failure leaves the ddb uninterrupted.
        m_ddb.pms_interrupt(32);
        // A different existing value is removed before the new one is added, so the single-valued
        // cstic never holds two values. An equal value is left in place.
        if (curr_value != null && !curr_value.equals(value)) {
            //if a value is already set but not equal to current to set value, delete old value.
            c_var.ddb_del_properties(ddbc_facet.C_VAL, null);
        }
        c_var.ddb_add_property(ddbc_facet.C_VAL, value, owner,
        m_ddb.ddb_get_tms().tms_get_true_trigger(), tmse_jtype.C_TRUE_ASSUMPTION);
        m_ddb.pms_continue(32);
    }

    /**
     * The owner depends on whether the table reference, joined as table-field, is writable. For
     * example, {"T","F"} gives "T-F". table_ref must have at least two elements.
     */
    private explc_owner ddbx_get_context_val_owner(kb_cstic cstic) {
        String[] table_ref = cstic.kb_get_table_ref();
        String name = table_ref[0] + "-" + table_ref[1];
        if (kbrtc_cstic_reference.is_writable(name)) {
            return m_ddb.ddbx_get_generic_default_owner();
        }
        return m_ddb.ddbx_get_root_owner();
    }

    public void ddb_del_context_val(kb_cstic cstic, String value_str) throws exc_access_error, exc_unknown_inst, exc_not_found {
        cstic_type_descriptor descr = cstic.kb_get_type_descriptor();
        //check if it is a basic domain type
        if (! (descr instanceof bdt_type)) {
            throw new exc_access_error("cstic not of basic datatype: " + cstic);
        }
        bdt_value value = ((bdt_type) descr).bdt_value_from_string(value_str);
        // Uses the same owner choice as ddb_set_context_val, so a value is deleted under the owner
        // it was set with.
        expl_owner owner = ddbx_get_context_val_owner(cstic);
        ddb_del_val(cstic, value, owner);
    }

    @Override
    public double ddb_sum_parts(oo_class itype, kb_cstic cstic) throws exc_access_error {
        // Always 0 at this level.
        return 0.0;
    }

    @Override
    public boolean ddb_cstic_has_preconditions_p(kb_cstic cstic) {
        // Without an evcl service, no conditions are reported.
        evcl_service evs = m_ddb.ddb_get_evcl_service();
        if (evs == null) {
            return false;
        }
        return evs.evcl_cstic_has_preconditions_p(this, cstic);
    }

    @Override
    public boolean ddb_cstic_has_selection_conditions_p(kb_cstic cstic) {
        evcl_service evs = m_ddb.ddb_get_evcl_service();
        if (evs == null) {
            return false;
        }
        return evs.evcl_cstic_has_selection_conditions_p(this, cstic);
    }

    @Override
    public boolean ddb_cstic_has_value_preconditions_p(kb_cstic cstic) {
        evcl_service evs = m_ddb.ddb_get_evcl_service();
        if (evs == null) {
            return false;
        }
        // Only cstic kinds 1, 2 and 3 are checked. Others return false without asking the service.
        int kind = cstic.kb_get_kind();
        if (kind != kb_cstic_kind.C_SINGLE_VALUE && kind != kb_cstic_kind.C_MULTI_VALUE &&
            kind != kb_cstic_kind.C_SINGLE_RESTRICTABLE) {
            return false;
        }
        return evs.evcl_cstic_has_value_preconditions_p((oo_class) m_curr_type, cstic);
    }

    /*
     * initial and finishing load actions
     */
    /**
     * Creates the cstic variables for all cstics of the given type.
     */
    protected void ddbx_init_type_cstics_load(kb_type itype) throws exc_access_error,
        exc_illegal_type_arg, exc_unknown_inst, exc_not_found {
        // Types without cstics create no variables.
        if (itype.kb_get_cstic_count() == 0) {
            return; // nothing to do
        }
        kb_cstic_seq cstics = itype.kb_get_cstics();
        Enumeration e = cstics.elements();
        while (e.hasMoreElements()) {
            kb_cstic cstic = (kb_cstic) e.nextElement();
            ddbx_create_c_var(cstic, null);
        }
    }

    /**
     * Existence facts are loaded before the type index. Both read the C_SPEC facts of the
     * t-variable.
     */
    protected void ddbx_finish_load() {
        ddbx_load_existence_facts();
        ddbx_load_type_index();
    }

    /**
     * Load the inst-level existence fact and the existence facts for the
     * c-variables from the type facts.
     */
    protected void ddbx_load_existence_facts() {
        //inst-level existence fact
        ddbi_fact_container to_facts = m_t_var.ddbx_get_facet_facts(ddbc_facet.C_SPEC);
        ddbc_to_fact ex_fact;
        // The inst-level existence fact is the type fact bound to the generic any-type.
        ex_fact = (ddbc_to_fact) to_facts.ddbx_find_by_binding(m_ddb.ddbx_get_sap_any_type());
        m_t_var.ddbx_set_exist_fact(ex_fact);
        Enumeration e = m_c_vars.elements();
        while (e.hasMoreElements()) {
            ddbc_c_variable c_var = (ddbc_c_variable) e.nextElement();
            kb_cstic cstic = (kb_cstic) c_var.ddb_get_observable();
            ex_fact = ddbx_get_exist_fact(to_facts, cstic);
            if (ex_fact == null) {
                // Every c-variable must get an existence fact. Loading fails hard otherwise.
                throw new exc_internal_error("missing founding type fact for " + cstic);
            }
            c_var.ddbx_set_exist_fact(ex_fact);
        }
    }

    /**
     * The fact bound to the founding type is preferred. Otherwise the first type fact whose type
     * has the cstic is used, in container order. Returns null when none fits.
     */
    private ddbc_to_fact ddbx_get_exist_fact(ddbi_fact_container to_facts, kb_cstic cstic) {
        ddbc_to_fact result = null;
        kb_type ftype = cstic.kb_get_founding_type();
        if (ftype != null) {
            result = (ddbc_to_fact) to_facts.ddbx_find_by_binding(ftype);
        }
        if (result != null) {
            return result;
        }
        //otherwise search for first suitable existence fact
        Enumeration e = to_facts.elements();
        while (e.hasMoreElements()) {
            ddbc_to_fact to_fact = (ddbc_to_fact) e.nextElement();
            kb_type itype = (kb_type) to_fact.ddb_get_binding();
            if (itype.kb_has_cstic_p(cstic)) {
                return to_fact;
            }
        }
        return null;
    }

    /**
     * Registers this instance under every type it holds a type fact for.
     */
    private void ddbx_load_type_index() {
        //add a type index entry for every type fact
        ddbi_fact_container fs = m_t_var.ddbx_find_or_create_facet_facts(ddbc_facet.C_SPEC);
        Enumeration e = fs.elements();
        while (e.hasMoreElements()) {
            ddbc_to_fact tf = (ddbc_to_fact) e.nextElement();
            kb_type itype = (kb_type) tf.ddb_get_binding();
            m_ddb.ddbx_add_type_index_entry(itype, this);
        }
    }

    /**
     * Only instances that are not the root, have a decomp item, and whose item type is not a
     * kb_product can be auto-specialized.
     */
    public boolean ddb_auto_specializable_p() {
        if (this == m_ddb.ddb_get_root_inst())
            {
            return false;
        }
        kb_decomp_item decomp_item = ddb_get_decomp_item();
        if (decomp_item == null)
            {
            return false;
        }
        oo_class item_type = decomp_item.kb_get_type();
        if (item_type instanceof kb_product) {
            return false;
        }

        return true;
    }

    /**
     * Only value, static-domain, restricted-domain and nil-value conflicts count. Even those count
     * only when a cstic in them is relevant for classification of the instance type.
     */
    public boolean ddb_specialization_invalid_p() {
        if (m_ddb.ddb_get_stat().stat_inst_conflicts_empty_p(this)) {
            return false;
        }
        //else here conflicts are existing , check by conflict type
        read_only_sequence conflicts = m_ddb.ddb_get_stat().stat_get_inst_conflicts(this);
        Enumeration e = conflicts.elements();
        while (e.hasMoreElements()) {
            stat_inst_conflict conflict = (stat_inst_conflict) e.nextElement();
            stat_inst_conflict_type ct = conflict.get_conflict_type();
            if (ct.equals(stat_inst_conflict_type.C_VALUE_CONFLICT) ||
                ct.equals(stat_inst_conflict_type.C_STATIC_DOMAIN_CONFLICT) ||
                ct.equals(stat_inst_conflict_type.C_RESTR_DOMAIN_CONFLICT) ||
                ct.equals(stat_inst_conflict_type.C_NIL_VALUE_CONFLICT)) {
                //at least one of this insonsistent observable is in classification
                //of the items type. the item is invalid in regard to can aspect specialization
                Enumeration ee = conflict.get_observables().elements();
                while (ee.hasMoreElements()) {
                    kb_observable obs = (kb_observable) ee.nextElement();
                    if ((obs instanceof kb_cstic) &&
                        ddb_get_inst_type().kb_get_relevant_for_classification_p((kb_cstic) obs)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * There is no null check on the decomp item here, unlike ddb_auto_specialize_inst. Callers
     * must only call this for instances that have one.
     */
    public void ddb_auto_unspecialize_inst() throws exc_access_error,
        exc_illegal_type_arg, exc_unknown_inst, exc_not_found {
        kb_decomp_item decomp_item = ddb_get_decomp_item();
        oo_class item_type = decomp_item.kb_get_type();
        ddb_unspecialize_inst(item_type, m_ddb.ddbx_get_proc_spec_owner());
    }

    /**
     * Specializes one level at a time while exactly one valid subclass remains. Each step looks at
     * the subclasses of the type just reached. It stops on zero or several subclasses, or when the
     * instance is gone.
     */
    public void ddb_auto_specialize_inst() throws exc_access_error, exc_unknown_inst, exc_not_found {
        kb_decomp_item decomp_item = ddb_get_decomp_item();
        if (decomp_item == null) {
            return; //no decomp item for root inst
        }
        oo_class item_type = decomp_item.kb_get_type();
        oo_class_seq subclasses = ddb_get_valid_subclasses(item_type);
        while (subclasses.length() == 1) {
            oo_class itype = (oo_class) subclasses.first();
            try {
                // The flag is set only for the duration of the call. The finally block clears it
                // even when the call throws.
                isBeingAutoSpecialized = true;
                ddb_specialize_inst(itype, m_ddb.ddbx_get_proc_spec_owner());
            } finally {
                isBeingAutoSpecialized = false;
            }
            // Specialization can delete this instance. Continuing afterwards would work on a
            // removed instance.
            if (!ddb_inst_in_p()) {
                //the instance may have been deleted during the above
                //specialization call. In this case we need to quit
                logging.warningT("Instance is deleted during auto specialization" + toString());
                return;
            }
            subclasses = ddb_get_valid_subclasses(itype);
        }
    }

    public String ddb_get_extid() {
        return m_extid;
    }

    public ddbi_fact getExistenceFact() {
        ddbi_fact fact = null;
        ddbc_t_variable t_var = ddb_get_t_variable();
        if (t_var != null) {
            fact = t_var.ddbx_get_exist_fact();
        }
        return fact;
    }

    /**
     * Returns the C_SPEC fact bound to the current instance type, or null when there is no
     * t-variable or no such fact.
     */
    public ddbi_fact getTypeFact() {
        ddbi_fact_container facts = null;
        ddbi_fact fact = null;
        ddbc_t_variable t_var = ddb_get_t_variable();
        if (t_var != null) {
            facts = t_var.ddbx_get_facet_facts(ddbc_facet.C_SPEC);
        }
        kb_type instType = ddb_get_inst_type();
        if (facts != null) {
            fact = facts.ddbx_find_by_binding(instType);
        }
        return fact;
    }

    /**
     * default function of setting the default setting of a certain
     * characteristic to a certain value.
     * @parm ddb_cstic cstic - characteristic
     * @parm cstic_value value - cstic value
     * @exceptions exc_unknown_inst, exc_not_found, exc_access_error
     *             exc_illegal_type_arg
     */
    public void ddb_set_cstic_default(kb_cstic cstic, cstic_value value) throws exc_unknown_inst,
        exc_not_found, exc_access_error, exc_illegal_type_arg {
            // Uses the TMS true trigger and job type 32.
            ddb_set_cstic_default( cstic, value,
            m_ddb.ddb_get_tms().tms_get_true_trigger(),
            tmse_jtype.C_TRUE_ASSUMPTION);
    }

    public void ddb_set_cstic_default(kb_cstic cstic, cstic_value value,
            tmsc_trigger trigger, int jtype) throws exc_unknown_inst,
            exc_not_found, exc_access_error, exc_illegal_type_arg {
        if (cstic == null) {
            throw new IllegalArgumentException("cstic not specified");
        }
        ddbx_verify_inst_in();
        ddbc_c_variable c_var = ddb_find_or_create_in_c_variable(cstic);
        if (!(c_var instanceof ddbc_norm_c_variable)) {
            throw new exc_access_error(cstic + " has illegal kind");
        }
        if (!value.type_p(cstic.kb_get_type_descriptor())) {
            throw new exc_illegal_type_arg("value " + value + " for " + cstic);
        }

        // The trigger is checked against an empty list of external facts.
        Object externalFacts = cons_cell.C_NIL;
        trigger = m_ddb.validateTriggerForConfig(externalFacts, trigger);

        m_ddb.pms_interrupt(32);

        // A single-valued variable keeps its old fact and a multi-valued one its old fact list.
        // Either way the new addition can be compared against what was there before.
        boolean single_val = c_var instanceof ddbc_s_c_variable;
        ddbi_fact old_fact = single_val ? c_var.ddbx_get_property(ddbc_facet.C_DEFAULT)
                : null;

        read_only_sequence old_facts = single_val ? null
            : c_var.ddb_get_properties(ddbc_facet.C_DEFAULT);

        ddbi_fact fact = (ddbi_fact) c_var.ddb_add_property(ddbc_facet.C_DEFAULT, value,
                m_ddb.ddbx_get_generic_default_owner(), trigger, jtype);

        //if the cstic is incomplete and we are setting the defaults,
        //implicitly complete the cstic; this is done after the addition of the
        //default property so that the property is defaulted on the complete
        //instance prior to completing the cstic
        ddbi_fact fact_unspecified = c_var.ddbx_find_fact(ddbc_facet.C_UNSPECIFIED_VAL,  ddbc.C_TRUE);
        // The new default fact is matched as implied only while the unspecified fact still has
        // users. This happens after the default was added, so the default lands on the instance
        // before the cstic counts as complete.
        if (fact_unspecified != null
                && !cons_cell_ImprovementUtil.nilp(fact_unspecified.tms_get_fact_users())) {
                ddbc_s_fact new_s_fact = ((ddbc_s_fact) fact);
                new_s_fact.ddbx_match_fact(m_ddb, /*implied*/ true);
            }

        // Every early return must call pms_continue(32) to balance the interrupt above.
        // Single-valued cstics stop when no new fact was added or the stored default differs from
        // value.
        if (single_val) {
            // stop if no new default fact holding the value has been added
            if (fact == null || fact == old_fact
                    || !value.equals(fact.ddb_get_variable().ddb_get_property(ddbc_facet.C_DEFAULT)))
                {
                m_ddb.pms_continue(32);
                return;
            }
        } else {
            /*
             * if there is an old fact which is equivalent to "value", the
             * current defaulting does not have any effect regarding the
             * consistency of the instance.
             */
            if (fact == null || old_facts.memberp(fact)
                    || !c_var.ddb_get_properties(ddbc_facet.C_DEFAULT).memberp(value))
                {
                m_ddb.pms_continue(32);
                return;
            }
        }

        //Pass this information to KBO and let it decide on further processing
        KBOManager kboManager  = m_ddb.getKBOManagerRef();

        // Without a KBO manager, or when no synchronization is needed, the unspecified flag is
        // cleared directly. When synchronization is needed, the work is queued as agenda entries
        // instead.
        if(kboManager != null){
            kboManager.kboInterrupt(11);
            // Now check if processing requires KBO communication
            if(kboManager.requiresSynchronization(this, null)){
                // The agenda entry carries this instance, the cstic and the value, in that order.
                KboAgendaEntry kboAgEntry = new KboAgendaEntry(11,
                        new Object[]{this, cstic, value}, kboManager);
                kboManager.addToKboAgenda(kboAgEntry);

                //Once the action is logged in KBOAgenda..Pass on the action to KBO..
                m_ddb.pms_continue(32);
                kboManager.kboContinue(11);
                /*if the cstic is still unspecified then add a kbo agenda entry for it as well. */
                if(ddb_cstic_unspecified_p(cstic)){
                    kboManager.kboInterrupt(17);
                    kboAgEntry = new KboAgendaEntry(17, new Object[]{this, cstic}, kboManager);
                    kboManager.addToKboAgenda(kboAgEntry);
                    kboManager.kboContinue(17);
                }
            }
            else{
            //If we flow through this path then the default value to be set doesnt requires sync with KBO..So if unspecified_val for this cstic is true then delete it..
                if(null != fact){
                    fact_unspecified = c_var.ddbx_find_fact(ddbc_facet.C_UNSPECIFIED_VAL,  ddbc.C_TRUE);
                    if (fact_unspecified != null){
                        // The external update is signalled before the unspecified fact is deleted.
                        ddb_get_ddb().ddbx_signal_ext_update();
                        fact_unspecified.ddbx_request_fact_del(m_ddb,null);
                    }
                }
                m_ddb.pms_continue(32);
                kboManager.kboContinue(11);
            }
        }else{
            if(null != fact){
                fact_unspecified = c_var.ddbx_find_fact(ddbc_facet.C_UNSPECIFIED_VAL,  ddbc.C_TRUE);
                if (fact_unspecified != null){
                    ddb_get_ddb().ddbx_signal_ext_update();
                    fact_unspecified.ddbx_request_fact_del(m_ddb,null);
                }
            }
            m_ddb.pms_continue(32);
        }

        // Defaults listed in m_banned_defaults are stored but not applied. The applied default
        // uses the fact's singleton trigger, so it depends on that fact.
        if (fact != null && !m_ddb.m_banned_defaults.contains(fact)) {
            ddb_set_default(cstic, value, fact.tms_get_singleton_trigger(m_ddb.ddb_get_tms()),
                    tmse_jtype.C_TRUE_ASSUMPTION);
        }
    }

    /**
     * boolean function of deleting the default setting of a certain
     * characteristic; note that, however, if this default value is not set; then
     * the default facet here is just left unaffected.
     * @parm ddb_cstic cstic - characteristic
     * @parm cstic_value value - value
     * @exception exc_unknown_inst, exc_not_found, exc_access_error
     * @return boolean
     *
     */
    public boolean ddb_cstic_del_default(kb_cstic cstic, cstic_value value) throws exc_unknown_inst,
            exc_not_found, exc_access_error {

        if (cstic == null) {
            throw new IllegalArgumentException("cstic not specified");
        }

        explc_owner owner = m_ddb.ddbx_get_generic_default_owner();

        ddbx_verify_inst_in();
        ddbc_c_variable c_var = ddb_get_in_c_variable(cstic);

        // A cstic unknown to the instance is an error. A known cstic without a variable simply has
        // no default to delete.
        if (c_var == null) {
            // "not relevant"
            if (!find_cstic(cstic)) {
                throw new exc_access_error(cstic
                        + " not found in method ddb_incr_all_offers");
            }
            return false;
        }

        if (!(c_var instanceof ddbc_norm_c_variable)) {
            throw new exc_access_error(cstic + " has illegal kind");
        }

        if (!value.type_p(cstic.kb_get_type_descriptor())) {
            throw new exc_illegal_type_arg("value " + value + " for " + cstic);
        }

        // obtain subfacet filler to be deleted
        binding default_binding = c_var.ddb_get_property(ddbc_facet.C_DEFAULT);
        if (default_binding == null) {
            return false;
        }

        return c_var.ddb_del_property(ddbc_facet.C_DEFAULT, default_binding, owner);
    }

    /**
     * default function of getting the default setting for a certain
     * characteristic.
     * @parm ddb_cstic cstic - characteristic
     * @exceptions exc_unknown_inst, exc_not_found, exc_access_error
     * @return binding;
     *
     */
    public binding ddb_cstic_get_default(kb_cstic cstic) throws exc_unknown_inst,
            exc_not_found, exc_access_error {
        if (cstic == null) {
            throw new IllegalArgumentException(this + ": cstic not specified");
        }

        ddbx_verify_inst_in();
        ddbc_c_variable c_var = ddb_get_in_c_variable(cstic);
        if (c_var == null) {
            if (!find_cstic(cstic)) {
                throw new exc_access_error(cstic
                        + " not found in method ddb_cstic_get_default");
            }
            return null;
        }
        if (c_var instanceof ddbc_norm_c_variable) {
            return ((ddbc_norm_c_variable) c_var).ddb_get_property(ddbc_facet.C_DEFAULT);
        }
        return null;
    }

    /**
     * default function of getting the default settings for a certain
     * characteristic.
     * @parm ddb_cstic cstic - characteristic
     * @return read_only_sequence;
     *
     *
     */
    public read_only_sequence ddb_cstic_get_defaults(kb_cstic cstic) throws exc_unknown_inst,
            exc_not_found, exc_access_error {
        if (cstic == null) {
            throw new IllegalArgumentException(this + ": cstic not specified");
        }

        ddbx_verify_inst_in();
        ddbc_c_variable c_var = ddb_get_in_c_variable(cstic);
        if (c_var == null) {
            if (!find_cstic(cstic)) {
                throw new exc_access_error(cstic
                        + " not found in method ddb_cstic_get_defaults");
            }
            // A known cstic without a variable yields an empty list. A variable of a non-normal
            // kind yields null.
            return ddbc.C_EMPTY_LIST;
        }
        if (c_var instanceof ddbc_norm_c_variable) {
            return ((ddbc_norm_c_variable) c_var).ddb_get_properties(ddbc_facet.C_DEFAULT);
        }
        return null;
    }

    /**
     * An aggregating value is initial when no value fact exists. A cstic without a variable counts
     * as initial unless its kind is 6. Variables that are not sagg throw.
     */
    public boolean isAggCsticValInitial(kb_cstic cstic) {
        if (cstic == null) {
            throw new IllegalArgumentException("cstic not specified");
        }
        ddbx_verify_inst_in();
        ddbc_c_variable c_var = ddb_get_in_c_variable(cstic);
        if (c_var == null) {
            if (!find_cstic(cstic)) {
                throw new exc_access_error(cstic + " not found in method isAggCsticValInitial");
            }
            if (cstic.kb_get_kind() == kb_cstic_kind.C_SIMPLE_AGGREGATION) {
                throw new exc_access_error("cstic is not aggregating type");
            }
            return true;
        }
        if (c_var instanceof ddbc_sagg_c_variable) {
            ddbi_fact fact = c_var.ddbx_get_property(ddbc_facet.C_VAL);
            if (fact == null) {
                return true;
            }
            return false;
        } else {
            throw new exc_access_error("cstic is not aggregating type");
        }
    }



	// DDB Instances are "children" of a DDB

	/**
	 * Used as the key when reading this instance's characteristic values from the external
	 * configuration.
	 */

	// type knowledge is stored in the variable

	// reference to the keeper of the facts

	// maps the "from" specialization history to the "to" specialization history

	/**
	 * returns fact data of the accepted specialization fact.
	 * as the Collection, the following shall be returned by this method :
	 * 0 (element 1) - which founds specialization source
	 * 1 (element 2) - class name for the referenced Instance
	 * 2 (element 3) - table name for the references Instance
	 * 3 (element 4) - class description of the referenced Instance
	 * 
	 * @return List of fact data of the accepted specialization fact for this Instance
	 */
	public ArrayList<String> getSpecScreenedFactData() {
		ArrayList<String> spec_details= null;
		ddbc_to_fact currentFact = null;
		// If no current fact is found, this placeholder built from the current type is what later
		// checks read.
		ddbc_to_fact last_spec_fact = new ddbc_to_fact(m_ddb, m_curr_type);
		String exist_kn_type = null;
		ArrayList<ddbc_to_fact> screened_facts = new ArrayList<ddbc_to_fact>();
		spec_details = new ArrayList(4);
		String current_kn_type = "";

		Enumeration e = m_t_var.ddbx_get_facet_facts(ddbc_facet.C_SPEC)
				.elements();
		while (e.hasMoreElements()) {
			currentFact = (ddbc_to_fact) e.nextElement();

			if (!m_t_var.ddbx_get_exist_fact().equals(currentFact)) {
				if (currentFact.ddbx_get_status()
						.equals(ddbc_status.C_SCREENED)) {
					screened_facts.add(currentFact);
				}

				if (currentFact.ddbx_get_status().equals(ddbc_status.C_CURRENT)) {
					// If several facts are current, the last one enumerated wins.
					last_spec_fact = currentFact; //assuming single spec fact
					current_kn_type = ddbc
							.ddb_get_eff_knowledge_type(last_spec_fact)
							.ddb_get_db_value();
				}
			}
		}

		// current_kn_type stays "" when no current fact exists. In that case the result is an
		// empty list.
		if (current_kn_type.equals(ddbc_kntype.C_USER.ddb_get_db_value())
				|| current_kn_type
						.equals(ddbc_kntype.C_DEFAULT.ddb_get_db_value())) {
			if (screened_facts.size() > 0) {
				for (int i = 0; i < screened_facts.size(); i++) { // assuming single screened spec fact
					ddbc_to_fact curr_screen_fact = screened_facts
							.get(i);

					Object justs = curr_screen_fact
							.tms_get_fact_justifications();

					Enumeration j = cons_cell_ImprovementUtil.elements(justs);
					while (j.hasMoreElements()) {
						tmsc_justification jst = (tmsc_justification) j
								.nextElement();

						String screened_kn_type = ((ddbc_kntype) jst
								.tms_get_jst_owner().tms_get_knowledge_type())
								.ddb_get_db_value();

						if (screened_kn_type.equals(ddbc_kntype.C_CSTR
								.ddb_get_db_value())
								|| screened_kn_type.equals(ddbc_kntype.C_USER
										.ddb_get_db_value())
								|| screened_kn_type
										.equals(ddbc_kntype.C_DEFAULT
												.ddb_get_db_value())) {
							// Entries are inserted at fixed positions 0 to 3. This gives the
							// documented order only when the list is empty at that point.
							spec_details.add(0, screened_kn_type);// knowledge type
							oo_class instCls = (oo_class) curr_screen_fact.m_binding;
							spec_details.add(1, instCls
									.kb_get_external_form().kb_get_class_name());// Class name
							spec_details.add(2, instCls
									.kb_get_external_form().kb_get_object_type()
									.kbrtx_get_table_name());// Instance table
							spec_details.add(3, instCls.expl_get_text(
								 language.C_ENGLISH));// Class Description
							// Leaves only the justification loop; the next screened fact is still
							// examined.
							break;
						}
					}
				}

			}

			// This fallback runs only when no screened fact produced an entry and the current fact
			// has more than one justification. It then reports the first non-KB owner of the exist
			// fact, paired with the current fact's class.
			if (DataUtil.isNullorEmpty(spec_details)
					&& cons_cell_ImprovementUtil.length(last_spec_fact
							.tms_get_fact_justifications()) > 1) {

				Object m_justifications = m_t_var.ddbx_get_exist_fact()
						.tms_get_fact_justifications();
				if (m_justifications != null) {
					Enumeration j = cons_cell_ImprovementUtil.elements(m_justifications);
					while (j.hasMoreElements()) {
						tmsc_justification jst = (tmsc_justification) j
								.nextElement();
						String jstOwner = ((ddbc_kntype) jst.tms_get_jst_owner()
								.tms_get_knowledge_type()).ddb_get_db_value();
						if (!jstOwner.equals(ddbc_kntype.C_KB
								.ddb_get_db_value())) {
							exist_kn_type = jstOwner;
							break;
						}
					}
				}

				if (exist_kn_type != null
						&& !exist_kn_type.equals(current_kn_type)) {

					spec_details.add(0, exist_kn_type);// knowledge type
					oo_class instCls = (oo_class) last_spec_fact.m_binding;
					spec_details.add(1, instCls
							.kb_get_external_form().kb_get_class_name());// Class name
					spec_details.add(2, instCls
							.kb_get_external_form().kb_get_object_type()
							.kbrtx_get_table_name());// Instance table
					spec_details.add(3, instCls.expl_get_text(
							 language.C_ENGLISH));// Class Description
				}
			}
		}

		return spec_details;
	}
	
	/**
	 * returns fact details for the current specialization
	 * 
	 * as the Collection, the following shall be returned by this method :
	 * 0 (element 1) - which founds specialization source
	 * 1 (element 2) - class name for the referenced Instance
	 * 2 (element 3) - table name for the references Instance
	 * 3 (element 4) - class description of the referenced Instance
	 * 
	 * @return List of fact data of the current specialization fact for this Instance
	 */
	public ArrayList<String> getSpecCurrentFactData() {
		ArrayList<String> spec_details = new ArrayList(4);

		Enumeration e = m_t_var.ddbx_get_facet_facts(ddbc_facet.C_SPEC)
				.elements();
		while (e.hasMoreElements()) {
			ddbc_to_fact currrentFact = (ddbc_to_fact) e.nextElement();
			// Only the first current fact is reported. If none exists, the list is returned empty.
			if (!currrentFact.ddbx_get_status().equals(ddbc_status.C_CURRENT))
				continue;

			oo_class instCls = (oo_class) currrentFact.m_binding;
			spec_details.add(0, ddbc.ddb_get_eff_knowledge_type(currrentFact)
					.ddb_get_db_value());// knowledge type
			spec_details.add(1, instCls.kb_get_external_form()
					.kb_get_class_name());// Class name
			spec_details.add(2, instCls.kb_get_external_form()
					.kb_get_object_type().kbrtx_get_table_name());// Instance table
			spec_details.add(3, instCls.expl_get_text(
					 language.C_ENGLISH));// Class Description
			break;
		}

		return spec_details;
	}
	
	/**
	 * returns fact data of the accepted specialization fact.
	 * as the Collection, the following shall be returned by this method :
	 * 0 (element 1) - which founds specialization source
	 * 1 (element 2) - class name for the referenced Instance
	 * 2 (element 3) - table name for the references Instance
	 * 3 (element 4) - class description of the referenced Instance
	 * 
	 * @return List of fact data of the accepted specialization fact for this Instance
	 */
	public List getSpecFactsData() {
		String author = null;
		ddbc_to_fact currentFact = null;
		List specList = new ArrayList();
		ArrayList<ddbc_to_fact> linkedFacts;

		Enumeration e = m_t_var.ddbx_get_facet_facts(ddbc_facet.C_SPEC)
				.elements();
		while (e.hasMoreElements()) {
			currentFact = (ddbc_to_fact) e.nextElement();

			// A current fact is taken as accepted only if getConsideredAuthor finds a qualifying
			// justification for it.
			if (currentFact.ddbx_get_status().equals(ddbc_status.C_CURRENT)
					&& getConsideredAuthor(currentFact) != null) {// accepted spec fact
				linkedFacts = new ArrayList<ddbc_to_fact>();

				// Check for lower fact links
				linkedFacts = getFactLinks(currentFact, linkedFacts);

				// A current fact with no lower links adds nothing at all, not even its own entry.
				if (!DataUtil.isNullorEmpty(linkedFacts)) {
					// Walks the links backwards, so the fact collected last by getFactLinks is
					// reported first. The accepted fact itself is appended after all of them.
					for (int i = linkedFacts.size(); i > 0; i--) {
						ArrayList spec_details = new ArrayList(4);
						ddbc_to_fact nextfact = linkedFacts
								.get(i - 1);

						author = getConsideredAuthor(nextfact);
						if (author != null) {
							oo_class instCls = (oo_class) nextfact.m_binding;

							spec_details.add(0, author);// knowledge type
							spec_details.add(1, instCls.kb_get_external_form()
									.kb_get_class_name());// Class name
							spec_details.add(
									2,
									instCls.kb_get_external_form()
											.kb_get_object_type()
											.kbrtx_get_table_name());// Instance
																		// table
							spec_details.add(3, instCls.expl_get_text(
									 language.C_ENGLISH));// Class description

							specList.add(spec_details);
						}
					}

					// This tests the whole result list, not just this fact's entries. So once an
					// earlier current fact has added entries, the rejection check is skipped for
					// later ones.
					if (specList.size() == 0) {// else make additional check for the rejection
						ArrayList spec_details = new ArrayList(4);
						String current_kn_type = ddbc.ddb_get_eff_knowledge_type(
								currentFact).ddb_get_db_value();
						String exist_kn_type = null;

						if (cons_cell_ImprovementUtil.length(currentFact
								.tms_get_fact_justifications()) > 1) {

							Object m_justifications = m_t_var
									.ddbx_get_exist_fact()
									.tms_get_fact_justifications();
							if (m_justifications != null) {
								Enumeration j = cons_cell_ImprovementUtil
										.elements(m_justifications);
								while (j.hasMoreElements()) {
									tmsc_justification jst = (tmsc_justification) j
											.nextElement();
									String jstOwner = ((ddbc_kntype) jst
											.tms_get_jst_owner()
											.tms_get_knowledge_type())
											.ddb_get_db_value();
									if (!jstOwner.equals(ddbc_kntype.C_KB
											.ddb_get_db_value())) {
										exist_kn_type = jstOwner;
										break;
									}
								}
							}

							if (exist_kn_type != null
									&& !exist_kn_type.equals(current_kn_type)) {

								spec_details.add(0, exist_kn_type);// knowledge type
								oo_class instCls = (oo_class) currentFact.m_binding;
								spec_details
										.add(1,
												instCls.kb_get_external_form()
														.kb_get_class_name());// Class
																				// name
								spec_details
										.add(2,
												instCls.kb_get_external_form()
														.kb_get_object_type()
														.kbrtx_get_table_name());// Instance
																					// table
								spec_details.add(3, instCls.expl_get_text(
										 language.C_ENGLISH));// Class description

								specList.add(spec_details);
							}

						}
					}

					if (specList.size() > 0) { // add the accepted fact
						ArrayList inst_details = new ArrayList(4);
						oo_class instCls = (oo_class) currentFact.m_binding;
						inst_details.add(0, ddbc.ddb_get_eff_knowledge_type(
								currentFact).ddb_get_db_value());// knowledge
																	// type
						inst_details.add(1, instCls.kb_get_external_form()
								.kb_get_class_name());// Class name
						inst_details.add(2, instCls.kb_get_external_form()
								.kb_get_object_type().kbrtx_get_table_name());// Instance
																				// table
						inst_details.add(3, instCls.expl_get_text(
								 language.C_ENGLISH));// Class description

						specList.add(inst_details);
					}

				}
			}
		}

		return specList;
	}

	// retrieve the fact links
	/**
	 * collects the fact links, for an supplied specialization fact.
	 * 
	 * @param fact : specialization fact
	 * @param factLinks : related links
	 * @return factLinks : contained fact links for the specialization
	 */
	private ArrayList<ddbc_to_fact> getFactLinks(ddbc_to_fact fact,
			ArrayList<ddbc_to_fact> factLinks) {

		Enumeration en = fact.pox_lower_elements();
		while (en.hasMoreElements()) {
			ddbc_to_fact nextFact = (ddbc_to_fact) en.nextElement();
			// Each fact is added once, but recursion still descends through facts already seen. A
			// shared lower fact is therefore walked again without being duplicated. The resulting
			// order is depth-first pre-order.
			if (!factLinks.contains(nextFact))
				factLinks.add(nextFact);
			getFactLinks(nextFact, factLinks);
		}

		return factLinks;
	}

	
	/**
	 * verifies if there is any Specialization fact which has been considered.
	 * 
	 * @param fact : fact to be verified
	 * @return : none "null" value if applicable
	 */
	private String getConsideredAuthor(ddbc_to_fact fact) {
		String consideredBy = null;
		ddbc_to_fact currentFact = fact;
		Object justs = currentFact.tms_get_fact_justifications();

		// The exist fact never counts as considered. Otherwise the first justification owned by
		// constraint, user, DDB or default knowledge decides the author, and null means none of
		// them applied.
		if (!m_t_var.ddbx_get_exist_fact().equals(currentFact)) {
			Enumeration j = cons_cell_ImprovementUtil.elements(justs);
			while (j.hasMoreElements()) {
				tmsc_justification jst = (tmsc_justification) j.nextElement();
				String author = ((ddbc_kntype) jst.tms_get_jst_owner()
						.tms_get_knowledge_type()).ddb_get_db_value();

				if (author.equals(ddbc_kntype.C_CSTR.ddb_get_db_value())
						|| author.equals(ddbc_kntype.C_USER.ddb_get_db_value())
						|| author.equals(ddbc_kntype.C_DDB.ddb_get_db_value())
						|| author.equals(ddbc_kntype.C_DEFAULT.ddb_get_db_value())) {

					consideredBy = author;
					break;
				}
			}
		}

		return consideredBy;
	}

	/**
	 * Loads the class
	 * @param specList
	 * @param force_load
	 * @param instAuthor
	 */
	void ddbx_load_specializations(List specList, boolean force_load, String instAuthor) {
		if (!DataUtil.isNullorEmpty(specList)) {
			expl_owner owner = ddbx_load_owner(specList.get(0)
					.toString());

			// Loading is skipped when the owner equals the DDB's current load owner, unless
			// force_load is set.
			if (!owner.equals(m_ddb.ddbx_get_load_owner()) || force_load) {
				kbrti_internal kb = m_ddb.ddbx_get_kb();

				// specList is one four-element entry as built by the getSpec methods. Element 2
				// selects the object type, and elements 3 and 1 form the class key.
				object_type otype = object_type.kbrtx_get_object_type((String) specList
						.get(2));
				oo_class_key key_imp = kb.kb_make_class_key(
						otype, specList.get(3).toString(),
						specList.get(1).toString());

				oo_class oo_class = null;
				if (key_imp != null) {
					oo_class = key_imp.kb_find_oo_class();
				}

				if (oo_class != null) {
					// Read before ddb_specialize_inst, so this is the class the instance has
					// before specialization.
					oo_class curr_inst_type_cls = (oo_class) m_curr_type
							.kb_expand_type().first();
					ddb_get_eff_knowledge_type(
							kb_type_observable.C_TYPE, ddbc_facet.C_SPEC,
							ddb_get_inst_type());

					// check for knowledge type
					if (owner.expl_get_knowledge_type() == knowledge_type.C_USER) {
						
						// Get the Instance Specialization History Information
						SpecHistory fromInstSpecHist = KbUtils.getSpecHistory(
								curr_inst_type_cls, instAuthor);
						//Get the Class Specialization History Information
						SpecHistory toInstSpecHist = KbUtils.getSpecHistory(oo_class);
						
						// History is recorded only for user-owned specializations. A second load
						// from the same "from" history replaces the earlier "to" entry.
						m_specHistory.put(fromInstSpecHist, toInstSpecHist);
					}

					ddb_specialize_inst(oo_class, owner);
				}
			}
		}
	}

	public HashMap getSpecCstics(c_ext_cfg_imp cfg_ext, List specList) {
		HashMap typeCsticsMap = new HashMap();
		List specFactsData = specList;
		// Fetched before the empty check, so get_cstics_values(m_uid) is called even when specList
		// is null or empty.
		ArrayList<c_ext_cfg_cstic_val_imp> xmlcstics = Collections.list(cfg_ext
				.get_cstics_values(m_uid).elements());

		if (DataUtil.isNullorEmpty(specFactsData))
			return typeCsticsMap;

		for (int i = 0; i < specFactsData.size(); i++) {
			ArrayList<String> currSpec = ((ArrayList) specFactsData.get(i));

			ArrayList<c_ext_cfg_cstic_val_imp> selectedCstics = new ArrayList<c_ext_cfg_cstic_val_imp>();
			// create class-key
			kbrti_internal kb = m_ddb.ddbx_get_kb();
			object_type otype = object_type.kbrtx_get_object_type("KLAH");
			// Only element 1 of each spec entry is used here. The object type and the first key
			// part are fixed.
			oo_class_key key_imp = kb.kb_make_class_key(otype,
					"300", currSpec.get(1).toString());

			oo_class oo_class = null;
			if (key_imp != null)
				oo_class = key_imp.kb_find_oo_class();// get corresponding class

			if (oo_class != null) {// Find only maintained classes
				kb_cstic_seq typeCstics = oo_class.kb_get_cstics();
				ArrayList<kb_cstic> typeCsticsList = Collections.list(typeCstics
						.elements());

				// Iterates over a copy so that removing matches from xmlcstics does not disturb
				// this loop. The copy is taken from the already reduced list, so a characteristic
				// claimed by an earlier spec class is not offered to later ones.
				ArrayList<c_ext_cfg_cstic_val_imp> xmlcsticsClone = (ArrayList) xmlcstics
						.clone();
				for (int j = 0; j < typeCsticsList.size(); j++) {
					kb_cstic currTypeCstic = typeCsticsList.get(j);
					for (int p = 0; p < xmlcsticsClone.size(); p++) {
						c_ext_cfg_cstic_val_imp currXmlCstic = xmlcsticsClone
								.get(p);
						// Matches a class characteristic to a configuration characteristic by
						// comparing the text of the class characteristic with get_charc().
						if (currTypeCstic
								.expl_get_text()
								.equals(currXmlCstic.get_charc())) {
							selectedCstics.add(currXmlCstic);
							xmlcstics.remove(currXmlCstic);
						}
					}
				}
			}

			// selectedCstics can only be non-empty when oo_class was found, so oo_class is
			// non-null here. Two classes with the same text share one key, and the later one
			// replaces the earlier.
			if (!DataUtil.isNullorEmpty(selectedCstics))
				typeCsticsMap.put(oo_class.expl_get_text(), selectedCstics);
		}

		return typeCsticsMap;
	}

	/**
	 * Sets the orch_inst.
	 * @param ot_import The orch_inst to set
	 */
	public void ddbx_set_orch_inst(OrchestratedInstance ot_import) {
		m_orch_inst = ot_import;
	}


	public OrchestratedInstance ddbx_get_orch_inst() {
		return m_orch_inst;
	}
	
	/**
	 * returns SpecHistory
	 * returns SpecHistory for the instance defined.
	 * SpecHistory for an instance defines the from and to 
	 * specialization i.e. history of sucessful 
	 * specializations on children class of an instance.
	 * 
	 * @return map from the "from" SpecHistory to the "to" SpecHistory
	 */
	public HashMap<SpecHistory, SpecHistory> ddbx_get_SpecHistory(){
		return m_specHistory;
	}
	

	
	/**
	 * setSpecHistory
	 * sets SpecHistory information for the from specialization instance which
	 * successfully specializes to the to instance, unless the to instance
	 * already has an entry.
	 * @param fromInstSpecHist from specialization Instance
	 * @param toInstSpecHist successful specialization instance
	 * 
	 */
	public void ddbx_set_specHistory(SpecHistory fromInstSpecHist, SpecHistory toInstSpecHist)
	{
		// The pair is stored only when toInstSpecHist has no non-null entry of its own as a "from"
		// key.
		if (m_specHistory.get(toInstSpecHist) == null) {
			m_specHistory.put(fromInstSpecHist, toInstSpecHist);
		}
	}

	

	
	public boolean find_cstic(kb_cstic cstic) {
		Enumeration csticEnum = ddb_get_inst_cstics().elements();
		while (csticEnum.hasMoreElements()) {
			kb_cstic kbCstic = (kb_cstic) csticEnum.nextElement();
			// Compares by reference, so an equal but distinct characteristic object does not
			// match.
			if (kbCstic == cstic) {
				return true;
			}
		}

		return false;
	}

	public ddbc_facets ddb_get_facets_for_synchronization(ddbc_c_variable cvar) {
		ddbc_facets cvar_facets = null;

		// The subclass variants are tested before the ddbc_c_variable base case, which catches any
		// other kind. A null cvar falls through and yields null.
		if (cvar instanceof ddbc_sagg_c_variable) {
			cvar_facets = ((ddbc_sagg_c_variable) cvar)
					.ddb_get_variable_facets();
		} else if (cvar instanceof ddbc_sr_c_variable) {
			cvar_facets = ((ddbc_sr_c_variable) cvar).ddb_get_variable_facets();
		} else if (cvar instanceof ddbc_sv_c_variable) {
			cvar_facets = ((ddbc_sv_c_variable) cvar).ddb_get_variable_facets();
		} else if (cvar instanceof ddbc_mr_c_variable) {
			cvar_facets = ((ddbc_mr_c_variable) cvar).ddb_get_variable_facets();
		} else if (cvar instanceof ddbc_c_variable) { // CV facets
			cvar_facets = cvar.ddb_get_variable_facets();
		}
		return cvar_facets;
	}

	public boolean isRootInstance() {
		// Compares by reference with the DDB's root instance.
		return (m_ddb.ddb_get_root_inst() == this);
	}

	// Removes the facts for the conflict value
	public void ddb_del_confl_vals_by_owner(kb_cstic cstic,
			cstic_value value, explc_owner owner) {
		// Search for the c-variable for the cstic
		ddbc_c_variable c_var = ddb_find_or_create_in_c_variable(cstic);

		((ddbc_s_c_variable) c_var).ddbx_del_confl_vals_by_owner(value, owner);

		// check for other conflicts
		ddb_fact new_fact = c_var.ddb_find_fact(ddbc_facet.C_VAL, value);
		// After the owner's facts for the value are removed, conflicts are registered again. Each
		// pairing is between the fact still held for the value and every other value fact with a
		// positive status.
		ddbi_fact_container facts = c_var.ddbx_get_facet_facts(ddbc_facet.C_VAL);
		Enumeration e = facts.elements();
		while (e.hasMoreElements()) {
			ddbi_fact cfact = (ddbi_fact) e.nextElement();
			if (!value.equals(cfact.ddb_get_binding())
					&& cfact.tms_get_fact_status() > 0) {
				ddb_get_ddb().ddbx_add_conflict(ddbc_segment.C_VALUE_CONFLICT,
						cstic, new_fact, cfact);
			}
		}
	}

	// Delete the fact from the TMS
	public void ddb_del_fact_uncond(ddbi_fact old_fact) {
		old_fact.ddbx_del_fact_uncond(m_ddb);
	}


  
  /**
   * Fetch the product information for given cstic and value from the product engine.
   * @param cstic ref cstic
   * @param value value for the ref cstic
   */
  protected void fetchProductForRefCstic(kb_cstic cstic, cstic_value value)
  {
    // Acts only on a cstic that has a table reference and is the KB's product-id cstic. Every
    // other cstic returns at once.
    String[] tableRef = cstic.kb_get_table_ref();
    if (tableRef == null)
    {
      return;
    }

    if (cstic != cstic.get_kb().kb_get_product_id_cstic())
    {
      return;
    }

    try
    {
      if (!(value instanceof symbol_value_imp))
      {
        Throwable th = new IllegalArgumentException("Illegal value: " + value + " for " +
                                                    cstic.expl_get_text());
        logging.traceThrowableT(500, "invalid value for reference cstic", th);
        return;
      }
      
      // Lookup order is material class first, then service class, both with class type "300". Any
      // hit means the product is already in the KB and nothing is fetched.
      String productId = ((symbol_value_imp)value).toString();
      //check if the dynamic product is already created
      oo_class_key productKey =
        cstic.get_kb().kb_make_class_key(object_type.C_MATERIAL, "300", productId);
      oo_class product = productKey.kb_find_oo_class();
      if (null == product)
      {
        productKey =
          cstic.get_kb().kb_make_class_key(object_type.C_SERVICE, "300", productId);
        product = productKey.kb_find_oo_class();
      }
      if (null != product)
      {
        // the product for the value is already available in the kb ...
        // nothing further to do
        return;
      }
      // The config's KBO manager is preferred. The database's own reference is the fallback, and
      // if both are null the fetch is skipped with an error log.
      KBOManager kboManager = m_ddb.ddb_get_cfg().getKboManager();
      if (kboManager == null)
      {
        kboManager = m_ddb.getKBOManagerRef();
      }

      if (kboManager == null)
      {
        logging.errorT("KBO Manager is null. cannot determine data model and productEngine.");
        return;
      }
      // If KBR is currently reloading, don't try to fetch the product
      if (kboManager.isReloadInProgress())
      {
        return;
      }
      IProductEngine prodEng = kboManager.getProductEngine();
      ISPCProduct spcProduct = null;
      String logsys = "";
      String productType = "01"; //materials
      // Type "01" is tried first and "02" only when that returns null. A
      // ProductInconsistentDBException is logged and treated like not found.
      try
      {
        spcProduct =
            prodEng.getSPCProductByExternalID(productId, logsys,
                                                               productType);
        if (spcProduct == null)
        {
          productType = "02";       //services
          spcProduct =
              prodEng.getSPCProductByExternalID(productId, logsys,
                                                                 productType);
        }
      }
      catch (ProductInconsistentDBException e)
      {
        logging.traceThrowableT(500,
                                "Invalid product in DB" + productId,
                                e);
      }
      if (spcProduct == null)
      {
        String exc =
          "IDENTIFIED_DATA_NOT_FOUND: Product with logsys/id/type = " +
          logsys + "/" + productId + "/" + productType;
        logging.warningT(exc);
        return;
      }

      logging.debugT("Product with logsys/id/type = " + logsys +
                     "/" + productId + "/" + productType +
                     " found for instance" +
                     ddb_get_inst_external_form());
      kbrti_internal kbProxy =
        (kbrti_internal)ddb_get_ddb().ddb_get_kb();

      ISPCProduct spcProductImp =
        spcProduct;
      // Type and logical system are overwritten with the product's own values. The object type
      // used for the KB key comes from the product, not from the "01"/"02" lookup codes.
      productType = spcProductImp.getProductType(); //material type
      logsys = spcProductImp.getLogicalSystem();

      object_type obj_type =
        object_type.kbrtx_get_object_type_for_product_type(productType);

      String class_type = "300";
      IProductDescription[] productDescriptors =
        spcProductImp.getDescriptions();
      //check again in the sync block
      synchronized (kbProxy)
      {
        oo_class_key key =
          kbProxy.kb_make_class_key(obj_type, class_type, productId);
        kb_type productObjInKb = key.kb_find_oo_class();  
        if (productObjInKb == null)
        {
          try
          {
            productObjInKb =
                kbProxy.createDynamicallyLoadedProduct(key,
                                                                        new unit_imp(spcProductImp.getBaseUnit().toString()),
                                                                        null,
                                                                        spcProductImp.getStandardProductId());
              
          // The new product class becomes a subclass of this instance's current type. The EAL
          // knowledge base, when present, is then told about the same pair.
          kb_type superClass = ddb_get_inst_type();
          assignToSuperClass(productObjInKb, superClass, kbProxy, productDescriptors);
          Config ealConfig = ddb_get_cfg().getEALConfig();
          if(ealConfig != null)
          {
            ealConfig.getKnowledgeBase().initInstType(productObjInKb, superClass); 
          }
          }
          catch (ProductInconsistentDBException e)
          {
            logging.traceThrowableT(500,
                                    "Invalid product in DB" + productId,
                                    e);
          }
        }
        else
        {      
          logging
             .warningT("Product " + key + " already exists in the KB");
        }
      }
    }
    catch (Exception e)
    {
      String log =
        "Exception occurred while fetching product: " + value;
      logging.errorT(log);
      logging.traceThrowableT(500, e.getMessage(), e);
    }
  }

  private void assignToSuperClass(kb_type subType, kb_type superType,
                                 kbrti_internal kbProxy,
                                 IProductDescription[] productDescriptors)
  {
    //Instance type should get the reference product type 
    //Assigning instance type to the product type
    //If both are not the complex class type
    if (subType instanceof kb_abstract_type_imp &&
        superType instanceof kb_abstract_type_imp)
    {
      kb_abstract_type_imp subClass = (kb_abstract_type_imp)subType;
      kb_abstract_type_imp superClass = (kb_abstract_type_imp)superType;
      if (null == subClass || null == superClass)
      {
        logging.errorT("Invalid arguments passed for " +
                       "creating runtime inheritance: " +
                       "Sub Class = " + subClass +
                       "Super Class = " + superClass);
      }
      // A product type cannot act as the superclass. The link is refused and nothing is changed.
      if (superClass instanceof kb_product_imp)
      {
        logging.warningT("Super class " +
                         superType.toString() +
                         " is a non-class type. Cannot " +
                         "assign product " + subType.toString() +
                         " as subtype");
        return;
      }
      // The pair is entered into the working set's po_enter_pair_p before the direct superclass is
      // added to the subclass.
      kbProxy.kb_get_working_set().kb_get_ppo().po_enter_pair_p(superClass,
                                                                 subClass);
      subClass.kbrtx_add_direct_superclass(superClass);
      // Each product description sets the class text for its own language. An empty descriptor
      // array sets no text.
      for (IProductDescription prdDesc: productDescriptors)
      {
        language lang =
          language.find_language(prdDesc.getLanguage());
        ((kbrti_gen_oo_class)subClass).kbrtx_set_text(prdDesc.getShortText(),
                                                      lang);
      }
      subClass.set_load_level(oo_class_load_level.C_IN_HIERARCHY);
    }
    else {
      logging.errorT("Invalid product types for establishing " +
                     "hierarchy for newly added product: " +
                     subType.toString());
    }
  }

  public boolean setValidPrioritizedDefaultValue(kb_cstic kbCstic)
  {
    Object prioritizedValues = null; // prioritized Values coming from KB
    boolean result = false; //This is for providing the info if a new default value is set
    //for the cstic.
    
    if (kbCstic == null)
    {
      throw new IllegalArgumentException("cstic not specified");
    }

    ddbx_verify_inst_in();

    cstic_value csticValueExi = null;
    String highestPriorityDefaultValue = null;
    
    // if no descriptor exist
    if (!kbCstic.kb_has_bdt_type_descriptor_p())
      return result;

    // check here to avoid side effects of call to ddb_get_val
    if (kbCstic.kb_single_valued_p() && kbCstic.kb_get_kind() == kb_cstic_kind.C_SINGLE_VALUE
        || kbCstic.kb_get_kind() == kb_cstic_kind.C_SINGLE_RESTRICTABLE)
    {
      oo_class itype = (oo_class)ddb_get_inst_type();
      prioritizedValues =        ((kb_abstract_type_imp)itype).getPrioritizedDefaultValues(kbCstic);

      if (!cons_cell_ImprovementUtil.nilp(prioritizedValues))
      {
        // check for allowed values out of the given prioritized values.
        // If the current value is a soft sync/default assignment, it is replaced by the
        // allowed prioritized default value or retracted if there is none.
        
        // Get the Current value in the SCE. If it does not exists null is returned.
        csticValueExi = ddb_get_val(kbCstic);
        // Only a value held as soft sync or default is touched. A value with any other knowledge
        // type is left as is, and the method returns false.
        if (csticValueExi != null)
        {
          knowledge_type knType = ddb_get_eff_knowledge_type(kbCstic, ddbc_facet.C_VAL, csticValueExi);
          if (knType.equals(ddbc_kntype.C_SOFT_SYNC) || knType.equals(ddbc_kntype.C_DEFAULT))
          { // iterate to check for proper Default value
            String currentCsticValue = ((bdt_value) csticValueExi).to_ext_string();
            highestPriorityDefaultValue =
              getAllowedPrioritizedDefaultValueForCstic(kbCstic, prioritizedValues);
            // No prioritized value lies in the current domain, so the default is retracted and
            // false is returned.
            if(highestPriorityDefaultValue == null)
            {
              // if the allowed pr default value is null then remove the current value
              // of the cstic from SCE as the current value is not consistent anymore.
              ddb_del_default(kbCstic,csticValueExi);
              return false;
            }
            else if(currentCsticValue.equals(highestPriorityDefaultValue))
            {
              return true;
            }
            else if(!currentCsticValue.equals(highestPriorityDefaultValue))
            {
              ddb_set_default(kbCstic, scelib.bdt_from_string(kbCstic,
                                                                          highestPriorityDefaultValue));
              result = true;
            }
          }
        }
        else
        { // Current SCE value is null. Try to set the default
          highestPriorityDefaultValue =
            getAllowedPrioritizedDefaultValueForCstic(kbCstic,
                                                      prioritizedValues);
          // An empty string is not set as a default, and neither is null.
          if (highestPriorityDefaultValue != null && highestPriorityDefaultValue.length() > 0)
          {
            ddb_set_default(kbCstic, scelib.bdt_from_string(kbCstic,
                                                                        highestPriorityDefaultValue));
            result = true;
          }
        }
      }
    }
    return result;
  }  
  
  /**
   * Converts the external string with the cstic's type code before testing domain membership.
   */
  private boolean isValueInCsticDomain(kb_cstic cstic, String csticValue)
  {
    domain csticDomain = ddb_get_dom(cstic);
    cstic_value csticValueObject =
      util_api.bdt_value_from_ext_string(((bdt_type)cstic.kb_get_type_descriptor()).get_type_code(),
                                         csticValue);
    if (csticDomain.util_member_p((bdt_value)csticValueObject))
      return true;
    else
      return false;
  }  
  
  /**
   * Walks the prioritized list in order and keeps the last entry that lies in the current domain.
   * For the list A, B, C with A and C allowed, the result is C. An empty list, or one with no
   * allowed entry, gives null.
   */
  private String getAllowedPrioritizedDefaultValueForCstic(kb_cstic cstic, Object prioritizedValues)
  {
    domain csticDomain = ddb_get_dom(cstic);
    bdt_value prioritizedCsticValue;
    String prioritizedDefaultValue = null;
    String highestPrioritizedDefaultValue = null;
    Enumeration e = cons_cell_ImprovementUtil.elements(prioritizedValues);
    while (e.hasMoreElements())
    {
      prioritizedDefaultValue = (String) e.nextElement();
      prioritizedCsticValue =
        util_api.bdt_value_from_ext_string(((bdt_type)cstic.kb_get_type_descriptor()).get_type_code(),
                                           prioritizedDefaultValue);
      if (csticDomain.util_member_p(prioritizedCsticValue))
      {
        highestPrioritizedDefaultValue = prioritizedDefaultValue;
      }
    }
    return highestPrioritizedDefaultValue;
  }
  
  
  /**
   * While a reload is in progress, adds domain restrictions triggered by loaded facts
   * to the reload agenda.
   */
  boolean checkRelevanceforDomainAgenda(kb_cstic cstic, domain dom, explc_owner owner, tmsc_trigger trigger, int jtype)
  {
    // Acts only while a reload is in progress and user domain calculation is active. Otherwise the
    // caller gets false.
    if (m_ddb.isReloadInProgress() && engine_settings.isUserDomCalcActive())
    {
      //Load of User Domains has to be deferred after full reorg.
      KBOManager kboManager = m_ddb.getKBOManagerRef();

      Enumeration triggerFacts = trigger.tms_trigger_elements();
      while (triggerFacts.hasMoreElements())
      {
        ddbi_fact triggerFact = (ddbi_fact)triggerFacts.nextElement();
        // The first trigger fact justified by the load owner queues one agenda entry and returns
        // true. Later trigger facts are not examined.
        if (ddbc.ddb_has_justification_of_owner(triggerFact, m_ddb.ddbx_get_load_owner(), true))
        {
          KboAgendaEntry domainRestrictionEntry =
            new KboAgendaEntry(18, new Object[] { this, cstic, dom, owner, trigger, jtype },
                               kboManager);

          kboManager.addToReloadAgenda(domainRestrictionEntry);
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Set the orchestrated instance associated with this instance.
   * @param  orchestratedInstance
   */
  @Override
  public void ddb_set_orch_inst( OrchestratedInstance orchestratedInstance )
  {
    ddbx_set_orch_inst( orchestratedInstance );
  }
  
  /**
   * Get the orchestrated instance associated with this instance.
   */
  @Override
  public OrchestratedInstance ddb_get_orch_inst( )
  {
    return ddbx_get_orch_inst();
  }

  /**
   * Checks in all Norm C-variables of this instance if they have a pricing key. If not,
   * the pricing key of the PricingCvariable is assigned.
   */
  protected void ensurePricingKeyAssignment()
  {
    // Without a pricing C-variable no keys are assigned. Only norm C-variables are visited, and
    // each decides itself whether to set a key.
    ddbc_pricing_c_variable prVar = ddbx_get_pricing_c_variable();
    // If there is no pricing c_variable, return
    if( prVar == null )
    {
      return;
    }

    // Look through all Norm C-variables.
    Enumeration e = m_c_vars.elements();
    while( e.hasMoreElements() )
    {
      ddbc_c_variable c_var = (ddbc_c_variable)e.nextElement();
      if( c_var instanceof ddbc_norm_c_variable )
      {
        (( ddbc_norm_c_variable )c_var).ddbx_maybe_set_pricing_key();
      }
    }
  }
  
     /**
      * Gets the source of knowledge in KBW for Persistent Default
      * @see com.sap.sce.engine.ddb_inst#getMRuleAuthorForPersDflts(com.sap.sce.kbrt.kb_cstic, com.sap.sxe.util.cstic_value, java.lang.String)
      */ 
     @Override
     public knowledge_type getMRuleAuthorForPersDflts(kb_cstic kbCstic, cstic_value sceValue, String author)
                                           throws exc_unknown_inst, exc_not_found
     {
       // Only an author equal to the default knowledge type's DB value can yield C_MRULE.
       // Synchronization is not considered here (false), so soft-sync chains never count.
       if (author != null && author.equals(knowledge_type.C_DEFAULT.ddb_get_db_value()))
       {
         ddb_fact valFact = ddb_find_fact(kbCstic, ddbc_facet.C_VAL, sceValue);
         if (isPersistentDefaultValueFact(kbCstic, valFact, false))
         {
           return knowledge_type.C_MRULE;
         }
         else
         {
           return null;         
         }
       }
       else
       {
         return null;
       }
     }

   
  /**
   * Determines if current value is a persistent default in SCE
   * @param kbCstic
   * @param valFact
   * @param considerSynchronization
   * @return boolean value
   */ 
  private boolean isPersistentDefaultValueFact(kb_cstic kbCstic, ddb_fact valFact, boolean considerSynchronization)
  {
    // A null value fact is never a persistent default.
    if (valFact == null)
      return false;
  
    // If there is a current default fact, then check if it is the same one used by the value
    ddb_fact defaultFact = getCurrentFact(kbCstic, ddbc_facet.C_DEFAULT);
    // When this cstic has a current default fact, that fact alone decides the result.
    if (defaultFact != null)
    {
      return isPersistentDefaultFact(valFact, defaultFact);
    }
    else
    {
      // check the tms justification of the value for default.
      if (considerSynchronization && ddbc.ddb_has_justification_of_type(valFact, knowledge_type.C_SOFT_SYNC, true))
      {
        // Iterate the external justifications and check for a default value for
        // each triggering fact.
        List<tmsc_justification> extJustifications = ((ddbi_fact)valFact).getExternalJustifications();
        // Each external soft-sync justification is followed to its trigger facts. The default fact
        // is looked up on the trigger fact's own instance and cstic.
        for (tmsc_justification extJust : extJustifications)
        {
          if (extJust != null)
          {
            Enumeration extTriggerFactEnum = extJust.tms_get_jst_trigger().tms_trigger_elements();
            while (extTriggerFactEnum.hasMoreElements())
            {
              ddbi_fact extTriggerFact = (ddbi_fact)extTriggerFactEnum.nextElement();
              // A deleted trigger fact ends the scan of this justification's remaining triggers.
              // The next justification is still checked.
              if (extTriggerFact.ddbx_fact_deleted_p())
              {
                break;
              }
              defaultFact =
                  ((ddbc_inst)extTriggerFact.ddb_get_inst()).getCurrentFact(extTriggerFact.ddb_get_variable().m_cstic,
                                                                            ddbc_facet.C_DEFAULT);
              if (isPersistentDefaultFact(extTriggerFact, defaultFact))
              {
                return true;
              }
            }
          }
        }
      }
    }
    return false;
  }  
  
  /**
   * Determines if the given default fact belongs to the value fact
   * @param valFact
   * @param defaultFact
   * @return boolean
   */ 
  protected boolean isPersistentDefaultFact(ddb_fact valFact, ddb_fact defaultFact)
  {
    // Only TMS facts carry justifications, so any other fact returns false.
    if (valFact instanceof tmsi_fact)
    {
      tmsi_fact valFactTms = (tmsi_fact)valFact;
  
      Object justifications = valFactTms.tms_get_fact_justifications();
  
      Enumeration justsEnum = cons_cell_ImprovementUtil.elements(justifications);
      while (justsEnum.hasMoreElements())
      {
        tmsc_justification just = (tmsc_justification)justsEnum.nextElement();
        // True only when one justification is owned by the generic default owner and lists the
        // default fact among its triggers.
        if (just.tms_get_jst_owner().tms_matches_owner_p(m_ddb.ddbx_get_generic_default_owner()) &&
            just.tms_get_jst_trigger().memberp(defaultFact))
        {
          return true;
        }
      }
    }
    return false;
  }  
  
  /**
   * Disallowed Values API implementation
   */
  public domain ddb_get_disallowed_values(kb_cstic kbCstic,
                                 domain currentDom)
  {
    if (kbCstic == null)
    {
      throw new IllegalArgumentException("cstic not specified");
    }

    if (!kbCstic.kb_has_bdt_type_descriptor_p())
      throw new exc_access_error(toString()+"."+kbCstic.toString());

    ddbx_verify_inst_in();

    // The result starts as an empty atomic domain of the cstic's type.
    bdt_type_imp descr = (bdt_type_imp)kbCstic.kb_get_type_descriptor();
    domain disallowedDom = descr.create_atomic_domain();

    ddbc_c_variable c_var = ddb_get_in_c_variable(kbCstic);

    // if no C-Var, the cstic is somehow out of scope
    // return the empty domain
    if (c_var == null)
    {
      if (!find_cstic(kbCstic))
          throw new exc_access_error (kbCstic 
                                      + " not found in method ddb_get_disallowed_values");
      return disallowedDom;
    }

    // Only norm C-variables are supported. A restrictable one uses currentDom, and a
    // non-restrictable one returns its excluded values. Any other kind throws.
    if (c_var instanceof ddbc_norm_c_variable)
    {
      boolean isRestrictable = c_var.ddb_restrictable_p();
      if (isRestrictable)
      {
        return ddbGetDisalwdValsForRestrCstic(kbCstic, descr, disallowedDom, c_var, currentDom);
      }
      else
      {
        return ddbx_get_excluded_values(c_var, descr);
      }
    }
    else
    {
      throw new exc_access_error(toString()+"."+kbCstic.toString());
    }
  }

  /**
   * Performs the aspects of auto specialization of the current instance
   */
  protected void performAutoSpecialization()
  {
    // Do not allow re-entrant calls here.
    if (isBeingAutoSpecialized)
    {
      return;
    }
    // An instance that is no longer in the database is not specialized. A warning is logged
    // instead.
    if (!ddb_inst_in_p()) 
    {
      logging.warningT("Instance is deleted during auto specialization"+toString());
      return;
    }

    if (ddb_is_part_inst_p() && ddb_auto_specializable_p())
    {
      // An invalid specialization is undone before specializing again.
      if (ddb_specialization_invalid_p())
      {
        ddb_auto_unspecialize_inst();
      }
      ddb_auto_specialize_inst();
    }
  }
  
  
  /**
   * While the module specialization, this function activates the screened type of facts
   * Screened type of facts are those for which the specialized type is not equal to current type
   */
   public void activateScreenedTypeOfFacts ()
   {
     ddbc_t_variable t_var = ddb_get_t_variable();
     ddbi_fact_container facts = t_var.ddbx_get_facet_facts(ddbc_facet.C_SPEC);
     
     for (Enumeration e = facts.elements(); e.hasMoreElements();)
     {
       ddbi_fact toFact = (ddbi_fact) e.nextElement();
       // Only current C_SPEC facts bound to a type other than the current type are affected. A
       // fact without a singleton trigger is skipped, because none is created here.
       if (toFact.ddbx_fact_current_p() && (toFact.ddb_get_binding() != m_curr_type))
       {
         tmsc_trigger singleton_trigger = toFact.tms_get_singleton_trigger_no_create();
         if (singleton_trigger != null)
         {
           singleton_trigger.tmsx_propagate_active(ddb_get_ddb().ddb_get_tms());
         }
       }
     }
   }
   
   /**
    * Inactivates the screened type of facts
    */
   public void inActivateScreenedTypeOfFacts ()
   {
     ddbc_t_variable t_var = ddb_get_t_variable();
     ddbi_fact_container facts = t_var.ddbx_get_facet_facts(ddbc_facet.C_SPEC);
     
     for (Enumeration e = facts.elements(); e.hasMoreElements();)
     {
       ddbi_fact toFact = (ddbi_fact) e.nextElement();
       // Uses the same selection as activateScreenedTypeOfFacts but propagates inactive, so the
       // two calls undo each other on the same fact set.
       if (toFact.ddbx_fact_current_p() && (toFact.ddb_get_binding() != m_curr_type))
       {
         tmsc_trigger singleton_trigger = toFact.tms_get_singleton_trigger_no_create();
         if (singleton_trigger != null)
         {
           singleton_trigger.tmsx_propagate_inactive(ddb_get_ddb().ddb_get_tms());
         }
       }
     }
   }   
   
   /**
    * Returns the C-variable of a given cstic name 
    */
   protected ddbc_c_variable getCvariableByName(String csticName)
   {
     // Returns null when no cstic with this name exists on the instance.
     kb_cstic cstic = ddb_get_inst_cstic(csticName);
     if(cstic != null)
     {
       return ddb_get_c_variable(cstic);
     }
     else
     {
       return null;
     }
   }  
  
   /**
    * Appends to result, in this order, the loader-only facts of the type variable, the C-variables
    * and the P-variables. A null P-variable sequence is skipped.
    */
   protected void getLoaderOnlyFacts(ddbc_fact_seq result)
   {
     ddbc_t_variable t_var = ddb_get_t_variable();
     t_var.getLoaderOnlyVarFacts(result);
  
     read_only_sequence c_vars = ddb_get_c_variables();
     for (Enumeration e = c_vars.elements(); e.hasMoreElements();)
     {
       ddbc_c_variable c_var = (ddbc_c_variable)e.nextElement();
       c_var.getLoaderOnlyVarFacts(result);
     }
     
     read_only_sequence p_vars = ddb_get_p_variables();
     if (p_vars != null)
     {
       for (Enumeration e = p_vars.elements(); e.hasMoreElements();) 
       {
         ddbc_p_variable p_var = (ddbc_p_variable)e.nextElement();
         p_var.getLoaderOnlyVarFacts(result);
       }
     }
   }
   
   /**
    * typeOfFacts selects the type variable's facts and csticFacts selects C- and P-variable facts.
    * With both false nothing is appended.
    */
   protected void getPositiveUdsFacts(ddbc_fact_seq result, List<ddbc_sr_c_variable> udsRelevantCstics, boolean typeOfFacts, boolean csticFacts)
   {
     if (typeOfFacts)
     {
       ddbc_t_variable t_var = ddb_get_t_variable();
       t_var.getPositiveUdsOnlyFacts(result, udsRelevantCstics);
     }
     if (csticFacts)
     {
       read_only_sequence c_vars = ddb_get_c_variables();
       for (Enumeration e = c_vars.elements(); e.hasMoreElements();)
       {
         ddbc_c_variable c_var = (ddbc_c_variable)e.nextElement();
         c_var.getPositiveUdsOnlyFacts(result, udsRelevantCstics);
       }
       
       read_only_sequence p_vars = ddb_get_p_variables();
       if (p_vars != null)
       {
         for (Enumeration e = p_vars.elements(); e.hasMoreElements();) 
         {
           ddbc_p_variable p_var = (ddbc_p_variable)e.nextElement();
           p_var.getPositiveUdsOnlyFacts(result, udsRelevantCstics);
         }
       }
     }
   }
   
   
   /**
    * Resets the Uds numbers of the variables of this instance.
    */
   public void reSetUdsNumbers()
   {
     ddbc_t_variable t_var = ddb_get_t_variable();
     t_var.reSetUdsNumbers();
  
     read_only_sequence c_vars = ddb_get_c_variables();
     for (Enumeration e = c_vars.elements(); e.hasMoreElements();)
     {
       ddbc_c_variable c_var = (ddbc_c_variable)e.nextElement();
       c_var.reSetUdsNumbers();
     }
     
     read_only_sequence p_vars = ddb_get_p_variables();
     if (p_vars != null)
     {
       for (Enumeration e = p_vars.elements(); e.hasMoreElements();) 
       {
         ddbc_p_variable p_var = (ddbc_p_variable)e.nextElement();
         p_var.reSetUdsNumbers();
       }
     }
   }

}
