package com.sap.sce.front.base;

import com.sap.sce.kbrt.kb_decomp;
import com.sap.sce.kbrt.kb_decomp_item;

import java.util.Enumeration;
import java.util.Vector;

/**
 * The decomposition of an instance type: its positions, each with the instance type of its
 * component.
 */
public class DecompType implements SceConstants {

	private final kb_decomp _kbDecomp;

	private final InstanceTypeManager _typeManager;

	/** The position types, created on first use */
	private DecompItemType[] _itemTypes;

	DecompType(kb_decomp kbDecomp, InstanceTypeManager typeManager) {
		_kbDecomp = kbDecomp;
		_typeManager = typeManager;
	}

	public kb_decomp getKbDecomp() {
		return _kbDecomp;
	}

	/**
	 * @return the position types, in the order of the decomposition
	 */
	public synchronized DecompItemType[] getDecompItemTypes() {
		if (_itemTypes == null) {
			Vector types = new Vector();
			for (Enumeration e = _kbDecomp.kb_get_decomp_items().elements(); e.hasMoreElements();) {
				kb_decomp_item item = (kb_decomp_item) e.nextElement();
				types.addElement(new DecompItemType(item, _typeManager.getType(item.kb_get_type())));
			}
			_itemTypes = new DecompItemType[types.size()];
			types.copyInto(_itemTypes);
		}
		return _itemTypes;
	}
}
