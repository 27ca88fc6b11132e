package com.sap.sce.kbrt.imp;

import com.sap.sce.kbrt.kb_cstic;
import com.sap.sce.kbrt.kb_cstic_value;
import com.sap.sxe.sys.language;
import com.sap.sxe.util.bdt_value;
import com.sap.sxe.util.symbol_value;

/**
 * The loader's and the knowledge base's view of a characteristic.
 */
public interface kbrti_cstic_internal extends kb_cstic
{
	/**
	 * @return the name as a symbol
	 */
	public symbol_value kbrtx_get_name();

	public kbrti_internal kbrtx_get_kb();

	public void kbrtx_set_text(String langtxt, language lang);

	public void kbrtx_set_val_text(symbol_value value, language lang, String langtxt);

	/**
	 * Registers a value of the characteristic under its id, so that texts and documents of the
	 * value can be found by that id.
	 */
	public kb_cstic_value kbrtx_add_cstic_value(Integer cstic_val_id, bdt_value value);

  /**
   * @return true if values besides those of the domain may be entered
   */
  public boolean kbrtx_additional_values_p();
}
