package com.sap.sce.front.base.event;



import com.sap.sce.front.base.Cstic;
import com.sap.sce.front.base.Instance;

import java.util.Arrays;

/**
 * Base of the events that concern some cstics of an instance.
 */
public class CsticEvent extends InstanceEvent {
	/**
	 * The cstics that changed.
	 */
	public Cstic[] cstics;

	/**
	 * event ctor
	 * @param src the broadcaster
	 * @param inst the instance
	 * @param cstics the cstics that changed
	 */
	public CsticEvent(Object src, Instance inst, Cstic[] cstics)
	{
		super(src, inst);
		this.cstics = cstics;
	}

	@Override
	public String toString()
	{
		return "CsticEvent [" + ((cstics != null) ? ("cstics=" + Arrays.toString(cstics)) : "") + "]";
	}
}
