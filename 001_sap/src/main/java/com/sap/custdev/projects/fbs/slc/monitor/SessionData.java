package com.sap.custdev.projects.fbs.slc.monitor;

import java.io.Serializable;
import java.lang.management.ManagementFactory;

/**
 * The settings of a configuration session as they are reported to the monitor, together with the
 * server node the session runs on.
 */
public class SessionData implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String sessionId;
	private final String kboSwitch;
	private final String dataSourceName;
	private final String dbConnectionMode;
	private final String languageISOCode;
	private final String nodeDetails;

	public SessionData(String sessionId, String kboSwitch, String dataSourceName,
			String dbConnectionMode, String languageISOCode) {
		this.sessionId = sessionId;
		this.kboSwitch = kboSwitch;
		this.dataSourceName = dataSourceName;
		this.dbConnectionMode = dbConnectionMode;
		this.languageISOCode = languageISOCode;
		// the runtime name has the form <process id>@<host name>
		this.nodeDetails = ManagementFactory.getRuntimeMXBean().getName();
	}

	public String getSessionId() {
		return sessionId;
	}

	/**
	 * Returns the server node the session runs on, as process id and host name.
	 */
	public String getNodeDetails() {
		return nodeDetails;
	}

	public String toString() {
		return "session " + sessionId + " on " + nodeDetails + " (kbo " + kboSwitch + ", data source "
				+ dataSourceName + ", connection mode " + dbConnectionMode + ", language " + languageISOCode + ")";
	}
}
