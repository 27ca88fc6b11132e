/*
 * Gathers the constants shared by the order mapping code: element and attribute names in several
 * spellings, process type codes, range codes, product type names, characteristic names, and prefix
 * and suffix pieces that are joined to build further names. The interface declares no methods, so
 * it only serves as a namespace. Code either names a constant through the interface or implements
 * the interface and uses the names unqualified. Every field except the MK_KB_CSTICS array is a
 * compile-time constant, so its value is copied into each class that uses it, and a changed value
 * reaches those classes only after they are recompiled.
 */
package com.sap.custdev.projects.fbs.slc.ordermapper;

import java.io.Serializable;

/**
 * Because it extends Serializable, any class that implements this interface to reach the constants
 * also becomes Serializable. Every field is implicitly public, static and final, whether or not
 * those modifiers are written.
 */
public interface OrderMapperConstants extends Serializable
{
	/**
	 * These level constants omit public but are still public, as all interface fields are; each
	 * value equals its suffix, from 0 to 4.
	 */
	static final int LEVEL_0 = 0;
	static final int LEVEL_1 = 1;
	static final int LEVEL_2 = 2;
	static final int LEVEL_3 = 3;
	static final int LEVEL_4 = 4;

	/**
	 * Mixed-case names; String.equals is case-sensitive, so these do not match the upper-case
	 * names further down.
	 */
	public static final String SOLUTION = "Solution";
	public static final String REFERENCE_CHARACTERISTICS = "ReferenceCharacteristics";
	public static final String REFERENCE_CHARACTERISTIC = "ReferenceCharacteristic";
	public static final String ADDITIONAL_ELEMENT_DATA = "AdditionalElementData";
	public static final String PROPOSED = "Proposed";
	public static final String PRODUCTS = "Products";
	public static final String PRODUCT = "Product";
	public static final String MACHINE_CONVERSION = "MachineConversion";

	public static final String MODEL_CONVERSION = "ModelConversion";
	public static final String FEATURES = "Features";
	public static final String FEATURE_EXCHANGES = "FeatureExchanges";
	public static final String FEATURE_EXCHANGE = "FeatureExchange";
	public static final String FEATURE_GROUP_EXCHANGES = "FeatureGroupExchanges";
	public static final String EXCHANGE = "Exchange";
	public static final String GROUP_EXCHANGE = "GroupExchange";
	public static final String FEATURE = "Feature";
	public static final String FEATURE_REMOVE = "FeatureRemove";
	public static final String E2E_CHARACTERISTICS = "E2ECharacteristics";
	public static final String E2E_CHARACTERISTIC = "E2ECharacteristic";
	/**
	 * Holds "SOLUTION", which differs from SOLUTION ("Solution") only in case, so the two are not
	 * interchangeable in a case-sensitive comparison.
	 */
	public static final String RICH_XML_ROOT_ELEMENT = "SOLUTION";
	public static final String RICH_XML_SALES_STRUCTURE_ELEMENT = "SALES_STRUCTURE";
	public static final String CONFIGURATION = "CONFIGURATION";
	public static final String E2E_TRANSFORMATION = "E2ETransformation";
	public static final String DIRECT_TRANSITION = "DirectTransition";
	public static final String OTHER = "Other";
	public static final String NONE = "None";

	/* Batch Rich XML */
	public static final String INST = "INST";
	/**
	 * Upper-case names that belong to the batch rich XML group begun above, alongside the lower
	 * camel-case processType and quantity attribute names.
	 */
	public static final String PARTS = "PARTS";
	public static final String PART = "PART";
	public static final String CSTICS = "CSTICS";
	public static final String CSTIC = "CSTIC";
	public static final String NON_PARTS = "NON_PARTS";
	public static final String ATTRIBUTE_PROCESS_TYPE = "processType";
	public static final String ATTRIBUTE_QUANTITY = "quantity";

	/*Rich XML ends */
	public static final String ATTRIBUTE_NAME = "name";
	public static final String ATTRIBUTE_ISCONSISTENT = "isConsistent";
	public static final String ATTRIBUTE_ISCOMPLETE = "isComplete";
	public static final String ATTRIBUTE_VALUE = "value";
	public static final String ATTRIBUTE_MACHINE_TYPE = "machineType";
	public static final String ATTRIBUTE_MODEL = "model";
	public static final String ATTRIBUTE_MAPPING_TYPE = "mappingType";
	public static final String ATTRIBUTE_MATERIAL_ID = "materialId";

	public static final String ATTRIBUTE_DELTA_QUANTITY = "deltaQuantity";
	public static final String ATTRIBUTE_CODE = "code";
	public static final String ATTRIBUTE_PRODUCT_TYPE = "productType";
	public static final String ATTRIBUTE_SEQUENCE = "sequence";
	public static final String ATTRIBUTE_VERSION = "version";
	public static final String ATTRIBUTE_PROFILE = "profile";
	public static final String ATTRIBUTE_BUILD = "build";

	/**
	 * Upper-case attribute names; ATTRIBUTE_NAME_CAPS and ATTRIBUTE_VALUE_CAPS are upper-case
	 * twins of ATTRIBUTE_NAME and ATTRIBUTE_VALUE, and a case-sensitive lookup with one will not
	 * find text written with the other.
	 */
	public static final String ATTRIBUTE_SCEVERSION = "SCEVERSION";
	public static final String ATTRIBUTE_ROOT_NR = "ROOT_NR";
	public static final String ATTRIBUTE_NAME_CAPS = "NAME";
	public static final String ATTRIBUTE_LANGUAGE = "LANGUAGE";
	public static final String ATTRIBUTE_KBVERSION = "KBVERSION";
	public static final String ATTRIBUTE_KBPROFILE = "KBPROFILE";
	public static final String ATTRIBUTE_KBNAME = "KBNAME";
	public static final String ATTRIBUTE_KBBUILD = "KBBUILD";
	public static final String ATTRIBUTE_CONSISTENT = "CONSISTENT";
	public static final String ATTRIBUTE_COMPLETE = "COMPLETE";
	public static final String ATTRIBUTE_CLIENT = "CLIENT";
	public static final String ATTRIBUTE_CFGINFO = "CFGINFO";
	public static final String ATTRIBUTE_VALUE_CAPS = "VALUE";

	public static final String ATTRIBUTE_CHARC = "CHARC";
	public static final String ATTRIBUTE_AUTHOR = "AUTHOR";
	public static final String ATTRIBUTE_UNIT = "UNIT";
	public static final String ATTRIBUTE_QTY = "QTY";
	public static final String ATTRIBUTE_OBJ_TYPE = "OBJ_TYPE";
	public static final String ATTRIBUTE_OBJ_TXT = "OBJ_TXT";
	public static final String ATTRIBUTE_OBJ_KEY = "OBJ_KEY";
	public static final String ATTRIBUTE_NR = "NR";
	public static final String ATTRIBUTE_CLASS_TYPE = "CLASS_TYPE";
	public static final String ATTRIBUTE_PARENT_NR = "PARENT_NR";
	public static final String ATTRIBUTE_POS_NR = "POS_NR";
	public static final String ATTRIBUTE_SALES = "S";

	public static final String ATTRIBUTE_INCL_IN_QUOTE = "includeInQuote";

	public static final String PRODUCT_TYPE_MARA = "MARA";

	/**
	 * The range codes are four-digit strings in steps of 1000, from "0000" to "9000". Kept as
	 * strings, RANGE_0 keeps its leading zeros, which parsing to an int would reduce to 0.
	 */
	public static final String RANGE_0 = "0000";
	public static final String RANGE_1 = "1000";
	public static final String RANGE_2 = "2000";
	public static final String RANGE_3 = "3000";
	public static final String RANGE_4 = "4000";
	public static final String RANGE_5 = "5000";
	public static final String RANGE_6 = "6000";
	public static final String RANGE_7 = "7000";
	public static final String RANGE_8 = "8000";
	public static final String RANGE_9 = "9000";
	/**
	 * Not a four-digit code, so it can never equal any of RANGE_0 to RANGE_9.
	 */
	public static final String RANGE_INVALID = "Invalid Range";

	/**
	 * Holds two space characters, so its length is 2 and isEmpty() returns false on it.
	 */
	public static final String EMPTY_STRING = "  ";
	public static final String UNDERSCORE = "_";
	/**
	 * Prefix and suffix pieces meant for concatenation; for example MK_ + "1234" + _MOD gives
	 * "MK_1234_MOD", and MK_FEX_QTY_ + "X" gives "MK_FEX_QTY_X".
	 */
	public static final String MK_ = "MK_";
	public static final String MK_T_ = "MK_T_";
	public static final String MK_D_ = "MK_D_";
	public static final String _MTC = "_MTC";
	public static final String _MOD_CONV = "_MOD_CONV";
	public static final String _MOD = "_MOD";
	public static final String _FC_ = "_FC_";
	public static final String FC = "FC";
	public static final String _FC = "_FC";
	public static final String _QTY = "_QTY";
	public static final String _ADD = "_ADD";
	public static final String _REM = "_REM";
	public static final String BLK_ = "BLK_";
	public static final String MK_ADD_REM_ = "MK_ADD_REM_";
	public static final String _CONV = "_CONV";
	public static final String _CONV_ = "_CONV_";
	public static final String MK_FEX_FTR_ = "MK_FEX_FTR_";
	public static final String ADD_ = "ADD_";
	public static final String REM_ = "REM_";
	public static final String GRP0 = "GRP0";
	public static final String _SEQ0 = "_SEQ0";
	public static final String MK_FEX_QTY_ = "MK_FEX_QTY_";
	/**
	 * Equals Boolean.toString(true), and Boolean.parseBoolean on it returns true.
	 */
	public static final String TRUE_STRING = "true";
	public static final String HAS_PART_SD = "HAS_PART_SD";
	public static final String BOM_POSITION = "BOM_POSITION";
	public static final String BOM_POSITION_PP = "BOM_POSITION_PP";
	public static final String IS_PART_OF_SD = "IS_PART_OF_SD";
	/**
	 * Three-letter process type codes; PROCESS_TYPE_BLK holds the same text as BLK below.
	 */
	public static final String PROCESS_TYPE_NEW = "NEW";
	public static final String PROCESS_TYPE_UPG = "UPG";
	public static final String PROCESS_TYPE_MTC = "MTC";
	public static final String PROCESS_TYPE_BLK = "BLK";

	/**
	 * Lower-case forms; TARGET_MSG and DELTA_MSG further down hold the capitalized "Target" and
	 * "Delta", which equals does not treat as the same.
	 */
	public static final String TARGET = "target";
	public static final String DELTA = "delta";
	public static final String T = "t";
	public static final String D = "d";
	public static final String FEATURE_CONVERSIONS = "FeatureConversions";
	public static final String FEATURE_CONVERSION = "FeatureConversion";
	/**
	 * Characteristic and class names whose values repeat their constant names, except that the
	 * CSTIC_ prefix is not part of the value.
	 */
	public static final String CUSTOM_CLASS = "R_CDP_CUSTOMIZER";
	public static final String CSTIC_R_CDP_E2E_COMPONENT_NAME = "R_CDP_E2E_COMPONENT_NAME";
	public static final String CSTIC_R_CDP_E2E_HAS_PARTS_SD_NAME = "R_CDP_E2E_HAS_PARTS_SD_NAME";
	public static final String CSTIC_R_CDP_E2E_IS_PART_OF_SD_NAME = "R_CDP_E2E_IS_PART_OF_SD_NAME";
	public static final String CSTIC_R_CDP_USE_INITIAL_KB_CSTIC_ID = "R_CDP_USE_INITIAL_KB_CSTIC_ID";
	/* Additional characteristics for the batch splitter */
	public static final String CSTIC_R_CDP_E2E_BOM_POSITION_SD = "R_CDP_E2E_BOM_POSITION_SD";
	public static final String CSTIC_R_CDP_E2E_MATERIAL_ID = "R_CDP_E2E_MATERIAL_ID";
	public static final String CSTIC_R_CDP_E2E_BOM_POSITION_QTY_SD = "R_CDP_E2E_BOM_POSITION_QTY_SD";

	public static final String _RPQ = "_RPQ";
	public static final String RPQ = "RPQ";
	public static final String RPQs = "RPQs";
	/**
	 * Same text as FEATURE_CONVERSIONS and FEATURE_CONVERSION, so a comparison gives the same
	 * result with either pair.
	 */
	public static final String FEATURE_CONERSIONS = "FeatureConversions";
	public static final String FEATURE_CONERSION = "FeatureConversion";
	public static final String ATTRIBUTE_FROM_CODE = "fromCode";
	public static final String ATTRIBUTE_TO_CODE = "toCode";
	public static final String ATTRIBUTE_FROM_MACHINE_TYPE = "fromMachineType";
	public static final String ATTRIBUTE_FROM_MODEL = "fromModel";
	public static final String MK_FEAT_CONV = "MK_FEAT_CONV";

	public static final String ORDER_TYPE_UPG_FROM_MTC = "UPG_FROM_MTC";

	/**
	 * A base name in dotted package form, which is the form ResourceBundle.getBundle takes.
	 */
	public static final String OM_RESOURCE_BUNDLE = "com.sap.custdev.projects.fbs.slc.cfg.exception.ResourceBundle";

	public static final String PRODUCT_TYPE_HARDWARE = "Hardware";
	public static final String PRODUCT_TYPE_SOFTWARE = "Software";
	public static final String PRODUCT_TYPE_SERVICE = "Service";
	public static final String PRODUCT_TYPE_HIPO = "HIPO";

	/**
	 * A long literal with no unit stated here; as a compile-time constant it is inlined into each
	 * caller.
	 */
	public static final long TIME_OUT = 5000;

	public static final String CSTIC_FEATURE_CONVERSION = "MK_FC_CONV";

	public static final String CSTIC_MK_BLOCKING_REASON = "MK_BLOCKING_REASON";

	public static final String CSTIC_MK_BLOCKING_REASON_OM_STATUS_3 = "OM_STATUS_3";

	/**
	 * Pieces that can be joined with EQUALS and HYPHEN; for example PRODUCT_ID + EQUALS + "42"
	 * gives "PRODUCT_ID=42".
	 */
	public static final String PRODUCT_MASTER = "COMM_PRODUCT";
	public static final String PRODUCT_ID = "PRODUCT_ID";
	public static final String EQUALS = "=";
	public static final String LOGSYS = "LOGSYS";
	public static final String SPECIALIZATION = "SPECIALIZATION";
	public static final String HYPHEN = "-";
	public static final String STRING_ZERO = "0";

	/**
	 * Kept as the string "101", so comparisons must use equals rather than numeric comparison.
	 */
	public static final String ROOT_INSTANCE = "101";
	public static final String EXTERNAL_REFERENCES = "ExternalReferences";
	public static final String ATTRIBUTE_INSTANCE_GUID = "instanceGUID";
	public static final String ATTRIBUTE_LINE_ITEM_GUID = "lineItemGUID";

	/**
	 * An array, so unlike the other fields it is not inlined. Index 0 is the name, 1 the version,
	 * 2 the profile and 3 the language, and code reading by position relies on this order.
	 */
	public static final String MK_KB_CSTICS[] = { "MK_KB_NAME", "MK_KB_VERSION", "MK_KB_PROFILE", "MK_KB_LANG" };

	public static final String ATTRIBUTE_INCLUDE_CONTAINER = "no_container_if_only_one_product";
	public static final String EXCLUDE_CSTIC_FROM_CONFLICT="R_CDP_EXCL_CSTICS_FRM_CFLCT";
	public static final String EXCLUDE_CONSTRAINT_FROM_CONFLICT="R_CDP_EXCL_CSTR_FRM_CFLCT";
	
	/**
	 * Same text as PROCESS_TYPE_BLK.
	 */
	public static final String BLK="BLK";
	
	public static final String TARGET_MSG= "Target";
	public static final String DELTA_MSG= "Delta";
	/**
	 * Same text as ATTRIBUTE_QUANTITY.
	 */
	public static final String QUANTITY = "quantity";
	
	// Batch Mapping : START
	public static final String HAS_PART_SD_SOFT = "HAS_PART_SD_SOFT";
	/**
	 * Matching HAS_PART and IS_PART_OF names, split by SD hard, SD soft and PP.
	 */
	public static final String HAS_PART_SD_HARD = "HAS_PART_SD_HARD";
	public static final String HAS_PART_PP = "HAS_PART_PP";
	public static final String IS_PART_OF_PP = "IS_PART_OF_PP";
	public static final String IS_PART_OF_SD_HARD = "IS_PART_OF_SD_HARD";
	public static final String IS_PART_OF_SD_SOFT = "IS_PART_OF_SD_SOFT";
	
	/**
	 * BOM position names sharing the BOM_POSITION_ prefix with BOM_POSITION and BOM_POSITION_PP
	 * above.
	 */
	public static final String BOM_POSITION_NUMBER = "BOM_POSITION_NUMBER";
	public static final String BOM_POSITION_CLASS_TYPE = "BOM_POSITION_CLASS_TYPE";
	public static final String BOM_POSITION_OBJECT_TYPE = "BOM_POSITION_OBJECT_TYPE";
	public static final String BOM_POSITION_OBJECT_KEY = "BOM_POSITION_OBJECT_KEY";
	// Batch Mapping : END
	public static final String NON_CONFIGURABLE_TYPES_IN_ECC = "NON_CONFIGURABLE_TYPES_IN_ECC";
	
}
