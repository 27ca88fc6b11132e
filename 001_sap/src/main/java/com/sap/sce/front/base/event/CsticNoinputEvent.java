package com.sap.sce.front.base.event;

import com.sap.sce.front.base.Cstic;
import com.sap.sce.front.base.Instance;

import java.util.Arrays;

/**
 * conveys changes of the no-input state of cstics
 */
public class CsticNoinputEvent extends CsticEvent {
	/**
	 * Index-aligned with cstics: noinputs[i] tells whether the i-th cstic is no-input now.
	 */
	public boolean[] noinputs;

	/**
	 * event ctor
	 * @param src the broadcaster
	 * @param inst the instance
	 * @param cstics cstics having their no-input state changed
	 * @param noinputs their no-input states
	 */
	public CsticNoinputEvent(Object src, Instance inst, Cstic[] cstics, boolean[] noinputs)
	{
		super(src, inst, cstics);
		this.noinputs = noinputs;
	}

	@Override
	public String toString()
	{
		return "CsticNoinputEvent [" + ((noinputs != null) ? ("noinputs=" + Arrays.toString(noinputs)) : "") + "]";
	}
}
