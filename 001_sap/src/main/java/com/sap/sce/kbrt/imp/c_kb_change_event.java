package com.sap.sce.kbrt.imp;

import java.util.EventObject;

/**
 * Tells an i_kb_change_listener that a knowledge base (the source) has changed.
 */
public class c_kb_change_event extends EventObject {

	private static final long serialVersionUID = 1L;

	public c_kb_change_event(kbrti_internal kb) {
		super(kb);
	}
}
