package com.sap.spe.condmgnt.finding.bo;

import com.sap.spe.condmgnt.finding.IConditionAccessTimestamp;
import com.sap.sxe.sys.SAPTimestamp;

import java.io.Serializable;

/**
 * This is the internal implementation of the access timestamp.
 * 
 * The "real" timestamp is passed from the outside.
 *
 */

public class ConditionAccessTimestamp implements IConditionAccessTimestamp, Serializable
{
	private static final String ZERO  = "0";
	public static final String EMPTY_STRING = "";

	private String name;

	private SAPTimestamp value;

	/**
	 * Constructor, takes a given name which cannot be changed.
	 * 
	 * @param conditionAccessTimestampName
	 */
	public ConditionAccessTimestamp(String conditionAccessTimestampName)
	{
		this.name = conditionAccessTimestampName;
	}

	/**
	 *
	 * @param conditionAccessTimestampName
	 * @param conditionAccessTimestampValue
	 */
	public ConditionAccessTimestamp(String conditionAccessTimestampName, SAPTimestamp conditionAccessTimestampValue)
	{
		this.name = conditionAccessTimestampName;
		this.value = conditionAccessTimestampValue;
	}

	/**
	 * "0" yields a zero timestamp, an empty string leaves the value unset.
	 *
	 * @param conditionAccessTimestampName
	 * @param conditionAccessTimestampValue
	 */
	public ConditionAccessTimestamp(String conditionAccessTimestampName, String conditionAccessTimestampValue)
	{
		this.name = conditionAccessTimestampName;
		// Compared after trimming, so " 0 " also gives the zero timestamp; a null value string
		// throws NullPointerException.
		if (conditionAccessTimestampValue.trim().equals (ZERO)) {
			SAPTimestamp timestamp = new SAPTimestamp (0, 0, 0);
			this.value = timestamp;
		}
		else if (!conditionAccessTimestampValue.trim().equals(EMPTY_STRING)){
			// Any other non-blank text is parsed as a date or timestamp; a blank string leaves the
			// value null.
			SAPTimestamp timestamp = SAPTimestamp.parseDateOrTimestamp(conditionAccessTimestampValue.trim());
			this.value = timestamp;
		}
	}

	public void setValue (SAPTimestamp conditionAccessTimestampValue)
	{
		this.value = conditionAccessTimestampValue;
	}

	/**
	 * @see com.sap.spe.condmgnt.finding.IConditionAccessTimestamp#getName()
	 */
	public String getName()
	{
		return name;
	}

	/**
	 * @see com.sap.spe.condmgnt.finding.IConditionAccessTimestamp#getValue()
	 */
	public SAPTimestamp getValue()
	{
		return value;
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString()
	{
		return "ConditionAccessTimestamp: " + name + " / " + value;
	}


	/**
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode()
	{
		int hash = 7;
		// Either name or value may be null; each then contributes 0.
		hash = 31 * hash + (null == name ? 0 : name.hashCode()) + (null == value ? 0 : value.hashCode());
		return hash;
	}


}
