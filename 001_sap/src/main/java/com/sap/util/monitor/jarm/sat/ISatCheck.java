/*
 * Decides whether tracing is on for a user and request, optionally using the response time and
 * input length.
 */
package com.sap.util.monitor.jarm.sat;

import java.io.Serializable;

public interface ISatCheck extends Serializable {

	public abstract boolean isTraceOn(String user, String req);

	public abstract boolean isTraceOn(
		String user,
		String req,
		long respTime,
		int inData);
}
