package com.sap.sxe.tms.imp;

import com.sap.sxe.sys.read_only_sequence;
import com.sap.sxe.sys.seq.cons_cell;
import com.sap.sxe.sys.seq.hashtable;
import com.sap.sxe.sys.seq.inthashtable;
import com.sap.sxe.sys.seq.linked_list;
import com.sap.sxe.tms.tmsi_author;
import com.sap.sxe.tms.tmsi_knowledge_type;
import com.sap.sxe.tms.tmsi_segment;
import com.sap.sxe.tms.imp.ssc.TmsSimpleFactImpl;

import java.io.PrintWriter;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;

/**
 * The truth maintenance system of one configuration. Facts are justified by triggers (the
 * conjunction of some facts) under an owner (knowledge type, segment, author); the TMS keeps the
 * label of every fact and trigger and from it their status, and queues the messages the
 * configuration has to process: facts whose status changed, conflicts (justifications of the
 * false fact), and facts that became active or inactive.
 * <p>
 * Labels: -1 the fact does not hold, 0 it holds unconditionally, 1 it holds by assumption. The
 * label of a trigger is the product of the labels of its facts (-1 if any is -1, else the
 * greater), the label of a fact the sum of the labels of its justifications (the least label
 * other than -1).
 */
public class tmsc extends TmscBase implements Serializable
{
  private static final long serialVersionUID = 1L;

  /** Label of a fact or trigger that does not hold. */
  public static final int C_BOTTOM_LABEL = -1;
  /** Label of a fact or trigger that holds unconditionally. */
  public static final int C_TRUE_LABEL = 0;
  /** Label of a fact or trigger that holds by assumption. */
  public static final int C_ASSUMPTION_LABEL = 1;

  /** Uid of the false fact. */
  public static final int C_FALSE_FACT_UID = 0;

  // ---- modes
  protected int m_atms_mode;
  protected int m_test_mode;
  protected boolean m_simulation_mode;

  // ---- counters of the uids handed out
  protected int m_fact_uid;
  protected int m_trigger_uid;
  protected int m_owner_uid = 1;

  // ---- tables by uid (facts and triggers are entered when loaded, owners always)
  protected inthashtable m_facts = new inthashtable();
  protected inthashtable m_triggers = new inthashtable();
  protected inthashtable m_owners = new inthashtable();

  /** Owners: knowledge type -> segment -> author (null for none) -> owner. */
  protected hashtable m_kntypes = new hashtable(tmsc_owner.C_KNTYPE_HASHTABLE_SIZE);

  // ---- the special facts and triggers
  protected tmsc_trigger_int m_nil_trigger_int;
  protected tmsc_trigger m_true_trigger;
  private TmsSimpleFactImpl m_false_fact;

  // ---- message queues
  /** Justifications of the false fact whose conflict state changed, oldest first. */
  protected linked_list m_conflicts = new linked_list();
  /** Facts whose status changed, oldest first. */
  private final LinkedList m_fact_msgs = new LinkedList();
  /** Facts to be activated and inactivated at the next synchronization. */
  protected LinkedHashSet m_activation_queue = new LinkedHashSet();
  protected LinkedHashSet m_inactivation_queue = new LinkedHashSet();

  // ---- profiling: 0 justify, 1 retract, 2 fact labels, 3 trigger labels
  protected boolean m_profiling_flag;
  protected int[] m_tms_profiling_counts = new int[4];
  protected long[] m_tms_profiling_times = new long[4];
  protected long[] m_tms_profiling_times_t0 = new long[4];

  // ---- depth first search over external configurations
  private Object m_visited_ext_ddbs = cons_cell.C_NIL;

  private transient cons_cell_analyzer m_cons_cell_analyzer;

  public tmsc()
  {
  }

  /**
   * Sets the modes and builds the special objects: the nil trigger (the empty tail of all
   * triggers), the true trigger (the trigger of no facts) and the false fact.
   */
  public void tms_init(int atms_mode, int test_mode)
  {
    m_atms_mode = atms_mode;
    m_test_mode = test_mode;
    m_nil_trigger_int = new tmsc_trigger_int();
    m_true_trigger = new tmsc_trigger(this);
    // A trigger of no facts holds unconditionally: label 0, status in.
    m_true_trigger.tmsx_ensure_trigger_label(this);
    m_true_trigger.tmsx_ensure_trigger_status(this);
    m_false_fact = new false_fact(this);
  }

  public tmsc_trigger tms_get_true_trigger()
  {
    return m_true_trigger;
  }

  /** The fact that holds when there is a conflict; its justifications are the conflicts. */
  public tmsi_fact tms_get_false_fact()
  {
    return m_false_fact;
  }

  public void setTmsxSimulationMode(boolean simulation_mode)
  {
    m_simulation_mode = simulation_mode;
  }

  public boolean tmsx_simulation_mode_p()
  {
    return m_simulation_mode;
  }

  // ---------------------------------------------------------------------------------------------
  // labels

  /** The label of the conjunction of two facts or triggers. */
  public int tmsx_multiply_labels(int label1, int label2)
  {
    if (label1 == C_BOTTOM_LABEL || label2 == C_BOTTOM_LABEL) {
      return C_BOTTOM_LABEL;
    }
    return Math.max(label1, label2);
  }

  /** The label of the disjunction of two justifications. */
  public int tmsx_add_labels(int label1, int label2)
  {
    if (label1 == C_BOTTOM_LABEL) {
      return label2;
    }
    if (label2 == C_BOTTOM_LABEL) {
      return label1;
    }
    return Math.min(label1, label2);
  }

  // ---------------------------------------------------------------------------------------------
  // owners

  /** The segments of the knowledge type (segment -> author -> owner), or null. */
  public hashtable tmsx_find_kntype_segments(tmsi_knowledge_type kntype)
  {
    return (hashtable) m_kntypes.find(kntype);
  }

  /**
   * The owner of the knowledge type, segment and author (null for none); it is created with the
   * factory owner's tms_create_tmsc_owner if there is none yet.
   */
  public tmsc_owner tms_find_or_create_owner(tmsi_knowledge_type kntype, tmsi_segment segm,
                                             tmsi_author author, tmsc_owner factory)
  {
    hashtable segments = tmsx_find_kntype_segments(kntype);
    if (segments == null) {
      segments = new hashtable(tmsc_owner.C_SEGMENT_HASHTABLE_SIZE);
      m_kntypes.push(kntype, segments);
    }
    hashtable authors = (hashtable) segments.find(segm);
    if (authors == null) {
      authors = new hashtable(tmsc_owner.C_AUTHOR_HASHTABLE_SIZE);
      segments.push(segm, authors);
    }
    tmsc_owner owner = (tmsc_owner) authors.find(author);
    if (owner == null) {
      owner = factory.tms_create_tmsc_owner(kntype, segm, author == null ? tmsc_owner.C_NULL_AUTHOR : author, this);
      authors.push(author, owner);
    }
    return owner;
  }

  /** The owner of the uid, or null. */
  public tmsc_owner tms_find_owner(int uid)
  {
    return (tmsc_owner) m_owners.find(uid);
  }

  // ---------------------------------------------------------------------------------------------
  // justifications

  /** Justifies the false fact: the trigger is a conflict (active while it holds by assumption). */
  protected int tmsx_add_jst_false(tmsc_owner owner, tmsc_trigger trigger)
  {
    tmsc_justification j = new tmsc_justification(m_false_fact, owner, trigger);
    m_false_fact.pushJustificationIntoJustificationOfFact(j);
    trigger.pushJustificationIntoUserOfTrigger(j);
    j.m_status = 1028;
    j.tmsx_update_nogoods(this);
    j.tmsx_update_conflict(this);
    return 0;
  }

  /** Brings every conflict (justification of the false fact) up to the labels of its trigger. */
  protected void tmsx_recalculate_nogoods()
  {
    m_false_fact.tmsx_set_fact_mark(tmse_mark.C_INITIAL);
    List conflicts = new ArrayList();
    for (Enumeration e = cons_cell_ImprovementUtil_elements(m_false_fact.tms_get_fact_justifications()); e.hasMoreElements();) {
      conflicts.add(e.nextElement());
    }
    for (int i = 0; i < conflicts.size(); i++) {
      tmsc_justification j = (tmsc_justification) conflicts.get(i);
      if (j.m_status != -1 && j.m_status != -100) {
        j.tmsx_update_nogoods(this);
        j.tmsx_update_conflict(this);
      }
    }
  }

  private static Enumeration cons_cell_ImprovementUtil_elements(Object list)
  {
    return com.sap.sxe.sys.seq.cons_cell_ImprovementUtil.elements(list);
  }

  /** Retracts the justifications (tmsc_justification) of the sequence. */
  public void tms_retract_justifications(read_only_sequence justifications)
  {
    List all = new ArrayList();
    for (Enumeration e = justifications.elements(); e.hasMoreElements();) {
      all.add(e.nextElement());
    }
    for (int i = 0; i < all.size(); i++) {
      ((tmsc_justification) all.get(i)).tmsx_retract_justification(this);
    }
  }

  /** Reinstates the retracted justifications (tmsc_justification) of the sequence. */
  public void tms_reinstate_justifications(read_only_sequence justifications)
  {
    List all = new ArrayList();
    for (Enumeration e = justifications.elements(); e.hasMoreElements();) {
      all.add(e.nextElement());
    }
    for (int i = 0; i < all.size(); i++) {
      ((tmsc_justification) all.get(i)).tmsx_reinstate_justification(this);
    }
  }

  // ---------------------------------------------------------------------------------------------
  // messages

  public void pushInto_m_conflicts(tmsc_justification j)
  {
    m_conflicts.pushz(j);
  }

  public void deleteFrom_m_conflicts(tmsc_justification j)
  {
    m_conflicts.delete(j);
  }

  /** Takes the oldest changed conflict; null if there is none. */
  public tmsc_justification tms_pop_conflict()
  {
    return m_conflicts.isEmpty() ? null : (tmsc_justification) m_conflicts.removeFirst();
  }

  /** Queues the fact as changed (its message flag keeps it from being queued twice). */
  public void pushMessageIn_m_fact_msgsOfTMSC(tmsi_fact fact)
  {
    m_fact_msgs.addLast(fact);
  }

  /** Takes the oldest changed fact and clears its message flag; null if there is none. */
  public tmsi_fact tms_pop_fact_msg()
  {
    if (m_fact_msgs.isEmpty()) {
      return null;
    }
    tmsi_fact fact = (tmsi_fact) m_fact_msgs.removeFirst();
    fact.tmsx_set_fact_msg_flag(false);
    return fact;
  }

  /** Removes the fact from the activation queue, e.g. while its user domain number is recalculated. */
  public void removeUdsFactFromActivationQueue(tmsi_fact fact)
  {
    if (m_activation_queue.remove(fact)) {
      fact.tmsx_set_active_msg_flag(false);
    }
  }

  /**
   * Sends the queued activation changes: facts that became inactive, then facts that became
   * active, until no change is left. An active fact first tells its own registered receivers,
   * then its triggers are activated; an inactive one inactivates its triggers.
   */
  public void tms_synchronize()
  {
    while (!m_inactivation_queue.isEmpty() || !m_activation_queue.isEmpty()) {
      while (!m_inactivation_queue.isEmpty()) {
        Iterator it = m_inactivation_queue.iterator();
        tmsi_fact fact = (tmsi_fact) it.next();
        it.remove();
        fact.tmsx_set_inactive_msg_flag(false);
        tmsc_trigger singleton = fact.tms_get_singleton_trigger_no_create();
        if (singleton != null) {
          singleton.tmsx_propagate_inactive(this);
        }
      }
      if (!m_activation_queue.isEmpty()) {
        Iterator it = m_activation_queue.iterator();
        tmsi_fact fact = (tmsi_fact) it.next();
        it.remove();
        fact.tmsx_set_active_msg_flag(false);
        for (Enumeration tams = cons_cell_ImprovementUtil_elements(fact.tms_registered_tams()); tams.hasMoreElements();) {
          ((tmsi_activation_msg) tams.nextElement()).tms_activation_msg();
        }
        tmsc_trigger singleton = fact.tms_get_singleton_trigger_no_create();
        if (singleton != null) {
          singleton.tmsx_propagate_active(this);
        }
      }
    }
  }

  // ---------------------------------------------------------------------------------------------
  // profiling

  public void tms_start_profiling()
  {
    tms_discard_profiling();
    m_profiling_flag = true;
  }

  public void tms_stop_profiling()
  {
    m_profiling_flag = false;
  }

  public void tms_discard_profiling()
  {
    for (int i = 0; i < m_tms_profiling_counts.length; i++) {
      m_tms_profiling_counts[i] = 0;
      m_tms_profiling_times[i] = 0;
      m_tms_profiling_times_t0[i] = 0;
    }
  }

  // ---------------------------------------------------------------------------------------------
  // search over external configurations

  /** The external configurations visited by the current search. */
  public Object dfs_get_visited_ext_DDBs()
  {
    return m_visited_ext_ddbs;
  }

  public void dfs_set_ext_ddbs(Object visited)
  {
    m_visited_ext_ddbs = visited;
  }

  /** Starts a new search: no external configuration is visited yet. */
  public void dfs_reset_visited_DDBs()
  {
    m_visited_ext_ddbs = cons_cell.C_NIL;
  }

  // ---------------------------------------------------------------------------------------------
  // analysis and dumps

  public void initConsCellAnalyzer()
  {
    m_cons_cell_analyzer = new cons_cell_analyzer(this);
  }

  public cons_cell_analyzer getConsCellAnalyzer()
  {
    return m_cons_cell_analyzer;
  }

  public void destroyConsCellAnalyzer()
  {
    m_cons_cell_analyzer = null;
  }

  /** The owners, in the order of their uids. */
  List tmsx_owners()
  {
    List result = new ArrayList();
    for (Enumeration e = m_owners.elements(); e.hasMoreElements();) {
      result.add(e.nextElement());
    }
    java.util.Collections.sort(result, new java.util.Comparator() {
      public int compare(Object o1, Object o2)
      {
        return Integer.compare(((tmsc_owner) o1).tms_owner_uid(), ((tmsc_owner) o2).tms_owner_uid());
      }
    });
    return result;
  }

  /** Prints the owners with their justifications, the conflicts and the pending messages. */
  public void tms_dump(String title, PrintWriter out)
  {
    out.println(title);
    out.println("modes: atms " + m_atms_mode + ", test " + m_test_mode + ", simulation " + m_simulation_mode);
    out.println("uids handed out: facts " + m_fact_uid + ", triggers " + m_trigger_uid + ", owners " + (m_owner_uid - 1));
    List owners = tmsx_owners();
    for (int i = 0; i < owners.size(); i++) {
      tmsc_owner owner = (tmsc_owner) owners.get(i);
      out.println("owner " + owner.tms_owner_uid() + ": " + owner.tms_get_knowledge_type() + " / "
                  + owner.tms_get_segm() + " / " + owner.tms_get_author());
      for (Enumeration e = owner.m_justifications.elements(); e.hasMoreElements();) {
        tmsc_justification j = (tmsc_justification) e.nextElement();
        tmsi_fact fact = j.tms_get_jst_fact();
        out.println("  " + (fact == null ? "-" : fact.tms_fact_uid() + " " + fact + " ["
                    + tmse_status.pp_string(fact.tms_get_fact_status()) + ", label " + fact.tms_get_fact_label() + "]")
                    + " <= " + j.m_trigger + " (type " + j.tms_get_jst_type() + ", status " + j.m_status + ")");
      }
    }
    out.println("conflicts pending: " + m_conflicts.size());
    for (Iterator it = m_conflicts.iterator(); it.hasNext();) {
      out.println("  " + it.next());
    }
    out.println("fact messages pending: " + m_fact_msgs.size()
                + ", activations pending: " + m_activation_queue.size()
                + ", inactivations pending: " + m_inactivation_queue.size());
    if (m_profiling_flag || m_tms_profiling_counts[0] > 0) {
      String[] names = { "justify", "retract", "fact labels", "trigger labels" };
      for (int i = 0; i < names.length; i++) {
        out.println("profile " + names[i] + ": " + m_tms_profiling_counts[i] + " calls, "
                    + m_tms_profiling_times[i] + " ms");
      }
    }
  }

  /** Releases everything the TMS holds; it is not used afterwards. */
  public void clean()
  {
    List owners = tmsx_owners();
    for (int i = 0; i < owners.size(); i++) {
      ((tmsc_owner) owners.get(i)).deleteAllJustifications();
    }
    m_conflicts.clear();
    m_fact_msgs.clear();
    m_activation_queue.clear();
    m_inactivation_queue.clear();
    m_facts.clear();
    m_triggers.clear();
    m_owners.clear();
    m_kntypes.clear();
    m_visited_ext_ddbs = cons_cell.C_NIL;
    m_cons_cell_analyzer = null;
    cleanUdsQueue();
    clearPositiveUdsFactSet();
    getUserDomRelevantJustifications().clear();
  }

  /** The false fact: a fact of its own kind, uid 0, never entered in the fact table. */
  private static final class false_fact extends TmsSimpleFactImpl
  {
    private static final long serialVersionUID = 1L;

    false_fact(tmsc tms)
    {
      super(tms, C_FALSE_FACT_UID);
    }

    public String toString()
    {
      return "#[false fact]";
    }
  }
}
