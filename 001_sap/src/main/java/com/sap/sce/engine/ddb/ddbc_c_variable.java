package com.sap.sce.engine.ddb;

import com.sap.custdev.projects.fbs.slc.kbo.local.OrchestratedInstance;
import com.sap.custdev.projects.fbs.slc.kbo.util.KnowledgeBaseConstants;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.custdev.projects.fbs.slc.util.IPrimeNumberService;
import com.sap.custdev.projects.fbs.slc.util.UdsNumber;
import com.sap.sce.engine.ddb_inst;
import com.sap.sce.engine.expl.explc_owner;
import com.sap.sce.engine.statc_pr_chgtype;
import com.sap.sce.kbrt.imp.c_ext_cfg_imp;
import com.sap.sce.kbrt.kb_class_query_seq;
import com.sap.sce.kbrt.kb_cstic;
import com.sap.sce.kbrt.kb_cstic_kind;
import com.sap.sce.kbrt.kb_observable;
import com.sap.sce.kbrt.oo_class;
import com.sap.sce.kbrt.oo_class_key;
import com.sap.sxe.sys.exc.exc_not_reached;
import com.sap.sxe.sys.language;
import com.sap.sxe.sys.read_only_sequence;
import com.sap.sxe.sys.seq.ordered_set;
import com.sap.sxe.tms.imp.TmsJustification;
import com.sap.sxe.tms.imp.tmsc_justification;
import com.sap.sxe.tms.imp.tmsc_trigger;
import com.sap.sxe.util.bdt_value;
import com.sap.sxe.util.binding;
import com.sap.sxe.util.cstic_type_descriptor;
import com.sap.sxe.util.domain;
import com.sap.sxe.util.sequence_domain;
import com.sap.sxe.util.symbol_value;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * A c-variable is associated with an explicit or implicit express characteristic (variable) in the
 * product model (e.g., color, quantity).
 * 
 */
public abstract class ddbc_c_variable extends ddbc_variable
{
  /**
   * Holds number, that uniquely identifies this c-variable.
   */
  protected UdsNumber primeNumber = UdsNumber.ZERO;
  /**
   * Maps each prime number to the justifications that use it; a number is handed back to the
   * service only when it has no entry here.
   */
  private HashMap <UdsNumber, Set<TmsJustification>> usersOfPrimeNumber = new HashMap<UdsNumber, Set<TmsJustification>>(0);
  private static final ILoggingHandle logging = LoggingServiceFactory.getLoggingHandle(ddbc_c_variable.class);

  /**
   * Contains the fact that proves c-variable exist.
   */
  private ddbi_fact m_ex_fact;
  
  /**
   * Service that hands out prime numbers for this c-variable.
   */
  private IPrimeNumberService primeNumberService;
  
  /**
   * ddbc_c_variable constructor.
   * 
   * @param inst The owner instance.
   * @param cstic The kb_cstic or kb_cstic_param represented by the c_variable.
   */
  protected ddbc_c_variable (ddbc_inst inst, kb_cstic cstic, ddbi_fact ex_fact)
  {
    super(inst);
    m_cstic = cstic;
    m_ex_fact=ex_fact;
    // Reported only after m_cstic is set, because the message carries the cstic.
    m_inst.ddb_get_ddb().ddb_get_stat().stat_add_obs_pr_msg(m_inst, m_cstic, null, null, statc_pr_chgtype.C_NEW);
  }

  /**
   * Static c variable factory. Creates appropriate c variable for given cstic.
   * 
   * @param inst Instance the c_variable is bound to.
   * @param cstic kb cstic or cstic_param the c_variable is based upon.
   * @return Instantiated c_variable instance.
   */
  protected static ddbc_c_variable ddbx_c_var_factory (ddbc_inst inst, kb_cstic cstic , ddbi_fact ex_fact)
  {
    // Kinds 1 and 2 choose their class by whether the cstic has a bdt type descriptor. Kinds 3 to
    // 6 map to one class each, and any other kind throws exc_not_reached.
    int cstic_kind = cstic.kb_get_kind();
    switch (cstic_kind) {

	  case kb_cstic_kind.C_SINGLE_VALUE: {
	    if (cstic.kb_has_bdt_type_descriptor_p())
	      return new ddbc_sv_c_variable(inst, cstic, ex_fact);
	    else
	      return new ddbc_sv_adt_variable(inst, cstic, ex_fact);
	  }
	
	  case kb_cstic_kind.C_MULTI_VALUE: {
		// Tested before the descriptor, so a pricing cstic of kind 2 always gets
		// ddbc_pricing_c_variable, whatever its descriptor.
		if (cstic.kb_is_pricing_cstic_p())
	      return new ddbc_pricing_c_variable(inst, cstic, ex_fact);
	    if (cstic.kb_has_bdt_type_descriptor_p()) 
	      return new ddbc_mv_c_variable(inst, cstic, ex_fact);
	    else
		  return new ddbc_mv_adt_variable(inst, cstic, ex_fact);		
	  }
	
	  case kb_cstic_kind.C_SINGLE_RESTRICTABLE:
            return new ddbc_sr_c_variable(inst, cstic, ex_fact);
	
      case kb_cstic_kind.C_MULTI_RESTRICTABLE:
            return new ddbc_mr_c_variable(inst, cstic, ex_fact);
      case kb_cstic_kind.C_BALANCE:
          return new ddbc_bal_c_variable(inst, cstic, ex_fact);
      case kb_cstic_kind.C_SIMPLE_AGGREGATION:
      	return new DdbcSaggCarVariable(inst, cstic, ex_fact);
    default:
      throw new exc_not_reached();
    } 
  }

  /**
   * ddb_get_observable method implementation.
   */
  public kb_observable ddb_get_observable ()
  {
    return m_cstic;
  }

  /**
   * Gets the c_variable's domain.
   * 
   * @return The current domain.
   */
  public abstract domain ddb_get_dom ();
  
  /**
   * Restricts the current domain by given domain.
   * 
   * @param new_dom New domain to restrict by.
   * @param expl Explanation justified by substractions from c_variable domain.
   * @param trigger TMS trigger.
   * @param just_type Set to <code>ddb_just::SUPPORT</code> or <code>ddb_just::TECH_SUPPORT</code>.
   */
  protected abstract void ddbx_restrict_dom (domain         new_dom,
                                             explc_owner    expl,
                                             tmsc_trigger   trigger,
                                             int            just_type);

  
  /**
   * Restricts the current domain by given domain.
   * 
   * @param new_dom New domain to restrict by.
   * @param expl Explanation justified by substractions from c_variable domain.
   * @param trigger TMS trigger.
   * @param just_type Set to <code>ddb_just::SUPPORT</code> or <code>ddb_just::TECH_SUPPORT</code>.
   * @param isReplaceVal whether the current value is to be restricted or the object itself
   */
  protected abstract ddbi_fact ddbx_restrict_dom (domain         new_dom,
          explc_owner    expl,
          tmsc_trigger   trigger,
          int            just_type,
          boolean        isReplaceVal);

  /**
   * Gets the existence fact.
   * 
   * @return A fact.
   */
  protected ddbi_fact ddbx_get_exist_fact ()
  {
    return m_ex_fact;
  }


  /**
   * Sets the existence fact.
   */
  protected void ddbx_set_exist_fact (ddbc_to_fact  ex_fact)
  {
    m_ex_fact=ex_fact;
  }

  
  
  /**
   * Informs whether the c_variable is multi-valued or not.
   * 
   * @return <code>true</code> When the c_variable is multi-valued.
   *         <code>false</code> When the c_variable is single-valued.
   */
  protected abstract boolean ddb_multi_valued_p ();

  /**
   * Informs whether the c_variable is restrictable or not.
   * 
   * @return <code>true</code> When the c_variable is restrictable.
   *         <code>false</code> When the c_variable is not restrictable.
   */
  protected abstract boolean ddb_restrictable_p ();

  /**
   * Informs whether the c_variable is aggregated adt or not.
   * 
   * @return <code>true</code> When the c_variable is an aggregated adt.
   *         <code>false</code> in all other cases
   */
  protected abstract boolean ddb_aggregating_p ();

  /**
   * Overridden abstract method <code>ddb_variable.ddbx_get_precond_trigger</code>.
   * 
   * Gets precondition trigger for the current c_variable.
   */
  protected tmsc_trigger ddbx_get_precond_trigger (binding inst)
  {
    // Needs the existence fact to be set; every branch below builds on this trigger.
    tmsc_trigger s_trigger = m_ex_fact.tms_get_singleton_trigger(ddb_get_ddb().ddb_get_tms());
      
    if (inst instanceof ddbc_inst) {
      
      ddbc ddb=ddb_get_ddb();
       
      ddbc_inst i_inst=(ddbc_inst)inst;
      
      if (ddb != i_inst.ddb_get_ddb()) {
      }
      // For an instance binding, the trigger also depends on that instance's adt precondition
      // fact. Any other binding gets the existence trigger alone.
      return ddb.ddbx_get_trigger(ddbxx_get_adt_precond_fact(i_inst),s_trigger);
    } 
    
    return s_trigger;
  }
  
  /**
   * Gets the existence explanation fact of the instance, that corresponds to the
   * configurable type of the cstic by which the current observable is defined.
   */ 
  protected ddbi_fact ddbxx_get_adt_precond_fact (ddbc_inst inst)
  {
    cstic_type_descriptor tdesc=m_cstic.kb_get_type_descriptor();
    // Only cstics whose type descriptor is an oo_class have an adt precondition fact.
    if (!(tdesc instanceof oo_class)) 
      ddbx_signal_error("ddbxx_get_adt_precond_fact","not adt type",m_cstic);
      
    oo_class cl=(oo_class)tdesc;
    oo_class_key key=cl.kb_get_external_form();
    // The key is rebuilt in the kb of the instance's configuration, so the class found is the one
    // from that kb rather than the cstic's own.
    oo_class_key cfg_key=inst.ddb_get_cfg().cfg_get_kb().kb_make_class_key
                         (key.kb_get_object_type(),key.kb_get_class_type(),key.kb_get_class_name());
    oo_class cfg_class=cfg_key.kb_find_oo_class();
    ddbc_t_variable inst_t_var=inst.ddb_get_t_variable();
    // The instance must carry a C_SPEC fact for that class; a null result means the instance is of
    // the wrong type.
    ddbi_fact inst_fact = inst_t_var.ddbx_find_fact(ddbc_facet.C_SPEC,cfg_class);
    if (inst_fact == null) 
      ddbx_signal_error("ddbxx_get_adt_precond_fact","instance of wrong type",inst);
          
    return inst_fact;
  }

  /**
   * Add items for <code>kb_query_sequence.kb_find_class()</code> method of specification to the query
   * sequence.
   *
   * @param qseq Query sequence.
   * @return Extended query sequence.
   */
  protected abstract kb_class_query_seq ddbx_add_class_query_items (kb_class_query_seq qseq);

  /**
   * Add to the external configuration specification all bindings stored in the associated fact lists.
   *
   * @param inst_id Instance id the variable belongs to.
   * @param cfg_ext external configuration specification
   */
  protected abstract void ddbx_add_cstic_vals_to_cfg_ext (Integer inst_id,
                                                         c_ext_cfg_imp cfg_ext,
                                                         language lang);
  
  /**
   * Adds one fact's value to cfg_ext. A value with a bdt descriptor uses its external string.
   * Otherwise the value is an instance and is written as the configuration name followed by its
   * text without "product: ". For example, name "K" and text "product: 42" give "K42".
   */
  protected void ddbx_add_cstic_val_to_cfg_ext (Integer inst_id, ddb_fact cfact,c_ext_cfg_imp cfg_ext, language lang)
  {
    String val_str = null;
    String val_txt = null;
    String charc_txt = null;
    
    binding value=cfact.ddb_get_binding();
    
    if(m_cstic.kb_has_bdt_type_descriptor_p()) {
      val_str=((bdt_value)value).to_ext_string();
    } else {
       ddb_inst i_inst=(ddb_inst)value;
       String value_Str = i_inst.toString();
       // replace() drops every occurrence of "product: ", not only a leading one.
       if (value_Str.contains("product: "))
       {
    	 value_Str = value_Str.replace("product: ", "");
       	 
       } 
       // The leading "" makes a null name come out as the text "null".
       String promStrVal = "" + i_inst.ddb_get_cfg().getEALConfig().getName();
       
      val_str= promStrVal + value_Str;
    }

    if(lang!=null) {
      charc_txt=m_cstic.expl_get_text(lang);
      // Value text is looked up only for symbol values. Any failure leaves val_txt null, and the
      // value is still added.
      if(value instanceof symbol_value) {
        try {
          val_txt=m_cstic.kb_get_val_text((symbol_value)value,lang);
        }
        catch (Throwable ignored) {
        }
      }
    }
    
    boolean invisible = (ddb_has_property_p(ddbc_facet.C_INV_P,ddbc.C_TRUE)!=null);
    ddbc_kntype value_src=ddbc.ddb_get_eff_knowledge_type(cfact);
    int uds_index=0;
    
    // uds_index stays 0 unless the value comes from the user or a default and has a justification
    // of that type. In that case it is the index of the first such justification.
    if (value_src!=null && 
    	(value_src.equals(ddbc_kntype.C_USER)
    	|| value_src.equals(ddbc_kntype.C_DEFAULT))) {
    	
      read_only_sequence just_seq=ddbc.ddbx_has_justifications_of_type(cfact,value_src);
      if (just_seq!=null)
      {
    	  uds_index=getUdsIndex((tmsc_justification) just_seq.first());
      }   
    }
    cfg_ext.add_cstic_value(inst_id,m_cstic.kb_get_cstic_ext_form(),charc_txt,val_str, val_txt, value_src.ddb_get_db_value(), invisible,uds_index);
  }
  
  /**
   * Overriden method <code>ddb_variable::ddb_exclude_dom</code>.
   */
  protected abstract ddb_fact ddb_exclude_dom (domain         excl_dom,
                                              explc_owner    expl,
                                              tmsc_trigger   trigger ,
                                              int            jtype);
  protected abstract ddb_fact ddb_exclude_dom (domain         excl_dom,
          explc_owner    expl,
          tmsc_trigger   trigger ,
          int            jtype,
          boolean        isReplaceVal);

  
  /** This method returns the complement of the "dom" using the value bounded to the instance.
  *
  * @param dom input domain.
  */
  protected domain ddbx_get_complement_of_static_dom(domain dom)
  {
    // Takes the complement against the domain declared by the instance type, not against the
    // current domain.
    domain var_domain = m_inst.ddb_get_inst_type().kb_get_domain(m_cstic);
    return ddbx_get_complement_of_dom(var_domain, dom);
  }

  protected domain ddbx_get_complement_of_current_dom(domain dom)
  {
    domain var_domain = ddb_get_dom();
    return ddbx_get_complement_of_dom(var_domain, dom);
  }

  /**
   * Returns null when var_domain is null or not an atomic sequence. It also returns null when the
   * difference is null or equals var_domain.
   */
  protected domain ddbx_get_complement_of_dom(domain var_domain, domain dom)
  {
    //if the domain exists
    if(var_domain != null && var_domain.util_atomic_sequence_p())
    {
      // dom must be a sequence_domain here, or the cast fails.
      sequence_domain seq= (sequence_domain)dom;
      //get a copy, otherwise this will modify the value for the instance and interfere with other operations in progress.
      sequence_domain var_domainCopy = (sequence_domain)var_domain.utilx_copy_domain();
      ordered_set diff = DomainUtil.ddbx_diff_domain(var_domainCopy, seq);
      if(diff != null && !diff.equals(var_domain))
      {
        // A fresh copy is cleared and refilled, so the result has var_domain's concrete type but
        // holds only the difference.
        var_domainCopy = (sequence_domain)var_domain.utilx_copy_domain();
        var_domainCopy.clear();
        var_domainCopy.copy(diff);
        return var_domainCopy;

      }
      else
        return null;
    }
    else
    {
      return null;
    }
  }
   
  /**
   * Returns the prime number of this variable, taking one from the pool
   * if none is assigned yet.
   *    
   * @return a prime number
   */
  public UdsNumber getOrAssisgnPrimeNumber(){
	  // This is an identity test, so only the shared UdsNumber.ZERO constant counts as unassigned.
	  if(primeNumber==UdsNumber.ZERO){
		  return getPrimeNumberFromThePool(this);
	  }else{
		  return primeNumber;
	  }
  }
  
  /**
   * Returns ZERO when no number has been assigned; it never draws from the pool.
   */
  public UdsNumber getAssignedPrimeNumber(){
	  return primeNumber;
  }
  
  /**
  * This method assigns and returns the next available prime number.
  *   
  * @param ddbcCVariable
  */
  private UdsNumber getPrimeNumberFromThePool(ddbc_c_variable ddbcCVariable){
	  primeNumber = getPrimeNumberService().getNextPrime(ddbcCVariable);
	  return primeNumber;
  }
  
  /** Assigns a new prime number from the pool, replacing the current one. */
  public UdsNumber assisgnNewPrimeNumber(){
	  // The previous number is not released here; only releasePrimeNumber hands a number back.
	  primeNumber = getPrimeNumberService().getNextPrime(this);
	  return primeNumber;
  }

  /** This method will release the prime numbers of the justification which is removed from the set */
  public void releasePrimeNumber(UdsNumber inputNumber)
  {
    if(null!=inputNumber )
    {
      // A number is released only if no justification is recorded under it. primeNumber is reset
      // only when no number has users at all, even if the released number is a different one.
      if(inputNumber!=UdsNumber.ZERO && usersOfPrimeNumber.get(inputNumber)==null)
      {
        getPrimeNumberService().releasePrime(inputNumber);
        
        if(usersOfPrimeNumber.isEmpty())
        {
          primeNumber=UdsNumber.ZERO;
        }
      }
      else if(inputNumber!=UdsNumber.ZERO)
      {
        logging.debugT("primenumber :" + inputNumber + " is still being used by justification " + usersOfPrimeNumber.get(inputNumber));
      }
    }
  }
  
  /**
   * @return instance of IPrimeNumberService defined for specific ddb.
   */
  private IPrimeNumberService getPrimeNumberService() {
    // Fetched from the ddb on first use and cached afterwards.
    if(null == primeNumberService) {
      primeNumberService = ddb_get_ddb().getUdcPrimeNumberService();
    }
    return primeNumberService;
  }
  
  /**
   * @param justification - S Step id justification
   * @return Uds Index id of justification within universal dependency set.
   */
  private int getUdsIndex(tmsc_justification justification){
    return ddb_get_ddb().getUdsIndex(justification);
  }

  
  /**
   * adds a justification to the collection of other justifications tied to this primenumber.
   * A justification that is already present is not added again.
   *  
   * @param tmscJustification
   */
  public void addToPrimeNumberUsers(TmsJustification tmscJustification) {
	  // Filed under the number the justification holds now. If that number changes later, the
	  // entry stays under the old key.
	  Set<TmsJustification> existingJustifications = usersOfPrimeNumber.get(tmscJustification.getAssignedPrimeNumber());
	  if(existingJustifications==null){
		  existingJustifications = new HashSet<TmsJustification>();
		  usersOfPrimeNumber.put(tmscJustification.getAssignedPrimeNumber(), existingJustifications);
	  }
	  existingJustifications.add(tmscJustification);
  }
    /**
     * Deduces the primenumber for the given justification
     * @param tmscJustification - S Step id justification
     * @return PrimeNumber  
     */
  public UdsNumber getPrimeNumberUsed(TmsJustification tmscJustification) {
	UdsNumber  returnFactor = null;
	boolean   stillMatchFound = false;

	 // Linear scan over all sets, comparing by identity. Returns the first key holding this exact
	 // object, or null if none does.
	 Iterator<Map.Entry<UdsNumber, Set<TmsJustification>>> previouslyExisingJustificationsEntrySet = usersOfPrimeNumber.entrySet().iterator();
	 


	  while(previouslyExisingJustificationsEntrySet.hasNext() && !stillMatchFound){
		  Map.Entry<UdsNumber, Set<TmsJustification>> justificationsEntrySet = previouslyExisingJustificationsEntrySet.next();
		  Set<TmsJustification> previouslyExistingJustifications = justificationsEntrySet.getValue();
		  if(null!=previouslyExistingJustifications && !previouslyExistingJustifications.isEmpty()){
			  Iterator<TmsJustification> previouslyExistingJustificationInstances = previouslyExistingJustifications.iterator();
			  
			  while(previouslyExistingJustificationInstances.hasNext() && !stillMatchFound){
				  TmsJustification previouslyExistingJustification = previouslyExistingJustificationInstances.next();
				  if(previouslyExistingJustification==tmscJustification){
					  returnFactor = justificationsEntrySet.getKey();
					  stillMatchFound = true;
				  }
			  }
		  }
	  }

	  return returnFactor;

  }

  /**
   * removes a justification from the collection of other justifications tied to this primenumber.
   * The entry of the primenumber is dropped once no justification uses it.
   *  
   * @param tmscJustification
   */
  public void removeFromPrimeNumberUsers(TmsJustification tmscJustification) {
	  boolean stillMatchFound = false;

	  // Looked up by the justification's current number, so an entry filed under an earlier number
	  // is not found.
	  Set<TmsJustification> previouslyExisingJustifications = usersOfPrimeNumber.get(tmscJustification.getAssignedPrimeNumber());
	  if(null!=previouslyExisingJustifications&& !previouslyExisingJustifications.isEmpty()){
		  Iterator<TmsJustification> previouslyExistingJustificationInstances = previouslyExisingJustifications.iterator();
		  while(previouslyExistingJustificationInstances.hasNext() && !stillMatchFound){
			  TmsJustification previouslyExistingJustification = previouslyExistingJustificationInstances.next();
			  if(previouslyExistingJustification==tmscJustification){
          			  stillMatchFound=true;
			  }
		  	
		  }
		  if (stillMatchFound)
			  previouslyExisingJustifications.remove(tmscJustification);
	  }

	  // Drops the key once its set is empty or absent, which lets releasePrimeNumber release that
	  // number.
	  if( null==previouslyExisingJustifications|| previouslyExisingJustifications.isEmpty()){
		  usersOfPrimeNumber.remove(tmscJustification.getAssignedPrimeNumber());
	  }
  }

  /**
   * Helper method for distributed VC to unify prime numbers for instance variables
   * that correspond with the same shared constraint.
   * The last shared variable takes over the prime number of the first one and its
   * justifications are re-evaluated with it.
   */
  public void synchPrimeNumbers(TmsJustification synchJustification)
  {
    // Only acts under decompositional orchestration, and only when the calling variable is the
    // first or last shared one. The last variable then takes the first one's number.
    boolean isSharedDeompCstic = false;
    OrchestratedInstance orchInst = null;
    ddbc_c_variable firstSharedCvar = null;
    ddbc_c_variable lastSharedCvar = null;
    ddbc_inst firstSharedInst;
    
    orchInst =m_inst.ddbx_get_orch_inst();
    
    if(null!=orchInst && orchInst.getOrchestrationType()==KnowledgeBaseConstants.DECOMPOSITIONAL.intValue()) 
    {
      firstSharedInst = orchInst.getFirstSharedDdbcInst();
      // The matching variables are found by the cstic's text.
      firstSharedCvar = firstSharedInst.getCvariableByName(m_cstic.expl_get_text());
      ddbc_inst lastSharedInst = null;
      UdsNumber firstCvarPrimeNumber;
      UdsNumber lastCvarPrimeNumber;
      
      if(null!=firstSharedCvar) 
      {
        lastSharedInst = orchInst.getLastSharedDdbcInst();
        lastSharedCvar = lastSharedInst.getCvariableByName(m_cstic.expl_get_text());
        
        if(null!=lastSharedCvar) 
        {
          firstCvarPrimeNumber = firstSharedCvar.primeNumber;
          lastCvarPrimeNumber = lastSharedCvar.primeNumber;
          Set<TmsJustification> justifications;
          
          if(firstCvarPrimeNumber.equals(lastCvarPrimeNumber)) 
          {
            return;
          }
          
          // Nothing is unified while either side still has no number.
          if(firstCvarPrimeNumber == UdsNumber.ZERO || lastCvarPrimeNumber == UdsNumber.ZERO) 
          {
            return;
          }
          
          if((this == firstSharedCvar || this == lastSharedCvar)) 
          {
            // The moved justifications are taken out of the last variable's map and are not filed
            // anywhere else here. The old number is not released.
            justifications = lastSharedCvar.usersOfPrimeNumber.remove(lastCvarPrimeNumber);
            lastSharedCvar.primeNumber = firstCvarPrimeNumber;
          
            if(null != justifications) 
            {
              for (TmsJustification just : justifications) 
              {
                // The mark is set to 4 around each reassignment and re-evaluation, and put back to
                // 0 after each one.
                synchJustification.setMarkForUds(4);
                just.assignPrimeNumber(firstCvarPrimeNumber);
                just.reEvaluateUdsNumber();
                synchJustification.setMarkForUds(0);
              }
            }
          } 
          else if(logging.beWarning()) 
          {
            logging.warningT("!!this is supposed to be un-reachable code!!");
          }
        }
      }
    }
    
  }
}
