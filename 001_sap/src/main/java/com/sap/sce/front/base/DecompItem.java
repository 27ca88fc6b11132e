package com.sap.sce.front.base;

import com.sap.sce.kbrt.kb_decomp_item;
import com.sap.sxe.util.domain;
import com.sap.sxe.util.xnumeric_interval;

import java.util.Vector;

/**
 * A decomposition position of an instance: the position of its type's decomposition together
 * with the child instances that fill it.
 */
public class DecompItem implements SceConstants {

	private final DecompItemType _decompItemType;

	private final Instance _parent;

	/** The child instances at this position */
	private final Vector _instances = new Vector();

	private boolean _conflicting;

	DecompItem(DecompItemType decompItemType, Instance parent) {
		_decompItemType = decompItemType;
		_parent = parent;
	}

	public DecompItemType getDecompItemType() {
		return _decompItemType;
	}

	public kb_decomp_item getKbDecompItem() {
		return _decompItemType.getKbDecompItem();
	}

	/**
	 * @return the instance that owns this position
	 */
	public Instance getParent() {
		return _parent;
	}

	/**
	 * @return the type of the instances at this position
	 */
	public InstanceType getType() {
		return _decompItemType.getType();
	}

	public String getPosition() {
		return _decompItemType.getPosition();
	}

	void addInstance(Instance instance) {
		if (!_instances.contains(instance)) {
			_instances.addElement(instance);
		}
	}

	void removeInstance(Instance instance) {
		_instances.removeElement(instance);
	}

	/**
	 * @return the child instances at this position
	 */
	public Instance[] getInstances() {
		Instance[] result = new Instance[_instances.size()];
		_instances.copyInto(result);
		return result;
	}

	public int getInstanceCount() {
		return _instances.size();
	}

	/**
	 * @return the lower bound of the position domain, 0 if the domain is not a numeric interval
	 */
	public int getInstanceMin() {
		domain dom = getKbDecompItem().kb_get_pos_domain();
		if (dom instanceof xnumeric_interval && !((xnumeric_interval) dom).get_lower_bound().infinite_p()) {
			return _toInt(((xnumeric_interval) dom).util_get_lower_bound());
		}
		return 0;
	}

	/**
	 * @return the upper bound of the position domain, Integer.MAX_VALUE if it has none
	 */
	public int getInstanceMax() {
		domain dom = getKbDecompItem().kb_get_pos_domain();
		if (dom instanceof xnumeric_interval && !((xnumeric_interval) dom).get_upper_bound().infinite_p()) {
			return _toInt(((xnumeric_interval) dom).util_get_upper_bound());
		}
		return Integer.MAX_VALUE;
	}

	private static int _toInt(double bound) {
		if (bound >= Integer.MAX_VALUE) {
			return Integer.MAX_VALUE;
		}
		return bound < 0 ? 0 : (int) bound;
	}

	void setConflicting(boolean conflicting) {
		_conflicting = conflicting;
	}

	/**
	 * @return true if the position takes part in a conflict
	 */
	public boolean isConflicting() {
		return _conflicting;
	}

	public String toString() {
		return _parent + "[" + getPosition() + "]";
	}
}
