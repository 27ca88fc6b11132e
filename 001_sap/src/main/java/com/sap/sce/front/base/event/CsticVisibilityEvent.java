/*
 * Passes the instance and cstics up to CsticEvent and keeps a boolean array of visibility flags.
 * toString lists just those flags, or nothing between the brackets when the array is null.
 */
package com.sap.sce.front.base.event;

import com.sap.sce.front.base.Cstic;
import com.sap.sce.front.base.Instance;

import java.util.Arrays;

/**
 * conveys visibility changes
 */
public class CsticVisibilityEvent extends CsticEvent
{
	
	
	public boolean[] visibilities;

	public CsticVisibilityEvent(Object source, Instance inst, Cstic[] cstics,
			boolean[] visibilities)
	{
		super(source, inst, cstics);
		this.visibilities = visibilities;
	}

	@Override
	public String toString()
	{
		return "CsticVisibilityEvent [" + ((visibilities != null) ? ("visibilities=" + Arrays.toString(visibilities)) : "") + "]";
	}
	
}
