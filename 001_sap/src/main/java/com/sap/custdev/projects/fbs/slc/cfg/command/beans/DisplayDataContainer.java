/*
 * Carries an array of characteristic names with two description maps, one from string to string
 * and one from string to string maps, in a bean that implements IDisplayDataContainer and
 * Serializable.
 */
package com.sap.custdev.projects.fbs.slc.cfg.command.beans;

import com.sap.custdev.projects.fbs.slc.cfg.client.IDisplayDataContainer;
import java.io.Serializable;
import java.util.Arrays;
import java.util.Map;

/**
 * The language dependent names of characteristics and their values, for display.
 */
public class DisplayDataContainer implements IDisplayDataContainer, Serializable {

	private static final long serialVersionUID = 1L;

	/** the characteristics to describe; all if empty */
	private String[] csticNames;
	private Map<String,String> csticDescriptions;
	/**
	 * A two-level map. The bean stores and returns the given map objects themselves, so changes
	 * made through either reference show in both.
	 */
	private Map<String,Map<String,String>> valueDescriptions;

	@Override
	public String[] getCsticNames() {
		return csticNames;
	}

	@Override
	public void setCsticNames(String[] csticNames) {
		this.csticNames = csticNames;
	}

	@Override
	public Map<String,String> getCsticDescriptions() {
		return csticDescriptions;
	}

	@Override
	public void setCsticDescriptions(Map<String,String> csticDescriptions) {
		this.csticDescriptions = csticDescriptions;
	}

	@Override
	public Map<String,Map<String,String>> getValueDescriptions() {
		return valueDescriptions;
	}

	@Override
	public void setValueDescriptions(Map<String,Map<String,String>> valueDescriptions) {
		this.valueDescriptions = valueDescriptions;
	}

	@Override
	public String toString() {
		// The maps print through their own toString and the names through Arrays.toString, which
		// yields null for an unset array.
		return "DisplayDataContainer [csticNames=" + Arrays.toString(csticNames) + ", csticDescriptions=" + csticDescriptions + ", valueDescriptions=" + valueDescriptions + "]";
	}

}
