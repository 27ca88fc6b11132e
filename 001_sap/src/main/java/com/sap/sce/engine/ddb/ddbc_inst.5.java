package com.sap.sce.engine.ddb;

import com.sap.custdev.projects.fbs.slc.kbo.KBOManager;
import com.sap.custdev.projects.fbs.slc.kbo.KboAgendaEntry;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.sce.engine.aggregation;
import com.sap.sce.engine.ddb_inst;
import com.sap.sce.engine.expl.explc_owner;
import com.sap.sce.engine.expl_owner;
import com.sap.sce.kbrt.kb_cstic;
import com.sap.sce.kbrt.oo_class;
import com.sap.sxe.sys.comparable;
import com.sap.sxe.sys.exc.exc_access_error;
import com.sap.sxe.sys.exc.exc_illegal_type_arg;
import com.sap.sxe.sys.exc.exc_not_found;
import com.sap.sxe.sys.exc.exc_unknown_inst;
import com.sap.sxe.sys.seq.cons_cell;
import com.sap.sxe.tms.imp.tmsc_trigger;
import com.sap.sxe.trc.trc_traceable_obj;
import com.sap.sxe.util.bdt_value;
import com.sap.sxe.util.binding;
import com.sap.sxe.util.cleanable;
import com.sap.sxe.util.cstic_type_descriptor;
import com.sap.sxe.util.cstic_value;
import com.sap.sxe.util.domain;
import com.sap.sxe.util.float_value;
import com.sap.sxe.util.imp.bdt_type_imp;
import com.sap.sxe.util.numeric_value;
import com.sap.sxe.util.sequence_domain;
import com.sap.sxe.util.sequence_domain_element;
import com.sap.sxe.util.xnumeric_interval;
import com.sap.sxe.util.xnumeric_interval_domain;
import java.io.Serializable;

/**
 * Base for instances in the ddb. Each public operation checks its arguments and that the instance
 * is in, then finds or creates the cstic's variable. Changes are wrapped in a pms interrupt of 32
 * and, where a KBO manager exists, in a KBO interrupt.
 */
public abstract class ddbc_inst implements ddb_inst, cleanable, trc_traceable_obj, comparable, sequence_domain_element, Serializable
{
    static final ILoggingHandle logging = LoggingServiceFactory.getLoggingHandle(ddbc_inst.class.getName());
    /**
     * Every operation delegates interrupts, triggers and owner validation to this ddb.
     */
    protected   ddbc            m_ddb; // the corresponding ddb

    /**
     * Sets the no-input property of a cstic to true and returns the resulting fact. Null is
     * returned only in confirmation-only mode when no fact results.
     */
    public ddbi_fact ddb_set_cstic_noinput(kb_cstic cstic, explc_owner owner, tmsc_trigger trigger, int jtype,
                                           boolean isConfirmationOnly)
        throws exc_access_error, exc_illegal_type_arg, exc_unknown_inst, exc_not_found
    {
        // check for parameters being proper (valid) objects
        if (cstic == null) {
            throw new IllegalArgumentException("cstic not specified");
        }
        if (owner == null) {
            throw new IllegalArgumentException("expl_owner not specified");
        }
        // check inst status
        ddbx_verify_inst_in();

        // find corresponding c_variable
        ddbc_c_variable c_var = this.ddb_find_or_create_in_c_variable(cstic);

        // Only normal variables carry the no-input property.
        if (!(c_var instanceof ddbc_norm_c_variable)) {
            // we do not undertake that tricky magic
            throw new exc_access_error(this.toString() + "." + cstic.toString());
        }
        // Every pms_interrupt(32) here is matched by pms_continue(32) on each normal return path,
        // including the early confirmation-only return below.
        this.m_ddb.pms_interrupt(32);
        ddbi_fact fact = (ddbi_fact)c_var.ddb_add_property(ddbc_facet.C_NOINP_P, ddbc.C_TRUE, owner, trigger, jtype);

        // In confirmation-only mode a null fact ends the call with null, after releasing the
        // interrupt and before any KBO handling.
        if (isConfirmationOnly && (fact == null)) {
            this.m_ddb.pms_continue(32);

            return null;
        }
        KBOManager kboManager = m_ddb.getKBOManagerRef();
        if (kboManager != null) {
            // KBO code 8 is used for the no-input property. In both branches the pms interrupt is
            // released before the KBO interrupt.
            kboManager.kboInterrupt(8);

            if (kboManager.requiresSynchronization(this, owner)) {
                KboAgendaEntry kboAgEntry = new KboAgendaEntry(8,
                    new Object[] { this, cstic, ddbc.C_TRUE }, kboManager);
                kboManager.addToKboAgenda(kboAgEntry);
                this.m_ddb.pms_continue(32);
                kboManager.kboContinue(8);
            } else {
                this.m_ddb.pms_continue(32);
                kboManager.kboContinue(8);
            }
        } else {
            this.m_ddb.pms_continue(32);
        }

        return fact;
    }

    public void ddb_disallow_val(kb_cstic cstic, cstic_value value, expl_owner owner)
        throws exc_access_error, exc_illegal_type_arg, exc_unknown_inst, exc_not_found
    {
        // The owner is cast to explc_owner, so callers must pass that implementation.
        ddb_disallow_val(cstic, value, (explc_owner)owner, this.m_ddb.ddb_get_tms().tms_get_true_trigger(),
            32);
    }

    public void ddb_disallow_val(kb_cstic cstic, cstic_value value, explc_owner owner, tmsc_trigger trigger, int jtype)
        throws exc_access_error, exc_illegal_type_arg, exc_unknown_inst, exc_not_found
    {
        // Not confirmation-only. The resulting fact is discarded.
        ddb_disallow_val(cstic, value, owner, trigger, jtype, false);
    }

    public ddbi_fact ddb_disallow_val(kb_cstic cstic, cstic_value value, explc_owner owner, tmsc_trigger trigger,
                                      int jtype, boolean isConfirmed)
        throws exc_access_error, exc_illegal_type_arg, exc_unknown_inst, exc_not_found
    {
        // check for parameters being proper (valid) objects
        if (cstic == null) {
            throw new IllegalArgumentException("cstic not specified");
        }
        if (owner == null) {
            throw new IllegalArgumentException("expl_owner not specified");
        }
        // check inst status
        this.ddbx_verify_inst_in();

        // find corresponding c_variable
        ddbc_c_variable c_var = this.ddb_find_or_create_in_c_variable(cstic);

        cstic_type_descriptor descriptor = cstic.kb_get_type_descriptor();

        if (!(c_var instanceof ddbc_norm_c_variable)) {
            throw new exc_access_error(cstic + " has illegal kind");
        }
        // The value is type-checked against the cstic before any domain is built. A value of the
        // wrong type is rejected.
        if (!value.type_p(descriptor)) {
            throw new exc_illegal_type_arg("value " + value + " for " + cstic);
        }
        // Only bdt_type_imp descriptors can be excluded. Any other descriptor returns null without
        // logging.
        if (descriptor instanceof bdt_type_imp) {
            domain emptyDomain = ((bdt_type_imp)descriptor).create_atomic_domain();

            if (emptyDomain instanceof sequence_domain) {
                sequence_domain singletornDom;

                // A numeric value is turned into a singleton interval domain. Any other value is
                // cast to bdt_value and becomes a singleton of the cstic's own atomic domain type.
                if (value instanceof numeric_value) {
                    sequence_domain_element singletornDomElm = xnumeric_interval.util_singleton_from_value((numeric_value)value);

                    singletornDom = new xnumeric_interval_domain().util_singleton_from_value(singletornDomElm);
                } else {
                    sequence_domain_element singletornDomElm = (bdt_value)value;

                    singletornDom = ((sequence_domain)emptyDomain).util_singleton_from_value(singletornDomElm);
                }

                return ddb_exclude_vals(cstic, singletornDom, owner, trigger, jtype, isConfirmed);
            } else {
                logging.errorT("ddb_disallow_val : cannot exclude value " + value);
                return null;
            }
        } else {
            return null;
        }
    }

    public void ddb_exclude_vals(kb_cstic cstic, domain dom, expl_owner owner, tmsc_trigger trigger)
        throws exc_access_error, exc_illegal_type_arg, exc_unknown_inst, exc_not_found
    {
        // The shorter overloads hand a copy of the domain onward. The six-argument version uses
        // the domain it receives directly.
        domain cloned_dom = dom.utilx_copy_domain();

        ddb_exclude_vals(cstic, cloned_dom, (explc_owner)owner, trigger, 32);
    }

    public ddbi_fact ddb_exclude_vals(kb_cstic cstic, domain dom, explc_owner owner, tmsc_trigger trigger, int jtype)
        throws exc_access_error, exc_illegal_type_arg, exc_unknown_inst, exc_not_found
    {
        domain cloned_dom = dom.utilx_copy_domain();

        return ddb_exclude_vals(cstic, cloned_dom, owner, trigger, jtype, false);
    }

    public ddbi_fact ddb_exclude_vals(kb_cstic cstic, domain dom, explc_owner owner, tmsc_trigger trigger, int jtype,
                                      boolean isConfirmationOnly)
        throws exc_access_error, exc_illegal_type_arg, exc_unknown_inst, exc_not_found
    {
        // check for parameters being proper (valid) objects
        if (cstic == null) {
            throw new IllegalArgumentException("cstic not specified");
        }
        if (owner == null) {
            throw new IllegalArgumentException("expl_owner not specified");
        }
        // check inst status
        this.ddbx_verify_inst_in();

        // find corresponding c_variable
        ddbc_c_variable c_var = this.ddb_find_or_create_in_c_variable(cstic);

        // Values cannot be excluded from aggregating variables.
        if (c_var.ddb_aggregating_p()) {
            throw new exc_access_error(cstic + " is aggregating");
        }

        Object externalFacts = cons_cell.C_NIL;

        // The trigger and owner are replaced by their config-validated forms. Everything after
        // this point uses the validated owner.
        trigger = this.m_ddb.validateTriggerForConfig(externalFacts, trigger);
        explc_owner originalOwner = owner;

        owner = (explc_owner)this.m_ddb.validateOwnerForConfig(owner);

        this.m_ddb.pms_interrupt(32);

        // Capture the current excluded-values fact before excluding. The KBO agenda is touched
        // only when the exclusion yields a non-null fact that is not this same object.
        ddb_fact oldFact = getCurrentFact(cstic, ddbc_facet.C_EXCLUDED_VALS);

        ddbi_fact newFact = (ddbi_fact)c_var.ddb_exclude_dom(dom, owner, trigger, jtype, isConfirmationOnly);

        if (isConfirmationOnly && (newFact == null)) {
            this.m_ddb.pms_continue(32);

            return null;
        }
        KBOManager kboManager = m_ddb.getKBOManagerRef();
        if ((kboManager != null) && (null != newFact) && (oldFact != newFact)) {
            kboManager.kboInterrupt(16);

            if (kboManager.requiresSynchronization(this, owner)) {
                KboAgendaEntry kboAgEntry = new KboAgendaEntry(16,
                        new Object[] { this, cstic, dom }, kboManager);
                kboManager.addToKboAgenda(kboAgEntry);
                this.m_ddb.pms_continue(32);
                kboManager.kboContinue(16);
            } else {
                this.m_ddb.pms_continue(32);
                kboManager.kboContinue(16);
            }
        } else {
            this.m_ddb.pms_continue(32);
        }

        return newFact;
    }

    public void ddb_add_allow_filter(kb_cstic cstic, ddb_inst value, expl_owner owner)
        throws exc_access_error, exc_illegal_type_arg, exc_unknown_inst, exc_not_found
    {
        ddb_add_allow_filter(cstic, value, (explc_owner)owner, this.m_ddb.ddb_get_tms().tms_get_true_trigger(),
            32);
    }

    public void ddb_add_allow_filter(kb_cstic cstic, ddb_inst value, explc_owner owner, tmsc_trigger trigger, int jtype)
        throws exc_access_error, exc_illegal_type_arg, exc_unknown_inst, exc_not_found
    {
        // check for parameters being proper (valid) objects
        if (cstic == null) {
            throw new IllegalArgumentException("cstic not specified");
        }
        if (owner == null) {
            throw new IllegalArgumentException("expl_owner not specified");
        }
        // check inst status
        this.ddbx_verify_inst_in();

        // find corresponding c_variable
        ddbc_c_variable c_var = this.ddb_find_or_create_in_c_variable(cstic);

        // Allow filters apply only to variables of abstract datatype. Mutual exclusion with
        // disallow filters is handled by the variable.
        if (!(c_var instanceof ddbi_adt_variable)) {
            throw new exc_access_error(cstic + " is not of abstract datatype");
        }
        this.m_ddb.pms_interrupt(32);

        // filter for mutual exclusions done internally
        c_var.ddb_add_property(ddbc_facet.C_ALLOWED_VAL, value, owner, trigger, jtype);
        this.m_ddb.pms_continue(32);
    }

    //ddb_inst:
    public void ddb_add_disallow_filter(kb_cstic cstic, ddb_inst value, expl_owner owner)
        throws exc_access_error, exc_illegal_type_arg, exc_unknown_inst, exc_not_found
    {
        ddb_add_disallow_filter(cstic, value, (explc_owner)owner, this.m_ddb.ddb_get_tms().tms_get_true_trigger(),
            32);
    }

    //  ddb_inst:
    public void ddb_add_disallow_filter(kb_cstic cstic, ddb_inst value, explc_owner owner, tmsc_trigger trigger, int jtype)
        throws exc_access_error, exc_illegal_type_arg, exc_unknown_inst, exc_not_found
    {
        // check for parameters being proper (valid) objects
        if (cstic == null) {
            throw new IllegalArgumentException("cstic not specified");
        }
        if (owner == null) {
            throw new IllegalArgumentException("expl_owner not specified");
        }
        // check inst status
        this.ddbx_verify_inst_in();

        // find corresponding c_variable
        ddbc_c_variable c_var = this.ddb_find_or_create_in_c_variable(cstic);

        // Disallow filters likewise require an abstract-datatype variable.
        if (!(c_var instanceof ddbi_adt_variable)) {
            throw new exc_access_error(cstic + " is not of abstract datatype");
        }
        this.m_ddb.pms_interrupt(32);

        // filter for mutual exclusions done internally
        c_var.ddb_add_property(ddbc_facet.C_EXCLUDED_VAL, value, owner, trigger, jtype);
        this.m_ddb.pms_continue(32);
    }

    // restricts the instance possible types to either the explicitly mentioned class OR those specialized from the latter
    // ddb_inst:
    public void ddb_add_type_filter(kb_cstic cstic, oo_class filter_class, expl_owner owner)
        throws exc_access_error, exc_illegal_type_arg, exc_unknown_inst, exc_not_found
    {
        // The short overloads supply the true trigger and jtype 32.
        ddb_add_type_filter(cstic, filter_class, (explc_owner)owner, this.m_ddb.ddb_get_tms().tms_get_true_trigger(),
            32);
    }

    // ddb_inst:
    public void ddb_add_type_filter(kb_cstic cstic, oo_class filter_class, explc_owner owner, tmsc_trigger trigger, int jtype)
        throws exc_access_error, exc_illegal_type_arg, exc_unknown_inst, exc_not_found
    {
        // check for parameters being proper (valid) objects
        if (cstic == null) {
            throw new IllegalArgumentException("cstic not specified");
        }
        if (owner == null) {
            throw new IllegalArgumentException("expl_owner not specified");
        }
        // check inst status
        this.ddbx_verify_inst_in();

        // find corresponding c_variable
        ddbc_c_variable c_var = this.ddb_find_or_create_in_c_variable(cstic);

        if (!(c_var instanceof ddbi_adt_variable)) {
            throw new exc_access_error(cstic + " is not of abstract datatype");
        }
        // The class is converted to its int value before the interrupt, so a failing conversion
        // leaves no interrupt pending.
        cstic_value class_uid = ddbc_adt_filter.ddbx_int_value_from_class(filter_class);

        this.m_ddb.pms_interrupt(32);

        // filter for mutual exclusions done internally
        c_var.ddb_add_property(ddbc_facet.C_ALLOWED_TYPE, class_uid, owner, trigger, jtype);
        this.m_ddb.pms_continue(32);
    }

    // adds increment value to total offers ddb_inst:
    public void ddb_incr_all_offers(kb_cstic cstic, double incr, expl_owner owner, tmsc_trigger trigger, boolean withdrawn_p)
        throws exc_access_error, exc_illegal_type_arg, exc_unknown_inst, exc_not_found
    {
        // check for parameters being proper (valid) objects
        if (cstic == null) {
            throw new IllegalArgumentException("cstic not specified");
        }
        if (owner == null) {
            throw new IllegalArgumentException("expl_owner not specified");
        }
        // check inst status
        this.ddbx_verify_inst_in();

        // find corresponding c_variable
        ddbc_c_variable c_var = this.ddb_find_or_create_in_c_variable(cstic);

        // Only balance variables accept increments to total offers.
        if (!(c_var instanceof ddbc_bal_c_variable)) {
            // you cannot increment other variables than those made to do so
            throw new exc_access_error(this.toString() + "." + cstic.toString());
        }
        this.m_ddb.pms_interrupt(32);
        ((ddbc_bal_c_variable)c_var).ddbx_incr_aggregate(ddbc_facet.C_ALL_OFF, incr, (explc_owner)owner, trigger, withdrawn_p);
        this.m_ddb.pms_continue(32);
    }

    // adds increment value to total requirements ddb_inst:
    public void ddb_incr_all_requires(kb_cstic cstic, double incr, expl_owner owner, tmsc_trigger trigger, boolean withdrawn_p)
        throws exc_access_error, exc_illegal_type_arg, exc_unknown_inst, exc_not_found
    {
        // check for parameters being proper (valid) objects
        if (cstic == null) {
            throw new IllegalArgumentException("cstic not specified");
        }
        if (owner == null) {
            throw new IllegalArgumentException("expl_owner not specified");
        }
        // check inst status
        this.ddbx_verify_inst_in();

        // find corresponding c_variable
        ddbc_c_variable c_var = this.ddb_find_or_create_in_c_variable(cstic);

        // Only balance variables accept increments to total requirements.
        if (!(c_var instanceof ddbc_bal_c_variable)) {
            // you cannot increment other variables than those made to do so
            throw new exc_access_error(this.toString() + "." + cstic.toString());
        }
        this.m_ddb.pms_interrupt(32);
        ((ddbc_bal_c_variable)c_var).ddbx_incr_aggregate(ddbc_facet.C_ALL_REQ, incr, (explc_owner)owner, trigger, withdrawn_p);
        this.m_ddb.pms_continue(32);
    }

    // adds increment value to actual value (relative value) ddb_inst:
    public void ddb_incr_val(kb_cstic cstic, double incr, expl_owner owner, tmsc_trigger trigger, boolean withdrawn_p)
        throws exc_access_error, exc_illegal_type_arg, exc_unknown_inst, exc_not_found
    {
        // check for parameters being proper (valid) objects
        if (cstic == null) {
            throw new IllegalArgumentException("cstic not specified");
        }
        if (owner == null) {
            throw new IllegalArgumentException("expl_owner not specified");
        }
        // check inst status
        this.ddbx_verify_inst_in();

        // find corresponding c_variable
        ddbc_c_variable c_var = this.ddb_find_or_create_in_c_variable(cstic);

        // Only sagg variables accept value increments.
        if (!(c_var instanceof ddbc_sagg_c_variable)) {
            // you cannot increment other variables than those made to do so
            throw new exc_access_error(this.toString() + "." + cstic.toString());
        }

        // Record the value before and after the increment; the KBO agenda gets an entry only when
        // the two differ. A missing value counts as 0.0. For example, 3.0 plus 2.0 gives 5.0, so
        // an entry is added, while an absent value raised to 0.0 adds none.
        this.m_ddb.pms_interrupt(32);

        ddbc ddbRef = this.m_ddb;
        double prevValueRaw = 0.0, newValueRaw = 0.0;
        binding prevValue = c_var.ddb_get_property(ddbc_facet.C_VAL);

        if (prevValue != null) {
            // C_VAL of an sagg variable is read as a float_value.
            prevValueRaw = ((float_value)prevValue).get_value();
        }

        ddbi_fact old_fact =
            ((ddbc_sagg_c_variable)c_var).ddbx_incr_aggregate(ddbc_facet.C_VAL, incr, (explc_owner)owner,
                trigger, withdrawn_p);

        binding newValue = c_var.ddb_get_property(ddbc_facet.C_VAL);

        if (null != newValue) {
            newValueRaw = ((float_value)newValue).get_value();
        }

        // the instance is no longer in: only release the interrupt, no KBO agenda entry
        if (!this.ddb_inst_in_p()) {
            if (ddbRef.ddb_get_pmsw() != null) {
                ddbRef.pms_continue(32);
            }

            return;
        }

        KBOManager kboManager = m_ddb.getKBOManagerRef();
        if (kboManager != null) {
            kboManager.kboInterrupt(10);

            // Both conditions must hold. The old fact returned by the increment travels with the
            // entry together with incr and withdrawn_p.
            if (kboManager.requiresSynchronization(this, owner) && (prevValueRaw != newValueRaw)) {
                // KBO sync necessary
                KboAgendaEntry kboAgEntry = new KboAgendaEntry(10,
                                                               new Object[] { this, cstic, incr, withdrawn_p, old_fact },
                                                               kboManager);
                kboManager.addToKboAgenda(kboAgEntry);
                this.m_ddb.pms_continue(32);
                kboManager.kboContinue(10);
            } else {
                // No KBO sync necessary
                this.m_ddb.pms_continue(32);
                kboManager.kboContinue(10);
            }
        } else {
            // No KBO sync necessary
            this.m_ddb.pms_continue(32);
        }

        return;
    }

    // ddb_inst:
    @Override
    public aggregation ddb_get_aggregation(kb_cstic cstic)
        throws exc_unknown_inst, exc_not_found
    {
        // check for parameters being proper (valid) objects
        if (cstic == null) {
            throw new IllegalArgumentException("cstic not specified");
        }
        // check inst status
        this.ddbx_verify_inst_in();

        // find corresponding c_variable if info is present

        ddbc_c_variable c_var = null;

        // get the variable.
        // if the aggregation is not present yet then null will be returned

        c_var = this.ddb_get_in_c_variable(cstic);

        // The variable is only looked up here, never created. This keeps the call free of side
        // effects.
        if (c_var == null) {
            // if the variable is not present yet, check whether such a characteristic is available
            // for the implementing class or not
            if (!find_cstic(cstic)) {
                throw new exc_access_error(cstic + " not found in method ddb_get_aggregation");
            }

            // cstic present, but variable not created yet, so return
            // null for the kinds 5 and 6, otherwise raise exception
            if (!((cstic.kb_get_kind() == 5) ||
                    (cstic.kb_get_kind() == 6))) {
                throw new exc_access_error(this.toString() + "." + cstic.toString());
            }

            return null;
        }

        // An existing variable must be an aggregation variable to be returned.
        if (!(c_var instanceof ddbc_agg_c_variable)) {
            // this is not an aggregation, so we cannot help
            throw new exc_access_error(this.toString() + "." + cstic.toString());
        }

        return(aggregation)c_var;
    }

    // ddb_inst:
    @Override
    public boolean ddb_del_val(kb_cstic cstic, cstic_value value, expl_owner owner)
        throws exc_unknown_inst, exc_not_found, exc_access_error
    {
        // check for parameters being proper (valid) objects
        if (cstic == null) {
            throw new IllegalArgumentException("cstic not specified");
        }
        if (owner == null) {
            throw new IllegalArgumentException("expl_owner not specified");
        }
        // check inst status
        ddbx_verify_inst_in();

        // find corresponding c_variable
        ddbc_c_variable c_var = ddb_get_in_c_variable(cstic);

        // If no variable exists yet there is nothing to delete. A known cstic yields false, and an
        // unknown one raises.
        if (c_var == null) {
            if (!find_cstic(cstic)) {
                throw new exc_access_error(cstic + " not found in method ddb_del_val");
            }

            return false;
        }

        // The owner is validated only after the variable is found to exist.
        owner = this.m_ddb.validateOwnerForConfig((explc_owner)owner);

        if (c_var instanceof ddbc_norm_c_variable) {
            ddbi_fact fact = c_var.ddbx_find_fact(ddbc_facet.C_VAL, value);

            // Deleting a value that is not assigned counts as success, with a warning only.
            if (fact == null) {
                // The given fact could not be found in the database.
                if (logging.beWarning()) {
                    String log = "We are trying to delete a value [ " + value + " ] for cstic " + cstic.expl_get_text() +
                        " on instance [" + this.toString() + " ] that is not even assigned";
                    logging.warningT(log);
                }

                return true;
            }

            // External knowledge signals an update before any deletion attempt.
            if (owner.expl_get_knowledge_type().is_external()) {
                m_ddb.ddbx_signal_ext_update();
            }

            // Check first whether there is an ext. fact we can "create"

            if (fact.ddbx_request_fact_del(m_ddb, (explc_owner)owner)) {
                return true;
            }

            // No, check whether there is an internal fact resulting from propagation

            if (ddb_delegate_del_to_fromInst(fact, cstic, value, owner, "ddb_del_val")) {
                return true;
            }

            // If we got a persistent default value, the default value MUST NOT be
            // deleted if the deletion request didn't come from there.

            if (isPersistentDefaultValueFact(cstic, fact, true)) {
                // Set deletion request was not for the persistent default value.
                if (!owner.equals(m_ddb.ddbx_get_generic_default_owner())) {
                    return true;
                }
            }

            // Check whether this was the knowledge belonging to a default value. If yes
            // check whether we can remove the fact_request from the default_value owner.

            if (!owner.equals(m_ddb.ddbx_get_generic_default_owner())) {
                if (fact.ddbx_request_fact_del(m_ddb, m_ddb.ddbx_get_generic_default_owner())) {
                    return true;
                }

                // No, check whether there is an internal fact resulting from propagation

                if (ddb_delegate_del_to_fromInst(fact, cstic, value, m_ddb.ddbx_get_generic_default_owner(), "ddb_del_val")) {
                    return true;
                }
            }

            // No request or delegation removed the fact.
            return false;
        } else {
            // Hmm, there should not be .ddb_del_val invoked for other classes than supported
            throw new exc_access_error(this.toString() + "." + cstic.toString());
        }
    }
}
