package com.sap.spc.document.impl;

import com.sap.spe.document.impl.ItemUserExitAccess;

import java.util.Map;

/**
 * The view of user exits on an item of an SPC document.
 */
public class SPCItemUserExitAccess extends ItemUserExitAccess {

	private static final long serialVersionUID = 1L;

	public SPCItemUserExitAccess(SPCItem item, Map attributes) {
		super(item, attributes);
	}
}
