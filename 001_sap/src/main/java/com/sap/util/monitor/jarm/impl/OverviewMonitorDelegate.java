/*
 * Adapts a vmc IOverviewMonitorDelegate to OverviewMonitor.IOverviewMonitorDelegate: each query is
 * forwarded, and the vmc results are converted through ClassMapper into the com.sap.util types.
 * Array results keep a null from the delegate as null; otherwise the elements are mapped into a
 * new array of the same length and order. Several queries add a fixed argument of 1 that the
 * public interface does not expose, and resetMonitorData is passed through unchanged.
 */
package com.sap.util.monitor.jarm.impl;

import com.sap.util.monitor.jarm.ApplThreadOverview;
import com.sap.util.monitor.jarm.ComponentOverview;
import com.sap.util.monitor.jarm.OverviewMonitor;
import com.sap.util.monitor.jarm.RequestOverview;
import com.sap.util.monitor.jarm.RequestSummary;
import com.sap.util.monitor.jarm.UserOverview;
import com.sap.vmc.monitor.jarm.IOverviewMonitorDelegate;

public class OverviewMonitorDelegate implements OverviewMonitor.IOverviewMonitorDelegate {

	/**
	 * Source of all overview data; it is set once by the constructor.
	 */
	private IOverviewMonitorDelegate delegate;
	
	protected OverviewMonitorDelegate( IOverviewMonitorDelegate delegate ) {
		this.delegate = delegate;
	}
	
	/**
	 * @see com.sap.util.monitor.jarm.OverviewMonitor.IOverviewMonitorDelegate#getApplThreads()
	 */
	public ApplThreadOverview[] getApplThreads() {
		com.sap.vmc.monitor.jarm.ApplThreadOverview[] overview =
			delegate.getApplThreads();
		// A null array from the delegate is returned as null rather than as an empty array, so
		// callers may receive either.
		if (overview == null) {
			return null;
		} else {
			ApplThreadOverview[] result =
				new ApplThreadOverview[overview.length];
			// Elements are mapped by index, so order is kept; a delegate array of three threads
			// yields a three-element result with each mapped thread at the same position.
			for (int i=0; i < result.length; i++) {
				result[i] = ClassMapper.mapApplThreadOverview(overview[i]);
			}
			return result;
		}
	}

	/**
	 * @see com.sap.util.monitor.jarm.OverviewMonitor.IOverviewMonitorDelegate#getTopRequests(int, int, java.lang.String, int)
	 */
	public RequestOverview[] getTopRequests(int retOverview,
											int criterion,
											String namePattern,
											int maxResults) {
		// The vmc call takes an extra argument after criterion, fixed here at 1; the other
		// parameters pass through in their original order.
		com.sap.vmc.monitor.jarm.RequestOverview[] overview =
			delegate.getTopRequests(retOverview, criterion, 1, namePattern, maxResults);
		if (overview == null) {
			return null;
		} else {
			RequestOverview[] result =
				new RequestOverview[overview.length];
			for (int i=0; i < result.length; i++) {
				result[i] = ClassMapper.mapRequestOverview(overview[i]);
			}
			return result;
		}
	}

	/**
	 * @see com.sap.util.monitor.jarm.OverviewMonitor.IOverviewMonitorDelegate#getSummaryOfRequests()
	 */
	public RequestSummary getSummaryOfRequests() {
		// Also passes the fixed argument 1; the single summary object is mapped directly, with no
		// array handling.
		return ClassMapper.mapRequestSummary(delegate.getSummaryOfRequests(1));
	}

	/**
	 * @see com.sap.util.monitor.jarm.OverviewMonitor.IOverviewMonitorDelegate#getTopComponents(int, java.lang.String, int)
	 */
	public ComponentOverview[] getTopComponents(int criterion,
												String namePattern,
												int maxResults) {
		// Same fixed argument 1, placed after criterion; the results are mapped the same way as in
		// getTopRequests.
		com.sap.vmc.monitor.jarm.ComponentOverview[] overview =
			delegate.getTopComponents(criterion, 1, namePattern, maxResults);
		if (overview == null) {
			return null;
		} else {
			ComponentOverview[] result =
				new ComponentOverview[overview.length];
			for (int i=0; i < result.length; i++) {
				result[i] = ClassMapper.mapComponentOverview(overview[i]);
			}
			return result;
		}
	}

	/**
	 * @see com.sap.util.monitor.jarm.OverviewMonitor.IOverviewMonitorDelegate#getComponents(java.lang.String, int)
	 */
	public ComponentOverview[] getComponents(String namePattern,
											 int maxResults) {
		// Here only the fixed 1 precedes the name pattern and the result limit.
		com.sap.vmc.monitor.jarm.ComponentOverview[] overview =
			delegate.getComponents(1, namePattern, maxResults);
		if (overview == null) {
			return null;
		} else {
			ComponentOverview[] result =
				new ComponentOverview[overview.length];
			for (int i=0; i < result.length; i++) {
				result[i] = ClassMapper.mapComponentOverview(overview[i]);
			}
			return result;
		}
	}

	/**
	 * @see com.sap.util.monitor.jarm.OverviewMonitor.IOverviewMonitorDelegate#getTopUsers(int, java.lang.String, int)
	 */
	public UserOverview[] getTopUsers(int topKey,
									  String userPattern,
									  int maxResults) {
		// Unlike the other queries, no extra argument is added; all three parameters are forwarded
		// as given.
		com.sap.vmc.monitor.jarm.UserOverview[] overview =
			delegate.getTopUsers(topKey, userPattern, maxResults);
		if (overview == null) {
			return null;
		} else {
			UserOverview[] result =
				new UserOverview[overview.length];
			for (int i=0; i < result.length; i++) {
				result[i] = ClassMapper.mapUserOverview(overview[i]);
			}
			return result;
		}
	}

	/**
	 * @see com.sap.util.monitor.jarm.OverviewMonitor.IOverviewMonitorDelegate#resetMonitorData(int)
	 */
	public void resetMonitorData( int criterion ) {
		delegate.resetMonitorData( criterion );
	}

}
