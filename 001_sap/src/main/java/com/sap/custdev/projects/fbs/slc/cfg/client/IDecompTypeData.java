/*
 * Describes one position in the decomposition of an instance type: the position, the minimum,
 * maximum and current instance counts, and the IInstanceTypeData placed there.
 */
package com.sap.custdev.projects.fbs.slc.cfg.client;

import java.io.Serializable;

/**
 * A position of the decomposition of an instance type.
 */
public interface IDecompTypeData extends Serializable {

	public String getPosition();

	public void setPosition(String position);

	/**
	 * Nothing in these setters keeps min at most max or count between them, so a caller that sets
	 * one must keep the others in step.
	 */
	public int getInstanceMin();

	public void setInstanceMin(int instanceMin);

	public int getInstanceMax();

	public void setInstanceMax(int instanceMax);

	public int getInstanceCount();

	public void setInstanceCount(int instanceCount);

	public IInstanceTypeData getInstanceType();

	public void setInstanceType(IInstanceTypeData instanceType);

}
