package com.sap.sce.engine.pms;

import com.sap.custdev.projects.fbs.slc.cfg.command.beans.ConfigProfiling;
import com.sap.custdev.projects.fbs.slc.cfg.command.beans.DependencyProfiling;
import com.sap.sce.engine.ddb.ddbc;
import com.sap.sce.engine.eval.eval_code_handle;
import com.sap.sce.kbrt.imp.pms.kbrtc_pms_pattern;
import com.sap.sce.kbrt.imp.pms.kbrti_pms_control;
import com.sap.sce.kbrt.imp.pms.kbrti_pms_dep_in_net;
import com.sap.sce.kbrt.imp.pms.kbrti_pms_dnn;
import com.sap.sce.kbrt.imp.pms.kbrti_pms_node;
import com.sap.sce.kbrt.imp.pms.kbrti_pms_sp;
import com.sap.sce.kbrt.kb_cstic;
import com.sap.sxe.sys.exc.exc_internal_error;
import com.sap.sxe.sys.perf.timer;
import com.sap.sxe.trc.imp.trcc;
import com.sap.sxe.util.cleanable;

import java.io.PrintWriter;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class pmsc implements Serializable, cleanable {

	/** The trcc to write traces to */
	protected trcc m_trc;

	/** The ddbc to get access to domain dependent functions. */
	protected ddbc m_ddb;

	/**
	 * The constraint agenda of the PMS. It holds the agenda entries that must be
	 * executed in the action phase.
	 */
	protected pmsc_agenda_tree_map m_cstr_agenda;

	private kbrti_pms_control m_control;

	/**
	 * The Sequences tracking the facts that match each SPN, ordered as the
	 * corresponding SPNs in the "m_spns" array.
	 */
	private pmsc_fact_iseq[] m_spn_mems;

	/**
	 * The SPNs in the net.
	 */
	private pmsc_spn[] m_spns;

	/**
	 * The sequences tracking the triggers of each DNN, ordered as the
	 * corresponding DNNs in the "m_dnns" array.
	 */
	private pmsc_trigger_iseq[] m_dnn_mems;

	/**
	 * The DNNs in the net.
	 */
	private pmsc_dnn[] m_dnns;

	/** DNN profiling times, indexed by DNN node index in the second dimension. */
	protected long[][] m_dnn_profiling_times;

	/** DNN profiling data lines. */
	protected String[][] m_dnn_profiling_data_1;

	/** Additional DNN profiling data; column 3 holds the dependency name. */
	protected String[][] m_dnn_profiling_data_2;

	/**
	 * Constraint action profiling Not only constraints in nets but also the actions
	 * of constraints
	 */
	protected HashMap m_cstr_action_profiling_data;

	/* Instant confirmation support */
	
	protected List m_instant_confirmation_cstr_agenda;

	/**
	 * <p>
	 * This method adds the profiling times of the dependencies, sorted descending
	 * by time, to the given profiling object.
	 * </p>
	 * 
	 * @param consProf        The profiling object which will contain the values (e.g.
	 *                        DependencyProfiling) which will be added.
	 * @param level           The level indicates where we are.
	 * @param profilingResult the profiling result passed to each dependency entry.
	 * @return the ConfigProfiling object with added dependency profiling times.
	 */
	private ConfigProfiling getDependencyProfiling(ConfigProfiling consProf, int level, String profilingResult) {

		HashMap dnns_by_cstr = new HashMap();
		int idx;
		pmsc_seq cstr_list = new pmsc_seq();

		// Mapping of DNNtrigger into constraint (mapping available so far, hashmap build here)
		for (idx = 0; idx < m_dnn_profiling_data_2.length; idx++) {
			// Column 3 of the second data table names the dependency. The line at the same index
			// in the first table is grouped under that name. Rows with no dependency are skipped.
			String dep = m_dnn_profiling_data_2[idx][3];
			if (dep != null){
				ArrayList dnns = (ArrayList) dnns_by_cstr.get(dep);
				if (dnns == null) {
					dnns = new ArrayList();
					dnns.add(m_dnn_profiling_data_1[idx]); 
					dnns_by_cstr.put(dep, dnns);
					// Each dependency name is pushed only once, on its first occurrence, so the
					// list has no duplicates. The order in which names are later popped does not
					// matter because the rows are sorted afterwards.
					cstr_list.push(dep); 
				} else {
					// consolidate new dnn with dnns already found at this position wrt dependency
					dnns.add(m_dnn_profiling_data_1[idx]);
				}
			} 
		}
		// If no DNN row names a dependency, the profiling object is returned unchanged.
		if (cstr_list.length() == 0) {
			return consProf;
		}
		HashMap cstr_action_profiling_data = this.m_cstr_action_profiling_data;
		int length = cstr_list.length();
		String time_per_cstr[][] = new String[length][2];
		// map dnns to cstrs by summing all given execution times 
		for (idx = 0; idx < length; idx ++) {
			// prepare for computing aggregate time for matching the given constraint
			String dep_name = ((String)cstr_list.pop());
			ArrayList dnns = (ArrayList) (dnns_by_cstr.get(dep_name));
			long cstr_time = 0; // accumulator
			// one by one, add the immediate execution times for each dnn wrt the given constraint
			for (int i = 0; i< dnns.size();i++){ 
				String dnn[] = (String[]) dnns.get(i);
				String time_str = dnn[15];
				if (time_str == null){
					time_str = "0";
				}
				// Column 15 of each DNN data line holds the time as a decimal string; null counts
				// as zero, and any non-numeric text throws NumberFormatException.
				long time_long = Long.valueOf(time_str).longValue();
				cstr_time += time_long;
			}
			// Action times per dependency are [total, excluded part, call count]; only the
			// difference of the first two is added to the matching time.
			long[] cstr_action_times = (long[]) cstr_action_profiling_data.get(dep_name);
			// A dependency with no action data counts as zero time and zero calls.
			if (cstr_action_times == null) {
				cstr_action_times = new long[3]; // empty one
			}
			long net_cstr_action_time = 0;
			net_cstr_action_time = (cstr_action_times[0] - cstr_action_times[1]);
			cstr_time += net_cstr_action_time;
			// The value is converted to microseconds. For example, 2,500,000 ns becomes 2500, and
			// 3 ms becomes 3000.
			if (timer.getUnit() == "ns") {
				cstr_time /= 1000;
			} else {
				cstr_time *= 1000; // assuming ms
			}
			// log results for the given time for the given dependency
			String cstr_time_str = Long.toString(cstr_time);
			time_per_cstr[idx][0] = dep_name; // have cstr;
			time_per_cstr[idx][1] = cstr_time_str;
		}
		// sort constraints desc by their aggregated times
		int n = time_per_cstr.length;
		String[] temp = new String[2];
		// Bubble sort, descending by the numeric time in column 1. Whole rows are swapped so each
		// name stays with its time.
		for (int i = 0; i < n - 1; i++) {
			for (int j = n - 1; j > i; j--) {
				long time_long_1 = Long.valueOf(time_per_cstr[j - 1][1]);
				long time_long_2 = Long.valueOf(time_per_cstr[j][1]);
				if (time_long_1 < time_long_2) {
					temp = time_per_cstr[j - 1];
					time_per_cstr[j - 1] = time_per_cstr[j];
					time_per_cstr[j] = temp;
				}
			}
		}
		// add the results to the profiling object
		for (int i = 0; i < n; i++) {
			// Dependency entries are added only at level 0. At any other level the object is
			// returned without additions.
			if (level == 0) {
				String[] cstr_time = new String[3];
				cstr_time[0] = time_per_cstr[i][0];
				cstr_time[1] = time_per_cstr[i][1];
				long[] cstr_action_prof = (long[]) cstr_action_profiling_data.get(cstr_time[0]);
				if (cstr_action_prof == null) {
					cstr_action_prof = new long[3];
				}
				cstr_time[2] = String.valueOf(cstr_action_prof[2]);
				DependencyProfiling constraint = new DependencyProfiling();
				constraint.setDependencyName(cstr_time[0]);
				constraint.setDependencyTime(cstr_time[1]);
				constraint.setDependencyNumberOfCalls(cstr_time[2]);
				constraint.toString(profilingResult);
				consProf.addToDependencyProfilingList(constraint);
			}
		}
		return consProf;
	}

	/***************************************************************************************
	 * Instant confirmation support
	 ***************************************************************************************/
	
	boolean m_instant_confirmation = false;

	/**
	 * Enable/disable instant agenda confirmation. If enabling instant confirmation
	 * a list to hold agenda entries must be declared.
	 * 
	 * @param instant_confirmation if <CODE>true</CODE>, instant agenda
	 *                             confirmation will be enabled, otherwise it will
	 *                             be disabled.
	 */
	public void pms_set_instant_confirmation(boolean instant_confirmation) {
		m_instant_confirmation = instant_confirmation;
		if (instant_confirmation) {
			// Enabling always starts a fresh, empty list, dropping any pending entries. Disabling
			// leaves the list in place.
			m_instant_confirmation_cstr_agenda = new ArrayList(1);
		}
	}

	/**
	 * Tell if agenda conifrmation is instant.
	 * 
	 * @return <CODE>true</CODE> if agenda is instant.
	 */
	public boolean pms_instant_confirmation_p() {
		return m_instant_confirmation;
	}
	
	/**
	 * Execute all entries in instant confirmation agenda.
	 */
	private final void pmsx_do_instant_confirmation_agenda() {
		// the loop below requires timestamp set
		m_ddb.ddb_get_tms();
		while (m_instant_confirmation_cstr_agenda != null &&
				m_instant_confirmation_cstr_agenda.size() > 0) {
			pmsc_agenda_entry entry =
				(pmsc_agenda_entry) m_instant_confirmation_cstr_agenda.get(0);
			// The head entry is removed before its action runs. Entries appended by that action
			// are therefore handled in this same loop.
			m_instant_confirmation_cstr_agenda.remove(0);
			if (entry != null) {
				entry.pmsx_do_cstr_action(this, m_trc, m_ddb);
				// the action can change the timestamp
				m_ddb.tms_synchronize();
				// if the action has reassigned any value we must delete all entries for
				// that cstr in the agenda
				if (((pmsc_instant_confirmation_agenda_entry) entry).isConfirmed) {
					purgeAgendaMap(
							m_cstr_agenda, entry.m_pattern, entry.m_tuple, entry.m_segm);
				}
			}
			else {
				// A null entry in the list triggers sending the pending messages instead of
				// running an action.
				m_ddb.stat_send_pr_msgs();
			}
		}
	}

	/**
	 * Get array of SPN-trigger sequences in the current network. Used by
	 * everybody knowing pm-networks ...
	 * 
	 * @return array of SPN-trigger sequences.
	 */
	protected pmsc_fact_iseq[] pmsx_get_spn_mems() {
		// The internal array itself is returned, so callers share it with this object.
		return m_spn_mems;
	}

	/**
	 * Get array of DNN-trigger sequences in the current network. Used by everybody
	 * knowing pm-networks ...
	 * 
	 * @return array of DNN-trigger sequences.
	 */
	protected pmsc_trigger_iseq[] pmsx_get_dnn_mems() {
		return m_dnn_mems;
	}

	/**
	 * Get array of SPNs in the current network. Used by everybody knowing
	 * pm-networks ...
	 * 
	 * @return array of SPNs.
	 */
	protected pmsc_spn[] pmsx_get_spns() {
		return m_spns;
	}

	/**
	 * Get array of DNNs in the current network. Used by everybody knowing
	 * pm-networks ...
	 * 
	 * @return array of DNNs.
	 */
	protected pmsc_dnn[] pmsx_get_dnns() {
		return m_dnns;
	}


	/**
	 * Print net dependency profiling information to the output stream passed as
	 * parameter; this method should be used exclusively with recorded profiling
	 * times.
	 * 
	 * @param title the decriptive title of the data to be printed
	 * @param header the header line to be printed first, before the data
	 * @param out the output stream
	 */
	public void pmsx_print_netdep_times(String title, 
			String[] header, PrintWriter out) {
		out.print(title);
		pmsx_print_array(header, out);
		ArrayList pat_prof_lines_array = new ArrayList();
		ArrayList pat_prof_aux_lines_array = new ArrayList();
		boolean pats_recorded_p = false; // any recorded patterns flag
		int i = -1;
		// The keys of the action profiling map are patterns here. Each key must have a time array,
		// or an internal error is thrown.
		Iterator ipats = m_cstr_action_profiling_data.keySet().iterator();
		while (ipats.hasNext()) {
			kbrtc_pms_pattern pat = (kbrtc_pms_pattern) ipats.next();
			long[] pat_action_times = (long[]) m_cstr_action_profiling_data.get(pat);
			if (pat_action_times == null) {
				throw new exc_internal_error("pmsx_print_cstr_time_det", "no profiling for pat: ", pat);
			}
			// The call count is truncated from long to int. Patterns with no calls are left out
			// entirely.
			int pat_cnt = (new Long(pat_action_times[2])).intValue();
			if (pat_cnt > 0) { // some profiling data recorded
				// i counts only the patterns that were recorded. It indexes both the DNN data line
				// and the position in the line list, so the two stay aligned.
				i++; // next position
				String[] pat_prof_line = new String[8];
				Long[] pat_prof_aux_data = new Long[2];
				if (! pats_recorded_p) {
					pats_recorded_p = true;
				}
				pat_prof_line[2] = Long.toString(pat_cnt); // nr of calls
				kbrti_pms_dep_in_net dep = pat.kbrt_pms_get_dependency();
				pat_prof_line[0] = dep.expl_get_text(); // dependency
				eval_code_handle pat_code = (eval_code_handle) pat.kbrt_pms_get_code();
				pat_prof_line[7] = pat_code.eval_print_all_terms(); // pattern
				kbrti_pms_dnn pat_dnn = pat.kbrt_pms_get_dnn();
				pat_prof_line[6] = m_dnn_profiling_data_1[i][0]; // dnn
				long pat_match_time = pmsx_aggregated_dnn_time(pat_dnn); // eval time
				//  assert: pat_action_times[0] and pat_action_times[1] > 0
				long pat_net_exec_time = pat_action_times[0] - pat_action_times[1];
				long pat_tot_time = pat_net_exec_time + pat_match_time;
				if (pat_tot_time > 0) {
					// Example: 300 for execution and 100 for matching gives 75% execution. The
					// evaluation share is the remainder, so the two shares always sum to 100.
					int pat_exec_percent = (int) (100 * pat_net_exec_time / pat_tot_time);
					int pat_eval_percent = 100 - pat_exec_percent;
					pat_prof_line[4] = Integer.toString(pat_exec_percent);
					pat_prof_line[5] = Integer.toString(pat_eval_percent);
				} else {
					pat_prof_line[4] = "0"; // nothing relevant
					pat_prof_line[5] = "0"; // nothing relevant
				}
				pat_prof_aux_data[0] = new Long(i); // aux onfo ordrered desc
				// by aggregated profiling time for a pattern (exec calls and eval calls)
				pat_prof_aux_data[1] = new Long(pat_tot_time);
				if (timer.getUnit() == "ns") {
					pat_tot_time = pat_tot_time / 1000;
				} else {
					pat_tot_time = pat_tot_time * 1000; // assume ms;
				}
				// pat_cnt is positive here, so this division cannot divide by zero. The result is
				// truncated to a whole number.
				long pat_avg_time = pat_tot_time / (long) pat_cnt;
				pat_prof_line[3] = Long.toString(pat_avg_time);
				// ready to update with main
				pat_prof_line[1] = Long.toString(pat_tot_time);
				pat_prof_lines_array.add(pat_prof_line);
				pat_prof_aux_lines_array.add(pat_prof_aux_data);
			} // for all patterns with recorded data
		}
		if (! pats_recorded_p) {
			out.println("No constraint execution data to display\n\n");
		} else {
			String[] pat_prof_line;
			Long[] pat_prof_aux_data;
			int next_pat_idx;
			Collections.sort(pat_prof_aux_lines_array, comp_long_descending);
			Iterator iaux_pats = pat_prof_aux_lines_array.iterator();
			while (iaux_pats.hasNext()) {
				pat_prof_aux_data = (Long[]) iaux_pats.next();
				next_pat_idx = ((Long) (pat_prof_aux_data[0])).intValue();
				// The index stored in the aux data maps each sorted entry back to its original
				// line.
				pat_prof_line = (String[]) pat_prof_lines_array.get(next_pat_idx);
				pmsx_print_array(pat_prof_line, out);
			}
		}
	}

	/**
	 * Tells if the pattern matching control has an SP of the given type, for the
	 * given characteristic if one is passed.
	 * @return the flag
	 */
	public boolean pmsHasSp(int sp_type, kb_cstic cstic) {
		kbrti_pms_sp sp = null;
    // With no control, the answer is always false. A null characteristic selects the lookup by
    // type alone.
    if (m_control != null) {
      if (cstic == null) {
        sp = m_control.kbrt_pms_get_sp(sp_type);
      } else {
        sp = m_control.kbrt_pms_get_sp(sp_type, cstic);
      }
    }
		return sp != null;
	}

	/**
	 * <p>
	 * flag for disabled pattern matching
	 * </p>
	 */
	private boolean isInactive;

	/**
	 * <p>
	 * This method disables the pattern matching.
	 * </p>
	 */
	public void disablePatternMatching() {
		// This only sets the flag. Within this class, nothing but isPmaMatchingDisabled reads it.
		isInactive = true;
	}

	/**
	 * <p>
	 * This method enables the pattern matching.
	 * </p>
	 */
	public void enablePatternMatching() {
		isInactive = false;
	}
	/**
	 * <p>
	 * This method returns the flag for disabled pattern matching.
	 * </p>
	 * 
	 * @return <CODE>true</CODE> if the pattern matching is disabled, otherwise 
	 *         <CODE>false</CODE> is returned.
	 */
	public boolean isPmaMatchingDisabled() {
		return isInactive;
	}

	/**
	 * Sums the time of this DNN (row 0) with that of all DNN predecessors, recursively. Non-DNN
	 * predecessors add nothing. A predecessor reached along two paths is counted twice.
	 */
	long pmsx_aggregated_dnn_time (kbrti_pms_dnn dnn) {
		int dnn_idx = dnn.kbrt_pms_get_node_index();
		long tot_dnn_time = m_dnn_profiling_times[0][dnn_idx];
		kbrti_pms_node lpred = dnn.kbrt_pms_get_left_predecessor();
		kbrti_pms_node rpred = dnn.kbrt_pms_get_right_predecessor();
		if (lpred instanceof kbrti_pms_dnn) {
			tot_dnn_time += pmsx_aggregated_dnn_time((kbrti_pms_dnn) lpred);
		}
		if (rpred instanceof kbrti_pms_dnn) {
			tot_dnn_time += pmsx_aggregated_dnn_time((kbrti_pms_dnn) rpred);
		}
		return tot_dnn_time;
	}

} // END class pmsc
