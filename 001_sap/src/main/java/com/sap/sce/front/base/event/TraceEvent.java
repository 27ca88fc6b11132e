package com.sap.sce.front.base.event;

import java.util.Arrays;
import java.util.EventObject;

/**
 * conveys a line written to a trace, with its sub-lines
 */
public class TraceEvent extends EventObject
{
	/**
	 * The line written.
	 */
	public String mainLine;

	/**
	 * Lines that belong to the main line; may be null.
	 */
	public String[] subLines;

	/**
	 * event ctor
	 * @param src the trace
	 * @param mainLine the line written
	 * @param subLines the lines belonging to it, or null
	 */
	public TraceEvent(Object src, String mainLine, String[] subLines)
	{
		super(src);
		this.mainLine = mainLine;
		this.subLines = subLines;
	}

	@Override
	public String toString()
	{
		return "TraceEvent [" + ((mainLine != null) ? ("mainLine=" + mainLine) : "")
				+ ((subLines != null) ? (", subLines=" + Arrays.toString(subLines)) : "") + "]";
	}
}
