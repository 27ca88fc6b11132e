package com.sap.sxe.tms.imp;

import com.sap.custdev.projects.fbs.slc.util.IPrimeNumberService;
import com.sap.custdev.projects.fbs.slc.util.IUdsAwareObject;
import com.sap.custdev.projects.fbs.slc.util.UdsNumber;
import com.sap.custdev.projects.fbs.slc.util.UserDomainUtil;
import com.sap.sce.engine.ddb.ddbc;
import com.sap.sce.engine.ddb.ddbc_c_variable;
import com.sap.sce.engine.ddb.ddbc_kntype;
import com.sap.sce.engine.ddb.ddbc_variable;
import com.sap.sce.engine.ddb.ddbi_fact;
import com.sap.sce.engine.knowledge_type;
import com.sap.sxe.configuration.engine_settings;
import com.sap.sxe.sys.seq.cons_cell_ImprovementUtil;
import com.sap.sxe.tms.tmsi_knowledge_type;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Set;

/**
 * This is the base class for TMS justifications.
 */
public abstract class TmsJustification implements IUdsAwareObject, Serializable
{
  /**
   * The trigger associated with this justification 
   */
  protected tmsc_trigger m_trigger;
  /**
   * The fact associated with this justification 
   */
  protected tmsi_fact    m_fact;
  /**
   * The owner associated with this justification 
   */
  protected tmsc_owner   m_owner;

  /**
   * The prime number assigned to this justification.
   */
  protected UdsNumber primeNumber;

  /**
   * The UDS (User Domain Support) number associated with this justification.
   * This value will be send to the objects to which the justification supports,
   * when propagation is done.
   */
  private UdsNumber udsNumber = UdsNumber.NEGATIVE_ONE;

  /**
   * The mark for uds number calculation,so that we could figure out whether it's first
   * time encountered or not, later the uds number can be adjusted.
   */
  protected int markForUds;

  /**
   * This value is kept fixed so that previously serialized justifications still deserialize.
   */
  private static final long serialVersionUID = -3353118492767777772L;

  /**
   * Setter method to set the UDS number.
   * 
   * @param udsNumber - The number to be set
   */
  public void setUdsNumber(UdsNumber udsNumber)
  {
    this.udsNumber = udsNumber;
  }

  /**
   * @return Returns the markForUds.
   */
  public int getMarkForUds()
  {
    return markForUds;
  }

  /**
   * @param markForUds The markForUds to set.
   */
  public void setMarkForUds(int markForUds)
  {
    this.markForUds = markForUds;
  }
  public tmsi_fact tms_get_jst_fact(){
		return m_fact;
	}
	public tmsc_owner tms_get_jst_owner(){
		return m_owner;
	}
	public tmsc_trigger tms_get_jst_trigger(){
	    return m_trigger;
	}
  /**
   * This method is to determine whether this justification is a dependent
   * justification or not.
   * 
   * @return boolean  - Whether justification is dependent or not.
   */
  boolean hasExternalTrigger()
  {
    boolean extTrigger = false;

    // Without a trigger there is no external trigger.
    if (null != m_trigger)
    {
      extTrigger = m_trigger.isExternalTrigger(getFactTms());
    }

    return extTrigger;
  }

  /**
   * This method evaluates the UdsNumber on the basis of the
   * trigger facts and the prime number allocated.
   */
  public UdsNumber evaluateUdsNumberForJustification() 
  {
	return  evaluateUdsNumberForJustification(true);
  }
  /**
   * This method evaluates the UdsNumber on the basis of the
   * trigger facts and the prime number allocated.
   */
  public UdsNumber evaluateUdsNumberForJustification(boolean propagete) 
  {
    UdsNumber newUdsNumber;
    
    tmsc tms = getFactTms();

    //No uds calculation if udc feature is turned OFF
    if ((null == tms) || !tms.isUdsCalculationEnabled())
    {
      return UdsNumber.ZERO;
    }
    
    // Justifications of non-ddb facts always evaluate to ZERO.
    if (!(m_fact instanceof ddbi_fact))
    	return UdsNumber.ZERO;
    
    if (tms.isUdsCalculationEnabled() && TmscBase.isUserDomainRelevant((tmsc_justification) this))
    {         
      // During a restore, a justification without a prime takes its trigger's number and no prime
      // is allocated.
      if (getAssignedPrimeNumber() == null && engine_settings.isUdcRestoreActive())
      {
        newUdsNumber = getTriggerUds(m_trigger);
      }
      else
      {
        findOrAssignPrimeNumber();

        // The prime is combined with the trigger's number by LCM. For example, prime 5 and trigger
        // number 6 give 30.
        newUdsNumber = UserDomainUtil.LCM(getAssignedPrimeNumber(),getTriggerUds(m_trigger));
        }
    }
    else     
    {

      //If it is just Crt/OR/facts imple, then even if the fact has prime number, 
      //system will not propagate UdsNumber, unless a cross link was formed 
      //like binary, conditional etc.
    	if(TmscBase.isUserDomainRelevant((tmsc_justification) this)){
    		newUdsNumber = UdsNumber.NEGATIVE_ONE;
    	}else{
    		newUdsNumber = getTriggerUds(m_trigger);
    	}
    }    
    // Only a changed number is propagated to the fact. With propagete false, the number is stored
    // without propagation.
    if(propagete && !newUdsNumber.equals(getUdsNumber())){
    		setUdsNumber(newUdsNumber);
    		propagateUdsNumber();
    }else{
    		setUdsNumber(newUdsNumber);
    }
    
    return getUdsNumber();
    
  }

  /**
   * Passes the UDS number of this justification on to its fact.
   */
  public void propagateUdsNumber()
  {
    tmsc factTms = getFactTms();
    
    //no propagation without a tms or a ddb fact

    if ((null == factTms) || !(m_fact instanceof ddbi_fact))
    {
      return;
    }
    m_fact.evaluateUdsNumber(getUdsNumber());
    
  }
  
	/**
	 * This method is called by the variable and fact to let the tms
	 *  mark this jst for uds re-evaluation.
	 */
	public void reEvaluateUdsNumber() {

		// A fact with no justifications is not queued for re-evaluation.
		if (cons_cell_ImprovementUtil.length( m_fact.tms_get_fact_justifications()) == 0 )
			return ;

    tmsc factTms = getFactTms();
    // Justifications owned by the loader are never queued.
    if ((null != factTms) && factTms.isUdsCalculationEnabled() 
    		&& !m_owner.tms_get_knowledge_type().equals(ddbc_kntype.C_LOADER)) {
    	factTms.addFactForUdsReEvaluation(m_fact);
    }    
  }
  
	/**
	 * Helper method which checks whether the fact is originated
	 *  by a user/default or not. 
	 */
	protected boolean isFactUserOwned(ddbi_fact fact) {
		if (fact != null) {
	
			knowledge_type type = ddbc.ddb_get_eff_knowledge_type(fact, false);
			// Missing or NIL knowledge types count as not user owned. Only USER and DEFAULT count
			// as user owned.
			if (type == null || type == ddbc_kntype.C_NIL)
			return false;
	
			if (type.equals(knowledge_type.C_USER)
					|| type.equals(knowledge_type.C_DEFAULT))
				return true;
		}
	
		return false;
	}


	/**
	 * This method notifies watched expressions about the change in fact author
	 * state. If the variables accessed by a watched expression have some facts
	 * that are originated by USER/DEFAULT as well as facts that are originated 
	 * by other than USER/DEFAULT, then that watched expression needs to be
	 * notified of that change.
	 */
	protected void notifyAuthorChange( boolean wasFactuserOwned) {
		// The caller passes the ownership captured before the change. Variables are signalled only
		// when that state flips. m_fact must be a ddbi_fact.
		boolean isFactUserOwnedNow = isFactUserOwned((ddbi_fact)m_fact);
		if (wasFactuserOwned != isFactUserOwnedNow)
			((ddbi_fact)m_fact).signalVariableChangeForAuthor();
	}

  /**
   * Re-claim prime number allocated when the uds number is turned off and on.
   * The prime number returned to the underlying c_variable, which will help the
   * facts to regain their own prime number next time.
   */
  protected void releasePrimeNumberAllocated()
  {
    ddbi_fact ddbFact = (ddbi_fact)m_fact;
    ddbc_variable cVar = ddbFact.ddb_get_variable();
    
    // Only c_variables hold primes. This justification is removed from the prime's users before
    // the prime is handed back.
    if ( cVar instanceof ddbc_c_variable && getAssignedPrimeNumber() != null)
    {
      ((ddbc_c_variable)ddbFact.ddb_get_variable()).removeFromPrimeNumberUsers(this);
      
      ((ddbc_c_variable)ddbFact.ddb_get_variable()).releasePrimeNumber(getAssignedPrimeNumber());       
    }
  }

  /**
   * Initializes the UDS number of this justification and moves it forward
   * to its fact.
   */
  public void initUdsNumber()
  {    
    tmsc tms = getFactTms();

    if(!engine_settings.isUdcRestoreActive() && !engine_settings.isUserDomCalcActive())
    {
      return;
    }

    if (!(m_fact instanceof ddbi_fact))
    	return;

    // The mark is reset so that a later ensureCorrectUdsNumbers does not recompute this
    // justification.
    setMarkForUds(0);

    /* 
     * Cannot have the same assumptions forming a justification.
     * If there are any, we will so assignd same prime numbers, which
     * will make the intersection to have more than one assumption.
     */
    if (m_owner.tms_get_knowledge_type().equals(knowledge_type.C_SYNC)
        || m_owner.tms_get_knowledge_type().equals(knowledge_type.C_SOFT_SYNC))
    {
      // synchronize prime number to establish a relationship between it and the external trigger dependency 
      ddbc_c_variable cVar = (ddbc_c_variable)((ddbi_fact)m_fact).ddb_get_variable();
      // Synchronous justifications take their number from the trigger after prime synchronisation;
      // no prime is combined in.
      cVar.synchPrimeNumbers(this);
      
      UdsNumber newUdsNumber = getTriggerUds(this.m_trigger);      
      
      setUdsNumber(newUdsNumber);
      m_fact.moveUdsNumberForward(getUdsNumber(),tms);                                             
    }
    else
    {
      if(!engine_settings.isUserDomCalcActive() && !engine_settings.isUdcRestoreActive())
      {
        return;
      }
      
      if(!TmscBase.isUserDomainRelevant((tmsc_justification) this))
      {
        return;
      }

      findOrAssignPrimeNumber();
      // The trigger's own number is used here directly, not getTriggerUds.
      UdsNumber newUdsNumber = UserDomainUtil.LCM(getAssignedPrimeNumber(), m_trigger.getUdsNumber());           
      setUdsNumber(newUdsNumber);
      m_fact.moveUdsNumberForward(getUdsNumber(),tms);
    }
      
  }
  
  /**
   * Obtain the prime number for this justification, if not one obtain one
   */
  private void findOrAssignPrimeNumber()
  {
   // All user domain relevant justifications of one fact share one prime. A sibling's prime is
   // reused before a new one is drawn from the variable. The variable must be a ddbc_c_variable,
   // or the cast fails.
   if(getAssignedPrimeNumber() == null)
    {
      //Otherwise we have to find an existing prime number, or assign one.
     ddbi_fact ddbFact = (ddbi_fact)m_fact;
      
      UdsNumber primeNumberVal = findExistingPrimeNumber();
      // The sibling found may itself have no prime yet, which also leads here.
      if(primeNumberVal == null)
      {
        //No prime number is found, get one from c_variable
        primeNumberVal = ((ddbc_c_variable)ddbFact.ddb_get_variable()).assisgnNewPrimeNumber();
      }
      //Assign this prime number to current justification
      assignPrimeNumber(primeNumberVal);
    }
  }

  // To update fact uds number and move forward.
  public void moveUdsNumberForward(UdsNumber senderUdsNumber,tmsc tms){
		  // For a non-ddb fact the trigger's number is stored, and nothing is forwarded.
		  if(!(m_fact instanceof ddbi_fact)){
			  setUdsNumber(getTriggerUds(this.m_trigger));
			  return;
		  }
		  
		  // Loader and user domain relevant justifications stop here and do not forward to the
		  // fact. A relevant one with a prime asks its fact to re-evaluate instead; a loader that
		  // is not relevant keeps its number unchanged.
		  if(m_owner.tms_get_knowledge_type().equals(knowledge_type.C_LOADER) || TmscBase.isUserDomainRelevant((tmsc_justification) this))   {
			  	if(TmscBase.isUserDomainRelevant((tmsc_justification) this)){
			  		UdsNumber newUdsNumber = getTriggerUds(this.m_trigger);			               
			  		if(this.getAssignedPrimeNumber() != null){
			  			setUdsNumber(UserDomainUtil.LCM(this.getAssignedPrimeNumber(), newUdsNumber));
			  			m_fact.evaluateUdsNumberForFact(true);
			  		}
			  		else{
			  			setUdsNumber(newUdsNumber);
			  		}
			  	}
			  return;
		  }
	  
	  // All other justifications pass their trigger's number on to the fact.
	  setUdsNumber(getTriggerUds(this.m_trigger));
	  m_fact.moveUdsNumberForward(getUdsNumber(),tms);

	  return;
  }

  /**
   * Overrides the {@link IUdsAwareObject} to get the current UDS number of
   * this justification.  If the justification type is synchronous justification,
   * we must process the special handling in there.
   * 
   * If we are at restore process, we must do some special handling here.  When 
   * we are doing UDS calculation, we know the UDS number for the facts with 
   * external triggers, as we 'locked' their UDS numbers when reading from the 
   * file.  However, for those facts who haven't external triggers, and their 
   * UDS number will be calculated based on their justifications' UDS numbers.  
   * If a fact's UDS is calculated before that of its justifications', then 
   * there's error because that fact's UDS may be need to calculated again, but
   * no means to re-calculate, and it will cause error later during constraint 
   * propagation period.  For example, if there's inference rule :
   * x <- u, y, and if the fact x is loaded, and its UDS number is computed at
   * initUDSNumber time, during do propagation and local constraint checking,
   * it will cause error.
   */
  @Override
  public UdsNumber getUdsNumber()
  {
  	// For tmsi_justification, the uds number doesn't store itself, instead
  	// of its trigger.  The synchronous JST is special, its last justification
  	// with mark 4 can set the uds number of its trigger.
  	// We adjust it here.
  	if (getMarkForUds() == 4 )
  	{
			tmsi_knowledge_type knType = m_owner.tms_get_knowledge_type();

			if (knType.equals(ddbc_kntype.C_SYNC) || knType.equals(ddbc_kntype.C_SOFT_SYNC))
			{
				// A synchronous justification with mark 4 takes the GCD of the other
				// justifications of its trigger's first fact, skipping itself and any other mark-4
				// ones. For example, sibling numbers 30 and 42 give 6. This getter writes the
				// result into udsNumber.
				tmsi_fact extTrigFact = (tmsi_fact)m_trigger.first();
				if (!cons_cell_ImprovementUtil.nilp(extTrigFact.tms_get_fact_justifications()))
				{					
					// NEGATIVE_ONE marks that no sibling has been seen yet. If every sibling is
					// skipped, the stored number becomes NEGATIVE_ONE.
					UdsNumber gcdJustifications = UdsNumber.NEGATIVE_ONE;
					int i = 0;
					Enumeration jsts = cons_cell_ImprovementUtil.elements(extTrigFact.tms_get_fact_justifications());
					while (jsts.hasMoreElements())
					{
						TmsJustification j = (TmsJustification)jsts.nextElement();
						if ( j != this && j.getMarkForUds() != 4)
						{
							if ((gcdJustifications == UdsNumber.NEGATIVE_ONE) )
							{
								gcdJustifications = j.getUdsNumber();						
							}
							else
							{
								gcdJustifications = UserDomainUtil.GCD(gcdJustifications, j.getUdsNumber());
							}							
						}
						i++;
					}
					udsNumber = gcdJustifications;
				}
				
			}
  	}

  	if ( !(m_fact instanceof ddbi_fact)) 
  		return UdsNumber.ZERO;

  	// During a restore reload, a user domain relevant justification that has no prime yet reports
  	// its stored number negated.
  	if (engine_settings.isUdcRestoreActive() && getFactTms().isReloadInProgress()
  			&& TmscBase.isUserDomainRelevant(this)
  			&& getAssignedPrimeNumber() == null)
  		return udsNumber.negate();
 
    return this.udsNumber;   
  }

  /**
   * Get the tms which the fact of this justification blongs to.
   * 
   * @return tmsc - The tms where this fact's UDS will be calculated.
   */
  public tmsc getFactTms()
  {
    // This is null when the fact is not a ddb fact or its variable has no ddb. Callers treat null
    // as UDS calculation being off.
    if(m_fact instanceof ddbi_fact)
    {
      ddbi_fact fact=(ddbi_fact) m_fact;
      ddbc currDdb=fact.ddb_get_variable().ddb_get_ddb();

      if(currDdb!=null)
        return currDdb.ddb_get_tms();
    }            
    return null;    
  }
  
  /**
   * Assigns the UDS number of this justification and propagates it when it
   * has changed.
   */
  public void assignUdsNumberForJustification()
  {
    if (!(m_fact instanceof ddbi_fact))
    	return;

    tmsc tms = getFactTms();
    
    //No uds calculation if udc feature is turned OFF
    if ( (tms == null) || !tms.isUdsCalculationEnabled())
    {
      return;
    }
    else    
    {
      UdsNumber newUdsNumber;
      if (tms.isReloadInProgress())
      {
        // During a reload, relevant justifications are left untouched. Only the others are
        // refreshed from their trigger.
        if (TmscBase.isUserDomainRelevant((tmsc_justification) this)) {	
        	return;
        }

        /*
         * Justification's UDS may be different due to changes of
         * its trigger's UDS number, so when the reload is in progress,
         * we should update it again.  This case arises when the justification
         * is not coming from an external trigger(computed from other facts' 
         * UDS numbers or declaritve truth justification) and not a synchronous 
         * justification.
         */
        newUdsNumber = getTriggerUds(this.m_trigger);

        if (!newUdsNumber.equals(getUdsNumber())) 
        {
        	setUdsNumber(newUdsNumber);            
        	propagateUdsNumber();
        }
        
        return;
      }
      else if (m_owner.tms_get_knowledge_type().equals(knowledge_type.C_SYNC)
               || m_owner.tms_get_knowledge_type().equals(knowledge_type.C_SOFT_SYNC))
      {
        //synchronise this justification with its external trigger
        
        /* 
         * The same to the situation in the function initUdsNumber(), we cannot 
         * have the same assumptions forming a justification.  So for synchronous 
         * justification, if the new assigned prime number is the same as the 
         * previous prime numbers, re-generate one.
         */
        ddbc_c_variable cVar = (ddbc_c_variable)((ddbi_fact)m_fact).ddb_get_variable();
        // Prime numbers are synchronised before the trigger's number is read, so the read reflects
        // the synchronised state.
        cVar.synchPrimeNumbers(this);
      
        newUdsNumber = getTriggerUds(this.m_trigger);
     
        //propagate the change if not equal to original
        if (!newUdsNumber.equals(getUdsNumber()))
        {
          setUdsNumber(newUdsNumber);
          propagateUdsNumber();
        } 
        else
        {
          setUdsNumber(newUdsNumber);
        }      
        
        return;
      }
      
      if (TmscBase.isUserDomainRelevant((tmsc_justification) this))
      {
        findOrAssignPrimeNumber();
        
        newUdsNumber = UserDomainUtil.LCM(getAssignedPrimeNumber(), getTriggerUds(m_trigger));
        
      }
      else
      {
        newUdsNumber = getTriggerUds(this.m_trigger); 
      }      
      // The number is propagated only when it has changed, which stops propagation from repeating
      // on equal values.
      if (!newUdsNumber.equals(getUdsNumber()))
      {
        setUdsNumber(newUdsNumber);
        propagateUdsNumber();
      } 
      else
      {
        setUdsNumber(newUdsNumber);
      }      
    }
  }

  /**
   * Scan justifications of the same fact and locate another user domain
   * relevant one
   * 
   * @return UdsNumber prime number of the matching justification
   */
  private UdsNumber findExistingPrimeNumber()
  {
    Enumeration jsts = cons_cell_ImprovementUtil.elements(this.m_fact.tms_get_fact_justifications());
    while (jsts.hasMoreElements())
    {
      tmsc_justification j = (tmsc_justification)jsts.nextElement();
      /* 
        Only Data and Uds Aware JST's have prime numbers 
      */
      if (j != this && TmscBase.isUserDomainRelevant(j))
        return j.getAssignedPrimeNumber();
    }
    return null;
  }

  public UdsNumber getAssignedPrimeNumber()
  {
    return primeNumber;
  }
  /**
   * We will use this method to assign a new prime number for a just-made asumption
   * or its complement
   * @param primeNumber prime number to be assigned
   */
  public void assignPrimeNumber(UdsNumber primeNumber)
  {
    // This registers the justification as a user of the prime with its variable, which must be a
    // ddbc_c_variable.
    this.primeNumber = primeNumber;
    ddbi_fact ddbFact = (ddbi_fact)m_fact;

    ((ddbc_c_variable) ddbFact.ddb_get_variable()).addToPrimeNumberUsers(this);
  }
  
  /**
   * The numbers which have the maximum prime factors are given greater
   * priority over the others.  If both the UDS numbers have same number of
   * prime factors, then, highest prime factor is considered and its uds number
   * having a greater value will be chosen for retraction
   * @param udsObject
   * @return Returns -1 if this.udsNumber is less than udsObject ; 
   * 1 if this.udsNumber is greater than udsObject ; 0 if they are equal.
   */
  public int compareTo( IUdsAwareObject udsObject, IPrimeNumberService primeNumberService)
  {
    return UserDomainUtil.comparePrimeFactorsForUdsNumbers(this, udsObject, primeNumberService);
  }
  
  public Set<UdsNumber>getFactorsOfUdsNumber()
  {
    // This goes through getUdsNumber, so the mark-4 and reload adjustments apply.
    return getUdsNumber().getPrimeFactors();
  }
  // Recomputes the uds number once when this justification is marked, then clears the mark.
   public void ensureCorrectUdsNumbers(){
	   
	    if(getMarkForUds() != 0){
	    	// The mark is cleared before any recursion, so a re-entrant call through the trigger
	    	// or the fact sees 0 and returns at once.
	    	setMarkForUds(0);
	    	tmsc tms = getFactTms();
	    	if(tms == null || !tms.isUdsCalculationEnabled())
	    		return ;
	    	    if (!(m_fact instanceof ddbi_fact))   			
	    	    	return;
	    	    
	    		// The trigger is brought up to date first so that getTriggerUds reads current
	    		// numbers. The new value is stored without propagation, and the fact then
	    		// recomputes its own number.
	    		m_trigger.ensureCorrectUdsNumbers( tms);
	    		//call getTriggerUds does several thing, do them here.
			    UdsNumber newUdsNumber;		
		    	if(tms.isUdsCalculationEnabled() && TmscBase.isUserDomainRelevant((tmsc_justification) this)){		        					
		        	findOrAssignPrimeNumber();
					
	            	newUdsNumber = UserDomainUtil.LCM(getAssignedPrimeNumber(), getTriggerUds(m_trigger));
		        }
			    else{	
			    	newUdsNumber = getTriggerUds(m_trigger);
		        }
    	    
	    	setUdsNumber(newUdsNumber);
	  	
		      m_fact.ensureCorrectUdsNumbers();
			    	    
	    }   
		

   }
   private UdsNumber getTriggerUds( tmsc_trigger  mTrigger){
	   // Loader justifications never carry a number of their own; NEGATIVE_ONE is returned before
	   // the trigger is looked at.
	   if(m_owner.tms_get_knowledge_type().equals(knowledge_type.C_LOADER))
	   		return UdsNumber.NEGATIVE_ONE;
		
	   // When this fact is itself one of its trigger's facts, the number is built from the other
	   // trigger facts, each brought up to date first. Any other trigger fact whose number is
	   // the NEGATIVE_ONE constant (compared by identity) makes the whole result NEGATIVE_ONE.
	   if(mTrigger.memberp(m_fact)){
			
		   UdsNumber newUdsNumber = UdsNumber.NEGATIVE_ONE;
		   Enumeration<?> triggerFacts = mTrigger.elements();
		   tmsi_fact tFact;			
		   while(triggerFacts.hasMoreElements()){
			   tFact = (tmsi_fact) triggerFacts.nextElement();
			   tFact.ensureCorrectUdsNumbers();
			   if(tFact != m_fact ){
				   UdsNumber factUDSNumber = tFact.getUdsNumber();
				   if(factUDSNumber == UdsNumber.NEGATIVE_ONE){
					   return UdsNumber.NEGATIVE_ONE;
				   }
					   
				   newUdsNumber = (newUdsNumber == UdsNumber.NEGATIVE_ONE) ? factUDSNumber : UserDomainUtil.LCM(newUdsNumber, factUDSNumber);
			   }   
		   }
		   return newUdsNumber;
		}
	   else return mTrigger.getUdsNumber();
   }
   protected void retractLoaderjustification( tmsc tms){
			//to make a jst TMS LOADER
			int old_status = m_fact.tms_get_fact_status();
			m_fact.tmsx_set_fact_status(tmse_status.C_UNDECIDED);
			m_fact.tmsx_set_fact_label(-1);
			
			// 64: fact status true
			if (old_status == tmse_status.C_IN){
				m_fact.tmsx_signal_inactive( tms);
			}
			m_fact.tmsx_ensure_fact_msg( tms);
			m_fact.tmsx_ensure_unfounded_fact( tms);
			m_fact.tmsx_unscreen_generals( tms);
			m_fact.tmsx_set_fact_mark(tmse_mark.C_INITIAL);
			
  }
   /** Lets the fact of this justification update the uds numbers of unfounded facts.
		 */
		public boolean updateUdsForUnFoundFacts( tmsc tms){
			return m_fact.updateUdsForUnFoundFacts(tms);
		}
		public void reSetUdsNumber(){
			// Resetting stops at justifications already at NEGATIVE_ONE (compared by identity), so
			// the reset does not keep spreading through the fact.
			if(getUdsNumber() != UdsNumber.NEGATIVE_ONE){
				setUdsNumber(UdsNumber.NEGATIVE_ONE);
				m_fact.reSetUdsNumber();
			}
		}
		@Override
		public String toString(){
			return m_fact.toString() + m_owner.toString();
		}
}
