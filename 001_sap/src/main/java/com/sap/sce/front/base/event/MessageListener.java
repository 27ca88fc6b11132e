package com.sap.sce.front.base.event;

import java.util.EventListener;

/**
 * Receives the messages of the sessions; EalSession._fireEvent calls error for type 0, warning
 * for type 1 and debug for type 2.
 */
public interface MessageListener extends EventListener
{
	public void error(MessageEvent event);

	public void warning(MessageEvent event);

	public void debug(MessageEvent event);
}
