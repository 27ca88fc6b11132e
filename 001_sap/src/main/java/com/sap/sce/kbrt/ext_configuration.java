package com.sap.sce.kbrt;

import java.util.ArrayList;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import com.sap.sce.kbrt.imp.c_ext_cfg_inst_imp;
import com.sap.sce.kbrt.imp.c_ext_cfg_part_seq_imp;
import com.sap.sxe.sys.language;

public interface ext_configuration {

	public Element cfg_ext_to_xml_element(Document doc);

	public Object get_specs(Integer instUid);

	public Object get_cstics_values(Integer uid);

	public c_ext_cfg_inst_imp get_inst(Integer uid);

	public String get_kb_profile_name();

	public Integer get_root_id();

	public Object get_name();

	public c_ext_cfg_part_seq_imp get_parts();

	public ArrayList get_non_parts(c_ext_cfg_inst_imp root_inst, c_ext_cfg_part_seq_imp parts_seq);

	public String get_kb_name();

	public String get_kb_version();

	public Object get_kb_build();

	public boolean is_complete_p();

	public boolean is_consistent_p();

	public Object get_insts();

	public Object get_cstics_values();

	public Object get_price_keys();

	public Object get_cfg_info();

	public language get_language();

	public Object get_sce_version();
}
