/*
 * Registers ISatCheck callbacks with the vmc SAT handler by wrapping each one in a SatCheckProxy
 * and remembering that wrapper for the callback. Deregistering then passes the vmc handler the
 * same proxy object it was given at registration.
 */
package com.sap.util.monitor.jarm.sat.impl;

import com.sap.util.monitor.jarm.sat.ISatCheck;
import com.sap.util.monitor.jarm.sat.ISatCheckHandlerDelegate;

import java.util.HashMap;

public class SatCheckHandlerDelegate implements ISatCheckHandlerDelegate {

	/**
	 * Keys are the caller's callbacks and values are their proxies; lookups rely on the callbacks'
	 * equals and hashCode.
	 */
	private HashMap checkMap = new HashMap();

	/**
	 * @see com.sap.util.monitor.jarm.sat.ISatCheckHandlerDelegate#registerSatCheck(com.sap.util.monitor.jarm.sat.ISatCheck)
	 */
	public boolean registerSatCheck(ISatCheck iSatCheck) {
		com.sap.vmc.monitor.jarm.sat.ISatCheck proxy = (com.sap.vmc.monitor.jarm.sat.ISatCheck)checkMap.get(iSatCheck);
		if (proxy == null) {
			proxy = new SatCheckProxy(iSatCheck);
			checkMap.put( iSatCheck, proxy );
		}
		return com.sap.vmc.monitor.jarm.sat.impl.SatCheckHandlerDelegate.getInstance().registerSatCheck(proxy);
	}

	/**
	 * @see com.sap.util.monitor.jarm.sat.ISatCheckHandlerDelegate#deRegisterSatCheck(com.sap.util.monitor.jarm.sat.ISatCheck)
	 */
	public boolean deRegisterSatCheck(ISatCheck iSatCheck) {
		com.sap.vmc.monitor.jarm.sat.ISatCheck proxy = (com.sap.vmc.monitor.jarm.sat.ISatCheck)checkMap.get(iSatCheck);
		// An unknown callback returns false without contacting the vmc handler; a known one has
		// its mapping removed before the vmc result is known.
		if (proxy != null) {
			checkMap.remove(iSatCheck);
			return com.sap.vmc.monitor.jarm.sat.impl.SatCheckHandlerDelegate.getInstance().deRegisterSatCheck(proxy);
		}
		else {
			return false;
		}
	}
}
