package com.sap.sce.kbrt.imp;

import com.sap.sce.kbrt.kb_cstic;

public class kb_abstract_type_imp implements kb_type {

	public Object getPrioritizedDefaultValues(kb_cstic cstic) {
		return null; // TODO-C1
	}

	public void kbrtx_add_direct_superclass(kb_abstract_type_imp superClass) {
		 // TODO-C1
	}

	public void set_load_level(int load_level) {
		 // TODO-C1
	}

	public void addPrioritizedDefault(kb_cstic cstic, Object ai_object) {
		 // TODO-C1
	}

	public Object kbrtx_get_cstic(Object ai_object, Object ai_object1) {
		return null; // TODO-C1
	}

	public void set_cstic_count(int cstic_count) {
		 // TODO-C1
	}

	public void kbrtx_init_cstic_table() {
		 // TODO-C1
	}

	public void zero_cstic_count() {
		 // TODO-C1
	}

	public void kbrtx_attach_cstic_to_object(kbrti_cstic_internal cstic, boolean required_for_config_p, boolean relevant_for_classification_p) {
		 // TODO-C1
	}

	public void kbrtx_sort_characteristics() {
		 // TODO-C1
	}

	public void kbrtx_inherit_data() {
		 // TODO-C1
	}

	public int get_load_level() {
		return 0; // TODO-C1
	}

	public void kbrtx_set_singleton_parent() {
		 // TODO-C1
	}

	public void inc_cstic_count() {
		 // TODO-C1
	}
}
