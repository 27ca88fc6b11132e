/*
 * Maps external configurations to and from the flat EXT_CONFIG structure of the RFC interface.
 * getConfig lets the session-layer converter fill a configuration container, then copies its
 * header into structure fields and its instances, part-of entries, values and variant condition
 * keys into the four tables. getConfigContainer runs the opposite way, reading each table row by
 * row into container beans, which CreateConfig then passes to the session layer. Flags travel as
 * "T"/"F" strings, and the constants name the fields and columns used in both directions.
 */
package com.sap.spc.document.rfc;

import com.sap.conn.jco.JCoStructure;
import com.sap.conn.jco.JCoTable;
import com.sap.custdev.projects.fbs.slc.cfg.client.IConfigContainer;
import com.sap.custdev.projects.fbs.slc.cfg.client.IConfigHeader;
import com.sap.custdev.projects.fbs.slc.cfg.client.IConfigPartOf;
import com.sap.custdev.projects.fbs.slc.cfg.client.ICsticData;
import com.sap.custdev.projects.fbs.slc.cfg.client.ICsticHeader;
import com.sap.custdev.projects.fbs.slc.cfg.client.ICsticValueData;
import com.sap.custdev.projects.fbs.slc.cfg.client.IInstanceData;
import com.sap.custdev.projects.fbs.slc.cfg.client.IVariantCondKeyData;
import com.sap.custdev.projects.fbs.slc.cfg.command.beans.ConfigContainer;
import com.sap.custdev.projects.fbs.slc.cfg.command.beans.ConfigHeader;
import com.sap.custdev.projects.fbs.slc.cfg.command.beans.ConfigPartOf;
import com.sap.custdev.projects.fbs.slc.cfg.command.beans.CsticData;
import com.sap.custdev.projects.fbs.slc.cfg.command.beans.CsticHeader;
import com.sap.custdev.projects.fbs.slc.cfg.command.beans.CsticValueData;
import com.sap.custdev.projects.fbs.slc.cfg.command.beans.InstanceData;
import com.sap.custdev.projects.fbs.slc.cfg.command.beans.VariantCondKeyData;
import com.sap.sce.kbrt.ext_configuration;

import java.util.ArrayList;
import java.util.List;

/**
 * Converts external configurations to and from the EXT_CONFIG structure of the RFC interface.
 * The structure holds the header fields and four tables: the instances, the part-of relations,
 * the cstic values and the variant condition keys. The conversion itself is the one of the
 * session layer, which works on configuration containers.
 */
public final class ExternalConfigConverter {

	// header fields
	static final String ROOT_ID = "ROOT_ID";
	/**
	 * The constants are package-private so CreateConfig can use them; it checks ROOT_ID to decide
	 * whether a structure holds a configuration.
	 */
	static final String SCE = "SCE";
	static final String SCE_VERSION = "SCE_VERSION";
	static final String KB_NAME = "KB_NAME";
	static final String KB_VERSION = "KB_VERSION";
	static final String KB_BUILD = "KB_BUILD";
	static final String KB_PROFILE = "KB_PROFILE";
	static final String KB_LANGUAGE = "KB_LANGUAGE";
	static final String KB_LOGSYS = "KB_LOGSYS";
	static final String CFG_INFO = "CFG_INFO";
	/**
	 * COMPLETE and CONSISTENT name both the header fields and the matching columns of the instance
	 * table.
	 */
	static final String COMPLETE = "COMPLETE";
	static final String CONSISTENT = "CONSISTENT";

	// tables
	static final String INSTANCES = "INSTANCES";
	/**
	 * getConfig clears each of these tables before refilling it, and getConfigContainer reads
	 * every row of each.
	 */
	static final String PART_OF = "PART_OF";
	static final String VALUES = "VALUES";
	static final String VARIANT_CONDITIONS = "VARIANT_CONDITIONS";

	// columns
	static final String INST_ID = "INST_ID";
	/**
	 * A column name such as INST_ID or AUTHOR is shared by every table that has that column.
	 */
	static final String PARENT_ID = "PARENT_ID";
	static final String POS_NR = "POS_NR";
	static final String OBJ_TYPE = "OBJ_TYPE";
	static final String CLASS_TYPE = "CLASS_TYPE";
	static final String OBJ_KEY = "OBJ_KEY";
	static final String OBJ_TXT = "OBJ_TXT";
	static final String QUANTITY = "QUANTITY";
	static final String QUANTITY_UNIT = "QUANTITY_UNIT";
	static final String AUTHOR = "AUTHOR";
	static final String SALES_RELEVANT = "SALES_RELEVANT";
	static final String CHARC = "CHARC";
	static final String CHARC_TXT = "CHARC_TXT";
	static final String VALUE = "VALUE";
	static final String VALUE_TXT = "VALUE_TXT";
	static final String VKEY = "VKEY";
	static final String FACTOR = "FACTOR";

	/** flag values of the interface */
	static final String TRUE = "T";
	/**
	 * Only TRUE is tested when reading, so any value other than "T", including "F", blank or null,
	 * reads as false.
	 */
	static final String FALSE = "F";

	/**
	 * Not instantiable; all methods are static.
	 */
	private ExternalConfigConverter() {
	}

	/**
	 * Writes the external configuration into the EXT_CONFIG structure; its tables are filled
	 * anew.
	 */
	public static void getConfig(ext_configuration extCfg, JCoStructure extConfigStr) {
		IConfigContainer container = new ConfigContainer();
		// The mapping from ext_configuration to container beans is done by the session-layer
		// converter of the same name; this method only copies the filled container into JCo
		// fields.
		com.sap.custdev.projects.fbs.slc.kbo.util.ExternalConfigConverter.getConfig(extCfg, container);

		IConfigHeader header = container.getConfigHeader();
		extConfigStr.setValue(ROOT_ID, header.getRootId());
		extConfigStr.setValue(SCE, header.getSce());
		extConfigStr.setValue(SCE_VERSION, header.getSceVersion());
		extConfigStr.setValue(KB_NAME, header.getKbName());
		extConfigStr.setValue(KB_VERSION, header.getKbVersion());
		extConfigStr.setValue(KB_BUILD, header.getKbBuild());
		extConfigStr.setValue(KB_PROFILE, header.getKbProfile());
		extConfigStr.setValue(KB_LANGUAGE, header.getKbLanguage());
		extConfigStr.setValue(KB_LOGSYS, header.getKbLogsys());
		extConfigStr.setValue(CFG_INFO, header.getCfgInfo());
		extConfigStr.setValue(COMPLETE, flag(header.isComplete()));
		extConfigStr.setValue(CONSISTENT, flag(header.isConsistent()));

		JCoTable instances = extConfigStr.getTable(INSTANCES);
		// Rows are appended below, so without clear any rows left from an earlier fill would stay
		// in front of the new ones.
		instances.clear();
		IInstanceData[] insts = container.getArrInstanceContainer();
		// A null array from the container is treated like an empty one and leaves the table empty.
		for (int i = 0; insts != null && i < insts.length; i++) {
			instances.appendRow();
			instances.setValue(INST_ID, insts[i].getInstId());
			instances.setValue(OBJ_TYPE, insts[i].getObjType());
			instances.setValue(CLASS_TYPE, insts[i].getClassType());
			instances.setValue(OBJ_KEY, insts[i].getObjKey());
			instances.setValue(OBJ_TXT, insts[i].getObjTxt());
			instances.setValue(QUANTITY, insts[i].getSalesQty());
			instances.setValue(QUANTITY_UNIT, insts[i].getSalesQtyUnit());
			instances.setValue(AUTHOR, insts[i].getInstAuthor());
			// Boolean.TRUE.equals turns anything but TRUE, a null result included, into "F".
			instances.setValue(COMPLETE, flag(Boolean.TRUE.equals(insts[i].isInstComplete())));
			instances.setValue(CONSISTENT, flag(Boolean.TRUE.equals(insts[i].isInstConsistent())));
		}

		JCoTable partOf = extConfigStr.getTable(PART_OF);
		partOf.clear();
		IConfigPartOf[] parts = container.getArrConfigPartOf();
		for (int i = 0; parts != null && i < parts.length; i++) {
			partOf.appendRow();
			partOf.setValue(PARENT_ID, parts[i].getParentId());
			partOf.setValue(INST_ID, parts[i].getInstId());
			partOf.setValue(POS_NR, parts[i].getPosNr());
			partOf.setValue(OBJ_TYPE, parts[i].getObjType());
			partOf.setValue(CLASS_TYPE, parts[i].getClassType());
			partOf.setValue(OBJ_KEY, parts[i].getObjKey());
			partOf.setValue(AUTHOR, parts[i].getAuthor());
			// The part's flag is a string; Boolean.parseBoolean maps "true" in any letter case to
			// "T" and everything else, null included, to "F". getConfigContainer turns "T" back
			// into "true".
			partOf.setValue(SALES_RELEVANT, flag(Boolean.parseBoolean(parts[i].getSalesRelevant())));
		}

		JCoTable values = extConfigStr.getTable(VALUES);
		values.clear();
		ICsticData[] cstics = container.getArrCsticContainer();
		// The table is flat: each value of each cstic becomes one row repeating the instance id
		// and the cstic name and text, so a cstic with two values on instance 1 gives two rows.
		for (int i = 0; cstics != null && i < cstics.length; i++) {
			ICsticValueData[] csticValues = cstics[i].getCsticValues();
			for (int j = 0; csticValues != null && j < csticValues.length; j++) {
				values.appendRow();
				values.setValue(INST_ID, cstics[i].getInstanceId());
				values.setValue(CHARC, cstics[i].getCsticHeader().getCsticName());
				values.setValue(CHARC_TXT, cstics[i].getCsticHeader().getCsticLname());
				values.setValue(VALUE, csticValues[j].getValueName());
				values.setValue(VALUE_TXT, csticValues[j].getValueLname());
				values.setValue(AUTHOR, csticValues[j].getValueAuthor());
			}
		}

		JCoTable conditions = extConfigStr.getTable(VARIANT_CONDITIONS);
		conditions.clear();
		IVariantCondKeyData[] keys = container.getArrVariantCondKeyContainer();
		// One row per variant condition key, holding the instance id and the factor as the
		// container has them.
		for (int i = 0; keys != null && i < keys.length; i++) {
			conditions.appendRow();
			conditions.setValue(INST_ID, keys[i].getInstID());
			conditions.setValue(VKEY, keys[i].getVkey());
			conditions.setValue(FACTOR, keys[i].getFactor());
		}
	}

	/**
	 * Reads the EXT_CONFIG structure into a configuration container. Each cstic value becomes a
	 * cstic of its own.
	 */
	static IConfigContainer getConfigContainer(JCoStructure extConfigStr) {
		// Unlike getConfig, nothing here writes to the structure; a fresh container is built on
		// every call.
		IConfigContainer container = new ConfigContainer();

		IConfigHeader header = new ConfigHeader();
		header.setRootId(extConfigStr.getString(ROOT_ID));
		header.setSce(extConfigStr.getString(SCE));
		header.setSceVersion(extConfigStr.getString(SCE_VERSION));
		header.setKbName(extConfigStr.getString(KB_NAME));
		header.setKbVersion(extConfigStr.getString(KB_VERSION));
		// Only KB_BUILD is normalised: a blank build becomes null, while other blank header fields
		// are passed on as read.
		header.setKbBuild(emptyToNull(extConfigStr.getString(KB_BUILD)));
		header.setKbProfile(extConfigStr.getString(KB_PROFILE));
		header.setKbLanguage(extConfigStr.getString(KB_LANGUAGE));
		header.setKbLogsys(extConfigStr.getString(KB_LOGSYS));
		header.setCfgInfo(extConfigStr.getString(CFG_INFO));
		header.setComplete(TRUE.equals(extConfigStr.getString(COMPLETE)));
		header.setConsistent(TRUE.equals(extConfigStr.getString(CONSISTENT)));
		container.setConfigHeader(header);

		List<IInstanceData> insts = new ArrayList<IInstanceData>();
		JCoTable instances = extConfigStr.getTable(INSTANCES);
		for (int i = 0; i < instances.getNumRows(); i++) {
			// JCo's getString reads from the current row, so setRow must come before the column
			// reads; without it every bean would read whichever row happened to be current.
			instances.setRow(i);
			IInstanceData inst = new InstanceData();
			inst.setInstId(instances.getString(INST_ID));
			inst.setObjType(instances.getString(OBJ_TYPE));
			inst.setClassType(instances.getString(CLASS_TYPE));
			inst.setObjKey(instances.getString(OBJ_KEY));
			inst.setObjTxt(instances.getString(OBJ_TXT));
			inst.setSalesQty(instances.getString(QUANTITY));
			inst.setSalesQtyUnit(instances.getString(QUANTITY_UNIT));
			inst.setInstAuthor(instances.getString(AUTHOR));
			inst.setIsInstComplete(TRUE.equals(instances.getString(COMPLETE)));
			inst.setIsInstConsistent(TRUE.equals(instances.getString(CONSISTENT)));
			insts.add(inst);
		}
		// The list is copied into an array of its exact size, so an empty table gives an empty
		// array, not null.
		container.setArrInstanceContainer(insts.toArray(new IInstanceData[insts.size()]));

		List<IConfigPartOf> parts = new ArrayList<IConfigPartOf>();
		JCoTable partOf = extConfigStr.getTable(PART_OF);
		for (int i = 0; i < partOf.getNumRows(); i++) {
			partOf.setRow(i);
			IConfigPartOf part = new ConfigPartOf();
			part.setParentId(partOf.getString(PARENT_ID));
			part.setInstId(partOf.getString(INST_ID));
			part.setPosNr(partOf.getString(POS_NR));
			part.setObjType(partOf.getString(OBJ_TYPE));
			part.setClassType(partOf.getString(CLASS_TYPE));
			part.setObjKey(partOf.getString(OBJ_KEY));
			part.setAuthor(partOf.getString(AUTHOR));
			// Writes "true" for "T" and "false" for anything else, the string form that getConfig
			// parses with Boolean.parseBoolean.
			part.setSalesRelevant(String.valueOf(TRUE.equals(partOf.getString(SALES_RELEVANT))));
			parts.add(part);
		}
		container.setArrConfigPartOf(parts.toArray(new IConfigPartOf[parts.size()]));

		List<ICsticData> cstics = new ArrayList<ICsticData>();
		JCoTable values = extConfigStr.getTable(VALUES);
		for (int i = 0; i < values.getNumRows(); i++) {
			values.setRow(i);
			ICsticData cstic = new CsticData();
			cstic.setInstanceId(values.getString(INST_ID));
			ICsticHeader csticHeader = new CsticHeader();
			csticHeader.setCsticName(values.getString(CHARC));
			csticHeader.setCsticLname(values.getString(CHARC_TXT));
			cstic.setCsticHeader(csticHeader);
			ICsticValueData value = new CsticValueData();
			value.setValueName(values.getString(VALUE));
			value.setValueLname(values.getString(VALUE_TXT));
			value.setValueAuthor(values.getString(AUTHOR));
			// Each row becomes its own cstic holding one value, so the two rows of a two-valued
			// cstic come back as two cstic entries with the same instance and name; rows are not
			// regrouped.
			cstic.setCsticValues(new ICsticValueData[] {value});
			cstics.add(cstic);
		}
		container.setArrCsticContainer(cstics.toArray(new ICsticData[cstics.size()]));

		List<IVariantCondKeyData> keys = new ArrayList<IVariantCondKeyData>();
		JCoTable conditions = extConfigStr.getTable(VARIANT_CONDITIONS);
		for (int i = 0; i < conditions.getNumRows(); i++) {
			conditions.setRow(i);
			IVariantCondKeyData key = new VariantCondKeyData();
			key.setInstID(conditions.getString(INST_ID));
			key.setVkey(conditions.getString(VKEY));
			// The factor is copied as a string, unparsed.
			key.setFactor(conditions.getString(FACTOR));
			keys.add(key);
		}
		container.setArrVariantCondKeyContainer(keys.toArray(new IVariantCondKeyData[keys.size()]));
		// CreateConfig.getExtConfig passes this container on to the session layer, which builds
		// the ext_configuration from it.
		return container;
	}

	/**
	 * Writes TRUE or FALSE; this is the only place FALSE is used.
	 */
	private static String flag(boolean value) {
		return value ? TRUE : FALSE;
	}

	/**
	 * Null, empty and whitespace-only strings become null; anything else is returned untrimmed, so
	 * " 7" stays " 7".
	 */
	private static String emptyToNull(String value) {
		return value == null || value.trim().length() == 0 ? null : value;
	}
}
