/*
 * Declares a job submitted for an event ID, with an optional parameter and an optional wait for
 * completion, on top of Job.
 */
package com.sap.vmc.background;

import com.sap.vmc.background.exception.BackgroundException;

public interface EventJob extends Job
{
	/**
	 * Length bounds for event IDs and parameters; this interface does not check them.
	 */
	public static final int MAX_EVENT_ID_LENGTH    = 32;
	public static final int MAX_EVENT_PARAM_LENGTH = 64;

	public void submit(String event_id) throws BackgroundException;
		
	public void submit(boolean wait_for_completion, String event_id) throws BackgroundException;
	
	public void submit(String event_id, String param) throws BackgroundException;
		
	public void submit(boolean wait_for_completion, String event_id, String param) throws BackgroundException;
}
