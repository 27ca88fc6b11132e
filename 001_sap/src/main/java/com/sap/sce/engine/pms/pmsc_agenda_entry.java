/*
 * Executes the compiled code of one matched pattern against the trigger tuple that matched it, and
 * writes the results into the ddbc fact base. The constructor primes the shared evaluator info
 * with the binding table of either the action code or the undo code, and records the dependency's
 * task name with the fact base. pmsx_do_cstr_action evaluates a whole code block once and
 * dispatches on the deferred-function code the evaluation leaves behind. pmsx_do_mrule_action and
 * pmsx_do_mrule_undo_action instead walk an action sequence term by term and dispatch each step
 * whose predicate holds. Every dispatch target except pmsx_infer reads its operands from
 * eval_info.eval_get_args(), checks their types and calls one ddbc_inst or ddbc operation. Each of
 * the three run methods clears m_eval_info on its normal path after evaluation, and optional
 * profiling adds timings into a three-slot array while sharing flags with the pmsc.
 */
package com.sap.sce.engine.pms;

import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.custdev.projects.fbs.slc.util.ExceptionUtil;
import com.sap.custdev.projects.fbs.slc.util.MissingConfigurationException;
import com.sap.sce.engine.dbg.dbg_debugger;
import com.sap.sce.engine.ddb.ddbc;
import com.sap.sce.engine.ddb.ddbc_inst;
import com.sap.sce.engine.ddb.ddbc_rd_fact;
import com.sap.sce.engine.eval.eval_aux_var_term;
import com.sap.sce.engine.eval.eval_binding_table;
import com.sap.sce.engine.eval.eval_code_handle;
import com.sap.sce.engine.eval.eval_evaluator_info;
import com.sap.sce.engine.eval.eval_exec_seq_term;
import com.sap.sce.engine.eval.eval_gen_binding_entry;
import com.sap.sce.engine.eval.eval_inferred_binding_entry;
import com.sap.sce.engine.eval.eval_inferred_domain_binding_entry;
import com.sap.sce.engine.eval.eval_inferred_value_binding_entry;
import com.sap.sce.engine.eval.eval_term;
import com.sap.sce.engine.eval.evali_control_term;
import com.sap.sce.engine.expl.explc_owner;
import com.sap.sce.kbrt.imp.pms.kbrtc_pms_pattern_with_undo;
import com.sap.sce.kbrt.imp.pms.kbrti_pms_code;
import com.sap.sce.kbrt.imp.pms.kbrti_pms_dep_in_net;
import com.sap.sce.kbrt.imp.pms.kbrti_pms_pattern;
import com.sap.sce.kbrt.imp.pms.kbrti_pms_pattern_with_undo;
import com.sap.sce.kbrt.imp.pms.kbrti_pms_segment;
import com.sap.sce.kbrt.imp.pms.kbrti_pms_sp_cstic;
import com.sap.sce.kbrt.imp.pms.kbrti_pms_variable;
import com.sap.sce.kbrt.kb_cstic;
import com.sap.sce.kbrt.kb_cstic_kind;
import com.sap.sce.kbrt.kb_decomp_item;
import com.sap.sce.kbrt.oo_class;
import com.sap.sxe.configuration.engine_settings;
import com.sap.sxe.sys.exc.exc_access_error;
import com.sap.sxe.sys.exc.exc_internal_error;
import com.sap.sxe.sys.exc.exc_not_found;
import com.sap.sxe.sys.exc.exc_unknown_inst;
import com.sap.sxe.sys.perf.timer;
import com.sap.sxe.sys.read_only_sequence;
import com.sap.sxe.sys.seq.cons_cell;
import com.sap.sxe.tms.imp.tmsc_trigger;
import com.sap.sxe.tms.imp.tmse_jtype;
import com.sap.sxe.tms.imp.tmsi_fact;
import com.sap.sxe.trc.imp.trcc;
import com.sap.sxe.util.cstic_value;
import com.sap.sxe.util.domain;
import com.sap.sxe.util.float_value;
import com.sap.sxe.util.symbol_value;

import java.io.Serializable;
import java.util.Enumeration;

/**
 * One pending firing of a pattern: the pattern, the trigger tuple that satisfied it and the
 * evaluator state needed to run its action or undo code. It is Serializable, and m_eval_info is
 * released after a run, so one entry is prepared for a single run of one kind, action or undo,
 * chosen by the constructor's undo flag.
 */
public class pmsc_agenda_entry implements Serializable {
    /**
     * Used only by the constructor, to report that the dependency's task could not be added to the
     * used-task list.
     */
    private static final ILoggingHandle logging = LoggingServiceFactory
            .getLoggingHandle(pmsc_agenda_entry.class.getName());
    /**
     * Supplies the action code and, when it is a pattern with undo, the undo code. It also
     * supplies the dependency whose variables and segment are consulted, the key for the owner
     * lookup, and the text returned by toString.
     */
    protected kbrti_pms_pattern m_pattern;

    /**
     * The trigger that matched the pattern. It is the justification for constraint inferences and
     * is passed to rule aggregates and rule defaults, while the other rule actions use the TMS
     * true trigger instead. isValid reports whether it is still active.
     */
    protected tmsc_trigger m_tuple;

    protected kbrti_pms_segment m_segm;

    /**
     * Profiling slots: [0] accumulates elapsed time over runs, [1] holds the pmsc's in-action
     * counter as copied at the end of the last run, and [2] counts the profiled runs. The array
     * exists only when the profiling flags were set when the entry was built.
     */
    protected long[] m_cstr_action_profiling;

    private pmsc m_pms;

    /**
     * Evaluator state shared by all action helpers. The constructor reinitialises it, each run
     * method reads results and arguments from it, and pmsx_unget_eval_info clears it to null.
     */
    protected eval_evaluator_info m_eval_info;

    /**
     * Stays 0 unless the seven-argument constructor is used. It is only read through get_priority
     * and does not affect how the entry runs.
     */
    private int m_priority = 0;

    /**
     * Stores the parts of the firing, then binds the evaluator to the code that will later run. A
     * true undo flag selects the undo code's binding table, and a false flag selects the action
     * code's table. The table must match the later run, because pmsx_infer reads its results
     * through the bindings this table defines.
     */
    protected pmsc_agenda_entry(kbrti_pms_pattern pattern, tmsc_trigger tuple,
            kbrti_pms_segment segm, eval_evaluator_info eval_info, pmsc pms,
            boolean undo) {
        m_pattern = pattern;
        m_tuple = tuple;
        m_segm = segm;
        m_eval_info = eval_info;
        m_pms = pms;
        // The array is allocated only under the same flag combination the run methods test before
        // writing to it. The run methods test the flags again at run time.
        if (pms.m_profiling_flag
                && (pms.m_cstr_profiling_flag || pms.m_rule_profiling_flag)) {
            m_cstr_action_profiling = new long[3];
        }
        // Stays null when the selected code is absent, and evalx_reinit then receives a null
        // table.
        eval_binding_table binding_table = null;
        if (undo) {
            // With undo set, the pattern is cast to kbrtc_pms_pattern_with_undo, so an entry built
            // for undo from any other pattern class fails here with a ClassCastException.
            kbrti_pms_code undo_action = ((kbrtc_pms_pattern_with_undo) m_pattern)
                    .kbrt_pms_get_undo_code();
            if (undo_action != null) {
                binding_table = ((eval_code_handle) undo_action)
                        .eval_get_binding_table();
            }
        } else {
            kbrti_pms_code action = m_pattern.kbrt_pms_get_code();
            if (action != null) {
                binding_table = ((eval_code_handle) action)
                        .eval_get_binding_table();
            }
        }
        // Resets the evaluator for this tuple before anything runs. The null argument and the true
        // flag are passed through unchanged to evalx_reinit.
        m_eval_info.evalx_reinit(binding_table, null, tuple, true);

        // The task name is taken from the dependency's segment control text, not from the segm
        // parameter. Any exception, including a null anywhere along the chain, is logged as two
        // error lines and swallowed, so the entry is still built and can still fire.
        try {
            String taskName = m_pattern.kbrt_pms_get_dependency()
                    .kbrt_pms_get_segment().kb_get_control().expl_get_text();
            pms.m_ddb.addToUsedTaskList(taskName);
        } catch (Exception e) {
            logging
                    .errorT("Can not add tasks(to which this dependency belongs)to the used task list. Dependency : "
                            + m_pattern.kbrt_pms_get_dependency());
            logging.errorT(e.getMessage());
        }
    }

    /**
     * Same as the six-argument constructor, then overrides the default priority of 0 with the
     * caller's value.
     */
    protected pmsc_agenda_entry(kbrti_pms_pattern pattern, tmsc_trigger tuple,
            kbrti_pms_segment segm, eval_evaluator_info eval_info, pmsc pms,
            boolean undo, int priority) {
        this(pattern, tuple, segm, eval_info, pms, undo);
        m_priority = priority;
    }

    /**
     * Runs the action of a constraint-style pattern. It evaluates the whole code block once, then
     * either applies the deferred operation that the evaluation selected or records a conflict
     * when the evaluation result is false. Segment types other than 1 and 7 are rejected.
     */
    protected void pmsx_do_cstr_action(pmsc pms, trcc trc, ddbc ddb) {
        // t0 stays 0 when profiling is off. The elapsed-time block below is guarded by the same
        // flags, so it never reads that 0.
        long t0 = 0;
        if (pms.m_profiling_flag
                && (pms.m_cstr_profiling_flag || pms.m_rule_profiling_flag)) {
            t0 = timer.getTime();
            // Signals to the pmsc that an action is being timed. The flag is reset, together with
            // the pmsc counter, at the end of the profiling block below.
            pms.m_cstr_action_profiling_flag = true;
        }
        // The action code is re-read from the pattern rather than taken from the constructor, so a
        // pattern without code fails here with an internal error.
        eval_code_handle action = (eval_code_handle) m_pattern
                .kbrt_pms_get_code();
        if (action == null) {
            throw new exc_internal_error("pmsx_do_cstr_action", "no action");
        }
        // The owner recorded with every change this action makes is looked up once per run on the
        // pmsc from the pattern.
        explc_owner owner = ((pms).pmsx_get_owner(m_pattern));

        kbrti_pms_dep_in_net dependency = m_pattern.kbrt_pms_get_dependency();

        // The segment type comes from the dependency's own segment. m_segm plays no part in this
        // choice.
        kbrti_pms_segment segm = dependency.kbrt_pms_get_segment();
        int segm_type = segm.kbrt_pms_get_segm_type();
        switch (segm_type) {
            case 1:
            case 7:
                // The trace message is built only when the trace level asks for it, which keeps
                // the text lookup out of untraced runs.
                if (pmsc.cstrx_trc_msg_needed_p(trc, pmsc.C_CSTR_TRC_LVL_1, null)) {
                    pmsc.cstrx_trc_msg(trc, pmsc.C_CSTR_TRC_LVL_1, 451, null,
                            dependency.expl_get_text(), null, null, null);
                }
                // Every change made by a constraint action carries the C_JUSTIFICATION type
                // together with m_tuple. This ties the change to the triggering facts rather than
                // asserting it as an assumption.
                int jtype = tmse_jtype.C_JUSTIFICATION;
                try {
                    // Evaluates the full code against the tuple. The boolean result and the
                    // deferred-function code are left inside m_eval_info for the lines below.
                    action.eval_evaluate(m_eval_info, null, m_tuple, true);
                    if (m_eval_info.eval_get_result()) {
                        // The deferred-function code selects the helper. Codes 0 and 170 to 172
                        // write the inferred bindings, and the others perform structural
                        // operations built from eval_get_args. Any code not listed is an internal
                        // error.
                        int deferred_fn = m_eval_info.eval_get_deferred_fn();
                        switch (deferred_fn) {
                            case 0:
                            case 170:
                            case 171:
                            case 172:
                                pmsx_infer(dependency, m_eval_info, owner,
                                        m_tuple, jtype);
                                break;
                            case 202:
                                pmsx_do_type_of(m_eval_info, owner, m_tuple,
                                        jtype);
                                break;
                            case 204:
                            case 220:
                                pmsx_do_has_part(m_eval_info, owner, m_tuple,
                                        jtype);
                                break;
                            case 208:
                                pmsx_do_find_or_create(ddb, m_eval_info, owner,
                                        m_tuple, jtype);
                                break;
                            case 223:
                                pmsx_do_find_or_create_ass(dependency, ddb,
                                        m_eval_info, owner, m_tuple, jtype);
                                break;
                            case 224:
                                pmsx_do_has_part_ass(dependency, ddb,
                                        m_eval_info, owner, m_tuple, jtype);
                                break;
                            default:
                                throw new exc_internal_error(
                                        "pmsx_do_cstr_action", "econd",
                                        "deferred_fn", Integer.valueOf(
                                                deferred_fn));
                        }
                    } else { // condition not fulfilled
                        // A false condition does not simply skip the action. It records a conflict
                        // for the owner, justified by the same tuple.
                        ddb.ddb_add_conflict(owner, m_tuple, tmse_jtype.C_JUSTIFICATION);
                    }
                } catch (RuntimeException e) {
                    throw e;
                } catch (Exception e) {
                    throw new MissingConfigurationException(ExceptionUtil
                            .getRootCause(e));
                } finally {
                    // Because this is in finally, m_eval_info is cleared on every outcome of
                    // evaluation, including the conflict path and thrown errors. Nothing after
                    // this point reads it.
                    pmsx_unget_eval_info();
                }
                // Elapsed time is taken with timer.getTime. For example, t0 of 1000 and t1 of 1250
                // add 250 to slot 0 and raise the run count in slot 2 by one. The pmsc counter is
                // then copied to slot 1 and reset to 0 so that the next timed action starts from
                // zero.
                if (pms.m_profiling_flag
                        && (pms.m_cstr_profiling_flag || pms.m_rule_profiling_flag)) {
                    long t1 = timer.getTime();
                    long dt = t1 - t0;
                    m_cstr_action_profiling[0] += dt;
                    m_cstr_action_profiling[1] = pms.m_dnn_prof_times_in_cstr_action;
                    m_cstr_action_profiling[2]++;
                    pms.m_cstr_action_profiling_flag = false;
                    pms.m_dnn_prof_times_in_cstr_action = 0L;
                }
                return;
            default:
                throw new exc_internal_error("pmsx_do_cstr_action",
                        "segm_type", Integer.valueOf(segm_type));
        }
    }

    /**
     * Writes each inferred binding of the evaluated code into the instance it names. The binding's
     * variable is resolved to a characteristic through the dependency, and its sp_type chooses the
     * fact-base operation: set value or default, restrict domain, mark required, invisible, nil or
     * no-input, disallow one value, or exclude a domain.
     */
    protected void pmsx_infer(kbrti_pms_dep_in_net dependency,
            eval_evaluator_info eval_info, explc_owner owner,
            tmsc_trigger trigger, int jtype) {
        int binding_count = eval_info.eval_binding_count();
        trigger.tms_active_p();
        // The stop conditions are checked again before every binding. If an earlier write leaves
        // the trigger with status -1, or with an inactive user-domain fact, the remaining bindings
        // are not applied. Bindings applied before that point stay in place.
        for (int binding_index = 0; binding_index < binding_count
                && trigger.m_status != -1
                && !hasInactiveUserDomainFacts(trigger); binding_index++) {
            eval_gen_binding_entry bndg = eval_info
                    .eval_get_binding(binding_index);
            // Bindings that are not inferred entries are skipped silently. They describe matched
            // values rather than conclusions to write.
            if (bndg instanceof eval_inferred_binding_entry) {
                eval_inferred_binding_entry ibndg = (eval_inferred_binding_entry) bndg;
                symbol_value varname = bndg.eval_get_var_name();
                ddbc_inst inst = (ddbc_inst) ibndg.eval_get_instance(
                        eval_info, binding_index);
                // The dependency supplies the variable's characteristic. The cast requires the
                // variable's sp to be a kbrti_pms_sp_cstic.
                kbrti_pms_variable var = dependency.kbrt_pms_get_var(varname);
                kbrti_pms_sp_cstic var_sp = (kbrti_pms_sp_cstic) var
                        .kbrt_pms_get_sp();
                kb_cstic cstic = var_sp.kbrt_pms_get_cstic();
                // The knowledge-base characteristic is replaced by the instance's own
                // characteristic with the same text, so the write targets the cstic object that
                // this instance owns.
                cstic = inst.ddb_get_inst_cstic(cstic.expl_get_text());
                int sp_type = var_sp.kbrt_pms_sp_type();
                switch (sp_type) {
                    case 5:
                    case 12:
                        eval_inferred_value_binding_entry vbndg = (eval_inferred_value_binding_entry) bndg;
                        cstic_value new_val = vbndg
                                .eval_get_value(eval_info, binding_index);
                        if (new_val != null) {
                            // A binding flagged as default is written as a default with the
                            // C_TRUE_ASSUMPTION type and without the owner. Because it is not
                            // justified by the trigger's jtype, it behaves as an assumption rather
                            // than a derived fact. A null value writes nothing in either case.
                            if (vbndg.evalx_get_default_p(eval_info,
                                    binding_index)) {
                                inst.ddb_set_default(cstic, new_val,
                                        trigger, tmse_jtype.C_TRUE_ASSUMPTION);
                            } else {
                                inst.ddb_set_val(cstic, new_val, owner,
                                        trigger, jtype);
                            }
                        }
                        break;
                    case 6:
                        eval_inferred_domain_binding_entry rbndg = (eval_inferred_domain_binding_entry) bndg;
                        domain new_dom = rbndg
                                .eval_get_new_domain(eval_info, binding_index);
                        // A null new domain means there is no restriction to apply, and the
                        // characteristic is left unchanged.
                        if (new_dom != null) {
                            inst.ddb_restrict_dom(cstic, new_dom, owner,
                                    trigger, jtype);
                        }
                        break;
                    case 7:
                        inst.ddb_set_cstic_req(cstic, owner, trigger, jtype);
                        break;
                    case 8:
                        inst.ddb_set_cstic_invisible(cstic, owner, trigger,
                                jtype);
                        break;
                    case 9:
                        inst.ddb_set_cstic_nil(cstic, owner, trigger, jtype);
                        break;
                    case 14:
                        eval_inferred_value_binding_entry xbndg = (eval_inferred_value_binding_entry) bndg;
                        // Unlike the value and domain cases above, this value is passed on without
                        // a null check.
                        cstic_value excl_val = xbndg
                                .eval_get_value(eval_info, binding_index);
                        inst.ddb_disallow_val(cstic, excl_val, owner, trigger,
                                jtype);
                        break;
                    case 15:
                        inst
                                .ddb_set_cstic_noinput(cstic, owner, trigger,
                                        jtype);
                        break;
                    case 16:
                        eval_inferred_domain_binding_entry exclBndg = (eval_inferred_domain_binding_entry) bndg;
                        domain excludeDom = exclBndg
                                .eval_get_new_domain(eval_info, binding_index);
                        inst.ddb_exclude_vals(cstic, excludeDom, owner,
                                trigger, jtype);
                        break;
                    // Any other sp_type is an internal error that names both the binding and the
                    // dependency.
                    default:
                        throw new exc_internal_error("pmsx_infer",
                                "econd sp_type", bndg, dependency);
                }
            }
        }
    }

    // Return true if user domain calculation is active and the trigger
    // contains at least one inactive user domain fact, false otherwise.
    private boolean hasInactiveUserDomainFacts(tmsc_trigger trigger) {
        boolean isInactiveUserDomainTriggerPresent = false;
        // When user domain calculation is off, this method returns false without scanning, so only
        // the trigger status can stop the inference loop.
        if (engine_settings.isUserDomCalcActive()) {
            for (Enumeration triggerElements = trigger.elements(); triggerElements
                    .hasMoreElements();) {
                tmsi_fact triggerFact = (tmsi_fact) triggerElements
                        .nextElement();
                // Only ddbc_rd_fact elements are considered, and the first inactive one found ends
                // the scan.
                if (triggerFact instanceof ddbc_rd_fact
                        && !triggerFact.tms_active_p()) {
                    isInactiveUserDomainTriggerPresent = true;
                    break;
                }
            }
        }
        return isInactiveUserDomainTriggerPresent;
    }

    /**
     * Specialises the instance in args[0] to the class in args[1], justified by the given trigger
     * and jtype. A wrong or missing argument is an internal error. An instance whose ddb_inst_in_p
     * is false is left unchanged.
     */
    protected void pmsx_do_type_of(eval_evaluator_info eval_info,
            explc_owner owner, tmsc_trigger trigger, int jtype) {
        Object[] args = eval_info.eval_get_args();
        if (args[0] == null || !(args[0] instanceof ddbc_inst)) {
            throw new exc_internal_error("pmsx_do_type_of", "arg1", args[0]);
        }
        if (args[1] == null || !(args[1] instanceof oo_class)) {
            throw new exc_internal_error("pmsx_do_type_of", "arg2", args[1]);
        }
        ddbc_inst inst = (ddbc_inst) args[0];
        if (!inst.ddb_inst_in_p())
            return;
        oo_class special_type = (oo_class) args[1];
        inst.ddb_specialize_inst(special_type, owner, trigger, jtype);
    }

    /**
     * Reverses a specialisation. It takes only the owner, because removal needs no justification.
     * Lookup and access failures of the fact base are swallowed, so unspecialising something
     * already gone is a no-op.
     */
    protected void pmsx_do_unspecialize(eval_evaluator_info eval_info,
            explc_owner owner) {
        Object[] args = eval_info.eval_get_args();
        if (args[0] == null || !(args[0] instanceof ddbc_inst)) {
            throw new exc_internal_error("pmsx_do_unspecialize", "arg1",
                    args[0]);
        }
        if (args[1] == null || !(args[1] instanceof oo_class)) {
            throw new exc_internal_error("pmsx_do_unspecialize", "arg2",
                    args[1]);
        }
        ddbc_inst inst = (ddbc_inst) args[0];
        if (!inst.ddb_inst_in_p())
            return;
        oo_class special_type = (oo_class) args[1];

        try {
            inst.ddb_unspecialize_inst(special_type, owner);
        } catch (exc_unknown_inst uiex) { // context object already deleted
        } catch (exc_not_found nfex) { // context object already deleted
        } catch (exc_access_error naex) { // context object already deleted
        }
    }

    /**
     * Finds or creates the part described by the decomposition item in args[1] under the parent in
     * args[0]. The part is matched or initialised from the value pairs in args[2] and justified by
     * the trigger and jtype. A parent whose ddb_inst_in_p is false is left unchanged.
     */
    protected void pmsx_do_has_part(eval_evaluator_info eval_info,
            explc_owner owner, tmsc_trigger trigger, int jtype) {
        Object[] args = eval_info.eval_get_args();
        if (args[0] == null || !(args[0] instanceof ddbc_inst)) {
            throw new exc_internal_error("pmsx_do_has_part", "arg1", args[0]);
        }
        if (args[1] == null || !(args[1] instanceof kb_decomp_item)) {
            throw new exc_internal_error("pmsx_do_has_part", "arg2", args[1]);
        }
        if (args[2] == null || !(args[2] instanceof read_only_sequence)) {
            throw new exc_internal_error("pmsx_do_has_part", "arg3", args[2]);
        }
        ddbc_inst parent = (ddbc_inst) args[0];
        if (!parent.ddb_inst_in_p())
            return;
        kb_decomp_item decomp_item = (kb_decomp_item) args[1];
        read_only_sequence val_pairs = (read_only_sequence) args[2]; //sequence
        // with alternating
        // pairs of
        // symbol_value
        // and
        // cstic_value
        // objects
        parent.ddb_find_or_create_part_inst(decomp_item, val_pairs, owner,
                trigger, jtype);
    }

    /**
     * Deletes the instance in args[0] for the owner. An instance already unknown to the fact base
     * is ignored, and any other exception from the deletion propagates.
     */
    protected void pmsx_do_del_inst(eval_evaluator_info eval_info,
            explc_owner owner) {
        Object[] args = eval_info.eval_get_args();
        if (args[0] == null || !(args[0] instanceof ddbc_inst)) {
            throw new exc_internal_error("pmsx_do_del_inst", "arg1", args[0]);
        }
        ddbc_inst inst = (ddbc_inst) args[0];
        if (!inst.ddb_inst_in_p())
            return;
        try {
            inst.ddb_del_inst(owner);
        }

        catch (exc_unknown_inst uiex) { // context object already deleted
        }
    }

    /**
     * Finds or creates, through the fact base rather than through a parent instance, an instance
     * of the class in args[0] that matches the value pairs in args[1]. There is no instance
     * argument, so there is no ddb_inst_in_p check.
     */
    protected void pmsx_do_find_or_create(ddbc ddb,
            eval_evaluator_info eval_info, explc_owner owner,
            tmsc_trigger trigger, int jtype) {
        Object[] args = eval_info.eval_get_args();
        if (args[0] == null || !(args[0] instanceof oo_class)) {
            throw new exc_internal_error("pmsx_do_find_or_create", "arg1",
                    args[0]);
        }
        if (args[1] == null || !(args[1] instanceof read_only_sequence)) {
            throw new exc_internal_error("pmsx_do_find_or_create", "arg2",
                    args[1]);
        }
        oo_class inst_type = (oo_class) args[0];
        read_only_sequence val_pairs = (read_only_sequence) args[1];

        ddb.ddb_find_or_create_np_inst(inst_type, val_pairs, owner, trigger,
                jtype);
    }

    /**
     * Finds or creates an instance as pmsx_do_find_or_create does, with the class and value pairs
     * nested as an Object[] in args[2]. It then stores the result through the target in args[0]
     * under the variable name in args[1]. An unknown evaluation result returns before any argument
     * is read.
     */
    protected void pmsx_do_find_or_create_ass(
            kbrti_pms_dep_in_net dependency, ddbc ddb,
            eval_evaluator_info eval_info, explc_owner owner,
            tmsc_trigger trigger, int jtype) {
        if (eval_info.evalx_unknown_p())
            return;
        Object[] args = eval_info.eval_get_args();
        if (args[0] == null
                || !(args[0] instanceof ddbc_inst || args[0] instanceof Integer)) {
            throw new exc_internal_error("pmsx_do_find_or_create_ass",
                    "arg1", args[0]);
        }
        if (args[1] == null || !(args[1] instanceof symbol_value)) {
            throw new exc_internal_error("pmsx_do_find_or_create_ass",
                    "arg2", args[1]);
        }
        if (args[2] == null || !(args[2] instanceof Object[])) {
            throw new exc_internal_error("pmsx_do_find_or_create_ass",
                    "arg1", args[0]);
        }
        Object[] find_or_create = (Object[]) args[2];
        if (find_or_create[0] == null
                || !(find_or_create[0] instanceof oo_class)) {
            throw new exc_internal_error("pmsx_do_find_or_create_ass",
                    "arg1_1", find_or_create[0]);
        }
        if (find_or_create[1] == null
                || !(find_or_create[1] instanceof read_only_sequence)) {
            throw new exc_internal_error("pmsx_do_find_or_create_ass",
                    "arg1_2", find_or_create[1]);
        }
        oo_class inst_type = (oo_class) find_or_create[0];
        read_only_sequence val_pairs = (read_only_sequence) find_or_create[1];
        ddbc_inst val_inst = null;

        // The instance is found or created before the assignment target is examined, so a target
        // that is later rejected still leaves the instance in the fact base.
        val_inst = (ddbc_inst) ddb.ddb_find_or_create_np_inst(inst_type,
                val_pairs, owner, trigger, jtype);

        // check if the assignment is to the pattern variable or to the
        // auxiliary/eval auxiliary variable for the instance of the decomp
        symbol_value varname = (symbol_value) args[1];

        // A target that is an auxiliary-variable term receives the instance inside the evaluator
        // only. A ddbc_inst target has the instance written into the characteristic that the
        // variable resolves to in the dependency.
        if (args[0] instanceof eval_aux_var_term) {
            ((eval_aux_var_term) args[0]).evalx_set_value(eval_info, val_inst);
        } else if (args[0] instanceof ddbc_inst) {
            ddbc_inst inst = (ddbc_inst) args[0];
            kbrti_pms_sp_cstic var_sp = pmsx_get_var_sp(varname, dependency);
            kb_cstic cstic = var_sp.kbrt_pms_get_cstic();
            // Only sp_type 5 and 12 accept an instance value. The write uses
            // ddb_set_or_replace_val with the owner but without a trigger, so it replaces any
            // current value.
            int sp_type = var_sp.kbrt_pms_sp_type();
            switch (sp_type) {
                case 5:
                case 12:
                    inst.ddb_set_or_replace_val(cstic, val_inst, owner);
                    break;
                default:
                    throw new exc_internal_error(
                            "pmsx_do_find_or_create_ass", "econd sp_type",
                            Integer.valueOf(sp_type), this);
            }
        }
    }

    /**
     * Same scheme as pmsx_do_find_or_create_ass, but the nested triple in args[2] holds a parent,
     * a decomposition item and value pairs. The part is found or created under that parent, and
     * the result is assigned to the target in args[0].
     */
    protected void pmsx_do_has_part_ass(kbrti_pms_dep_in_net dependency,
            ddbc ddb, eval_evaluator_info eval_info, explc_owner owner,
            tmsc_trigger trigger, int jtype) {
        if (eval_info.evalx_unknown_p())
            return;
        Object[] args = eval_info.eval_get_args();
        if (args[0] == null
                || !(args[0] instanceof ddbc_inst || args[0] instanceof Integer)) {
            throw new exc_internal_error("pmsx_do_has_part_ass", "arg1",
                    args[0]);
        }
        if (args[1] == null || !(args[1] instanceof symbol_value)) {
            throw new exc_internal_error("pmsx_do_has_part_ass", "arg2",
                    args[1]);
        }
        if (args[2] == null || !(args[2] instanceof Object[])) {
            throw new exc_internal_error("pmsx_do_has_part_ass", "arg1",
                    args[2]);
        }
        Object[] has_part = (Object[]) args[2];
        if (has_part[0] == null || !(has_part[0] instanceof ddbc_inst)) {
            throw new exc_internal_error("pmsx_do_has_part_ass", "arg3_1",
                    has_part[0]);
        }
        if (has_part[1] == null || !(has_part[1] instanceof kb_decomp_item)) {
            throw new exc_internal_error("pmsx_do_has_part_ass", "arg3_2",
                    has_part[1]);
        }
        if (has_part[2] == null
                || !(has_part[2] instanceof read_only_sequence)) {
            throw new exc_internal_error("pmsx_do_has_part_ass", "arg3_3",
                    has_part[2]);
        }
        ddbc_inst parent = (ddbc_inst) has_part[0];
        kb_decomp_item decomp_item = (kb_decomp_item) has_part[1];
        read_only_sequence val_pairs = (read_only_sequence) has_part[2];

        ddbc_inst val_inst = null;

        // As in the find-or-create variant, the part exists before the target's sp_type is
        // checked.
        val_inst = (ddbc_inst) parent.ddb_find_or_create_part_inst(
                decomp_item, val_pairs, owner, trigger, jtype);

        //check if the assignment to is pattern variable or to the auxilliary
        // variable for the instance of the decomp
        symbol_value varname = (symbol_value) args[1];

        if (args[0] instanceof eval_aux_var_term) {
            ((eval_aux_var_term) args[0]).evalx_set_value(eval_info, val_inst);
        } else if (args[0] instanceof ddbc_inst) {
            ddbc_inst inst = (ddbc_inst) args[0];
            kbrti_pms_sp_cstic var_sp = pmsx_get_var_sp(varname, dependency);
            kb_cstic cstic = var_sp.kbrt_pms_get_cstic();
            int sp_type = var_sp.kbrt_pms_sp_type();
            // Only sp_type 5 and 12 accept the part instance, which replaces any current value of
            // the resolved characteristic.
            switch (sp_type) {
                case 5:
                case 12:
                    inst.ddb_set_or_replace_val(cstic, val_inst, owner);
                    break;
                default:
                    throw new exc_internal_error("pmsx_do_has_part_ass",
                            "econd sp_type", Integer.valueOf(sp_type), this);
            }
        }

    }

    /**
     * Runs the action of a rule-style pattern, which must be a kbrti_pms_pattern_with_undo and
     * must belong to a segment of type 3. The action code is walked as a sequence by
     * pmsx1_do_mrule_action, and the evaluator info is released afterwards.
     */
    protected void pmsx_do_mrule_action(pmsc pms, trcc trc) {
        if (!(m_pattern instanceof kbrti_pms_pattern_with_undo)) {
            throw new exc_internal_error("pmsx_do_mrule_action",
                    "pattern incorrect type", m_pattern, this);
        }

        kbrti_pms_pattern_with_undo pattern = (kbrti_pms_pattern_with_undo) m_pattern;

        long t0 = 0;
        if (pms.m_profiling_flag
                && (pms.m_cstr_profiling_flag || pms.m_rule_profiling_flag)) {
            // Unlike pmsx_do_cstr_action, timing here uses System.currentTimeMillis, so slot 0
            // adds milliseconds for rule runs.
            t0 = System.currentTimeMillis();
            pms.m_cstr_action_profiling_flag = true;
        }
        eval_code_handle action = (eval_code_handle) pattern
                .kbrt_pms_get_code();
        if (action == null) {
            throw new exc_internal_error("pmsx_do_mrule_action", "no action");
        }

        explc_owner owner = ((pms).pmsx_get_owner(m_pattern));

        kbrti_pms_dep_in_net dependency = pattern.kbrt_pms_get_dependency();

        kbrti_pms_segment segm = dependency.kbrt_pms_get_segment();
        int segm_type = segm.kbrt_pms_get_segm_type();
        switch (segm_type) {
            case 3:
                if (pmsc.rulex_trc_msg_needed_p(trc, pmsc.C_RULE_TRC_LVL_1, null)) {
                    pmsc.rulex_trc_msg(trc, pmsc.C_RULE_TRC_LVL_1, 551, null, dependency
                                    .expl_get_text(), pattern
                                    .kbrt_pms_get_rule_number(), null, null);
                }
                eval_term root = (eval_term) action.eval_root_node();
                // The debugger must be attached to m_eval_info before the walk, because
                // pmsx1_do_mrule_action evaluates every predicate through
                // eval_info.evalx_get_debugger().
                dbg_debugger.evalx_set_debugger(action, m_eval_info);

                // The boolean result of the walk is ignored. A step whose predicate fails ends the
                // walk without any conflict being recorded.
                pmsx1_do_mrule_action(pms.m_ddb, m_eval_info, root, dependency,
                        owner);

                // Not in a finally block, so an exception from the walk leaves m_eval_info set and
                // also skips the profiling update below.
                pmsx_unget_eval_info();

                if (pms.m_profiling_flag
                        && (pms.m_cstr_profiling_flag || pms.m_rule_profiling_flag)) {
                    long t1 = System.currentTimeMillis();
                    long dt = t1 - t0;
                    m_cstr_action_profiling[0] += dt;
                    m_cstr_action_profiling[1] = pms.m_dnn_prof_times_in_cstr_action;
                    m_cstr_action_profiling[2]++;
                    pms.m_cstr_action_profiling_flag = false;
                    pms.m_dnn_prof_times_in_cstr_action = 0L;
                }
                return;
            default:
                throw new exc_internal_error("pmsx_do_mrule_action",
                        "segm_type", Integer.valueOf(segm_type));
        }
    }

    /**
     * Returns false as soon as one step's predicate fails, and true when every step has run. For a
     * sequence A, B, C where B's predicate is false, A is applied, B returns false and C is never
     * evaluated, so the whole call returns false.
     */
    protected boolean pmsx1_do_mrule_action(ddbc ddb,
            eval_evaluator_info eval_info, eval_term action_code,
            kbrti_pms_dep_in_net dependency, explc_owner owner) {
        int action_type = action_code.evalx_term_type();
        // A term of type 175 is treated as a sequence node. Its head term is applied first, and
        // the rest of the sequence is then handled by recursion on the tail. Recursion depth grows
        // with the length of the sequence.
        if (action_type == 175) {

            //apply recursively
            eval_exec_seq_term acns = (eval_exec_seq_term) action_code;
            eval_term next_code = (eval_term) acns.eval_get_term();
            eval_exec_seq_term rest_acns = acns.eval_get_next();
            // A sequence node without a head term is an internal error rather than an empty step.
            if (next_code == null) {
                throw new exc_internal_error("pmsx1_do_mrule_action",
                        "incomplete action sequence", dependency);
            }
            boolean result = pmsx1_do_mrule_action(ddb, eval_info, next_code,
                    dependency, owner);
            if (!result)
                return false;

            if (rest_acns != null) {
                return pmsx1_do_mrule_action(ddb, eval_info, rest_acns,
                        dependency, owner);
            } else {
                return true;
            }
        }

        evali_control_term simple_action = (evali_control_term) action_code;

        // The owner is set on the evaluator before each simple step, so changes made while
        // evaluating the predicate are attributed to this pattern. The undo walk does not set the
        // owner.
        eval_info.eval_set_owner(owner);

        // The predicate decides whether the step applies. When it holds, the evaluator has also
        // stored the deferred-function code and the arguments that the dispatch below reads.
        boolean result = ((eval_info.evalx_get_debugger()).evalx_eval_pred(
                simple_action, eval_info));
        if (result) {
            int deferred_fn = eval_info.eval_get_deferred_fn();
            tmsc_trigger true_trigger;
            int jtype;
            // Codes 0, 176 and 642 to 648 succeed without doing anything here. In the undo walk,
            // codes 642 to 648 delete values.
            switch (deferred_fn) {
                case 0:
                case 176:
                case 642:
                case 643:
                case 644:
                case 645:
                case 646:
                case 647:
                case 648:
                    break;
                case 170:
                case 171:
                    pmsx_do_mrule_user_tabfun_ass(dependency, eval_info,
                            owner, false, false); // delete_p = false, default_p = false
                    break;
                case 172:
                case 173:
                    handle_pfunction(dependency, eval_info, action_code,
                            owner, false, false);
                    break;
                case 202:
                    // Structural rule actions use the TMS true trigger with C_TRUE_ASSUMPTION, not
                    // m_tuple. The result is then asserted unconditionally rather than tied to the
                    // facts that fired the rule.
                    true_trigger = ddb.ddb_get_tms().tms_get_true_trigger();
                    jtype = tmse_jtype.C_TRUE_ASSUMPTION;
                    pmsx_do_type_of(eval_info, owner, true_trigger, jtype);
                    break;
                case 204:
                case 220:
                    true_trigger = ddb.ddb_get_tms().tms_get_true_trigger();
                    jtype = tmse_jtype.C_TRUE_ASSUMPTION;
                    pmsx_do_has_part(eval_info, owner, true_trigger, jtype);
                    break;
                case 208:
                    true_trigger = ddb.ddb_get_tms().tms_get_true_trigger();
                    jtype = tmse_jtype.C_TRUE_ASSUMPTION;

                    pmsx_do_find_or_create(ddb, eval_info, owner,
                            true_trigger, jtype);
                    break;
                case 210:
                case 211:
                    // Aggregation is the exception to this: it stays tied to m_tuple, and
                    // withdrawn_p false means the delta is added. The undo walk passes true for
                    // the same codes.
                    pmsx_do_mrule_aggr(dependency, eval_info, owner, m_tuple,
                            false);
                    break;
                case 223:
                    true_trigger = ddb.ddb_get_tms().tms_get_true_trigger();
                    jtype = tmse_jtype.C_TRUE_ASSUMPTION;
                    pmsx_do_find_or_create_ass(dependency, ddb, eval_info,
                            owner, true_trigger, jtype);
                    break;
                case 224:
                    true_trigger = ddb.ddb_get_tms().tms_get_true_trigger();
                    jtype = tmse_jtype.C_TRUE_ASSUMPTION;
                    pmsx_do_has_part_ass(dependency, ddb, eval_info, owner,
                            true_trigger, jtype);
                    break;
                case 386:
                case 387:
                case 388:
                case 389:
                case 390:
                case 391:
                case 392:
                    // Value assignment ignores unknown-instance and not-found errors, so a target
                    // removed earlier in the same sequence does not abort the rest.
                    try {
                        pmsx_do_mrule_ass(dependency, eval_info, owner, false,
                                false); // delete_p = false, default_p = false
                    }

                    catch (exc_unknown_inst uiex) { // context object already
                        // deleted
                    } catch (exc_not_found nfex) { // context object already
                        // deleted
                    }
                    break;
                case 485:
                case 486:
                case 487:
                case 488:
                    try {
                        pmsx_do_mrule_ass(dependency, eval_info, owner, false,
                                true); // delete_p = false, default_p = true
                    }

                    catch (exc_unknown_inst uiex) { // context object already
                        // deleted
                    } catch (exc_not_found nfex) { // context object already
                        // deleted
                    }
                    break;
                case 714:
                    pmsx_do_unspecialize(eval_info, owner);
                    break;

                case 730:
                    pmsx_do_del_inst(eval_info, owner);
                    break;

                case 741:
                case 742:
                case 743:
                case 744:
                    try {
                        // With both flags set, pmsx_do_mrule_ass writes nothing, so in the forward
                        // walk these four codes only evaluate their predicate.
                        pmsx_do_mrule_ass(dependency, eval_info, owner, true,
                                true); // delete_p = true, default_p = true
                    }

                    catch (exc_unknown_inst uiex) { // context object already
                        // deleted
                    } catch (exc_not_found nfex) { // context object already
                        // deleted
                    }
                    break;

                // Any code not listed aborts the walk with an internal error that carries the
                // code.
                default:
                    throw new exc_internal_error("pmsx_do_mrule_action",
                            "econd",
                            "illegal action_type", Integer.valueOf(
                                    deferred_fn));
            }
            return true;
        }
        return false;
    }

    /**
     * Adds the float delta in args[2] to an aggregating characteristic of the instance in args[0],
     * chosen through the variable name in args[1]. With sp_type 13, a delta of 2.5 becomes
     * ddb_incr_val(cstic, 2.5, ...). Types 10 and 11 apply the delta to all offers or all
     * requires. withdrawn_p is passed through unchanged, and the undo walk sets it to true.
     */
    protected void pmsx_do_mrule_aggr(kbrti_pms_dep_in_net dependency,
            eval_evaluator_info eval_info, explc_owner owner,
            tmsc_trigger trigger, boolean withdrawn_p) {
        Object[] args = eval_info.eval_get_args();
        if (args[0] == null || !(args[0] instanceof ddbc_inst)) {
            throw new exc_internal_error("pmsx_do_mrule_aggr", "arg1",
                    args[0]);
        }
        if (args[1] == null || !(args[1] instanceof symbol_value)) {
            throw new exc_internal_error("pmsx_do_mrule_aggr", "arg2",
                    args[1]);
        }
        if (args[2] == null || !(args[2] instanceof cstic_value)) {
            throw new exc_internal_error("pmsx_do_mrule_aggr", "arg3",
                    args[2]);
        }
        ddbc_inst inst = (ddbc_inst) args[0];
        // An instance whose ddb_inst_in_p is false, or whose type lacks the characteristic,
        // returns quietly. These checks come before the kind and value checks, so such cases never
        // raise those errors.
        if (!inst.ddb_inst_in_p())
            return;

        symbol_value varname = (symbol_value) args[1];
        cstic_value delta_val = (cstic_value) args[2];
        kbrti_pms_sp_cstic var_sp = pmsx_get_var_sp(varname, dependency);
        kb_cstic cstic = var_sp.kbrt_pms_get_cstic();
        if (!inst.ddb_get_inst_type().kb_has_cstic_p(cstic))
            return;

        int sp_type = var_sp.kbrt_pms_sp_type();

        int kind = cstic.kb_get_kind();
        // Only a characteristic of aggregating kind can take a delta. Any other kind is an
        // internal error that names the kind.
        if (!kb_cstic_kind.kb_aggregating_p(kind)) { //aggregating
            throw new exc_internal_error("pmsx_do_mrule_aggr",
                    "aggr cstic expected", kb_cstic_kind.toString(kind),
                    this);
        }
        // A delta that is not a float_value is rejected, and the double is then read from it
        // unchanged.
        if (!(delta_val instanceof float_value)) {
            throw new exc_internal_error("pmsx_do_mrule_aggr",
                    "value not a float", delta_val, this);
        }

        float_value delta_float = (float_value) delta_val;
        double delta = delta_float.get_value();

        switch (sp_type) {
            case 10:
                inst.ddb_incr_all_offers(cstic, delta, owner, trigger,
                        withdrawn_p);
                break;
            case 11:
                inst.ddb_incr_all_requires(cstic, delta, owner, trigger,
                        withdrawn_p);
                break;
            case 13:
                inst.ddb_incr_val(cstic, delta, owner, trigger, withdrawn_p);
                break;
            default:
                throw new exc_internal_error("pmsx_do_mrule_aggr",
                        "econd sp_type", Integer.valueOf(sp_type), this);
        }
    }

    /**
     * Applies one value assignment from args: the instance, the variable name and the value. The
     * two flags choose the operation. (false, false) sets or replaces the value, (false, true)
     * sets a default justified by m_tuple as a true assumption, (true, false) deletes the value,
     * and (true, true) does nothing.
     */
    protected void pmsx_do_mrule_ass(kbrti_pms_dep_in_net dependency,
            eval_evaluator_info eval_info, explc_owner owner,
            boolean delete_p, boolean default_p) {
        Object[] args = eval_info.eval_get_args();
        if (args[0] == null || !(args[0] instanceof ddbc_inst)) {
            throw new exc_internal_error("pmsx_do_mrule_ass", "arg1",
                    args[0]);
        }
        if (args[1] == null || !(args[1] instanceof symbol_value)) {
            throw new exc_internal_error("pmsx_do_mrule_ass", "arg2",
                    args[1]);
        }
        if (args[2] == null || !(args[2] instanceof cstic_value)) {
            throw new exc_internal_error("pmsx_do_mrule_ass", "arg3",
                    args[2]);
        }
        ddbc_inst inst = (ddbc_inst) args[0];
        // A missing instance, or a characteristic absent from the instance's type, ends the call
        // without any change and without error.
        if (!inst.ddb_inst_in_p())
            return;

        symbol_value varname = (symbol_value) args[1];
        cstic_value val = (cstic_value) args[2];

        kbrti_pms_sp_cstic var_sp = pmsx_get_var_sp(varname, dependency);
        kb_cstic cstic = var_sp.kbrt_pms_get_cstic();
        if (!inst.ddb_get_inst_type().kb_has_cstic_p(cstic))
            return;

        int sp_type = var_sp.kbrt_pms_sp_type();
        switch (sp_type) {
            case 5:
            case 12:
                // nothing is done when both delete_p and default_p are set
                if (!delete_p || !default_p) {
                    if (delete_p) {
                        inst.ddb_del_val(cstic, val, owner);
                    } else if (default_p) {
                        inst.ddb_set_cstic_default(cstic, val, m_tuple, tmse_jtype.C_TRUE_ASSUMPTION);
                    } else {
                        inst.ddb_set_or_replace_val(cstic, val, owner);
                    }
                }
                break;
            default:
                throw new exc_internal_error("pmsx_do_mrule_ass", "econd sp_type", Integer.valueOf(sp_type), this);
        }
    }

    /**
     * Runs the undo code of a rule pattern through pmsx1_do_mrule_undo_action. A pattern without
     * undo code returns before the owner lookup, the trace and the release of m_eval_info. There
     * is no profiling on this path, and segment types other than 3 are rejected.
     */
    protected void pmsx_do_mrule_undo_action(pmsc pms, trcc trc) {
        if (!(m_pattern instanceof kbrti_pms_pattern_with_undo)) {
            throw new exc_internal_error("pmsx_do_mrule_undo_action",
                    "pattern incorrect type", m_pattern, this);
        }

        kbrti_pms_pattern_with_undo pattern = (kbrti_pms_pattern_with_undo) m_pattern;

        eval_code_handle undo_action = (eval_code_handle) pattern
                .kbrt_pms_get_undo_code();
        if (undo_action == null) {
            return;
        }

        explc_owner owner = ((pms).pmsx_get_owner(m_pattern));

        kbrti_pms_dep_in_net dependency = pattern.kbrt_pms_get_dependency();

        kbrti_pms_segment segm = dependency.kbrt_pms_get_segment();
        int segm_type = segm.kbrt_pms_get_segm_type();
        switch (segm_type) {
            case 3:
                if (pmsc.rulex_trc_msg_needed_p(trc, pmsc.C_RULE_TRC_LVL_1, null)) {
                    pmsc.rulex_trc_msg(trc, pmsc.C_RULE_TRC_LVL_1, 561, null, dependency
                                    .expl_get_text(), pattern
                                    .kbrt_pms_get_rule_number(), null, null);
                }
                eval_term root = (eval_term) undo_action.eval_root_node();
                // As in the forward run, the debugger must be attached before the walk, because
                // every undo predicate is evaluated through it.
                dbg_debugger.evalx_set_debugger(undo_action, m_eval_info);
                pmsx1_do_mrule_undo_action(pms.m_ddb, m_eval_info, root,
                        dependency, owner);

                pmsx_unget_eval_info();

                return;
            default:
                throw new exc_internal_error(
                        "pmsx_do_mrule_undo_action", "segm_type",
                        Integer.valueOf(segm_type));
        }
    }

    /**
     * Walks undo code with the same sequence recursion and the same early stop on a false
     * predicate as pmsx1_do_mrule_action. It does not set the owner on the evaluator. Almost every
     * branch swallows lookup failures, because undo often meets objects that have already been
     * removed.
     */
    protected boolean pmsx1_do_mrule_undo_action(ddbc ddb,
            eval_evaluator_info eval_info, eval_term undo_action_code,
            kbrti_pms_dep_in_net dependency, explc_owner owner) {
        int undo_action_type = undo_action_code.evalx_term_type();
        if (undo_action_type == 175) {

            //apply recursively
            eval_exec_seq_term acns = (eval_exec_seq_term) undo_action_code;
            eval_term next_code = (eval_term) acns.eval_get_term();
            eval_exec_seq_term rest_acns = acns.eval_get_next();
            if (next_code == null) {
                throw new exc_internal_error(
                        "pmsx1_do_mrule_undo_action",
                        "incomplete action sequence", dependency);
            }
            boolean result = pmsx1_do_mrule_undo_action(ddb, eval_info,
                    next_code, dependency, owner);
            if (!result)
                return false;

            if (rest_acns != null) {
                return pmsx1_do_mrule_undo_action(ddb, eval_info, rest_acns,
                        dependency, owner);
            } else {
                return true;
            }
        }

        evali_control_term simple_uaction = (evali_control_term) undo_action_code;

        boolean result = ((eval_info.evalx_get_debugger()).evalx_eval_pred(
                simple_uaction, eval_info));
        if (result) {
            int deferred_fn = eval_info.eval_get_deferred_fn();
            tmsc_trigger true_trigger;
            int jtype;
            switch (deferred_fn) {
                // Codes 0, 180 and 181 succeed without a change.
                case 0:
                case 180:
                case 181:
                    break;
                case 170:
                case 171:
                    pmsx_do_mrule_user_tabfun_ass(dependency, eval_info,
                            owner, false, false); // delete_p = false, default_p = false
                    break;

                case 172:
                case 173:
                    handle_pfunction(dependency, eval_info, undo_action_code,
                            owner, false, false);
                    break;
                case 202:
                    true_trigger = ddb.ddb_get_tms().tms_get_true_trigger();
                    jtype = tmse_jtype.C_TRUE_ASSUMPTION;
                    // Here only unknown-instance errors are ignored. A not-found or access error
                    // from specialisation still propagates.
                    try {
                        pmsx_do_type_of(eval_info, owner, true_trigger, jtype);
                    } catch (exc_unknown_inst uiex) { // context object already deleted
                    }
                    break;
                case 204:
                case 220:
                    true_trigger = ddb.ddb_get_tms().tms_get_true_trigger();
                    jtype = tmse_jtype.C_TRUE_ASSUMPTION;
                    try {
                        pmsx_do_has_part(eval_info, owner, true_trigger, jtype);
                    } catch (exc_unknown_inst uiex) { // context object already deleted
                    } catch (exc_not_found nfex) { // context object already deleted
                    } catch (exc_access_error uaex) { // context object already deleted
                    }
                    break;
                case 208:
                    true_trigger = ddb.ddb_get_tms().tms_get_true_trigger();
                    jtype = tmse_jtype.C_TRUE_ASSUMPTION;

                    pmsx_do_find_or_create(ddb, eval_info, owner,
                            true_trigger, jtype);
                    break;
                case 210:
                case 211:
                    try {
                        // The same aggregation as in the forward walk, with withdrawn_p true so
                        // that the delta is taken back. The delta is justified by m_tuple.
                        pmsx_do_mrule_aggr(dependency, eval_info, owner,
                                m_tuple, true); //true => withdrawn_p
                    } catch (exc_unknown_inst uiex) { // context object already deleted
                    } catch (exc_not_found nfex) { // context object already deleted
                    }
                    break;
                case 386:
                case 387:
                case 388:
                case 389:
                case 390:
                case 391:
                case 392:
                    try {
                        pmsx_do_mrule_ass(dependency, eval_info, owner, false,
                                false); // delete_p = false, default_p = false
                    }

                    catch (exc_unknown_inst uiex) { // context object already deleted
                    } catch (exc_not_found nfex) { // context object already deleted
                    }
                    break;
                case 485:
                case 486:
                case 487:
                case 488:
                    try {
                        pmsx_do_mrule_ass(dependency, eval_info, owner, false,
                                true); // delete_p = false, default_p = true
                    }

                    catch (exc_unknown_inst uiex) { // context object already deleted
                    } catch (exc_not_found nfex) { // context object already deleted
                    }
                    break;
                case 642:
                case 643:
                case 644:
                case 645:
                case 646:
                case 647:
                case 648:
                    // In the undo walk these codes delete the value. The forward walk treats the
                    // same codes as no-ops.
                    try {
                        pmsx_do_mrule_ass(dependency, eval_info, owner, true,
                                false); // delete_p = true, default_p = false
                    }

                    catch (exc_unknown_inst uiex) { // context object already deleted
                    } catch (exc_not_found nfex) { // context object already deleted
                    }
                    break;
                case 714:
                    try {
                        pmsx_do_unspecialize(eval_info, owner);
                    } catch (exc_unknown_inst uiex) { // context object already deleted
                    } catch (exc_not_found nfex) { // context object already deleted
                    } catch (exc_access_error naex) { // context object already deleted
                    }
                    break;

                case 730:
                    try {
                        pmsx_do_del_inst(eval_info, owner);
                    } catch (exc_unknown_inst uiex) { // context object already deleted
                    }
                    break;

                case 741:
                case 742:
                case 743:
                case 744:
                    try {
                        // Both flags set produce no write in pmsx_do_mrule_ass, so these codes
                        // only evaluate their predicate here as well.
                        pmsx_do_mrule_ass(dependency, eval_info, owner, true,
                                true); // delete_p = true, default_p = true
                    }

                    catch (exc_unknown_inst uiex) {
                        // context object already deleted
                    } catch (exc_not_found nfex) {
                        // context object already deleted
                    }
                    break;

                default:
                    throw new exc_internal_error(
                            "pmsx_do_mrule_undo_action", "econd",
                            "illegal undo action_type", Integer.valueOf(
                                    deferred_fn), dependency);
            }
            return true;
        }
        return false;
    }

    /**
     * Runs a user table-function assignment. When the caught internal error has m_arg1 equal to
     * "arg3", it is rethrown with a message that names the operator of the action code, or an
     * empty name when the code is null. The original error is kept as the last argument, and any
     * other internal error is rethrown unchanged.
     */
    private void handle_pfunction(kbrti_pms_dep_in_net dependency,
            eval_evaluator_info eval_info, eval_term actionCode,
            explc_owner owner, boolean delete_p, boolean default_p) {
        try {
            pmsx_do_mrule_user_tabfun_ass(dependency, eval_info, owner,
                    delete_p, default_p);
        } catch (exc_internal_error e) {
            if (e.m_arg1.equals("arg3")) {
                String function = (actionCode != null) ? actionCode.eval_get_op()
                        : "";
                throw new exc_internal_error(
                        "P-Function missing or invalid : User Function Class : "
                                + function + " : pmsx_do_mrule_user_fun_ass",
                        "arg3", e.m_arg3, e);
            } else {
                throw e;
            }
        }
    }

    /**
     * Applies assignments from three parallel cons lists in args: instances, variable names and
     * values. Element n of each list forms one assignment, so (i1, i2), (a, b), (v1, v2) sets a on
     * i1 to v1, then b on i2 to v2. Lists of different lengths are rejected before anything is
     * written.
     */
    protected void pmsx_do_mrule_user_tabfun_ass(
            kbrti_pms_dep_in_net dependency,
            eval_evaluator_info eval_info, explc_owner owner,
            boolean delete_p, boolean default_p) {
        Object[] args = eval_info.eval_get_args();

        if (args[0] == null || !(args[0] instanceof cons_cell)) {
            throw new exc_internal_error("pmsx_do_mrule_user_fun_ass",
                    "arg1", args[0]);
        }
        if (args[1] == null || !(args[1] instanceof cons_cell)) {
            throw new exc_internal_error("pmsx_do_mrule_user_fun_ass",
                    "arg2", args[1]);
        }
        if (args[2] == null || !(args[2] instanceof cons_cell)) {
            throw new exc_internal_error("pmsx_do_mrule_user_fun_ass",
                    "arg3", args[2]);
        }

        if ((((cons_cell) (args[0])).length() != ((cons_cell) (args[1])).length())
                || (((cons_cell) (args[0])).length() != ((cons_cell) (args[2])).length())) {
            throw new exc_internal_error(
                    "pmsx_do_mrule_user_fun_ass; "
                            + "args[0], args[1], args[2] have different lengths");
        }

        cons_cell instances = (cons_cell) args[0];
        cons_cell varnames = (cons_cell) args[1];
        cons_cell values = (cons_cell) args[2];

        // All three lists empty means there is nothing to assign, and the call returns without
        // error.
        if (instances.nilp() && varnames.nilp() && values.nilp()) {
            return;
        }

        // Elements are type-checked one step at a time, so assignments made for earlier positions
        // stay in place when a later element fails its check.
        while (!instances.nilp()) {
            if (instances.first() == null
                    || !(instances.first() instanceof ddbc_inst)) {
                throw new exc_internal_error("pmsx_do_mrule_user_fun_ass",
                        "arg1", args[0]);
            }
            if (varnames.first() == null
                    || !(varnames.first() instanceof symbol_value)) {
                throw new exc_internal_error("pmsx_do_mrule_user_fun_ass",
                        "arg2", args[1]);
            }
            if (values.first() == null
                    || !(values.first() instanceof cstic_value)) {
                throw new exc_internal_error("pmsx_do_mrule_user_fun_ass",
                        "arg3", args[2]);
            }

            ddbc_inst inst = (ddbc_inst) instances.first();
            instances = instances.rest();
            symbol_value varname = (symbol_value) varnames.first();
            varnames = varnames.rest();
            cstic_value val = (cstic_value) values.first();
            values = values.rest();

            // The characteristic comes from the dependency's variable and is not re-resolved on
            // the instance, unlike in pmsx_infer.
            kbrti_pms_sp_cstic var_sp = pmsx_get_var_sp(varname, dependency);
            kb_cstic cstic = var_sp.kbrt_pms_get_cstic();
            int sp_type = var_sp.kbrt_pms_sp_type();
            switch (sp_type) {
                case 5:
                case 12:
                    // 4 cases
                    if (delete_p && default_p) {
                        inst.ddb_del_default(cstic, val);
                    } else if (delete_p) {
                        inst.ddb_del_val(cstic, val, owner);
                    } else if (default_p) {
                        inst.ddb_set_default(cstic, val);
                    } else {
                        inst.ddb_set_or_replace_val(cstic, val, owner);
                    }
                    break;
                default:
                    throw new exc_internal_error(
                            "pmsx_do_mrule_user_fun_ass", "econd sp_type",
                            Integer.valueOf(sp_type), this);
            }
        }
    }

    /**
     * Resolves a variable name to its sp through the dependency. It assumes the sp is a
     * kbrti_pms_sp_cstic, so any other sp kind fails with a ClassCastException.
     */
    protected static kbrti_pms_sp_cstic pmsx_get_var_sp(
            symbol_value varname, kbrti_pms_dep_in_net dependency) {
        kbrti_pms_variable var = dependency.kbrt_pms_get_var(varname);
        return (kbrti_pms_sp_cstic) var.kbrt_pms_get_sp();
    }

    /**
     * Same resolution as pmsx_get_var_sp, continued down to the characteristic itself.
     */
    protected static kb_cstic pmsx_get_cstic(symbol_value varname,
            kbrti_pms_dep_in_net dependency) {
        kbrti_pms_variable var = dependency.kbrt_pms_get_var(varname);
        kbrti_pms_sp_cstic var_sp = (kbrti_pms_sp_cstic) var
                .kbrt_pms_get_sp();
        return var_sp.kbrt_pms_get_cstic();
    }

    /**
     * Releases the evaluator info. After this call, any further run on the same entry finds
     * m_eval_info null.
     */
    protected void pmsx_unget_eval_info() {
        m_eval_info = null;
    }

    /**
     * Returns the value given to the seven-argument constructor, or 0.
     */
    public int get_priority() {
        return m_priority;
    }

    /**
     * An entry without a tuple counts as invalid. Otherwise validity follows whether the tuple is
     * still active in the TMS.
     */
    public boolean isValid() {
        boolean rtnValue = false;
        if (m_tuple != null) {
            rtnValue = m_tuple.tms_active_p();
        }
        return rtnValue;
    }

    /**
     * Shows the pattern's text when there is a pattern, and otherwise the default Object
     * representation.
     */
    @Override
    public String toString() {
        return (m_pattern != null) ? m_pattern.toString() : super.toString();
    }
}
