/*
 * Offers only getters, one Boolean per property, so the flags are fixed by whatever builds the
 * implementing object. They fall into two groups by prefix: interest_cstic_ for properties of the
 * characteristic and interest_value_ for properties of its values.
 */
package com.sap.custdev.projects.fbs.slc.cfg.client;

import java.io.Serializable;

/**
 * Tells which properties of the characteristics and their values a client is interested in. Each
 * flag that is true (null counts as false) makes the property part of the result.
 */
public interface ICsticInfoGroupInterestData extends Serializable {

	/**
	 * Since null counts as false, a check must compare with Boolean.TRUE or test for null first;
	 * unboxing a null flag throws NullPointerException.
	 */
	public Boolean getInterest_cstic_addits();

	public Boolean getInterest_cstic_authors();

	public Boolean getInterest_cstic_consistents();

	public Boolean getInterest_cstic_constraineds();

	public Boolean getInterest_cstic_descriptions();

	public Boolean getInterest_cstic_display_mode();

	public Boolean getInterest_cstic_domain_is_interval();

	public Boolean getInterest_cstic_entry_field_mask();

	public Boolean getInterest_cstic_group_position();

	public Boolean getInterest_cstic_groups();

	public Boolean getInterest_cstic_inst_position();

	public Boolean getInterest_cstic_lnames();

	public Boolean getInterest_cstic_mimes();

	public Boolean getInterest_cstic_multis();

	public Boolean getInterest_cstic_numberscale();

	public Boolean getInterest_cstic_readonlys();

	public Boolean getInterest_cstic_requireds();

	public Boolean getInterest_cstic_typelength();

	public Boolean getInterest_cstic_units();

	public Boolean getInterest_cstic_valuetype();

	public Boolean getInterest_cstic_varsearch_relevance();

	public Boolean getInterest_cstic_views();

	public Boolean getInterest_cstic_visibles();

	/**
	 * The value flags start here. For example, getInterest_value_prices returning true and
	 * getInterest_value_lprices returning null makes only the first of these two price properties
	 * part of the result.
	 */
	public Boolean getInterest_value_assigneds();

	public Boolean getInterest_value_authors();

	public Boolean getInterest_value_conditions();

	public Boolean getInterest_value_defaults();

	public Boolean getInterest_value_descriptions();

	public Boolean getInterest_value_is_domain_value();

	public Boolean getInterest_value_lnames();

	public Boolean getInterest_value_lprices();

	public Boolean getInterest_value_mimes();

	public Boolean getInterest_value_prices();

}
