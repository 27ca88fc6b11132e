/*
 * Adds warning-event overloads for setting and clearing a status message, beside the inherited
 * methods that take any StatusEvent.
 */
package com.sap.spe.base.util.event;

public interface WarningStatusListener extends StatusListener {

	/**
	 * @param statusEvent
	 */
	public void setStatusMessage(WarningStatusEvent statusEvent);

	/**
	 * @param statusEvent
	 */
	public void clearStatusMessage(WarningStatusEvent statusEvent);

}
