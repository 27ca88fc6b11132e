package com.sap.custdev.projects.fbs.slc.kbo.local;

import com.sap.sce.front.base.InstanceType;

import java.io.Serializable;

/**
 * An instance type as the local session API hands it out.
 */
public class OrchestratedInstanceType implements Serializable {

	private static final long serialVersionUID = 1L;

	private final InstanceType instanceType;

	public OrchestratedInstanceType(InstanceType instanceType) {
		this.instanceType = instanceType;
	}

	public InstanceType getInstanceType() {
		return instanceType;
	}

	public String getName() {
		return instanceType.getName();
	}
}
