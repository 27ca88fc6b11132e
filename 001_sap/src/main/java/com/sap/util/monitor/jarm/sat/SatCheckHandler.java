/*
 * Static entry point that forwards register and deregister calls to the delegate field; that field
 * must be assigned first, or the calls throw NullPointerException.
 */
package com.sap.util.monitor.jarm.sat;

public class SatCheckHandler {
	
	protected static ISatCheckHandlerDelegate delegate;
	
	public static synchronized boolean registerSatCheck(ISatCheck satCheck) {
		return delegate.registerSatCheck(satCheck);
	}

	public static synchronized boolean deRegisterSatCheck(ISatCheck satCheck) {
		return delegate.deRegisterSatCheck(satCheck);
	}
}
