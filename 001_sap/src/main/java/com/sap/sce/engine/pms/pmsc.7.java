package com.sap.sce.engine.pms;

import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.sce.engine.ddb.ddbc;
import com.sap.sce.engine.ddb.ddbc_facet;
import com.sap.sce.engine.ddb.ddbi_fact;
import com.sap.sce.engine.ddb_inst;
import com.sap.sce.engine.eval.eval_code_handle;
import com.sap.sce.engine.eval.eval_term;
import com.sap.sce.kbrt.imp.pms.kbrti_pms_control;
import com.sap.sce.kbrt.imp.pms.kbrti_pms_dep_in_net;
import com.sap.sce.kbrt.imp.pms.kbrti_pms_dnn;
import com.sap.sce.kbrt.imp.pms.kbrti_pms_pattern;
import com.sap.sce.kbrt.imp.pms.kbrti_pms_spn;
import com.sap.sce.kbrt.imp.pms.kbrti_pms_terminal_node;
import com.sap.sce.kbrt.kb_decomp_item;
import com.sap.sce.kbrt.kb_observable;
import com.sap.sce.kbrt.kb_type_observable;
import com.sap.sce.kbrt.oo_class_key;
import com.sap.sxe.sys.exc.exc_unknown_inst;
import com.sap.sxe.sys.seq.cons_cell_ImprovementUtil;
import com.sap.sxe.tms.imp.tmsc_trigger_int;
import com.sap.sxe.trc.imp.trcc;
import com.sap.sxe.trc.trc_msg_in;
import com.sap.sxe.trc.trc_traceable_obj;
import com.sap.sxe.util.binding;
import com.sap.sxe.util.cleanable;
import java.io.Serializable;
import java.math.BigInteger;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;

/**
 * This class drives the pattern matching agenda processing and writes PMS, CSTR and RULE trace and
 * profiling messages.
 */
public class pmsc implements Serializable, cleanable {

  private static final ILoggingHandle m_location = LoggingServiceFactory.getLoggingHandle(pmsc.class);

  protected trcc m_trc;

  protected ddbc m_ddb;

  /**
   * Slots controlling the agenda
   */
  protected pmsc_agenda_tree_map m_cstr_agenda;

  /**
   * Slots controlling the agenda
   */
  protected pmsc_agenda_tree_map m_mrule_agenda;

  protected List m_rrule_agenda;

  /**
   * Slots controlling the agenda
   */
  protected pmsc_agenda_tree_map m_mrule_dagenda;

  private pmsc_seq m_interrupt_controls;

  /**
  * Fields needed for PMS statistics.
  */
 private kbrti_pms_control m_control;

  /**
   * Fields needed for PMS statistics.
   */
  private int[] m_spn_count;

  /**
   * Fields needed for PMS statistics.
   */
  private int[] m_spn_max_count;

  /**
   * Fields needed for PMS statistics.
   */
  private int[] m_dnn_count;

  /**
   * Fields needed for PMS statistics.
   */
  private int[] m_dnn_max_count;

  /**
   * Fields needed for PMS statistics.
   */
  private int[] m_dnn_cnd_count;

  /**
   * Fields needed for PMS statistics.
   */
  private long[] m_dnn_cnd_time;

  /**
   * Profiling flags.
   */
  public boolean m_profiling_flag;

  public boolean m_cstr_profiling_flag;

  public boolean m_rule_profiling_flag;

  public boolean m_pms_profiling_flag;


  /**
   * container für profiling-daten
   */
  protected HashMap m_cstr_action_profiling_data;

  /**
   * Number of processed constraint actions.
   */
  private int m_cstr_agenda_count;

  /**
   * While set, the rrule agenda is not processed.
   */
  private boolean m_rrule_agenda_blocked = true;

  /**
   * Determines whether profiling has to be enabled or not.
   * Sets the profiling flags for the PMS, CSTR and RULE modules
   * according to the trace input filter.
   */
  private final boolean pmsx_profiling_needed_p(trcc trc)
  {

    /* We have to devide here between the cases when the trace is  */
    /* activated (which means that some trace messages should be   */
    /* created) and when it is not. If it is not activated, we     */
    /* always return with 'false'                                  */

    if (trc != null && trc.trc_trace_is_activated_p()) {
      // Profiling is tied to output filter level 9 only. Any other level disables it even when
      // tracing is on.
      if (trc.trc_get_output_filter_level() != 9)
        return false;

      final String p_mod = "PMS";
      final String c_mod = "CSTR";
      final String r_mod = "RULE";
      boolean profiling_needed_p = false;


      // Each module flag ends up equal to whether that module is in the input filter. The result
      // is true if at least one of CSTR, RULE or PMS is listed.
      if (!trc.trc_get_input_filter_mods().memberp(c_mod) ) {
        m_cstr_profiling_flag = false;
      }

      if (!trc.trc_get_input_filter_mods().memberp(r_mod) ) {
        m_rule_profiling_flag = false;
      }
      if (!trc.trc_get_input_filter_mods().memberp(p_mod) ) {
        m_pms_profiling_flag = false;
      }


      if (trc.trc_get_input_filter_mods().memberp(c_mod)) {
        m_cstr_profiling_flag = true;
        profiling_needed_p = true;
      }

      if (trc.trc_get_input_filter_mods().memberp(r_mod)) {
        m_rule_profiling_flag = true;
        profiling_needed_p = true;
      }

      if (trc.trc_get_input_filter_mods().memberp(p_mod)) {
        m_pms_profiling_flag = true;
        profiling_needed_p = true;
      }

      return profiling_needed_p;
    }
    return false; /* profiling is only done per tracing */
  }





  /**
   * Null values are passed on as null texts rather than the string "null". The tracer must be
   * non-null. Message class "34" is used for all PMS messages.
   */
  static void pmsx_trc_msg(
    trcc trc,
    int level,
    int msg_no,
    trc_traceable_obj trc_obj,
    Object value1,
    Object value2,
    Object value3,
    Object value4
  )
  {
    String text1 = null;
    String text2 = null;
    String text3 = null;
    String text4 = null;

    if (value1 != null) text1 = value1.toString();
    if (value2 != null) text2 = value2.toString();
    if (value3 != null) text3 = value3.toString();
    if (value4 != null) text4 = value4.toString();

    trc.trc_create_and_set_msg(
      level,
      "PMS",
      trc_obj,
      "34",
      msg_no,
      text1,
      text2,
      text3,
      text4
    );
  }

  /**
   * This creates the message without emitting it. Lines are added with pmsx_add_msg, and the
   * message is emitted by pmsx_end_trc_msg.
   */
  static trc_msg_in pmsx_begin_trc_msg(
    trcc trc,
    int level,
    int msg_no,
    trc_traceable_obj trc_obj,
    Object value1,
    Object value2,
    Object value3,
    Object value4
  )
  {
    String text1 = null;
    String text2 = null;
    String text3 = null;
    String text4 = null;

    if (value1 != null) text1 = value1.toString();
    if (value2 != null) text2 = value2.toString();
    if (value3 != null) text3 = value3.toString();
    if (value4 != null) text4 = value4.toString();

    return trc.trc_create_msg(
      level,
      "PMS",
      trc_obj,
      "34",
      msg_no,
      text1,
      text2,
      text3,
      text4
    );
  }

  static void pmsx_add_msg(
    trc_msg_in msg,
    int msg_no,
    Object value1,
    Object value2,
    Object value3,
    Object value4
  )
  {
    String text1 = null;
    String text2 = null;
    String text3 = null;
    String text4 = null;

    if (value1 != null) text1 = value1.toString();
    if (value2 != null) text2 = value2.toString();
    if (value3 != null) text3 = value3.toString();
    if (value4 != null) text4 = value4.toString();

    // Added lines always use level 4, whatever the level of the message they extend.
    msg.add_line(4, "34", msg_no, text1, text2, text3, text4);
  }

  /**
   * If the instance has no external form, exc_unknown_inst is caught and its toString text is used
   * instead.
   */
  static void pmsx_add_fact_msg(trc_msg_in msg, ddbi_fact fact)
  {
    ddb_inst fact_inst = fact.ddb_get_inst();
    kb_observable fact_obs = fact.ddb_get_observable();
    ddbc_facet fact_facet = fact.ddb_get_facet();
    binding fact_bndg = fact.ddb_get_binding();
    try {
      pmsx_add_msg(msg, 413, fact_inst.ddb_get_inst_external_form(), fact_obs.expl_get_text(), fact_facet, fact_bndg);
    } catch (exc_unknown_inst eui) {
      pmsx_add_msg(msg, 413, fact_inst.toString(), fact_obs.expl_get_text(), fact_facet, fact_bndg);
    }
  }

  static void pmsx_trc_2msgs(
    trcc trc,
    int level,
    int msg_no,
    trc_traceable_obj trc_obj,
    Object value11,
    Object value12,
    Object value13,
    Object value14,
    int msg_no2,
    Object value21,
    Object value22,
    Object value23,
    Object value24
  )
  {
    String text11 = null;
    String text12 = null;
    String text13 = null;
    String text14 = null;
    String text21 = null;
    String text22 = null;
    String text23 = null;
    String text24 = null;

    if (value11 != null) text11 = value11.toString();
    if (value12 != null) text12 = value12.toString();
    if (value13 != null) text13 = value13.toString();
    if (value14 != null) text14 = value14.toString();
    if (value21 != null) text21 = value21.toString();
    if (value22 != null) text22 = value22.toString();
    if (value23 != null) text23 = value23.toString();
    if (value24 != null) text24 = value24.toString();

    // The second line is attached before the message is set, so both appear as one message.
    trc_msg_in msg = trc.trc_create_msg(level, "PMS", trc_obj, "34", msg_no, text11, text12, text13, text14);
    msg.add_line(4, "34", msg_no2, text21, text22, text23, text24);
    trc.trc_set_msg(msg);
  }

  static void pmsx_end_trc_msg(trcc trc, trc_msg_in msg)
  {
    trc.trc_set_msg(msg);
  }

  static boolean cstrx_trc_msg_needed_p(trcc trc, int level, trc_traceable_obj traceable_obj)
  {
    // A null tracer means no message is needed, so callers may pass null here.
    if (trc == null) return false;
    return trc.trc_msg_is_needed_p(level, "CSTR", traceable_obj);
  }

  static boolean rulex_trc_msg_needed_p(trcc trc, int level, trc_traceable_obj traceable_obj)
  {
    if (trc == null) return false;
    // At output filter level 9, which is the profiling level, RULE trace messages are suppressed.
    if (trc.trc_get_output_filter_level() == 9) return false;
    return trc.trc_msg_is_needed_p(level, "RULE", traceable_obj);
  }

  static void cstrx_trc_msg(trcc trc, int level, int msg_no, trc_traceable_obj trc_obj, Object value1, Object value2, Object value3, Object value4)
  {
    String text1 = null;
    String text2 = null;
    String text3 = null;
    String text4 = null;

    if (value1 != null) text1 = value1.toString();
    if (value2 != null) text2 = value2.toString();
    if (value3 != null) text3 = value3.toString();
    if (value4 != null) text4 = value4.toString();

    trc.trc_create_and_set_msg(level, "CSTR", trc_obj, "34", msg_no, text1, text2, text3, text4);
  }

  static void rulex_trc_msg(trcc trc, int level, int msg_no, trc_traceable_obj trc_obj, Object value1, Object value2, Object value3, Object value4)
  {
    String text1 = null;
    String text2 = null;
    String text3 = null;
    String text4 = null;

    if (value1 != null) text1 = value1.toString();
    if (value2 != null) text2 = value2.toString();
    if (value3 != null) text3 = value3.toString();
    if (value4 != null) text4 = value4.toString();

    trc.trc_create_and_set_msg(level, "RULE", trc_obj, "34", msg_no, text1, text2, text3, text4);
  }

  void pmsx_trc_eval_code(trcc trc, kbrti_pms_dnn dnn, ddbi_fact fact, tmsc_trigger_int trigger, boolean result)
  {
    pmsx_trc_msg(
      m_trc,
      5,
      420,
      null,
      dnn.kbrt_pms_get_segment().expl_get_text(),
      pmsx_trc_int_key(dnn.get_uid()),
      result,
      null
    );
  }

  void pmsx_trc_msg_spn_count(trcc trc, kbrti_pms_control control, kbrti_pms_spn spn, ddbi_fact fact)
  {
    int spn_index = spn.kbrt_pms_get_node_index();

    oo_class_key class_key = spn.kbrt_pms_sp_get_class1().kb_get_external_form();
    kb_observable fact_obs = fact.ddb_get_observable();
    ddbc_facet fact_facet = fact.ddb_get_facet();

    StringBuffer obs;
    // Decomposition items print as "HAS_PART <text>" and type observables as "TYPE_OF" alone. Any
    // other fact prints as "<facet name> <observable text>".
    if (fact_obs instanceof kb_decomp_item) {
      obs = new StringBuffer("HAS_PART");
      obs.append(" ");
      obs.append(fact_obs.expl_get_text());
    } else if (fact_obs instanceof kb_type_observable) {
      obs = new StringBuffer("TYPE_OF");
    } else {
      obs = new StringBuffer(fact_facet.ddb_get_name());
      obs.append(" ");
      obs.append(fact_obs.expl_get_text());
    }

    trc_msg_in msg = pmsx_begin_trc_msg(
      trc,
      3,
      414,
      null,
      class_key.kb_get_class_name(),
      obs,
      m_spn_count[spn_index],
      m_spn_max_count[spn_index]
    );

    pmsc_seq dep_seq = new pmsc_seq();
    Enumeration deps = pmsx_get_spn_deps(spn, dep_seq);
    while (deps.hasMoreElements()) {
      kbrti_pms_dep_in_net dep = (kbrti_pms_dep_in_net) deps.nextElement();
      pmsx_add_msg(msg, 401, "Candiate Net/ Dep: ", dep.kbrt_pms_get_segment().expl_get_text(), " / ", dep.expl_get_text());
    }

    pmsx_end_trc_msg(trc, msg);
  }

  Enumeration pmsx_get_spn_deps(kbrti_pms_spn spn, pmsc_seq dep_seq)
  {
    Enumeration succs = spn.kbrt_pms_get_node_successors();
    while (succs.hasMoreElements()) {
      kbrti_pms_dnn succ = (kbrti_pms_dnn) succs.nextElement();
      pmsx_get_dnn_deps(succ, dep_seq);
    }
    return dep_seq.elements();
  }

  /**
   * This walks the node and all its successors depth-first, collecting the dependencies of
   * terminal-node patterns into dep_seq. Shared successors may be visited more than once, but
   * memberp keeps each dependency only once. Recursion depth equals the depth of the node network.
   */
  Enumeration pmsx_get_dnn_deps(kbrti_pms_dnn dnn, pmsc_seq dep_seq)
  {
    if (dnn.kbrt_pms_dnn_terminal_p()) {
      Object pat_seq = ((kbrti_pms_terminal_node) dnn).kbrt_pms_get_patterns();
      Enumeration pats = cons_cell_ImprovementUtil.elements(pat_seq);
      while (pats.hasMoreElements()) {
        kbrti_pms_pattern pat = (kbrti_pms_pattern) pats.nextElement();
        kbrti_pms_dep_in_net dep = pat.kbrt_pms_get_dependency();
        if (!dep_seq.memberp(dep)) {
          dep_seq.push(dep);
        }
      }
    }
    // Terminal nodes are not leaves here: their successors are walked too.
    Enumeration succs = dnn.kbrt_pms_get_node_successors();
    while (succs.hasMoreElements()) {
      kbrti_pms_dnn succ = (kbrti_pms_dnn) succs.nextElement();
      pmsx_get_dnn_deps(succ, dep_seq);
    }
    return dep_seq.elements();
  }

  void pmsx_trc_msg_dnn_count(trcc trc, kbrti_pms_control control, kbrti_pms_dnn dnn)
  {
    int dnn_index = dnn.kbrt_pms_get_node_index();

    trc_msg_in msg = pmsx_begin_trc_msg(
      trc,
      3,
      424,
      null,
      m_control.expl_get_text(),
      pmsx_trc_int_key(dnn.get_uid()),
      m_dnn_count[dnn_index],
      m_dnn_max_count[dnn_index]
    );

    pmsc_seq dep_seq = new pmsc_seq();
    Enumeration deps = pmsx_get_dnn_deps(dnn, dep_seq);
    while (deps.hasMoreElements()) {
      kbrti_pms_dep_in_net dep = (kbrti_pms_dep_in_net) deps.nextElement();
      pmsx_add_msg(msg, 401, "Candiate Net/ Dep: ", dep.kbrt_pms_get_segment().expl_get_text(), " / ", dep.expl_get_text());
    }

    pmsx_end_trc_msg(trc, msg);
  }

  void pmsx_trc_msg_dnn_cnd_count(trcc trc, kbrti_pms_control control, kbrti_pms_dnn dnn)
  {
    int dnn_index = dnn.kbrt_pms_get_node_index();

    // The accumulated condition time is boxed as a BigInteger so it reaches the message as an
    // object text.
    BigInteger tim = BigInteger.valueOf(m_dnn_cnd_time[dnn_index]);

    eval_code_handle dnn_code = (eval_code_handle) dnn.kbrt_pms_get_code();
    eval_term dnn_code_term = (eval_term) dnn_code.eval_root_node();

    trc_msg_in msg = pmsx_begin_trc_msg(
      trc,
      3,
      420,
      null,
      "term / count / time: ",
      dnn_code_term.evalx_term_name(),
      m_dnn_cnd_count[dnn_index],
      tim
    );

    pmsx_add_msg(msg, 401, "control / dnn / term type: ", m_control.expl_get_text(), pmsx_trc_int_key(dnn.get_uid()), dnn_code_term.evalx_term_type());

    pmsc_seq dep_seq = new pmsc_seq();
    Enumeration deps = pmsx_get_dnn_deps(dnn, dep_seq);
    while (deps.hasMoreElements()) {
      kbrti_pms_dep_in_net dep = (kbrti_pms_dep_in_net) deps.nextElement();
      pmsx_add_msg(msg, 401, "Candiate Net/ Dep: ", dep.kbrt_pms_get_segment().expl_get_text(), " / ", dep.expl_get_text());
    }

    pmsx_end_trc_msg(trc, msg);
  }

  /**
   * This wraps a key's text in angle brackets, for example 17 becomes "<17>". A null key throws.
   */
  protected StringBuffer pmsx_trc_int_key(Object key)
  {
    StringBuffer result = new StringBuffer("<");
    result.append(key.toString());
    result.append(">");
    return result;
  }

  /**
   * Processes the constraint agenda, the rule undo agenda, the rule agenda and
   * the rrule agenda until all are empty or an interrupt control is pending.
   */
  private final void pmsx_do_agenda()
  {
    // The PMS cycle count on the KBO manager is raised here and always lowered in the finally
    // block.
    try {
      m_ddb.ddb_get_tms();

      if (m_ddb.getKBOManagerRef() != null) {
        m_ddb.getKBOManagerRef().addActivePmsCycle();
      }
      
      // The loop runs while a configuration is present and no interrupt control is pending. An
      // interrupt leaves entries on the agendas for a later call.
      while (m_ddb.ddb_get_cfg() != null && m_interrupt_controls.nilp()) {
        pmsc_agenda_entry entry = (pmsc_agenda_entry) m_cstr_agenda.pop();
        if (entry != null) {
          if (m_location.beDebug()) {
            m_location.debugT("Processing Constraint [Begin]: " + (null != entry.m_pattern ? entry.m_pattern.kbrt_pms_get_dependency().expl_get_text() : ""));
            m_location.debugT("Trigger: " + entry.m_tuple);
          }
          // This counts every constraint action processed by this instance. It is not reset here.
          m_cstr_agenda_count = m_cstr_agenda_count + 1;
          if (pmsx_trc_msg_needed_p(m_trc, 3, null) && pmsx_cstr_agenda_count_threshold_p()) {
            pmsx_trc_msg(m_trc, 3, 428, null, m_cstr_agenda_count, null, null, null);
          }

          entry.pmsx_do_cstr_action(this, m_trc, m_ddb);

          if ((m_profiling_flag) && ((m_cstr_profiling_flag) || (m_rule_profiling_flag))) {
            kbrti_pms_dep_in_net dep = entry.m_pattern.kbrt_pms_get_dependency();
            dep.expl_get_text();

            long[] t = entry.m_cstr_action_profiling;
            Object o = null;
            o = m_cstr_action_profiling_data.get(entry.m_pattern);
            long[] agenda_prof;
            // On the first hit the entry's own array is stored, not a copy. Later entries for the
            // same pattern add into that array, so it becomes the per-pattern sum. For example,
            // [1,2,3] plus [4,5,6] gives [5,7,9].
            if (o == null) {
              // nicht vorhanden,
              m_cstr_action_profiling_data.put(entry.m_pattern, t);
            } else {
              // t muss noch verrechnet werden mit agenda_prof
              // dh. über alle durchgeführten Rule- und Cstr-actions aufsummieren
              agenda_prof = (long[]) o;
              agenda_prof[0] += t[0];
              agenda_prof[1] += t[1];
              agenda_prof[2] += t[2];
              m_cstr_action_profiling_data.put(entry.m_pattern, agenda_prof);
            }
          }

          // The TMS is synchronized after each single action, before the next agenda entry is
          // chosen.
          m_ddb.tms_synchronize();
          if (m_location.beDebug()) {
            m_location.debugT("Processing Constraint [End]: " + (null != entry.m_pattern ? entry.m_pattern.kbrt_pms_get_dependency().expl_get_text() : ""));
          }
          // Restarting here means the constraint agenda is always drained before any rule undo,
          // rule or rrule action runs.
          continue;
        }
        // Undo entries run before new mrule actions, so retractions are applied before further
        // rule firings.
        entry = (pmsc_agenda_entry) m_mrule_dagenda.pop();

        if (entry != null) {

          entry.pmsx_do_mrule_undo_action(this, m_trc);
          /*
           * speichern (ggf. aggregation) für profiling der ZEiten bei verarbeiten von mrules
           */
          if ((m_profiling_flag) && ((m_cstr_profiling_flag) || (m_rule_profiling_flag))
                  ) {
            // default: speichern der profiling-daten
            kbrti_pms_dep_in_net dep = entry.m_pattern.kbrt_pms_get_dependency();
            dep.expl_get_text();

            long[] t = entry.m_cstr_action_profiling;
            Object o = null;
            long[] agenda_prof;

            o = m_cstr_action_profiling_data.get(entry.m_pattern);
            if (o == null) {
              // nicht vorhanden,
              m_cstr_action_profiling_data.put(entry.m_pattern, t);
            } else {
              // t muss noch verrechnet werden mit agenda_prof
              // dh. über alle durchgeführten Rule- und Cstr-actions auf summieren
              agenda_prof = (long[]) o;

              // eintrag vorhanden
              agenda_prof[0] += t[0];
              agenda_prof[1] += t[1];
              agenda_prof[2] += t[2];

              m_cstr_action_profiling_data.put(entry.m_pattern, agenda_prof);
            }
          }

          m_ddb.tms_synchronize();

        } else {
          entry = (pmsc_agenda_entry) m_mrule_agenda.pop();
          if (entry != null) {
            entry.pmsx_do_mrule_action(this, m_trc);
            /*
             * speichern (ggf. aggregation) für profiling der ZEiten bei verarbeiten von mrules
             */
            if ((m_profiling_flag) && ((m_cstr_profiling_flag) || (m_rule_profiling_flag))
                    ) {
              // default: speichern der profiling-daten
              kbrti_pms_dep_in_net dep = entry.m_pattern.kbrt_pms_get_dependency();
              dep.expl_get_text();

              long[] t = entry.m_cstr_action_profiling;
              Object o = null;
              long[] agenda_prof;

              o = m_cstr_action_profiling_data.get(entry.m_pattern);
              if (o == null) {
                // nicht vorhanden,
                m_cstr_action_profiling_data.put(entry.m_pattern, t);
              } else {
                // t muss noch verrechnet werden mit agenda_prof
                // dh. über alle durchgeführten Rule- und Cstr-actions auf summieren
                agenda_prof = (long[]) o;

                // eintrag vorhanden
                agenda_prof[0] += t[0];
                agenda_prof[1] += t[1];
                agenda_prof[2] += t[2];

                m_cstr_action_profiling_data.put(entry.m_pattern, agenda_prof);
              }
            }

            m_ddb.tms_synchronize();
          } else {
            // Rrule entries are taken one at a time from the head, and only while the agenda is
            // unblocked. It starts out blocked.
            if (m_rrule_agenda.size() > 0 && !m_rrule_agenda_blocked) {
              entry = (pmsc_agenda_entry) m_rrule_agenda.get(0);
              entry.pmsx_do_mrule_action(this, m_trc);
              // The entry is removed only after its action returns. If the action throws, it stays
              // at the head of the list.
              m_rrule_agenda.remove(0);
              m_ddb.tms_synchronize();
            } else {
              // These steps run only when every higher-priority agenda is empty. They may queue
              // new entries, so the loop exits only if pms_agenda_empty_p still holds afterwards.
              m_ddb.ddbx_process_deletion_inferences();
              m_ddb.ddbx_reprocess_repromoted_variables();
              m_ddb.stat_send_pr_msgs();
              if (pms_agenda_empty_p()) {
                break;
              }
            }
          }
        }
      }
      
      if (m_ddb.getKBOManagerRef() == null) {
        m_ddb.ddbx_release_promotion();
      } else {
        // The count still includes this cycle, because it is removed only in the finally block. A
        // value of 1 therefore means no other PMS cycle is active, and promotions are released
        // only then and only with an empty KBO agenda.
        if (m_ddb.getKBOManagerRef().getActivePmsCycleCount() == 1 && m_ddb.getKBOManagerRef().getKboAgenda().isEmpty()) {
          m_ddb.getKBOManagerRef().ddbx_release_all_promotion();
        }
      }
    } finally {
      // This balances addActivePmsCycle on every exit path, including exceptions thrown by agenda
      // actions.
      if (m_ddb.getKBOManagerRef() != null) {
        m_ddb.getKBOManagerRef().removeActivePmsCycle();
      }
    }
  }

}
