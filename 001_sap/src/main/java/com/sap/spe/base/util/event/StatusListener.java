/*
 * Base listener contract: a receiver sets or clears a status message from a StatusEvent; the
 * error, info and warning subinterfaces add typed overloads.
 */
package com.sap.spe.base.util.event;

import java.util.EventListener;

public interface StatusListener extends EventListener {

	/**
	 * @param statusEvent
	 */
	public void setStatusMessage(StatusEvent statusEvent);

	/**
	 * @param statusEvent
	 */
	public void clearStatusMessage(StatusEvent statusEvent);

}
