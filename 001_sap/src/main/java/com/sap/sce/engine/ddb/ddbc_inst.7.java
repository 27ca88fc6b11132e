package com.sap.sce.engine.ddb;

import com.sap.custdev.projects.fbs.slc.kbo.KBOManager;
import com.sap.custdev.projects.fbs.slc.kbo.KboAgendaEntry;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.sce.engine.ddb_inst;
import com.sap.sce.engine.ddb_pricing_factors;
import com.sap.sce.engine.expl.explc_owner;
import com.sap.sce.engine.expl_owner;
import com.sap.sce.engine.knowledge_type;
import com.sap.sce.kbrt.imp.kb_abstract_type_imp;
import com.sap.sce.kbrt.kb_cstic;
import com.sap.sce.kbrt.kb_decomp_item;
import com.sap.sce.kbrt.kb_type;
import com.sap.sce.kbrt.oo_class;
import com.sap.sce.kbrt.oo_class_key;
import com.sap.sxe.sys.comparable;
import com.sap.sxe.sys.exc.exc_access_error;
import com.sap.sxe.sys.exc.exc_illegal_type_arg;
import com.sap.sxe.sys.exc.exc_not_found;
import com.sap.sxe.sys.exc.exc_unknown_inst;
import com.sap.sxe.sys.read_only_sequence;
import com.sap.sxe.sys.seq.cons_cell;
import com.sap.sxe.sys.seq.cons_cell_ImprovementUtil;
import com.sap.sxe.sys.seq.hashtable;
import com.sap.sxe.sys.seq.linked_list;
import com.sap.sxe.sys.seq.ordered_set;
import com.sap.sxe.tms.imp.tmsc_trigger;
import com.sap.sxe.trc.trc_traceable_obj;
import com.sap.sxe.util.cleanable;
import com.sap.sxe.util.cstic_type_descriptor;
import com.sap.sxe.util.cstic_value;
import com.sap.sxe.util.cstic_value_set;
import com.sap.sxe.util.domain;
import com.sap.sxe.util.float_value;
import com.sap.sxe.util.int_value;
import com.sap.sxe.util.sequence_domain_element;
import com.sap.sxe.util.symbol_value;
import com.sap.sxe.util.util_api;
import com.sap.sxe.util.xnumeric_interval;
import java.io.Serializable;
import java.util.Enumeration;

/**
 * This is the base for configuration instances. It holds the instance's c-variables, its
 * pricing-relevant variables and its current kb type, and it implements the value, default,
 * quantity-domain and pricing operations on them.
 */
public abstract class ddbc_inst implements ddb_inst, cleanable, trc_traceable_obj, comparable, sequence_domain_element, Serializable
{

	/** logging handle */
	static final ILoggingHandle logging = LoggingServiceFactory.getLoggingHandle(ddbc_inst.class.getName());

	/**
	 * This is the neutral pricing factor, returned whenever no pricing variable supplies a factor
	 * for a condition.
	 */
	static final float_value				C_QTY_ONE		= util_api.util_get_float_value (1.0);

	/** reference to the system itself */
	protected ddbc							m_ddb;

	/** the current type of this instance */
	protected kb_type						m_curr_type;

	/**
	 * the set of c-variables held for this instance
	 * of type hashtable (elements are c_vars)
	 */
	protected hashtable						m_c_vars;

	/**
	 * The set of pricing-relevant variables
	 * of type linked_list
	 */
	protected linked_list					m_pricing_variables = new linked_list ();

	/**
	 * Set or replace the value of the cstic for the given owner.
	 *
	 * @param cstic             the cstic
	 * @param value             the value
	 * @param owner             the owner of the value
	 * @param trigger           the trigger of the value
	 * @param jtype             the justification type
	 * @exception exc_access_error if the cstic has an illegal kind
	 * @exception exc_illegal_type_arg if the value is no value of the cstic's type
	 * @exception exc_unknown_inst if the instance is unknown to the system
	 * @exception exc_not_found if the cstic is not found
	 */
	public void ddb_set_or_replace_val (kb_cstic cstic, cstic_value value, expl_owner owner, tmsc_trigger trigger, int jtype)
		throws exc_access_error, exc_illegal_type_arg, exc_unknown_inst, exc_not_found
	{
		if (cstic == null) {
			throw new IllegalArgumentException (this + ": cstic not specified");
		}
		if (owner == null) {
			throw new IllegalArgumentException (this + ": expl_owner not specified");
		}

		ddbx_verify_inst_in();

		// The c-variable is created on demand, so the first value set for a cstic works without
		// prior setup.
		ddbc_c_variable				c_var = ddb_find_or_create_in_c_variable (cstic);
		cstic_type_descriptor		typdDescriptor = cstic.kb_get_type_descriptor ();

		// An instance value is checked against the class as it is known in the value's own
		// configuration kb. This allows an instance from another configuration to be accepted for
		// the class of the same name there.
		if (typdDescriptor instanceof oo_class && value instanceof ddb_inst) {
			// check the class against the one of the value's configuration kb
			oo_class					cl = (oo_class) typdDescriptor;
			oo_class_key				key = cl.kb_get_external_form ();
			// The key is rebuilt from object type, class type and class name in the value's kb.
			// Only those three parts are carried over from this cstic's class.
			oo_class_key				typeKey = ((ddb_inst) value).ddb_get_cfg ().cfg_get_kb ()
				.kb_make_class_key (key.kb_get_object_type (), key.kb_get_class_type (), key.kb_get_class_name ());
			oo_class					cfgOoClass = typeKey.kb_find_oo_class ();
			if (!value.type_p (cfgOoClass)) {
				throw new exc_illegal_type_arg (this + ": value " + value + " for " + cstic);
			}
		} else {
			// A null value never passes the instanceof test above, so every null ends here. It is
			// logged and the call returns without an exception. No interrupt has been started yet,
			// so there is nothing to continue.
			if (value == null) {
				logging.warningT ("We are trying to set a <null> value [ " + value + " ] for cstic "
					+ cstic.expl_get_text () + " on instance [" + toString () + " ] that is not correct.");
				return;
			}
			if (!value.type_p (cstic.kb_get_type_descriptor ())) {
				throw new exc_illegal_type_arg (this + ": value " + value + " for " + cstic);
			}
		}

		// the result of the user input check is not acted upon
		if (owner.expl_get_knowledge_type ().equals (knowledge_type.C_USER)
			&& ddbx_check_user_input_forbidden_p (c_var, value)) {}

		fetchProductForRefCstic (cstic, value);

		// No external facts are passed for config validation of the trigger.
		Object						externalFacts = cons_cell.C_NIL;
		trigger = m_ddb.validateTriggerForConfig (externalFacts, trigger);
		explc_owner					originalOwner = (explc_owner) owner;
		// From here on the owner is the config-validated owner. Conflict removal and the agenda
		// entries below receive it, not the caller's owner.
		owner = m_ddb.validateOwnerForConfig ((explc_owner) owner);

		// This is read before the new value is added, so comparing it with new_fact tells whether
		// an existing fact was replaced or the cstic got its first value.
		ddbi_fact					old_fact = c_var.ddbx_get_property (ddbc_facet.C_VAL);
		c_var.ddbx_get_property (ddbc_facet.C_DOM);

		// Every normal exit below must pair this interrupt with exactly one pms_continue (32):
		// before the throw for an illegal kind, inside the synchronization branch, or at the end
		// of the non-synchronizing branches. Any new early return after this point has to call it
		// too.
		m_ddb.pms_interrupt (32);

		ddbi_fact					new_fact = (ddbi_fact) c_var.ddb_add_property_for_replace_val (ddbc_facet.C_VAL, value,
			(explc_owner) owner, trigger, jtype);
		ddbi_fact					fact_unspecified = c_var.ddbx_find_fact (ddbc_facet.C_UNSPECIFIED_VAL, ddbc.C_TRUE);

		// rematch the new fact if the replaced fact or the unspecified fact had users
		if (old_fact != null && old_fact != new_fact) {
			// The default is false, so a null user list still triggers a rematch. Only an explicit
			// empty list skips it, and then the replaced fact had no users to pass on.
			boolean					noUsers = false;
			Object					users = old_fact.tms_get_fact_users ();
			if (users != null) {
				noUsers = cons_cell_ImprovementUtil.nilp (users);
			}
			if (!noUsers) {
				ddbc_s_fact			new_s_fact = (ddbc_s_fact) new_fact;
				new_s_fact.ddbx_match_fact (m_ddb, true);
			}
		} else if (fact_unspecified != null && !cons_cell_ImprovementUtil.nilp (fact_unspecified.tms_get_fact_users ())) {
			// Without a replacement, the new fact is still rematched if the unspecified fact had
			// users, so that those users see the new value.
			ddbc_s_fact				new_s_fact = (ddbc_s_fact) new_fact;
			new_s_fact.ddbx_match_fact (m_ddb, true);
		}

		KBOManager					kboManager = m_ddb.getKBOManagerRef ();

		if (c_var instanceof ddbc_s_c_variable) {
			// Conflicts are handled here only when there is no orch instance. Facts of the same
			// owner that conflict with the value are removed first. Every remaining value fact
			// with a different binding and a status above zero is then recorded as a value
			// conflict against the new fact.
			if (ddbx_get_orch_inst () == null) {
				((ddbc_s_c_variable) c_var).ddbx_del_confl_vals_by_owner (value, owner);
				ddbi_fact_container		facts = c_var.ddbx_get_facet_facts (ddbc_facet.C_VAL);
				for (Enumeration e = facts.elements (); e.hasMoreElements (); ) {
					ddbi_fact			cfact = (ddbi_fact) e.nextElement ();
					// The value is known to be non-null here, because null values returned
					// earlier.
					if (!value.equals (cfact.ddb_get_binding ()) && cfact.tms_get_fact_status () > 0) {
						ddb_get_ddb ().ddbx_add_conflict (ddbc_segment.C_VALUE_CONFLICT, cstic, new_fact, cfact);
					}
				}
			}
		} else if (!(c_var instanceof ddbc_norm_c_variable)) {
			// Only single-valued and norm c-variables are accepted. The interrupt is continued
			// before throwing to keep it balanced.
			m_ddb.pms_continue (32);
			throw new exc_access_error (toString () + cstic.toString () + " has illegal kind");
		}

		if (kboManager != null) {
			kboManager.kboInterrupt (13);
			// With synchronization required, the work is queued on the KBO agenda instead of
			// deleting the unspecified fact directly. The 13 entry carries instance, cstic and
			// value. The 12 entry is added only for single-valued cstics and also carries the
			// owner.
			if (kboManager.requiresSynchronization (this, owner)) {
				KboAgendaEntry			kboAgEntry = new KboAgendaEntry (13, new Object[]{this, cstic, value}, kboManager);
				kboManager.addToKboAgenda (kboAgEntry);
				m_ddb.pms_continue (32);
				kboManager.kboContinue (13);
				if (c_var instanceof ddbc_s_c_variable) {
					kboManager.kboInterrupt (12);
					kboAgEntry = new KboAgendaEntry (12, new Object[]{this, cstic, value, (explc_owner) owner},
						kboManager);
					kboManager.addToKboAgenda (kboAgEntry);
					kboManager.kboContinue (12);
				}
				// The 17 entry is queued only when the cstic received its first value (there was
				// no old fact) and is still flagged unspecified.
				if (new_fact != null && old_fact == null && ddb_cstic_unspecified_p (cstic)) {
					kboManager.kboInterrupt (17);
					kboAgEntry = new KboAgendaEntry (17, new Object[]{this, cstic}, kboManager);
					kboManager.addToKboAgenda (kboAgEntry);
					// A failure while continuing 17 is logged and swallowed, so the value set
					// above stands. VirtualMachineError and ThreadDeath are still rethrown.
					try {
						kboManager.kboContinue (17);
					} catch (VirtualMachineError vme) {
						throw vme;
					} catch (ThreadDeath td) {
						throw td;
					} catch (Throwable bypass) {
						logging.catching (bypass);
					}
				}
			} else {
				// External listeners are signalled before the now-obsolete unspecified fact is
				// requested for deletion.
				if (null != new_fact && fact_unspecified != null) {
					ddb_get_ddb ().ddbx_signal_ext_update ();
					fact_unspecified.ddbx_request_fact_del (m_ddb, null);
				}
				// pms is continued before the KBO interrupt 13 is released, which is the reverse
				// of the order in which they were opened.
				m_ddb.pms_continue (32);
				kboManager.kboContinue (13);
			}
		} else {
			if (null != new_fact && fact_unspecified != null) {
				ddb_get_ddb ().ddbx_signal_ext_update ();
				fact_unspecified.ddbx_request_fact_del (m_ddb, null);
			}
			m_ddb.pms_continue (32);
		}
	}

	/**
	 *  Set the domain for a decomposition item
	 *
	 * @param decomp_item         the decomposition item
	 * @param dom                 the domain to set
	 * @param owner               the owner of the constraint
	 * @exception exc_access_error   thrown if called for non-part instance
	 * @exception exc_unknown_inst   if the instance is unknown to the system,
	 *               (message: "instance " name " not found")
	 * @exception exc_not_found      if the decomposition item is no
	 *      decomposition item in this instance (i.e. not in the type),
	 *      (message: "decomp item " name " not found")
	 * @exception exc_illegal_type_arg if dom is not a domain for a quantity
	 *       variable (message: "illegal domain")
	 *
	 * pre ddb_p_inst_p(decomp_item)
	 * post this is ddbc_p_inst
	 * let p_var = ((ddbc_p_inst) this).ddb_get_in_p_variable(decomp_item)
	 * let trigger = ddb_get_tms().tms_get_true_trigger
	 * let new_fact = ddbi_fact.fact({owner}, ddbc_facet.C_QTY_DOM, dom, trigger)
	 * apply ddbx_add_fact(p_var, new_fact)
	 * invariant ddbx_conflicts == ddb_calculate_conflicts
    */
	@Override
	public void ddb_restrict_decomp_item_dom (kb_decomp_item decomp_item, xnumeric_interval dom, expl_owner owner) 
		throws exc_access_error, exc_illegal_type_arg, exc_unknown_inst, exc_not_found
	{

		// The fact receives the domain returned by utilx_copy_domain, not the caller's interval. A
		// null dom fails here with a NullPointerException, before the decomposition item is
		// checked.
		domain				cloned_dom = dom.utilx_copy_domain ();
		
      ddb_restrict_decomp_item_dom (
      	decomp_item,
         cloned_dom, 
         (explc_owner) owner, 
         m_ddb.ddb_get_tms ().tms_get_true_trigger(),
         32);
	}

	/**
	 *  Set the domain for a decomposition item
	 *
	 * @param decomp_item         the decomposition item
	 * @param dom                 the domain to set
	 * @param owner               the owner of the constraint
	 * @param trigger             the trigger of the constraint
	 * @param jtype               the justification type
	 * @exception exc_access_error   thrown if called for non-part instance
	 * @exception exc_unknown_inst   if the instance is unknown to the system,
	 *               (message: "instance " name " not found")
	 * @exception exc_not_found      if the decomposition item is no
	 *      decomposition item in this instance (i.e. not in the type),
	 *      (message: "decomp item " name " not found")
	 * @exception exc_illegal_type_arg if dom is not a domain for a quantity
	 *       variable (message: "illegal domain")
	 *
	 * pre ddb_p_inst_p(decomp_item)
	 * post this is ddbc_p_inst
	 * let p_var = ((ddbc_p_inst) this).ddb_get_in_p_variable(decomp_item)
	 * let new_fact = ddbi_fact.fact({owner}, ddbc_facet.C_QTY_DOM, dom, trigger)
	 * apply ddbx_add_fact(p_var, new_fact)
	 * invariant ddbx_conflicts == ddb_calculate_conflicts
    */
	public void ddb_restrict_decomp_item_dom (kb_decomp_item decomp_item, domain dom, explc_owner owner, tmsc_trigger trigger, int jtype) 
		throws exc_access_error, exc_illegal_type_arg, exc_unknown_inst, exc_not_found
	{
		if (decomp_item == null) {
			throw new IllegalArgumentException ("decomposition item not specified");
		}
	
		ddbx_verify_inst_in();
	
		// The part-instance check comes after the instance check, so an unknown instance reports
		// exc_unknown_inst first.
		if (!(this instanceof ddbc_p_inst)) {
			throw new exc_access_error ("no part instance");
		}

		ddbc_p_variable				p_var = ((ddbc_p_inst) this).ddb_get_in_p_variable (decomp_item);

		// Adding the quantity-domain fact is bracketed by the same interrupt/continue pair as
		// setting a value.
		m_ddb.pms_interrupt (32);
		p_var.ddb_add_property (ddbc_facet.C_QTY_DOM, dom, owner, trigger, jtype);
		m_ddb.pms_continue (32);
	}

	/**
	 *  Delete a domain for quantity for a part. Deletion will
	 *  only be performed if it was instated with the same domain
	 *  by the same owner.
	 *
	 * @param decomp_item         the item
	 * @param dom                 the domain to delete
	 * @param owner               the owner of the constraint
	 * @return true if the binding was deleted
	 * @exception exc_access_error   if called for non-part instance
	 * (message: "no part instance")
	 * @exception exc_unknown_inst   if the instance is unknown to the system
	 *               (message: "instance " name " not found")
	 * @exception exc_not_found if the decomposition item is no
	 *      decomposition item in this instance
	 *
	 * pre ddb_p_inst_p(decomp_item)
	 * post this is ddbc_p_inst
	 * let p_var = ((ddbc_p_inst) this).ddb_get_in_p_variable(decomp_item)
	 * apply ddbx_cons_del_fact(p_var, dom, owner, ddbc_facet.C_QTY_DOM)
	 * invariant ddbx_conflicts == ddb_calculate_conflicts
    */
	@Override
	public boolean ddb_del_decomp_item_dom (kb_decomp_item decomp_item, xnumeric_interval dom, expl_owner owner)
		throws exc_unknown_inst, exc_access_error, exc_not_found
	{
		if (decomp_item == null) {
			throw new IllegalArgumentException ("decomp_item not specified");
		}

		if (owner == null) {
			throw new IllegalArgumentException ("expl_owner not specified");
		}

		ddbx_verify_inst_in();

		if (!(this instanceof ddbc_p_inst)) {
			throw new exc_access_error ("no part instance");
		}

		ddbc_p_variable				p_var = ((ddbc_p_inst) this).ddb_get_in_p_variable (decomp_item);
		
		// The result is true only if a quantity domain with this dom and owner was found and
		// deleted.
		return p_var.ddb_del_property (ddbc_facet.C_QTY_DOM, dom, (explc_owner) owner);
	}

	/**
	 * Set a default for the cstic name.
	 *
	 * @param cstic             the cstic
	 * @param value            the value or domain element
	 * @exception exc_unknown_inst if the instance is unknown to the system
	 *               (message: "instance " name " not found")
	 * @exception exc_illegal_type_arg if the value name is no value of
	 *        the instance's cstic
	 *        (message: "value " name " is no value of cstic " name)
	 * @exception exc_not_found if the cstic name is no cstic name in
	 *      this instance's kb type,
	 *      (message: "cstic " name " not found")
	 *
	 * @see #ddb_del_default
	 * @see #ddb_get_default
	 *
	 */
	@Override
	public void ddb_set_default (kb_cstic cstic, cstic_value value)
      throws exc_access_error, exc_illegal_type_arg, exc_unknown_inst, exc_not_found
   {
		// Defaults are ordinary values owned by the generic default owner. ddb_del_default removes
		// them only because it passes that same owner.
		ddb_set_val (cstic, value, m_ddb.ddbx_get_generic_default_owner (), m_ddb.ddb_get_tms().tms_get_true_trigger(), 32);
	}


	/**
	 * Set a default for the cstic name. 
	 *
	 * @param cstic             the cstic
	 * @param value             the value
	 * @param trigger           the trigger globalizing this default
	 * @param reason_kind       the reason kind
	 * @exception exc_unknown_inst if the instance is unknown to the system
	 *               (message: "instance " name " not found")
	 * @exception exc_access_error if the cstic name has kind s_var and
	 *               already a different value has been set
	 *               (message: "bad value " name " for cstic "
	 *                           name " of kind s_var")
	 * @exception exc_illegal_type_arg if the value name is no value of
	 *        the instance's cstic
	 *        (message: "value " name " is no value of cstic " name)
	 * @exception exc_not_found if the cstic name is no cstic name in
	 *      this instance's kb type,
	 *      (message: "cstic " name " not found")
	 *
	 * @see #ddb_del_default
	 * @see #ddb_get_default
	 *
	 */
	public void ddb_set_default (kb_cstic cstic, cstic_value value, tmsc_trigger trigger, int reason_kind)
      throws exc_access_error, exc_illegal_type_arg, exc_unknown_inst, exc_not_found
   {
		ddb_set_val (cstic, value, m_ddb.ddbx_get_generic_default_owner(), trigger, reason_kind);
	}
	
	/** 
	 * Delete the default for the cstic name. 
	 *
	 * @param cstic             the cstic
	 * @param value             the value
	 * @exception exc_unknown_inst if the instance is unknown to the system,
	 *               (message: "instance " name " not found")
	 * @exception exc_not_found if the cstic name is no cstic name in
	 *      this instance's kb type,
	 *      (message: "cstic " name " not found") or the retraction is not allowed
	 * @return true if the default was deleted
	 *
	 * @see #ddb_set_default
	 * @see #ddb_get_default
	 *
	 */
	@Override
	public boolean ddb_del_default (kb_cstic cstic, cstic_value value)
      throws exc_access_error, exc_unknown_inst, exc_not_found
   {
		// Only a value held by the generic default owner is deleted. Values set by other owners
		// stay.
		return ddb_del_val (cstic, value, m_ddb.ddbx_get_generic_default_owner ());
	}

	/**
	 * Set static defaults.
	 *
	 * @exception exc_unknown_inst if the instance is unknown to the system
	 *               (message: "instance " name " not found")
	 * @exception exc_illegal_type_arg if the value name is no value of
	 *        the instance's cstic
	 *        (message: "value " name " is no value of cstic " name)
	 *
	 */
	@Override
	public void ddb_set_static_defaults ()
      throws exc_access_error, exc_illegal_type_arg, exc_unknown_inst, exc_not_found
   {
		ddbx_verify_inst_in ();

		// All static defaults are added inside one interrupt/continue bracket.
		m_ddb.pms_interrupt (32);

		ddbx_set_static_defaults ();
		
		m_ddb.pms_continue (32);
	}

	/**
	 * Helper method for ddb_set_static_defaults to deal with the various types of variables
	 */
	protected void ddbx_set_static_defaults ()
      throws exc_access_error
   {
		// All static defaults share the generic default owner and the true trigger, so
		// ddb_del_default can retract them.
		explc_owner						owner = m_ddb.ddbx_get_generic_default_owner ();
		tmsc_trigger					trigger = m_ddb.ddb_get_tms().tms_get_true_trigger();

		ddbc_c_variable				c_var;
		kb_cstic							cstic;
		cstic_value						value;
		cstic_value_set				values;
		Object							o;
		ddbi_fact						fact_unspecified;
        
		for (Enumeration e = m_c_vars.elements (); e.hasMoreElements (); ) {
			c_var = (ddbc_c_variable) e.nextElement ();
			cstic = (kb_cstic) c_var.ddb_get_observable();
			
			// if the cstic has prioritized default values, use them first
			if ( cstic.kb_has_bdt_type_descriptor_p() )
			{
			   // Prioritized defaults are looked up only for cstics with a bdt type descriptor.
			   // m_curr_type must be a kb_abstract_type_imp, otherwise the cast throws.
			   if( !cons_cell_ImprovementUtil.nilp(((kb_abstract_type_imp)m_curr_type).getPrioritizedDefaultValues( cstic )) )
			   {
			      // When a prioritized default is set, the rest of this iteration is skipped,
			      // including the removal of the unspecified fact further below.
			      boolean isPrioritizedDfltSet = setValidPrioritizedDefaultValue(cstic);
			      if(isPrioritizedDfltSet)
			          continue;
			   }
			   // If the prioritized default is not set, the static defaults of the type are taken
             if (c_var instanceof ddbc_s_c_variable) 
			   {
			      value = m_curr_type.kb_get_default (cstic);
					if (value != null) {
						c_var.ddb_add_property (ddbc_facet.C_VAL, value, owner, trigger, 32);
					}
	            
				} 
			   else if (c_var instanceof ddbc_m_c_variable) {
					// For multi-valued cstics every element of the default set becomes its own
					// value fact. A null or empty set adds nothing.
					values = (cstic_value_set) m_curr_type.kb_get_default (cstic);
					if (values != null && values.length () > 0) {
						for (Enumeration ee = values.elements (); ee.hasMoreElements (); ) {
							value = (cstic_value) ee.nextElement ();
							c_var.ddb_add_property (ddbc_facet.C_VAL, 
								value,
								owner, 
								trigger, 
								32);
						}
					}
				} 
			}

			// fact_unspecified might hold for primitive types, too

			try {
				// The unspecified fact is removed whenever the variable now has a value, whether
				// it came from a default or was set earlier. This also covers cstics without a bdt
				// type descriptor.
				o = c_var.ddb_get_property (ddbc_facet.C_VAL);
				if (o != null) {
					fact_unspecified = c_var.ddbx_find_fact (ddbc_facet.C_UNSPECIFIED_VAL, ddbc.C_TRUE);
					if (fact_unspecified != null) {
						ddb_get_ddb ().ddbx_signal_ext_update ();
						fact_unspecified.ddbx_request_fact_del (m_ddb, null);
					}
				}
			} catch (VirtualMachineError vme) {
            throw vme;
         } catch (ThreadDeath td) {
            throw td;
         } catch (Throwable bypassT) {
            // log and ignore errors while removing the unspecified fact
            logging.catching(bypassT);
         }
		}
	}
	
	/** 
	 * Is the cstic specifiable in the instance?
	 * Valid for basic cstics only (norm_c_variables)
	 *
	 * @param cstic          the cstic
	 * @return true if null-ness of the cstic binding is not known
	 * @exception exc_unknown_inst if called for unknown instance
	 * (message: "instance " name " not found")
	 * @exception exc_not_found if this is no cstic name of this instance type
	 * (message: "cstic " name " not found")
	 * @exception exc_access_error if called for part-whole or param-table cstic
	 * (message: "cstic name of instance" kind = xxx")
	 *
	 * pre this is inst
	 * pre ddbx_check_inst_in(this)
	 * post result = cstic.ddb_specifiable
	 *
	 * @see #ddb_get_vals
	 * @see #ddb_get_val
	 * @see #ddb_set_val
	 * @see #ddb_del_val
	 * @see #ddb_cstic_unspecified_p
	 *
    */
	public boolean ddb_specifiable_p (kb_cstic cstic) 
	   throws exc_unknown_inst, exc_not_found, exc_access_error
	{
		if (cstic == null) {
			throw new IllegalArgumentException (this + ": cstic not specified");
		}

		ddbx_verify_inst_in();
		
		ddbc_c_variable				c_var = ddb_get_in_c_variable (cstic);
		
		// A missing c-variable for a cstic the instance knows means nothing has been recorded, so
		// it is reported as not specifiable. An unknown cstic raises exc_access_error, not
		// exc_not_found.
		if (c_var == null) { // must be there (attribute?)
			if (!find_cstic (cstic)) {
				throw new exc_access_error (cstic + " not found in method ddb_specifiable_p");
			} else {
				return false;
			}
		}
		
		if (!(c_var instanceof ddbc_norm_c_variable)) {
			throw new exc_access_error (toString () + "." + cstic.toString ());
		}

		// if this variable has been declared unspecified, it is not specifiable
		ddbi_fact						fact = c_var.ddbx_get_property (ddbc_facet.C_NIL_P);
		// A nil_p fact makes the cstic unspecifiable whatever its kind. A multi-valued norm
		// variable stays specifiable even when it already has values.
		if (fact != null) {
			return false;
		} else if (c_var instanceof ddbc_s_c_variable) {
			// this is a single-valued cstic: if it has a value, it is not specifiable
			return c_var.ddbx_get_property (ddbc_facet.C_VAL) == null;
		}
		
		return true;
	}

	/**
	 * Manually set a pricing factor for a CVariable of an Instance.
	 * A general user should never have to think about this at all.
	 *
	 * @param cstic the particular Characteristic on which the PF is to be set.
	 * @param value the value of the Characteristic
	 * @param factor the pricing factor for this particular Pair (cstic,value)
	 * @param owner is the knowledge_type definition for this operation valid?
	 * In fact only "PROCEDURE" is allowed. Anything else will cause an exception.
	 * @exception exc_unknown_inst   if the instance is unknown to the system,
	 *               (message: "instance " PElement " not found")
	 * @exception exc_not_found      if the cstic name is no cstic of this instance,
	 *               (message: "cstic " name " not found")
	 * @exception exc_access_error   whenever "owner" is NOT of type "PROCEDURE"
	 **/
	@Override
	public void ddb_set_pricing_factor( kb_cstic cstic, symbol_value value, float_value factor, expl_owner owner )
	   throws exc_unknown_inst, exc_not_found, exc_access_error 
	{
		if (cstic == null) {
			throw new IllegalArgumentException (this + ": cstic not specified");
		}
		if (value == null) {
			throw new IllegalArgumentException (this + cstic.toString () + ": condition value not specified");
		}
		if (owner == null) {
			throw new IllegalArgumentException (this + ": expl_owner not specified");
		}
		// The owner is checked before the instance, so a wrong knowledge type is reported even for
		// an unknown instance.
		if (!owner.expl_get_knowledge_type ().equals (ddbc_kntype.C_PROCEDURE)) {
			throw new exc_access_error ("Invalid owner for pricing factor assgmt: "+owner);
		}
		ddbx_verify_inst_in();
		
		ddbc_c_variable				c_var = ddb_find_or_create_in_c_variable (cstic);
			
		// A c-variable that is not a pricing variable is left without a factor and no error is
		// raised. It may still have been created by the lookup above.
		if (c_var instanceof ddbc_pricing_c_variable) {
			((ddbc_pricing_c_variable) c_var).ddbx_set_pricing_factor(value,factor,owner);
		}
		return;
	}

      
   /**
    * Manually set a pricing factor on the pricing c_variable.
    * A general user should never have to think about this at all.
    *
    * @exception exc_not_found if there is no pricing cstic
    * (message: "no pricing cstic found")
    *
    */
	public void ddb_set_pricing_factor( symbol_value value, float_value factor, expl_owner owner )
	   throws exc_not_found 
	{
		ddbc_pricing_c_variable	pvar = ddbx_get_pricing_c_variable();
		
		if (pvar == null) {
         throw new exc_not_found ("no pricing cstic found");
      }

      pvar.ddbx_set_pricing_factor( value, factor, owner );
		return;
	}
   

   // pricing related methods

   /**
    * Return the pricing factors for this cstic. If no pricing
    * factors lead to this cstic, an empty set is returned.
    *
    * @param cstic             the cstic
    * @return a pricing factor data stucture.
    * @exception exc_unknown_inst if called for unknown instance
    * (message: "instance " name " not found")
    * @exception exc_not_found if this is no cstic name of this instance,
    * (message: "cstic " name " not found")
    * @exception exc_access_error if the other exceptions are not appropriate
   */
   @Override
   public ddb_pricing_factors ddb_get_pricing_factors (kb_cstic cstic) 
      throws exc_unknown_inst, exc_not_found, exc_access_error
   {
      if (cstic == null) {
         throw new IllegalArgumentException ("cstic not specified");
      }
      
      ddbx_verify_inst_in();
      
      ddbc_c_variable			c_var = ddb_get_in_c_variable (cstic);
      
      // A known cstic without a c-variable yields an empty factor set rather than an error.
      if (c_var == null) {
         if (!find_cstic (cstic)) {
            throw new exc_access_error (cstic + " not found in method ddb_get_pricing_factors");
         } else {
            return new ddbc_pricing_factors();
         }
      }
      
      if( c_var instanceof ddbc_pricing_c_variable ) {
         return ((ddbc_pricing_c_variable) c_var).ddbx_get_pricing_factors(); 
      }
      
      throw new exc_access_error (toString () + cstic + " not a pricing cstic");
   }
   
   /**
    * Checks, if there is a pricing cstic in this instance. If there is exactly one such cstic,
    * this cstic is returned. Otherwise the function returns null.
    *
    * @return the unique pricing cstic OR null
   */
   @Override
   public kb_cstic ddb_has_unique_pricing_cstic() 
   {
      // Zero or several pricing variables both give null.
      if (m_pricing_variables.length() == 1) // There is exactely one pricing variable
      {
         ddbc_pricing_c_variable	c_var = 
            (ddbc_pricing_c_variable) m_pricing_variables.first ();
         return (kb_cstic) c_var.ddb_get_observable();
      } 
      return null;
   }

   /**
    *  Fetch the condition keys set on the pricing variables of this instance.
    *
    *  @exception exc_unknown_inst if the instance is unknown to the system
    *  (message: "instance " name " not found")
   */
   @Override
   public read_only_sequence ddb_get_pricing_condition_keys() 
      throws exc_unknown_inst 
   {
		ddbx_verify_inst_in();

		// No pricing variable gives the empty list. A single one returns its values as they are.
		// Several are merged so that each condition appears once.
		if (m_pricing_variables.length() == 0) {
      
         return cons_cell.C_NIL;
         
         
      } else if (m_pricing_variables.length() == 1) {
      
         return ddbx_get_pricing_c_variable().ddb_get_properties (ddbc_facet.C_VAL);
      
      } else {
      
         ordered_set					result = new ordered_set ();
         ddbc_pricing_c_variable c_var;
         read_only_sequence vconds;
         symbol_value vcond;
      
         for (Enumeration e = m_pricing_variables.elements (); e.hasMoreElements (); ) {
            c_var = (ddbc_pricing_c_variable) e.nextElement ();
            vconds = c_var.ddb_get_properties (ddbc_facet.C_VAL);
            for (Enumeration ee = vconds.elements (); ee.hasMoreElements (); ) {
               vcond = (symbol_value) ee.nextElement ();
               if (!result.memberp (vcond)) {
                  result.push (vcond);
               }
            }
         }
      
         return result;
      }
   }


   /**
    * For the current instance, check the pricing relevant variables and
    * return the pricing factor of the valid condition item.
    *
    * @param vcond  value_condition
    * @post result is float_value
    */
   @Override
   public float_value ddb_get_pricing_factor( symbol_value vcond )
   {
      // The lookup falls back to C_QTY_ONE when there is no pricing variable or no variable holds
      // a factor for vcond. With several variables, the first one in list order that has a factor
      // wins.
      if (m_pricing_variables.length() == 0) {
      
         return ddbc_inst.C_QTY_ONE;
         
      } else if (m_pricing_variables.length() == 1) {

         ddbc_pricing_c_variable	c_var = (ddbc_pricing_c_variable) m_pricing_variables.first ();
			float_value result = c_var.ddbx_get_pricing_factors().get_factor( vcond );
			return (result == null ? ddbc_inst.C_QTY_ONE : result);

      } else {
      
         // pre m_pricing_variables.length() > 1
         for (Enumeration e = m_pricing_variables.elements (); e.hasMoreElements (); ) {
            ddbc_pricing_c_variable c_var = (ddbc_pricing_c_variable) e.nextElement ();
   			float_value result = c_var.ddbx_get_pricing_factors().get_factor( vcond );
            if (result != null) {
               return result;
            }
         }
         
         return ddbc_inst.C_QTY_ONE;
      }
   }

	/**
	 * Get the quantity value of the given decomposition item.
	 *
	 * @param decomp_item         the decomposition item
	 * @return the int_value representing the quantity
	 * @exception exc_unknown_inst   if the instance is unknown to the system,
	 *               (message: "instance " name " not found")
	 * @exception exc_not_found      if the decomposition item is no
	 *      decomposition item in this instance (i.e. not in the type),
	 *      (message: "decomp item " name " not found")
	 * @exception exc_access_error   if called for non-part instance
	 *      (message: "no part instance")
	 */
	@Override
	public int_value ddb_get_decomp_item_qty (kb_decomp_item decomp_item)
		throws exc_unknown_inst, exc_not_found, exc_access_error
	{
		if (decomp_item == null) {
			throw new IllegalArgumentException ("decomposition item not specified");
		}
		
		ddbx_verify_inst_in();
		
		if (!(this instanceof ddbc_p_inst)) {
			throw new exc_access_error ("no part instance");
		}

		ddbc_p_variable				p_var = ((ddbc_p_inst) this).ddb_get_in_p_variable (decomp_item);

		ddbi_fact						fact = p_var.ddbx_get_property (ddbc_facet.C_QTY);
		// A part variable is expected to carry a quantity fact. Its absence is reported through
		// ddbx_signal_error.
		if (fact == null) {
			ddbx_signal_error("ddb_get_decomp_item_qty", "qty unknown");
		}

		return (int_value) fact.ddb_get_binding ();
	}

	/**
	 * Get the quantity domain of the given decomposition item.
	 *
	 * @param decomp_item         the decomposition item
	 * @return the domain of the quantity
	 * @exception exc_unknown_inst   if the instance is unknown to the system,
	 *               (message: "instance " name " not found")
	 * @exception exc_not_found      if the decomposition item is no
	 *      decomposition item in this instance (i.e. not in the type),
	 *      (message: "decomp item " name " not found")
	 * @exception exc_access_error   if called for non-part instance
	 *      (message: "no part instance")
	 */
	@Override
	public domain ddb_get_decomp_item_dom (kb_decomp_item decomp_item)
		throws exc_unknown_inst, exc_not_found, exc_access_error
	{
		if (decomp_item == null) {
			throw new IllegalArgumentException ("decomposition item not specified");
		}
		
		ddbx_verify_inst_in();
		
		if (!(this instanceof ddbc_p_inst)) {
			throw new exc_access_error ("no part instance");
		}

		ddbc_p_variable				p_var = ((ddbc_p_inst) this).ddb_get_in_p_variable (decomp_item);

		ddbi_fact						fact = p_var.ddbx_get_property (ddbc_facet.C_QTY_DOM);
		// A part variable is expected to carry a quantity-domain fact. Its absence is reported
		// through ddbx_signal_error.
		if (fact == null) {
			ddbx_signal_error("ddb_get_decomp_item_dom", "domain unknown");
		}

		return (domain) fact.ddb_get_binding ();
	}

   
   
}
