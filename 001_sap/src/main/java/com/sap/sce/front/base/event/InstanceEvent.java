package com.sap.sce.front.base.event;

import com.sap.sce.front.base.Instance;

import java.util.EventObject;

/**
 * Base of the events an instance sends to its InstanceListeners.
 */
public class InstanceEvent extends EventObject {
	/**
	 * The instance in question.
	 */
	public Instance inst;

	/**
	 * event ctor
	 * @param src the broadcaster
	 * @param inst the instance in question
	 */
	public InstanceEvent(Object src, Instance inst)
	{
		super(src);
		this.inst = inst;
	}

	@Override
	public String toString()
	{
		return "InstanceEvent [" + ((inst != null) ? ("inst=" + inst) : "") + "]";
	}
}
