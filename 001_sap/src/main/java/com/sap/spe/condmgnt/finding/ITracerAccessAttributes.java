/*
 * Declares one try of an access with a set of attribute values. It holds the id of the record
 * found, the success flag and a message text set by number and variables. It also keeps
 * usage-specific data as a string.
 */
package com.sap.spe.condmgnt.finding;

import com.sap.spe.condmgnt.customizing.IApplicationField;
import java.io.Serializable;
import java.util.Iterator;

/**
 * The attribute values one access was tried with, and its result.
 */
public interface ITracerAccessAttributes extends Serializable {

    String getConditonRecordId();

    void setConditonRecordId(String conditonRecordId);

    Iterator getAccessAttributesIterator();

    void setIsSuccessful(boolean successful);

    boolean wasSuccessful();

    void setText(int messageNumber, String[] variables);

    String getText();

    String getUsageSpecificData();

    void setUsageSpecificData(String usageSpecificData);
}
