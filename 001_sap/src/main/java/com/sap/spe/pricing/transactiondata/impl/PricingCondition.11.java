package com.sap.spe.pricing.transactiondata.impl;

import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.spe.condmgnt.customizing.IConditionType;
import com.sap.spe.condmgnt.customizing.IStep;
import com.sap.spe.condmgnt.exception.ConditionInconsistentDBException;
import com.sap.spe.condmgnt.finding.IConditionAccessTimestamp;
import com.sap.spe.condmgnt.finding.bo.Condition;
import com.sap.spe.pricing.Configuration;
import com.sap.spe.pricing.customizing.IPricingConditionType;
import com.sap.spe.pricing.customizing.IPricingCustomizingEngine;
import com.sap.spe.pricing.customizing.PricingCustomizingEngineFactory;
import com.sap.spe.pricing.customizing.impl.PricingStep;
import com.sap.spe.pricing.customizing.to.PricingStepTO;
import com.sap.spe.pricing.transactiondata.IPricingCondition;
import com.sap.spe.pricing.transactiondata.userexit.IPricingConditionUserExit;
import com.sap.spe.pricing.transactiondata.userexit.internal.IPricingConditionSAPExit;
import com.sap.sxe.sys.SAPString;
import com.sap.sxe.sys.SAPTimestamp;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Vector;

public class PricingCondition extends Condition implements IPricingCondition, IPricingConditionUserExit, IPricingConditionSAPExit, Cloneable, Serializable
{
	private final static ILoggingHandle LOCATION = LoggingServiceFactory.getLoggingHandle(PricingCondition.class);
	
	protected PricingDocument		m_pricingDocument;
	protected char 					m_calculationType;
	protected char					m_conditionClass;
	protected char[]				_scaleTypes;
	protected boolean               m_isGroupCondition;
	                        		
	protected GroupCondition		m_groupCondition;
	
	protected char                 	m_plusminus;
	                        		
    protected String               m_conditionRecordId;
    private   String               m_conditionTableName;
    
    protected boolean sourceForGrpModeItemCalc = false;
    
	interface CreateObject
	{
	    /**
	     * States are consecutive values starting at 0.
	     */
	    static final int CREATE = 0;
	    static final int EXISTS = CREATE +1;
	    static final int CREATION_FAILED = EXISTS +1;
	    static final int CREATION_IN_PROGRESS = CREATION_FAILED +1;
	}	
	
	
	

	/*package*/ static PricingStep getPricingStep(String usage,
										    	String condTypeName,
										        IStep[] steps,
										        int stepNo,
										        String application,
										        boolean statistical,
										        String accountKey1,
										        String accountKey2,
								        		String procedureName,
								        		char origin)
	{
		// For origin 'J' the step is matched by its number alone
		if (origin == 'J')
		{
			for (int i=0; i<steps.length; i++)
			{
				if (steps[i].getStepNumber() == stepNo)
					return (PricingStep) steps[i];
			}
		}
		// If no step carries that number, the search goes on by condition type name below.
		Vector selectedSteps = new Vector();
		PricingStep step = null;
		
		for (int i=0; i<steps.length; i++)
        {
			// A step without a condition type matches only when the requested condition type name
			// is initial.
			if (steps[i].getConditionType() == null)
			{
				if (SAPString.isInitial(condTypeName))
					selectedSteps.addElement(steps[i]);
			}
			else
			{
				if (steps[i].getConditionType().getName().equals(condTypeName))
				{
					selectedSteps.addElement(steps[i]);
				}
			}
        }
		
		// A single name match is returned even when its step number differs from stepNo.
		if (selectedSteps.size() == 1)
		{
			step = (PricingStep) selectedSteps.elementAt(0);
			
			return step;
		}
		else
		{
			// With several name matches, the first one whose step number equals stepNo wins. With
			// none, the loop does nothing.
			for (int i=0; i<selectedSteps.size(); i++)
	        { 
				if (((PricingStep) selectedSteps.elementAt(i)).getStepNumber() == stepNo)
				{
					return (PricingStep) selectedSteps.elementAt(i);
				}       	
	        }
		}
		
		// No matching step found: build a transient one
		IPricingCustomizingEngine customizingEngine = PricingCustomizingEngineFactory.getFactory().getPricingCustomizingEngine(usage);
        IPricingConditionType conditionType = null;
		// A null name leaves the transient step without a condition type. A failed lookup is
		// logged and gives the same result.
		if (condTypeName != null)
		    try
		    {
				conditionType = (IPricingConditionType) customizingEngine.getConditionType(application, condTypeName);
		    }
		    catch (ConditionInconsistentDBException e)
		    {
				Configuration.CATEGORY.logThrowable(500, LOCATION, "PRC_PRI", 132, "Call of getConditionType() failed.", new Object[0], e);
		    }

		// The transient step keeps only the given account keys, statistical flag, step number,
		// usage and type name. Counters, formulas and requirements are zero, and the char flags
		// are blank.
		PricingStepTO pricingStepTO = new PricingStepTO();
		pricingStepTO.accountKey1 = accountKey1;
		pricingStepTO.accountKey2 = accountKey2;
		pricingStepTO.authorityLevel = 0;
		pricingStepTO.baseFormulaNumber = 0;
		pricingStepTO.conditionType = condTypeName;
		pricingStepTO.counter = 0;
		pricingStepTO.fromStep = 0;
		pricingStepTO.mandatory = false;
		pricingStepTO.mandatoryType = ' ';
		pricingStepTO.manually = false;
		pricingStepTO.printId = ' ';
		pricingStepTO.requirementNumber = 0;
		pricingStepTO.statistical = statistical;
		pricingStepTO.stepNumber = stepNo;
		pricingStepTO.subtotalFlag = ' ';
		pricingStepTO.usage = usage;
		pricingStepTO.valueFormulaNumber = 0;
		
		return new PricingStep(pricingStepTO, conditionType, null, null, null);				
	}

	/*package*/ static SAPTimestamp getConditionFindingTimestamp(IConditionType conditionType, PricingItem pricingItem)
    {
        String timestampName = conditionType.getConditionAccessTimestampName();
        SAPTimestamp timestamp = null;
        
        if (timestampName != null)
        {
            IConditionAccessTimestamp conditionAccessTimestamp = pricingItem.getConditionAccessTimestamp(timestampName);
            
            if (conditionAccessTimestamp != null)
                timestamp = conditionAccessTimestamp.getValue();
        }
        
        // Falls back to today when the type names no access timestamp, the item has none under
        // that name, or its value is null.
        if (timestamp == null)
            timestamp = (SAPTimestamp) SAPTimestamp.today();
        
        return timestamp;
    }
	
		
	public  void setConditionRecordId(String conditionRecordId) {
	    m_conditionRecordId = conditionRecordId;
	}
	
	
	public void setConditionTableName(String conditionTableName) {
	    m_conditionTableName = conditionTableName;
	}
	
	
	/**
	 * Clones the pricing condition.
	 */
	public Object  clone () throws CloneNotSupportedException
	{
		return super.clone();
	}	
	

    private boolean isDocTypeBasedRateNegationRequired(BigDecimal rate) {
    	
    	// Only a return document's group header condition with calculation type 'B' negates, and
    	// only when the rate's sign opposes its plus/minus flag. A zero rate never negates.
    	if (   m_pricingDocument.isReturnDocument()
            && (this instanceof HeaderCondition)
            && this.m_isGroupCondition
    		&& this.m_calculationType == 'B'
    		&& (   (this.m_plusminus == 'A'   && rate.signum() == 1)
    		    || (this.m_plusminus == 'X'   && rate.signum() == -1)))
    		return true;
    	else
    		return false;
    }
	
	public void setAsSourceForGroupModeItemCalculation(boolean sourceIndicator)
	{
		this.sourceForGrpModeItemCalc = sourceIndicator;
	}

	boolean isConditionClassTax() 
	{
		// Classes 'D' and 'G' both count as tax.
		return m_conditionClass == 'D' || m_conditionClass == 'G';
	}

	public int getGroupCondIndex() 
	{
		// -1 marks a condition that belongs to no group condition.
		if (m_groupCondition != null) 
			return m_groupCondition.getIndex();
		else 
			return -1;
	}
	
	
	private char[] getScaleTypesForModification()
	{
	  // The shared initial array is recognised by reference and replaced, so modifications never
	  // write into that constant.
	  if((_scaleTypes == null) || (_scaleTypes == PricingConstants.INITIAL_CHAR_ARRAY))
	    _scaleTypes = new char[1];
	  
	  return _scaleTypes;
	}
	
	public boolean isConditionRecordExists() {
	    if (conditionRecord == null) return false;
	    else return true;
	}

	
}
