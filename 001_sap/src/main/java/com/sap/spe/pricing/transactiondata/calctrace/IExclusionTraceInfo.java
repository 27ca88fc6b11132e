/*
 * Declares the record of one condition exclusion: step number and counter, the condition type and
 * exclusion group name, two exclusion-group traces, and an exclusion type char with a text form.
 * The reason and the details can each be given as a plain string or as a Message.
 */
package com.sap.spe.pricing.transactiondata.calctrace;

import com.sap.spe.base.logging.Message;

/**
 * The trace of the condition exclusion of one item.
 */
public interface IExclusionTraceInfo {

    String getConditionTypeName();

    int getCounter();

    String getDetails();

    Message getDetailsMessage();

    String getExclusionGroupName();

    IExclusionGroupTraceInfo getExclusionGroupTraceInfo1();

    IExclusionGroupTraceInfo getExclusionGroupTraceInfo2();

    char getExclusionType();

    String getExclusionTypeWithText();

    String getReasonForExclusion();

    Message getReasonForExclusionMessage();

    int getStepNumber();

    void setConditionTypeName(String conditionTypeName);

    void setCounter(int counter);

    void setDetails(String details);

    void setDetailsMessage(Message message);

    /**
     * This overload takes a message class, a number and a variable array instead of a built
     * Message; the reason has the same pair of setters.
     */
    void setDetailsMessage(String msgClass, int msgNumber, String[] variables);

    void setExclusionGroupName(String exclusionGroupName);

    void setExclusionGroupTraceInfo1(IExclusionGroupTraceInfo exclGroupTraceInfo1);

    void setExclusionGroupTraceInfo2(IExclusionGroupTraceInfo exclGroupTraceInfo2);

    void setExclusionType(char exclusionType);

    void setReasonForExclusion(String reasonForExclusion);

    void setReasonForExclusionMessage(Message message);

    void setReasonForExclusionMessage(String msgClass, int msgNumber, String[] variables);

    void setStepNumber(int stepNumber);
}
