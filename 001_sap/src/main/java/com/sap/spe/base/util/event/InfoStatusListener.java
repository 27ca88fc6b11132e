/*
 * Adds info-event overloads for setting and clearing a status message, beside the inherited
 * methods that take any StatusEvent.
 */
package com.sap.spe.base.util.event;

public interface InfoStatusListener extends StatusListener {

	/**
	 * @param statusEvent
	 */
	public void setStatusMessage(InfoStatusEvent statusEvent);

	/**
	 * @param statusEvent
	 */
	public void clearStatusMessage(InfoStatusEvent statusEvent);

}
