/*
 * Holds two arrays, header deltas and instance deltas, behind the getters and setters of
 * ICfgConfigDelta. Each setter stores the array it is given and each getter returns that same
 * array, so later changes to the array by either side are seen by the other.
 */
package com.sap.custdev.projects.fbs.slc.cfg.command.beans;

import com.sap.custdev.projects.fbs.slc.cfg.client.ICfgConfigDelta;
import com.sap.custdev.projects.fbs.slc.cfg.client.IConfigurationDelta;
import com.sap.custdev.projects.fbs.slc.cfg.client.IConfigurationInstanceDelta;
import java.io.Serializable;
import java.util.Arrays;

/**
 * The difference of two configurations: the differing header fields and instances.
 */
public class CfgConfigDelta implements ICfgConfigDelta, Serializable {

	private static final long serialVersionUID = 1L;

	private IConfigurationDelta[] headerDeltas;
	private IConfigurationInstanceDelta[] instanceDeltas;

	@Override
	public IConfigurationDelta[] getHeaderDeltas() {
		return headerDeltas;
	}

	@Override
	public void setHeaderDeltas(IConfigurationDelta[] headerDeltas) {
		this.headerDeltas = headerDeltas;
	}

	@Override
	public IConfigurationInstanceDelta[] getInstanceDeltas() {
		return instanceDeltas;
	}

	@Override
	public void setInstanceDeltas(IConfigurationInstanceDelta[] instanceDeltas) {
		this.instanceDeltas = instanceDeltas;
	}

	/**
	 * Arrays.toString prints a null array as null and calls toString on each element, so the
	 * output shows only as much detail as the delta types give.
	 */
	@Override
	public String toString() {
		return "CfgConfigDelta [headerDeltas=" + Arrays.toString(headerDeltas) + ", instanceDeltas=" + Arrays.toString(instanceDeltas) + "]";
	}

}
