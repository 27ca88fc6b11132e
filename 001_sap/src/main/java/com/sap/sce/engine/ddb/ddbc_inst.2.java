package com.sap.sce.engine.ddb;

import com.sap.custdev.projects.fbs.slc.kbo.KBOManager;
import com.sap.custdev.projects.fbs.slc.kbo.KboAgendaEntry;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.sce.engine.configuration;
import com.sap.sce.engine.ddb_facet;
import com.sap.sce.engine.ddb_inst;
import com.sap.sce.engine.ddb_inst_seq;
import com.sap.sce.engine.expl.explc_owner;
import com.sap.sce.engine.expl_owner;
import com.sap.sce.engine.knowledge_type;
import com.sap.sce.engine.pms.pmsc_dnn_mem;
import com.sap.sce.engine.pms.pmsc_terminal_dnn_mem;
import com.sap.sce.kbrt.imp.pms.kbrtc_pms_pattern;
import com.sap.sce.kbrt.imp.pms.kbrti_pms_dnn;
import com.sap.sce.kbrt.kb_class_query_seq;
import com.sap.sce.kbrt.kb_cstic;
import com.sap.sce.kbrt.kb_cstic_seq;
import com.sap.sce.kbrt.kb_decomp;
import com.sap.sce.kbrt.kb_decomp_item;
import com.sap.sce.kbrt.kb_observable;
import com.sap.sce.kbrt.kb_type;
import com.sap.sce.kbrt.kb_type_observable;
import com.sap.sce.kbrt.oo_class;
import com.sap.sce.kbrt.oo_class_seq;
import com.sap.sxe.configuration.engine_settings;
import com.sap.sxe.sys.comparable;
import com.sap.sxe.sys.exc.exc_access_error;
import com.sap.sxe.sys.exc.exc_illegal_type_arg;
import com.sap.sxe.sys.exc.exc_not_found;
import com.sap.sxe.sys.exc.exc_unimplemented;
import com.sap.sxe.sys.exc.exc_unknown_inst;
import com.sap.sxe.sys.language;
import com.sap.sxe.sys.read_only_sequence;
import com.sap.sxe.sys.seq.cons_cell;
import com.sap.sxe.tms.imp.tmsc_trigger;
import com.sap.sxe.trc.imp.trcc;
import com.sap.sxe.trc.trc_traceable_obj;
import com.sap.sxe.util.binding;
import com.sap.sxe.util.cleanable;
import com.sap.sxe.util.cstic_type_descriptor;
import com.sap.sxe.util.cstic_value;
import com.sap.sxe.util.float_value;
import com.sap.sxe.util.sequence_domain_element;
import java.io.Serializable;
import java.util.Enumeration;

// Abstract base class for instances in the dependency database.
public abstract class ddbc_inst implements ddb_inst, cleanable, trc_traceable_obj,
   comparable, sequence_domain_element, Serializable
{
	/**
	 * the logger for this class (using the SLC logging framework)
	 */
	static final ILoggingHandle logging = LoggingServiceFactory.getLoggingHandle(ddbc_inst.class.getName());

   // REPRESENTATION

   protected ddbc m_ddb;
   protected Integer m_uid;
   protected kb_type m_curr_type;
   protected ddbc_t_variable m_t_var;


   /*----------------------------------------*
    *  TRACING
    *----------------------------------------*/

   protected void ddbx_trc_msg_conflict(char chgtype, explc_owner owner)
   {
      trcc trc = m_ddb.ddb_get_trc();
      if (trc == null) { return;}

      // Conflict messages are built only when level 2 DDB tracing is wanted for this instance. A
      // missing trace object disables them entirely.
      if (!trc.trc_msg_is_needed_p(2, "DDB", this))
      { return;}

      language lang = trc.trc_get_language();
      String ow = owner.expl_get_text(lang);
      String psu = this.toString();

      // Only change types N and D produce a message; any other code is silently ignored.
      if (chgtype == 'N')
      {
         ddbc_trc.ddbxx_trc_msg(
            trc, 2,
            229,
            this, ow, null, null, null,
            212, psu, null, null, null);
      }
      else if (chgtype == 'D')
      {
         ddbc_trc.ddbxx_trc_msg(
            trc, 2,
            230,
            this, ow, null, null, null,
            212, psu, null, null, null);
      }
   }


   protected void ddbx_trc_msg_load_failure(String msg)
   {
      trcc trc = m_ddb.ddb_get_trc();
      if (trc == null) { return;}
      // Load failures are traced at level 1.
      if (!trc.trc_msg_is_needed_p(1, "DDB", this))
      { return;}

      ddbc_trc.ddbxx_trc_msg(
         trc, 1,
         401,
         this, msg);
   }


   /**
    * For example, uid 12 prints as "$12(" followed by the type's trace string and ")". Without a
    * type it prints "$12( unknown type )".
    */
   public String toString()
   {
      if (m_curr_type != null)
	 return ("$"+m_uid+"("+ddbc_trc.ddbx_get_trc_string(m_curr_type)+")");
      return ("$"+m_uid+"( unknown type )");
   }


   public ddbc ddb_get_ddb() { return m_ddb;}


   /**
    * Public entry point. It checks the arguments, then delegates with the TMS true trigger and
    * justification type 32. The base class is not decomposable, so the delegate throws unless a
    * subclass overrides it.
    */
   public ddb_inst ddb_make_part_inst (
      kb_decomp_item decomp_item,
      expl_owner owner)
      throws exc_unknown_inst,
	     exc_access_error,
	     exc_not_found
   {
      if (owner == null)
	 throw new IllegalArgumentException("expl_owner not specified");
      if (decomp_item == null)
	 throw new IllegalArgumentException("decomp_item not specified");

      return this.ddb_make_part_inst(decomp_item, (explc_owner) owner, 
	 m_ddb.ddb_get_tms().tms_get_true_trigger(), 32);
   }


   /**
    * Base behaviour for non-decomposable instances; decomposable subclasses override the part
    * creation methods.
    */
   public ddb_inst ddb_make_part_inst (
      kb_decomp_item decomp_item,
      explc_owner owner,
      tmsc_trigger trigger,
      int jtype)
      throws exc_unknown_inst,
	     exc_access_error,
	     exc_not_found
   { throw new exc_access_error(this+" not decomposable");}


   public ddb_inst ddb_find_or_create_part_inst(
      kb_decomp_item decomp_item,
      read_only_sequence cstic_value_pairs,
      explc_owner owner,
      tmsc_trigger trigger,
      int jtype,
      boolean confirmationOnly)
      throws exc_unknown_inst,
             exc_access_error,
             exc_not_found
   { throw new exc_access_error(this + " not decomposable");}


   public ddb_inst ddb_find_or_create_part_inst(
      kb_decomp_item decomp_item,
      read_only_sequence cstic_value_pairs,
      explc_owner owner,
      tmsc_trigger trigger,
      int jtype)
      throws exc_unknown_inst,
             exc_access_error,
             exc_not_found
   { throw new exc_access_error(this + " not decomposable");}


   /**
    * Each concrete instance kind defines its own deletion. The boolean result comes from the
    * subclass.
    */
   public abstract boolean ddb_del_inst (expl_owner owner)
      throws exc_unknown_inst;


   /**
    * Orders instances by uid only. A null or foreign argument is signalled as an error before the
    * cast.
    */
   public boolean lt (Object o)
   {
      if ((o == null) || !(o instanceof ddbc_inst))
	 ddbx_signal_error("lt", this, o);

      ddbc_inst rhs = (ddbc_inst)o;
      return (m_uid.intValue() < rhs.ddb_get_inst_uid().intValue());
   }


   /**
    * An instance without a type variable is never in.
    */
   public boolean ddb_inst_in_p() {
       if (this.m_t_var == null) {
           return false;
       }
       return this.m_t_var.ddb_variable_in_p();
   }


   /**
    * For a characteristic without an in-variable, this throws if the type does not know the
    * characteristic, and returns null otherwise. Callers such as ddb_find_fact must allow for the
    * null.
    */
   public ddbc_variable ddb_get_variable (kb_observable observable)
      throws exc_unknown_inst,
	     exc_not_found
   {
      ddbx_verify_inst_in();

      if (observable instanceof kb_cstic)
      {
	 ddbc_c_variable c_var =
	    ddb_get_in_c_variable((kb_cstic)observable);
	 if (c_var == null)
	 {
	    if (!find_cstic((kb_cstic)observable))
	    {
	       throw
		  new exc_access_error(
		     (kb_cstic)observable +" not found in method ddb_get_variable");
	    }
	    return null;
	 }
	 return ddb_get_in_c_variable((kb_cstic)observable);
      }
      if (observable instanceof kb_decomp_item)
      {
	 // Decomposition items only have variables on part instances. Other instances get
	 // exc_not_found.
	 if (!(this instanceof ddbc_p_inst))
	    throw new exc_not_found(observable.toString());

	 return ((ddbc_p_inst)this).ddb_get_in_p_variable((kb_decomp_item)observable);
      }
      if (observable.equals(kb_type_observable.C_TYPE))
	 return m_t_var;

      ddbx_signal_error("ddb_get_variable", this, observable);
      return null;
   }


   /**
    * Unlike ddb_get_variable, this neither checks that the instance is in nor throws for a
    * decomposition item on a non-part instance; it returns null there.
    */
   protected ddbc_variable ddbx_get_variable (kb_observable observable)
   {
      if (observable instanceof kb_cstic)
	 return ddb_get_c_variable((kb_cstic)observable);

      if (observable instanceof kb_decomp_item)
      {
	 if (!(this instanceof ddbc_p_inst))
	    return null;

	 return ((ddbc_p_inst)this).ddb_get_p_variable((kb_decomp_item)observable);
      }
      if (observable.equals(kb_type_observable.C_TYPE))
	 return m_t_var;

      ddbx_signal_error("ddbx_get_variable", this, observable);
      return null;
   }


   public knowledge_type ddb_get_eff_knowledge_type(kb_observable obs,
      ddb_facet facet, binding binding)
      throws exc_unknown_inst,
             exc_not_found
   {
      return ddb_get_eff_knowledge_type(obs, facet, binding, false);
   }


   public knowledge_type ddb_get_eff_knowledge_type(kb_observable obs,
      ddb_facet facet, binding binding, boolean considerExternalJustification)
      throws exc_unknown_inst,
             exc_not_found
   {
      ddb_fact fact = ddb_find_fact(obs, facet, binding);
      // A missing fact is reported as C_NIL knowledge rather than as an error.
      if (fact == null)
      { return ddbc_kntype.C_NIL;}

      return ddbc.ddb_get_eff_knowledge_type(fact, considerExternalJustification);
   }


   /**
    * Search a fact in this instance.
    *
    * @param observable the generic <code>kb_observable</code>.
    * @return returns the fact or <code>null</code>.
    * @throws exc_unknown_inst
    * @throws exc_not_found
    */
   public ddb_fact ddb_find_fact(kb_observable observable, ddb_facet facet, binding binding)
      throws exc_unknown_inst,
	     exc_not_found
   {
      if (observable == null)
      { throw new IllegalArgumentException("observable not specified");}
      if (facet == null)
      { throw new IllegalArgumentException("facet not specified");}
      if (binding == null)
      { throw new IllegalArgumentException("binding not specified");}

      ddbc_variable var = ddb_get_variable(observable);
      // Single-valued restricted variables are searched with the extra flag set to true. All other
      // variables use the two-argument search.
      if (var instanceof ddbc_sr_c_variable)
      { 
	 return ((ddbc_sr_c_variable)var).ddb_find_fact(
	    (ddbc_facet)facet, binding, true);
      }
      return var.ddb_find_fact((ddbc_facet)facet, binding);
   }


   /**
    * Search all facts of the given observable and facet in <code>this</code>.
    *
    * @param observable the generic <code>kb_observable</code>.
    * @return returns the facts, an empty enumeration if there are none.
    * @throws exc_unknown_inst
    */
   public Enumeration ddb_find_facts(kb_observable observable, ddb_facet facet)
      throws exc_unknown_inst
   {
      if (observable == null)
      { throw new IllegalArgumentException("observable not specified");}
      if (facet == null)
      { throw new IllegalArgumentException("facet not specified");}

      ddbc_variable var = ddb_get_variable(observable);
      ddbi_fact_container facts = var.ddbx_get_facet_facts((ddbc_facet)facet);
      // No facts for the facet yields an empty enumeration, never null.
      return (facts == null) ? cons_cell.C_NIL.elements() : facts.elements();
   }


   /**
    * The structural queries below first require the instance to be in. They then give the non-part
    * answers: false, null or an empty sequence.
    */
   public boolean ddb_is_part_inst_p()
      throws exc_unknown_inst
   {
      ddbx_verify_inst_in();
      return (this instanceof ddbc_p_inst);
   }


   public boolean ddb_part_of_p (kb_decomp_item decomp_item, ddb_inst parent)
      throws exc_unknown_inst
   {
      ddbx_verify_inst_in();
      return false;
   }


   public boolean ddb_subpart_of_p (ddb_inst ancestor)
      throws exc_unknown_inst
   {
      ddbx_verify_inst_in();
      return false;
   }


   public kb_decomp ddb_get_decomp()
      throws exc_unknown_inst
   {
      ddbx_verify_inst_in();
      return null;
   }


   public ddb_inst_seq ddb_get_parts()
      throws exc_unknown_inst
   {
      ddbx_verify_inst_in();
      return ddbc_inst_seq.C_EMPTY;
   }


   public ddb_inst_seq ddb_get_parts (kb_decomp_item decomp_item)
      throws exc_unknown_inst
   {
      ddbx_verify_inst_in();
      return ddbc_inst_seq.C_EMPTY;
   }


   public ddb_inst_seq ddb_get_parts (com.sap.sce.kbrt.oo_class itype)
      throws exc_unknown_inst
   {
      ddbx_verify_inst_in();
      return ddbc_inst_seq.C_EMPTY;
   }


   public ddb_inst_seq ddb_get_subparts()
      throws exc_unknown_inst
   {
      ddbx_verify_inst_in();
      return ddbc_inst_seq.C_EMPTY;
   }


   public ddb_inst_seq ddb_get_subparts (com.sap.sce.kbrt.oo_class itype)
      throws exc_unknown_inst
   {
      ddbx_verify_inst_in();
      return ddbc_inst_seq.C_EMPTY;
   }


   public Enumeration ddb_get_parts_enum (boolean incl_out)
      throws exc_unknown_inst
   {
      ddbx_verify_inst_in();
      return ddbc_parts_enum.C_EMPTY;
   }


   public configuration ddb_get_cfg()
      throws exc_unknown_inst
   {
      ddbx_verify_inst_in();
      return this.m_ddb.ddb_get_cfg();
   }


   public ddb_inst ddb_get_parent()
      throws exc_unknown_inst
   {
      ddbx_verify_inst_in();
      return null;
   }


   public kb_decomp_item ddb_get_decomp_item()
      throws exc_unknown_inst
   {
      ddbx_verify_inst_in();
      return null;
   }


   protected read_only_sequence ddb_get_p_variables()
   {
      return null;
   }


   public void ddb_specialize_inst(oo_class oo_class, expl_owner owner)
      throws exc_access_error,
	     exc_unknown_inst,
	     exc_not_found
   {
      if (owner == null)
	 throw new IllegalArgumentException("expl_owner not specified");
      if (oo_class == null)
	 throw new IllegalArgumentException("oo_class not specified");

      // Same defaults as ddb_make_part_inst: the true trigger and justification type 32.
      ddb_specialize_inst(oo_class, (explc_owner)owner,
	 m_ddb.ddb_get_tms().tms_get_true_trigger(), 32);
   }


   public void ddb_specialize_inst (oo_class oo_class,
				    explc_owner owner,
				    tmsc_trigger trigger,
				    int jtype)
					throws exc_access_error,
					       exc_unknown_inst,
					       exc_not_found
   {
      this.ddb_specialize_inst(oo_class, owner, trigger, jtype, false);
   }


   public ddbi_fact ddb_specialize_inst (oo_class spec_class,
				         explc_owner owner,
				         tmsc_trigger trigger,
				         int jtype,
				         boolean confirmation_only)
					    throws exc_access_error,
					           exc_unknown_inst,
					           exc_not_found
   {
      this.ddbx_verify_inst_in();

      // Accepts only a class comparable with the current type, either more special or more
      // general. Unrelated classes fall through to the warning below and return null.
      if (spec_class.le(m_curr_type) || m_curr_type.le(spec_class))
      {
	 // In confirmation mode only the exact current type is confirmed. A comparable but different
	 // class returns null without adding a fact.
	 if (confirmation_only)
	 {
	    if (!(spec_class.equals(m_curr_type)))
	    { return null;}
	 }

	 ddbx_trc_msg_spec(spec_class);

         // Always the empty list here. It is only passed to the trigger validation.
         Object externalFacts = cons_cell.C_NIL;

	 trigger = this.m_ddb.validateTriggerForConfig(externalFacts, trigger);
	 explc_owner originalOwner = owner;
	 owner = (explc_owner)this.m_ddb.validateOwnerForConfig(owner);

            // Computed before the SPEC property is added, so it compares against the type held on
            // entry. Only a strictly more special class queues a KBO agenda entry; a more general
            // or equal class does not.
            boolean oo_class_is_more_special = !m_curr_type.le(spec_class);

      	    // Every path below must reach pms_continue(30) to balance this interrupt. Both
      	    // branches of the KBO check end in it.
      	    this.m_ddb.pms_interrupt(30);
	    ddbi_fact fact = (ddbi_fact)
	       this.m_t_var.ddb_add_property(
		  ddbc_facet.C_SPEC, spec_class, owner, trigger, jtype);

	    this.m_ddb.ddbx_do_fix_part_agenda();

            KBOManager kboManager = this.m_ddb.getKBOManagerRef();
            if (kboManager != null && oo_class_is_more_special) {

               KboAgendaEntry kboAgEntry = new KboAgendaEntry(3, new Object[]{spec_class, this}, kboManager);
               kboManager.addToKboAgenda(kboAgEntry);
               // KBO is interrupted before PMS resumes and continued only after it, so the queued
               // entry is not processed before PMS continues.
               kboManager.kboInterrupt(3);
               this.m_ddb.pms_continue(30);
               kboManager.kboContinue(3);
            } else {
               this.m_ddb.pms_continue(30);
            }
	    return fact;
      }

      String msg = "ddb_specialize_inst: "+
		   "ignoring inconsistent specialization of "+this+" to "+spec_class;
      // The specialization was rejected, so during restore the matching DNN memories are
      // re-registered for activation instead. The owner here is the caller's, not the validated
      // one.
      if (engine_settings.isUdcRestoreActive()) {
         // during restore, re-register the activation of the dnn memories whose tuple is the trigger
         if (owner.expl_get_author() instanceof kbrtc_pms_pattern) {
            kbrti_pms_dnn terminalDnn = ((kbrtc_pms_pattern) owner.expl_get_author()).kbrt_pms_get_dnn();
            Enumeration pmsDnnMems = m_ddb.ddb_get_pms().pmsx_get_dnn_mems(terminalDnn);
            while (pmsDnnMems.hasMoreElements()) {
               pmsc_dnn_mem dnn_mem = (pmsc_dnn_mem)pmsDnnMems.nextElement();
               // Identity comparison: only memories whose tuple is this very trigger object are
               // touched.
               if (dnn_mem.pms_get_tuple() == trigger){
                  if (!dnn_mem.tms_registered_tam_p()) {
                     trigger.tms_register_activation_msg(dnn_mem);
                     dnn_mem.pms_set_propagated_p(false);
                  }
                  if (((pmsc_terminal_dnn_mem) dnn_mem).tms_registered_tiam_p()) {
                     ((pmsc_terminal_dnn_mem) dnn_mem).tms_unregister_tiam();
                  }
               }
            }
         }
      }
      logging.warningT(msg);
      return null;
   }


   public boolean ddb_unspecialize_inst (oo_class oo_class, expl_owner owner)
      throws exc_access_error,
	     exc_illegal_type_arg,
	     exc_unknown_inst,
	     exc_not_found
   {
      if (owner == null)
	 throw new IllegalArgumentException("expl_owner not specified");
      if (oo_class == null)
	 throw new IllegalArgumentException("oo_class not specified");

      owner = (explc_owner)
	 this.m_ddb.validateOwnerForConfig((explc_owner)owner);
      explc_owner i_owner = (explc_owner) owner;

      // The validated owner replaces the argument before this check, and the same owner is used
      // for the deletion request.
      if (oo_class == this.m_ddb.ddbx_get_sap_any_type())
      { throw new exc_access_error("oo class SCE_ANY");}

      this.ddbx_verify_inst_in();

      // The exact class must already be a SPEC fact, otherwise exc_not_found. The loop then
      // collects every SPEC fact whose type is le oo_class. For SPEC facts A, B and C, where C le
      // B le A, unspecializing B deletes B and C and keeps A.
      ddbi_fact to_fact =
	 this.m_t_var.ddbx_find_fact(ddbc_facet.C_SPEC, oo_class);
      if (to_fact == null)
      { throw new exc_not_found(oo_class.toString());}

      ddbc_fact_seq del_facts = new ddbc_fact_seq();

      Enumeration e =
	 this.m_t_var.ddbx_get_facet_facts(ddbc_facet.C_SPEC).elements();
      while (e.hasMoreElements())
      {
	 ddbc_to_fact fact = (ddbc_to_fact)e.nextElement();
	 if (((kb_type)fact.ddb_get_binding()).le(oo_class))
	 { del_facts.push(fact);}
      }

      boolean result =
	 m_ddb.ddbx_request_facts_del(del_facts, i_owner);

      // KBO is notified only when the deletion request succeeded.
      if (result) {
         KBOManager kboManager = this.ddb_get_ddb().getKBOManagerRef();
         if (kboManager != null) {
            kboManager.kboInterrupt(9);
            KboAgendaEntry kboAgEntry = new KboAgendaEntry(9, new Object[]{this}, kboManager);
            kboManager.addToKboAgenda(kboAgEntry);
            kboManager.kboContinue(9);
         }
      }

      ddbx_trc_msg_unspec(oo_class,result);
      return result;
   }


   /**
    * True for the current type and for every class it is le, so superclasses match as well.
    */
   public boolean ddb_inst_type_p (oo_class oo_class)
      throws exc_unknown_inst
   {
      return ddb_get_inst_type().le(oo_class);
   }


   public boolean type_p (cstic_type_descriptor descriptor)
   {
      // Non-type descriptors never match. This path does not check that the instance is in before
      // reading the type.
      if (!(descriptor instanceof kb_type))
	 return false;

      return this.ddb_get_inst_type().le((kb_type)descriptor);
   }


   public kb_type ddb_get_inst_type()
      throws exc_unknown_inst
   {
      ddbx_verify_inst_in();
      // A missing current type is signalled as an error instead of being returned.
      if (m_curr_type == null)
	 ddbx_signal_error("ddb_get_inst_type", this);

      return m_curr_type;
   }


   public kb_cstic_seq ddb_get_inst_cstics()
      throws exc_unknown_inst
   {
      kb_type itype = ddb_get_inst_type();
      kb_cstic_seq cstics = itype.kb_get_cstics();
      return cstics;
   }


   public oo_class_seq ddb_get_inst_valid_subclasses (kb_class_query_seq ext_query)
	throws exc_unknown_inst, 
	       exc_access_error
   {
      // Only the internally built query is supported; any external query throws.
      if (ext_query != null) throw new exc_unimplemented("external query");
      kb_type itype = ddb_get_inst_type();

      // build the query
      kb_class_query_seq query = ddbx_build_class_query(itype);

      return itype.kb_get_subclasses(query);
   }


   public oo_class_seq ddb_get_valid_subclasses(oo_class iclass)
	throws exc_unknown_inst
   {
      if (iclass == null)
         throw new IllegalArgumentException("ddb_get_valid_subclasses: parent class not specified");

      kb_class_query_seq query = ddbx_build_class_query(iclass);
      return iclass.kb_get_subclasses(query);
   }


   /**
    * Collects query items from in characteristic variables that the type has, that are relevant
    * for classification and that carry a BDT descriptor. With no such variables the query stays
    * C_EMPTY.
    */
   protected kb_class_query_seq ddbx_build_class_query(kb_type itype)
   {
      // build the query
      kb_class_query_seq query = kb_class_query_seq.C_EMPTY;

      Enumeration e =
	 ddb_get_c_variables().elements();
      while (e.hasMoreElements())
      {
	 ddbc_c_variable c_var = (ddbc_c_variable) e.nextElement();

	 if (c_var.ddb_variable_in_p())
	 {
	    kb_cstic cstic = (kb_cstic)c_var.ddb_get_observable();
	    if (itype.kb_has_cstic_p(cstic)
	     && itype.kb_get_relevant_for_classification_p(cstic)
	     && cstic.kb_has_bdt_type_descriptor_p())
	    { query = c_var.ddbx_add_class_query_items(query);}
         }
      }
      return query;
   }


   public Integer ddb_get_inst_uid() {
       return this.m_uid;
   }


   public String ddb_get_inst_external_form() throws exc_unknown_inst {
       this.ddbx_verify_inst_in();
       // For uid 12 this gives "$12", without the type part that toString adds.
       return "$" + this.m_uid;
   }


   public boolean ddb_has_val_p(kb_cstic cstic, cstic_value value)
      throws exc_unknown_inst, 
	     exc_not_found, 
	     exc_access_error
   {
      if (cstic == null)
	 throw new IllegalArgumentException("cstic not specified");

      this.ddbx_verify_inst_in();

      // A missing variable means the value is absent, unless the type does not know the
      // characteristic, in which case this throws.
      ddbc_c_variable c_var = ddb_get_in_c_variable(cstic);

      if (c_var == null)
      {
	 if (!find_cstic(cstic))
	 {
	    throw
	       new exc_access_error(
		  cstic+" not found in method ddb_incr_all_offers");
	 }
	 return false;
      }
      ddbi_fact fact = c_var.ddbx_find_fact(ddbc_facet.C_VAL, value);
      if (fact == null)
	 return false;
      // The fact must also be in; a fact that exists but is out counts as not having the value.
      return fact.ddb_fact_in_p();
   }


   public cstic_value ddb_get_val (kb_cstic cstic) 
      throws exc_unknown_inst, 
	     exc_not_found, 
	     exc_access_error
   {
      if (cstic == null)
			   throw new IllegalArgumentException("cstic not specified");

      this.ddbx_verify_inst_in();

      ddbc_c_variable c_var = ddb_get_in_c_variable(cstic);
      if (c_var == null)
      {
         if (!find_cstic(cstic))
         { // result ignored; the kind checks below decide
         }
         // Without a variable, kind 6 reads as float zero, kinds 1 and 3 read as null, and any
         // other kind throws.
         if(cstic.kb_get_kind()==6)
            return ddbc.C_FLOAT_ZERO;
         else if(cstic.kb_get_kind()==1||cstic.kb_get_kind()==3)
            return null;
         else throw new exc_access_error(this.toString()+"."+cstic.toString());
      } else if (c_var instanceof ddbc_s_c_variable)
      {
         ddbi_fact fact = c_var.ddbx_get_property(ddbc_facet.C_VAL);
         if (fact == null)
            return null;
         return (cstic_value) fact.ddb_get_binding();
      } else if (c_var instanceof ddbc_sagg_c_variable)
      {
         ddbi_fact fact = c_var.ddbx_get_property(ddbc_facet.C_VAL);
         // For aggregating variables a missing value reads as float zero, not null.
         if (fact == null)
            return ddbc.C_FLOAT_ZERO;
         return (float_value)fact.ddb_get_binding();
      }
      // Variable kinds other than the two above are not readable through this method.
      throw new exc_access_error(this.toString()+"."+cstic.toString());
   }
}
