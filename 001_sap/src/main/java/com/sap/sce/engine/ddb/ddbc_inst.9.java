package com.sap.sce.engine.ddb;

import com.sap.custdev.projects.fbs.slc.kbo.KBOManager;
import com.sap.custdev.projects.fbs.slc.kbo.KboAgendaEntry;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.sce.engine.ddb_inst;
import com.sap.sce.engine.evcl.evcl_service;
import com.sap.sce.engine.expl.explc_owner;
import com.sap.sce.engine.expl_owner;
import com.sap.sce.engine.stat_inst_conflict;
import com.sap.sce.engine.stat_inst_conflict_type;
import com.sap.sce.kbrt.cfg_ext_cstic_dom_element;
import com.sap.sce.kbrt.cfg_ext_cstic_dom_element_seq;
import com.sap.sce.kbrt.imp.kbrtc_cstic_reference;
import com.sap.sce.kbrt.kb_cstic;
import com.sap.sce.kbrt.kb_cstic_seq;
import com.sap.sce.kbrt.kb_decomp_item;
import com.sap.sce.kbrt.kb_observable;
import com.sap.sce.kbrt.kb_product;
import com.sap.sce.kbrt.kb_type;
import com.sap.sce.kbrt.oo_class;
import com.sap.sce.kbrt.oo_class_seq;
import com.sap.sxe.sys.comparable;
import com.sap.sxe.sys.exc.exc_access_error;
import com.sap.sxe.sys.exc.exc_illegal_type_arg;
import com.sap.sxe.sys.exc.exc_internal_error;
import com.sap.sxe.sys.exc.exc_not_found;
import com.sap.sxe.sys.exc.exc_unknown_inst;
import com.sap.sxe.sys.read_only_sequence;
import com.sap.sxe.sys.seq.cons_cell;
import com.sap.sxe.sys.seq.cons_cell_ImprovementUtil;
import com.sap.sxe.sys.seq.hashtable;
import com.sap.sxe.tms.imp.tmsc_trigger;
import com.sap.sxe.trc.trc_traceable_obj;
import com.sap.sxe.util.bdt_type;
import com.sap.sxe.util.bdt_value;
import com.sap.sxe.util.binding;
import com.sap.sxe.util.cleanable;
import com.sap.sxe.util.cstic_type_descriptor;
import com.sap.sxe.util.cstic_value;
import com.sap.sxe.util.domain;
import com.sap.sxe.util.imp.bdt_type_imp;
import com.sap.sxe.util.sequence_domain_element;
import java.io.Serializable;
import java.util.Enumeration;

public abstract class ddbc_inst implements ddb_inst, cleanable,
        trc_traceable_obj, comparable, sequence_domain_element,
        Serializable {
    static final ILoggingHandle logging = LoggingServiceFactory.getLoggingHandle(ddbc_inst.class.getName());
    protected ddbc m_ddb;
    protected String m_extid;
    protected kb_type m_curr_type;
    protected ddbc_t_variable m_t_var;
    protected hashtable m_c_vars;
    /**
     * Marks an instance inside ddb_auto_specialize_inst. It is transient, so it is never
     * serialized and starts false.
     */
    private transient boolean isBeingAutoSpecialized;

    /**
     * Load externally constrained domains and restrict the domains of the
     * corresponding cstics to them.
     */
    private void ddbx_load_external_domains(cfg_ext_cstic_dom_element_seq ext_domains, expl_owner owner)
        throws exc_access_error, exc_illegal_type_arg, exc_unknown_inst, exc_not_found {
        // cstics are batched - use temp. domains
        kb_cstic old_cstic = null;
        bdt_type_imp descr = null;
        domain dom = null;
        Enumeration e = ext_domains.elements();
        while (e.hasMoreElements()) {
            cfg_ext_cstic_dom_element ext_cd = (cfg_ext_cstic_dom_element) e.nextElement();
            kb_cstic cstic = m_curr_type.kb_has_cstic_p(ext_cd.get_charc());
            // Entries whose characteristic the current type lacks are skipped without flushing, so
            // they do not split the batch of the cstic before them.
            if (cstic == null) {
                continue;
            }
            if (cstic != old_cstic) {
                if (old_cstic != null) {
                    ddb_restrict_dom(old_cstic, dom, owner);
                }
                old_cstic = cstic;
                descr = (bdt_type_imp) cstic.kb_get_type_descriptor();
                dom = descr.make_empty_domain();
            }
            // A valcode of 0 adds nothing, but the empty domain for the cstic was already started.
            // So a cstic whose only entries have valcode 0 is restricted to an empty domain.
            if (ext_cd.get_valcode() == 0) {
                // no value element to add for this entry
                continue;
            }
            sequence_domain_element el = descr.bdt_domain_element_from_string(ext_cd.get_value(), ext_cd.get_value_to(), ext_cd.get_valcode());
            dom.util_push(el);
        }
        // Flushes the last batch. An empty sequence restricts nothing.
        if (old_cstic != null) {
            ddb_restrict_dom(old_cstic, dom, owner);
        }
    }

    public void ddb_set_context_val(kb_cstic cstic, String value_str) throws exc_access_error, exc_illegal_type_arg, exc_unknown_inst, exc_not_found {
        // Pricing cstics and multi-valued cstics are rejected, and logged, before anything is
        // changed.
        if (cstic.kb_is_pricing_cstic_p()) {
            logging.errorT(cstic + "is a read-only characteristic and " +
                "cannot be initialized by client from context");
            throw new exc_access_error(cstic + "is a read-only characteristic and " +
                "cannot be initialized by client from context");
        }
        if (!cstic.kb_single_valued_p()) {
            logging.errorT(cstic + ":  is multi valued. Referecne cstics can only be single valued.");
            throw new exc_access_error(cstic + ":  is multi valued. Referecne cstics can only be single valued.");
        }
        cstic_type_descriptor descr = cstic.kb_get_type_descriptor();
        //check if it is a basic domain type
        if (! (descr instanceof bdt_type)) {
            throw new exc_access_error("cstic not of basic datatype: " + cstic);
        }
        bdt_value value = ((bdt_type) descr).bdt_value_from_string(value_str);
        explc_owner owner = ddbx_get_context_val_owner(cstic);
        ddbc_c_variable c_var = ddb_find_or_create_in_c_variable(cstic);
        cstic_value curr_value = (cstic_value) c_var.ddb_get_property(ddbc_facet.C_VAL);
        // Must be paired with pms_continue(32) below. The value is parsed beforehand, so a parse
        // failure leaves the ddb uninterrupted.
        m_ddb.pms_interrupt(32);
        // A different existing value is removed before the new one is added, so the single-valued
        // cstic never holds two values. An equal value is left in place.
        if (curr_value != null && !curr_value.equals(value)) {
            //if a value is already set but not equal to current to set value, delete old value.
            c_var.ddb_del_properties(ddbc_facet.C_VAL, null);
        }
        c_var.ddb_add_property(ddbc_facet.C_VAL, value, owner,
        m_ddb.ddb_get_tms().tms_get_true_trigger(), 32);
        m_ddb.pms_continue(32);
    }

    /**
     * The owner depends on whether the table reference, joined as table-field, is writable. For
     * example, {"T","F"} gives "T-F". table_ref must have at least two elements.
     */
    private explc_owner ddbx_get_context_val_owner(kb_cstic cstic) {
        String[] table_ref = cstic.kb_get_table_ref();
        String name = table_ref[0] + "-" + table_ref[1];
        if (kbrtc_cstic_reference.is_writable(name)) {
            return m_ddb.ddbx_get_generic_default_owner();
        }
        return m_ddb.ddbx_get_root_owner();
    }

    public void ddb_del_context_val(kb_cstic cstic, String value_str) throws exc_access_error, exc_unknown_inst, exc_not_found {
        cstic_type_descriptor descr = cstic.kb_get_type_descriptor();
        //check if it is a basic domain type
        if (! (descr instanceof bdt_type)) {
            throw new exc_access_error("cstic not of basic datatype: " + cstic);
        }
        bdt_value value = ((bdt_type) descr).bdt_value_from_string(value_str);
        // Uses the same owner choice as ddb_set_context_val, so a value is deleted under the owner
        // it was set with.
        expl_owner owner = ddbx_get_context_val_owner(cstic);
        ddb_del_val(cstic, value, owner);
    }

    @Override
    public double ddb_sum_parts(oo_class itype, kb_cstic cstic) throws exc_access_error {
        // Always 0 at this level.
        return 0.0;
    }

    @Override
    public boolean ddb_cstic_has_preconditions_p(kb_cstic cstic) {
        // Without an evcl service, no conditions are reported.
        evcl_service evs = m_ddb.ddb_get_evcl_service();
        if (evs == null) {
            return false;
        }
        return evs.evcl_cstic_has_preconditions_p(this, cstic);
    }

    @Override
    public boolean ddb_cstic_has_selection_conditions_p(kb_cstic cstic) {
        evcl_service evs = m_ddb.ddb_get_evcl_service();
        if (evs == null) {
            return false;
        }
        return evs.evcl_cstic_has_selection_conditions_p(this, cstic);
    }

    @Override
    public boolean ddb_cstic_has_value_preconditions_p(kb_cstic cstic) {
        evcl_service evs = m_ddb.ddb_get_evcl_service();
        if (evs == null) {
            return false;
        }
        // Only cstic kinds 1, 2 and 3 are checked. Others return false without asking the service.
        int kind = cstic.kb_get_kind();
        if (kind != 1 && kind != 2 &&
            kind != 3) {
            return false;
        }
        return evs.evcl_cstic_has_value_preconditions_p((oo_class) m_curr_type, cstic);
    }

    /*
     * initial and finishing load actions
     */
    /**
     * Creates the cstic variables for all cstics of the given type.
     */
    protected void ddbx_init_type_cstics_load(kb_type itype) throws exc_access_error,
        exc_illegal_type_arg, exc_unknown_inst, exc_not_found {
        // Types without cstics create no variables.
        if (itype.kb_get_cstic_count() == 0) {
            return; // nothing to do
        }
        kb_cstic_seq cstics = itype.kb_get_cstics();
        Enumeration e = cstics.elements();
        while (e.hasMoreElements()) {
            kb_cstic cstic = (kb_cstic) e.nextElement();
            ddbx_create_c_var(cstic, null);
        }
    }

    /**
     * Existence facts are loaded before the type index. Both read the C_SPEC facts of the
     * t-variable.
     */
    protected void ddbx_finish_load() {
        ddbx_load_existence_facts();
        ddbx_load_type_index();
    }

    /**
     * Load the inst-level existence fact and the existence facts for the
     * c-variables from the type facts.
     */
    protected void ddbx_load_existence_facts() {
        //inst-level existence fact
        ddbi_fact_container to_facts = m_t_var.ddbx_get_facet_facts(ddbc_facet.C_SPEC);
        ddbc_to_fact ex_fact;
        // The inst-level existence fact is the type fact bound to the generic any-type.
        ex_fact = (ddbc_to_fact) to_facts.ddbx_find_by_binding(m_ddb.ddbx_get_sap_any_type());
        m_t_var.ddbx_set_exist_fact(ex_fact);
        Enumeration e = m_c_vars.elements();
        while (e.hasMoreElements()) {
            ddbc_c_variable c_var = (ddbc_c_variable) e.nextElement();
            kb_cstic cstic = (kb_cstic) c_var.ddb_get_observable();
            ex_fact = ddbx_get_exist_fact(to_facts, cstic);
            if (ex_fact == null) {
                // Every c-variable must get an existence fact. Loading fails hard otherwise.
                throw new exc_internal_error("missing founding type fact for " + cstic);
            }
            c_var.ddbx_set_exist_fact(ex_fact);
        }
    }

    /**
     * The fact bound to the founding type is preferred. Otherwise the first type fact whose type
     * has the cstic is used, in container order. Returns null when none fits.
     */
    private ddbc_to_fact ddbx_get_exist_fact(ddbi_fact_container to_facts, kb_cstic cstic) {
        ddbc_to_fact result = null;
        kb_type ftype = cstic.kb_get_founding_type();
        if (ftype != null) {
            result = (ddbc_to_fact) to_facts.ddbx_find_by_binding(ftype);
        }
        if (result != null) {
            return result;
        }
        //otherwise search for first suitable existence fact
        Enumeration e = to_facts.elements();
        while (e.hasMoreElements()) {
            ddbc_to_fact to_fact = (ddbc_to_fact) e.nextElement();
            kb_type itype = (kb_type) to_fact.ddb_get_binding();
            if (itype.kb_has_cstic_p(cstic)) {
                return to_fact;
            }
        }
        return null;
    }

    /**
     * Registers this instance under every type it holds a type fact for.
     */
    private void ddbx_load_type_index() {
        //add a type index entry for every type fact
        ddbi_fact_container fs = m_t_var.ddbx_find_or_create_facet_facts(ddbc_facet.C_SPEC);
        Enumeration e = fs.elements();
        while (e.hasMoreElements()) {
            ddbc_to_fact tf = (ddbc_to_fact) e.nextElement();
            kb_type itype = (kb_type) tf.ddb_get_binding();
            m_ddb.ddbx_add_type_index_entry(itype, this);
        }
    }

    /**
     * Only instances that are not the root, have a decomp item, and whose item type is not a
     * kb_product can be auto-specialized.
     */
    public boolean ddb_auto_specializable_p() {
        if (this == m_ddb.ddb_get_root_inst())
            {
            return false;
        }
        kb_decomp_item decomp_item = ddb_get_decomp_item();
        if (decomp_item == null)
            {
            return false;
        }
        oo_class item_type = decomp_item.kb_get_type();
        if (item_type instanceof kb_product) {
            return false;
        }

        return true;
    }

    /**
     * Only value, static-domain, restricted-domain and nil-value conflicts count. Even those count
     * only when a cstic in them is relevant for classification of the instance type.
     */
    public boolean ddb_specialization_invalid_p() {
        if (m_ddb.ddb_get_stat().stat_inst_conflicts_empty_p(this)) {
            return false;
        }
        //else here conflicts are existing , check by conflict type
        read_only_sequence conflicts = m_ddb.ddb_get_stat().stat_get_inst_conflicts(this);
        Enumeration e = conflicts.elements();
        while (e.hasMoreElements()) {
            stat_inst_conflict conflict = (stat_inst_conflict) e.nextElement();
            stat_inst_conflict_type ct = conflict.get_conflict_type();
            if (ct.equals(stat_inst_conflict_type.C_VALUE_CONFLICT) ||
                ct.equals(stat_inst_conflict_type.C_STATIC_DOMAIN_CONFLICT) ||
                ct.equals(stat_inst_conflict_type.C_RESTR_DOMAIN_CONFLICT) ||
                ct.equals(stat_inst_conflict_type.C_NIL_VALUE_CONFLICT)) {
                //at least one of this insonsistent observable is in classification
                //of the items type. the item is invalid in regard to can aspect specialization
                Enumeration ee = conflict.get_observables().elements();
                while (ee.hasMoreElements()) {
                    kb_observable obs = (kb_observable) ee.nextElement();
                    if ((obs instanceof kb_cstic) &&
                        ddb_get_inst_type().kb_get_relevant_for_classification_p((kb_cstic) obs)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * There is no null check on the decomp item here, unlike ddb_auto_specialize_inst. Callers
     * must only call this for instances that have one.
     */
    public void ddb_auto_unspecialize_inst() throws exc_access_error,
        exc_illegal_type_arg, exc_unknown_inst, exc_not_found {
        kb_decomp_item decomp_item = ddb_get_decomp_item();
        oo_class item_type = decomp_item.kb_get_type();
        ddb_unspecialize_inst(item_type, m_ddb.ddbx_get_proc_spec_owner());
    }

    /**
     * Specializes one level at a time while exactly one valid subclass remains. Each step looks at
     * the subclasses of the type just reached. It stops on zero or several subclasses, or when the
     * instance is gone.
     */
    public void ddb_auto_specialize_inst() throws exc_access_error, exc_unknown_inst, exc_not_found {
        kb_decomp_item decomp_item = ddb_get_decomp_item();
        if (decomp_item == null) {
            return; //no decomp item for root inst
        }
        oo_class item_type = decomp_item.kb_get_type();
        oo_class_seq subclasses = ddb_get_valid_subclasses(item_type);
        while (subclasses.length() == 1) {
            oo_class itype = (oo_class) subclasses.first();
            try {
                // The flag is set only for the duration of the call. The finally block clears it
                // even when the call throws.
                isBeingAutoSpecialized = true;
                ddb_specialize_inst(itype, m_ddb.ddbx_get_proc_spec_owner());
            } finally {
                isBeingAutoSpecialized = false;
            }
            // Specialization can delete this instance. Continuing afterwards would work on a
            // removed instance.
            if (!ddb_inst_in_p()) {
                //the instance may have been deleted during the above
                //specialization call. In this case we need to quit
                logging.warningT("Instance is deleted during auto specialization" + toString());
                return;
            }
            subclasses = ddb_get_valid_subclasses(itype);
        }
    }

    public String ddb_get_extid() {
        return m_extid;
    }

    public ddbi_fact getExistenceFact() {
        ddbi_fact fact = null;
        ddbc_t_variable t_var = ddb_get_t_variable();
        if (t_var != null) {
            fact = t_var.ddbx_get_exist_fact();
        }
        return fact;
    }

    /**
     * Returns the C_SPEC fact bound to the current instance type, or null when there is no
     * t-variable or no such fact.
     */
    public ddbi_fact getTypeFact() {
        ddbi_fact_container facts = null;
        ddbi_fact fact = null;
        ddbc_t_variable t_var = ddb_get_t_variable();
        if (t_var != null) {
            facts = t_var.ddbx_get_facet_facts(ddbc_facet.C_SPEC);
        }
        kb_type instType = ddb_get_inst_type();
        if (facts != null) {
            fact = facts.ddbx_find_by_binding(instType);
        }
        return fact;
    }

    /**
     * default function of setting the default setting of a certain
     * characteristic to a certain value.
     * @parm ddb_cstic cstic - characteristic
     * @parm cstic_value value - cstic value
     * @exceptions exc_unknown_inst, exc_not_found, exc_access_error
     *             exc_illegal_type_arg
     */
    public void ddb_set_cstic_default(kb_cstic cstic, cstic_value value) throws exc_unknown_inst,
        exc_not_found, exc_access_error, exc_illegal_type_arg {
            // Uses the TMS true trigger and job type 32.
            ddb_set_cstic_default( cstic, value,
            m_ddb.ddb_get_tms().tms_get_true_trigger(),
            32);
    }

    public void ddb_set_cstic_default(kb_cstic cstic, cstic_value value,
            tmsc_trigger trigger, int jtype) throws exc_unknown_inst,
            exc_not_found, exc_access_error, exc_illegal_type_arg {
        if (cstic == null) {
            throw new IllegalArgumentException("cstic not specified");
        }
        ddbx_verify_inst_in();
        ddbc_c_variable c_var = ddb_find_or_create_in_c_variable(cstic);
        if (!(c_var instanceof ddbc_norm_c_variable)) {
            throw new exc_access_error(cstic + " has illegal kind");
        }
        if (!value.type_p(cstic.kb_get_type_descriptor())) {
            throw new exc_illegal_type_arg("value " + value + " for " + cstic);
        }

        // The trigger is checked against an empty list of external facts.
        Object externalFacts = cons_cell.C_NIL;
        trigger = m_ddb.validateTriggerForConfig(externalFacts, trigger);

        m_ddb.pms_interrupt(32);

        // A single-valued variable keeps its old fact and a multi-valued one its old fact list.
        // Either way the new addition can be compared against what was there before.
        boolean single_val = c_var instanceof ddbc_s_c_variable;
        ddbi_fact old_fact = single_val ? c_var.ddbx_get_property(ddbc_facet.C_DEFAULT)
                : null;

        read_only_sequence old_facts = single_val ? null
            : c_var.ddb_get_properties(ddbc_facet.C_DEFAULT);

        ddbi_fact fact = (ddbi_fact) c_var.ddb_add_property(ddbc_facet.C_DEFAULT, value,
                m_ddb.ddbx_get_generic_default_owner(), trigger, jtype);

        //if the cstic is incomplete and we are setting the defaults,
        //implicitly complete the cstic; this is done after the addition of the
        //default property so that the property is defaulted on the complete
        //instance prior to completing the cstic
        ddbi_fact fact_unspecified = c_var.ddbx_find_fact(ddbc_facet.C_UNSPECIFIED_VAL,  ddbc.C_TRUE);
        // The new default fact is matched as implied only while the unspecified fact still has
        // users. This happens after the default was added, so the default lands on the instance
        // before the cstic counts as complete.
        if (fact_unspecified != null
                && !cons_cell_ImprovementUtil.nilp(fact_unspecified.tms_get_fact_users())) {
                ddbc_s_fact new_s_fact = ((ddbc_s_fact) fact);
                new_s_fact.ddbx_match_fact(m_ddb, /*implied*/ true);
            }

        // Every early return must call pms_continue(32) to balance the interrupt above.
        // Single-valued cstics stop when no new fact was added or the stored default differs from
        // value.
        if (single_val) {
            // stop if no new default fact holding the value has been added
            if (fact == null || fact == old_fact
                    || !value.equals(fact.ddb_get_variable().ddb_get_property(ddbc_facet.C_DEFAULT)))
                {
                m_ddb.pms_continue(32);
                return;
            }
        } else {
            /*
             * if there is an old fact which is equivalent to "value", the
             * current defaulting does not have any effect regarding the
             * consistency of the instance.
             */
            if (fact == null || old_facts.memberp(fact)
                    || !c_var.ddb_get_properties(ddbc_facet.C_DEFAULT).memberp(value))
                {
                m_ddb.pms_continue(32);
                return;
            }
        }

        //Pass this information to KBO and let it decide on further processing
        KBOManager kboManager  = m_ddb.getKBOManagerRef();

        // Without a KBO manager, or when no synchronization is needed, the unspecified flag is
        // cleared directly. When synchronization is needed, the work is queued as agenda entries
        // instead.
        if(kboManager != null){
            kboManager.kboInterrupt(11);
            // Now check if processing requires KBO communication
            if(kboManager.requiresSynchronization(this, null)){
                // The agenda entry carries this instance, the cstic and the value, in that order.
                KboAgendaEntry kboAgEntry = new KboAgendaEntry(11,
                        new Object[]{this, cstic, value}, kboManager);
                kboManager.addToKboAgenda(kboAgEntry);

                //Once the action is logged in KBOAgenda..Pass on the action to KBO..
                m_ddb.pms_continue(32);
                kboManager.kboContinue(11);
                /*if the cstic is still unspecified then add a kbo agenda entry for it as well. */
                if(ddb_cstic_unspecified_p(cstic)){
                    kboManager.kboInterrupt(17);
                    kboAgEntry = new KboAgendaEntry(17, new Object[]{this, cstic}, kboManager);
                    kboManager.addToKboAgenda(kboAgEntry);
                    kboManager.kboContinue(17);
                }
            }
            else{
            //If we flow through this path then the default value to be set doesnt requires sync with KBO..So if unspecified_val for this cstic is true then delete it..
                if(null != fact){
                    fact_unspecified = c_var.ddbx_find_fact(ddbc_facet.C_UNSPECIFIED_VAL,  ddbc.C_TRUE);
                    if (fact_unspecified != null){
                        // The external update is signalled before the unspecified fact is deleted.
                        ddb_get_ddb().ddbx_signal_ext_update();
                        fact_unspecified.ddbx_request_fact_del(m_ddb,null);
                    }
                }
                m_ddb.pms_continue(32);
                kboManager.kboContinue(11);
            }
        }else{
            if(null != fact){
                fact_unspecified = c_var.ddbx_find_fact(ddbc_facet.C_UNSPECIFIED_VAL,  ddbc.C_TRUE);
                if (fact_unspecified != null){
                    ddb_get_ddb().ddbx_signal_ext_update();
                    fact_unspecified.ddbx_request_fact_del(m_ddb,null);
                }
            }
        }

        m_ddb.pms_continue(32);

        // Defaults listed in m_banned_defaults are stored but not applied. The applied default
        // uses the fact's singleton trigger, so it depends on that fact.
        if (fact != null && !m_ddb.m_banned_defaults.contains(fact)) {
            ddb_set_default(cstic, value, fact.tms_get_singleton_trigger(m_ddb.ddb_get_tms()),
                    32);
        }
    }

    /**
     * boolean function of deleting the default setting of a certain
     * characteristic; note that, however, if this default value is not set; then
     * the default facet here is just left unaffected.
     * @parm ddb_cstic cstic - characteristic
     * @parm cstic_value value - value
     * @exception exc_unknown_inst, exc_not_found, exc_access_error
     * @return boolean
     *
     */
    public boolean ddb_cstic_del_default(kb_cstic cstic, cstic_value value) throws exc_unknown_inst,
            exc_not_found, exc_access_error {

        if (cstic == null) {
            throw new IllegalArgumentException("cstic not specified");
        }

        explc_owner owner = m_ddb.ddbx_get_generic_default_owner();

        ddbx_verify_inst_in();
        ddbc_c_variable c_var = ddb_get_in_c_variable(cstic);

        // A cstic unknown to the instance is an error. A known cstic without a variable simply has
        // no default to delete.
        if (c_var == null) {
            // "not relevant"
            if (!find_cstic(cstic)) {
                throw new exc_access_error(cstic
                        + " not found in method ddb_incr_all_offers");
            }
            return false;
        }

        if (!(c_var instanceof ddbc_norm_c_variable)) {
            throw new exc_access_error(cstic + " has illegal kind");
        }

        if (!value.type_p(cstic.kb_get_type_descriptor())) {
            throw new exc_illegal_type_arg("value " + value + " for " + cstic);
        }

        // obtain subfacet filler to be deleted
        binding default_binding = c_var.ddb_get_property(ddbc_facet.C_DEFAULT);
        if (default_binding == null) {
            return false;
        }

        return c_var.ddb_del_property(ddbc_facet.C_DEFAULT, default_binding, owner);
    }

    /**
     * default function of getting the default setting for a certain
     * characteristic.
     * @parm ddb_cstic cstic - characteristic
     * @exceptions exc_unknown_inst, exc_not_found, exc_access_error
     * @return binding;
     *
     */
    public binding ddb_cstic_get_default(kb_cstic cstic) throws exc_unknown_inst,
            exc_not_found, exc_access_error {
        if (cstic == null) {
            throw new IllegalArgumentException(this + ": cstic not specified");
        }

        ddbx_verify_inst_in();
        ddbc_c_variable c_var = ddb_get_in_c_variable(cstic);
        if (c_var == null) {
            if (!find_cstic(cstic)) {
                throw new exc_access_error(cstic
                        + " not found in method ddb_cstic_get_default");
            }
            return null;
        }
        if (c_var instanceof ddbc_norm_c_variable) {
            return ((ddbc_norm_c_variable) c_var).ddb_get_property(ddbc_facet.C_DEFAULT);
        }
        return null;
    }

    /**
     * default function of getting the default settings for a certain
     * characteristic.
     * @parm ddb_cstic cstic - characteristic
     * @return read_only_sequence;
     *
     *
     */
    public read_only_sequence ddb_cstic_get_defaults(kb_cstic cstic) throws exc_unknown_inst,
            exc_not_found, exc_access_error {
        if (cstic == null) {
            throw new IllegalArgumentException(this + ": cstic not specified");
        }

        ddbx_verify_inst_in();
        ddbc_c_variable c_var = ddb_get_in_c_variable(cstic);
        if (c_var == null) {
            if (!find_cstic(cstic)) {
                throw new exc_access_error(cstic
                        + " not found in method ddb_cstic_get_defaults");
            }
            // A known cstic without a variable yields an empty list. A variable of a non-normal
            // kind yields null.
            return ddbc.C_EMPTY_LIST;
        }
        if (c_var instanceof ddbc_norm_c_variable) {
            return ((ddbc_norm_c_variable) c_var).ddb_get_properties(ddbc_facet.C_DEFAULT);
        }
        return null;
    }

    /**
     * An aggregating value is initial when no value fact exists. A cstic without a variable counts
     * as initial unless its kind is 6. Variables that are not sagg throw.
     */
    public boolean isAggCsticValInitial(kb_cstic cstic) {
        if (cstic == null) {
            throw new IllegalArgumentException("cstic not specified");
        }
        ddbx_verify_inst_in();
        ddbc_c_variable c_var = ddb_get_in_c_variable(cstic);
        if (c_var == null) {
            if (!find_cstic(cstic)) {
                throw new exc_access_error(cstic + " not found in method isAggCsticValInitial");
            }
            if (cstic.kb_get_kind() == 6) {
                throw new exc_access_error("cstic is not aggregating type");
            }
            return true;
        }
        if (c_var instanceof ddbc_sagg_c_variable) {
            ddbi_fact fact = c_var.ddbx_get_property(ddbc_facet.C_VAL);
            if (fact == null) {
                return true;
            }
            return false;
        } else {
            throw new exc_access_error("cstic is not aggregating type");
        }
    }
}
