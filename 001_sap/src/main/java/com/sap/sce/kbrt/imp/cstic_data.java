/*
 * Holds a characteristic's views and its invisible and user-input-forbidden flags for one class.
 * Each flag is kept twice: the value set locally and the effective value. Inheriting from parent
 * data unions the parent's views into this one and ORs the parent's effective flags into the
 * effective flags only. The two default-inheritance hooks do nothing in this class.
 */
package com.sap.sce.kbrt.imp;

import com.sap.sce.kbrt.kb_cstic;
import com.sap.sce.kbrt.kb_view;
import com.sap.sce.kbrt.kb_view_seq;
import com.sap.sxe.sys.read_only_sequence;

class cstic_data implements kbrti_cstic_data_internal {
	static final boolean C_DEFAULT_INVISIBLE_P = false;

	static final boolean C_DEFAULT_USER_INPUT_FORBIDDEN_P = false;

	/**
	 * Stays null until the first view is added or inherited.
	 */
	private kb_view_seq_imp m_views;

	private boolean m_local_invisibility_p = C_DEFAULT_INVISIBLE_P;
	private boolean m_invisibility_p = C_DEFAULT_INVISIBLE_P;

	private boolean m_local_user_input_forbidden_p = C_DEFAULT_USER_INPUT_FORBIDDEN_P;
	private boolean m_user_input_forbidden_p = C_DEFAULT_USER_INPUT_FORBIDDEN_P;

	cstic_data() {
	}

	kb_view_seq kbrtx_get_views() {
		if (m_views == null) {
			return kb_view_seq_imp.C_EMPTY;
		}

		return m_views;
	}

	void kbrtx_add_view(kb_view view) {
		if (m_views == null) {
			m_views = new kb_view_seq_imp();
		}

		m_views.push(view);
	}

	/**
	 * On the first inherit it copies the parent's views into a new sequence; later inherits union
	 * them into the existing one in place.
	 */
	private void kbrtx_add_view(cstic_data inherited_data) {
		kb_view_seq_imp inherited_views = inherited_data.m_views;
		if (inherited_views != null) {
			if (m_views == null) {
				m_views = new kb_view_seq_imp(inherited_views);
			} else {
				m_views.destructive_union(inherited_views);
			}
		}
	}

	/**
	 * This overwrites the effective value too, so a call after inheritance replaces any flag taken
	 * from a parent.
	 */
	public void kbrtx_set_local_invisible_p(boolean invisible_p) {
		m_local_invisibility_p = invisible_p;
		m_invisibility_p = invisible_p;
	}

	boolean kbrtx_get_invisible_p() {
		return m_invisibility_p;
	}

	public boolean kbrtx_get_local_invisible_p() {
		return m_local_invisibility_p;
	}

	void kbrtx_set_local_user_input_forbidden_p(boolean forbidden_p) {
		m_local_user_input_forbidden_p = forbidden_p;
		m_user_input_forbidden_p = forbidden_p;
	}

	boolean kbrtx_get_user_input_forbidden_p() {
		return m_user_input_forbidden_p;
	}

	boolean kbrtx_get_local_user_input_forbidden_p() {
		return m_local_user_input_forbidden_p;
	}

	void kbrtx_inherit_strong_data(cstic_data parent_data,
			boolean single_valued_p) {
		kbrtx_add_view(parent_data);

		kbrtx_add_parent_invisible_p(parent_data.m_invisibility_p);
		kbrtx_add_parent_user_input_forbidden_p(parent_data.m_user_input_forbidden_p);
	}

	/**
	 * Empty body: no single-valued defaults are inherited at this level.
	 */
	void kbrtx_inherit_sv_defaults(kb_type_imp object,
			read_only_sequence parent_cstics, kb_cstic cstic) {
		;
	}

	void kbrtx_inherit_prioritized_defaults(kb_type_imp object,
			read_only_sequence parent_cstics, kb_cstic cstic) {
		;
	}

	/**
	 * Once true, a parent cannot turn the effective flag back to false.
	 */
	private void kbrtx_add_parent_invisible_p(boolean invisible_p) {
		m_invisibility_p = m_invisibility_p || invisible_p;
	}

	private void kbrtx_add_parent_user_input_forbidden_p(boolean forbidden_p) {
		m_user_input_forbidden_p = m_user_input_forbidden_p || forbidden_p;
	}
}
