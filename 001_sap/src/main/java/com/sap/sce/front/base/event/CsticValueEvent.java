/*
 * Passes the instance and cstics up to CsticEvent and keeps a two-level String array of new
 * values. toString prints only that array, and omits it when it is null.
 */
package com.sap.sce.front.base.event;

import com.sap.sce.front.base.Cstic;
import com.sap.sce.front.base.Instance;

import java.util.Arrays;

/**
 * conveys new values for cstics
 */
public class CsticValueEvent extends CsticEvent
{
	public String[][] values;

	public CsticValueEvent(Object source, Instance inst, Cstic[] cstics,
			String[][] values)
	{
		super(source, inst, cstics);
		this.values = values;
	}

	@Override
	public String toString()
	{
		return "CsticValueEvent [" + ((values != null) ? ("values=" + Arrays.toString(values)) : "") + "]";
	}

	
}
