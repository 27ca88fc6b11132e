/*
 * Backend contract that registers and deregisters ISatCheck callbacks, reporting success as a
 * boolean.
 */
package com.sap.util.monitor.jarm.sat;

public interface ISatCheckHandlerDelegate {

	public boolean registerSatCheck(ISatCheck iSatCheck);

	public boolean deRegisterSatCheck(ISatCheck iSatCheck);

}
