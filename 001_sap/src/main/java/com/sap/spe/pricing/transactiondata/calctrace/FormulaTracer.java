package com.sap.spe.pricing.transactiondata.calctrace;

import com.sap.spe.condmgnt.customizing.IUserExitFormula;
import com.sap.spe.pricing.customizing.IPricingStep;
import com.sap.spe.pricing.transactiondata.impl.PricingCondition;
import com.sap.spe.pricing.transactiondata.impl.PricingItem;
import com.sap.spe.pricing.transactiondata.userexit.IBaseFormula;
import com.sap.spe.pricing.transactiondata.userexit.IPricingConditionUserExit;
import com.sap.spe.pricing.transactiondata.userexit.IScaleBaseFormula;
import com.sap.spe.pricing.transactiondata.userexit.IValueFormula;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Comparator;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Traces changes done by formulas on the condition value, condition base and scale base,
 * keyed by pricing step number and dynamic counter. Also keeps the formulas called at
 * the begin and end of the item calculation.
 */
public class FormulaTracer implements Serializable
{
	 private static final long serialVersionUID = 1L;
   
	 /**
	  * Maps a SearchKey to its FormulaStepTrace. Keys are ordered by step number, then by dynamic
	  * counter.
	  */
	 private SortedMap sortedMap = null;
	 
	 private IUserExitFormula itemCalculateBeginFormula = null;
	 private IUserExitFormula itemCalculateEndFormula = null;
	 
	 
   	public FormulaTracer ()
	{
		// Ordering comes only from the comparator. Two keys with the same step number and counter
		// address the same entry.
		this.sortedMap = new TreeMap(FormulaStepTraceComparator.getInstance());
	} 

	/**
	 * Returns the stored trace for this step and counter, or a new one that is not yet in the map.
	 * A new trace is kept only after addFormulaStepTrace.
	 */
	public FormulaStepTrace getFormulaStepTrace (
		IPricingStep pricingStep,
		int dynamicCounter)
	{
		SearchKey searchKey = new SearchKey();
		searchKey.stepNumber = pricingStep.getStepNumber();
		searchKey.dynamicCounter = dynamicCounter;

		FormulaStepTrace fst = (FormulaStepTrace)this.sortedMap.get (searchKey);

		if ( fst == null )
		{
			fst = new FormulaStepTrace (pricingStep, dynamicCounter);
		}	
		
		return fst;	
	}
	
	public void addFormulaStepTrace (
		FormulaStepTrace fst)
	{
		SearchKey searchKey = new SearchKey();
		searchKey.stepNumber = fst.getPricingStep().getStepNumber();
		searchKey.dynamicCounter = fst.getDynamicCounter();
		// A trace with an equal key replaces the one stored before.
		this.sortedMap.put (searchKey, fst);
	}

	public java.util.Collection getCollection()
	{
		// This is the map's value view, in key order, so it reflects later additions.
		return this.sortedMap.values();
	}

	/**
	 * Contains a reference to the formula (itemCalculateBegin) which was executed.
	 */   
   public void setItemCalculateBeginFormula(IUserExitFormula itemCalculateBeginFormula)
   {
		this.itemCalculateBeginFormula = itemCalculateBeginFormula;
   }
   
   public IUserExitFormula getItemCalculateBeginFormula()
   {
   		return this.itemCalculateBeginFormula;
   }
   
   public void setItemCalculateEndFormula(IUserExitFormula itemCalculateEndFormula)
   {
		this.itemCalculateEndFormula = itemCalculateEndFormula;
   }
   
   public IUserExitFormula getItemCalculateEndFormula()
   {
   		return this.itemCalculateEndFormula;
   }	


/**
 * Inner class to compare FormulaStepTrace objects.
 */
private static class FormulaStepTraceComparator implements java.util.Comparator, Serializable
{
 private static final long serialVersionUID = 1L;   /* Serial version UID */

/**
 * Singleton
 */
 static private final FormulaStepTraceComparator INSTANCE = new FormulaStepTraceComparator();

/**
 * @return The singleton instance of this comparator
 */
 static public FormulaStepTraceComparator getInstance()
{
 return INSTANCE;
}

    /**
     * Compare the given search keys by step number, then by dynamic counter.
     *
     * @return  negative number if obj1 less obj2
     *          0 (zero) if obj1 == obj2
     *          positive number if obj1 greater obj2
     */
 public int compare(Object obj1, Object obj2)
	 {
		 // Both arguments must be SearchKey instances. The map only ever receives keys of that
		 // type from this class.
		 SearchKey searchKey1 = (SearchKey) obj1;
		 SearchKey searchKey2 = (SearchKey) obj2;

		/* Compare step number */
		 int compare = searchKey1.stepNumber - searchKey2.stepNumber;
		 if (compare != 0)
	 	{
			// A lower step number sorts first whatever the counter. For example, step 10 with
			// counter 5 comes before step 20 with counter 1.
			return compare;
	   	}

	  	/* compare dynamicCounter */
		return searchKey1.dynamicCounter - searchKey2.dynamicCounter;
	 }
 }

	
	 public BigDecimal overwriteConditionValueWithTrace(PricingItem pricingItem, IPricingConditionUserExit condition, IPricingStep pricingStep, IValueFormula valueFormula ) throws java.lang.CloneNotSupportedException
	{
		// The old value is read before the formula runs, because the formula gets the condition
		// itself and may change it.
		BigDecimal oldCondValue = condition.getConditionValue().getValue();
		
		//get a copy, get back the same class
		
		PricingCondition conditionBefore = (PricingCondition)((PricingCondition)condition).clone();
		// The clone made before this call is the baseline for the attribute delta check. The
		// formula may modify the condition in place.
		BigDecimal conditionValue = valueFormula.overwriteConditionValue(pricingItem, condition);
		FormulaStepTrace fst = this.getFormulaStepTrace (pricingStep, condition.getCounter());
		fst.setOldCondValue(oldCondValue); //set the old value in any case!
		// A null result means the formula left the value alone. The trace then shows the old value
		// as the new one, while the caller still gets null.
		if(conditionValue == null)
		{
			fst.setNewCondValue(oldCondValue);
		}
		else
		{
			fst.setNewCondValue(conditionValue);
		}

		// Compares the pre-formula clone with the possibly modified condition. Differences go into
		// the value formula map.
		fst = FormulaTraceUtil.doGenericDeltaCheckValueFormula (conditionBefore, condition, fst);

		this.addFormulaStepTrace(fst);
		
		// This is the raw formula result and may be null.
		return conditionValue;
	}
	
	/**
	 * overwrite the condition base value with a formula
	 * 
	 * @param pricingItem
	 * @param condition
	 * @param pricingStep
	 * @param baseFormula
	 * @throws CloneNotSupportedException
	 */	
	public BigDecimal overwriteConditionBaseWithTrace(PricingItem pricingItem, IPricingConditionUserExit condition, IPricingStep pricingStep, IBaseFormula baseFormula ) throws java.lang.CloneNotSupportedException
	{
		// Read before the formula runs, for the same reason as in
		// overwriteConditionValueWithTrace.
		BigDecimal oldCondBase = condition.getConditionBase().getValue();
		
		//get a copy, get back the same class
		PricingCondition conditionBefore = (PricingCondition)((PricingCondition)condition).clone();
		
		BigDecimal conditionBaseValue = baseFormula.overwriteConditionBase(pricingItem, condition);
		
		FormulaStepTrace fst = getFormulaStepTrace (pricingStep, condition.getCounter());
		fst.setOldCondBase(oldCondBase); //set the old base in any case!
		// A null result leaves the base unchanged in the trace. The caller still receives null.
		if(conditionBaseValue == null)
		{
			fst.setNewCondBase(oldCondBase);
		}
		else
		{
			fst.setNewCondBase(conditionBaseValue); //set the new value if we have one!
		}		
		
		//do generic delta check
		fst = FormulaTraceUtil.doGenericDeltaCheckBaseFormula (conditionBefore, condition, fst);
		
		this.addFormulaStepTrace(fst);
		
		return conditionBaseValue;
	}


	public BigDecimal overwriteScaleBaseWithTrace(PricingItem pricingItem, IPricingConditionUserExit condition, IPricingStep pricingStep, IScaleBaseFormula scaleBaseFormula, IUserExitFormula formulaToBeProcessed ) throws java.lang.CloneNotSupportedException
	{
		BigDecimal scaleBaseValue = null;
		
		BigDecimal oldScaleBaseValue = null;
		// Without a scale, the old scale base stays null.
		if(condition.getConditionScale() != null)
			oldScaleBaseValue = condition.getConditionScale().getValue();
		
		scaleBaseValue = scaleBaseFormula.overwriteScaleBase(pricingItem, condition, null);

		FormulaStepTrace fst = this.getFormulaStepTrace (pricingStep, condition.getCounter());
		fst.setOldScaleBase(oldScaleBaseValue); //set the old scale base in any case!
		// A null result keeps the old scale base, which may itself be null, as the new one.
		if(scaleBaseValue == null)
		{
			fst.setNewScaleBase(oldScaleBaseValue);
		}
		else
		{
			fst.setNewScaleBase(scaleBaseValue);
		}
			
		// No clone or attribute delta check is made for scale base formulas. Only old and new
		// scale base and the formula are traced.
		fst.setScaleBaseFormula(formulaToBeProcessed);
		this.addFormulaStepTrace(fst);
		
		return scaleBaseValue;
	}


	


}
