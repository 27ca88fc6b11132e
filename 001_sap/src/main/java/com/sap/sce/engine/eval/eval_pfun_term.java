package com.sap.sce.engine.eval;

import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.sce.engine.ddb.ddbc_inst;
import com.sap.sce.engine.ddb_inst;
import com.sap.sce.engine.evcl.evcl_service;
import com.sap.sce.engine.expl.explc_owner;
import com.sap.sce.engine.expl_owner;
import com.sap.sce.engine.knowledge_type;
import com.sap.sce.kbrt.imp.kbrti_function_internal;
import com.sap.sce.kbrt.kb_class_query_seq;
import com.sap.sce.kbrt.kb_cstic;
import com.sap.sce.user.fn_args;
import com.sap.sce.user.fn_args_deluxe;
import com.sap.sce.user.fn_args_extended;
import com.sap.sce.user.sce_user_fn;
import com.sap.sxe.Environment;
import com.sap.sxe.sys.exc.exc_internal_error;
import com.sap.sxe.sys.seq.cons_cell;
import com.sap.sxe.tms.imp.tmsc_trigger;
import com.sap.sxe.trc.trace;
import com.sap.sxe.trc.trc_msg_in;
import com.sap.sxe.trc.trc_traceable_obj;
import com.sap.sxe.util.bdt_value;
import com.sap.util.monitor.jarm.IMonitor;
import com.sap.util.monitor.jarm.TaskMonitor;

/**
 * Pfun_term (User action inside evaluation)
 */
public class eval_pfun_term extends eval_control_term {

	/**
	 * Name of the JARM component that is opened and closed around the user function call in
	 * evalx_execute.
	 */
	private static final String jarmComponentCheck = "AP:CFG:User:PFunction";

	/**
	 * Name of the request monitored in JARM
	 */
	private static final String jarmRequestName = "AP:CFG:User:GetPFunction";

	/**
	 * The operation (pfun name)
	 */
	private kbrti_function_internal m_fn;

	/**
	 * The instance term
	 */
	private evali_inst_term m_inst;

	/**
	 * Arguments of the operation
	 */
	private eval_formal_term m_formals;

	/**
	 * Load the term data
	 */
	public void evalx_load(evali_load_data load_data) {
		// The function is the op, the formal chain is arg1 and the instance term is arg2.
		// evalx_save_term writes them to the same slots, so the two methods must stay in step.
		m_fn = load_data.evalx_get_op_function();
		m_formals = (eval_formal_term) load_data.evalx_get_arg1();
		m_inst = (evali_inst_term) load_data.evalx_get_arg2();
	}

	/**
	 * @see evali_term.evalx_eval_pred
	 */
	public boolean evalx_eval_pred(evali_evaluator_info info) {
		// Collected before the unknown check. It is empty when the term has no formals.
		kb_class_query_seq val_pairs = evalx_get_val_pairs(info);
		boolean result = false;

		// When the evaluation is already unknown, the function is not called and false is
		// returned.
		if (!info.evalx_unknown_p()) {
			result = evalx_execute(info, val_pairs);

			trace trc = info.get_trace_object();
			if (trc != null) {
				// Read after evalx_execute, which may have stored result pairs into the formals,
				// so the trace can show the output side of the call.
				// a function called without formals has no pairs to show
				kb_class_query_seq input_val_pairs = m_formals == null ? kb_class_query_seq.C_EMPTY
						: m_formals.evalx_get_input_val_pairs(null, info, val_pairs);
				kb_class_query_seq output_val_pairs = m_formals == null ? kb_class_query_seq.C_EMPTY
						: m_formals.evalx_get_output_val_pairs(null, info, val_pairs);
				evalx_trc_term(trc, "TABL", m_fn, 300,
						input_val_pairs, output_val_pairs);
			}

			// The call itself may leave the evaluation unknown. An unknown or false result returns
			// before any transient data is written.
			if (info.evalx_unknown_p() || !result) {
				return result;
			}

			// Update transient data
			if (!info.evalx_unknown_p()) {
				// The args array is looked up by this term's type. Slots 0, 1 and 2 receive
				// instances, variable names and values, so the array must hold at least three
				// entries.
				Object[] args = ((eval_evaluator_info) info).eval_get_args_for_fn(this.evalx_term_type());
				cons_cell instances = cons_cell.C_NIL;
				cons_cell varnames = cons_cell.C_NIL;
				cons_cell values = cons_cell.C_NIL;

				evali_lvar_non_dom2_term var_term = null;
				// Only output formals whose variable has an instance contribute, so the three
				// lists always stay the same length. Prepending means the lists come out in
				// reverse formal order.
				for (eval_formal_term formal = m_formals; formal != null; formal = formal.evalx_get_next()) {
					if (formal instanceof eval_formal_out_term) {
						// The lvar of an output formal must be an evali_lvar_non_dom2_term, or
						// this cast throws ClassCastException.
						var_term = (evali_lvar_non_dom2_term) ((eval_formal_out_term) formal).evalx_get_lvar();
						if (var_term.evalx_get_instance(info) != null) {
							instances = new cons_cell(var_term.evalx_get_instance(info), instances);
							varnames = new cons_cell(var_term.evalx_get_var_name(info.evalx_get_binding_table()),
									varnames);
							values = new cons_cell(var_term.evalx_get_value(info), values);
						}
					}
				}
				args[0] = instances;
				args[1] = varnames;
				args[2] = values;
			}
		}

		return result;
	}

	/**
	 * @see evali_eval_term.evalx_term_name
	 */
	public String evalx_term_name() {
		return "user action: " + m_fn.expl_get_text();
	}

	/**
	 * @see evali_term.evalx_save_term
	 */
	public void evalx_save_term(eval_save_data save_data, int term_offset) {

		// The function's local id is stored as the op data. The function must have a local id,
		// because a null id fails at intValue.
		save_data.evalx_fill_data(this, term_offset, save_data.evalx_get_function_local_id(m_fn).intValue(),
				save_data.evalx_save_term(m_formals), save_data.evalx_save_term(m_inst));
	}

	/**
	 * Get the current arguments of the action
	 * 
	 * @param info
	 * @return an iteration of kb_class_query_forms with the current arguments
	 */
	protected kb_class_query_seq evalx_get_val_pairs(evali_evaluator_info info) {
		return m_formals == null ? kb_class_query_seq.C_EMPTY : m_formals.evalx_get_val_pairs(info);
	}

	/**
	 * Compute the action
	 * 
	 * @param info
	 * @param val_pairs
	 * @return result
	 * @throws exc_internal_error
	 */
	protected boolean evalx_execute(evali_evaluator_info info, kb_class_query_seq val_pairs) {
		// The parent, root, cstic and value hooks return null in this class. Subclasses may
		// override them to pass more context to the function.
		ddb_inst inst = null;
		ddb_inst parent = null;
		ddb_inst root = null;
		boolean result;
		inst = evalxx_get_inst(info);
		parent = evalxx_get_parent(info);
		root = evalxx_get_root(info);
		kb_cstic cstic = evalxx_get_cstic(info);
		bdt_value value = evalxx_get_cstic_value(info);

		IMonitor monitor;
		monitor = TaskMonitor.getRequestMonitor(Environment.get_user(), jarmRequestName);
		monitor.startComponent(jarmComponentCheck);

		// The dispatch compares the exact runtime class name instead of using instanceof. A
		// subclass of evcl_evaluator_info therefore takes the else branch and must be an
		// eval_evaluator_info.
		if (info.getClass().getCanonicalName().equalsIgnoreCase("com.sap.sce.engine.evcl.evcl_evaluator_info")) {

			expl_owner owner = info.evalx_get_owner();
			if (null != owner) {
				knowledge_type type = owner.expl_get_knowledge_type();
				if (null != type) {
					// Only procedure owners are handed to the evcl service. On this path inst must
					// be a non-null ddbc_inst.
					if (type == knowledge_type.C_PROCEDURE) {
						evcl_service evs = ((ddbc_inst) inst).ddb_get_ddb().ddb_get_evcl_service();
						if (evs != null) {
							evs.setM_proc_event_owner((explc_owner) owner);
						}
					}
				}
			}
			// Any exception from the user function is logged under the sce_user_fn logger. It is
			// then rethrown as exc_internal_error, with the function name prefixed to the message.
			try {
				result = m_fn.kbrt_get_fn(info.evalx_get_cfg()).execute(
						new fn_args_extended(val_pairs, inst, parent, root, cstic, value), info.evalx_get_cfg());
			} catch (Exception ex) {

				ILoggingHandle logging = LoggingServiceFactory.getLoggingHandle(sce_user_fn.class.getName());
				String msg = "Error executing the pFunction " + "[name : " + m_fn.expl_get_text() + " ] ";
				logging.errorT(msg);
				logging.catching(ex);

				monitor.endComponent(jarmComponentCheck);
				monitor.endRequest(jarmRequestName);
				throw new exc_internal_error(msg + ex.getMessage(), ex);
			}
		} else {
			// This path needs an eval_evaluator_info. Its trigger and owner reach the user
			// function through fn_args_deluxe.
			eval_evaluator_info infox = (eval_evaluator_info) info;

			tmsc_trigger trigger = (tmsc_trigger) infox.evalx_get_trigger();
			expl_owner owner = infox.eval_get_owner();

			fn_args_deluxe fn_args = new fn_args_deluxe(val_pairs, inst, parent, root, trigger, cstic, value);
			fn_args.set_owner(owner);
			try {
				result = m_fn.kbrt_get_fn(info.evalx_get_cfg()).execute(fn_args, info.evalx_get_cfg());
			} catch (Exception ex) {

				ILoggingHandle logging = LoggingServiceFactory.getLoggingHandle(sce_user_fn.class.getName());
				String msg = "Error executing the pFunction " + "[name : " + m_fn.expl_get_text() + " ] ";
				logging.errorT(msg);
				logging.catching(ex);

				monitor.endComponent(jarmComponentCheck);
				monitor.endRequest(jarmRequestName);
				throw new exc_internal_error(msg + ex.getMessage(), ex);
			}
		}

		// Closes the component first and then the request, the reverse of the order in which they
		// were opened.
		monitor.endComponent(jarmComponentCheck);
		monitor.endRequest(jarmRequestName);

		// Results are written back only when the call succeeded, the function is not reported
		// empty and formals exist.
		if (result && !m_fn.kbrt_empty_p(info.evalx_get_cfg()) && m_formals != null) {
			m_formals.evalx_store_result_pairs(info, val_pairs);
		}
		return result;
	}

	/**
	 * @see evali_term.evalx_term_type
	 */
	public int evalx_term_type() {
		// Written as the first int of each saved term record by evalx_fill_data, so it must be
		// unique among term types.
		return eval_term_enum.C_PFUN;
	}

	/**
	 * Trace calls of external functions.
	 * 
	 * @param trc
	 *            The project's trace object.
	 * @param mod_name
	 *            The module's name (currently <b>"TABL"</b>).
	 * @param obj
	 *            The internal function to be traced.
	 * @param msg_number
	 *            The message number.
	 * @param input_val_pairs
	 *            The input valuation pairs.
	 * @param output_val_pairs
	 *            The output valuation pairs.
	 */
	protected void evalx_trc_term(trace trc, String mod_name, trc_traceable_obj obj, int msg_number,
			kb_class_query_seq input_val_pairs, kb_class_query_seq output_val_pairs) {

		// Level 1 traces only the call header. Level 2 adds one input line marked " > " and one
		// output line marked " < ".
		if (trc.trc_msg_is_needed_p(1, mod_name, obj)) {
			trc_msg_in traceInputMessage = trc.trc_create_msg(1, mod_name, obj,
					"34", msg_number, m_fn.expl_get_text(), "", "", null);

			if (trc.trc_msg_is_needed_p(2, mod_name, obj)) {
				traceInputMessage.add_line(1, "34", msg_number,
						m_fn.expl_get_text(), " > " + new fn_args(input_val_pairs).toString(), null, null);
				traceInputMessage.add_line(1, "34", msg_number,
						m_fn.expl_get_text(), " < " + new fn_args(output_val_pairs).toString(), null, null);
			}
			// The message is set even when level 2 is off; it then carries only the header.
			trc.trc_set_msg(traceInputMessage);
		}
	}

	/**
	 * Get the current instance
	 * 
	 * @param info
	 * @return ddb_inst the current instance
	 */
	protected ddb_inst evalxx_get_inst(evali_evaluator_info info) {
		// Null when the term has no instance term.
		ddb_inst ret_val = null;
		if (m_inst != null) {
			ret_val = m_inst.evalx_eval_inst(info);
		}
		return ret_val;
	}

	/**
	 * Get the current parent (not yet used on task evaluation)
	 * 
	 * @param info
	 * @return null always
	 */
	protected ddb_inst evalxx_get_parent(evali_evaluator_info info) {
		return null;
	}

	/**
	 * Get the current root (not yet used on task evaluation)
	 * 
	 * @param info
	 * @return null always
	 */
	protected ddb_inst evalxx_get_root(evali_evaluator_info info) {
		return null;
	}

	/**
	 * Get the current cstic (not yet used on task evaluation)
	 * 
	 * @param info
	 * @return null always
	 */
	protected kb_cstic evalxx_get_cstic(evali_evaluator_info info) {
		return null;
	}

	/**
	 * Get the current cstic value (not yet used on task evaluation)
	 * 
	 * @param info
	 * @return null always
	 */
	protected bdt_value evalxx_get_cstic_value(evali_evaluator_info info) {
		return null;
	}

	/**
	 * @see evali_term.eval_chase_arg1
	 */
	public evali_term eval_chase_arg1() {
		return m_formals;
	}

	/**
	 * @see evali_term.eval_chase_arg2
	 */
	public evali_term eval_chase_arg2() {
		return m_inst;
	}

	/**
	 * @see evali_term.eval_print_term
	 */
	public void eval_print_term(StringBuffer buffer, eval_binding_table binding) {
		buffer.append("PFUNCTION ").append(m_fn.expl_get_text()).append("(");
		// Only the instance term is printed, not the formals. m_inst must be non-null here.
		eval_chase_arg2().eval_print_term(buffer, binding);
		buffer.append(")");
	}

	/**
	 * @see evali_term.eval_get_op
	 */
	public String eval_get_op() {
		return m_fn.expl_get_text();
	}
}
