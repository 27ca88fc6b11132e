/*
 * Describes one position in the decomposition of an instance type: the position string, the
 * minimum, maximum and current instance counts, and the instance type data that the position
 * refers to.
 */
package com.sap.custdev.projects.fbs.slc.cfg.command.beans;

import com.sap.custdev.projects.fbs.slc.cfg.client.IDecompTypeData;
import com.sap.custdev.projects.fbs.slc.cfg.client.IInstanceTypeData;
import java.io.Serializable;

/**
 * A position of the decomposition of an instance type.
 */
public class DecompTypeData implements IDecompTypeData, Serializable {

	private static final long serialVersionUID = 1L;

	private String position;
	/**
	 * The three counts are ints that start at 0. The setters do not check that min <= count <=
	 * max, so keeping those bounds consistent is the caller's job.
	 */
	private int instanceMin;
	private int instanceMax;
	private int instanceCount;
	private IInstanceTypeData instanceType;

	@Override
	public String getPosition() {
		return position;
	}

	@Override
	public void setPosition(String position) {
		this.position = position;
	}

	@Override
	public int getInstanceMin() {
		return instanceMin;
	}

	@Override
	public void setInstanceMin(int instanceMin) {
		this.instanceMin = instanceMin;
	}

	@Override
	public int getInstanceMax() {
		return instanceMax;
	}

	@Override
	public void setInstanceMax(int instanceMax) {
		this.instanceMax = instanceMax;
	}

	@Override
	public int getInstanceCount() {
		return instanceCount;
	}

	@Override
	public void setInstanceCount(int instanceCount) {
		this.instanceCount = instanceCount;
	}

	@Override
	public IInstanceTypeData getInstanceType() {
		return instanceType;
	}

	@Override
	public void setInstanceType(IInstanceTypeData instanceType) {
		this.instanceType = instanceType;
	}

	@Override
	public String toString() {
		// instanceType prints through its own toString, so the output nests that object's text, or
		// null if none was set.
		return "DecompTypeData [position=" + position + ", instanceMin=" + instanceMin + ", instanceMax=" + instanceMax + ", instanceCount=" + instanceCount + ", instanceType=" + instanceType + "]";
	}

}
