package com.sap.sce.kbrt;

import com.sap.sce.kbrt.imp.kbrti_function_internal;
import com.sap.sxe.sys.language;
import com.sap.sxe.sys.read_only_sequence;
import com.sap.sxe.sys.translatable;
import com.sap.sxe.util.cleanable;

/**
 * Knowledge base.
 * Access to coordinates as well as (internal) reference objects.
 *  Inherits from base_kb, translatable.
 */
public interface kb
	extends base_kb,
	        translatable

	{

	/**
	 * @member
	 * gets the language the kb was downloaded in.
	 */

	public language kb_language_downloaded();

	public String kb_product_inheritance_class_type();

	/**
	 * @member
	 * <p>indicates whether the actions of the product model have been
	 * downloaded already.</p>
	 */

	public boolean kb_actions_downloaded_p();

	/**
	 * The key is built from the object type, the class name and the organization id.
	 */
	public oo_class_key kb_make_class_key(object_type ai_type, String ai_name, String ai_org_id);

	public oo_class_seq kb_get_oo_classes();

	public kb_cstic_seq kb_get_cstics();

	/**
	 * @member delivers super profiles, only
	 */

	public kb_profile_seq kb_get_profiles();

	/**
	 * @member delivers profiles with name and usage.
	 */

	public kb_profile_seq kb_get_profiles(object_type ai_object_type, String ai_condition);

	/**
	 * @member
	 * @rfc_param ai_name String, name of the given profile.
	 * @rfc_return kb_profile, the profile for the supplied <code>ai_name</code>.
	 */

	public kb_profile kb_get_profile(String ai_name);


	/**
	 * @member
	 * @rfc_param ai_name String, name of the given table.
	 * @rfc_return kb_table, the table for the supplied <code>ai_name</code>.
	 */

	public kb_table kb_get_table(String ai_name);

	/**
	 * @member
	 * @rfc_param ai_name String, name of the given function.
	 * @rfc_return kbrti_function_internal, the function for the supplied
	 * <code>ai_name</code>.
	 */

	public kbrti_function_internal kb_get_function(String ai_name);

	public kb_function_seq kb_get_functions();

	public kb_table_seq kb_get_tables();

	/**
	 * @member
	 *
	 * <p>Has dependency classical?</p>
	 */

	public boolean kb_has_classical_dep_p();


	public kb_cstic kb_get_inst_qty_cstic();

	public kb_cstic kb_get_pricing_cstic();

	/**
	 * @member returns the cstic to hold the product id
	 */

	public kb_cstic kb_get_product_id_cstic();

  public read_only_sequence kb_get_table_refs();
  
	public cleanable kb_get_user_extension();
	
	/* @member
	 * returns set of supported languages of kb
	 */

	public read_only_sequence kb_get_supported_languages();
	
	/* @member
	 * add cstic value and cstic name (including tablename) pair to cstic value map
	 */
	void putCsticValueAndCsticNameInHashMap(String bapiValue,  String name);
	
	/* @member
	 * returns Cstic name and table name from cstic value
	 */
	public String[] getCsticNameFromHashMap(String value);
	
	/**
	 * Whether the knowledge base is active; kb_descriptor offers the same query.
	 */
	public boolean kb_active();
	
	/**
	 * Reads what putQuantityCsticInHashMap stores.
	 */
	public String[] getQuantityCsticNameFromHashMap(String csticName);

	void putQuantityCsticInHashMap(String quantityCstic, String csticName);

  public boolean hasSalesADTs();
}
