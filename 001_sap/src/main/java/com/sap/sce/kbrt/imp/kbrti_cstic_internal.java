package com.sap.sce.kbrt.imp;

import com.sap.sce.kbrt.kb_cstic_value;
import com.sap.sxe.sys.language;
import com.sap.sxe.util.symbol_value;

public interface kbrti_cstic_internal extends kb_cstic {

	public void kbrtx_set_val_text(symbol_value value, language lang, String langtxt);

	public void kbrtx_set_text(String langtxt, language lang);

	public Integer get_uid();

	public Object kbrtx_get_name();

	public kb_cstic_value kbrtx_add_cstic_value(int cstic_val_id, Object element);

	public kbrti_internal kbrtx_get_kb();
}
