package com.sap.custdev.projects.fbs.slc.cfg.client;

import java.io.Serializable;

/**
 * The difference of two configurations: the differing header fields and instances.
 */
public interface ICfgConfigDelta extends Serializable {

	public IConfigurationDelta[] getHeaderDeltas();

	public void setHeaderDeltas(IConfigurationDelta[] headerDeltas);

	public IConfigurationInstanceDelta[] getInstanceDeltas();

	public void setInstanceDeltas(IConfigurationInstanceDelta[] instanceDeltas);

}
