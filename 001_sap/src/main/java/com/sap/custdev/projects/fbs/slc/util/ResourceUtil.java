/*
 * Keeps one process-wide monitor in a static field, which records open sessions by id in a
 * concurrent map and passes component start and end marks on to jarm_helper. startIpcSession
 * registers a session, endIpcSession drops it, and debug traces report the open-session count
 * after each change.
 */
package com.sap.custdev.projects.fbs.slc.util;

import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.custdev.projects.fbs.slc.monitor.IMonitor;
import com.sap.custdev.projects.fbs.slc.monitor.SessionData;
import com.sap.sxe.jarm_helper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Access to the shared resources of the session layer.
 */
public final class ResourceUtil {

	private static final IMonitor MONITOR = new SessionMonitor();

	private ResourceUtil() {
	}

	/**
	 * Returns the monitor of the sessions and their components.
	 */
	public static IMonitor getMonitoringResource() {
		return MONITOR;
	}

	/**
	 * Keeps the open sessions and hands the component measurements to the request monitoring of
	 * the engine.
	 */
	private static final class SessionMonitor implements IMonitor {

		private static final ILoggingHandle logging = LoggingServiceFactory
				.getLoggingHandle(SessionMonitor.class);

		private final Map<String, SessionData> openSessions = new ConcurrentHashMap<String, SessionData>();

		public void startIpcSession(SessionData sessionData) {
			// Data without a session id is ignored because the id is the map key, and
			// ConcurrentHashMap rejects null keys.
			if (sessionData == null || sessionData.getSessionId() == null) {
				return;
			}
			// A second start with the same id replaces the earlier data, so each id counts once.
			openSessions.put(sessionData.getSessionId(), sessionData);
			if (logging.beDebug()) {
				logging.debugT("Started " + sessionData + "; open sessions: " + openSessions.size());
			}
		}

		public void endIpcSession(String sessionId) {
			if (sessionId == null) {
				return;
			}
			// Ending an unknown id removes nothing, and the trace then shows only the id.
			SessionData sessionData = openSessions.remove(sessionId);
			if (logging.beDebug()) {
				logging.debugT("Ended " + (sessionData != null ? sessionData.toString() : "session " + sessionId)
						+ "; open sessions: " + openSessions.size());
			}
		}

		public void startMonitoring(String component) {
			jarm_helper.startComponent(component);
		}

		public void endMonitoring(String component) {
			jarm_helper.endComponent(component);
		}
	}
}
