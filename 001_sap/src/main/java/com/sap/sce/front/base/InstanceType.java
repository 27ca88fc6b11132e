package com.sap.sce.front.base;

import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.sce.kbrt.imp.kbrti_document_service;
import com.sap.sce.kbrt.kb_cstic;
import com.sap.sce.kbrt.kb_cstic_seq;
import com.sap.sce.kbrt.kb_decomp;
import com.sap.sce.kbrt.kb_design_group;
import com.sap.sce.kbrt.kb_design_group_seq;
import com.sap.sce.kbrt.kb_docref;
import com.sap.sce.kbrt.kb_docref_seq;
import com.sap.sce.kbrt.kb_document;
import com.sap.sce.kbrt.kb_documentable;
import com.sap.sce.kbrt.kb_longtxt_line;
import com.sap.sce.kbrt.kb_longtxt_seq;
import com.sap.sce.kbrt.kb_product;
import com.sap.sce.kbrt.kb_type;
import com.sap.sce.kbrt.object_type;
import com.sap.sce.kbrt.oo_class;
import com.sap.sce.kbrt.oo_class_key;
import com.sap.sce.kbrt.oo_class_seq;
import com.sap.sxe.sys.language;
import com.sap.sxe.util.product.NumericIdConverter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * An InstanceType instance is a reference to a SCE instance type. The instance
 * type is accessible as 'SceType' object through the 'getSceType' method. Use
 * this object to acsess all types of information that are available from the
 * instance type.
 * <p>
 * The class InstanceType maps types to ids.
 * </p>
 * <p>
 * InstanceType objects are maintained by a 'InstanceTypeManager' instance that
 * is associated with a knowledge base.
 */
public class InstanceType implements SceConstants {

	private static final ILoggingHandle logging = LoggingServiceFactory.getLoggingHandle(InstanceType.class.getName());

	/** The reference to the SCE object that represents the instance type. */
	private kb_type _kbType;

	private static final String[] _EMPTY_STR_ARRAY = new String[0];

	/** Indicate invalid instance type id. */
	private static final int _INVALID_TYPE_ID = -1;

	/** The manager that holds all instance types of the knowledge base. */
	private InstanceTypeManager _typeManager;

	private String _logsys;

	/** The instance types that can operate as a supertype for this type. */
	private InstanceType[] _superTypes;

	/** The instance types that can operate as a subtype for this type. */
	private InstanceType[] _subTypes;

	private CsticType[] _csticTypes;

	private boolean _isNonPartType;

	private DecompType _decompType;

	/** The delimeter for an instance type name. Default is ',' */
	private static char _fieldDelimiter = ',';

	/** Stores one reference to any user defined data object. */
	private Object _userData;

	/** The unique ID of this instance type. */
	private int _uid = _INVALID_TYPE_ID;

	private static HashMap _documentTypes;

	private HashMap<String, CsticType> csticTypesMap;

	/**
	 * Uses the fields to create a new InstanceType.
	 */
	InstanceType(kb_type kbType, InstanceTypeManager typeManager, int id, KnowledgeBase kb) {

		this._kbType = kbType;
		this._typeManager = typeManager;
		this._uid = id;
		this._userData = null;
		// Interned so that all types of one knowledge base share a single logsys string instance.
		this._logsys = kb.getKbLogsys().intern();
		// Computed once at construction. Later changes in the knowledge base do not update it.
		this._isNonPartType = _getIsNonPartType(kbType);

	}

	public kb_type getKbType() {
		return this._kbType;
	}

	/**
	 * Returns the unique id for the instance type. The id is valid in the
	 * context of a specific knowledge base.
	 */
	public int getUid() {

		return this._uid;
	}

	/**
	 * A material instance type is classified as non part type, when no
	 * decompsition item of any level returns that it may be part of a super
	 * decomposition.
	 */
	private boolean _getIsNonPartType(kb_type kbType) {

		return !kbType.kb_has_decomp_no_load_p();
	}

	/**
	 * A material instance type is classified as non part type, when no
	 * decompsition item of any level returns that it may be part of a super
	 * decomposition.
	 */
	public boolean isNonPartType() {

		return this._isNonPartType;
	}

	/**
	 * Returns the 'DecompType' instance associated with the instance type.
	 * 
	 * @return the 'DecompType' instance or null for non part types and types
	 *         without a decomposition.
	 */
	DecompType getDecompType() {

		// Non part types never load a decomposition. A type with no decomposition stores null, so
		// the lookup repeats on every call.
		if (this._decompType == null && !_isNonPartType) {
			synchronized (this) {
				if (this._decompType == null && !_isNonPartType) {
					this._decompType = this._getDecompType(this._kbType);
				}
			}
		}
		return this._decompType;
	}

	private DecompType _getDecompType(kb_type kbType) {
		kb_decomp kbDecomp = kbType.kb_has_decomp_p();
		if (kbDecomp != null) {
			return new DecompType(kbDecomp, _typeManager);
		} else {
			return null;
		}
	}

	/**
	 * Returns the decomposition items defined for the instance type. This
	 * method returns an empty array if this class type doesn't own a
	 * decomposition.
	 * 
	 * @return The decomposition items of the instance type.
	 */
	public DecompItemType[] getDecompItemTypes() {

		DecompType dt = getDecompType();

		if (dt != null) {
			return dt.getDecompItemTypes();
		} else {
			return new DecompItemType[] {};
		}

	}

	/**
	 * Returns true if this instance type is a sub type of the 'parentType'.
	 * 
	 * @param parentType
	 *            the instance type is tested for subtype property.
	 * @return true if this is a subtype of the parentType.
	 */
	public boolean isSubTypeOf(InstanceType parentType) {

		// Identity is checked before null, so a type is a subtype of itself without asking the
		// knowledge base.
		if (parentType == this) { // Type is always SubType of itself
			return true;
		} else if (parentType == null) {
			return false;
		}

		// The check is delegated to the parent's kb_type.
		return parentType.getKbType().kb_has_subtype_p(this._kbType);

	}

	/**
	 * Get Supertypes
	 */
	public InstanceType[] getSuperTypes() {

		if (this._superTypes == null) {
			synchronized (this) {
				if (this._superTypes == null) {
					this._superTypes = this._getSuperTypes(this._kbType);
				}
			}
		}

		return this._superTypes;
	}

	/**
	 * Get the direct subtypes
	 */
	public InstanceType[] getSubTypes() {

		if (this._subTypes == null) {
			synchronized (this) {
				if (this._subTypes == null) {
					this._subTypes = this._getSubTypes(this._kbType);
				}
			}
		}

		return this._subTypes;
	}

	/**
	 * Returns all the subtypes of the current Instance Type, including all the
	 * sub type of the sub type that exist.
	 * 
	 * @return the array of the subtypes of the current Instance Type, or null
	 *         if there are none.
	 */
	public InstanceType[] getAllSubTypes() {

		// Depth first: each direct subtype is followed by its own subtypes. Null entries are
		// skipped, and an empty result gives null rather than an empty array.
		List<InstanceType> listOfSubtypes = new ArrayList<InstanceType>();
		getAllSubTypes(getSubTypes(), listOfSubtypes);

		if (listOfSubtypes.isEmpty()) {
			return null;
		} else {
			return listOfSubtypes.toArray(new InstanceType[listOfSubtypes.size()]);
		}
	}

	private void getAllSubTypes(InstanceType[] subTypes, List<InstanceType> listOfSubtypes) {

		if ((null == subTypes) || (0 == subTypes.length)) {
			return;
		}
		for (InstanceType type : subTypes) {
			if (null != type) {
				listOfSubtypes.add(type);
				getAllSubTypes(type.getSubTypes(), listOfSubtypes);
			}
		}
	}

	private InstanceType[] _getSuperTypes(kb_type kbType) {

		oo_class_seq seq = kbType.kb_get_superclasses();
		InstanceType[] types = new InstanceType[seq.length()];
		Enumeration elts = seq.elements();
		int i = 0;
		while (elts.hasMoreElements()) {
			oo_class cls = (oo_class) elts.nextElement();
			// The entry is null when the manager does not know the class and no config is passed
			// to load it dynamically.
			types[i] = this._typeManager.getType(cls);
			i++;
		}

		return types;
	}

	private InstanceType[] _getSubTypes(kb_type kbType) {

		oo_class_seq seq = kbType.kb_get_subclasses(null);
		InstanceType[] types = new InstanceType[seq.length()];
		Enumeration elts = seq.elements();
		int i = 0;
		while (elts.hasMoreElements()) {
			oo_class cls = (oo_class) elts.nextElement();
			types[i] = this._typeManager.getType(cls);
			i++;
		}

		return types;
	}

	/**
	 * Returns the instance type that has the uid as unique id. If no type can
	 * be found null will be returned. The search is given only on the subtypes
	 * of this instance type.
	 */
	public InstanceType findSubType(int id) {

		// Searches depth first and compares only subtypes; this type's own uid is never matched.
		InstanceType[] types = this.getSubTypes();
		for (int i = 0; i < types.length; i++) {
			InstanceType child = types[i];
			if (child == null) {
				continue;
			}
			if (child.getUid() == id) {
				return child;
			} else {
				InstanceType sub = child.findSubType(id);
				if (sub != null) {
					return sub;
				}
			}
		}
		return null;
	}

	/**
	 * Sets any user defined data object. This is se same as a 'user defined
	 * field' of this instance type, an so handled as transient data.
	 */
	public void setUserData(Object data) {
		this._userData = data;

	}

	/**
	 * Gets any user defined data object. This is se same as a 'user defined
	 * field' of this instance type, an so handled as transient data. The
	 * application needs to set it explicitly with 'setUserData' to retrieve it
	 * later. Otherwise null will be returned.
	 */
	public Object getUserData() {
		return this._userData;

	}

	/**
	 * Returns the name of the instance type.
	 * 
	 * @return the name of the instance type.
	 */
	public String getName() {

		object_type internalProductType = object_type.kbrtx_get_object_type(this.getObjectType());
		// The internal name is converted to its external form using this knowledge base's logical
		// system and the object type. The result is computed on every call, so a changed field
		// delimiter changes what is returned.
		return NumericIdConverter.getExternalID(this._logsys, _getName(this._kbType), internalProductType);
	}

	/**
	 * Returns the language dependent name of the instance type.
	 * 
	 * @param lang
	 *            the language of the name
	 * @return the language dependent name
	 */
	public String getLangDepName(language lang) {

		return _typeManager.getKbTextReader().getOClassText(_kbType, lang);
	}

	/**
	 * Returns the name of the instance type.
	 * 
	 * @return the name of the instance type.
	 */
	@Override
	public String toString() {

		return getName();
	}

	/**
	 * Converts the SceType
	 * 
	 * @param kbType
	 *            Sce type
	 * @return the converted type.
	 */
	public static String _getName(kb_type kbType) {

		// Joins the texts of the expanded classes with the shared delimiter. Expanded classes "A"
		// and "B" with ',' give "A,B". A single class gives its text with no delimiter.
		oo_class_seq seq = kbType.kb_expand_type();
		Enumeration elts = seq.elements();
		StringBuffer buf = new StringBuffer();
		while (elts.hasMoreElements()) {
			oo_class cls = (oo_class) elts.nextElement();
			buf.append(cls.expl_get_text());
			if (elts.hasMoreElements()) {
				buf.append(InstanceType._fieldDelimiter);
			}
		}
		return buf.toString();
	}

	/**
	 * Returns the current delimiter for the instance type name exchange
	 * format(s).
	 */
	public static char getFieldDelimiter() {

		return InstanceType._fieldDelimiter;
	}

	/**
	 * Sets the current delimiter for the instance type name exchange format(s).
	 * If not set explicitly the default delimeter is ','.
	 */
	public static void setFieldDelimiter(char delimiter) {

		// The delimiter is static, so a change affects every instance type in every knowledge
		// base. Names built later differ from earlier ones, and name lookups in the manager
		// compare against the newly built names.
		InstanceType._fieldDelimiter = delimiter;
	}

	/**
	 * Returns the ode type object. It may be an instance of object type product
	 * or oo class.
	 */
	public final kb_type getSceType() {

		return this._kbType;
	}

	/**
	 * classifies between materials and classes.
	 */
	public boolean isMaterial() {

		return this._kbType instanceof kb_product;
	}

	/**
	 * Returns the class type in the way as it will be used in the exchange
	 * format. For composed types the parts are joined with the field
	 * delimiter. If it was not set explicitly the default delimeter is ','.
	 */
	public String getClassType() {

		if (this._kbType instanceof oo_class) {
			oo_class cl = (oo_class) this._kbType;
			oo_class_key key = cl.kb_get_external_form();
			return key.kb_get_class_type();
		} else {
			oo_class_seq seq = this._kbType.kb_expand_type();
			StringBuffer buf = new StringBuffer();
			boolean first = true;
			for (Enumeration e = seq.elements(); e.hasMoreElements();) {
				if (first) {
					first = false;
				} else {
					buf.append(InstanceType._fieldDelimiter);
				}
				oo_class cl = (oo_class) e.nextElement();
				buf.append(cl.kb_get_external_form().kb_get_class_type());
			}
			return buf.toString();
		}
	}

	/**
	 * Returns the object type in the way as it will be used in the exchange
	 * format. For composed types the parts are joined with the field
	 * delimiter. If it was not set explicitly the default delimeter is ','.
	 */
	public String getObjectType() {

		if (this._kbType instanceof oo_class) {
			oo_class cl = (oo_class) this._kbType;
			oo_class_key key = cl.kb_get_external_form();
			return key.kb_get_object_type().kbrtx_get_table_name();
		} else {
			oo_class_seq seq = this._kbType.kb_expand_type();
			StringBuffer buf = new StringBuffer();
			boolean first = true;
			for (Enumeration e = seq.elements(); e.hasMoreElements();) {
				if (first) {
					first = false;
				} else {
					buf.append(InstanceType._fieldDelimiter);
				}
				oo_class cl = (oo_class) e.nextElement();
				buf.append(cl.kb_get_external_form().kb_get_object_type().kbrtx_get_table_name());
			}
			return buf.toString();
		}
	}

	/**
	 * Builds the array and the name map together. Later lookups by name rely on the map filled
	 * here.
	 */
	private CsticType[] _getCsticTypes(kb_type kbType) {

		Enumeration elts = kbType.kb_get_cstics().elements();
		int count = kbType.kb_get_cstic_count();
		CsticType[] ctypes = new CsticType[count];
		this.csticTypesMap = new HashMap<String, CsticType>(count);
		ArrayList groups = new ArrayList();

		int i = 0;

		while (elts.hasMoreElements()) {
			kb_cstic sceCstic = (kb_cstic) elts.nextElement();

			/* aggegate the list of non-print-relevant design groups */
			kb_design_group_seq groupSeq = kbType.kb_get_design_groups();
			kb_design_group dGroup = null;

			// empty the list of design groups to reset it at each iteration
			groups.clear();

			if (groupSeq != null) {
				for (Enumeration dGroups = groupSeq.elements(); dGroups.hasMoreElements();) {
					dGroup = (kb_design_group) dGroups.nextElement();

					if ((dGroup != null) && (!dGroup.is_print_relevant_p())) {
						/* loop over all cstic in the group to see if it match the target one */
						kb_cstic_seq csticsSeq = dGroup.get_cstics();
						if (csticsSeq != null) {
							for (Enumeration gCstics = csticsSeq.elements(); gCstics.hasMoreElements();) {
								kb_cstic gCstic = (kb_cstic) gCstics.nextElement();
								if (gCstic == sceCstic) {
									// add the design group to the list
									groups.add(dGroup);
								}
							}
						}
					}
				}
			}

			kb_design_group[] group_array = new kb_design_group[groups.size()];
			// toArray fills a new array sized for this characteristic, so clearing the shared list
			// on the next pass does not change groups already handed to a CsticType.
			ctypes[i++] = new CsticType(_typeManager, sceCstic, kbType, (kb_design_group[]) groups
					.toArray(group_array));

			// fill the HashMap of Csticl names and objects
			int j = i - 1;
			// If two characteristics share a name, the later one replaces the earlier one in the
			// map, while the array keeps both.
			this.csticTypesMap.put(ctypes[j].getName(), ctypes[j]);
		}

		return ctypes;
	}

	/**
	 * This method searches for the requested CsticType in the Map Of names and
	 * CsticTypes and returns it if available
	 * 
	 * @param csticTypeName
	 * @return The CsticType object associated to this name .
	 */
	public CsticType getCsticType(String csticTypeName) {

		CsticType csticType = null;

		// the map is filled when the cstic types are loaded
		getCsticTypes();

		if (this.csticTypesMap.containsKey(csticTypeName)) {
			csticType = this.csticTypesMap.get(csticTypeName);
		}

		return csticType;
	}

	/**
	 * Returns the array of 'CsticType' instances representing the features
	 * loaded to this instance type.
	 */
	public CsticType[] getCsticTypes() {

		if (this._csticTypes == null) {
			synchronized (this) {
				if (this._csticTypes == null) {
					this._csticTypes = this._getCsticTypes(this._kbType);
				}
			}
		}

		return this._csticTypes;
	}

	public boolean hasCsticGroups() {

		// Uses the language-independent group texts; only the count matters.
		String[] groups = getCsticGroups(null);

		if (groups.length == 0) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Returns the specification groups defined for the instance type. If no
	 * specification groups were defined an array with the length zero will be
	 * returned.
	 * 
	 * @return the groups defined for the instance type.
	 */
	public String[] getCsticGroups(language lang) {

		// Only groups that are not print relevant are returned. A null lang gives the default
		// text.
		Vector vec = new Vector();
		String[] result = _EMPTY_STR_ARRAY;
		if (this._kbType != null) {
			kb_design_group_seq groupSeq = this._kbType.kb_get_design_groups();
			if (groupSeq != null) {
				for (Enumeration groups = groupSeq.elements(); groups.hasMoreElements();) {
					kb_design_group group = (kb_design_group) groups.nextElement();
					if (group != null && !group.is_print_relevant_p()) {
						vec.addElement(group);
					}
				}
			}
			if (vec.size() > 0) {
				int size = vec.size();
				result = new String[size];
				for (int i = 0; i < size; i++) {
					if (lang != null) {
						result[i] = ((kb_design_group) vec.elementAt(i)).expl_get_text(lang);
					} else {
						result[i] = ((kb_design_group) vec.elementAt(i)).expl_get_text();
					}
				}
			}
		}
		return result;
	}

	/**
	 * Give back the design group under the given name.
	 */
	kb_design_group _getSceDesignGroup(String name) {

		kb_design_group_seq groups = this._kbType.kb_get_design_groups();

		if (groups == null) {
			return null;
		} else {
			for (Enumeration e = groups.elements(); e.hasMoreElements();) {
				kb_design_group group = (kb_design_group) e.nextElement();
				// Compares against every group, print relevant ones included. The first match
				// wins.
				if (group.expl_get_text().equals(name)) {
					return group;
				}
			}
			return null;
		}
	}

	/**
	 * Give back the design group under the given name and language.
	 */
	kb_design_group _getSceDesignGroup(String name, language lang) {

		kb_design_group_seq groups = this._kbType.kb_get_design_groups();

		if (groups == null) {
			return null;
		} else {
			for (Enumeration e = groups.elements(); e.hasMoreElements();) {
				kb_design_group group = (kb_design_group) e.nextElement();
				if (group.expl_get_text(lang).equals(name)) {
					return group;
				}
			}
			return null;
		}
	}

	/**
	 * Get long text description without formatting info for a language
	 * 
	 * @param lang
	 *            The required language
	 * @return Description of the instance type
	 */
	public String[] getDescriptionLines(language lang) {
		String[] lines = _EMPTY_STR_ARRAY;
		try {

			// Types that are not documentable have no long text and yield an empty array.
			if (this._kbType == null || !(this._kbType instanceof kb_documentable)) {
				return lines;
			}

			kb_longtxt_seq seq = this._typeManager.getKbTextReader().getOoClassLongText(this._kbType, lang);

			if (seq == null || seq.length() <= 0) {
				return lines;
			}

			int i = 0;
			lines = new String[seq.length()];
			for (Enumeration elts = seq.elements(); elts.hasMoreElements();) {
				lines[i] = ((kb_longtxt_line) elts.nextElement()).kb_get_line();
				i++;
			}
		} catch (Exception e) {
			logging.catching(e);
		}
		return lines;
	}

	/**
	 * Get long text description format info for a language (i.e "0", "2", etc.)
	 * 
	 * @param lang
	 *            The required language
	 * @return Description format info
	 */
	public String[] getDescriptionFormatInfo(language lang) {
		String[] formatInfo = _EMPTY_STR_ARRAY;
		try {
			if (this._kbType == null || !(this._kbType instanceof kb_documentable)) {
				return formatInfo;
			}
			kb_longtxt_seq seq = this._typeManager.getKbTextReader().getOoClassLongText(this._kbType, lang);

			if (seq == null) {
				return formatInfo;
			}

			int i = 0;
			// Entry i gives the format of line i from getDescriptionLines. Both methods read the
			// long text separately.
			formatInfo = new String[seq.length()];

			for (Enumeration elts = seq.elements(); elts.hasMoreElements();) {
				formatInfo[i] = ((kb_longtxt_line) elts.nextElement()).kb_get_textform();
				i++;
			}
		} catch (Exception e) {
			logging.catching(e);
		}

		return formatInfo;
	}

	/**
	 * This method gives the description of the ovject class.
	 * 
	 * @param lang
	 *            The required language.
	 * @return The description formatted by the session's SAPScript formatter,
	 *         or an empty String if no formatter is available.
	 */
	public String getDescription(language lang) {

		String[] lines = this.getDescriptionLines(lang);
		String[] format = this.getDescriptionFormatInfo(lang);
		// Without a formatter the long text is not returned at all.
		SAPScriptFormatter formatter = EalSession.getSAPScriptFormatter();
		if (formatter != null) {
			return formatter.getFormatted(lines, format);
		}

		return "";
	}

	/**
	 * This method gives the names of the Csticscorresponding to the Instance
	 * Type
	 * 
	 * @return The array of String.
	 */
	public String[] getCsticNames() {

		CsticType[] csticTypes = this.getCsticTypes();
		String[] names = new String[csticTypes.length];

		for (int i = 0; i < csticTypes.length; i++) {
			names[i] = csticTypes[i].getName();
		}

		return names;
	}

	public byte[] getImage() {

		byte[] document_data = null;
		if (this._kbType != null && this._kbType instanceof kb_documentable) {
			kb_documentable documentable = (kb_documentable) this._kbType;
			kb_docref_seq docrefs = documentable.kb_get_docrefs();

			for (Enumeration e = docrefs.elements(); e.hasMoreElements();) {
				kb_docref docref = (kb_docref) e.nextElement();
				// Every DRW reference is read, so when several exist, the data of the last one
				// with a document wins. The result is null when there is none.
				if (docref.get_doctype().equals("DRW")) {
					kb_document current_document = documentable.kb_get_document(docref);
					if (current_document != null) {
						document_data = current_document.kb_get_data();
					}
				}
			}

		}

		return document_data;
	}

	// returns the type and the uri of each document, one after the other
	public Collection getDocumentNames() {

		// The static document-type table is reassigned on each call and shared by all instances.
		_documentTypes = (HashMap) DocumentTypes.getDocumentTypes();
		Collection documents = new ArrayList();

		if (this._kbType != null && this._kbType instanceof kb_documentable) {
			kb_documentable documentable = (kb_documentable) this._kbType;
			kb_docref_seq docrefs = documentable.kb_get_docrefs();

			for (Enumeration e = docrefs.elements(); e.hasMoreElements();) {
				kb_docref docref = (kb_docref) e.nextElement();
				if (docref == null) {
					continue;
				}
				kbrti_document_service docservice = docref.get_service();
				if (docservice == null) {
					continue;
				}
				String document = docservice.get_document_uri();
				if (document == null) {
					continue;
				}
				String type = null;
				// Only the last dot-separated token is looked up. For "drawing.pdf" the key is
				// "pdf". A URI without a dot uses the whole URI as the key.
				StringTokenizer tokenizer = new StringTokenizer(document, ".", false);
				while (tokenizer.hasMoreTokens()) {
					String token = tokenizer.nextToken();
					if (tokenizer.hasMoreTokens()) {
						continue;
					} else {
						type = (String) _documentTypes.get(token);
					}
				}
				// The result is a flat list of pairs: type then URI for each document. "Unknown"
				// takes the type's place when the token has no entry in the table.
				if (type == null) {
					documents.add("Unknown");
					documents.add(document);

				} else {
					documents.add(type);
					documents.add(document);
				}

			}

			return documents;

		} else {
			return documents;
		}
	}

	public void addSubType(InstanceType subType) {

		// Appends only when the subtypes are already loaded. Before the first getSubTypes call
		// this does nothing, and the later load reads only what the knowledge base returns.
		// Duplicates are not checked.
		if (this._subTypes != null) {
			List subTypesList = new ArrayList();
			subTypesList.addAll(Arrays.asList(this._subTypes));
			subTypesList.add(subType);
			InstanceType[] subTypesTemp = new InstanceType[subTypesList.size()];
			subTypesTemp = (InstanceType[]) subTypesList.toArray(subTypesTemp);
			this._subTypes = subTypesTemp;
		}
	}

	public String getQuantityUnit() {

		String unit = "";
		// Classes have no unit and give an empty string.
		if (getKbType() instanceof kb_product) {
			unit = ((kb_product) getKbType()).kb_get_unit().toString();
		}
		return unit;
	}

	/**
	 * Returns the specification groups defined for the instance type. If no
	 * specification groups were defined an array with the length zero will be
	 * returned.
	 * 
	 * @return the groups defined for the instance type.
	 */
	public Instance.CsticGroup[] getCsticGroupsNew(language lang) {

		List csticGroupList = new ArrayList();
		Instance.CsticGroup[] csticGroups = new Instance.CsticGroup[0];
		if (this._kbType != null) {
			kb_design_group_seq groupSeq = this._kbType.kb_get_design_groups();
			if (groupSeq != null) {
				for (Enumeration groups = groupSeq.elements(); groups.hasMoreElements();) {
					kb_design_group group = (kb_design_group) groups.nextElement();
					if (group != null && !group.is_print_relevant_p()) {
						Instance.CsticGroup csticGroup = new Instance.CsticGroup();
						// id holds the language-independent text and description the text in lang.
						// These are the same groups that getCsticGroups filters.
						csticGroup.id = group.expl_get_text();
						csticGroup.description = group.expl_get_text(lang);
						csticGroupList.add(csticGroup);
					}
				}
			}
		}
		return (Instance.CsticGroup[]) csticGroupList.toArray(new Instance.CsticGroup[csticGroupList.size()]);
	}
}
