package com.sap.util.monitor.jarm.sat.impl;

import com.sap.vmc.monitor.jarm.sat.ISatCheck;

/**
 * Makes a util ISatCheck usable where a vmc ISatCheck is expected by forwarding both overloads
 * unchanged.
 */
public class SatCheckProxy implements ISatCheck {

	private com.sap.util.monitor.jarm.sat.ISatCheck delegate;

	/**
	 * constructor of SatCheckProxy with an instance implemented by the classes 
	 * in the com.sap.util.monitor.jarm.sat package.
	 * @param delegate of type <code>com.sap.util.monitor.jarm.sat.ISatCheck</code> 
	 */
	SatCheckProxy(com.sap.util.monitor.jarm.sat.ISatCheck delegate) {
		// Package-private, so it is created only within this package, by SatCheckHandlerDelegate.
		this.delegate = delegate;
	}
	/* (non-Javadoc)
	 * @see com.sap.vmc.monitor.jarm.sat.ISatCheck#isTraceOn(java.lang.String, java.lang.String)
	 */
	public boolean isTraceOn(String userName, String reqName) {
		return delegate.isTraceOn(userName, reqName);
	}

	/* (non-Javadoc)
	 * @see com.sap.vmc.monitor.jarm.sat.ISatCheck#isTraceOn(java.lang.String, java.lang.String, long, int)
	 */
	public boolean isTraceOn(
		String userName,
		String reqName,
		long responseTime,
		int inputDataLength) {
			return delegate.isTraceOn(
				userName,
				reqName,
				responseTime,
				inputDataLength);
	}

}
