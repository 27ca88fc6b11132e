package com.sap.sce.front.base.event;

import java.util.EventListener;

/**
 * Receives the lines a Trace writes.
 */
public interface TraceListener extends EventListener
{
	public void traceAdded(TraceEvent event);

	public void traceChanged(TraceEvent event);
}
