/*
 * Answers a class characteristic's domain, value and default queries from a bdt_cstic_data object
 * kept through the inherited kbrtx_get_data/kbrtx_set_data pair. Most getters go through
 * kbrtx_get_local_class_data, which creates that data on first use, so even a read can attach
 * data. The local-only getters check kbrtx_local_data_p first and fall back to null, false, an
 * empty set or the unconstrained domain instead of creating anything. When the characteristic
 * allows additional values, the domain getters return the unconstrained domain whatever the stored
 * data holds.
 */
package com.sap.sce.kbrt.imp;

import com.sap.sxe.sys.exc.exc_internal_error;
import com.sap.sxe.util.bdt_value;
import com.sap.sxe.util.boolean_domain;
import com.sap.sxe.util.cstic_single_value;
import com.sap.sxe.util.cstic_value;
import com.sap.sxe.util.cstic_value_set;
import com.sap.sxe.util.domain;
import com.sap.sxe.util.imp.bdt_type_imp;
import com.sap.sxe.util.numeric_domain;
import com.sap.sxe.util.sequence_domain;
import com.sap.sxe.util.symbol_domain;
import com.sap.sxe.util.unconstrained_domain;
import com.sap.sxe.util.xnumeric_interval_domain;

/**
 * Class characteristic for bdt characteristics.
 * Implementation for all kinds of basic data types.
 * Delegates all data to bdt_cstic_data.
 *
 */
class bdt_class_characteristic
extends class_characteristic
implements kbrti_bdt_class_cstic_internal
{

	bdt_class_characteristic(kbrti_cstic_internal cstic,
	                         boolean              local_req_for_config_p,
	                         boolean              local_rel_for_classification_p)
	{
		super(cstic,local_req_for_config_p,local_rel_for_classification_p);
	} // bdt_class_characteristic

	/**
	 * Used by inherit_new; the parent is handed unchanged to class_characteristic's copy
	 * constructor.
	 */
	bdt_class_characteristic(bdt_class_characteristic parent_cstic)
	{
		super(parent_cstic);
	} // bdt_class_characteristic

	public kbrti_cstic_data_internal kbrtx_get_local_class_data()
	{
		cstic_data data = kbrtx_get_data();

		// On first call, build data from the type's unconstrained domain and this characteristic's
		// single-valued flag, and store it so later calls reuse the same object.
		if (data == null)
		{
			data = new bdt_cstic_data(kbrtx_get_unconstrained_domain(), kbrtx_single_valued_p());
			kbrtx_set_data(data, true);
		} // if

		return data;
	} // kbrtx_get_local_class_data

	/**
	* Returns the unconstrained data type domain 
	* if the cstic allows additional values,
	* otherwise the typical domain.
	*/
	public domain kbrtx_get_domain()
	{
		// The typical-domain branch creates the data if missing; the additional-values branch does
		// not.
		if (kbrtx_get_cstic().kbrtx_additional_values_p())
			return kbrtx_get_unconstrained_domain();
		else
			return kbrtx_get_typical_domain();
	} // kbrtx_get_domain

	/**
	* Returns the unconstrained data type domain 
	* if the cstic allows additional values
	* or if no local data is defined,
	* otherwise the local data domain.
	*/
	public domain kbrtx_get_local_domain()
	{
		// Without local data, or with additional values allowed, the answer is the unconstrained
		// domain; only otherwise the stored local domain.
		if (kbrtx_local_data_p())
			if (kbrtx_get_cstic().kbrtx_additional_values_p())
				return kbrtx_get_unconstrained_domain();
			else
				return ((bdt_cstic_data)kbrtx_get_data()).kbrtx_get_local_domain();
		else
			return kbrtx_get_unconstrained_domain();
	} // kbrtx_get_local_domain

	/**
	 * Unlike kbrtx_get_local_domain, this creates the data if missing and swaps an unconstrained
	 * local domain for an empty domain of its validating type.
	 */
	public sequence_domain kbrtx_get_localized_domain()
	{
		bdt_cstic_data data = (bdt_cstic_data)kbrtx_get_local_class_data();
		domain result = data.kbrtx_get_local_domain();

		if (result.util_unconstrained_domain_p())
		{
			unconstrained_domain udom = (unconstrained_domain)result;
			// The validating-type code picks the replacement; a code outside the four cases raises
			// exc_internal_error.
			int udom_type = udom.util_get_validating_domain_int();

			// replace the unconstrained domain by an empty domain of the validating type
			switch (udom_type)
			{
				case 17:
					result = new boolean_domain();
					break;

				case 18:
					result = new symbol_domain();
					break;

				case 19:
					result = new numeric_domain();
					break;

				case 20:
					result = new xnumeric_interval_domain();
					break;

				default:
					throw new exc_internal_error("kbrtx_get_local_domain", " - econd: "+udom_type);
			} // switch

			// Writing the replacement back means later calls skip this branch and get the same
			// domain object.
			data.kbrtx_set_local_domain(result);
		} // if

		return (sequence_domain)result;
	} // kbrtx_get_localized_domain

	public domain kbrtx_get_typical_domain()
	{
		bdt_cstic_data data = (bdt_cstic_data)kbrtx_get_local_class_data();
		return data.kbrtx_get_domain();
	} // kbrtx_get_typical_domain

	public bdt_value kbrtx_get_value()
	{
		bdt_cstic_data data = (bdt_cstic_data)kbrtx_get_local_class_data();
		return (bdt_value)data.kbrtx_get_value();
	} // kbrtx_get_value

	public bdt_value kbrtx_get_local_value()
	{
		// Does not create data, unlike kbrtx_get_value, so a characteristic without local data
		// yields null.
		if (kbrtx_local_data_p())
		{
			bdt_cstic_data data = (bdt_cstic_data)kbrtx_get_data();
			return (bdt_value)data.kbrtx_get_local_value();
		} // if
		else
			return null;
	} // kbrtx_get_local_value

	/**
	 * With single_valued_p the stored value is cast to one cstic_single_value and wrapped in a new
	 * set; otherwise it is cast straight to a set. A missing value yields the shared empty set.
	 */
	public cstic_value_set kbrtx_get_values(boolean single_valued_p)
	{
		bdt_cstic_data data = (bdt_cstic_data)kbrtx_get_local_class_data();
		cstic_value result = data.kbrtx_get_value();

		if (result == null)
			return cstic_value_set.C_EMPTY_VALUE_SET;
		else
			if (single_valued_p)
				return new cstic_value_set((cstic_single_value)result);
			else
				return (cstic_value_set)result;
	} // kbrtx_get_values

	/**
	 * Same wrapping as kbrtx_get_values, but only local data is read and none is created.
	 */
	public cstic_value_set kbrtx_get_local_values(boolean single_valued_p)
	{
		if (kbrtx_local_data_p())
		{
			bdt_cstic_data data = (bdt_cstic_data)kbrtx_get_data();
			cstic_value result = data.kbrtx_get_local_value();

			if (result != null)
				if (single_valued_p)
					return new cstic_value_set((cstic_single_value)result);
				else
					return (cstic_value_set)result;
			else
				return cstic_value_set.C_EMPTY_VALUE_SET;
		} // if
		else
			return cstic_value_set.C_EMPTY_VALUE_SET;
	} // kbrtx_get_local_values

	public cstic_value kbrtx_get_default()
	{
		bdt_cstic_data data = (bdt_cstic_data)kbrtx_get_local_class_data();
		return data.kbrtx_get_default();
	} // kbrtx_get_default

	public boolean kbrtx_is_local_default()
	{
		if (kbrtx_local_data_p())
		{
			bdt_cstic_data data = (bdt_cstic_data)kbrtx_get_data();
			return data.kbrtx_is_local_default();
		} // if
		else
			return false;
	} // kbrtx_is_local_default

	/**
	* Adds a new default value.
	*/
	public void kbrtx_add_local_default(cstic_single_value value, boolean defaultp,String table_name)
	{
		// Creates the data if needed, then passes the single-valued flag and table name on to
		// kbrtx_add_default.
		bdt_cstic_data data = (bdt_cstic_data)kbrtx_get_local_class_data();
		data.kbrtx_add_default(value, defaultp, kbrtx_single_valued_p(), true,table_name);
	} // kbrtx_add_local_default

	class_characteristic inherit_new()
	{
		return new bdt_class_characteristic(this);
	} // inherit_new


	/**
	 * The cast fails with ClassCastException if the type descriptor is not a bdt_type_imp.
	 */
	private domain kbrtx_get_unconstrained_domain()
	{
		bdt_type_imp type_descriptor = (bdt_type_imp)kbrtx_get_cstic().kb_get_type_descriptor();
		return type_descriptor.make_unconstrained_domain();
	} // kbrtx_get_unconstrained_domain

	
	public void kbrtx_add_prioritized_default(String defaultValue) {
		// A null default is ignored and does not trigger creation of the data.
		if (defaultValue != null) {
			bdt_cstic_data data = (bdt_cstic_data)kbrtx_get_local_class_data();
			data.addPrioritizedDefaults(defaultValue);
		}
	}

	public Object kbrtx_get_prioritized_defaults() {
		bdt_cstic_data data = (bdt_cstic_data)kbrtx_get_local_class_data();
		return data.getPriortizedDefaults();
	}
} // class bdt_class_characteristic
