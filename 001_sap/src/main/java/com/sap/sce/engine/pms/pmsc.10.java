package com.sap.sce.engine.pms;

import com.sap.custdev.projects.fbs.slc.cfg.command.beans.ConfigProfiling;
import com.sap.sce.engine.eval.eval_code_handle;
import com.sap.sce.kbrt.imp.pms.kbrtc_pms_pattern;
import com.sap.sce.kbrt.imp.pms.kbrti_pms_dep_in_net;
import com.sap.sce.kbrt.imp.pms.kbrti_pms_dnn;
import com.sap.sce.kbrt.imp.pms.kbrti_pms_node;
import com.sap.sce.kbrt.imp.pms.kbrti_pms_segment;
import com.sap.sxe.sys.exc.exc_internal_error;
import com.sap.sxe.sys.perf.timer;
import com.sap.sxe.util.cleanable;

import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Keeps per-node profiling tables as rows of strings and prints them as node trees, constraint
 * time lists and condition time rankings.
 */
public class pmsc implements Serializable, cleanable {
    private pmsc_trigger_iseq m_dnn_mems[];
    private pmsc_dnn m_dnns[];
    public boolean m_profiling_flag;
    protected int[][] m_dnn_profiling_counts;
    protected long[][] m_dnn_profiling_times;
    protected String[][] m_dnn_profiling_data_1;
    protected String[][] m_spn_profiling_data_1;
    protected String[][] m_dnn_profiling_data_2;
    protected String[][] m_dnn_profiling_data_4;
    protected HashMap m_cstr_action_profiling_data;

    /**
     * Fills one row of data per code variable, starting at first_row_idx, and returns the next
     * free row. The caller must size data for all variables. A node without code adds no rows.
     */
    protected int pmsxx_print_dnn_var_rel(
            int first_row_idx, int i, String idx, 
            String[][] data, PrintWriter out) {
        pmsc_dnn pms_dnn = m_dnns[i];
        kbrti_pms_dnn dnn = pms_dnn.m_dnn;
        eval_code_handle dnn_code = (eval_code_handle)dnn.kbrt_pms_get_code();
        if (dnn_code == null)
            return first_row_idx;
        int row_idx = first_row_idx; 
        String var_names[] = dnn_code.eval_code_var_names();
        int[] var_pin_nos = dnn_code.eval_code_var_pin_nos();
        int[] var_vcols = dnn_code.eval_code_var_val_cols();
        kbrti_pms_node[] dnn_spns = pmsc_dnn.pms_dnn_spn_tuple(dnn);
        for (int j = 0; j < var_names.length; j++) {
            data[row_idx][0] = idx;
            data[row_idx][1] = var_names[j];
            // Pin numbers are 1-based, so pin 1 maps to the first tuple entry.
            kbrti_pms_node pin_spn = dnn_spns[var_pin_nos[j]-1];
            int pin_idx = pin_spn.kbrt_pms_get_node_index();
            data[row_idx][2] = "spn-" + pin_idx;
            data[row_idx][3] = Integer.toString(var_vcols[j]);
            data[row_idx][4] = Integer.toString(var_pin_nos[j]);
            pmsx_print_array(data[row_idx], out);
            row_idx++;
        }
        return row_idx;
    }

    public void pms_print_dnn_profile(
            int dnn_idx, boolean left_p, PrintWriter out) {
        out.print("DNN Tree for idx: " + dnn_idx + "\n");
        String[] header1 = {
            "left", "right", "designation", "tot mems", "act mems", 
            "condp", "cidxp", "ev cnt", "ev true", "ev time",
            "cond", "tlen", "arity", "multi"};
        pmsx_print_array(header1, out);
        String[] header2 = {
            "", "", "/var name", "", "", "/var spn", "var col"};
        pmsx_print_array(header2, out);
        // Both headers print even when there is no data.
        if (!m_profiling_flag
                || m_spn_profiling_data_1 == null
                || m_dnn_profiling_data_1 == null) {
            out.print("No data to display\n\n");
            out.flush();
            return;
        }
        // The root node sits at pin position 1.
        pmsx_print_dnn_profile(dnn_idx, left_p, 1, out);
    }

    protected void pmsx_print_dnn_profile(int dnn_idx, 
            boolean left_p, int pin_pos, PrintWriter out) {
        String ddelim1 = ">>>\n";
        out.print(ddelim1);
        pmsx_print_dnn_profile_line(dnn_idx, left_p, m_dnn_profiling_data_1[dnn_idx], pin_pos, out);
        String lpred = m_dnn_profiling_data_1[dnn_idx][5];
        // Column 5 holds a four-character prefix followed by an index, e.g. "spn-12" gives 12 and
        // " an-7" (with the leading space) gives 7. The index is parsed before the prefix is
        // tested, so every left predecessor must end in an integer.
        int lpred_idx = Integer.parseInt(lpred.substring(4));
        // Left predecessor kinds: a leaf "spn-" prints one line and stops; an " an-" node prints
        // as a left line and descends further only for designation "a1"; otherwise only
        // designation "b4" descends, printed on the right. Any other combination is an internal
        // error.
        if (lpred.startsWith("spn-")) {
            pmsx_print_spn_profile_line(lpred_idx, m_spn_profiling_data_1[lpred_idx], pin_pos, out);
        } else if (lpred.startsWith(" an-")) {
            pmsx_print_dnn_profile_line(lpred_idx, true, m_dnn_profiling_data_1[lpred_idx], pin_pos, out);
            if (m_dnn_profiling_data_1[dnn_idx][1].equals("a1")) {
                pmsx_print_dnn_profile(lpred_idx, true, pin_pos, out);
            }
        } else if (m_dnn_profiling_data_1[dnn_idx][1].equals("b4")) {
            pmsx_print_dnn_profile(lpred_idx, false, pin_pos, out); 
        } else {
            throw new exc_internal_error("pmsx_print_dnn_profile - "
                    + "econd dnn index: " + dnn_idx);
        }
        // Column 6 is the right predecessor; an empty string ends the branch. Each step right
        // moves one pin further, so variables below print with pins shifted by one.
        String rpred = m_dnn_profiling_data_1[dnn_idx][6];
        if (rpred.length() > 0) {
            int next_pin_pos = pin_pos + 1;
            int rpred_idx = Integer.parseInt(rpred.substring(4));
            pmsx_print_dnn_profile(rpred_idx, false, next_pin_pos, out);
        }
    }

    protected void pmsx_print_dnn_profile_line(int dnn_idx, boolean left_p,
            String[] dnn_profiling_data_1, int pin_pos, PrintWriter out) {
        String dnn_idx_str = dnn_profiling_data_1[0];
        int first_var_rel_idx = pmsx_find_first_var_rel_idx(dnn_idx_str);
        // Column 29 holds the variable count; the node's relation rows are taken as contiguous
        // from the first match, so a count of 3 covers rows first to first+2.
        int ivars = Integer.parseInt(dnn_profiling_data_1[29]);
        int last_var_rel_idx = first_var_rel_idx + ivars - 1;
        String[] node_line_data = new String[14];
        if (left_p) {
            node_line_data[0] = dnn_idx_str;
            node_line_data[1] = "";
        } else { // right node
            node_line_data[0] = "";
            node_line_data[1] = dnn_idx_str;
        }
        node_line_data[ 2] = dnn_profiling_data_1[ 1]; // designation
        node_line_data[ 3] = dnn_profiling_data_1[ 7]; // n receiving mems
        node_line_data[ 4] = dnn_profiling_data_1[ 8]; // n  active mems
        node_line_data[ 5] = dnn_profiling_data_1[11];
        node_line_data[ 6] = dnn_profiling_data_1[12];
        node_line_data[ 7] = dnn_profiling_data_1[13]; // n cond eval
        node_line_data[ 8] = dnn_profiling_data_1[14]; // n true result
        node_line_data[ 9] = dnn_profiling_data_1[15]; // evaluation time
        node_line_data[10] = dnn_profiling_data_1[28]; // cond text
        node_line_data[11] = dnn_profiling_data_1[ 2]; // active tree length
        node_line_data[12] = dnn_profiling_data_1[ 3]; // active tree arity
        int isuccs = Integer.parseInt(dnn_profiling_data_1[26]); // successor count
        // "X" marks a node feeding more than one successor.
        if (isuccs > 1)  node_line_data[13] = "X"; // is multi-plex node
        else             node_line_data[13] = ""; 
        pmsx_print_array(node_line_data, out);
        // Without variable rows the node line is the whole output.
        if (first_var_rel_idx < 0)
            return;
        String[] var_line_data = new String[7];
        var_line_data[0] = "";
        var_line_data[1] = "";
        var_line_data[3] = "";
        var_line_data[4] = "";
        for (int i = first_var_rel_idx; i <= last_var_rel_idx; i++) {
            int var_pin_pos = Integer.parseInt(m_dnn_profiling_data_4[i][4]);
            // Stored pins are relative to the node, so the absolute pin is stored pin plus pin_pos
            // minus 1, e.g. stored pin 2 at pin_pos 3 gives pin 4.
            var_pin_pos = var_pin_pos + pin_pos - 1;
            var_line_data[2] = m_dnn_profiling_data_4[i][1];
            var_line_data[5] = m_dnn_profiling_data_4[i][2] + ":" + var_pin_pos;
            var_line_data[6] = m_dnn_profiling_data_4[i][3];
            pmsx_print_array(var_line_data, out);

        }
    }

    /**
     * Linear scan by index string; -1 means the node has no variable rows and only its own line
     * prints.
     */
    protected int pmsx_find_first_var_rel_idx(String dnn_idx_str) {
        for (int i = 0; i < m_dnn_profiling_data_4.length; i++) {
            if (m_dnn_profiling_data_4[i][0].equals(dnn_idx_str)) 
                return i;
        }
        return -1;
    }

    protected void pmsx_print_spn_profile_line(int spn_idx, 
            String[] spn_profiling_data, int pin_pos, PrintWriter out) {
        String[] node_line_data = new String[11]; 
        node_line_data[0] = "spn-" + spn_idx + ":" + pin_pos;
        node_line_data[1] = "";
        node_line_data[2] = spn_profiling_data[1] + "|" + spn_profiling_data[2];
        node_line_data[3] = spn_profiling_data[5];
        node_line_data[4] = spn_profiling_data[6];
        node_line_data[5] = "";
        node_line_data[6] = "";
        node_line_data[7] = "";
        node_line_data[8] = "";
        node_line_data[9] = "";
        node_line_data[10] = "";
        pmsx_print_array(node_line_data, out);
    }


    public void pmsx_print_cstr_time(PrintWriter out, int level) { // print array of cstr-times
        out.print("\n\nList of constraints sorted by evaluation time\n");
        if (level > 0) {
            String[] header = {"cstr", "cstr ev tim", "idx", "ev tim", "cnt"};
            pmsx_print_array(header, out);
        } else {
            String[] header = {"cstr", "cstr eval time", "count"};
            pmsx_print_array(header, out);
        }
        // Groups node rows by constraint name; each name enters cstr_list once, on first sight.
        HashMap dnns_by_cstr = new HashMap();
        pmsc_seq cstr_list = new pmsc_seq();
        for (int i = 0; i < m_dnn_profiling_data_2.length; i++) {
            String dep = m_dnn_profiling_data_2[i][3];
            if (dep != null) {
                ArrayList dnns = (ArrayList)dnns_by_cstr.get(dep);
                if (dnns == null) {
                    dnns = new ArrayList();
                    dnns.add(m_dnn_profiling_data_1[i]);
                    dnns_by_cstr.put(dep, dnns);
                    cstr_list.push(dep);
                }
                else dnns.add(m_dnn_profiling_data_1[i]);
            }
        }
        if (cstr_list.length() == 0) {
            out.print("No data to display\n\n");
            out.flush();
            return;
        }
        // The action map is dereferenced below without a null test, so it must exist once any
        // constraint is found.
        HashMap cstr_action_profiling_data = m_cstr_action_profiling_data;
        int length = cstr_list.length();
        String[][] time_per_cstr = new String[length][2];
        for (int i = 0; i < length; i++) {
            String dep_name = (String)cstr_list.pop();
            ArrayList dnns = (ArrayList)dnns_by_cstr.get(dep_name);
            long cstr_time = 0L;
            for (int j = 0; j < dnns.size(); j++) {
                String[] dnn = (String[])dnns.get(j);
                String time_str = dnn[15];
                if (time_str == null)
                    time_str = "0";
                // A missing node time counts as 0; a non-numeric string throws
                // NumberFormatException.
                long time_long = Long.valueOf(time_str).longValue();
                cstr_time += time_long;
            }
            // add net cstr_action time:
            // cstr_action prof elms: total time, sub-action time, count
            // note: net time might be negative
            long[] cstr_action_times = 
                (long[]) cstr_action_profiling_data.get(dep_name);
            // A constraint with no action entry counts as zero total, sub-action time and count.
            if (cstr_action_times == null) 
                 cstr_action_times = new long[3];
            long net_cstr_action_time = 0L;
            net_cstr_action_time = 
                cstr_action_times[0] - cstr_action_times[1];
            cstr_time += net_cstr_action_time; // total cstr time
            String cstr_time_str = Long.toString(cstr_time);
            time_per_cstr[i][0] = dep_name;
            time_per_cstr[i][1] = cstr_time_str;
        }
        // bubble sort of the constraint times, descending
        int n = time_per_cstr.length;
        String[] temp = new String[2];
        // Times are compared as parsed longs, so "90" sorts below "100". Only strict less-than
        // swaps, so equal times keep their order.
        for( int i = 0; i < n-1; i++ ) {
            for( int j = n-1; j > i; j-- ) {
                long time_long_1 = 
                    Long.valueOf(time_per_cstr[j-1][1]).longValue();
                long time_long_2 = 
                    Long.valueOf(time_per_cstr[j][1]).longValue();
                if( time_long_1 < time_long_2 ) {
                    temp = time_per_cstr[j-1];
                    time_per_cstr[j-1] = time_per_cstr[j];
                    time_per_cstr[j] = temp;
                }
            }
        }
        // output sorted profiling data for constraints:
        for (int i = 0; i < n; i++) {
            // Level 0 prints one line per constraint with the action count; higher levels add each
            // node's time and condition count plus the net action line.
            if (level == 0) {
                String[] cstr_time = new String[3];
                cstr_time[0] = time_per_cstr[i][0];
                cstr_time[1] = time_per_cstr[i][1];
                long[] cstr_action_prof = 
                    (long[]) cstr_action_profiling_data.get(cstr_time[0]);
                if (cstr_action_prof == null) 
                    cstr_action_prof = new long[3];
                cstr_time[2] = String.valueOf(cstr_action_prof[2]);
                pmsx_print_array(cstr_time, out);
            } else {
                // level > 0 -> detailed profile output:
                // output main cstr line:
                String[] cstr_time = time_per_cstr[i];        
                pmsx_print_array(cstr_time, out);
                // cstr time details: list all nodes for cstr:
                ArrayList dnns = (ArrayList)dnns_by_cstr.get(time_per_cstr[i][0]);
                for (int j = 0; j < dnns.size(); j++) {
                    String[] dnn = (String[])dnns.get(j);
                    out.print("\t\t\t"+dnn[0]+"\t"+dnn[15]+"\t"+dnn[13]+"\n");
                }
                // output timing and count for cstr_action of cstr:
                long[] cstr_action_prof = 
                    (long[]) cstr_action_profiling_data.get(cstr_time[0]);
                if (cstr_action_prof == null) 
                    cstr_action_prof = new long[3];
                long net = cstr_action_prof[0] - cstr_action_prof[1];
                out.print("\t\t\tnet cstr_action time\t" +
                        net + "\t" + cstr_action_prof[2] + "\n");
            }
            out.flush();
        }
    }

    // print constraint profile
    public void pms_print_cstr_profiling(PrintWriter out) {
        out.print("<p>Profiling result for Constraints (CSTR):\n");
        if (m_dnn_profiling_data_1 == null) {
                out.print("\nProfiling not initialized\n\n");
                out.flush();
                return;
        }
        pmsx_start_profiling();
        // Rows of m_dnn_profiling_data_1 are indexed by node, so it must have at least
        // m_dnn_mems.length entries.
        for (int i = 0; i < m_dnn_mems.length; i++) {
            pmsxx_print_dnn_profiling(i, m_dnn_profiling_data_1[i], null);
        }
    
        // print dnn to dep relations:
        int ideps_total = 0;    
        int isuccs_total = 0;    
        int ivars_total = 0;    
        for (int i = 0; i < m_dnn_mems.length; i++) {
            isuccs_total += Integer.parseInt(m_dnn_profiling_data_1[i][26]);
            ivars_total  += Integer.parseInt(m_dnn_profiling_data_1[i][29]);
            ideps_total  += Integer.parseInt(m_dnn_profiling_data_1[i][30]);
        }
        // Allocated only on the first call, sized by the sum of the dependency counts in column
        // 30; later calls refill the same array.
        if (m_dnn_profiling_data_2 == null)
            m_dnn_profiling_data_2 = new String[ideps_total][5];
        int row_idx = 0;    
        for (int i = 0; i < m_dnn_mems.length; i++) {
            row_idx = pmsxx_print_dnn_dep_rel(row_idx, 
                i, m_dnn_profiling_data_1[i][0], m_dnn_profiling_data_2, null);
        }
        pmsx_print_cstr_time_det(out);
    }

    // detail profiling print for constraints and/or rules.
    protected void pmsx_print_cstr_time_det(PrintWriter out) {
        if (m_dnn_profiling_times == null)
            return;
        boolean c_prof_output_p = false;
        boolean r_prof_output_p = false;
        if (m_cstr_action_profiling_data != null) {
            Iterator ipats = m_cstr_action_profiling_data.keySet().iterator();
            // Scanning stops once both constraint and rule patterns have been seen.
            while (ipats.hasNext() && !(c_prof_output_p && r_prof_output_p)) {
                kbrtc_pms_pattern pat = (kbrtc_pms_pattern)ipats.next();
                kbrti_pms_segment segm = 
                    pat.kbrt_pms_get_dnn().kbrt_pms_get_segment();
                int segm_type = segm.kbrt_pms_get_segm_type();
                // segment types 1 and 7 are constraints, 3 is rules
                if (!c_prof_output_p
                        && (segm_type == 1
                            || segm_type == 7)) 
                    c_prof_output_p = true;
                else if (!r_prof_output_p 
                        && segm_type == 3) 
                    r_prof_output_p = true;
            }
        }
        // Set when no constraint or rule actions were profiled; it widens the node list to 100 and
        // suppresses the inference/action table.
        boolean p_prof_output_p = !c_prof_output_p && !r_prof_output_p;
        String[] header = new String[8];
        header[0] = null;
        header[1] = "Total time (mics)";
        header[2] = "Count";
        header[3] = "Avg time (mics)";
        header[4] = "%exec";
        header[5] = "%match";
        header[6] = "Node";
        header[7] = null;
        String title_0 = " sorted by evaluation time\n";
        if (c_prof_output_p && r_prof_output_p) {
            title_0 = "\n<p>Constraint/rule inferences/actions"
                + title_0;
            header[0] = "<p><h>Cstr/ rule";
            header[7] = "Code (inference/ action)";
        } else if (c_prof_output_p) { 
            title_0 = "\n<p>Constraint inferences"
                + title_0;
            header[0] = "<p><h>Constraint";
            header[7] = "Code (inference)";
        } else if (r_prof_output_p) {
            title_0 = "\n<p>rule actions"
                + title_0;
            header[0] = "<p><h>Rule";
            header[7] = "Code (action)";
        }
        // header[0] stays null when neither kind was found, so the net dependency table is
        // skipped.
        if (header[0] != null) {
            pmsx_print_netdep_times(title_0, header, out);
        }
        // now output condition evaluation time, sorted by time, descending:
        int no_dnns = m_dnn_profiling_data_1.length; 
        if (no_dnns == 0) {
            out.println("<p>No condition evaluation data to display\n\n");
            return;
        }
        // Rows of Long pairs (node index, time) so the comparator can sort by time while keeping
        // the index.
        Long[][] dnn_prof_aux_array = new Long[no_dnns][2];
        String[] dnn_prof_line = new String[8];
        // output affected dependencies, total time, count, time, cond
        for (int i = 0; i < no_dnns; i++) {
            long dnn_time = m_dnn_profiling_times[0][i];
            dnn_prof_aux_array[i][0] = new Long(i); // 0: dnn idx
            dnn_prof_aux_array[i][1] = new Long(dnn_time); // 1: time
        }
        Arrays.sort(dnn_prof_aux_array, comp_long_descending);
        // After the descending sort the first row holds the largest time; zero there means all are
        // zero.
        if (dnn_prof_aux_array[0][1].longValue() == 0L) {
            out.println(
                "<p>No condition evaluation data to display - all times are zero\n\n");
            return;
        }
        int max_show_dnn;
        if (p_prof_output_p)
            max_show_dnn = 100; // max number of nodes to display
        else
            max_show_dnn = 15; // max number of nodes to display
        // Never shows more nodes than exist.
        max_show_dnn = Math.min(max_show_dnn, no_dnns);
        String title_1 = 
            "\n<p>List of top "+ max_show_dnn + " nodes "
                + "sorted by condition evaluation time\n";
        // A copy, so the condition table's headings leave the shared header untouched.
        String[] header_1 = (String[]) header.clone();
        header_1[0] = "<p><h>Affected dependencies";
        header_1[4] = ""; // no %exec in head
        header_1[5] = ""; // no %match in head
        header_1[7] = "Code (condition)";
        out.print(title_1);
        pmsx_print_array(header_1, out);
        for (int i = 0; i < max_show_dnn; i++) {
            // The line buffer is reused; columns 4 and 5 are reset for every row.
            dnn_prof_line[4] = ""; // no %exec
            dnn_prof_line[5] = ""; // no %match
            int dnn_idx = dnn_prof_aux_array[i][0].intValue();
            long dnn_time = dnn_prof_aux_array[i][1].longValue();
            // Nodes with a zero count are skipped, which avoids dividing by zero but can print
            // fewer than max_show_dnn lines.
            int  dnn_cnt = m_dnn_profiling_counts[2][dnn_idx];
            // output avg_time if count > 0:
            if (dnn_cnt > 0) {
                dnn_prof_line[6] = m_dnn_profiling_data_1[dnn_idx][0]; // dnnidx
                dnn_prof_line[7] = m_dnn_profiling_data_1[dnn_idx][28]; // code
                // convert to microsecs:
                if (timer.getUnit() == "ns")
                    dnn_time = dnn_time / 1000L;
                else
                    dnn_time = dnn_time * 1000;
                dnn_prof_line[1] = Long.toString(dnn_time);
                dnn_prof_line[2] = m_dnn_profiling_data_1[dnn_idx][13]; // #cond
                // Integer division truncates, e.g. 2500 / 3 gives 833.
                long dnn_avg = dnn_time/dnn_cnt;
                dnn_prof_line[3] = Long.toString(dnn_avg);
                StringBuffer all_dep_names = new StringBuffer();
                pmsc_seq dep_seq = new pmsc_seq();
                Enumeration deps =
                    pmsx_get_dnn_deps(m_dnns[dnn_idx].m_dnn, dep_seq);
                while (deps.hasMoreElements()) {
                    kbrti_pms_dep_in_net cstr = 
                        (kbrti_pms_dep_in_net) deps.nextElement();
                    all_dep_names.append(cstr.expl_get_text());
                    // The separator goes only between names, never after the last.
                    if (deps.hasMoreElements())
                        all_dep_names.append(", ");
                }
                dnn_prof_line[0] = new String(all_dep_names);
                pmsx_print_array(dnn_prof_line, out);
            }
        }
        out.flush();
        return;
    }
    /**
    *  Return the Constraint profiling Object for KB
    */
    public ConfigProfiling getConfigConstraintProfiling() {
        // Create the PrintWriter
        StringWriter sw = new StringWriter();
        PrintWriter out = new PrintWriter(sw);
        // The KB identity is copied into the result object before any profiling check.
        String kbId = get_ddbc_object().ddb_get_kb().get_uid().toString();
        String kbName = get_ddbc_object().ddb_get_kb().kb_name();
        String kbVersion = get_ddbc_object().ddb_get_kb().kb_version();
        // profiling object carrying the KB identity and the profiling result
        ConfigProfiling configProfilingObj = new ConfigProfiling();
        configProfilingObj.setKbID(kbId);
        configProfilingObj.setKbName(kbName);
        configProfilingObj.setKbVersion(kbVersion);
        out.print("<p>Profiling result for Constraints (CSTR) OF : - "+ kbName +" VERSION : - "+kbVersion+"\n");
        if (m_dnn_profiling_data_1 == null) {
                out.print("\nProfiling not initialized\n\n");
                out.flush();
                // Without profiling data nothing is returned and the text written so far is
                // dropped.
                return null;
        }
        if (m_dnn_profiling_data_1 == null)
            return null;
        pms_start_profiling();
        for (int i = 0; i < m_dnn_mems.length; i++) {
            pmsxx_print_dnn_profiling(i, m_dnn_profiling_data_1[i], null);
        }
    
        // print dnn to dep relations:
        int ideps_total = 0;    
        int isuccs_total = 0;    
        int ivars_total = 0;    
        for (int i = 0; i < m_dnn_mems.length; i++) {
            isuccs_total += Integer.parseInt(m_dnn_profiling_data_1[i][26]);
            ivars_total  += Integer.parseInt(m_dnn_profiling_data_1[i][29]);
            ideps_total  += Integer.parseInt(m_dnn_profiling_data_1[i][30]);
        }
        if (m_dnn_profiling_data_2 == null)
            m_dnn_profiling_data_2 = new String[ideps_total][5];
        int row_idx = 0;    
        for (int i = 0; i < m_dnn_mems.length; i++) {
            row_idx = pmsxx_print_dnn_dep_rel(row_idx, 
                i, m_dnn_profiling_data_1[i][0], m_dnn_profiling_data_2, null);
        }
        pmsx_print_cstr_time_det(out);
        // The whole report is taken as a string only after every section has been written and
        // flushed.
        String profilingResult = sw.toString();
        configProfilingObj.setProfilingresult(profilingResult);
        // The result text and the object go on for dependency profiling at level 0.
        return getDependencyProfiling(configProfilingObj, 0, profilingResult);
    }
}
