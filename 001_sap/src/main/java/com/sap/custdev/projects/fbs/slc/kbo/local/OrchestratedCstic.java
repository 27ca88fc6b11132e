package com.sap.custdev.projects.fbs.slc.kbo.local;

import com.sap.custdev.projects.fbs.slc.cfg.client.ICsticValueData;
import com.sap.custdev.projects.fbs.slc.cfg.command.beans.CsticData;
import com.sap.custdev.projects.fbs.slc.cfg.exception.IpcCommandException;
import com.sap.custdev.projects.fbs.slc.kbo.KBOManager;
import com.sap.custdev.projects.fbs.slc.kbo.util.ContainerUtil;
import com.sap.custdev.projects.fbs.slc.kbo.util.KbUtils;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.custdev.projects.fbs.slc.util.CsticValueAuthor;
import com.sap.sce.engine.ddb.ddbc_inst;
import com.sap.sce.engine.ddb_inst;
import com.sap.sce.engine.expl.explc_owner;
import com.sap.sce.front.base.Config;
import com.sap.sce.front.base.Cstic;
import com.sap.sce.front.base.CsticType;
import com.sap.sce.front.base.CsticValueFormat;
import com.sap.sce.front.base.Instance;
import com.sap.sce.front.base.InstanceType;
import com.sap.sce.kbrt.kb_cstic;
import com.sap.sxe.sys.read_only_sequence;
import com.sap.sxe.sys.seq.linked_list;
import com.sap.sxe.tms.imp.tmsc_trigger;
import com.sap.sxe.util.cstic_value;
import com.sap.sxe.util.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

/**
 * Groups the Cstic objects that share one orchestrated instance. Most reads go to the first shared
 * cstic, a few go to the last, and writes pick a target with the rule in setValues. Value handling
 * for ADT cstics looks at every shared cstic.
 */
public class OrchestratedCstic implements Serializable {

	/** Class name, used as logging category.*/
	public static final String Orchestrated_Cstic = OrchestratedCstic.class
			.getName();

	// the iTracing Logger
	private static final ILoggingHandle logging = LoggingServiceFactory
			.getLoggingHandle(Orchestrated_Cstic);

	// the orchestrated instance the shared cstics belong to
	private OrchestratedInstance orchestratedInstance;

	// collection of shared cstics all in the same orchestrated instance
	private LinkedList<Cstic> sharedCstics;

	// kbo manager initialized with the orchestrated configuration data
	private KBOManager kboManager;

	/**
	 * Constructor form Array of Cstic data
	 * 
	 * @param cstics
	 */
	public OrchestratedCstic(Cstic[] cstics,
			OrchestratedInstance orchInstance, KBOManager kboManager) {

		// Null entries in the array are skipped by _addSharedCstic.
		this.orchestratedInstance = orchInstance;
		this.kboManager = kboManager;
		for (int i = 0; i < cstics.length; i++) {
			// add to collection
			_addSharedCstic(cstics[i]);
		}

	}

	// single cstic constructor for convenience
	public OrchestratedCstic(Cstic cstic, OrchestratedInstance orchInstance,
			KBOManager kboManager) {

		this.orchestratedInstance = orchInstance;
		this.kboManager = kboManager;
		// add to collection
		_addSharedCstic(cstic);

	}

	/**
	 * Adding the cstic to the sharing member collection
	 * 
	 * @param Cstic
	 */
	private void _addSharedCstic(Cstic cstic) {

		// Null cstics are dropped. A cstic already in the list (by equals) is not added twice, so
		// list order is the order of first insertion.
		if (cstic != null) {
			// The list is created lazily. If only null cstics were passed, it stays null, and
			// every later access throws NullPointerException.
			if (null == sharedCstics) {
				// created the collection
				sharedCstics = new LinkedList<Cstic>();
			}

			if (!sharedCstics.contains(cstic)) {
				sharedCstics.add(cstic);
			}
		}

	}

	/**
	 * Get first element in linked list contain cstic data
	 * 
	 * @return
	 */
	private Cstic _getFirstSharedCstic() {

		// Throws NoSuchElementException if the list is empty. Almost every delegate relies on this
		// element existing.
		return sharedCstics.getFirst();

	}

	private Cstic _getLastSharedCstic() {

		return sharedCstics.getLast();

	}

	/**
	 * Get User owned shared cstic
	 * 
	 * @return
	 */
	private Cstic _getUserOwnedSharedCstic() {

		// Returns the first user-owned cstic in list order, or null when none is user owned.
		Cstic UserOwnedCstic = null;

		// get collection iterator
		ListIterator<Cstic> sharedCsticsIterator = sharedCstics.listIterator(0);
		// assign iterator object
		while (sharedCsticsIterator.hasNext()) {
			// get element
			Cstic sharedCstic = sharedCsticsIterator.next();
			// check if its user owned
			if (sharedCstic.isUserOwned() == true) {
				UserOwnedCstic = sharedCstic;
				break;
			}
		}

		return UserOwnedCstic;
	}

	/**
	 * Check if the cstic contains a value
	 * 
	 * @param sharedCstic
	 * @return
	 */
	private boolean _sharedCsticHasValue(Cstic sharedCstic) {

		boolean hasValue = false;
		// okay lemme check for value
		ddb_inst ddbInst = sharedCstic.getInstance().getDdbInst();
		// Reads the values from the DDB directly; any element means a value is present.
		read_only_sequence seq = ddbInst.ddb_get_values(sharedCstic
				.getKbCstic());
		Enumeration<linked_list> elmnts = seq.elements();
		// any element means the cstic has a value
		if (elmnts.hasMoreElements()) {
			hasValue = true;
		}
		return hasValue;

	}

	/**
	 * clearValues
	 * 
	 * @return boolean
	 */
	public boolean clearValues() {
		// Only the first user-owned shared cstic is cleared. Returns false when no cstic is user
		// owned.
		boolean valuesCleared = false;
		// okay lemme check for user owned value
		// get user owned
		Cstic userOwnedCstic = _getUserOwnedSharedCstic();

		// if user ownwend found proceed with clearing value
		if (userOwnedCstic != null) {
			// yes lemme clear the value
			valuesCleared = userOwnedCstic.clearValues();
		}
		return valuesCleared;

	}

	/**
	 * clearValues
	 * 
	 * @return boolean
	 */
	public boolean clearValues(boolean considerCheck) {
		// Same as clearValues(), with considerCheck passed through to the user-owned cstic.
		boolean valuesCleared = false;
		// okay lemme check for user owned value
		// get user owned
		Cstic userOwnedCstic = _getUserOwnedSharedCstic();

		// if user ownwend found proceed with clearing value
		if (userOwnedCstic != null) {
			// yes lemme clear the value
			valuesCleared = userOwnedCstic.clearValues(considerCheck);

		}
		return valuesCleared;

	}

	/**
	 * deleteValues
	 * 
	 * @param values
	 * @param owner
	 */
	public void deleteValues(String[] values, explc_owner owner) {
		for (int i = 0; i < values.length; i++) {
			// The trigger and jType passed here are not used by deleteValue.
			this.deleteValue(values[i], null, owner, 0);
		}
	}

	/**
	 * Delete the value
	 * @param
	 * @return
	 */
	public void deleteValue(String val, tmsc_trigger trigger,
			explc_owner owner, int jType) {

		// The target depends on the first cstic. If it holds no value in the DDB, it is used
		// directly. Otherwise the first user-owned cstic in list order is used, or the first cstic
		// again when none is user owned. The same choice is repeated in setValue, setValues and
		// setValuesAsDefault.
		Cstic sharedCstic = _getFirstSharedCstic();

		if (sharedCstic.getType().isADT() == false) {
			// TOD FIX: might return first and not the user owned
			if (_sharedCsticHasValue(sharedCstic)) {
				sharedCstic = _getUserOwnedSharedCstic();
				// well if shared is not user owned then set first one i.e.
				// default
				if (sharedCstic == null) {
					sharedCstic = _getFirstSharedCstic();
				}
			}
			sharedCstic.deleteValue(val);
		} else {
			// in case is an ADT there is no way for matching the value with the
			// real owner (explc_owner does not know where are created from. So
			// if for at least a cstic the value is assigned, the call is
			// forwared to the DDB
			if (owner != null) {
				// The value cannot be matched to its real owner, so deletion is tried on each
				// cstic that currently has a value. It stops at the first ddb_del_val that reports
				// success. The cast assumes the instance's DDB object is a ddbc_inst.
				ListIterator<Cstic> sharedCsticsIterator = sharedCstics
						.listIterator(0);
				// assign iterator object
				while (sharedCsticsIterator.hasNext()) {
					Cstic ownerCstic = sharedCsticsIterator.next();
					// check if it has a value
					if (_sharedCsticHasValue(ownerCstic)) {
						// ... and if at least one of the csticShare has an
						// value for the value, pass the call to the DDB
						Instance ownerInstance = ownerCstic.getInstance();
						ddbc_inst ddbcInst = (ddbc_inst) ownerInstance
								.getDdbInst();
						if (ddbcInst.ddb_del_val(ownerCstic.getKbCstic(),
								ownerCstic.ealToSceValue(val), owner)) {
							break;
						}
					}
				}
			} else {
				// A null owner deletes nothing for ADT cstics; the value is only logged.
				logging
						.warningT("ADT cstic value could not be deleted by unknown owner: "
								+ val);
			}
		}

	}

	public cstic_value ealToSceValue(String valName) {
		return this._getFirstSharedCstic().ealToSceValue(valName);
	}

	public boolean[] getAvailableValueStatusAsBooleans() {
		return this._getFirstSharedCstic().getAvailableValueStatusAsBooleans();
	}

	/**
	 * getDescription
	 * 
	 * @return String
	 */
	public String getDescription() {
		return this._getFirstSharedCstic().getDescription();
	}

	/**
	 * getDescription
	 * 
	 * @param value
	 * @return String
	 */
	public String getDescription(String value) {
		return this._getFirstSharedCstic().getDescription(value);
	}

	/**
	 * getDescriptionFormatInfo
	 * 
	 * @return String[]
	 */
	public String[] getDescriptionFormatInfo() {
		return this._getFirstSharedCstic().getDescriptionFormatInfo();
	}

	/**
	 * getDescriptionFormatInfo
	 * 
	 * @param value
	 * @return String[]
	 */
	public String[] getDescriptionFormatInfo(String value) {
		return this._getFirstSharedCstic().getDescriptionFormatInfo(value);
	}

	/**
	 * getDescriptionLines
	 * 
	 * @return String[]
	 */
	public String[] getDescriptionLines() {
		return this._getFirstSharedCstic().getDescriptionLines();
	}

	/**
	 * getDescriptionLines
	 * 
	 * @param value
	 * @return String[]
	 */
	public String[] getDescriptionLines(String value) {
		return this._getFirstSharedCstic().getDescriptionLines(value);
	}

	/**
	 * getDisplayMode
	 * 
	 * @return char
	 */
	public char getDisplayMode() {
		return this._getFirstSharedCstic().getDisplayMode();
	}

	/**
	 * getDocumentNames
	 * 
	 * @return List
	 */
	public List getDocumentNames(String prefix) {
		return this._getFirstSharedCstic().getDocumentNames(prefix);
	}

	/**
	 * Returns all dynamic values of the cstic in display order.
	 * 
	 * @return String[]
	 */
	public String[] getDynamicDomain() {
		return getDynamicDomain(true);
	}

	/**
	 * Returns all dynamic values of the cstic, in display order if requested.
	 * 
	 * @param displayOrder
	 * @return String[]
	 */
	public String[] getDynamicDomain(boolean displayOrder) {
		try{
			// Unlike most delegates, this reads the last shared cstic, as getCsticDomain does.
			return this._getLastSharedCstic().getDynamicDomain(displayOrder);
		}catch(Throwable e){
			throw e;
		}

	}

	public domain getCsticDomain() {
		try{
		Cstic cstic = sharedCstics.getLast();
		CsticType type = cstic.getType();
		// The user domain is returned when the type has it previewed; otherwise the full domain is
		// returned.
		ddb_inst csticInst = cstic.getInstance().getDdbInst();
		domain dom = null;

		if (type.isUserDomainPreviewed()) {
			dom = csticInst.ddb_get_user_dom(cstic.getKbCstic());
		} else {
			dom = csticInst.ddb_get_dom(cstic.getKbCstic());
		}
		return dom;
		}catch(Throwable e){
			throw e;
		}

	}

	/**
	 * getDynamicDomainAsBooleans
	 * 
	 * @return boolean[]
	 */
	public boolean[] getDynamicDomainAsBooleans() {
		return this._getFirstSharedCstic().getDynamicDomainAsBooleans();
	}

	/**
	 * getDynamicDomainIntervals
	 * 
	 * @return double[]
	 */
	public double[] getDynamicDomainIntervals() {
		return this._getFirstSharedCstic().getDynamicDomainIntervals();
	}

	/**
	 * getDynamicDomainLanguageDependent
	 * 
	 * @return String[]
	 */
	public String[] getDynamicDomainLanguageDependent() {
		return this._getFirstSharedCstic().getDynamicDomainLanguageDependent();
	}

	/**
	 * getKbCstic
	 * 
	 * @return kb_cstic
	 */
	public kb_cstic getKbCstic() {
		return this._getFirstSharedCstic().getKbCstic();
	}

	/**
	 * getLangDependentName
	 * 
	 * @return String
	 */
	public String getLangDependentName() {
		return this._getFirstSharedCstic().getLangDependentName();
	}

	/**
	 * getName
	 * 
	 * @return String
	 */
	public String getName() {
		return this._getFirstSharedCstic().getName();
	}

	/**
	 * getOfferValue
	 * 
	 * @return String
	 */
	public String getOfferValue() {
		return this._getFirstSharedCstic().getOfferValue();
	}

	public OrchestratedInstance getOrchestratedInstance() {
		return this.orchestratedInstance;
	}

	/**
	 * getPosition
	 * 
	 * @return int
	 */
	public int getPosition() {
		return this._getFirstSharedCstic().getPosition();
	}

	/**
	 * getPrice
	 * 
	 * @param csticValue
	 * @return String
	 */
	public String getPrice(String csticValue) {
		return this._getFirstSharedCstic().getPrice(csticValue);
	}

	/**
	 * getPriceLangDep
	 * 
	 * @param csticValue
	 * @return String
	 */
	public String getPriceLangDep(String csticValue) {
		return this._getFirstSharedCstic().getPriceLangDep(csticValue);
	}

	/**
	 * getRequireValue
	 * 
	 * @return String
	 */
	public String getRequireValue() {
		return this._getFirstSharedCstic().getRequireValue();
	}

	/**
	 * getSharedCstics
	 * 
	 * @return Cstic[]
	 */
	public Cstic[] getSharedCstics() {
		// return array of shared cstics
		return sharedCstics.toArray(new Cstic[sharedCstics.size()]);
	}

	/**
	 * getStaticDomain
	 * 
	 * @return String[]
	 */
	public String[] getStaticDomain() {
		return this._getFirstSharedCstic().getStaticDomain();
	}

	/**
	 * getStaticDomainLanguageDependent
	 * 
	 * @return String[]
	 */
	public String[] getStaticDomainLanguageDependent() {
		return this._getFirstSharedCstic().getStaticDomainLanguageDependent();
	}

	/**
	 * getType
	 * 
	 * @return CsticType
	 */
	public CsticType getType() {
		return this._getFirstSharedCstic().getType();
	}

	/**
	 * getTypicalDomain
	 * 
	 * @return String[]
	 */
	public String[] getTypicalDomain() {
		return this._getFirstSharedCstic().getTypicalDomain();
	}

	/**
	 * getTypicalDomainLanguageDependent
	 * 
	 * @return String[]
	 */
	public String[] getTypicalDomainLanguageDependent() {
		return this._getFirstSharedCstic().getTypicalDomainLanguageDependent();
	}

	/**
	 * getValue
	 * 
	 * @return String
	 */
	public String getValue() {
		// For ADT cstics, the result joins one entry per shared cstic with ';'. The entry is the
		// referenced instance's orchestrated name, or the raw value when that instance has no
		// orchestrated instance. Two cstics referring to instances named A and B give "A;B".
		if (this._getFirstSharedCstic().getType().isADT() == false) {
			return this._getFirstSharedCstic().getValue();
		} else {

			// assign iterator object
			ListIterator<Cstic> sharedCsticsIterator = sharedCstics
					.listIterator(0);

			// process other shared cstics
			Cstic sharedCstic = null;
			Instance sharedInst = null;
			String cfgName = null;
			String ealValue = null;
			Config config = null;
			Instance adtInstance = null;
			OrchestratedInstance adtOrchestratedInstance = null;
			String adtInstanceValue = "";
			StringBuffer returnValue = new StringBuffer();
			char valueDelimiter = ';';

			boolean firstTime = true;

			while (sharedCsticsIterator.hasNext()) {

				// get element
				sharedCstic = sharedCsticsIterator.next();

				// Get Instance Orchestrated by the Cstic
				sharedInst = sharedCstic.getInstance();
				config = sharedInst.getConfig();
				cfgName = kboManager.getConfigName(config);

				// get the value of the shared cstic
				ealValue = sharedCstic.getValue();
				if (!ealValue.trim().equalsIgnoreCase("")) {
					// try to get the referenced instance
					adtInstance = kboManager.getInstance(ealValue);

					// continue further processing only if adtInstance was found
					if (adtInstance != null) {
						adtOrchestratedInstance = adtInstance
								.getOrchestratedInstance();
						if (adtOrchestratedInstance != null) {
							adtInstanceValue = adtOrchestratedInstance
									.getName();
						} else {
							adtInstanceValue = ealValue;
						}
					} else {
						// TODO oops log this
						continue;
					}
				} else {
					continue;
				}

				// okay also merge of the value of the cstic
				if (!firstTime) {
					returnValue = returnValue.append(valueDelimiter);
				} else {
					firstTime = false;
				}
				returnValue = returnValue.append(adtInstanceValue);
			}

			return returnValue.toString();
		}

	}

	/**
	 * getValueFormat
	 * 
	 * @return CsticValueFormat
	 */
	public CsticValueFormat getValueFormat() {
		return this._getFirstSharedCstic().getValueFormat();
	}

	/**
	 * getValueImage
	 * 
	 * @param value
	 * @return byte[]
	 */
	public byte[] getValueImage(String value) {
		return this._getFirstSharedCstic().getValueImage(value);
	}

	/**
	 * getValueInstanceType
	 * 
	 * @return InstanceType
	 */
	public InstanceType getValueInstanceType() {
		return this._getFirstSharedCstic().getValueInstanceType();
	}

	/**
	 * getValueLangDependentName
	 * 
	 * @return String
	 */
	public String getValueLangDependentName() {
		return this._getFirstSharedCstic().getValueLangDependentName();
	}

	/**
	 * getValueLangDependentName
	 * 
	 * @param value
	 * @return String
	 */
	public String getValueLangDependentName(String value) {
		return this._getFirstSharedCstic().getValueLangDependentName(value);
	}

	/**
	 * getValueLangDependentNames
	 * 
	 * @return String[]
	 */
	public String[] getValueLangDependentNames() {
		return this._getFirstSharedCstic().getValueLangDependentNames();
	}

	/**
	 * getValues
	 * 
	 * @return String[]
	 */
	public String[] getValues() {

		String getvalues = "getValues";
		try {

			ArrayList<String> values = new ArrayList<String>();

			// For non-ADT cstics only the first shared cstic's values are returned. For ADT
			// cstics, the visible instance IDs of all shared cstics are collected. Blank values
			// and values whose instance is not found are skipped.
			if (this._getFirstSharedCstic().getType().isADT() == false) {
				String[] _values = this._getFirstSharedCstic().getValues();
				for (int i = 0; i < _values.length; i++) {
					values.add(_values[i]);
				}
			} else {

				// assign iterator object
				ListIterator<Cstic> sharedCsticsIterator = sharedCstics
						.listIterator(0);

				Instance adtInstance = null;
				OrchestratedInstance adtOrchestratedInstance = null;

				// process other shared cstics
				Cstic sharedCstic = null;

				Instance sharedInst = null;
				Config config = null;
				String cfgName = null;
				String[] _ealValues = null;
				// get element
				while (sharedCsticsIterator.hasNext()) {
					sharedCstic = sharedCsticsIterator.next();

					// Get Instance Orchestrated by the Cstic
					sharedInst = sharedCstic.getInstance();
					config = sharedInst.getConfig();
					cfgName = kboManager.getConfigName(config);
					// get the value of the shared cstic
					_ealValues = sharedCstic.getValues();
					for (int i = 0; i < _ealValues.length; i++) {
						if (!_ealValues[i].trim().equalsIgnoreCase("")) {
							adtInstance = kboManager
									.getInstance(_ealValues[i]);
							if (adtInstance != null) {
								String visibleInstanceId = kboManager
										.getInstanceId(adtInstance);
								values.add(visibleInstanceId);

							}
						}
					}
				}
			}
			String[] vals = new String[values.size()];
			values.toArray(vals);
			return vals;
		} catch (Exception e) {
			// On any exception the method logs and returns null, so callers must handle a null
			// array.
			logging.errorT(e.getClass().getName() + " occured in " + getvalues
					+ " in " + logging.getClass().getName());
			if (logging.beDebug()) {
				logging.catching(e);
			}
		}
		return null;
	}

	/**
	 * getValuesDocumentNames
	 * 
	 * @return HashMap
	 */
	public HashMap getValuesDocumentNames(String prefix) {
		return this._getFirstSharedCstic().getValuesDocumentNames(prefix);
	}

	/**
	 * getValueType
	 * 
	 * @return int
	 */
	public int getValueType() {
		return this._getFirstSharedCstic().getValueType();
	}

	/**
	 * hasValues
	 * 
	 * @return boolean
	 */
	public boolean hasValues() {
		return this._getFirstSharedCstic().hasValues();
	}

	/**
	 * insertValue
	 * 
	 * @param val
	 */
	public void insertValue(String val) throws IpcCommandException {
		this._getFirstSharedCstic().insertValue(val);
	}

	/**
	 * isAggregating
	 * 
	 * @return boolean
	 */
	public boolean isAggregating() {
		return this._getFirstSharedCstic().isAggregating();
	}

	/**
	 * isBalanced
	 * 
	 * @return boolean
	 */
	public boolean isBalanced() {
		return this._getFirstSharedCstic().isBalanced();
	}

	/**
	 * isConflicting
	 * 
	 * @return boolean
	 */
	public boolean isConflicting() {
		// True if any shared cstic conflicts. The other is-flags read only the first shared cstic.
		boolean isConflicting = false;
		for (Cstic sharedCstic : sharedCstics) {
			if (sharedCstic.isConflicting()) {
				return true;
			}
		}
		return isConflicting;
	}

	/**
	 * isDomainAnInterval
	 * 
	 * @return boolean
	 */
	public boolean isDomainAnInterval() {
		return this._getFirstSharedCstic().isDomainAnInterval();
	}

	/**
	 * isDynamicDomainAtomicSequence
	 * 
	 * @return boolean
	 */
	public boolean isDynamicDomainAtomicSequence() {
		return this._getFirstSharedCstic().isDynamicDomainAtomicSequence();
	}

	/**
	 * isDomainConstrained
	 * 
	 * @return boolean
	 */
	public boolean isDomainConstrained() {
		return this._getFirstSharedCstic().isDomainConstrained();
	}

	/**
	 * isInvisible
	 * 
	 * @return boolean
	 */
	public boolean isInvisible() {
		return this._getFirstSharedCstic().isInvisible();
	}

	/**
	 * isMultiValued
	 * 
	 * @return boolean
	 */
	public boolean isMultiValued() {
		return this._getFirstSharedCstic().isMultiValued();
	}

	/**
	 * isReadOnly
	 * 
	 * @return boolean
	 */
	public boolean isReadOnly() {
		return this._getFirstSharedCstic().isReadOnly();
	}

	/**
	 * isRequired
	 * 
	 * @return boolean
	 */
	public boolean isRequired() {
		return this._getFirstSharedCstic().isRequired();
	}

	/**
	 * isUserDomainPreviewed
	 * 
	 * @return boolean
	 */
	public boolean isUserDomainPreviewed() {
		return this._getFirstSharedCstic().isUserDomainPreviewed();
	}

	/**
	 * isUserOwned
	 * 
	 * @return boolean
	 */
	public boolean isUserOwned() {
		return this._getFirstSharedCstic().isUserOwned();
	}

	/**
	 * isValueDefault
	 * 
	 * @param value
	 * @return boolean
	 */
	public boolean isValueDefault(String value) {
		return this._getFirstSharedCstic().isValueDefault(value);
	}

	/**
	 * isValueEqual
	 * 
	 * @param values2
	 * @return boolean
	 */
	public boolean isValueEqual(String[] values2) {
		return this._getFirstSharedCstic().isValueEqual(values2);
	}

	/**
	 * isValueUserOwned
	 * 
	 * @param cValue
	 * @return boolean
	 */
	public boolean isValueUserOwned(cstic_value cValue) {
		return this._getFirstSharedCstic().isValueUserOwned(cValue);
	}

	/**
	 * isValueUserOwned
	 * 
	 * @param value
	 * @return boolean
	 */
	public boolean isValueUserOwned(String value) {
		return this._getFirstSharedCstic().isValueUserOwned(value);
	}

	/**
	 * isVariantSearchRelevant
	 * 
	 * @return boolean
	 */
	public boolean isVariantSearchRelevant() {
		return this._getFirstSharedCstic().isVariantSearchRelevant();
	}

	/**
	 * restrictDomainExternal
	 * 
	 * @param values
	 */
	public void restrictDomainExternal(String[] values) {
		this._getFirstSharedCstic().restrictDomainExternal(values);
	}

	/**
	 * setDefaultFacetValues
	 * 
	 * @param values
	 */
	public void setDefaultFacetValues(String[] values) {

		// Defaults are written only to the first shared cstic's DDB instance, one call per value.
		// The cast assumes a ddbc_inst.
		Cstic sharedCstic = _getFirstSharedCstic();
		ddbc_inst ddbcInst = ((ddbc_inst) sharedCstic.getInstance()
				.getDdbInst());

		for (int i = 0; i < values.length; i++) {

			cstic_value cvalue = sharedCstic.ealToSceValue(values[i]);
			// okay shall we do this ?
			ddbcInst.ddb_set_cstic_default(sharedCstic.getKbCstic(), cvalue);

		}

	}

	/**
	 * setValues
	 * 
	 * @param values
	 * @param author
	 */
	public void setValues(String[] values, CsticValueAuthor author)
			throws IpcCommandException {

		// Target chosen by the same rule as in deleteValue. An author with no matching case sets
		// nothing.
		Cstic sharedCstic = _getFirstSharedCstic();

		// TOD FIX: might return first and not the user owned
		if (_sharedCsticHasValue(sharedCstic)) {
			sharedCstic = _getUserOwnedSharedCstic();
			// well if shared is not user owned then set first one i.e. default
			if (sharedCstic == null) {
				sharedCstic = _getFirstSharedCstic();
			}
		}
		if (sharedCstic != null) {
			switch (author) {
			case USER_AUTHOR:
				sharedCstic.setValues(values);
				break;
			case EXTERNAL_SYSTEM_AUTHOR:
				sharedCstic.setValuesAsReadOnly(values);
				break;
			case DEFAULT_AUTHOR:
				sharedCstic.setValuesAsDefault(values);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * setValue
	 * 
	 * @param val
	 * @param trigger
	 * @param owner
	 * @param jType
	 */
	public void setValue(String val, tmsc_trigger trigger, explc_owner owner,
			int jType) throws IpcCommandException {

		// Target chosen by the same rule as in deleteValue. The trigger, owner and jType are not
		// used.
		Cstic sharedCstic = _getFirstSharedCstic();

		// TOD FIX: might return first and not the user owned
		if (_sharedCsticHasValue(sharedCstic)) {
			sharedCstic = _getUserOwnedSharedCstic();
			// well if shared is not user owned then set first one i.e. default
			if (sharedCstic == null) {
				sharedCstic = _getFirstSharedCstic();
			}
		}
		sharedCstic.setValue(val);

	}

	/**
	 * setValues
	 * 
	 * @param values
	 */
	public void setValues(String[] values) throws IpcCommandException {
		setValues(values, CsticValueAuthor.USER_AUTHOR);
	}

	/**
	 * setValues
	 * 
	 * @param values
	 * @param trigger
	 * @param owner
	 * @param jType
	 */
	public void setValues(String[] values, tmsc_trigger trigger,
			explc_owner owner, int jType) throws IpcCommandException {
		// Each value goes through setValue, so the target cstic is chosen again for every value.
		// After the first value is written, later values may go to a user-owned cstic instead.
		for (int i = 0; i < values.length; i++) {
			this.setValue(values[i], trigger, owner, jType);
		}
	}

	@Deprecated
	public void setCsticInvisible(ddbc_inst inst, tmsc_trigger trigger,
			explc_owner owner, int jtype) {

		this.kboManager.getInstanceOfKboEngineHelper().setCsticInvisible(inst,
				this.getKbCstic(), trigger, owner, jtype);

	}

	public void setCsticInvisible(tmsc_trigger trigger, explc_owner owner,
			int jtype) {

		// The non-deprecated variants always act on the first shared cstic's ddbc_inst. The
		// no-argument variants pass a null trigger and owner and jtype 0.
		this.kboManager.getInstanceOfKboEngineHelper().setCsticInvisible(
				this.getFirstSharedCsticDDBCInst(), this.getKbCstic(), trigger,
				owner, jtype);

	}

	public void setCsticInvisible() {

		this.kboManager.getInstanceOfKboEngineHelper().setCsticInvisible(
				this.getFirstSharedCsticDDBCInst(), this.getKbCstic(), null,
				null, 0);

	}

	@Deprecated
	public void setCsticRequired(ddbc_inst inst, tmsc_trigger trigger,
			explc_owner owner, int jtype) {
		this.kboManager.getInstanceOfKboEngineHelper().setCsticRequired(inst,
				this.getKbCstic(), trigger, owner, jtype);

	}

	public void setCsticRequired(tmsc_trigger trigger, explc_owner owner,
			int jtype) {

		this.kboManager.getInstanceOfKboEngineHelper().setCsticRequired(
				this.getFirstSharedCsticDDBCInst(), this.getKbCstic(), trigger,
				owner, jtype);

	}

	public void setCsticRequired() {

		this.kboManager.getInstanceOfKboEngineHelper().setCsticRequired(
				this.getFirstSharedCsticDDBCInst(), this.getKbCstic(), null,
				null, 0);

	}

	@Deprecated
	public void setCsticDefault(ddbc_inst inst, String value,
			tmsc_trigger trigger, int jtype) {
		this.kboManager.getInstanceOfKboEngineHelper().setCsticDefault(
				inst,
				this.getKbCstic(),
				this.ealToSceValue(value), trigger, jtype);

	}

	public void setCsticDefault(String value, tmsc_trigger trigger, int jtype) {
		this.kboManager.getInstanceOfKboEngineHelper().setCsticDefault(
				this.getFirstSharedCsticDDBCInst(),
				this.getKbCstic(),
				this.ealToSceValue(value), trigger, jtype);

	}

	public void setCsticDefault(String value) {
		this.kboManager.getInstanceOfKboEngineHelper().setCsticDefault(
				this.getFirstSharedCsticDDBCInst(),
				this.getKbCstic(),
				this.ealToSceValue(value), null, 0);

	}

	@Deprecated
	public void setPersistentDefault(ddbc_inst inst, String value,
			tmsc_trigger trigger, int jtype) {

		this.kboManager.getInstanceOfKboEngineHelper().setPersistentDefault(
				inst,
				this.getKbCstic(),
				this.ealToSceValue(value), trigger, jtype);

	}

	public void setPersistentDefault(String value, tmsc_trigger trigger,
			int jtype) {

		this.kboManager.getInstanceOfKboEngineHelper().setPersistentDefault(
				this.getFirstSharedCsticDDBCInst(),
				this.getKbCstic(),
				this.ealToSceValue(value), trigger, jtype);

	}

	public void setPersistentDefault(String value) {

		this.kboManager.getInstanceOfKboEngineHelper().setPersistentDefault(
				this.getFirstSharedCsticDDBCInst(),
				this.getKbCstic(),
				this.ealToSceValue(value), null, 0);

	}

	@Deprecated
	public void restrictDomain(ddbc_inst inst, domain dom,
			tmsc_trigger trigger, explc_owner owner, int jtype) {

		this.kboManager.getInstanceOfKboEngineHelper().restrictDomain(inst,
				this.getKbCstic(), dom, trigger, owner, jtype);

	}

	public void restrictDomain(domain dom, tmsc_trigger trigger,
			explc_owner owner, int jtype) {
		this.kboManager.getInstanceOfKboEngineHelper().restrictDomain(
				this.getFirstSharedCsticDDBCInst(), this.getKbCstic(), dom,
				trigger, owner, jtype);

	}

	private ddbc_inst getFirstSharedCsticDDBCInst() {
		return ((ddbc_inst) (this._getFirstSharedCstic().getInstance())
				.getDdbInst());
	}

	/**
	 * Same as restrictDomain with a null trigger and owner and jtype 0.
	 */
	public void retrictDomain(domain dom) {
		this.kboManager.getInstanceOfKboEngineHelper().restrictDomain(
				this.getFirstSharedCsticDDBCInst(), this.getKbCstic(), dom,
				null, null, 0);
	}

	@Deprecated
	public void unrestrictDomain(ddbc_inst inst, domain dom, explc_owner owner) {

		this.kboManager.getInstanceOfKboEngineHelper().unRestrictDomain(inst,
				this.getKbCstic(), dom, owner);

	}

	public void unrestrictDomain(domain dom, explc_owner owner) {
		this.kboManager.getInstanceOfKboEngineHelper().unRestrictDomain(
				this.getFirstSharedCsticDDBCInst(), this.getKbCstic(), dom,
				owner);

	}

	public void unrestrictDomain(domain dom) {

		this.kboManager.getInstanceOfKboEngineHelper().unRestrictDomain(
				this.getFirstSharedCsticDDBCInst(), this.getKbCstic(), dom,
				null);

	}

	/**
	 * setValuesAsDefault
	 * 
	 * @param values
	 */
	public void setValuesAsDefault(String[] values) throws IpcCommandException {

		// Target chosen by the same rule as in deleteValue.
		Cstic sharedCstic = _getFirstSharedCstic();

		// TODO FIX: might return first and not the user owned
		if (_sharedCsticHasValue(sharedCstic)) {
			sharedCstic = _getUserOwnedSharedCstic();
			// well if shared is not user owned then set first one i.e. default
			if (sharedCstic == null) {
				sharedCstic = _getFirstSharedCstic();
			}
		}
		sharedCstic.setValuesAsDefault(values);
	}

	@Override
	public String toString() {

		// Produces the orchestrated instance's full name, then ",semiInstName.csticName=value" for
		// each shared cstic. One shared cstic gives, for example, "ORCH,I1.C1=V1".
		StringBuffer toString = new StringBuffer(this.orchestratedInstance
				.getFullName());

		// assign iterator object
		ListIterator<Cstic> sharedCsticsIterator = sharedCstics.listIterator(0);
		// process other shared cstics
		Cstic sharedCstic = null;
		Instance sharedInstance = null;
		ddbc_inst ddbcInst;

		while (sharedCsticsIterator.hasNext()) {

			// get element
			sharedCstic = sharedCsticsIterator.next();

			// Get Instance Orchestrated by the Cstic
			sharedInstance = sharedCstic.getInstance();
			ddbcInst = (ddbc_inst) sharedInstance.getDdbInst();

			// Add Semantic Instance Name
			toString.append(",");
			toString.append(this.kboManager.getSemiInstName(ddbcInst));
			toString.append(".");

			// Add Cstic name
			toString.append(sharedCstic.getType().getName());

			toString.append("=");
			// Add Cstic value
			toString.append(sharedCstic.getValue());

		}
		return toString.toString();

	}

	
	public boolean unrestrictDomainExternal(String[] values) {

		return this._getFirstSharedCstic().unrestrictDomainExternal(values);

	}

	/**
	 * Creates a new instance of an instanceTypeID found at this cstic or at one
	 * of its shared cstics.
	 * 
	 * @param instanceTypeID
	 * @throws IpcCommandException
	 */
	public void createInstanceAtRelation(String instanceTypeID)
			throws IpcCommandException {
		if (this._getFirstSharedCstic().getType().isADT() == true) {
			// instanceTypeID must have the form produced by formatInstanceTypeID, "cfg|name|uid".
			// Only the part before the first '|' picks the config, so "CFG|TYPE|7" looks up "CFG".
			// An ID without '|' gives indexOf -1, and substring then throws
			// StringIndexOutOfBoundsException.
			String instanceTypeConfigname = instanceTypeID.substring(0,
					instanceTypeID.indexOf("|"));
			Config instanceTypeConfig = this.kboManager
					.getConfig(instanceTypeConfigname);

			// assign iterator object
			ListIterator<Cstic> sharedCsticsIterator = sharedCstics
					.listIterator(0);
			Cstic sharedCstic;
			while (sharedCsticsIterator.hasNext()) {
				// Only the first shared cstic whose config equals the target config gets the new
				// instance. The method returns after it whether or not creation worked, so at most
				// one instance is created.
				sharedCstic = sharedCsticsIterator.next();
				// check if config of shared cstic is equal to config of
				// specified instance type ID
				if (sharedCstic.getInstance().getConfig().equals(
						instanceTypeConfig)) {
					Instance newInstance = instanceTypeConfig
							.createInstance(KbUtils.getInstanceType(
									instanceTypeConfig, instanceTypeID));
					// If creation fails, no cstic value is set and nothing is reported.
					if (newInstance == null) {
						return;
					}
					sharedCstic.setValue(newInstance.getFullName());
					return;
				}
			}
		}
	}

	public String[] getInstanceTypeIDsAtRelation() {
		ArrayList<String> instanceTypeIDs = new ArrayList<String>();
		// For ADT cstics, each shared cstic adds its value instance type and then all subtypes, in
		// list order. IDs are not de-duplicated across cstics. For other cstics the result is an
		// empty array, never null.
		if (this._getFirstSharedCstic().getType().isADT() == true) {
			ListIterator<Cstic> sharedCsticsIterator = sharedCstics
					.listIterator(0);
			Cstic sharedCstic;
			Instance sharedInst;
			String cfgName;
			while (sharedCsticsIterator.hasNext()) {
				sharedCstic = sharedCsticsIterator.next();

				// Get Instance Orchestrated by the Cstic
				sharedInst = sharedCstic.getInstance();

				// determine config name of current shared cstic
				cfgName = this.kboManager.getConfigName(sharedInst.getConfig());
				// Add InstanceType at relation
				instanceTypeIDs
						.add(formatInstanceTypeID(cfgName, sharedCstic
								.getType().getValueInstanceType(
										sharedCstic.getInstance().getConfig())));

				// Add all possible InstanceTypes of
				// ResultingInstance
				InstanceType[] subInstanceTypes = sharedCstic.getType()
						.getValueInstanceType(
								sharedCstic.getInstance().getConfig())
						.getSubTypes();
				for (int i = 0; i < subInstanceTypes.length; i++) {
					instanceTypeIDs.add(formatInstanceTypeID(cfgName,
							subInstanceTypes[i]));
				}
			}
		}
		return instanceTypeIDs.toArray(new String[instanceTypeIDs
				.size()]);
	}

	private String formatInstanceTypeID(String cfgName,
			InstanceType instanceType) {
		// This format is parsed again in createInstanceAtRelation. Changing the separator or field
		// order breaks that parsing.
		return cfgName + "|" + instanceType.getName() + "|"
				+ instanceType.getUid();
	}

	public void replaceSharedCstic(Cstic cstic) {
		// assign iterator object
		ListIterator<Cstic> sharedCsticsIterator = sharedCstics.listIterator(0);
		Cstic sharedCstic = null;
		int sharedCsticsIndex = 0;
		while (sharedCsticsIterator.hasNext()) {
			sharedCstic = sharedCsticsIterator.next();
			// Replaces the first entry whose Instance equals the new cstic's Instance, keeping its
			// position. If no entry matches, the list is left unchanged and the cstic is not
			// added.
			if (sharedCstic.getInstance().equals(cstic.getInstance())) {
				// substitute element with new one
				sharedCstics.set(sharedCsticsIndex, cstic);
				break;
			}
			sharedCsticsIndex++;
		}
		return;
	}
	
	public Cstic getCsticForddbInstance (ddbc_inst inst){

		ListIterator<Cstic> sharedCsticsIterator = sharedCstics.listIterator(0);
		while (sharedCsticsIterator.hasNext()){
			Cstic cstic = sharedCsticsIterator.next();
			// Matches by the equals of the DDB instance. Returns null when no shared cstic belongs
			// to inst.
			if (cstic.getInstance().getDdbInst().equals(inst)){
				return cstic;
			}
			
		}
		return null;
	}

	public Cstic getFirstSharedCstic() {
		return _getFirstSharedCstic();
	}

	public Cstic getLastSharedCstic() {
		return _getLastSharedCstic();
	}

	public ICsticValueData[] getCsticValueData() {
		// Value data comes from the first shared cstic only.
		return ContainerUtil.getCsticValues(this.getFirstSharedCstic(), null,
				this.kboManager, false);

	}

	/**
	 * Returns true if the underlying cstics defined values are interpreted as a
	 * complete interval. That means all values and sub-intervals automatically
	 * belong to the domain unless domain constraints have been set. Decides if
	 * the GUI should display a complete cstic domain.
	 * 
	 * @return Returns true if the underlying cstics defined values are
	 *         interpreted as a complete interval. False otherwise.
	 */
	public boolean isDefinedValuesInterval() {
		String[] staticDomain = this.getStaticDomain();
		// A null or empty static domain falls back to whether the type's typical domain is an
		// interval. Otherwise the first cstic's isDomainAnInterval decides.
		if (staticDomain == null) {
			// if the returned array is null, then there is no static domain
			// defined
			return this.getType().isTypicalDomainAnInterval();
		}
		if (staticDomain.length > 0) {
			return this.isDomainAnInterval();
		}
		return this.getType().isTypicalDomainAnInterval();
	}

	public CsticData getCsticData(boolean withDescription) {

		// Container data comes from the first shared cstic only.
		return ContainerUtil.createCsticCont(this.getFirstSharedCstic(),
				withDescription, kboManager);

	}
	
	/**
	 * Adds the cstic to the shared cstics if its ddbc_inst belongs to this
	 * orchestrated instance.
	 * 
	 * @param cstic
	 */
	public void updateSharedCstic(Cstic cstic) {
		if (cstic != null && cstic.getInstance() != null) {
			ddb_inst ddbInst = cstic.getInstance().getDdbInst();
			// The cstic is added only when its DDB object is a ddbc_inst whose orchestrated
			// instance is this very object; the check is by reference, not equals. Null cstics,
			// null instances and duplicates are ignored.
			if (null != ddbInst && ddbInst instanceof ddbc_inst 
				&& this.orchestratedInstance == ((ddbc_inst)ddbInst).ddbx_get_orch_inst()) {			
							this._addSharedCstic(cstic);
			}
		}
	}

	public String[] getCsticGroups() {

		List<String> csticGroupList = new ArrayList<String>();
		// Groups of all shared cstics are concatenated in list order without de-duplication.
		// Cstics with null groups are skipped.
		for (Cstic sharedCstic : this.sharedCstics) {
			String[] tempGroup = sharedCstic.getType().getCsticGroups();
			if (tempGroup == null){
				continue;
			}
			for (String aString : tempGroup) {
				csticGroupList.add(aString);
			}		
		}
		if (csticGroupList != null && csticGroupList.size() > 0) {
			return csticGroupList.toArray(new String[csticGroupList.size()]);
		} 
		
		// An empty array is returned rather than null when no groups exist.
		return new String[0];
	}

}
