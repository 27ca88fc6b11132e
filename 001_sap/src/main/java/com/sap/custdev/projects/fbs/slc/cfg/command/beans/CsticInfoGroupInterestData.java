/*
 * Carries thirty-three Boolean request flags for a filtered read through the session API: the
 * first twenty-three concern characteristics and the last ten concern their values. Each flag has
 * a getter that overrides a method of ICsticInfoGroupInterestData and a setter that stores its
 * argument, null included. Nothing in this class reads, combines or defaults the flags; it only
 * passes them through.
 */
package com.sap.custdev.projects.fbs.slc.cfg.command.beans;

import com.sap.custdev.projects.fbs.slc.cfg.client.ICsticInfoGroupInterestData;

/**
 * The properties of the characteristics and their values a client of the session API is
 * interested in when it reads filtered characteristics. A flag left null counts as false.
 */
public class CsticInfoGroupInterestData implements ICsticInfoGroupInterestData {

	/**
	 * Java serialization uses this id only when the class is serializable. Here that could come
	 * only through ICsticInfoGroupInterestData, because the class itself does not name
	 * Serializable.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * No flag field has an initializer, so each starts as null. A reader that unboxes one before
	 * its setter has run gets a NullPointerException, so compare with Boolean.TRUE.equals(...)
	 * when a plain yes or no is needed.
	 */
	private Boolean interest_cstic_addits;
	private Boolean interest_cstic_authors;
	private Boolean interest_cstic_consistents;
	private Boolean interest_cstic_constraineds;
	private Boolean interest_cstic_descriptions;
	private Boolean interest_cstic_display_mode;
	private Boolean interest_cstic_domain_is_interval;
	private Boolean interest_cstic_entry_field_mask;
	private Boolean interest_cstic_group_position;
	private Boolean interest_cstic_groups;
	private Boolean interest_cstic_inst_position;
	private Boolean interest_cstic_lnames;
	private Boolean interest_cstic_mimes;
	private Boolean interest_cstic_multis;
	private Boolean interest_cstic_numberscale;
	private Boolean interest_cstic_readonlys;
	/**
	 * Each field belongs to exactly one getter and one setter of the same name; no flag is derived
	 * from another.
	 */
	private Boolean interest_cstic_requireds;
	private Boolean interest_cstic_typelength;
	private Boolean interest_cstic_units;
	private Boolean interest_cstic_valuetype;
	private Boolean interest_cstic_varsearch_relevance;
	private Boolean interest_cstic_views;
	private Boolean interest_cstic_visibles;
	/**
	 * From here the flags concern the values of a characteristic. Names such as authors,
	 * descriptions, lnames and mimes occur in both sets as separate fields, so setting
	 * interest_cstic_lnames leaves interest_value_lnames untouched.
	 */
	private Boolean interest_value_assigneds;
	private Boolean interest_value_authors;
	private Boolean interest_value_conditions;
	private Boolean interest_value_defaults;
	private Boolean interest_value_descriptions;
	private Boolean interest_value_is_domain_value;
	private Boolean interest_value_lnames;
	private Boolean interest_value_lprices;
	private Boolean interest_value_mimes;
	/**
	 * This is the last flag. The class overrides no equals, hashCode or toString, so two beans
	 * with identical flags compare unequal and print only their class name and identity hash.
	 */
	private Boolean interest_value_prices;

	/**
	 * Returns the field itself, so an unset flag comes back as null and not as false.
	 */
	@Override
	public Boolean getInterest_cstic_addits() {
		return interest_cstic_addits;
	}

	/**
	 * Takes the wrapper type, so passing null clears a flag that was set before. The primitive
	 * boolean setters of the other beans in this package cannot go back to null.
	 */
	public void setInterest_cstic_addits(Boolean interest_cstic_addits) {
		this.interest_cstic_addits = interest_cstic_addits;
	}

	@Override
	public Boolean getInterest_cstic_authors() {
		return interest_cstic_authors;
	}

	public void setInterest_cstic_authors(Boolean interest_cstic_authors) {
		this.interest_cstic_authors = interest_cstic_authors;
	}

	@Override
	public Boolean getInterest_cstic_consistents() {
		return interest_cstic_consistents;
	}

	public void setInterest_cstic_consistents(Boolean interest_cstic_consistents) {
		this.interest_cstic_consistents = interest_cstic_consistents;
	}

	@Override
	public Boolean getInterest_cstic_constraineds() {
		return interest_cstic_constraineds;
	}

	public void setInterest_cstic_constraineds(Boolean interest_cstic_constraineds) {
		this.interest_cstic_constraineds = interest_cstic_constraineds;
	}

	@Override
	public Boolean getInterest_cstic_descriptions() {
		return interest_cstic_descriptions;
	}

	/**
	 * Example: after setInterest_cstic_descriptions(Boolean.TRUE) the getter returns TRUE, and
	 * after setInterest_cstic_descriptions(null) it returns null again.
	 */
	public void setInterest_cstic_descriptions(Boolean interest_cstic_descriptions) {
		this.interest_cstic_descriptions = interest_cstic_descriptions;
	}

	@Override
	public Boolean getInterest_cstic_display_mode() {
		return interest_cstic_display_mode;
	}

	public void setInterest_cstic_display_mode(Boolean interest_cstic_display_mode) {
		this.interest_cstic_display_mode = interest_cstic_display_mode;
	}

	@Override
	public Boolean getInterest_cstic_domain_is_interval() {
		return interest_cstic_domain_is_interval;
	}

	public void setInterest_cstic_domain_is_interval(Boolean interest_cstic_domain_is_interval) {
		this.interest_cstic_domain_is_interval = interest_cstic_domain_is_interval;
	}

	/**
	 * The getters do no copying or defaulting; two calls return the same Boolean instance as long
	 * as no setter runs in between.
	 */
	@Override
	public Boolean getInterest_cstic_entry_field_mask() {
		return interest_cstic_entry_field_mask;
	}

	public void setInterest_cstic_entry_field_mask(Boolean interest_cstic_entry_field_mask) {
		this.interest_cstic_entry_field_mask = interest_cstic_entry_field_mask;
	}

	@Override
	public Boolean getInterest_cstic_group_position() {
		return interest_cstic_group_position;
	}

	/**
	 * Stores the reference it is given. Boolean instances are immutable, so a caller can change
	 * this flag only through another setter call.
	 */
	public void setInterest_cstic_group_position(Boolean interest_cstic_group_position) {
		this.interest_cstic_group_position = interest_cstic_group_position;
	}

	@Override
	public Boolean getInterest_cstic_groups() {
		return interest_cstic_groups;
	}

	public void setInterest_cstic_groups(Boolean interest_cstic_groups) {
		this.interest_cstic_groups = interest_cstic_groups;
	}

	@Override
	public Boolean getInterest_cstic_inst_position() {
		return interest_cstic_inst_position;
	}

	public void setInterest_cstic_inst_position(Boolean interest_cstic_inst_position) {
		this.interest_cstic_inst_position = interest_cstic_inst_position;
	}

	@Override
	public Boolean getInterest_cstic_lnames() {
		return interest_cstic_lnames;
	}

	public void setInterest_cstic_lnames(Boolean interest_cstic_lnames) {
		this.interest_cstic_lnames = interest_cstic_lnames;
	}

	@Override
	public Boolean getInterest_cstic_mimes() {
		return interest_cstic_mimes;
	}

	public void setInterest_cstic_mimes(Boolean interest_cstic_mimes) {
		this.interest_cstic_mimes = interest_cstic_mimes;
	}

	@Override
	public Boolean getInterest_cstic_multis() {
		return interest_cstic_multis;
	}

	public void setInterest_cstic_multis(Boolean interest_cstic_multis) {
		this.interest_cstic_multis = interest_cstic_multis;
	}

	@Override
	public Boolean getInterest_cstic_numberscale() {
		return interest_cstic_numberscale;
	}

	public void setInterest_cstic_numberscale(Boolean interest_cstic_numberscale) {
		this.interest_cstic_numberscale = interest_cstic_numberscale;
	}

	@Override
	public Boolean getInterest_cstic_readonlys() {
		return interest_cstic_readonlys;
	}

	public void setInterest_cstic_readonlys(Boolean interest_cstic_readonlys) {
		this.interest_cstic_readonlys = interest_cstic_readonlys;
	}

	@Override
	public Boolean getInterest_cstic_requireds() {
		return interest_cstic_requireds;
	}

	public void setInterest_cstic_requireds(Boolean interest_cstic_requireds) {
		this.interest_cstic_requireds = interest_cstic_requireds;
	}

	@Override
	public Boolean getInterest_cstic_typelength() {
		return interest_cstic_typelength;
	}

	public void setInterest_cstic_typelength(Boolean interest_cstic_typelength) {
		this.interest_cstic_typelength = interest_cstic_typelength;
	}

	@Override
	public Boolean getInterest_cstic_units() {
		return interest_cstic_units;
	}

	public void setInterest_cstic_units(Boolean interest_cstic_units) {
		this.interest_cstic_units = interest_cstic_units;
	}

	@Override
	public Boolean getInterest_cstic_valuetype() {
		return interest_cstic_valuetype;
	}

	public void setInterest_cstic_valuetype(Boolean interest_cstic_valuetype) {
		this.interest_cstic_valuetype = interest_cstic_valuetype;
	}

	@Override
	public Boolean getInterest_cstic_varsearch_relevance() {
		return interest_cstic_varsearch_relevance;
	}

	public void setInterest_cstic_varsearch_relevance(Boolean interest_cstic_varsearch_relevance) {
		this.interest_cstic_varsearch_relevance = interest_cstic_varsearch_relevance;
	}

	@Override
	public Boolean getInterest_cstic_views() {
		return interest_cstic_views;
	}

	public void setInterest_cstic_views(Boolean interest_cstic_views) {
		this.interest_cstic_views = interest_cstic_views;
	}

	@Override
	public Boolean getInterest_cstic_visibles() {
		return interest_cstic_visibles;
	}

	public void setInterest_cstic_visibles(Boolean interest_cstic_visibles) {
		this.interest_cstic_visibles = interest_cstic_visibles;
	}

	/**
	 * CsticValueData starts its assigned, domain-value and default flags as FALSE, but the
	 * matching interest flags here start as null.
	 */
	@Override
	public Boolean getInterest_value_assigneds() {
		return interest_value_assigneds;
	}

	public void setInterest_value_assigneds(Boolean interest_value_assigneds) {
		this.interest_value_assigneds = interest_value_assigneds;
	}

	@Override
	public Boolean getInterest_value_authors() {
		return interest_value_authors;
	}

	public void setInterest_value_authors(Boolean interest_value_authors) {
		this.interest_value_authors = interest_value_authors;
	}

	@Override
	public Boolean getInterest_value_conditions() {
		return interest_value_conditions;
	}

	public void setInterest_value_conditions(Boolean interest_value_conditions) {
		this.interest_value_conditions = interest_value_conditions;
	}

	@Override
	public Boolean getInterest_value_defaults() {
		return interest_value_defaults;
	}

	public void setInterest_value_defaults(Boolean interest_value_defaults) {
		this.interest_value_defaults = interest_value_defaults;
	}

	@Override
	public Boolean getInterest_value_descriptions() {
		return interest_value_descriptions;
	}

	public void setInterest_value_descriptions(Boolean interest_value_descriptions) {
		this.interest_value_descriptions = interest_value_descriptions;
	}

	@Override
	public Boolean getInterest_value_is_domain_value() {
		return interest_value_is_domain_value;
	}

	public void setInterest_value_is_domain_value(Boolean interest_value_is_domain_value) {
		this.interest_value_is_domain_value = interest_value_is_domain_value;
	}

	@Override
	public Boolean getInterest_value_lnames() {
		return interest_value_lnames;
	}

	public void setInterest_value_lnames(Boolean interest_value_lnames) {
		this.interest_value_lnames = interest_value_lnames;
	}

	/**
	 * lprices and prices are separate flags; whether one is set says nothing about the other.
	 */
	@Override
	public Boolean getInterest_value_lprices() {
		return interest_value_lprices;
	}

	public void setInterest_value_lprices(Boolean interest_value_lprices) {
		this.interest_value_lprices = interest_value_lprices;
	}

	@Override
	public Boolean getInterest_value_mimes() {
		return interest_value_mimes;
	}

	public void setInterest_value_mimes(Boolean interest_value_mimes) {
		this.interest_value_mimes = interest_value_mimes;
	}

	@Override
	public Boolean getInterest_value_prices() {
		return interest_value_prices;
	}

	/**
	 * The setters do no validation and have no side effects, so they may be called in any order
	 * and any number of times; the last call wins.
	 */
	public void setInterest_value_prices(Boolean interest_value_prices) {
		this.interest_value_prices = interest_value_prices;
	}

}
