package com.sap.sce.front.base.event;

import java.util.EventListener;

/**
 * Receives the changes of a session; EalSession._fireEvent calls configCreated for type 0 and
 * languageChanged for type 1.
 */
public interface SessionListener extends EventListener
{
	public void configCreated(SessionEvent event);

	public void languageChanged(SessionEvent event);
}
