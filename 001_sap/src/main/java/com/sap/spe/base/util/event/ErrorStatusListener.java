/*
 * Adds error-event overloads for setting and clearing a status message, beside the inherited
 * methods that take any StatusEvent.
 */
package com.sap.spe.base.util.event;

public interface ErrorStatusListener extends StatusListener {

	/**
	 * @param statusEvent
	 */
	public void setStatusMessage(ErrorStatusEvent statusEvent);

	/**
	 * @param statusEvent
	 */
	public void clearStatusMessage(ErrorStatusEvent statusEvent);

}
