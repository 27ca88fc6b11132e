package com.sap.sce.engine.evcl;

import com.sap.sce.kbrt.imp.kbrtc_dependency;
import com.sap.sce.kbrt.imp.kbrti_internal;
import com.sap.sce.kbrt.kb;
import com.sap.sxe.sys.perf.profiling_entry;
import com.sap.sxe.sys.perf.timer;
import com.sap.sxe.sys.read_only_sequence;

import java.io.PrintWriter;
import java.io.Serializable;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.TreeSet;

/** Objects of this class keep track of the profiling of a kb
 *  for Procedures, Selection Conditions and Preconditions.
 */
class evcl_profiler implements Serializable {
    
    /** The kb that this object is linked to.
     */
    private kbrti_internal m_kb = null;
    
    /** Keeps track of which dependencies should record profiling stats.
     */
    boolean m_profile_procedures = false;
    boolean m_profile_preconditions = false;
    boolean m_profile_selection_conditions = false;
    
    /** Keeps track of the time consumed by each dependency.
     */
    long[] m_dep_profiling_times = null;
    
    /** Keeps track of the number of times that each dependency was called.
     */
    int[] m_dep_profiling_counts = null;
    
    /** Paragraph tag for the answer.
     */
    private static final  String C_PARAGRAPH_TAG = "<p>";
    
    /** Header tag for the answer.
     */
    private static final  String C_HEADER_TAG = "<h>";
    
    /** Constructor of evcl_profiler. Sizes the profiling arrays by the
     * highest dependency uid of the kb.
     *
     * @param kb  The kb that is linked to this profiler.
     */
    evcl_profiler(kb kb) {
        // Only kbrti_internal gives access to the dependency list, so the kb passed in must be
        // one; any other kb throws ClassCastException here.
        m_kb = (kbrti_internal)kb;
        
        // Starting at -1 makes a kb with no dependencies produce arrays of length 0.
        int max_id = -1;

        read_only_sequence deps = m_kb.kb_get_dependencies();
        Enumeration e = deps.elements();
        while (e.hasMoreElements()) {
            kbrtc_dependency dep = (kbrtc_dependency)e.nextElement();
            // Uids index the arrays directly, so slots of uids that no dependency uses stay at
            // zero. For example, uids 0, 3 and 7 give arrays of length 8.
            int idx = dep.get_uid();
            if (idx >= max_id) {
                max_id = idx;
            }
        }

        // Slots exist only for the uids present at construction. A larger uid passed later to
        // evclx_add_call_runtime or evcl_discard_profiling throws ArrayIndexOutOfBoundsException.
        m_dep_profiling_times   = new long[ max_id + 1 ];
        m_dep_profiling_counts  = new int[ max_id + 1 ];
    }

    /** Enables profiling for dependencies of the type passed. Throws an
     *  exception if the type is unknown.
     *
     * @param module  the type module that should start profilling, one of :
     *                  PROC for Procedures
     *                  PCND for Precondidions
     *                  SCND for Selection Conditions.
     */
    public void evcl_start_profiling(String module) {
        // Module names match case-insensitively, and a null module throws NullPointerException.
        // Starting does not clear earlier totals.
        if (module.equalsIgnoreCase("PROC")) {
            m_profile_procedures = true;
        }
        else if (module.equalsIgnoreCase("PCND")) {
            m_profile_preconditions = true;
        }
        else if (module.equalsIgnoreCase("SCND")) {
            m_profile_selection_conditions = true;
        }
        else {
            throw new IllegalArgumentException("Unknown profiling module: " + module);
        }
    }

    /** Disables profiling for dependencies of the type passed. Throws an
     *  exception if the type is unknown.
     *
     * @param module  the type module that should stop profilling, one of :
     *                  PROC for Procedures
     *                  PCND for Precondidions
     *                  SCND for Selection Conditions.
     */
    public void evcl_stop_profiling(String module) {
        // Stopping only clears the flag. Gathered totals stay until evcl_discard_profiling is
        // called for the same module.
        if (module.equalsIgnoreCase("PROC")) {
            m_profile_procedures = false;
        }
        else if (module.equalsIgnoreCase("PCND")) {
            m_profile_preconditions = false;
        }
        else if (module.equalsIgnoreCase("SCND")) {
            m_profile_selection_conditions = false;
        }
        else {
            throw new IllegalArgumentException("Unknown profiling module: " + module);
        }
    }

    /** Discards all gathered profiling for the type passed.
     *
     * @param module  the type module whose profiling should be discarded, one of :
     *                  PROC for Procedures
     *                  PCND for Precondidions
     *                  SCND for Selection Conditions.
     */
    public void evcl_discard_profiling(String module) {
        // dependency type codes: 12 procedure, 9 precondition, 10 selection condition
        int dep_type = 0;
        if (module.equalsIgnoreCase("PROC")) {
            dep_type = 12;
        }
        else if (module.equalsIgnoreCase("PCND")) {
            dep_type = 9;
        }
        else if (module.equalsIgnoreCase("SCND")) {
            dep_type =  10;
        }
        else {
            throw new IllegalArgumentException("Unknown profiling module: " + module);
        }

        // Only the totals of dependencies of the chosen type are reset. Other types keep theirs,
        // and the profiling flag is not changed.
        read_only_sequence deps = m_kb.kb_get_dependencies();
        Enumeration e = deps.elements();
        while (e.hasMoreElements()) {
            kbrtc_dependency d = (kbrtc_dependency)e.nextElement();
            if (d.kbrtx_pms_get_dep_type() != dep_type) {
                continue;
            }
            int idx = d.get_uid();
            m_dep_profiling_times[idx]  = 0;
            m_dep_profiling_counts[idx] = 0;
        }
    }

    /** Returns true if the profiling is active for the type passed.
     *
     * @param module  the type module to check, one of :
     *                  PROC for Procedures
     *                  PCND for Precondidions
     *                  SCND for Selection Conditions.
     */
    public boolean evcl_profiling_active_p(String module) {
        if (module.equalsIgnoreCase("PROC")) {
            return m_profile_procedures;
        }
        if (module.equalsIgnoreCase("PCND")) {
            return m_profile_preconditions;
        }
        if (module.equalsIgnoreCase("SCND")) {
            return m_profile_selection_conditions;
        }
        
        throw new IllegalArgumentException("Unknown profiling module: " + module);
    }

    /** Internal method called when a dependency was executed and
     * should account on the profiler.
     *
     * @param dep        the evcl_dependency that was executed.
     * @param delta      the time spent executing.
     */
    protected void evclx_add_call_runtime(evcl_dependency dep, long delta) {        
        // Records unconditionally; the start and stop flags are not checked here. Delta is in
        // timer units, which evcl_print_profiling converts to microseconds.
        int idx = dep.get_uid();
        m_dep_profiling_times[idx] += delta;
        ++ m_dep_profiling_counts[idx];
    }

    /** Prints in pw the profiling for dependencies of the type passed.
     *
     * @param module     the type module to print, one of :
     *                   PROC for Procedures
     *                   PCND for Precondidions
     *                   SCND for Selection Conditions.
     * @param pw         where to print the results.
     */
    public void evcl_print_profiling(String module, PrintWriter pw) {
        // dependency type codes: 12 procedure, 9 precondition, 10 selection condition
        int dep_type = 0;
        String module_header = "<p>Profiling result for ";

        if (module.equalsIgnoreCase("PROC")) {
            dep_type = 12;
            module_header += "Procedures (PROC):\n";
        }
        else if (module.equalsIgnoreCase("PCND")) {
            dep_type = 9;
            module_header += "Preconditions (PCND):\n";
        }
        else if (module.equalsIgnoreCase("SCND")) {
            dep_type =  10;
            module_header += "Selection Conditions (SCND):\n";            
        }
        else {
            throw new IllegalArgumentException("Unknown profiling module: " + module);
        }

        pw.print(module_header);
        
        pw.print(C_PARAGRAPH_TAG + C_HEADER_TAG + "Name\t");
        pw.print("Total Time (mics)\t");
        pw.print("Count\t");
        pw.print("Avg Time (mics)\n");

        // Rows sort by total time, largest first, then by count, largest first, then by item text
        // ascending. The TreeSet keeps only one of two entries that compare equal, that is, with
        // the same text, total and count.
        Comparator comp = new Comparator(){
            public int compare(Object o1, Object o2) {
                profiling_entry e1 = (profiling_entry)o1;
                profiling_entry e2 = (profiling_entry)o2;
                if (e2.m_total_elapsed_time > e1.m_total_elapsed_time) {
                    return  1;
                }
                if (e2.m_total_elapsed_time < e1.m_total_elapsed_time) {
                    return -1;
                }
                if (e2.m_count > e1.m_count) {
                    return 1;
                }
                if (e2.m_count < e1.m_count) {
                    return -1;
                }
                return e1.m_id.compareTo(e2.m_id);
            }
        };

        TreeSet rows = new TreeSet(comp);
        
        read_only_sequence deps = m_kb.kb_get_dependencies();        
        // A nanosecond timer is divided by 1000; any other unit is multiplied by 1000. For
        // example, 2,500,000 ns gives 2500 mics, and 3 ms gives 3000 mics. Totals under 1000 ns
        // become 0.
        boolean is_nano_precision = timer.getUnit().equals("ns");
        
        Enumeration e = deps.elements();
        while (e.hasMoreElements()) {
            kbrtc_dependency d = (kbrtc_dependency)e.nextElement();
            if (d.kbrtx_pms_get_dep_type() != dep_type) {
                continue;
            }
            
            String item_id = d.expl_get_text();
            int idx = d.get_uid();

            long total_elapsed_time = 
                is_nano_precision ? m_dep_profiling_times[idx] / 1000 
                                  : m_dep_profiling_times[idx] * 1000;
            int count = m_dep_profiling_counts[idx];

            // Skip non used rules.
            //
            if (total_elapsed_time == 0 && count == 0) {
                continue;
            }

            // Averages use integer division and truncate, so 2500 mics over 3 calls gives 833. The
            // zero-count guard covers a nonzero total that has no calls.
            long avg_elapsed_time = (count == 0) ? 0 : 
                                    total_elapsed_time / count;
            
            rows.add(new profiling_entry(item_id, total_elapsed_time, "mics",
                                         count, avg_elapsed_time, "mics"));
        }

        Iterator it = rows.iterator();
        while (it.hasNext()) {
            profiling_entry pe = (profiling_entry)it.next();
            pw.print(pe.m_id + "\t");
            pw.print(pe.m_total_elapsed_time + "\t");
            pw.print(pe.m_count + "\t");
            pw.print(pe.m_avg_elapsed_time + "\n");                
        }
    }
}
