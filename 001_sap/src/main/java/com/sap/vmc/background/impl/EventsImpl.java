package com.sap.vmc.background.impl;

import com.sap.vmc.background.Events;
import com.sap.vmc.background.exception.BackgroundException;

import java.util.Properties;

/**
 * Raises the events of the job scheduling that the connection properties name: the event jobs
 * submitted for the event start.
 */
public class EventsImpl extends Events
{
	private final JobScheduler scheduler;

	public EventsImpl(Properties props)
	{
		scheduler = JobScheduler.get(props);
	}

	public void raiseEvent(String event_id, String param) throws BackgroundException
	{
		scheduler.raise(event_id, param);
	}
}
