package com.sap.sce.front.base;

import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.sce.kbrt.imp.kbrti_internal;
import com.sap.sce.kbrt.kb;
import com.sap.sce.kbrt.kb_profile;
import com.sap.sce.kbrt.kb_profile_seq;
import com.sap.sce.kbrt.kb_type;
import com.sap.sce.kbrt.object_type;
import com.sap.sce.kbrt.oo_class;

import java.util.Enumeration;
import java.util.Vector;

/**
 * The front-end view of a loaded runtime knowledge base. It gives the identification of the
 * knowledge base, its profiles and the instance types of its classes.
 */
public class KnowledgeBase implements SceConstants {

	private static final ILoggingHandle logging = LoggingServiceFactory.getLoggingHandle(KnowledgeBase.class
			.getName());

	/** The runtime knowledge base */
	private final kbrti_internal _kb;

	/** The instance types of this knowledge base, created on first use */
	private InstanceTypeManager _typeManager;

	/**
	 * Wraps a runtime knowledge base.
	 * 
	 * @param kb
	 *            the loaded runtime knowledge base
	 */
	public KnowledgeBase(kbrti_internal kb) {
		if (kb == null) {
			throw new IllegalArgumentException("KB can not be null.");
		}
		_kb = kb;
	}

	/**
	 * @return the runtime knowledge base
	 */
	public kb getKb() {
		return _kb;
	}

	public String getKbName() {
		return _kb.kb_name();
	}

	public String getVersion() {
		return _kb.kb_version();
	}

	public int getBuild() {
		return _kb.kb_build();
	}

	public String getKbLogsys() {
		return _kb.kb_logsys();
	}

	/**
	 * @return the manager of the instance types of this knowledge base
	 */
	public synchronized InstanceTypeManager getInstanceTypeManager() {
		if (_typeManager == null) {
			_typeManager = new InstanceTypeManager(_kb.kb_get_oo_classes(), this);
		}
		return _typeManager;
	}

	/**
	 * @return the instance types with the name
	 */
	public InstanceType[] getInstanceTypes(String objectName) {
		return getInstanceTypeManager().getTypes(objectName);
	}

	/**
	 * Creates the instance type of a product class that was loaded dynamically after the types
	 * of the knowledge base were created, and adds it to the subtypes of the type of its
	 * superclass.
	 */
	public void initInstType(kb_type productObjInKb, kb_type superClass) {
		InstanceTypeManager manager = getInstanceTypeManager();
		InstanceType type = manager.createInstType(productObjInKb, this);
		if (superClass != null) {
			InstanceType superType = manager.getType(superClass);
			if (superType != null) {
				superType.addSubType(type);
			}
		}
		if (logging.beDebug()) {
			logging.debugT("Instance type created for dynamically loaded product " + productObjInKb);
		}
	}

	/**
	 * @return the names of all profiles of the knowledge base
	 */
	public String[] getProfiles() {
		return _profileNames(_kb.kb_get_profiles(), null);
	}

	/**
	 * @return the names of the profiles whose root class is the product with the id, of any
	 *         object type
	 */
	public String[] getProfiles(String productId) {
		return _profileNames(_kb.kb_get_profiles(), productId);
	}

	/**
	 * @param productType
	 *            the object type of the product, as table name (e.g. "MARA") or product type
	 * @return the names of the profiles whose root class is the product of the type and id
	 */
	public String[] getProfiles(String productType, String productId) {
		object_type type = object_type.kbrtx_get_object_type(productType);
		if (type == null) {
			return new String[0];
		}
		return _profileNames(_kb.kb_get_profiles(type, productId), null);
	}

	/**
	 * @return the UI names of all profiles, in the order of getProfiles()
	 */
	public String[] getUiNames() {
		kb_profile_seq profiles = _kb.kb_get_profiles();
		String[] names = new String[profiles.length()];
		int i = 0;
		for (Enumeration e = profiles.elements(); e.hasMoreElements();) {
			names[i++] = _uiName((kb_profile) e.nextElement());
		}
		return names;
	}

	/**
	 * @return the UI name of the profile: its text in the language of the knowledge base, or
	 *         null if there is no such profile
	 */
	public String getUiName(String kbProfile) {
		kb_profile profile = _kb.kb_get_profile(kbProfile);
		return profile == null ? null : _uiName(profile);
	}

	/**
	 * @return the name of the root class of the profile, or null if there is no such profile
	 */
	public String getRootClassNameOfProfile(String profileName) {
		kb_profile profile = _kb.kb_get_profile(profileName);
		if (profile == null) {
			return null;
		}
		oo_class root = profile.kb_get_class();
		return root == null ? null : root.kb_get_external_form().kb_get_class_name();
	}

	/**
	 * @return the identification of the knowledge base as shown by the cache administration
	 */
	public String getCacheString() {
		return "kb_logsys:" + getKbLogsys() + "|kb_name:" + getKbName() + "|kb_version:" + getVersion()
				+ "|kb_build:" + getBuild();
	}

	public String toString() {
		return "KnowledgeBase[" + getKbLogsys() + "/" + getKbName() + "/" + getVersion() + "]";
	}

	private String _uiName(kb_profile profile) {
		String text = profile.expl_get_text(_kb.kb_language_downloaded());
		return text == null ? profile.kb_get_name() : text;
	}

	private static String[] _profileNames(kb_profile_seq profiles, String productId) {
		Vector names = new Vector();
		for (Enumeration e = profiles.elements(); e.hasMoreElements();) {
			kb_profile profile = (kb_profile) e.nextElement();
			if (productId != null) {
				oo_class root = profile.kb_get_class();
				if (root == null || !productId.equals(root.kb_get_external_form().kb_get_class_name())) {
					continue;
				}
			}
			names.addElement(profile.kb_get_name());
		}
		String[] result = new String[names.size()];
		names.copyInto(result);
		return result;
	}
}
