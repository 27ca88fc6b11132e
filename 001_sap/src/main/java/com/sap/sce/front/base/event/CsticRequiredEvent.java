/*
 * Passes the instance and cstics up to CsticEvent and keeps a boolean array of required flags.
 * toString shows only those flags, and nothing between the brackets when the array is null.
 */
package com.sap.sce.front.base.event;

import com.sap.sce.front.base.Cstic;
import com.sap.sce.front.base.Instance;

import java.util.Arrays;

/**
 * conveys required changes
 */
public class CsticRequiredEvent extends CsticEvent
{

	//! required array of booleans
	public boolean[] required;

	public CsticRequiredEvent(Object source, Instance inst, Cstic[] cstics,
			boolean[] required)
	{
		super(source, inst, cstics);
		this.required = required;
	}

	@Override
	public String toString()
	{
		return "CsticRequiredEvent [" + ((required != null) ? ("required=" + Arrays.toString(required)) : "") + "]";
	}

}
