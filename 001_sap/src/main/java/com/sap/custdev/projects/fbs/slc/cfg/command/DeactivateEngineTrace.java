/*
 * Switches off the KB trace on every KBO manager held by the session. It walks the config-to-KBO
 * map and calls deactivateKbTrace on each manager whose getKbTrace is not null. Monitoring is
 * ended in an inner finally. VirtualMachineError and ThreadDeath are rethrown unchanged, and every
 * other Throwable is wrapped in an IpcCommandException.
 */
package com.sap.custdev.projects.fbs.slc.cfg.command;

import com.sap.custdev.projects.fbs.slc.cfg.exception.IpcCommandException;
import com.sap.custdev.projects.fbs.slc.helper.ConfigSessionManager;
import com.sap.custdev.projects.fbs.slc.kbo.KBOManager;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;

import java.util.Iterator;
import java.util.Map;

public class DeactivateEngineTrace extends SCECommand {

	private static String compDeactivateEngineTrace = DeactivateEngineTrace.class.getName();
	private final static ILoggingHandle logging = LoggingServiceFactory
			.getLoggingHandle(compDeactivateEngineTrace);

	public DeactivateEngineTrace(ConfigSessionManager theConfigSessionManager) {
		super(theConfigSessionManager);
	}

	/**
	 *
	 *
	 * @throws IpcCommandException
	 */
	public void executeCommand() throws IpcCommandException {

		try {
			startMonitoring(compDeactivateEngineTrace);
			try {

				String subLocation = compDeactivateEngineTrace + " executeCommand{..}";
				logging.entering(subLocation);

				Map mapConfigKBO = configSessionManager.getConfigKBO();
				KBOManager kboMgr;
				// A null map means no configurations with KBO managers, so nothing is deactivated.
				if (mapConfigKBO != null) {
					if (mapConfigKBO.keySet() != null) {
						Iterator iterator = mapConfigKBO.keySet().iterator();
						kboMgr = null;
						while (iterator.hasNext()) {
							// Each map value is cast to KBOManager. A null value or a value of
							// another type throws at this point and reaches the caller wrapped by
							// the outer catch.
							kboMgr = (KBOManager) mapConfigKBO.get((String) iterator.next());
							if (kboMgr.getKbTrace() != null) {
								kboMgr.deactivateKbTrace();
							}
						}
					}
				}

				logging.exiting(subLocation);

			} finally {
				endMonitoring(compDeactivateEngineTrace);
			}
		} catch (VirtualMachineError vme) {
			throw vme;
		} catch (ThreadDeath td) {
			throw td;
		} catch (Throwable t) {
			throw new IpcCommandException("DeactivateEngineTrace caught an exception", t);
		}
	}
}
