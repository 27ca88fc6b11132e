/*
 * Links a characteristic to a class as one node of a singly linked chain. Each node holds required
 * and relevant flags twice: as set on this class, and combined by OR with the parent classes.
 * Views, invisibility and input-forbidden settings live in a cstic_data object. That object is
 * created on first write, or shared unchanged from the parents when every parent uses the same
 * one. During inheritance the node collects the parents' relations for the same characteristic and
 * ORs their flags into its own. It then either adopts the parents' shared data or merges each
 * parent's data into local data.
 */
package com.sap.sce.kbrt.imp;

import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.sce.kbrt.kb_view;
import com.sap.sce.kbrt.kb_view_seq;
import com.sap.sxe.sys.exc.exc_not_reached;
import com.sap.sxe.sys.seq.cons_cell_ImprovementUtil;
import com.sap.sxe.sys.seq.vector;
import com.sap.sxe.util.imp.po.poc_data_node_seq;

import java.util.Enumeration;

class class_characteristic implements kbrti_class_cstic_internal {
	private kbrti_cstic_internal m_cstic;
	/**
	 * Value set on this class only; m_req_for_config_p starts equal to it and then gains the
	 * parents' values by OR.
	 */
	private boolean m_local_req_for_config_p;
	private boolean m_req_for_config_p;
	private boolean m_local_rel_for_class_p;

	private boolean m_rel_for_classification_p;

	private boolean m_nosearch_p;
	/**
	 * Becomes true only through kbrtx_set_data; it stays false when m_data was taken over from the
	 * parents in kbrtx_parent_optimization_p, so the local getters then report false.
	 */
	private boolean m_cstic_data_local_p;
	
	private boolean m_unspecified_val;

	@Override
	public boolean kbrtx_get_local_unspecified_val_for_config_p() {
		return m_unspecified_val;
	}

	@Override
	public void setM_unspecified_val(boolean m_unspecified_val) {
		this.m_unspecified_val = m_unspecified_val;
	}

	/**
	 * Stays -1 until kbrtx_set_local_position is called.
	 */
	private int m_local_position;

	private cstic_data m_data;

	/**
	 * Next node of the chain; null ends it, and elements, length and memberp all walk it.
	 */
	private kbrti_class_cstic_internal m_next;

	private static final ILoggingHandle logging = LoggingServiceFactory
			.getLoggingHandle(class_characteristic.class
					.getName());

	class_characteristic(kbrti_cstic_internal cstic,
			boolean local_req_for_config_p,
			boolean local_rel_for_classification_p) {
		m_cstic = cstic;

		m_local_req_for_config_p = local_req_for_config_p;
		m_req_for_config_p = local_req_for_config_p;
		logging.debugT("Setting m_req_for_config_p for " + cstic.toString()
				+ " " + local_req_for_config_p);

		m_local_rel_for_class_p = local_rel_for_classification_p;
		m_rel_for_classification_p = local_rel_for_classification_p;

		m_local_position = -1;
	}

	/**
	 * Both local flags start false, so the new node gets only the parent's combined flags by OR
	 * and none of its own.
	 */
	class_characteristic(class_characteristic parent_cstic) {
		this((kb_cstic_imp) parent_cstic.kbrtx_get_cstic(),
		/* req_for_config_p */false, /* rel_for_class_p */false);

		kbrtx_combine_flags(parent_cstic);

	}

	public String toString() {
		return "#[class_char: " + kbrtx_get_cstic() + " posid(" + m_local_position + ")]";
	}

	/**
	 * Yields the characteristic of this node and then of each following node, in chain order.
	 */
	public java.util.Enumeration elements() {
		return new java.util.Enumeration() {
			private class_characteristic m_cstic = class_characteristic.this;

			public boolean hasMoreElements() {
				return m_cstic != null;
			}

			public Object nextElement() {
				if (!hasMoreElements()) {
					throw new java.util.NoSuchElementException();
				} else {
					Object result = m_cstic.kbrtx_get_cstic();
					m_cstic = (class_characteristic) m_cstic.get_next();
					return result;
				}
			}
		};
	}

	/**
	 * Counts this node plus every following one, so the result is at least 1; a chain of three
	 * nodes gives 3.
	 */
	public int length() {
		class_characteristic current = (class_characteristic) get_next();
		int i = 1;
		for (; current != null; current = (class_characteristic) current
				.get_next())
			i++;

		return i;
	}

	/**
	 * Compares by identity against each node's characteristic, this node included.
	 */
	public boolean memberp(Object cstic) {
		class_characteristic current = this;
		do {
			if (cstic == current.m_cstic)
				return true;
			current = (class_characteristic) current.get_next();
		}

		while (current != null);
		return false;
	}

	public Object first() {
		return m_cstic;
	}

	class_characteristic inherit_new() {

		return new class_characteristic(this);

	}

	public kbrti_cstic_internal kbrtx_get_cstic() {
		return m_cstic;
	}

	public final Integer get_uid() {
		return kbrtx_get_cstic().get_uid();
	}

	public void kbrtx_set_local_position(int position) {
		m_local_position = position;
	}

	public int kbrtx_get_local_position() {
		return m_local_position;
	}

	public boolean kbrtx_get_req_for_config_p() {
		return m_req_for_config_p;
	}

	public boolean kbrtx_get_local_req_for_config_p() {
		return m_local_req_for_config_p;
	}

	public boolean kbrtx_get_rel_for_classification_p() {
		return m_rel_for_classification_p;
	}

	public boolean kbrtx_get_local_rel_for_class_p() {
		return m_local_rel_for_class_p;
	}

	/**
	 * OR means a true flag from any parent stays true; the local flags are not changed.
	 */
	void kbrtx_combine_flags(class_characteristic parent_cstic) {
		m_req_for_config_p = m_req_for_config_p
				|| parent_cstic.m_req_for_config_p;
		m_rel_for_classification_p = m_rel_for_classification_p
				|| parent_cstic.m_rel_for_classification_p;
		logging.debugT("Combining isRequired flags for " + parent_cstic.toString()
				+ " = " + m_req_for_config_p + " OR "
				+ parent_cstic.m_req_for_config_p);
	}

	public kbrti_class_cstic_internal get_next() {
		return m_next;
	}

	public void set_next(kbrti_class_cstic_internal next) {
		m_next = next;
	}

	public void kbrtx_inherit_characteristic_data(kb_type_imp object,
			poc_data_node_seq parents) {

		// Only parents that carry a relation for this same characteristic are included.
		vector parent_cstics = kbrtx_collect_parent_cstics(parents);

		if (parent_cstics != null && parent_cstics.length() > 0) {
			logging.debugT("Calling kbrtx_combine_flags() for " + parents.toString());
			for (int cntr = 0; cntr < parent_cstics.length(); cntr++) {
				class_characteristic parent_cstic = (class_characteristic) parent_cstics
						.elementAt(cntr);
				kbrtx_combine_flags(parent_cstic);
			}
		}

		// When sharing fails, local data is made, or the existing data is kept, and each parent's
		// data is merged into it one by one.
		if (!kbrtx_parent_optimization_p(parent_cstics)) {
			kbrtx_get_local_class_data();

			int length = parent_cstics.length();
			if (length != 0) {
				boolean single_valued_p = kbrtx_single_valued_p();
				for (int i = 0; i < length; i++) {
					class_characteristic parent_cstic = (class_characteristic) parent_cstics
							.elementAt(i);
					cstic_data parent_data = parent_cstic.m_data;

					// Every parent that takes part must already hold data here, so parents have to
					// be processed before their children.
					if (parent_data == null) {
						throw new exc_not_reached();
					}

					m_data.kbrtx_inherit_strong_data(parent_data,
							single_valued_p);
				}

				// Single-valued defaults are handled once, after all parents' strong data has been
				// merged.
				if (single_valued_p) {
					m_data.kbrtx_inherit_sv_defaults(object, parent_cstics,
							m_cstic);
				}
			}
		}
	}

	public void kbrtx_inherit_prioritized_default(kb_type_imp object,
			poc_data_node_seq parents) {

		vector parent_cstics = kbrtx_collect_parent_cstics(parents);

		if (!kbrtx_parent_optimization_p(parent_cstics)) {
			kbrtx_get_local_class_data();

			int length = parent_cstics.length();
			if (length != 0) {
				m_data.kbrtx_inherit_prioritized_defaults(object,
						parent_cstics, m_cstic);
			}
		}
	}

	public void kbrtx_add_view(kb_view view) {
		kbrtx_get_local_class_data();
		m_data.kbrtx_add_view(view);
	}

	public kb_view_seq kbrtx_get_views() {
		if (m_data == null) {
			return kb_view_seq_imp.C_EMPTY;
		}

		return m_data.kbrtx_get_views();
	}

	public void kbrtx_set_local_invisible_p(boolean invisible_p) {
		kbrtx_get_local_class_data();
		m_data.kbrtx_set_local_invisible_p(invisible_p);
	}

	public boolean kbrtx_get_invisible_p() {
		if (m_data == null) {
			return false;
		}

		return m_data.kbrtx_get_invisible_p();
	}

	/**
	 * Data shared from the parents does not count as local, so this returns false in that case.
	 */
	public boolean kbrtx_get_local_invisible_p() {
		if (m_data == null || !m_cstic_data_local_p) {
			return false;
		}

		return m_data.kbrtx_get_local_invisible_p();
	}

	/**
	 * This also overwrites the combined flag, so a call made after kbrtx_combine_flags drops any
	 * value inherited from the parents.
	 */
	public void kbrtx_set_local_required_p(boolean required_p) {
		m_local_req_for_config_p = required_p;
		m_req_for_config_p = required_p;
	}

	public void kbrtx_set_local_user_input_forbidden_p(boolean forbidden_p) {
		kbrtx_get_local_class_data();
		m_data.kbrtx_set_local_user_input_forbidden_p(forbidden_p);
	}

	public boolean kbrtx_get_user_input_forbidden_p() {
		if (m_data == null) {
			return false;
		}

		return m_data.kbrtx_get_user_input_forbidden_p();
	}

	public boolean kbrtx_get_local_user_input_forbidden_p() {
		if (m_data == null || !m_cstic_data_local_p) {
			return false;
		}

		return m_data.kbrtx_get_local_user_input_forbidden_p();
	}

	public void kbrtx_set_local_nosearch_p(boolean nosearch) {
		m_nosearch_p = nosearch;
	}

	public boolean kbrtx_get_local_nosearch_p() {
		return m_nosearch_p;
	}

	/**
	 * Same field as the local value; nosearch is not combined with the parents.
	 */
	public boolean kbrtx_get_nosearch_p() {
		return m_nosearch_p;
	}

	/**
	 * Creates local data only when there is none; data already shared from the parents is returned
	 * as it is.
	 */
	public kbrti_cstic_data_internal kbrtx_get_local_class_data() {
		if (m_data == null) {
			kbrtx_set_data(new cstic_data(), true);
		}

		return m_data;
	}

	protected final cstic_data kbrtx_get_data() {
		return m_data;
	}

	/**
	 * Marks the data as local, which makes the local getters read from it.
	 */
	protected final void kbrtx_set_data(cstic_data data, boolean local_p) {
		m_data = data;
		m_cstic_data_local_p = true;
	}

	protected final boolean kbrtx_local_data_p() {
		return m_cstic_data_local_p;
	}

	boolean kbrtx_single_valued_p() {
		return kbrtx_get_cstic().kb_single_valued_p();
	}

	/**
	 * Shares data only when this node has none yet, at least one parent exists, and the first
	 * parent's data is not a bdt_cstic_data flagged as local default. Every parent must also hold
	 * the very same object. For example, parents holding D, D and D give m_data = D and true,
	 * while D, E gives false. If all parents hold null, m_data stays null and the result is true.
	 */
	private boolean kbrtx_parent_optimization_p(vector parent_cstics) {
		if (m_data != null)
			return false;

		cstic_data data;

		int length = parent_cstics.length();

		if (length == 0)
			return false;

		data = ((class_characteristic) parent_cstics.elementAt(0)).m_data;

		if ((data instanceof bdt_cstic_data)
				&& ((bdt_cstic_data) data).kbrtx_is_local_default()) {
			return false;
		}

		for (int i = 1; i < length; i++) {
			class_characteristic parent_cstic = (class_characteristic) parent_cstics
					.elementAt(i);

			if (data != parent_cstic.m_data) {
				return false;
			}
		}

		m_data = data;
		return true;
	}

	private vector kbrtx_collect_parent_cstics(poc_data_node_seq parents) {

		// Sized for all parents, though parents that lack the relation are skipped, so the result
		// can be shorter.
		vector parent_cstics = new vector(parents.length());

		Object parent_elements = parents.pox_get_cons();
		Enumeration parent_enum = cons_cell_ImprovementUtil
				.elements(parent_elements);

		while (parent_enum.hasMoreElements()) {
			oo_class_generic parent = (oo_class_generic) parent_enum
					.nextElement();

			// get cstic relation from parent
			kbrti_class_cstic_internal parent_cstic = parent
					.kbrtx_get_cstic(kbrtx_get_cstic(), null);
			if (parent_cstic != null)
				parent_cstics.pushz(parent_cstic);
		}

		return parent_cstics;

	}

}
