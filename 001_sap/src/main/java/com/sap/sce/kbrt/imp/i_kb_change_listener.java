/*
 * Callback contract with two methods: one receives a kb change event, the other asks to clear a
 * buffer.
 */
package com.sap.sce.kbrt.imp;

public interface i_kb_change_listener {
	 public void kb_changed(c_kb_change_event kb_change_event);

	public void kb_clear_buffer();

}
