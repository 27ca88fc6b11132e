/*
 * Adapts a com.sap.vmc.monitor.jarm.IMonitor to the com.sap.util.monitor.jarm.IMonitor interface
 * by forwarding each call to the wrapped instance. Most methods pass their arguments straight
 * through. The endRequest variants that return an overview convert the delegate's RequestOverview
 * through ClassMapper. The endComponent variants taking compProps cast it to Serializable before
 * forwarding. The proxy holds no state beyond the delegate, so any required order of start and end
 * calls is left to the delegate.
 */
package com.sap.util.monitor.jarm.impl;

import com.sap.util.monitor.jarm.IMonitor;
import com.sap.util.monitor.jarm.RequestOverview;

import java.io.Serializable;

public class MonitorProxy implements IMonitor {

	/**
	 * The wrapped vmc monitor that every method forwards to; it is assigned by the constructor.
	 */
	com.sap.vmc.monitor.jarm.IMonitor delegate;
	
	/**
	 * Protected, so instances come from this package or subclasses; TaskMonitorDelegate creates
	 * one for each distinct underlying monitor it receives.
	 */
	protected MonitorProxy(com.sap.vmc.monitor.jarm.IMonitor delegate) {
		this.delegate = delegate;
	}
	
	/**
	 * @see com.sap.vmc.monitor.jarm.IMonitor#endRequest(java.lang.String)
	 */
	public void endRequest(String reqName) {
		delegate.endRequest(reqName);
	}

	/**
	 * @see com.sap.vmc.monitor.jarm.IMonitor#endRequest(java.lang.String, int)
	 */
	public void endRequest(String reqName, int dataLength) {
		delegate.endRequest(reqName, dataLength);
	}

	/**
	 * @see com.sap.util.monitor.jarm.IMonitor#endRequest(int, java.lang.String)
	 */
	public RequestOverview endRequest(int retOverview, String reqName) {
		// The delegate returns the vmc RequestOverview type, and ClassMapper turns it into the
		// com.sap.util type this interface declares, so the vmc class does not reach callers.
		return ClassMapper.mapRequestOverview(delegate.endRequest(retOverview, reqName));
	}

	/**
	 * @see com.sap.util.monitor.jarm.IMonitor#endRequest(int, java.lang.String, int)
	 */
	public RequestOverview endRequest(int retOverview, String reqName, int dataLength) {
		// Same conversion as the two-argument variant, with the data length passed through
		// unchanged.
		return ClassMapper.mapRequestOverview(delegate.endRequest(retOverview, reqName, dataLength));
	}

	/**
	 * @see com.sap.vmc.monitor.jarm.IMonitor#startComponent(java.lang.String)
	 */
	public void startComponent(String compName) {
		delegate.startComponent(compName);
	}

	/**
	 * @see com.sap.vmc.monitor.jarm.IMonitor#startComponent(int, java.lang.String)
	 */
	public void startComponent(int compLevel, String compName) {
		delegate.startComponent(compLevel, compName);
	}

	/**
	 * @see com.sap.vmc.monitor.jarm.IMonitor#endComponent(java.lang.String)
	 */
	public void endComponent(String compName) {
		delegate.endComponent(compName);
	}

	/**
	 * @see com.sap.vmc.monitor.jarm.IMonitor#endComponent(java.lang.String, int)
	 */
	public void endComponent(String compName, int dataLength) {
		delegate.endComponent(compName, dataLength);
	}

	/**
	 * @see com.sap.vmc.monitor.jarm.IMonitor#endComponent(java.lang.String, java.lang.Object)
	 */
	public void endComponent(String compName, Object compProps) {
		// The vmc delegate takes a Serializable, so compProps must be null or implement
		// Serializable; any other object makes this cast throw ClassCastException before the
		// delegate is called.
		delegate.endComponent(compName, (Serializable)compProps);
	}

	/**
	 * @see com.sap.vmc.monitor.jarm.IMonitor#endComponent(java.lang.String, int, java.lang.Object)
	 */
	public void endComponent(String compName, int dataLength, Object compProps) {
		// Carries the same Serializable requirement on compProps as the two-argument variant.
		delegate.endComponent(compName, dataLength, (Serializable)compProps);
	}

	/**
	 * @see com.sap.util.monitor.jarm.IMonitor#endComponent(int, java.lang.String)
	 */
	public void endComponent(int compLevel, String compName) {
		delegate.endComponent(compLevel, compName);
	}

	/**
	 * @see com.sap.util.monitor.jarm.IMonitor#endComponent(int, java.lang.String, int)
	 */
	public void endComponent(int compLevel, String compName, int dataLength) {
		delegate.endComponent(compLevel, compName, dataLength);
	}

	/**
	 * @see com.sap.util.monitor.jarm.IMonitor#endComponent(int, java.lang.String, java.lang.Object)
	 */
	public void endComponent(int compLevel, String compName, Object compProps) {
		// The level-based variants apply the same cast, so the Serializable requirement on
		// compProps holds here and in the four-argument form.
		delegate.endComponent(compLevel, compName, (Serializable)compProps);
	}

	/**
	 * @see com.sap.util.monitor.jarm.IMonitor#endComponent(int, java.lang.String, int, java.lang.Object)
	 */
	public void endComponent(int compLevel, String compName, int dataLength, Object compProps) {
		delegate.endComponent(compLevel, compName, dataLength, (Serializable)compProps);
	}

	/**
	 * @see com.sap.vmc.monitor.jarm.IMonitor#compAction(java.lang.String, java.lang.String)
	 */
	public void compAction(String compName, String action) {
		delegate.compAction(compName, action);
	}

	/**
	 * @see com.sap.util.monitor.jarm.IMonitor#compAction(int, java.lang.String, java.lang.String)
	 */
	public void compAction(int compLevel, String compName, String action) {
		delegate.compAction(compLevel, compName, action);
	}

	/**
	 * @see com.sap.vmc.monitor.jarm.IMonitor#isJarmActiveForRequest()
	 */
	public boolean isJarmActiveForRequest() {
		return delegate.isJarmActiveForRequest();
	}

	/**
	 * @see com.sap.vmc.monitor.jarm.IMonitor#getMonitorSwitch()
	 */
	public boolean getMonitorSwitch() {
		return delegate.getMonitorSwitch();
	}

	/**
	 * @see com.sap.vmc.monitor.jarm.IMonitor#getTraceSwitch()
	 */
	public boolean getTraceSwitch() {
		return delegate.getTraceSwitch();
	}

	/**
	 * @see com.sap.vmc.monitor.jarm.IMonitor#getComponentLevel()
	 */
	public int getComponentLevel() {
		return delegate.getComponentLevel();
	}

	/**
	 * @see com.sap.vmc.monitor.jarm.IMonitor#getUser()
	 */
	public String getUser() {
		return delegate.getUser();
	}

	public String getReqName() {
		return delegate.getReqName();
	}

	public long getReqTS() {
		return delegate.getReqTS();
	}

	/**
	 * @see com.sap.vmc.monitor.jarm.IMonitor#setUser(java.lang.String)
	 */
	public void setUser(String userName) {
		// Only the delegate stores the name, so getUser reads back whatever the delegate keeps.
		delegate.setUser(userName);
	}

	/**
	 * @see com.sap.vmc.monitor.jarm.IMonitor#setDescription(java.lang.String)
	 */
	public void setDescription(String descr) {
		delegate.setDescription(descr);
	}

	/**
	 * @see com.sap.vmc.monitor.jarm.IMonitor#setComponentLevel(int)
	 */
	public void setComponentLevel(int compLevel) {
		delegate.setComponentLevel(compLevel);
	}

}
