/*
 * Orders conditions by step number and then by counter within a step, through one shared stateless
 * instance.
 */
package com.sap.spe.condmgnt.finding.bo;

import com.sap.spe.condmgnt.finding.ICondition;

import java.io.Serializable;
import java.util.Comparator;

public class ConditionComparator implements Comparator, Serializable
{
	private static final long serialVersionUID = -7477956270407536934L;
	
	private static ConditionComparator INSTANCE = new ConditionComparator();
	 
	
   /* (non-Javadoc)
    * @see java.util.Comparator#compare(Object, Object)
    */
   public int compare(Object o1, Object o2)
   {
      ICondition cond1 = (ICondition)o1;
      ICondition cond2 = (ICondition)o2;

      // Subtraction gives the order directly; for example step 20 against step 10 gives 10,
      // placing the first condition after the second.
      int compare = cond1.getStepNumber() - cond2.getStepNumber();
      if (compare != 0)
         return compare;
      else
         return cond1.getCounter() - cond2.getCounter();
   }

	public static ConditionComparator getInstance() {
		return INSTANCE;
	}

}
