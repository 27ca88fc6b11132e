/*
 * Drives the evaluation of a configuration's instances. It runs procedures on the enter, check,
 * selection and pricing events, checks characteristic preconditions and selection conditions, and
 * decomposes instances into part instances. A root must be set through evcl_set_root before
 * evcl_configure_result can walk the instance tree breadth-first or depth-first. For each instance
 * the order is auto-specialization, then enter procedures, then decomposition, and each new part
 * gets a selection event. Results are recorded in the ddbc store under owners obtained from its
 * tms, and stale results are removed through the same owners. The store, trace object, root and
 * cached owners are shared state that clean() releases.
 */
package com.sap.sce.engine.evcl;

import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.sce.engine.ddb.ddb_fact;
import com.sap.sce.engine.ddb.ddbc;
import com.sap.sce.engine.ddb.ddbc_facet;
import com.sap.sce.engine.ddb.ddbc_inst;
import com.sap.sce.engine.ddb.ddbc_inst_seq;
import com.sap.sce.engine.ddb.ddbc_kntype;
import com.sap.sce.engine.ddb.ddbc_segment;
import com.sap.sce.engine.ddb.ddbc_variable;
import com.sap.sce.engine.ddb_inst;
import com.sap.sce.engine.ddb_inst_seq;
import com.sap.sce.engine.evcl_event;
import com.sap.sce.engine.expl.explc_owner;
import com.sap.sce.kbrt.imp.kbrti_internal;
import com.sap.sce.kbrt.kb_cstic;
import com.sap.sce.kbrt.kb_cstic_kind;
import com.sap.sce.kbrt.kb_cstic_seq;
import com.sap.sce.kbrt.kb_decomp;
import com.sap.sce.kbrt.kb_decomp_item;
import com.sap.sce.kbrt.kb_decomp_item_seq;
import com.sap.sce.kbrt.kb_product;
import com.sap.sce.kbrt.kb_type;
import com.sap.sce.kbrt.oo_class;
import com.sap.sxe.configuration.engine_settings;
import com.sap.sxe.sys.exc.exc_access_error;
import com.sap.sxe.sys.exc.exc_internal_error;
import com.sap.sxe.sys.exc.exc_unknown_inst;
import com.sap.sxe.sys.read_only_sequence;
import com.sap.sxe.sys.seq.linked_list;
import com.sap.sxe.tms.imp.tmsc;
import com.sap.sxe.tms.imp.tmsc_trigger;
import com.sap.sxe.tms.imp.tmse_jtype;
import com.sap.sxe.tms.imp.tmsi_fact;
import com.sap.sxe.trc.imp.trcc;
import com.sap.sxe.util.bdt_value;
import com.sap.sxe.util.cleanable;
import com.sap.sxe.util.domain;
import com.sap.sxe.util.numeric_value;
import com.sap.sxe.util.util_api;
import com.sap.sxe.util.xnumeric_bound;
import com.sap.sxe.util.xnumeric_interval;

import java.io.PrintWriter;
import java.io.Serializable;
import java.util.Enumeration;

public class evcl_service implements cleanable, Serializable {
	private static final ILoggingHandle logging = LoggingServiceFactory.getLoggingHandle(evcl_service.class.getName());
  
  public static final int C_BREADTH_FIRST_ORDER = 0;
  public static final int C_DEPTH_FIRST_ORDER = 1;
  
  /**
   * Identifier passed to pms_interrupt and pms_continue so that this service's interruption of the
   * store is paired with its resumption.
   */
  private static final int C_PMS_EVCL = 300;
  /**
   * Interval whose lower and upper bound are both the integer 1, built by xnumeric_singleton. A
   * decomposition item whose position domain equals it gets no part created or deleted here (see
   * evclx_decompose_inst).
   */
  private static final domain C_SINGLETON_ONE = xnumeric_singleton(util_api.util_get_int_value(1));
  /**
   * Shared empty characteristic sequence passed when a part instance is created, so new parts
   * start with no characteristics.
   */
  private static final read_only_sequence C_EMPTY_CSTIC_SEQ = new linked_list();
  /**
   * Lazily filled cache of the engine setting read in evclx_cstr_interrupted. It stays null until
   * the first procedure is evaluated.
   */
  private static Boolean C_CSTR_INTERRUPTED = null;
  
  private ddbc m_ddb = null;
  private trcc m_trc = null;
  private ddbc_inst m_root = null;
  
  // sequence holding the root instance
  private ddbc_inst_seq m_root_seq = null;
  
  // Owners for all external knowledge nuggets collected during data derivation.
  private explc_owner m_proc_sel_owner = null;
  /**
   * The generic owners below are keyed by knowledge type plus an event or segment. They are
   * fetched once in evclx_init_generic_owners and later select which previously derived values and
   * facets are deleted before re-evaluation.
   */
  private explc_owner m_enter_proc_owner = null;
  private explc_owner m_check_proc_owner = null;
  private explc_owner m_selection_proc_owner = null;
  private explc_owner m_pricing_proc_owner = null;
  private explc_owner m_cstic_precond_owner = null;
  private explc_owner m_cstic_selcond_owner = null;
  private explc_owner m_decomp_item_selcond_owner = null;
  /**
   * Owner of the event currently being processed, set at the start of each evclx_inst_procedures
   * call and exposed through getM_proc_event_owner.
   */
  private explc_owner m_proc_event_owner = null;
  
  // cache :
  private tmsc_trigger m_empty_trigger = null;
  
  // profiling
  private evcl_profiler m_profiler = null;
  
  // for profiling :
  private static final String c_modules[] = { "PCND", "SCND", "PROC" };
  
  /**
   * Store and trace must be assigned before evclx_init, because evclx_init reads the tms from
   * m_ddb to build the true trigger and the generic owners.
   */
  public evcl_service(ddbc ddb, kbrti_internal kb, trcc trc) {
    m_ddb = ddb;
    m_trc = trc;
    evclx_init(kb);
  }
  
  /*
   * @see cleanable#clean()
   */
  @Override
  public void clean() {
    // After clean() the service cannot be used any more: every evaluation path dereferences m_ddb
    // or the cached owners, which are now null.
    m_ddb = null;
    m_trc = null;
    m_root = null;
    m_root_seq = null;
    m_empty_trigger = null;
    evclx_clean_generic_owners();
  }
  
  
  // ===========================================
  // tracing
  // ===========================================
  
  public trcc get_trace_object() {
    return m_trc;
  }
  
  public void set_trace_object(trcc trace) {
    m_trc = trace;
  }
  
  // ===========================================
  // generic owners
  // ===========================================
  
  private void evclx_init_generic_owners() {
    tmsc tms = m_ddb.ddb_get_tms();
    
    // Owner for parts created by decomposition items that have no selection conditions (see
    // evclx_decompose_inst).
    this.m_proc_sel_owner = (explc_owner)tms.tms_find_or_create_owner(ddbc_kntype.C_KB, 
        ddbc_segment.C_BOM, null, explc_owner.C_FACTORY);

    this.m_enter_proc_owner = (explc_owner)tms.tms_find_or_create_owner(
        ddbc_kntype.C_PROCEDURE, evcl_event.C_ENTER, null, explc_owner.C_FACTORY);

    this.m_check_proc_owner = (explc_owner)tms.tms_find_or_create_owner(
        ddbc_kntype.C_PROCEDURE, evcl_event.C_CHECK, null, explc_owner.C_FACTORY);

    this.m_selection_proc_owner = (explc_owner)tms.tms_find_or_create_owner(
        ddbc_kntype.C_PROCEDURE, evcl_event.C_SELECTION, null, explc_owner.C_FACTORY);

    this.m_pricing_proc_owner = (explc_owner)tms.tms_find_or_create_owner(
        ddbc_kntype.C_PROCEDURE, evcl_event.C_PRICING, null, explc_owner.C_FACTORY);

    // Owner under which part instances are deleted when no selection condition of their
    // decomposition item holds.
    this.m_decomp_item_selcond_owner = (explc_owner)tms.tms_find_or_create_owner(
        ddbc_kntype.C_SELECTION_CONDITION, ddbc_segment.C_DECOMP_ITEM, null, 
        explc_owner.C_FACTORY);
        
    this.m_cstic_selcond_owner = (explc_owner)tms.tms_find_or_create_owner(
        ddbc_kntype.C_SELECTION_CONDITION, ddbc_segment.C_CSTIC, null, 
        explc_owner.C_FACTORY);
    
    this.m_cstic_precond_owner = (explc_owner)tms.tms_find_or_create_owner(
        ddbc_kntype.C_PRECONDITION, ddbc_segment.C_CSTIC, null, explc_owner.C_FACTORY);

  }
  
  void evclx_clean_generic_owners() {
    this.m_proc_sel_owner = null;
    this.m_enter_proc_owner = null;
    this.m_check_proc_owner = null;
    this.m_selection_proc_owner = null;
    this.m_pricing_proc_owner = null;
    this.m_cstic_precond_owner = null;
    this.m_cstic_selcond_owner = null;
    this.m_decomp_item_selcond_owner = null;
    this.m_proc_event_owner = null;
  }
  
  // ===========================================
  // External c-logic interface 
  // ===========================================
  
  
  public void evcl_set_root(ddbc_inst root) {
    // The old root is cleared before the argument is checked. A null argument therefore also
    // discards a previously set root, and a later evcl_configure_result throws exc_access_error.
    m_root = null;
    m_root_seq = null;
    
    if (root == null)
      throw new IllegalArgumentException("evcl_set_root: root instance not specified");
      
    m_root = root;
    m_root_seq = new ddbc_inst_seq();
    // The one-element sequence is the first level of the breadth-first walk in
    // evclx_configure_insts.
    m_root_seq.pushz(m_root);
  }
    
  public void evcl_configure_result(int traversation_order) throws exc_access_error {
    
    if (m_root == null)
      throw new exc_access_error("evcl_configure_result: root not specified");
        
    // Breadth-first starts from the root sequence and configures level by level. Depth-first
    // configures the root, and decomposition then recurses into each part right after it is
    // created.
    switch (traversation_order) {
      case C_BREADTH_FIRST_ORDER : {
        evclx_configure_insts(m_root_seq);
        break;
      }
      case C_DEPTH_FIRST_ORDER : {
        evclx_configure_inst(m_root, C_DEPTH_FIRST_ORDER);
        break;
      }
      default :
        throw new exc_access_error("Invalid traversation order : " + traversation_order);
    }
  }
  
  /**
   * Configures every instance of one level with breadth-first order, which keeps
   * evclx_decompose_inst from recursing. It then recurses on all parts of that level. Example:
   * root R with parts A and B, and A with part A1, gives the calls [R], [A,B], [A1], then an empty
   * sequence, where the recursion stops.
   */
  void evclx_configure_insts(ddbc_inst_seq insts) {
    // input variables
    if (insts == null)
      throw new IllegalArgumentException("evcl_configure_insts: instances not specified");
    
    if (insts.length() == 0)
      return;
    
    // configure instances : 
    Enumeration e = insts.elements();
    while (e.hasMoreElements()) {
      ddbc_inst inst = (ddbc_inst)e.nextElement();
      evclx_configure_inst(inst, C_BREADTH_FIRST_ORDER);
    } 
    
    // configure part instances : 
    ddbc_inst_seq parts = insts.ddb_get_parts();
    evclx_configure_insts(parts);
  }
  
  /**
   * Specialization comes first so that the enter procedures and decomposition see the specialized
   * instance type. Instances without a decomposition only get their enter procedures.
   */
  void evclx_configure_inst(ddbc_inst inst, int traversation_order) {
    // PERFORM AUTO SPECIALIZATION PROCESS:
    if (inst.ddb_auto_specializable_p()) {
      inst.ddb_auto_specialize_inst();
    }
    
    // execute configuration request to :
    //  - execute enter procedures;
    //  - decompose instance;
    //  - recursively configure part instances
    // PERFORM ENTER PROCESSING:
    evclx_inst_procedures(inst, evcl_event.C_ENTER);
    
    // PERFORM DECOMPOSITION PROCESSING: 
    if (inst.ddb_get_decomp() != null) {
      evclx_decompose_inst(inst, traversation_order);
    }
  }
  
  /**
   * Public entry point that validates its arguments and accepts only part instances. Runtime
   * failures are logged with the instance and event and rethrown unchanged.
   */
  public void evcl_signal_inst_event(ddb_inst inst, evcl_event event) 
      throws exc_unknown_inst, exc_access_error {
    try {
      // input variables
      if (inst == null)
        throw new IllegalArgumentException("evcl_signal_inst_event: instance not specified");
      
      if (event == null)
        throw new IllegalArgumentException("evcl_signal_inst_event: event not specified");
      
      if (!inst.ddb_is_part_inst_p())
        throw new exc_access_error("evcl_signal_inst_event: " + inst + " not a part instance");
    
      evclx_signal_inst_event((ddbc_inst)inst, event);
    } catch (RuntimeException ex) {
      logging.traceThrowableT(logging.getSeverityError(), "evcl_signal_inst_event for inst/event=" + inst + "/" + event, ex);
      throw ex;
    } finally {
      // signal by content size change needed
      inst.ddb_get_cfg().getEALConfig().getKboManager().setProcedureUpdated(true);
    }
  }
      
  /**
   * The check and enter events both run the event's procedures and then re-check all
   * characteristics of the instance. Selection runs procedures and then may undo an
   * auto-specialization that has become invalid. Pricing only runs procedures. Any other event is
   * an internal error.
   */
  void evclx_signal_inst_event(ddbc_inst inst, evcl_event event) {
    if (event.equals(evcl_event.C_CHECK)) {
      // PERFORM PROCEDURE PROCESSING :
      evclx_inst_procedures(inst, event);
      
      // PERFORM CONSISTENCY CHECKING :
      evclx_chk_inst_cstics(inst);
    } else if (event.equals(evcl_event.C_ENTER)) {
      // PERFORM PROCEDURE PROCESSING :
      evclx_inst_procedures(inst, event);
    
      // PERFORM CONSISTENCY CHECKING :
      evclx_chk_inst_cstics(inst);
    } else if (event.equals(evcl_event.C_SELECTION)) {
      // PERFORM SELECTION PROCESSING :
      evclx_inst_procedures(inst, event);
    
      // PERFORM AUTO (UN)SPECIALIZATION:
      if (inst.ddb_auto_specializable_p()) {
        if (inst.ddb_specialization_invalid_p()) {
          inst.ddb_auto_unspecialize_inst();
        }
      }
    } else if (event.equals(evcl_event.C_PRICING)) {
      // PERFORM PRICING PROCESSING :
      evclx_inst_procedures(inst, event);
    } else {
      throw new exc_internal_error(
          "evclx_signal_inst_event: invalid event " + event);
    }
  }
  
  /**
   * Re-derives the instance's procedure results for one event. It first deletes what the event's
   * generic owner produced before, then looks up the applicable procedures and evaluates each
   * under its own owner. The statistics interruption started here must always be matched by
   * stat_continue_pr. The early return, the catch block and the normal end each call it exactly
   * once.
   */
  void evclx_inst_procedures(ddbc_inst inst, evcl_event event) {
    // input variables
    explc_owner proc_evnt_owner = evclx_get_generic_proc_owner(event);
    setM_proc_event_owner(proc_evnt_owner);
    
    // adjust values and facets of cstics with :
    //  original   : select [<cstic> in inst.cstics] delete inst(<cstic>:*);
    //  implemented: delete inst(<cstic>:* per output/event)
    
    // CONTROLLED PARALLEL EXECUTION MOD
    m_ddb.ddb_get_stat().stat_interrupt_pr();
    try {
    

    // Only the enter event also clears facets and the results of characteristic preconditions and
    // selection conditions, so the check that usually follows starts from a clean state. The other
    // events clear only values of their own owner.
    if (event.equals(evcl_event.C_ENTER))
      inst.ddbx_del_cstics_values_and_facets(proc_evnt_owner, 
        m_cstic_precond_owner, m_cstic_selcond_owner);
    else 
      inst.ddb_del_cstics_values(proc_evnt_owner);

    // find all applicable procedures for given instance, cstic, and event : 
    ddbc_inst parent = null;
    Enumeration procedures = null;
    // Selection procedures belong to the parent's decomposition item, so they are looked up
    // through the parent's type, decomposition and the item this instance was created for. An
    // instance without a parent cannot receive this event.
    if (event.equals(evcl_event.C_SELECTION)) {
      parent = (ddbc_inst)inst.ddb_get_parent();
      if (parent == null) {
        throw new exc_internal_error("evcl_inst_procedures, event $selection: " 
          + inst + " not a selectable part instance");
      }
        
      kb_decomp decomp = parent.ddb_get_decomp();
      oo_class itype = (oo_class)parent.ddb_get_inst_type();
      kb_decomp_item decomp_item = inst.ddb_get_decomp_item();
      procedures = evcl_kb.evcl_get_procedures(itype, decomp, decomp_item);
    } else {
      kb_type itype = inst.ddb_get_inst_type();
          
      // Non-product types have no event procedures. The return leaves the try block without
      // reaching the closing stat_continue_pr, so it resumes statistics itself.
      if (!(itype instanceof kb_product)) {
              
        // DON'T execute procedures for non-products
        
        // CONTROLLED PARALLEL EXECUTION MOD
        m_ddb.ddb_get_stat().stat_continue_pr();
        
        return;
      }
          
      procedures = evcl_kb.evcl_get_procedures((kb_product)itype, event);
          
      parent = (ddbc_inst)inst.ddb_get_parent();
      // Top-level instances are given the root as their parent, so procedures always receive a
      // non-null parent.
      if (parent == null) { // inst is part of root instance
        parent = m_root;
      }
    }
    
    // evaluate applicable procedures : 
    tmsc tms = m_ddb.ddb_get_tms();
    while (procedures.hasMoreElements()) {
      evcl_procedure proc = (evcl_procedure)procedures.nextElement();
      // Each procedure gets its own owner keyed by event and procedure, so its results can be
      // retracted independently of the other procedures.
      explc_owner owner = (explc_owner)tms.tms_find_or_create_owner(
          ddbc_kntype.C_PROCEDURE, event, proc, explc_owner.C_FACTORY);
      // With the interruption setting on, constraint processing of the store is paused around each
      // single procedure evaluation. The finally block resumes it even when the procedure throws.
      if (!evclx_cstr_interrupted()) {
          proc.evcl_evaluate(m_root, parent, inst, owner, m_trc);
      } else {
          m_ddb.pms_interrupt(C_PMS_EVCL);
          try {
            proc.evcl_evaluate(m_root, parent, inst, owner, m_trc);
          } finally {
            m_ddb.pms_continue(C_PMS_EVCL);
          }
      }
    }
    } catch (RuntimeException ex) {
      m_ddb.ddb_get_stat().stat_continue_pr();
      throw ex;
    }
    
    // CONTROLLED PARALLEL EXECUTION MOD
    m_ddb.ddb_get_stat().stat_continue_pr();
  }
  
  /*
   * get generic proc owner, if possible (event one of ENTER, CHECK, SELECTION or PRICING);
   * throw exception, otherwise 
   */
  public explc_owner evclx_get_generic_proc_owner(evcl_event event)  {
    // Maps the four supported events to the owners cached at construction. This also validates the
    // event before evclx_inst_procedures deletes anything.
    if (event.equals(evcl_event.C_SELECTION))
      return m_selection_proc_owner;
    else if (event.equals(evcl_event.C_ENTER))
      return m_enter_proc_owner;
    else if (event.equals(evcl_event.C_CHECK))
      return m_check_proc_owner;
    else if (event.equals(evcl_event.C_PRICING)) {
      return m_pricing_proc_owner;
    } else {
      throw new exc_internal_error("evclx_get_generic_proc_owner: invalid event " + event);
    }
  }
  
  /**
   * For each characteristic of the instance, selection conditions are evaluated only if all its
   * preconditions hold. Value preconditions are checked regardless. The store is interrupted for
   * the whole loop and resumed in the finally block.
   */
  void evclx_chk_inst_cstics(ddbc_inst inst) {
    // Input variables
    oo_class itype = (oo_class)inst.ddb_get_inst_type();
    kb_cstic_seq cstics = inst.ddb_get_inst_cstics();
    
    ddbc_inst parent = (ddbc_inst)inst.ddb_get_parent();
    if (parent == null) { // inst is part of root instance
      parent = m_root;
    }
    
    // check consistency of attribute values and facets of instance    
    m_ddb.pms_interrupt(C_PMS_EVCL);
    try {
    
    Enumeration e = cstics.elements();
    while (e.hasMoreElements()) {
      kb_cstic cstic = (kb_cstic)e.nextElement();
      
      if (evclx_cstic_preconditions(inst, parent, itype, cstic)) {
        evclx_cstic_selection_conditions(inst, parent, itype, cstic);
      }
      
      evclx_cstic_values_preconditions(inst, parent, itype, cstic);
    }
    
    } finally {
    m_ddb.pms_continue(C_PMS_EVCL);
    }
  }
  
  /**
   * Applies only to the four value-carrying kinds; every other kind counts as satisfied. The first
   * failing precondition nils the characteristic and hides it under an owner for that
   * precondition, and the loop stops. Returning false tells the caller to skip the selection
   * conditions.
   */
  boolean evclx_cstic_preconditions(ddbc_inst inst, ddbc_inst parent, 
      oo_class itype, kb_cstic cstic)  {
    // input variables
    int kind = cstic.kb_get_kind();
    
    if (kind == kb_cstic_kind.C_SINGLE_VALUE 
      || kind == kb_cstic_kind.C_MULTI_VALUE
      || kind == kb_cstic_kind.C_SINGLE_RESTRICTABLE
      || kind == kb_cstic_kind.C_MULTI_RESTRICTABLE) {
      
      // find appropriate preconditions :
      Enumeration preconds = evcl_kb.evcl_get_preconditions(itype, cstic);
      while (preconds.hasMoreElements()) {
          
        // evaluate precondition :
        evcl_precondition precond = (evcl_precondition)preconds.nextElement();
        if (!precond.evcl_satisfied_p(m_root, parent, inst, cstic, null, m_trc)) {
                
          explc_owner owner = (explc_owner)m_ddb.ddb_get_tms().tms_find_or_create_owner(
              ddbc_kntype.C_PRECONDITION, ddbc_segment.C_CSTIC, precond, explc_owner.C_FACTORY);
                  
          // set cstic of instance nil (incl. facets)
          inst.ddb_set_cstic_nil(cstic, owner);
                
          // set cstic of instance invisible (basically facet INVISIBLE)
          inst.ddb_set_cstic_invisible(cstic, owner);
          
          return false;
        }
      }
    }
    return true;
  }
  
  void evclx_cstic_selection_conditions(ddbc_inst inst, ddbc_inst parent, oo_class itype, kb_cstic cstic) {
    // input variables
    int kind = cstic.kb_get_kind();
    
    if (kind == kb_cstic_kind.C_SINGLE_VALUE 
      || kind == kb_cstic_kind.C_MULTI_VALUE
      || kind == kb_cstic_kind.C_SINGLE_RESTRICTABLE
      || kind == kb_cstic_kind.C_MULTI_RESTRICTABLE) {
      
      // find all appropriate selection requirements
      Enumeration selconds = evcl_kb.evcl_get_selection_conditions(itype, cstic);
      while (selconds.hasMoreElements()) {
          
        // evaluate selection requirement :
        evcl_selection_condition selcond = (evcl_selection_condition)selconds.nextElement();
        // The first satisfied selection condition marks the characteristic as required under its
        // own owner. Later conditions are not evaluated, so at most one owner records the
        // requirement.
        if (selcond.evcl_satisfied_p(m_root, parent, inst, m_trc, cstic)) {
          explc_owner owner = (explc_owner)m_ddb.ddb_get_tms().tms_find_or_create_owner(
              ddbc_kntype.C_SELECTION_CONDITION, ddbc_segment.C_CSTIC, selcond, explc_owner.C_FACTORY);
          inst.ddb_set_cstic_req(cstic, owner);
          break;
        }
      }
    }
  }
  
  /**
   * Unlike the checks above, multi-value restrictable characteristics are excluded here, as are
   * characteristics without a bdt type descriptor.
   */
  void evclx_cstic_values_preconditions(ddbc_inst inst, ddbc_inst parent, oo_class itype, kb_cstic cstic) {
    // input variables
    int kind = cstic.kb_get_kind();
    
    if (kind != kb_cstic_kind.C_SINGLE_VALUE 
      && kind != kb_cstic_kind.C_MULTI_VALUE
      && kind != kb_cstic_kind.C_SINGLE_RESTRICTABLE)
      return;

    if (!cstic.kb_has_bdt_type_descriptor_p())
      return;

    // delete conflict of cstic (if any) :
    ddbc_variable variable = inst.ddb_get_variable(cstic);
    // Removes the precondition conflict recorded for this variable by an earlier check, so only
    // conflicts for the current values remain.
    m_ddb.ddb_del_conflict(ddbc_kntype.C_PRECONDITION, variable, null);

    // check precondition conflicts for values :
    read_only_sequence values = inst.ddb_get_values(cstic);
    Enumeration e = values.elements();
    while (e.hasMoreElements()) {
        
      // evaluate preconditions for value
      bdt_value value = (bdt_value)e.nextElement();
      evclx_cstic_value_preconditions(inst, parent, itype, cstic, value, variable);
    }
  }
  
  void evclx_cstic_value_preconditions(ddbc_inst inst, ddbc_inst parent, oo_class itype,
      kb_cstic cstic, bdt_value value, ddbc_variable variable) {
    // Only the first violated precondition of the value is used. The conflict's owner is keyed by
    // variable and precondition, and its trigger is the singleton trigger of the fact holding that
    // value.
    evcl_precondition precond = 
      evcl_value_precond_violated_p(inst, parent, itype, cstic, value);
    
    if (precond != null) {
      explc_owner owner = (explc_owner)m_ddb.ddb_get_tms().tms_find_or_create_owner(
          ddbc_kntype.C_PRECONDITION, variable, precond, explc_owner.C_FACTORY);
      ddb_fact fact = inst.ddb_find_fact(cstic, ddbc_facet.C_VAL, value);
      tmsc_trigger trigger = ((tmsi_fact)fact).tms_get_singleton_trigger(
        m_ddb.ddb_get_tms());
      m_ddb.ddb_add_conflict(owner, trigger, tmse_jtype.C_TRUE_ASSUMPTION);
    }
  }
  
  /*
   * check if precondition of cstic value is already fulfilled
   * (independent of facet values)
   * TBD IF $cstic_value_preconds
   */
  public evcl_precondition evcl_value_precond_violated_p(ddbc_inst inst, 
      ddbc_inst parent, oo_class itype, kb_cstic cstic, bdt_value value) {
    // Returns the first precondition of the value that is not satisfied, or null when all hold or
    // none exist. The caller treats a non-null result as a conflict.
    Enumeration preconds = evcl_kb.evcl_get_preconditions(itype, cstic, value);
    while (preconds.hasMoreElements()) {
      evcl_precondition precond = (evcl_precondition)preconds.nextElement();
      if (!precond.evcl_satisfied_p(m_root, parent, inst, cstic, value, m_trc)) {
        return precond;
      }
    }
    
    return null;
  }
  
  /**
   * Runs only the characteristic preconditions of every characteristic, without selection
   * conditions or value checks, inside its own store interruption.
   */
  void evclx_cstics_preconditions(ddbc_inst inst) {
    // input variables
    oo_class itype = (oo_class)inst.ddb_get_inst_type();
    kb_cstic_seq cstics = inst.ddb_get_inst_cstics();
    
    ddbc_inst parent = (ddbc_inst)inst.ddb_get_parent();
    if (parent == null) { // inst is part of root instance
      parent = m_root;
    }

    m_ddb.pms_interrupt(C_PMS_EVCL);
    try {
    Enumeration e = cstics.elements();
    while (e.hasMoreElements()) {
      kb_cstic cstic = (kb_cstic)e.nextElement();
      evclx_cstic_preconditions(inst, parent, itype, cstic);
    }
    } finally {
    m_ddb.pms_continue(C_PMS_EVCL);
    }
  }
  
  /**
   * These three predicates only test whether any knowledge exists for the characteristic, without
   * evaluating it.
   */
  public boolean evcl_cstic_has_preconditions_p(ddbc_inst inst, kb_cstic cstic) {
    oo_class itype = (oo_class)inst.ddb_get_inst_type();
    Enumeration e = evcl_kb.evcl_get_preconditions(itype, cstic);
    return (e.hasMoreElements()); 
  }
  
  public boolean evcl_cstic_has_selection_conditions_p(ddbc_inst inst, kb_cstic cstic) {
    oo_class itype = (oo_class)inst.ddb_get_inst_type();
    Enumeration e = evcl_kb.evcl_get_selection_conditions(itype, cstic);
    return (e.hasMoreElements()); 
  }
  
  public boolean evcl_cstic_has_value_preconditions_p(oo_class itype, kb_cstic cstic) {
    return evcl_kb.evcl_cstic_has_value_preconditions_p(itype, cstic);
  }
  
  /**
   * Processes the decomposition items in the order the knowledge base returns them. Each item may
   * create, delete and signal its parts.
   */
  public void evclx_decompose_inst(ddbc_inst inst, int traversation_order) {
    oo_class itype = (oo_class)inst.ddb_get_inst_type();
    kb_decomp decomp = inst.ddb_get_decomp();
    kb_decomp_item_seq decomp_items = decomp.kb_get_decomp_items();
    
    Enumeration e = decomp_items.elements();
    while (e.hasMoreElements()) {
      kb_decomp_item decomp_item = (kb_decomp_item)e.nextElement();
                
      evclx_decompose_inst(inst, itype, decomp, decomp_item, traversation_order);
    }
  }
  
  void evclx_decompose_inst(ddbc_inst inst, oo_class itype, kb_decomp decomp, 
      kb_decomp_item decomp_item, int traversation_order) {
    // Example: an item whose position domain is exactly 1..1 skips creation and deletion and only
    // sends selection events to parts that already exist. For any other domain, parts are derived
    // below.
    domain dom = decomp_item.kb_get_pos_domain();
    
    if (!dom.equals(C_SINGLETON_ONE)) {
      // find applicable selection conditions :
      Enumeration selconds = evcl_kb.evcl_get_selection_conditions(
        itype, decomp, decomp_item);
      // When selection conditions exist, the first satisfied one creates the part under its own
      // owner. If none holds, existing parts of the item are deleted under the generic
      // decomposition-item owner. Without conditions, the part is created unconditionally under
      // the generic procedure-selection owner.
      if (selconds.hasMoreElements()) {
            
          // evaluate selection conditions :
        boolean result = false;
        while (selconds.hasMoreElements()) {
          evcl_selection_condition selcond = (evcl_selection_condition)selconds.nextElement();
          if (selcond.evcl_satisfied_p(m_root, inst, null, m_trc, decomp_item)) {
            explc_owner owner = (explc_owner)m_ddb.ddb_get_tms().tms_find_or_create_owner(
                ddbc_kntype.C_SELECTION_CONDITION, 
                ddbc_segment.C_DECOMP_ITEM, selcond, explc_owner.C_FACTORY);
            
            // Creates the part only if missing, with no characteristics and the store's true
            // trigger as justification.
            inst.ddb_find_or_create_part_inst(decomp_item, 
              C_EMPTY_CSTIC_SEQ, owner, m_empty_trigger, tmse_jtype.C_TRUE_ASSUMPTION);
            result = true;
            break;
          }
        }
        
        if (!result) {
          // No valid instance from new decomp item
          
          // delete invalid parts (make services results of old instances invalid ...) :
          ddb_inst_seq parts = inst.ddb_get_parts(decomp_item);
          Enumeration e = parts.elements();
          while (e.hasMoreElements()) {
            ddb_inst xpart = (ddb_inst)e.nextElement(); 
            xpart.ddb_del_inst(m_decomp_item_selcond_owner);
          }
        }
      } else {
        // decomposition explicitly derived :
        // SAP: TBD : the semantics of decomposition items such as react1?react2 ... 
        // in decomposition 0..5:react1?react2?react3?react4?react5 , 
        // that is, apply XOR semantics?
        // like selfdef for positions?
        inst.ddb_find_or_create_part_inst(decomp_item, C_EMPTY_CSTIC_SEQ, 
          m_proc_sel_owner, m_empty_trigger, tmse_jtype.C_TRUE_ASSUMPTION);
      }
    }
    
    // perform selection procedure processing on new parts :
    ddb_inst_seq new_parts = inst.ddb_get_parts(decomp_item);
    Enumeration e = new_parts.elements();
    while (e.hasMoreElements()) {
      ddbc_inst xpart = (ddbc_inst)e.nextElement();
      evclx_signal_inst_event(xpart, evcl_event.C_SELECTION);
    }
                
    // depth first order, configure parts of part instances
    if (traversation_order == C_DEPTH_FIRST_ORDER) {
      Enumeration e1 = new_parts.elements();
      while (e1.hasMoreElements()) {
        ddbc_inst xpart = (ddbc_inst)e1.nextElement(); 
        evclx_configure_inst(xpart, traversation_order);
      }
    }
  }

  // utilities, etc.
  
  static xnumeric_interval xnumeric_singleton(numeric_value value) {
    // One bound object serves as both lower and upper limit, giving an interval that contains only
    // the given value.
    xnumeric_bound lower = new xnumeric_bound(value, 2);
    xnumeric_bound upper = lower; 
    return new xnumeric_interval(lower, upper);
  }
  
  // cache 
  private void evclx_init(kbrti_internal kb) {
    // Caches the store's true trigger as the justification used for every part created by
    // decomposition.
    m_empty_trigger = m_ddb.ddb_get_tms().tms_get_true_trigger();
    evclx_init_generic_owners();
  }

    /**
     * Recognition of cstr interruption properties from engine settings.
     * @return <code>true</code> if constraint processing is interrupted in
     * procedures.
     */
    private static boolean evclx_cstr_interrupted() {
         // The setting is read once per JVM and kept in a static field. A warning is logged on the
         // first read only when interruption is on.
         if (C_CSTR_INTERRUPTED == null) {
             boolean result = engine_settings.isCstrInterruptOn();
             if (result) {
                 String msg = "Constraint processing is interrupted in " +
                        "procedures (see OSS 984831)";
                logging.warningT(msg);
            }
            C_CSTR_INTERRUPTED = new Boolean(result);
         }
         return C_CSTR_INTERRUPTED.booleanValue();
    }

    public explc_owner getM_proc_event_owner() {
      return m_proc_event_owner;
    }

    public void setM_proc_event_owner(explc_owner m_proc_event_owner) {
      this.m_proc_event_owner = m_proc_event_owner;
    }
  
  //-------------------
  // profiling 
  //-------------------
  
  /**
   * Starts profiling for module specified.
   * Creates profiler if necessary.
   *  
   * @param module <code>String</code> the module 
   */  
  public void evcl_start_profiling(String module) {
    // The profiler is created on first start, so the stop, discard, query and print methods do
    // nothing until profiling has started once.
    if (m_profiler == null)
      m_profiler = new evcl_profiler(m_ddb.ddb_get_kb());
    
    m_profiler.evcl_start_profiling(module);
  }
  
  /**
   * Stops profiling for module specified. 
   * Stops nothing if no profiler is defined.
   * 
   * @param module <code>String</code> the module
   */
  public void evcl_stop_profiling(String module) {
    if (m_profiler == null) {
      return;
    }
    
    m_profiler.evcl_stop_profiling(module);
  }
  
  /**
   * Discards profiling for given module.
   * 
   * @param module <code>String</code> the module
   */
  public void evcl_discard_profiling(String module) {
    if (m_profiler == null) {
      return;
    }
    
    m_profiler.evcl_discard_profiling(module);
  }
  
  /**
   * Returns whether profiling currently is active for given module.
   * 
   * @param module <code>String</code> the module
   */
  public boolean evcl_profiling_active_p(String module) {
    return m_profiler == null? false : 
      m_profiler.evcl_profiling_active_p(module);
  }
  
  /**
   * Prints the profiling results for given module.
   * Prints nothing if no profiler is defined.
   * 
   * @param module <code>String</code> the module
   * @param pw <code>PrintWriter</code> the target of the output
   */
  public void evcl_print_profiling(String module, PrintWriter pw) {
    if (m_profiler == null) {
      return;
    }

    m_profiler.evcl_print_profiling(module, pw);
  }
  
  private void evclx_init_profiling() {
    if (m_trc == null) {
      return;
    }
    
    // For each of the three profiled modules whose trace asks for level-9 messages, profiling
    // replaces tracing: the module is removed from both trace filters. Tracing is switched off
    // once no input filter module remains.
    for (int i = 0; i < c_modules.length; i++) {
      if (m_trc.trc_msg_is_needed_p(9, c_modules[i], null)) {
        evcl_start_profiling(c_modules[i]);
        // do not trace module anymore
        m_trc.trc_del_input_filter_mod(c_modules[i]);
        m_trc.trc_del_output_filter_mod(c_modules[i]);
        if (m_trc.trc_get_input_filter_mods().length() == 0) {
          m_trc.trc_deactivate();
        } 
      }
    }
  }
  
}
