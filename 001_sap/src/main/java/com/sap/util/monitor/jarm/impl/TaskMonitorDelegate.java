/*
 * Supplies com.sap.util monitors for requests by asking the vmc task delegate for its monitor and
 * wrapping it in a MonitorProxy. The last vmc monitor and its proxy are cached together, so a
 * repeated equal vmc monitor reuses the same proxy.
 */
package com.sap.util.monitor.jarm.impl;

import com.sap.util.monitor.jarm.IMonitor;
import com.sap.util.monitor.jarm.TaskMonitor;
import com.sap.vmc.monitor.jarm.ITaskMonitorDelegate;

public class TaskMonitorDelegate implements TaskMonitor.ITaskMonitorDelegate {

	private ITaskMonitorDelegate vmcDelegate = null;
	private IMonitor localMonitor;
	private com.sap.vmc.monitor.jarm.IMonitor localVmcMonitor;
	
	protected TaskMonitorDelegate( ITaskMonitorDelegate vmcDelegate ) {
		this.vmcDelegate = vmcDelegate;
	}
	
	/**
	 * @see com.sap.util.monitor.jarm.TaskMonitor.ITaskMonitorDelegate#getRequestMonitor(java.lang.String, java.lang.String)
	 */
	public IMonitor getRequestMonitor(String userName, String reqName) {
		com.sap.vmc.monitor.jarm.IMonitor newMnitor = vmcDelegate.getRequestMonitor(userName, reqName);
		// A null vmc monitor yields null and leaves the cached pair untouched.
		if( newMnitor == null )
			return null;
		// reuse the proxy if the underlying monitor has not changed
		if( newMnitor.equals( localVmcMonitor ) )
			return localMonitor;
		localMonitor = new MonitorProxy( newMnitor );
		localVmcMonitor = newMnitor;
		return localMonitor;
	}
}
