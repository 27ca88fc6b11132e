package com.sap.sce.front.base;

import com.sap.sce.engine.ddb.ddbc_facet;
import com.sap.sce.engine.ddb_facet;
import com.sap.sce.engine.fact;
import com.sap.sce.engine.justification;
import com.sap.sce.kbrt.kb_cstic;
import com.sap.sce.kbrt.kb_decomp_item;
import com.sap.sce.kbrt.kb_observable;
import com.sap.sce.kbrt.kb_type_observable;
import com.sap.sxe.sys.exc.exc_internal_error;
import com.sap.sxe.sys.translatable;
import com.sap.sxe.util.bdt_value;
import com.sap.sxe.util.binding;
import com.sap.sxe.util.cstic_value;
import com.sap.sxe.util.domain;
import com.sap.sxe.util.sequence_domain;
import com.sap.sxe.util.xnumeric_domain;
import com.sap.sxe.util.xnumeric_interval;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

/**
 * This view on a fact of the inference returns important information about the
 * meaning of a fact.
 * 
 * 
 */

public class Fact implements Serializable {

	private static final int C_OBS_CSTIC_INT = 1;
	private static final int C_OBS_DECOMP_ITEM_INT = 2;
	private static final int C_OBS_TYPE_INT = 3;

	private fact _fact;
	private Config _config;
	private int _uid;

	private static final com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle logging =
	    com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory.getLoggingHandle(Fact.class.getName());

	private Fact(final fact macroFact, final Config config) {
		_fact = macroFact;
		_config = config;

		// Every wrapper takes a fresh id from the configuration, so two wrappers of the same
		// engine fact are equal yet have different uids.
		_uid = _config.getNextLocalId();
	}


	public static Fact getFact(final fact macroFact, final Config config) {
		// No caching, so each call creates a new wrapper and consumes a new local id.
		return new Fact(macroFact, config);
	}

	/**
	 * The reasons for which the fact could be inferred.
	 * 
	 * @return Justification[]
	 */
	public Justification[] getJustifications() {
		// A fact without reasons yields an empty array, never null.
		Vector v = new Vector();

		Enumeration elts = _fact.expl_get_reasons();
		while (elts.hasMoreElements()) {
			Justification just = Justification.getJustification((justification) elts.nextElement(), _config);
			v.addElement(just);
		}
		Justification[] justifications = new Justification[v.size()];
		v.copyInto(justifications);
		return justifications;
	}

	/**
	 * @return The instance of the configuration this fact is about.
	 */
	public Instance getInstance() {
		return _config.getInstance(_fact.expl_get_instance());
	}

	/**
	 * @return The language-dependent name of this fact, e.g. 'model COLOR is
	 *         VALUE1' for a cstic.
	 */
	public String getLangDepName() {
		// Any failure of the language-dependent lookup falls back to the language-independent
		// text.
		try {
			return _fact.expl_get_text(_config.getSession().getLanguage());
		} catch (Exception e) {

		}
		return _fact.expl_get_text();
	}

	/**
	 * @return The language-independent name of this fact, e.g. model.COLOR.VALUE1
	 *         for a cstic. This name must not be changed into HOUSE.7.COLOR.VALUE1
	 *         for an instance-dependent fact!!!
	 */
	public String getIndDepName() {
		return _fact.expl_get_text();
	}

	/**
	 * The fact's observable can either be a cstic, a decomposition item or a
	 * type (only if it is a supports facet). Information about the kind of this
	 * observable is returned by this method.
	 * 
	 * @return One of C_OBS_CSTIC_INT, C_OBS_DECOMP_ITEM_INT, C_OBS_TYPE_INT.
	 */
	public int getObservableType() {

		final kb_observable obs = _fact.expl_get_observable();

		if (obs instanceof kb_cstic) {
			return C_OBS_CSTIC_INT;
		} else if (obs instanceof kb_decomp_item) {
			return C_OBS_DECOMP_ITEM_INT;
		} else if (obs instanceof kb_type_observable) {
			return C_OBS_TYPE_INT;
		} else {
			// An observable of any other kind is treated as an internal error instead of returning
			// a code.
			throw new exc_internal_error("getObservableType: illegal observable type");
		}
	}

	/**
	 * @return The id of the fact's facet.
	 */
	public int getFacetType() {
		final ddb_facet facet = _fact.expl_get_facet();
		return facet.ddb_get_facet_id();
	}

	/**
	 * The fact's observable can either be a cstic, a decomposition item or a
	 * type.
	 * 
	 * @return The observable's string (name) which is the object this fact is
	 *         about.
	 */
	public String getObservableName() {
		return _fact.expl_get_observable().expl_get_text();
	}

	/**
	 * The fact's observable can either be a cstic, a decomposition item or a
	 * type.
	 * 
	 * @return The observable's language-dependent string which is the object
	 *         this fact is about.
	 */
	public String getObservableLangDepName() {
		return _fact.expl_get_observable().expl_get_text(_config.getSession().getLanguage());
	}

	/**
	 * The binding's language-dependent name.
	 * 
	 * @return The binding's language-dependent name (if it is a binding).
	 */
	public String getBindingLangDepName() {
		final binding bndg = _fact.expl_get_binding();

		String result = null;

		final kb_observable obs = _fact.expl_get_observable();
		// Only a value fact on a cstic is mapped from the engine value to the external value and
		// then to that value's language-dependent name.
		if (obs instanceof kb_cstic && bndg instanceof cstic_value && ddbc_facet.C_VAL.equals(_fact.expl_get_facet())) {
			// if C_VAL return ext Value, not int!
			final Cstic c = getInstance().getCstic(obs.expl_get_text());
			final String nval = c.getType().sceToEalValue((cstic_value) bndg);
			result = c.getValueLangDependentName(nval);
		} else if (bndg instanceof bdt_value) {
			result = ((bdt_value) bndg).to_ext_string();
		} else if (bndg instanceof translatable) {
			result = ((translatable) bndg).expl_get_text(_config.getSession().getLanguage());
		} else if (bndg instanceof sequence_domain) {
			result = ((sequence_domain) bndg).toString(",", 8);
		} else {
			// This fallback requires a non-null binding.
			result = bndg.toString();
		}

		return result;
	}

	/**
	 * The binding's name. Currently this method returns only a valid result if
	 * the fact corresponds to a cstic value assignment. Otherwise null is
	 * returned.
	 * 
	 * @return The binding's name (if it is a ...)
	 */
	public String getBindingName() {
		final binding bndg = _fact.expl_get_binding();

		String result = null;

		final kb_observable obs = _fact.expl_get_observable();
		// Any fact other than a cstic value assignment returns null.
		if (obs instanceof kb_cstic && bndg instanceof cstic_value && ddbc_facet.C_VAL.equals(_fact.expl_get_facet())) {
			// if C_VAL return ext Value, not int!
			final Cstic c = getInstance().getCstic(obs.expl_get_text());
			final String nval = c.getType().sceToEalValue((cstic_value) bndg);
			result = nval;
		}

		return result;
	}

	public String toString() {
		return getLangDepName();
	}

	/**
	 * Delete the fact record. Note: only a user fact can be deleted. Otherwise
	 * false is returned.
	 * 
	 * @return True if the fact is a user-fact and has been deleted.
	 */
	public boolean deleteFact() {
		// The delete is requested with the user owner. The returned flag tells whether the engine
		// deleted the fact.
		return _config.getSceConfig().ddb_request_fact_del(_fact, _config.getSceConfig().tms_get_user_owner());
	}

	public boolean isUserCreated() {
		// Invalid facts are reported as not user-created without querying the engine.
		if (!_fact.expl_is_valid_p()) {
			return false;
		}
		com.sap.sce.engine.knowledge_type ktype = _fact.expl_get_instance().ddb_get_eff_knowledge_type(
		    _fact.expl_get_observable(), _fact.expl_get_facet(), _fact.expl_get_binding());
		return (ktype == null ? false : ktype.equals(com.sap.sce.engine.knowledge_type.C_USER));
	}

	/**
	 * Return an id, which identifies uniquely this fact within the config
	 * object. This id can be used to e.g. to store the fact in a
	 * <code>Hashtable</code>.
	 * 
	 * @return The unique id.
	 */
	public int getUid() {
		return _uid;
	}

	public boolean equals(final Object other) {
		// Equality and hashCode both follow the engine fact, not the uid, so they stay consistent
		// for hashing.
		return (other != null) && (other instanceof Fact) && _fact.equals(((Fact) other)._fact);

	}

	public int hashCode() {
		return _fact.hashCode();
	}

	/**
	 * Delegates to the engine fact's ordering. Fact does not implement Comparable, so sorted
	 * collections need this called explicitly.
	 */
	public int compareTo(final Fact other) {
		return _fact.compareTo(other._fact);
	}

	/**
	 * Is the fact a default knowledge value?
	 * 
	 * @return <code>true</code> if the fact is a default knowledge value.
	 */
	public boolean isDefault() {
		if (!_fact.expl_is_valid_p()) {
			return false;
		}
		com.sap.sce.engine.knowledge_type ktype = _fact.expl_get_instance().ddb_get_eff_knowledge_type(
		    _fact.expl_get_observable(), _fact.expl_get_facet(), _fact.expl_get_binding());
		return (ktype != null && ktype.equals(com.sap.sce.engine.knowledge_type.C_DEFAULT));
	}

	/**
	 * The binding as list of CsticDomainValues
	 * 
	 * @return CsticDomainValue[]
	 */
	public CsticType.CsticDomainValue[] getDomainBinding() {
		final binding bndg = _fact.expl_get_binding();
		CsticType.CsticDomainValue[] result = null;
		final kb_observable obs = _fact.expl_get_observable();

		final int facet_id = _fact.expl_get_facet().ddb_get_facet_id();
		// facet 1 is the domain facet, facet 7 the position facet
		if (facet_id == ddbc_facet.C_DOM_INT) {
			final Cstic c = getInstance().getCstic(obs.expl_get_text());

			result = c.getType().getCDVDomainFor((domain) bndg);
		} else if (facet_id == ddbc_facet.C_QTY_DOM_INT) {
			double posMin;
			double posMax = 0.0;

			// Position facts whose observable is not a decomposition item, or whose position
			// domain is not a numeric interval, yield an empty array.
			result = new CsticType.CsticDomainValue[0];
			if (obs instanceof kb_decomp_item) {
				kb_decomp_item decompItem = (kb_decomp_item) obs;
				domain posDomain = decompItem.kb_get_pos_domain();
				if (posDomain instanceof xnumeric_interval) {
					xnumeric_interval posDomainXNumeric = (xnumeric_interval) posDomain;
					posMin = posDomainXNumeric.util_get_lower_bound();
					posMax = posDomainXNumeric.util_get_upper_bound();

					int intervalType = posDomainXNumeric.util_get_interval_type();
					// The bounds are turned into text with String.valueOf, so bounds 1 and 5
					// become "1.0" and "5.0".
					CsticType.CsticDomainValue domainValue = new CsticType.CsticDomainValue(intervalType, String
					    .valueOf(posMin), String.valueOf(posMax));
					result = new CsticType.CsticDomainValue[1];
					result[0] = domainValue;
				}
			}
		} else {
			// Any other facet returns an empty array, not null.
			result = new CsticType.CsticDomainValue[0];
		}

		return result;
	}

}
