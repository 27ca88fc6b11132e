package com.sap.sce.front.base.event;

import com.sap.sce.front.base.Cstic;
import com.sap.sce.front.base.DecompItem;
import com.sap.sce.front.base.Instance;

import java.util.Arrays;

/**
 * conveys conflicts that are added to or removed from an instance
 */
public class InstanceConflictEvent extends InstanceEvent {
	/**
	 * The cstics taking part in the conflict.
	 */
	public Cstic[] cstics;

	/**
	 * The decomposition items taking part in the conflict.
	 */
	public DecompItem[] decompItems;

	/**
	 * Further names taking part in the conflict.
	 */
	public String[] names;

	/**
	 * event ctor
	 * @param src the broadcaster
	 * @param inst the instance
	 * @param cstics the cstics in conflict
	 * @param decompItems the decomposition items in conflict
	 * @param names further names in conflict
	 */
	public InstanceConflictEvent(Object src, Instance inst, Cstic[] cstics,
			DecompItem[] decompItems, String[] names)
	{
		super(src, inst);
		this.cstics = cstics;
		this.decompItems = decompItems;
		this.names = names;
	}

	@Override
	public String toString()
	{
		return "InstanceConflictEvent [" + ((cstics != null) ? ("cstics=" + Arrays.toString(cstics)) : "")
				+ ((decompItems != null) ? (", decompItems=" + Arrays.toString(decompItems)) : "") + "]";
	}
}
