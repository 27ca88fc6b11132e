package com.sap.sce.kbrt;

import com.sap.sxe.util.cstic_type_descriptor;
import com.sap.sxe.util.cstic_value;
import com.sap.sxe.sys.language;
import com.sap.sxe.util.symbol_value;

public interface kb_cstic extends kb_observable, kb_documentable {

	public Object kb_get_cstic_ext_form();

	public String expl_get_text();

	public boolean kb_is_pricing_cstic_p();

	public int kb_get_kind();

	public cstic_type_descriptor kb_get_type_descriptor();

	public Object kb_has_bdt_type_descriptor_p();

	public kb get_kb();

	public boolean kb_has_founding_type();

	public oo_class kb_get_founding_type();

	public boolean kb_single_valued_p();

	public String[] kb_get_table_ref();

	public String kb_get_val_text(symbol_value ai_symbol_value, language lang);

	public Integer get_uid();

	public kb_cstic_template kb_get_template();

	public Object kb_get_val_sequence();

	public int kb_get_val_pos(cstic_value ai_cstic_value);

	public boolean kb_additional_values_p();

	public kb_document kb_get_document(kb_docref docref);

	public kb_docref_seq kb_get_val_docrefs(symbol_value ai_symbol_value);

	public char kb_get_display_mode();

	public Object kb_get_val_longtxt(symbol_value csticValue, language lang);
}
