package com.sap.custdev.projects.fbs.slc.monitor;

/**
 * Monitors the configuration sessions and the components they run.
 */
public interface IMonitor {

	/**
	 * Records that a session was started.
	 */
	void startIpcSession(SessionData sessionData);

	/**
	 * Records that the session with the given id was closed.
	 */
	void endIpcSession(String sessionId);

	/**
	 * Starts the measurement of a component, e.g. "IPC:CFG:GetCstics".
	 */
	void startMonitoring(String component);

	/**
	 * Ends the measurement of the component started last under this name.
	 */
	void endMonitoring(String component);
}
