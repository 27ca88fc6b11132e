/*
 * Holds one found condition: the procedure step and access it came from, its condition record, the
 * finding timestamp, and a counter that orders conditions within one step. The main constructor
 * looks the step up again by condition type for supplementary condition records and caches the
 * step number. The second constructor sets only the step number and counter and leaves step,
 * access and record null. ConditionComparator sorts conditions by step number and then by counter.
 */
package com.sap.spe.condmgnt.finding.bo;

import com.sap.spe.condmgnt.customizing.IAccess;
import com.sap.spe.condmgnt.customizing.IStep;
import com.sap.spe.condmgnt.finding.ICondition;
import com.sap.spe.condmgnt.finding.exc.InvalidSupplementaryCondition;
import com.sap.spe.condmgnt.masterdata.IConditionRecord;
import com.sap.spe.condmgnt.masterdata.ISupplementaryConditionRecord;
import com.sap.sxe.sys.SAPTimestamp;

import java.io.Serializable;

/**
 * A priced condition. 
 */
public class Condition implements ICondition, Cloneable, Serializable
{

   protected IAccess access;

   protected IStep step;
   
   protected SAPTimestamp conditionFindingTimestamp;

   protected IConditionRecord conditionRecord;

   protected int counter;

   /**  <code>step.getStepNumber()</code> */
   protected int stepNumber;

   public Condition(IStep stepParam, IAccess accessParam, IConditionRecord conditionRecordParam, SAPTimestamp conditionFindingTimestampParam)
   {
       //the step may be null
      if (conditionRecordParam instanceof ISupplementaryConditionRecord && stepParam != null) {
		// determine step by condition type!
		this.step =
			stepParam.getProcedure().determineStepOfConditionType(
				conditionRecordParam.getConditionType().getName());
		// A supplementary record whose condition type has no step in the procedure is rejected
		// with InvalidSupplementaryCondition instead of being attached to the caller's step.
		if (this.step == null) {
			throw new InvalidSupplementaryCondition(
				"Supplementary condition ignored: Condition type "
					+ conditionRecordParam.getConditionType().getName()
					+ " not contained in pricing procedure "
					+ stepParam.getProcedure().getName()
					+ ".");
				}
		} else			
			this.step = stepParam;
      // Every condition built by this constructor starts at counter 1; incrementCounter or
      // setCounter change it afterwards.
      this.counter           = 1;
      this.access            = accessParam;
      this.conditionRecord   = conditionRecordParam;
      this.conditionFindingTimestamp = conditionFindingTimestampParam;
      // With a null step, stepNumber stays 0 until setStepNumber is called, so such conditions
      // sort before numbered steps.
      if (step != null)
         stepNumber = step.getStepNumber();
   }
   
   /**
    * An alternative constructor which is not dependent on pricing procedure and condition record.
    */
   public Condition(int stepNumber, int counter) {
      this.stepNumber = stepNumber;
      this.counter = counter;
   }
   
    public void setStepNumber(int stepNumber) {
      this.stepNumber = stepNumber;
    }

   /**
    * @see com.sap.spe.condmgnt.finding.ICondition#getStep()
    */
   public final IStep getStep()
   {
      return this.step;
   }
   
   /**
    * @see com.sap.spe.condmgnt.finding.ICondition#getStepNumber()
    */
   public int getStepNumber()
   {
      return stepNumber;
   }
   
   /**
    * @see com.sap.spe.condmgnt.finding.ICondition#getConditionFindingTimestamp()
    */
   public SAPTimestamp getConditionFindingTimestamp()
   {
      return this.conditionFindingTimestamp;
   }
   
   /**
    * @see com.sap.spe.condmgnt.finding.ICondition#getConditionRecord()
    */
   public IConditionRecord getConditionRecord()
   {
      return this.conditionRecord;
   }

   /**
    * @see com.sap.spe.condmgnt.finding.ICondition#getAccess()
    */
   public IAccess getAccess()
   {
      return this.access;
   }

   /**
    * @see java.lang.Object#clone()
    */
   public Object clone() throws CloneNotSupportedException
   {
    // Object.clone makes a shallow copy, so the clone shares step, access, record and timestamp
    // with the original.
    return super.clone();
   }
   
   public void incrementCounter() {
      this.counter++;
   }
   
   /**
    * The counter orders conditions of the same step.
    */
   public final int getCounter()
   {
      return this.counter;
   }
   
   public void setCounter(int c) {
       counter=c;
   }

}
