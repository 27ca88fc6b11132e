/*
 * Collects the exclusion conditions of one exclusion group for the trace, along with the group
 * name and a document currency unit name. Callers set the name and currency, then add conditions
 * one by one. addExclusionCondition stores the given condition and expands any per-counter history
 * into separate ExclusionCondition entries. Everything is kept in one Vector, which
 * getExclusionConditions hands out directly.
 */
package com.sap.spe.pricing.transactiondata.calctrace;

import com.sap.spe.pricing.transactiondata.IExclusionCondition;
import com.sap.spe.pricing.transactiondata.impl.ExclusionCondition;

import java.util.List;
import java.util.Vector;

/**
 * Group of exclusion conditions etc.
 *
 */
public class ExclusionGroupTraceInfo
  implements java.io.Serializable, IExclusionGroupTraceInfo
{
  private static final long serialVersionUID = 1L;

  //--------------------------------------------------------------------------
  private String groupName = null;
  /**
   * Holds both the caller's own IExclusionCondition objects and the ExclusionCondition copies
   * built from their counter entries, in insertion order.
   */
  private Vector exclusionConditions = null;
  private String docCurrUnitName = null;

  //--------------------------------------------------------------------------
  public ExclusionGroupTraceInfo()
  {
    exclusionConditions = new Vector();
  }

  //--------------------------------------------------------------------------
  public void clear()
  {
    // Only the conditions are dropped; the group name and currency unit name survive a clear.
    exclusionConditions.clear();
  }

  //--------------------------------------------------------------------------
  /**
   * Add IExclusionCondition for the trace.
   * If the condition has more than one counter entry, an ExclusionCondition
   * is added for each entry as well.
   */
  public void addExclusionCondition(IExclusionCondition exclusionCondition)
  {
    // The caller's condition object is changed in place: its value is reset to its original value
    // before storing, so the trace shows that value and not any value it was later given.
    exclusionCondition.setValue(exclusionCondition.getOriginalCondValue());
    exclusionConditions.add(exclusionCondition);
    // copy this single condition for each history entry
    if (exclusionCondition.getCount() > 1)
    {
      // Each element is cast to ExclusionConditionTrace below, so this list must hold only that
      // type. For example, a count of 3 with three history entries adds four entries in all: the
      // condition itself plus one copy per entry. A count of 1 or less adds only the condition.
      List exclCondsWithCounter = exclusionCondition.getExclusionConditionsWithCounter();
      for (int i = 0; i < exclCondsWithCounter.size(); i++)
      {
        ExclusionConditionTrace exclCondTrace = (ExclusionConditionTrace)
          exclCondsWithCounter.get(i);
        // Each copy takes the group and condition type names from the parent and the step, counter
        // and value from the history entry.
        ExclusionCondition exclCond = new ExclusionCondition(
          exclusionCondition.getGroupName(), exclusionCondition.getConditionTypeName(),
          exclCondTrace.pricingStepNumber, exclCondTrace.counter,
          exclCondTrace.conditionValue);
        exclusionConditions.add(exclCond);
      }
    }
  }

  //--------------------------------------------------------------------------
  public Vector getExclusionConditions()
  {
    // Returns the live Vector, so changes made by callers, or a later clear, show up on both
    // sides.
    return exclusionConditions;
  }

  //--------------------------------------------------------------------------
  public void setGroupName(String groupName)
  {
    this.groupName = groupName;
  }

  //--------------------------------------------------------------------------
  public String getGroupName()
  {
    return groupName;
  }
  
  //--------------------------------------------------------------------------
  /**
   * @see com.sap.spe.pricing.transactiondata.calctrace.IExclusionGroupTraceInfo#getDocCurrUnitName()
   */
  public String getDocCurrUnitName()
  {
    return docCurrUnitName;
  }

  //--------------------------------------------------------------------------
  /**
   * @see com.sap.spe.pricing.transactiondata.calctrace.IExclusionGroupTraceInfo#setDocCurrUnitName(String)
   */
  public void setDocCurrUnitName(String docCurrUnitName)
  {
    this.docCurrUnitName = docCurrUnitName;
  }
  

}
