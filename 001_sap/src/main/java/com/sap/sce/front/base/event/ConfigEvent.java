/*
 * Carries a configuration notification as an EventObject. Public fields hold the affected
 * Instance, a change code and completeness and consistency flags, and each of the four
 * constructors fills a different subset of them.
 */
package com.sap.sce.front.base.event;

import com.sap.sce.front.base.Instance;

import java.util.EventObject;

public class ConfigEvent extends EventObject
{
	/**
	 * The ID_ constants classify kinds of event, while the CHANGE_ constants are the values stored
	 * in changeId. No field here holds an ID_ code, so senders and listeners decide how those
	 * codes are used.
	 */
	public static final int ID_INSTANCE_CREATED = 0;
	public static final int ID_INSTANCE_DELETED = 1;
	public static final int ID_INSTANCE_CHANGED = 2;
	public static final int ID_INSTANCE_PRICE_CHANGED = 3;
	public static final int ID_COMPLETENESS_CHANGED = 4;
	public static final int ID_CONFIG_CLOSED = 5;

	public static final int CHANGE_UNDEFINED = -1;
	public static final int CHANGE_TYPE = 0;
	public static final int CHANGE_CONFLICT = 1;
	public static final int CHANGE_PRICE = 2;
	public static final int CHANGE_COMPLETENESS = 3;
	public static final int CHANGE_INST_COMPLETENESS = 4;
	public static final int CHANGE_QUANTITY = 5;
	public static final int CHANGE_PRICE_FACTOR = 6;

	public Instance inst;
	public int changeId;
	public boolean complete;
	public boolean consistent;

	public ConfigEvent(Object source)
	{
		this(source, null);
	}

	/**
	 * Constructor naming the affected instance. Here the changeId is
	 * initialized by CHANGE_UNDEFINED.
	 * 
	 * @param inst
	 *            The affected instance. May be <b>null</b>.
	 */
	public ConfigEvent(Object source, Instance inst)
	{
		super(source);
		this.inst = inst;
		this.changeId = CHANGE_UNDEFINED;
	}

	public ConfigEvent(Object source, Instance inst, int changeId)
	{
		super(source);
		this.inst = inst;
		this.changeId = changeId;
	}

	/**
	 * This is the only constructor that sets complete and consistent. The others leave both at
	 * Java's default of false, and this one always leaves inst null.
	 */
	public ConfigEvent(Object source, boolean configIsComplete,
			boolean configIsConsistent, int changeId)
	{
		super(source);
		this.inst = null;
		this.complete = configIsComplete;
		this.consistent = configIsConsistent;
		this.changeId = changeId;
	}

	@Override
	public String toString()
	{
		// A null inst adds nothing, so with changeId -1 and no inst the text is "ConfigEvent
		// [changeId=-1, complete=false, consistent=false, ]".
		return "ConfigEvent [changeId=" + changeId + ", complete=" + complete + ", consistent=" + consistent + ", " + ((inst != null) ? ("inst=" + inst) : "") + "]";
	}

}
