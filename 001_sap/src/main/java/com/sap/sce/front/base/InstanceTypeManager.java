package com.sap.sce.front.base;

import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.sce.kbrt.kb_type;
import com.sap.sce.kbrt.oo_class;
import com.sap.sce.kbrt.oo_class_seq;
import com.sap.sxe.configuration.engine_settings;
import com.sap.sxe.sys.SAPDate;

import java.io.NotSerializableException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Maintains the 'InstanceType' objects of a knowledge base and gives access
 * to the text reader of that knowledge base.
 */
class InstanceTypeManager implements SceConstants {

	private static final ILoggingHandle logging = LoggingServiceFactory.getLoggingHandle(InstanceTypeManager.class
			.getName());

	/** Table of SCE types and their instance types */
	private Hashtable _types = new Hashtable();

	private KnowledgeBaseTextReader kbTextReader;

	/**
	 * Serialize the InstanceTypeManager object. Serialization is not allowed,
	 * and will always throw NotSerializableException.
	 * 
	 */
	private void writeObject(ObjectOutputStream out) throws NotSerializableException {

		// Any attempt to write this manager with Java serialization fails.
		throw new NotSerializableException("InstanceTypeManager");
	}

	/**
	 * Unserialize the InstanceTypeManager object. Unserialization is not
	 * allowed, and will always throw NotSerializableException.
	 * 
	 */
	private void readObject(ObjectInputStream in) throws NotSerializableException {

		throw new NotSerializableException("InstanceTypeManager");
	}

	/**
	 * Creates a instance type manager. The manager collects all important
	 * properties of the instance types and uses these properties as an
	 * interface to the SCE instance information. It holds the types loaded to
	 * one knowledge base
	 */
	InstanceTypeManager(oo_class_seq seq, KnowledgeBase kb) {

		_createTypes(seq, kb);
		// The text reader is built after the types. The InstanceType constructor does not use it,
		// so this order works.
		kbTextReader = new KnowledgeBaseTextReader(kb, kb.getKb().kb_from_date());
		if (logging.beDebug()) {
			logging.debugT("Initialized TnstanceType Manage for Kb " + kb + " and kb_from_date "
					+ kb.getKb().kb_from_date());
		}

	}

	/**
	 * Creates the instance types for the classes that are known to the
	 * knowledge base of this product set.
	 * 
	 */
	private void _createTypes(oo_class_seq seq, KnowledgeBase kb) {

		Enumeration elts = seq.elements();

		int i = 0;
		while (elts.hasMoreElements()) {
			oo_class ooClass = (oo_class) elts.nextElement();
			// Ids are positions in the class sequence, starting at 0, and are valid only within
			// this knowledge base.
			final InstanceType type = new InstanceType(ooClass, this, i, kb);
			_types.put(ooClass, type);
			i++;
		}
	}

	/**
	 * Returns the instance type associated with this name.
	 * 
	 * @param <code>name</code> The name of the instance type.
	 * @return The useful representation of the the class of this name.
	 */

	public InstanceType getType(String name) {

		// This is a linear scan that rebuilds every name, and Hashtable order is undefined, so
		// with equal names any match may be returned. getTypes(String) returns all matches.
		Enumeration elts = _types.elements();

		while (elts.hasMoreElements()) {
			InstanceType type = (InstanceType) elts.nextElement();
			if (type.getName().equals(name)) {
				return type;
			}
		}

		Object[] args = { name };
		logging.warningT("Cant find InstType {0}", args);

		return null;

	}

	/**
	 * Returns the an instance type array associated with this name.
	 * 
	 * @param <code>name</code> The name of the instance type.
	 * @return The useful representation of the the class of this name.
	 */

	public InstanceType[] getTypes(String name) {

		Enumeration elts = null;
		Vector result = new Vector();

		elts = _types.elements();
		while (elts.hasMoreElements()) {
			InstanceType type = (InstanceType) elts.nextElement();
			if (type.getName().equals(name)) {
				result.addElement(type);
			}
		}

		InstanceType[] types = new InstanceType[result.size()];
		result.copyInto(types);

		return types;

	}

	/*
	 * return an array with all instance types. SCE_ANY shall not be included
	 * since it is only a technical type and cannot be used to load a
	 * configuration. SCE does neither return it nor expect it when loading a
	 * config
	 */
	public InstanceType[] getTypes() {

		Enumeration elts = _types.elements();
		Vector vect = new Vector();

		while (elts.hasMoreElements()) {
			InstanceType type = (InstanceType) elts.nextElement();
			// Compared by name, so the type is excluded only while its built name is exactly
			// SCE_ANY.
			if (!type.getName().equals("SCE_ANY")) {
				vect.addElement(type);
			}
		}

		InstanceType[] types = new InstanceType[vect.size()];
		vect.copyInto(types);

		return types;

	}

	/**
	 * Returns the instance type associated by the SCE type object.
	 * 
	 */

	InstanceType getType(kb_type kbType) {

		return getType(kbType, null);
	}

	InstanceType getType(kb_type kbType, Config config) {

		InstanceType type = (InstanceType) _types.get(kbType);

		if (type == null) {
			logging
					.infoT(kbType
							+ " not found in the crrent Config. Will try to confirm if its a dynamically loaded product.");
			// A miss is final without a config. With one, the config decides whether the type is
			// loaded dynamically.
			if (null != config) {
				type = config.ensureDynamicallyLoadedTypes(kbType);
			}
		}

		return type;
	}

	public InstanceType createInstType(kb_type kbType, KnowledgeBase kb) {
		// The id is the current table size plus one. An existing entry for the same kb_type is
		// replaced.
		InstanceType type = new InstanceType(kbType, this, _types.size() + 1, kb);
		_types.put(kbType, type);

		return type;
	}

	/**
	 * Set text environment date effective for the current manager
	 * 
	 * @param effectiveDate
	 */
	public void setExternalTextDate(SAPDate effectiveDate) {

		// Ignored when the date is null or external texts are disabled in the engine settings.
		if (effectiveDate != null && engine_settings.isExternalTextEnabled()) {
			kbTextReader.setExternalTextDate(effectiveDate);
		}
	}

	/**
	 * @return the kbTextReader
	 */
	public KnowledgeBaseTextReader getKbTextReader() {
		return kbTextReader;
	}
}
