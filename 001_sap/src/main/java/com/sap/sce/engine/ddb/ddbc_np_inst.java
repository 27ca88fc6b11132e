/*
 * Models a configuration instance that is not a part, so it never takes decomposition items.
 * Deleting it through the public call only asks the database to delete the instance's
 * specialization facts. The final teardown traces the deletion, removes specializations and
 * characteristics, clears the type fields, unregisters the instance from the database and then
 * drops the database reference. Removing a specialization also queues this instance on agenda 9 of
 * the KBO manager, when there is one. Creation and deletion traces are written at level 1 under
 * "DDB".
 */
package com.sap.sce.engine.ddb;

import com.sap.custdev.projects.fbs.slc.kbo.KBOManager;
import com.sap.custdev.projects.fbs.slc.kbo.KboAgendaEntry;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.sce.engine.expl.explc_owner;
import com.sap.sce.engine.expl_owner;
import com.sap.sce.kbrt.kb_decomp;
import com.sap.sce.kbrt.oo_class;
import com.sap.sxe.trc.imp.trcc;

final class ddbc_np_inst extends ddbc_inst {
	
	final static ILoggingHandle logging = LoggingServiceFactory.getLoggingHandle(ddbc_np_inst.class.getName());

    protected ddbc_np_inst(ddbc ddb, Integer uid) {
        // No third value is passed to the base instance for this kind of instance.
        super(ddb, uid, null);
    }

    @Override
    protected void ddbx_init_type_decomp(kb_decomp decomp, ddbi_fact ex_fact) {
		// Any attempt to set up a decomposition logs the error first and then signals it through
		// the database error path.
		logging.errorT("Non part instance cannot have decomposition items. Please refer to Note 2400674 .");
        ddbx_signal_error("Non part instance cannot have decomposition items. Please refer to Note 2400674 .", this);
    }

    @Override
    public boolean ddb_del_inst(expl_owner owner) {
        if(owner == null)
            throw new IllegalArgumentException("expl_owner not specified");

        // A null owner is rejected before the instance's state is checked.
        ddbx_verify_inst_in();

        ddbi_fact_container facts = m_t_var.ddbx_get_facet_facts(ddbc_facet.C_SPEC);
        // The deletion request gets its own sequence built from the container's current elements,
        // not the container itself.
        ddbc_fact_seq del_facts = ddbc_fact_seq.copy(facts.elements());

        // The owner is cast, so an expl_owner that is not an explc_owner fails here with a
        // ClassCastException.
        return m_ddb.ddbx_request_facts_del(del_facts, (explc_owner) owner);
    }

    @Override
    protected void ddbx_del_inst() {
        // Tracing comes first because it reads m_ddb, which this method clears last.
        ddbx_trc_msg_deleted();
        ddbx_del_specializations();
        ddbx_del_cstics();
        m_t_var = null;
        m_curr_type = null;
        // Both unregistration calls still need m_ddb, so it is nulled only after them.
        m_ddb.ddbx_delete_non_part_inst(this);
        m_ddb.ddbx_del_inst_by_uid(this);
        m_ddb = null;
    }

    @Override
    protected void ddbx_unspecialize_inst(ddbi_fact fact, ddbc ddb) {
	    // queue agenda entry 9 for this instance while that agenda is interrupted
        KBOManager kboManager = ddb.getKBOManagerRef();
		// With no KBO manager the agenda step is skipped, but the characteristics are still
		// unspecialized.
		if (kboManager != null) {
			kboManager.kboInterrupt(9);

			KboAgendaEntry kboAgEntry = new KboAgendaEntry(9, new Object[]{this},
					kboManager);
			kboManager.addToKboAgenda(kboAgEntry);
			kboManager.kboContinue(9);
		}
        ddbx_unspecialize_cstics(fact);
    }

    protected void ddbx_trc_msg_new(oo_class oo_class) {
        trcc trc = m_ddb.ddb_get_trc();
        if(trc == null)
            return;
        if(!trc.trc_msg_is_needed_p(1, "DDB", this))
            return;

        // For uid 12 this gives "$12(" followed by the trace string of the class and ")".
        String arg0 = "$" + ddb_get_inst_uid() + "(" + ddbc_trc.ddbx_get_trc_string(oo_class) + ")";

        ddbc_trc.ddbxx_trc_msg(trc, 1, ddbc_trc.C_NEW_NON_PART_INST, this, arg0);
    }

    protected void ddbx_trc_msg_deleted() {
        trcc trc = m_ddb.ddb_get_trc();
        if(trc == null)
            return;
        if(!trc.trc_msg_is_needed_p(1, "DDB", this))
            return;

        String arg0 = this.toString();

        ddbc_trc.ddbxx_trc_msg(trc, 1, ddbc_trc.C_DELETED_NON_PART_INST, this, arg0);
    }
}
