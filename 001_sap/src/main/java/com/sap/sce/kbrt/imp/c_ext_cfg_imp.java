package com.sap.sce.kbrt.imp;

import java.util.ArrayList;
import org.w3c.dom.Element;
import java.util.List;
import com.sap.sce.kbrt.ext_configuration;

public class c_ext_cfg_imp implements ext_config_writable {

	public static ext_configuration cfg_ext_read_data_from_string(String xmlString) {
		return null; // TODO-C1
	}

	public Object add_inst(Object uid, String ai_string, Object ai_object, String ai_string3, String ai_string4, Object ai_object5, Object ai_object6, String ai_string7, Object ai_object8, Object ai_object9) {
		return null; // TODO-C1
	}

	public void add_spec(Integer uid, List<ArrayList<String>> specFactsData) {
		 // TODO-C1
	}

	public c_ext_cfg_inst_imp get_inst(Integer uid) {
		return null; // TODO-C1
	}

	public void add_price_key(Object uid, String ai_string, Object ai_object) {
		 // TODO-C1
	}

	public Object get_cstics_values(Integer uid) {
		return null; // TODO-C1
	}

	public void add_cstic_value(Integer inst_id, Object ai_object, String charc_txt, String val_str, String val_txt, String ai_string, boolean invisible, int uds_index) {
		 // TODO-C1
	}

	public Object set_cfg_info(String ai_string) {
		return null; // TODO-C1
	}

	public boolean cfg_ext_write_data(String path) {
		return false; // TODO-C1
	}

	public static ext_configuration cfg_ext_read_data(String path) {
		return null; // TODO-C1
	}

	public Object add_part(Object ai_object, Integer ai_integer, Object ai_object2, String ai_string, Object ai_object4, String ai_string5, Object ai_object6, boolean ai_boolean) {
		return null; // TODO-C1
	}

	public void add_cstic_value(Integer ai_integer, String ai_string, Object ai_object, String ai_string3, String ai_string4, String ai_string5) {
		 // TODO-C1
	}

	public static ext_configuration cfg_ext_from_xml_element(Element configElement) {
		return null; // TODO-C1
	}

	public void set_name(String config_name) {
		 // TODO-C1
	}
}
