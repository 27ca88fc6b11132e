package com.sap.sce.front.base.event;

import com.sap.sce.front.base.Instance;
import com.sap.sce.front.base.InstanceType;

/**
 * Vehicle for changing Instance Types
 */
public class InstanceTypeEvent extends InstanceEvent
{
	//! the new instance type
	public InstanceType type;

	/**
	 * standard ctor
	 * @param eventSrc   the broadcaster
	 * @param inst       the instance in question
	 * @param type       the new instance type
	 */
	public InstanceTypeEvent(Object eventSrc, Instance inst, InstanceType type)
	{
		super(eventSrc, inst);
		// The type after the change; may be null, in which case toString prints an empty bracket
		// pair.
		this.type = type;
	}
	
	@Override
	public String toString()
	{
		return "InstanceTypeEvent [" + ((type != null) ? ("type=" + type) : "") + "]";
	}
	
	
	
}
