package com.sap.sce.engine.pms;

import com.sap.sce.engine.ddb.ddbc;
import com.sap.sce.engine.ddb.ddbc_kntype;
import com.sap.sce.engine.ddb.ddbi_fact;
import com.sap.sce.engine.eval.eval_evaluator_info;
import com.sap.sce.engine.expl.explc_owner;
import com.sap.sce.kbrt.imp.pms.kbrti_pms_control;
import com.sap.sce.kbrt.imp.pms.kbrti_pms_dep_in_net;
import com.sap.sce.kbrt.imp.pms.kbrti_pms_dnn;
import com.sap.sce.kbrt.imp.pms.kbrti_pms_node;
import com.sap.sce.kbrt.imp.pms.kbrti_pms_pattern;
import com.sap.sce.kbrt.imp.pms.kbrti_pms_segment;
import com.sap.sce.kbrt.imp.pms.kbrti_pms_sp;
import com.sap.sce.kbrt.imp.pms.kbrti_pms_sp_cstic;
import com.sap.sce.kbrt.imp.pms.kbrti_pms_spn;
import com.sap.sce.kbrt.oo_class_key;
import com.sap.sxe.sys.exc.exc_internal_error;
import com.sap.sxe.sys.seq.hashtable;
import com.sap.sxe.tms.imp.tmsc;
import com.sap.sxe.tms.imp.tmsc_trigger_int;
import com.sap.sxe.tms.imp.tmse_status;
import com.sap.sxe.trc.imp.trcc;
import com.sap.sxe.util.cleanable;

import java.io.PrintWriter;
import java.io.Serializable;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class pmsc implements Serializable, cleanable {
  /** The trace */
  protected trcc                    m_trc;
  /** The DDB */
  protected ddbc                    m_ddb;
  /** The constraints agenda, sorted by the constraint priority at the first level and the
     extraction point at the second level */
  protected pmsc_agenda_tree_map    m_cstr_agenda; 
  /** The meta rules agenda, sorted by the rule priority at first level and the
      extraction point at the second level */
  protected pmsc_agenda_tree_map    m_mrule_agenda;
  /** The regular rules agenda */
  protected List                    m_rrule_agenda;

  /** The meta rules defaults agenda */
  protected pmsc_agenda_tree_map    m_mrule_dagenda;
  
  /** The pms control, which gives access to the spns and dnns */
  private kbrti_pms_control         m_control;   
  /** Array of memories indexed by spn index */
  private pmsc_fact_iseq[]          m_spn_mems;
  
  private pmsc_spn[]                m_spns; //array of pmsc_spn
  /** Array of memories indexed by dnn index */
  private pmsc_trigger_iseq[]       m_dnn_mems;
  
  /** Profiling related stuff = start */
  /** Master profiling switch */
  public boolean                    m_profiling_flag;
  /** Profiling kernel constraint propagation */
  public boolean                    m_cstr_profiling_flag;
  /** Profiling kernel rule propagation */
  public boolean                    m_rule_profiling_flag;
  /** Profiling PMS profiling (instrument PMS structure) */
  public boolean                    m_pms_profiling_flag;
  /** SPN activity profiling */
  protected int[][]                 m_spn_profiling_counts;
  /** DNN activity profiling */
  protected int[][]                 m_dnn_profiling_counts;
  
  /** DNN time profiling */
  protected long[][]                m_dnn_profiling_times;

  /** SPN profiling display data */
  protected String[][]              m_spn_profiling_data_1;
   /** SPN profiling display data */
  protected String[][]              m_spn_profiling_data_2;
  /** DNN profiling display data */
  protected String[][]              m_dnn_profiling_data_1;
  /** DNN profiling display data */
  protected String[][]              m_dnn_profiling_data_2;
  /** DNN profiling display data */
  protected String[][]              m_dnn_profiling_data_3;
  /** DNN profiling display data */
  protected String[][]              m_dnn_profiling_data_4;
  
  /** The total time spent in cstr actions */
  protected long                    m_dnn_prof_times_in_cstr_action = 0;
  /** Profiling data of the cstr and rule actions */
  protected HashMap                 m_cstr_action_profiling_data;
  /** Profiling related stuff = end */
  
  
  /** The cstr agenda count */
  private int                       m_cstr_agenda_count;
    
  /** The cstr agenda count at the last time the threshold was passed */
  private int                       m_cstr_agenda_aux_count;

  
  /**
   * Cache of owners keyed by pattern, filled by pmsx_get_owner.
   */
  hashtable                         m_owners;

  /**
   * The regular rule agenda starts out blocked until pms_rrule_agenda_blocked(false) is called.
   */
  private boolean                   m_rrule_agenda_blocked = true;
  
  private boolean                   m_facts_propagated = false;


   /**
    * Returns true only when the count has moved by more than 99 in either direction since the last
    * time this returned true, and then makes the current count the new baseline. For example, with
    * a baseline of 0, a count of 100 returns true and sets the baseline to 100; a later count of
    * 150 returns false; a drop back to 0 returns true again. A difference of exactly 99 never
    * triggers.
    */
   private boolean pmsx_cstr_agenda_count_threshold_p() {
    if (Math.abs(m_cstr_agenda_count - m_cstr_agenda_aux_count) > 99) {
      m_cstr_agenda_aux_count=m_cstr_agenda_count;
      return true;
    }
    return false;
  }


  /***********************************
   *  DEBUGGING / DUMP / TRACING     *
   ***********************************/
  
  
  public void pms_dump(String caption, PrintWriter out) {
    int level0 = 0;
    int level1 = level0 + 1;
    
    int no_spn_mems = 0;
    int no_dnn_mems = 0;

    out.println("pms dump: " + caption);
    out.print("\n");
    out.println("**************************************************************");
    pmsx_print_tabs(out, caption, level0, true);
    out.println("\n");
    
    //show spn mem summary
    int tot_spn_mems = 0;
    int tot_prop_spn_mems = 0;
    int tot_registered_tam_spn_mems = 0;
    for (int i = 0; i < m_spn_mems.length; i++) {
      kbrti_pms_spn spn = m_control.kbrt_pms_get_spn(i);
      Iterator mem_iterator = pmsx_get_spn_mem_iterator(spn);
      while (mem_iterator.hasNext()) {
        pmsc_spn_mem spn_mem = (pmsc_spn_mem)mem_iterator.next();
        tot_spn_mems++;
        if (spn_mem.m_propagated_p) tot_prop_spn_mems++;
        if (spn_mem.m_registered_tam_p) tot_registered_tam_spn_mems++;
      }
    }
    out.println("\nTotal number of spn memories: " + tot_spn_mems);
    out.println("Number of propagated spn memories: " + tot_prop_spn_mems);
    out.println("Number of spn memories with registered tam: " + tot_registered_tam_spn_mems);

    //show dnn mem summary
    int tot_dnn_mems = 0;
    int tot_prop_dnn_mems = 0;
    int tot_registered_tam_dnn_mems = 0;
    int tot_del_dnn_mems = 0;
    for (int i = 0; i < m_dnn_mems.length; i++) {
      kbrti_pms_dnn dnn = m_control.kbrt_pms_get_dnn(i);
      Iterator mem_iterator = pmsx_get_dnn_mem_iterator(dnn);
      while (mem_iterator.hasNext()) {
        pmsc_dnn_mem dnn_mem = (pmsc_dnn_mem)mem_iterator.next();
        tot_dnn_mems++;
        if (dnn_mem.m_propagated_p) tot_prop_dnn_mems++;
        if (dnn_mem.m_registered_tam_p) tot_registered_tam_dnn_mems++;
        if (dnn_mem.m_deleted_p) tot_del_dnn_mems++;
      }
    }
    out.println("\nTotal number of dnn memories: " + tot_dnn_mems);
    out.println("Number of propagated dnn memories: " + tot_prop_dnn_mems);
    out.println("Number of dnn memories with registered tam: " + tot_registered_tam_dnn_mems);
    out.println("Number of deleted dnn memories: " + tot_del_dnn_mems + "\n");

    pmsx_print_tabs(out, "SPN mems", level0, true);
    // Dump all spn memories
    for (int i = 0; i < m_spn_mems.length; i++) {
      // This loop reads spns from m_spns, while the summary loop asks m_control, so both sources
      // must line up index by index.
      kbrti_pms_spn spn = m_spns[i].m_spn;
      int len = pmsx_dump_spn_mems(i,spn, out, level1);
      no_spn_mems += len;
    }
    out.println("\n");
    
    pmsx_print_tabs(out, "DNN mems", level0, true);
    // dump all dnn memories
    for (int i = 0; i < m_dnn_mems.length; i++) {
      kbrti_pms_dnn dnn = m_control.kbrt_pms_get_dnn(i);
      int len = pmsx_dump_dnn_mems(i,dnn, out, level1);
      no_dnn_mems += len;
    }
    
    out.println("Total number of spn mems:" + no_spn_mems);
    out.println("Total number of dnn mems:" + no_dnn_mems);
    out.println("\n");
    
    out.println("Agenda entries : cstr/" + m_cstr_agenda.length() + 
             " mrule/" + m_mrule_agenda.length() +
             " dagenda/" + m_mrule_dagenda.length() +
             " rrule/" + m_rrule_agenda.size());
    out.println("\n");
    out.println("end of pms dump");
    out.flush();
    
    // pms profiling if needed
    pms_print_profiling(out);

  }
  
  /**
   * Prints one spn header line followed by one line per memory, and returns how many memories are
   * stored at idx.
   */
  protected int pmsx_dump_spn_mems(int idx, kbrti_pms_spn spn, 
                                           PrintWriter out, int level) {
    int level1 = level + 1;
    int length = m_spn_mems[idx].length();
    
    kbrti_pms_sp sp = spn.kbrt_pms_get_sp();
    
    oo_class_key ooclass = spn.kbrt_pms_sp_get_class1().kb_get_external_form();
    String sp_class = " class: " + "(" + ooclass.kb_get_class_type() + ")" + ooclass.kb_get_class_name();
        
    String sp_obs;
    if (sp instanceof kbrti_pms_sp_cstic) {
      sp_obs = " cstic: "
        + ((kbrti_pms_sp_cstic) sp).kbrt_pms_get_cstic().kb_get_cstic_ext_form();
    } else
      sp_obs = " non-cstic";
    
    //count the dependencies of the spn
    int ideps = 0;
    // The dependencies are counted by draining the enumeration, since the enumeration gives no
    // size.
    pmsc_seq dep_seq = new pmsc_seq();
    Enumeration deps = pmsx_get_spn_deps(spn, dep_seq);
    while (deps.hasMoreElements()) {
      deps.nextElement();
      ideps++;
    }

    //-------- print spn mems header
    tmsc tmsc = m_ddb.ddb_get_tms();
    pmsx_print_tabs(out, "spn-" + idx +
                  " sp-type: " + sp.kbrtx_pms_dump_facet() 
                  + sp_obs + sp_class
                  + " # cnt: " + length 
                  + " # act: " + pmsx_cnt_active_memories(spn)
                  + " # deps: " + ideps, level, true);
    
    Enumeration e = pmsx_get_spn_mems(spn);
    while (e.hasMoreElements()) {
      pmsc_spn_mem spn_mem = (pmsc_spn_mem)e.nextElement();
      pmsx_print_tabs(out, "", level1, false);
      pmsx_print_spn_mem(tmsc,out, spn_mem, true);
    }
    out.println("");
    return length;
  }
  
  //the boolean decides whether we print a new line at the end
  protected void pmsx_print_tabs(PrintWriter out, String string, 
                               int level, boolean nl) {
    for (int i = 0; i < level; i++) {
      out.print("\t");
    }
    out.print(string);
    if (nl) out.println("");
  }
  

  public void pmsx_print_spn_mem(tmsc tmsc, PrintWriter out, 
                                        pmsc_spn_mem spn_mem,
                                        boolean nl) {
    ddbi_fact f = spn_mem.m_fact;

    pmsx_print_spn_fact(tmsc,out,f,false);
    
    out.print(" propagated: " + spn_mem.m_propagated_p);
    out.print(" registered tam: " + spn_mem.m_registered_tam_p);
    
    if (nl) out.println("");
  }
  
  public void pmsx_print_spn_fact(tmsc tmsc, PrintWriter out, 
                                        ddbi_fact f, boolean nl) {
     // The false fact is recognised by identity and printed without a uid.
     if (f == tmsc.tms_get_false_fact())
      out.print("false fact");
    else
      out.print(f.tms_fact_uid() + " " + f);

    String fstatus = tmse_status.pp_string(f.tms_get_fact_status());
    out.print(" status " + fstatus +
                      " marked " + f.tmsx_get_fact_mark());
    
    if (nl) out.println("");
  }
  
  /**
   * Prints one dnn header line, its candidate dependencies and its memories, and returns how many
   * memories the dnn has. Types 10 and 11 use the " an-" prefix. An unknown type throws
   * exc_internal_error.
   */
  int pmsx_dump_dnn_mems(int idx, kbrti_pms_dnn dnn, PrintWriter out, int level) {
    int level1 = level+1;
    int idx1 = idx+1;
    int length = m_dnn_mems[idx].length();
    int dnn_type = dnn.kbrt_pms_get_dnn_type();
    String dnn_prefix = "dnn-";
    
    if ((dnn_type == 10) || ( dnn_type == 11)) {
      dnn_prefix =  " an-";
    }
    
    kbrti_pms_node lpred = dnn.kbrt_pms_get_left_predecessor();
    kbrti_pms_node rpred = dnn.kbrt_pms_get_right_predecessor();
    String str_dnn_type;
    String lpred_idx_str;
    int lp_act_cnt;
    String rpred_idx_str;
    int rp_act_cnt;
    String str_lp;
    String str_rp;
    
    // A missing predecessor prints as an empty index after its prefix.
    if (lpred != null)  {
      int lpred_idx = lpred.kbrt_pms_get_node_index();
      lpred_idx_str = Integer.toString(lpred_idx);
    }
    else {
      int lpred_idx = -1;
      lpred_idx_str = "";
    }
    
    if (rpred != null) {
      int rpred_idx = rpred.kbrt_pms_get_node_index();
      rpred_idx_str = Integer.toString(rpred_idx);
    }
    else { 
      int rpred_idx = -1;
      rpred_idx_str = "";
    }

    // name the dnn type and its predecessors
    switch (dnn_type) {

      case 10:
        str_dnn_type = "a0";
        str_lp = "spn-" + lpred_idx_str;
        str_rp = rpred_idx_str;
        break;
    
      case 11:
        str_dnn_type = "a1";
        str_lp = " an-" + lpred_idx_str;
        str_rp = rpred_idx_str;
        break;
      
      case 20:
        str_dnn_type = "b0";
        str_lp = "spn-" + lpred_idx_str;
        str_rp = "dnn-" + rpred_idx_str;
        break;
      
      case 21:
        str_dnn_type = "b1";
        str_lp = "spn-" + lpred_idx_str;
        str_rp = "spn-" + rpred_idx_str;
        break;
      
      case 22:
        str_dnn_type = "b2";
        str_lp = "spn-" + lpred_idx_str;
        str_rp = "spn-" + lpred_idx_str;
        break;
      
      case 23:
        str_dnn_type = "b3";
        str_lp = " an-" + lpred_idx_str;
        str_rp = "dnn-" + rpred_idx_str;
        break;
      
      case 24:
        str_dnn_type = "b4";
        str_lp = "dnn-" + lpred_idx_str;
        str_rp = rpred_idx_str;
        break;
      
      case 25:
        str_dnn_type = "b5";
        str_lp = " an-" + lpred_idx_str;
        str_rp = " an-" + lpred_idx_str;
        break;
  
      default:
        throw new exc_internal_error("pmsx_dump_dnn_mems - econd dnn index: " 
                                     + idx);
    }

    // The "-X" suffix marks a terminal dnn.
    if (dnn.kbrt_pms_dnn_terminal_p())
      str_dnn_type += "-X";
    lp_act_cnt = pmsx_cnt_active_memories(lpred);
    rp_act_cnt = pmsx_cnt_active_memories(rpred);
    
    //print: dnn uid type predecessors mem count
    tmsc tmsc = m_ddb.ddb_get_tms();
    pmsx_print_tabs(out,
                  dnn_prefix +  idx + " uid: " +  dnn.get_uid() +
                  " type: " + str_dnn_type +
                  " lp: " + str_lp + " #act: " + lp_act_cnt +
                  " rp: " + str_rp + " #act: " + rp_act_cnt + 
                  " # cnt: " + length + 
                  " # act: " + pmsx_cnt_active_memories(dnn),
                  level, true); //true -> new line
    
    //print candidate dependencies that lead to this dnn
    pmsc_seq dep_seq = new pmsc_seq();
    Enumeration deps = pmsx_get_dnn_deps(dnn, dep_seq);
    while (deps.hasMoreElements()) {
      kbrti_pms_dep_in_net dep = (kbrti_pms_dep_in_net)deps.nextElement();
      pmsx_print_tabs(out, "Candiate Net/ Dep: " 
                    + dep.kbrt_pms_get_segment().expl_get_text()
                    + " / " + dep.expl_get_text(), level1, true);
    }
    
    //---dump the memories of the dnn
    Enumeration e = pmsx_get_dnn_mems(dnn);
    while (e.hasMoreElements()) {
      pmsc_dnn_mem mem = (pmsc_dnn_mem)e.nextElement();
      pmsx_print_dnn_mem(tmsc, out, mem, 1);
    }
    
    out.println("");
    
    return length;
  }
  
  /**
   * The trigger uid gets a trailing "*" when the trigger is active. An empty tuple prints as "{}"
   * with no uid. A single fact stays on the opening line. With more facts, the first stays on the
   * opening line and each further fact follows a comma on its own line, indented one level deeper.
   */
  public void pmsx_print_dnn_mem(tmsc tmsc, PrintWriter out, pmsc_dnn_mem dnn_mem,
                                int level) {
    
    int level1 = level + 1;
    
    tmsc_trigger_int t = dnn_mem.m_tuple;

    String tr_uid_str = "" + t.tms_trigger_uid(tmsc);
    if (t.tms_active_p())
      tr_uid_str += "*";

    if (t.length() == 0) {
      pmsx_print_tabs(out, "{}", level, true);
    } else if (t.length() == 1) {
      ddbi_fact tf = (ddbi_fact) t.first();
      
      pmsx_print_tabs(out, tr_uid_str  + " { ", level,false);
      
      pmsx_print_spn_fact(tmsc,out, tf, false);
      out.print(" } ");

    } else {

      ddbi_fact tf = (ddbi_fact) t.first();
      tmsc_trigger_int rest = (tmsc_trigger_int) t.rest();
      
      pmsx_print_tabs(out, tr_uid_str  + " { ", level,false);
      
      pmsx_print_spn_fact(tmsc,out, tf, false);
      Enumeration fcts = rest.elements();
      while (fcts.hasMoreElements()) {
        tf = (ddbi_fact) fcts.nextElement();
        out.println(",");
        pmsx_print_tabs(out, "", level1,false);
      
        pmsx_print_spn_fact(tmsc,out, tf, false);
      }
      out.println("");
      pmsx_print_tabs(out, "}", level,false);
    }
    out.println();
    
    pmsx_print_tabs(out, "", level1,false);
    if (dnn_mem.m_deleted_p)
      out.print(" |marked DELETED|");
    
    out.print(" propagated: " + dnn_mem.m_propagated_p);
    out.print(" registered tam: " + dnn_mem.m_registered_tam_p);
    
    // Only terminal dnn memories carry the tiam registration flag.
    if (dnn_mem instanceof pmsc_terminal_dnn_mem) {
        pmsc_terminal_dnn_mem t_mem = (pmsc_terminal_dnn_mem) dnn_mem;
        out.print(" registered tiam: " + t_mem.m_registered_tiam_p);
    }
    
    out.println();
}
  
  /**
   * Returns the owner for a pattern, creating it once through the TMS and caching it in m_owners.
   * Later calls return the cached owner without looking at the dependency type again.
   */
  explc_owner pmsx_get_owner(kbrti_pms_pattern pat) {
    explc_owner o = (explc_owner) m_owners.get(pat);
    
    if (o == null) {
      kbrti_pms_dep_in_net dep = pat.kbrt_pms_get_dependency();
      kbrti_pms_segment segm = dep.kbrt_pms_get_segment();
      
      // map the dependency type to the knowledge type of the owner
      ddbc_kntype kntype;
      // Dependency types 2 and 8 both map to constraint owners, 4 to meta rules and 6 to regular
      // rules. Any other type throws exc_internal_error before anything is cached.
      switch (dep.kbrtx_pms_get_dep_type()){
        case 2:
        case 8:
          kntype = ddbc_kntype.C_CSTR;
          break;
        case 4:
          kntype = ddbc_kntype.C_MRULE;
          break;
        case 6:
          kntype = ddbc_kntype.C_RRULE;
          break;
        default:
          throw new exc_internal_error("pmsx_get_owner: econd deptype" + pat);
      }
      o = (explc_owner)m_ddb.ddb_get_tms().tms_find_or_create_owner(
                                           kntype, segm, 
                                           pat, explc_owner.C_FACTORY);
      m_owners.put(pat, o);
    }
    return o;
  }
  
  /**
   * Each call builds a new evaluator info bound to this pms.
   */
  eval_evaluator_info pmsx_get_eval_info() {
    return new eval_evaluator_info(this);
  }
  
  /**
   * Does nothing, so infos are never reused.
   */
  void pmsx_unget_eval_info(eval_evaluator_info eval_info) {
    // here we could put it into a pool
  }
  
  
  protected void pms_rrule_agenda_blocked (boolean block) {
    this.m_rrule_agenda_blocked = block;
  }
  
  protected boolean pms_rrule_agenda_blocked_p() {
    return this.m_rrule_agenda_blocked;
  }
  
  protected void pms_facts_propagated (boolean propagated) {
    this.m_facts_propagated = propagated;
  }
  
  protected boolean pms_facts_propagated_p() {
    return this.m_facts_propagated;
  }
  
  

  /***********************************
   * Agenda entry comparator         *
   ***********************************/
  
  /**
   * Compares two agenda entries (pmsc_agenda_entry) so that they are ordered 
   * properly in the agenda.<br>
   * Priority is decided on:<br>
   * 1. The priority of the underlying segment.<br>
   * 2. The priority of the dependency<br>
   * In case they have the same priority they are equivalent.
   */
  static class pmsc_agenda_entry_comparator 
                            implements Comparator {
    /**
     * Segment priority always decides first, so the dependency priority only breaks ties between
     * entries of equally ranked segments. For example, segment priorities 1 and 2 put the first
     * entry ahead whatever the dependency priorities are. A negative result sorts ae1 first, so
     * lower priority values come earlier.
     */
    public int compare (pmsc_agenda_entry ae1, pmsc_agenda_entry ae2) 
    {
      int comp;
      //get pattern
      kbrti_pms_pattern pat1 = ae1.m_pattern;
      kbrti_pms_pattern pat2 = ae2.m_pattern;
      //get dep
      kbrti_pms_dep_in_net dep1 = pat1.kbrt_pms_get_dependency();
      kbrti_pms_dep_in_net dep2 = pat2.kbrt_pms_get_dependency();
      //get segm
      kbrti_pms_segment net1 = dep1.kbrt_pms_get_segment();
      kbrti_pms_segment net2 = dep2.kbrt_pms_get_segment();
      
      //check segment priority
      comp = net1.kbrt_pms_get_prio() - net2.kbrt_pms_get_prio();
      if (comp != 0) 
        return comp;
      
      //segment priority is the same:  check dep priority
      comp = dep1.kbrt_pms_get_prio() - dep2.kbrt_pms_get_prio();
      return comp;
    }
    
    /**
     * Raw Comparator entry point used by the agenda collections; any argument that is not a
     * pmsc_agenda_entry fails with ClassCastException.
     */
    @Override
    public int compare(Object o1, Object o2) {
      return compare((pmsc_agenda_entry) o1, (pmsc_agenda_entry) o2);
    }
  }

  /* ==================== */
  /*  Profiling           */
  /* ==================== */

  protected void pmsx_start_profiling() {
    m_profiling_flag = true;
    
    // SPN profiling data
    if (m_spn_profiling_data_1 == null) {
      m_spn_profiling_data_1 = new String[m_spn_mems.length][13];
    }
    // DNN profiling data
    if (m_dnn_profiling_data_1 == null) {
      m_dnn_profiling_data_1 = new String[m_dnn_mems.length][31];
    }
    // SPN activity counts.
    if (m_spn_profiling_counts == null) {
      m_spn_profiling_counts = new int[6][m_control.kbrt_pms_get_max_spn_index()];
    }
    // DNN activity counts.
    if (m_dnn_profiling_counts == null) {
      m_dnn_profiling_counts = new int[12][m_control.kbrt_pms_get_max_dnn_index()];
      // The times array shares the null check of the counts array, so both must always be cleared
      // together.
      m_dnn_profiling_times = new long[1][m_control.kbrt_pms_get_max_dnn_index()];
    }
    
    // The action data map is created only if a constraint or rule flag is already set, so callers
    // must set their flag before calling this method.
    if ((m_cstr_action_profiling_data == null) && 
        (m_cstr_profiling_flag || m_rule_profiling_flag)) {
      m_cstr_action_profiling_data = new HashMap();
    }
    
    // Tms profiling is always done
    m_ddb.ddb_get_tms().tms_start_profiling();
  }

  public void pms_start_profiling() {
    if (pmsx_profiling_needed_p(m_trc)) return;
    m_cstr_profiling_flag = true;
    pmsx_start_profiling();
  }
  
  /**
   * The flag is set before the shared start so that the action profiling map gets created.
   */
  public void pms_start_rule_profiling() {
    m_rule_profiling_flag = true;
    pmsx_start_profiling();
  }
  
  /**
   * Same as pms_start_profiling; constraint profiling has no separate start path.
   */
  public void pms_start_cstr_profiling() {
    pms_start_profiling();
  }
  
  /**
   * Turns off every flag but keeps all collected data, so it can still be printed or extended by a
   * later start.
   */
  public void pms_stop_profiling() {
    m_profiling_flag = false;
    m_cstr_profiling_flag = false;
    m_rule_profiling_flag = false;
    m_pms_profiling_flag = false;
    m_ddb.ddb_get_tms().tms_stop_profiling();
  }
  
  /**
   * Turns off every flag, drops all collected data, and resets the TMS profiling too.
   */
  public void pms_discard_profiling() {
    m_profiling_flag = false;
    m_cstr_profiling_flag = false;
    m_rule_profiling_flag = false;
    m_pms_profiling_flag = false;
    
    m_spn_profiling_counts = null;
    m_dnn_profiling_counts = null;
    m_dnn_profiling_times = null;
    m_dnn_prof_times_in_cstr_action = 0;
    m_cstr_action_profiling_data = null;
    m_spn_profiling_data_1 = null;
    m_spn_profiling_data_2 = null;
    m_dnn_profiling_data_1 = null;
    m_dnn_profiling_data_2 = null;
    m_dnn_profiling_data_3 = null;
    m_dnn_profiling_data_4 = null;
    m_ddb.ddb_get_tms().tms_discard_profiling();
  }

}
