package com.sap.sce.kbrt;

import com.sap.sxe.sys.language;
import com.sap.sxe.sys.read_only_sequence;
import com.sap.sxe.util.cstic_type_descriptor;
import com.sap.sxe.util.cstic_value;
import com.sap.sxe.util.symbol_value;

/**
 * A characteristic of the knowledge base.
 */
public interface kb_cstic extends kb_observable, kb_documentable
{
	/**
	 * @return the unique id of the characteristic within its knowledge base
	 */
	public Integer get_uid();

	/**
	 * @return the knowledge base the characteristic belongs to
	 */
	public kb get_kb();

	/**
	 * @return the external (language independent) name
	 */
	public String kb_get_cstic_ext_form();

	/**
	 * @return the kind code of the characteristic (see kb_cstic_kind)
	 */
	public int kb_get_kind();

	public cstic_type_descriptor kb_get_type_descriptor();

	public boolean kb_has_bdt_type_descriptor_p();

	public boolean kb_single_valued_p();

	public boolean kb_additional_values_p();

	public boolean kb_is_pricing_cstic_p();

	/**
	 * @return the table and field the characteristic refers to ({table, field}), or null
	 */
	public String[] kb_get_table_ref();

	public boolean kb_has_founding_type();

	/**
	 * @return the class that introduced the characteristic, or null
	 */
	public oo_class kb_get_founding_type();

	public kb_cstic_template kb_get_template();

	/**
	 * @return the values of the characteristic in their defined order
	 */
	public read_only_sequence kb_get_val_sequence();

	/**
	 * @return the position of a value in the defined value order, -1 if it has none
	 */
	public int kb_get_val_pos(cstic_value value);

	public String kb_get_val_text(symbol_value value, language lang);

	public kb_longtxt_seq kb_get_val_longtxt(symbol_value value, language lang);

	public kb_docref_seq kb_get_val_docrefs(symbol_value value);

	/**
	 * @return the display mode code of the characteristic
	 */
	public char kb_get_display_mode();
}
