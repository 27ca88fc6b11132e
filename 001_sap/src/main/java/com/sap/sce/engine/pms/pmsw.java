package com.sap.sce.engine.pms;

import com.sap.custdev.projects.fbs.slc.cfg.command.beans.ConfigProfiling;
import com.sap.sce.engine.ddb.ddbc;
import com.sap.sce.engine.ddb.ddbi_fact;
import com.sap.sce.kbrt.imp.pms.kbrtc_pms_merged_task;
import com.sap.sce.kbrt.imp.pms.kbrti_pms_task;
import com.sap.sce.kbrt.kb_cstic;
import com.sap.sce.kbrt.kb_observable;
import com.sap.sce.kbrt.kb_type;
import com.sap.sxe.trc.imp.trcc;
import com.sap.sxe.util.cleanable;

import java.io.Serializable;

/**
 * The pattern matching of a ddb as the ddb and its facts use it. It holds the pms (pmsc) of the
 * ddb's current task and passes the calls on to it; pms_init switches it to another task (or
 * merged task). Observables other than cstics (the type, decomposition items) have their
 * s-patterns by pattern type alone, so they reach the pms without a cstic.
 */
public class pmsw implements Serializable, cleanable {

  /** the pms of the current task */
  private pmsc m_task_pms;

  public pmsw(trcc trc, ddbc ddb) {
    m_task_pms = new pmsc(trc, ddb);
  }

  /** Returns the pms of the current task. */
  public pmsc pmsw_get_task_pms() {
    return m_task_pms;
  }

  private static kb_cstic pmsx_cstic(kb_observable observable) {
    return (observable instanceof kb_cstic) ? (kb_cstic) observable : null;
  }

  // tasks

  /** Initializes the pms for the network of the task. */
  public void pms_init(kbrti_pms_task task) {
    m_task_pms.pms_init(task);
  }

  /** Initializes the pms for the network of the merged task. */
  public void pms_init(kbrtc_pms_merged_task merged_task) {
    m_task_pms.pms_init(merged_task);
  }

  /** Brings the pms up to a merged task whose loaded tasks changed. */
  public void pms_merged_init(kbrtc_pms_merged_task merged_task) {
    m_task_pms.pms_merged_init(merged_task);
  }

  /** Matches all facts of the ddb against the network. */
  public void pms_match_facts() {
    m_task_pms.pms_match_facts();
  }

  // facts

  /** Returns true if the network has an s-pattern of the type for the observable. */
  public boolean pms_has_sp_p(int sp_type, kb_observable observable) {
    return m_task_pms.pms_has_sp_p(sp_type, pmsx_cstic(observable));
  }

  public void pms_match(int sp_type, kb_observable observable, ddbi_fact fact, kb_type inst_type) {
    m_task_pms.pms_match(sp_type, pmsx_cstic(observable), fact, inst_type);
  }

  /**
   * Matches the fact; with instant_confirmation the constraints it fires are also confirmed at
   * once when the agenda is worked off next.
   */
  public void pms_match(int sp_type, kb_observable observable, ddbi_fact fact, kb_type inst_type,
      boolean instant_confirmation) {
    if (instant_confirmation && !m_task_pms.pms_instant_confirmation_p()) {
      m_task_pms.pms_set_instant_confirmation(true);
      try {
        m_task_pms.pms_match(sp_type, pmsx_cstic(observable), fact, inst_type);
      }
      finally {
        m_task_pms.pms_set_instant_confirmation(false);
      }
    }
    else {
      m_task_pms.pms_match(sp_type, pmsx_cstic(observable), fact, inst_type);
    }
  }

  public void pms_rematch(int sp_type, kb_observable observable, ddbi_fact fact, kb_type inst_type) {
    m_task_pms.pms_rematch(sp_type, pmsx_cstic(observable), fact, inst_type);
  }

  public void pms_unmatch(int sp_type, kb_observable observable, ddbi_fact fact) {
    m_task_pms.pms_unmatch(sp_type, pmsx_cstic(observable), fact);
  }

  public void pms_delete(int sp_type, kb_observable observable, ddbi_fact fact) {
    m_task_pms.pms_delete(sp_type, pmsx_cstic(observable), fact);
  }

  // agenda

  public void pms_interrupt(int id) {
    m_task_pms.pms_interrupt(id);
  }

  public void pms_continue(int id) {
    m_task_pms.pms_continue(id);
  }

  public boolean pms_interrupted_p() {
    return m_task_pms.pms_interrupted_p();
  }

  public boolean pms_agenda_empty_p() {
    return m_task_pms.pms_agenda_empty_p();
  }

  public void pms_do_agenda() {
    m_task_pms.pms_do_agenda();
  }

  // trace and profiling

  public void set_trace_object(trcc trc) {
    m_task_pms.set_trace_object(trc);
  }

  public void pmsStartProfiling() {
    m_task_pms.pms_start_profiling();
  }

  public void pmsStopProfiling() {
    m_task_pms.pms_stop_profiling();
  }

  public void pmsDiscardProfiling() {
    m_task_pms.pms_discard_profiling();
  }

  /** Returns the constraint profiling of the current task. */
  public ConfigProfiling getConfigProfiling() {
    return m_task_pms.getConfigConstraintProfiling();
  }

  public void clean() {
    if (m_task_pms != null)
      m_task_pms.clean();
    m_task_pms = null;
  }
}
