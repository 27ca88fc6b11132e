/*
 * Holds the trace data for one pricing exclusion decision: the condition type, step number and
 * counter of the affected condition, a one-letter exclusion type, and the group name. It also
 * keeps the reason and details for the exclusion, each both as plain text and as a Message, plus
 * two references to exclusion group traces. The accessors only store and return values.
 * getExclusionTypeWithText is the one that derives a result, turning the type letter into a
 * readable label. The step number and counter become the sort key when an instance is added to
 * ExclusionTracer.
 */
package com.sap.spe.pricing.transactiondata.calctrace;

import com.sap.spe.base.logging.Message;

/**
 * Pricing exclusion trace information
 *
 */
public class ExclusionTraceInfo
  implements java.io.Serializable, IExclusionTraceInfo
{
  private static final long serialVersionUID = 1L;

  //--------------------------------------------------------------------------
  private static final String TEXT_EXCL_TYPE_A = "A - Best condition between condition types";
  private static final String TEXT_EXCL_TYPE_B = "B - Best condition within the condition type";
  private static final String TEXT_EXCL_TYPE_C = "C - Best condition between the two exclusion groups";
  private static final String TEXT_EXCL_TYPE_D = "D - Exclusive";
  private static final String TEXT_EXCL_TYPE_E = "E - Less favourable within condition type";
  private static final String TEXT_EXCL_TYPE_F = "F - Least favorable between the two exclusion groups";

  //--------------------------------------------------------------------------
  private String conditionTypeName = null;
  /**
   * Together with counter, forms the "step_counter" key that ExclusionTracer sorts and
   * deduplicates by.
   */
  private int stepNumber = 0;
  private int counter = 0;
  private char exclusionType;
  private String exclusionGroupName = null;
  /**
   * The text fields and the Message fields below are set independently; setting one form never
   * fills in the other.
   */
  private String reasonForExclusion = null;
  private String details = null;
  private Message msgReasonForExclusion = null;
  private Message msgDetails = null;

  /**
   * Package-private, so code in the same package can read them without the numbered accessors.
   */
  IExclusionGroupTraceInfo exclGroupTraceInfo1 = null;
  IExclusionGroupTraceInfo exclGroupTraceInfo2 = null;
  
  //--------------------------------------------------------------------------
  public String getConditionTypeName()
  {
    return conditionTypeName;
  }

  //--------------------------------------------------------------------------
  public void setConditionTypeName(String conditionTypeName)
  {
    this.conditionTypeName = conditionTypeName;
  }

  //--------------------------------------------------------------------------
  public int getStepNumber()
  {
    return stepNumber;
  }

  //--------------------------------------------------------------------------
  public void setStepNumber(int stepNumber)
  {
    this.stepNumber = stepNumber;
  }

  //--------------------------------------------------------------------------
  public int getCounter()
  {
    return counter;
  }

  //--------------------------------------------------------------------------
  public void setCounter(int counter)
  {
    this.counter = counter;
  }

  //--------------------------------------------------------------------------
  public char getExclusionType()
  {
    return exclusionType;
  }

  //--------------------------------------------------------------------------
  public String getExclusionTypeWithText()
  {
    // Only uppercase A to F match. Any other char, e.g. 'a' or 'G', falls through to the unknown
    // text, giving "Unknown exclusion type: G".
    switch (exclusionType)
    {
      case 'A':
        return TEXT_EXCL_TYPE_A;
      case 'B':
        return TEXT_EXCL_TYPE_B;
      case 'C':
        return TEXT_EXCL_TYPE_C;
      case 'D':
        return TEXT_EXCL_TYPE_D;
      case 'E':
        return TEXT_EXCL_TYPE_E;
      case 'F':
        return TEXT_EXCL_TYPE_F;
    }
    return "Unknown exclusion type: " + exclusionType;
  }

  //--------------------------------------------------------------------------
  public void setExclusionType(char exclusionType)
  {
    this.exclusionType = exclusionType;
  }

  //--------------------------------------------------------------------------
  public String getExclusionGroupName()
  {
    return exclusionGroupName;
  }

  //--------------------------------------------------------------------------
  public void setExclusionGroupName(String exclusionGroupName)
  {
    this.exclusionGroupName = exclusionGroupName;
  }

  //--------------------------------------------------------------------------
  public String getReasonForExclusion()
  {
    return reasonForExclusion;
  }

  //--------------------------------------------------------------------------
  public void setReasonForExclusion(String reasonForExclusion)
  {
    this.reasonForExclusion = reasonForExclusion;
  }

  //--------------------------------------------------------------------------
  public String getDetails()
  {
    return details;
  }

  //--------------------------------------------------------------------------
  public void setDetails(String details)
  {
    this.details = details;
  }

  //--------------------------------------------------------------------------
  public Message getReasonForExclusionMessage()
  {
    return msgReasonForExclusion;
  }

  //--------------------------------------------------------------------------
  public void setReasonForExclusionMessage(String msgClass,
    int msgNumber, String[] variables)
  {
    // Builds a new Message with null as its third argument and the variables array passed as
    // given, replacing any message set before.
    this.msgReasonForExclusion = new Message(msgClass, msgNumber, null,
      variables);
  }

  //--------------------------------------------------------------------------
  public void setReasonForExclusionMessage(Message message)
  {
    // Replaces any message built by the three-argument overload.
    this.msgReasonForExclusion = message;
  }
  
  //--------------------------------------------------------------------------
  public Message getDetailsMessage()
  {
    return msgDetails;
  }

  //--------------------------------------------------------------------------
  public void setDetailsMessage(String msgClass, int msgNumber, String[] variables)
  {
    // Same construction as the reason message: null third argument, replacing any earlier details
    // message.
    this.msgDetails = new Message(msgClass, msgNumber, null, variables);
  }

  //--------------------------------------------------------------------------
  public void setDetailsMessage(Message message)
  {
    this.msgDetails = message;
  }

  //--------------------------------------------------------------------------
  public void setExclusionGroupTraceInfo1(IExclusionGroupTraceInfo exclGroupTraceInfo1)
  {
    this.exclGroupTraceInfo1 = exclGroupTraceInfo1;
  }

  //--------------------------------------------------------------------------
  public IExclusionGroupTraceInfo getExclusionGroupTraceInfo1()
  {
    return this.exclGroupTraceInfo1;
  }

  //--------------------------------------------------------------------------
  public void setExclusionGroupTraceInfo2(IExclusionGroupTraceInfo exclGroupTraceInfo2)
  {
    this.exclGroupTraceInfo2 = exclGroupTraceInfo2;
  }

  //--------------------------------------------------------------------------
  public IExclusionGroupTraceInfo getExclusionGroupTraceInfo2()
  {
    return this.exclGroupTraceInfo2;
  }

}
