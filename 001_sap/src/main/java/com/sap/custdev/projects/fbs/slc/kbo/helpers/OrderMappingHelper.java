package com.sap.custdev.projects.fbs.slc.kbo.helpers;

import com.sap.custdev.projects.fbs.slc.cfg.command.beans.ConfigContainer;
import com.sap.custdev.projects.fbs.slc.kbo.KBOManager;
import com.sap.custdev.projects.fbs.slc.kbo.util.ExternalConfigConverter;
import com.sap.sce.front.base.Config;
import com.sap.sce.front.base.Instance;
import com.sap.sce.kbrt.cfg_ext_cstic_val;
import com.sap.sce.kbrt.cfg_ext_inst;
import com.sap.sce.kbrt.cfg_ext_part;
import com.sap.sce.kbrt.cfg_ext_price_key_seq;
import com.sap.sce.kbrt.ext_configuration;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/**
 * Builds the sales relevant structures of a configuration with its subordinate configurations:
 * one flat external configuration in which the instances of all configurations are numbered
 * anew. The mapping table of the manager gives the new number of each instance by the key
 * "config id" + "0" + "instance id" (the config id is the part of the config name before "-").
 * The root instance of a subordinate configuration is the same sales object as the instance it
 * decomposes, so both keys map to one number and it is listed only once.
 */
public class OrderMappingHelper {

	/**
	 * One sales relevant piece of a configuration: a part, an instance, the cstic values of an
	 * instance or the pricing keys of a configuration.
	 */
	public static class SalesStructure {

		private final Config config;
		private final cfg_ext_inst extInst;
		private final cfg_ext_inst rootInst;
		private final cfg_ext_part extPart;
		private final List csticVals;
		private final cfg_ext_price_key_seq pricingKeys;

		SalesStructure(Config config, cfg_ext_inst extInst, cfg_ext_inst rootInst, cfg_ext_part extPart,
				List csticVals, cfg_ext_price_key_seq pricingKeys) {
			this.config = config;
			this.extInst = extInst;
			this.rootInst = rootInst;
			this.extPart = extPart;
			this.csticVals = csticVals;
			this.pricingKeys = pricingKeys;
		}

		public Config getConfig() {
			return config;
		}

		/**
		 * The instance, for instance and cstic value structures.
		 */
		public cfg_ext_inst getExtInst() {
			return extInst;
		}

		/**
		 * For an instance decomposed into a subordinate configuration, the root instance of that
		 * configuration, which carries the data of the sales object; otherwise null.
		 */
		public cfg_ext_inst getRootInst() {
			return rootInst;
		}

		public cfg_ext_part getExtPart() {
			return extPart;
		}

		/**
		 * The cstic values (cfg_ext_cstic_val) of the instance.
		 */
		public List getCsticVals() {
			return csticVals;
		}

		public cfg_ext_price_key_seq getPricingKeys() {
			return pricingKeys;
		}
	}

	private final KBOManager kboManager;

	/** true once the root instance of the root configuration has got its number */
	public boolean isrootInstanceAdded = false;

	private final ArrayList partsArrayList = new ArrayList();
	private final ArrayList instsArrayList = new ArrayList();
	private final ArrayList csticValsArrayList = new ArrayList();
	private final ArrayList conditionsArrayList = new ArrayList();

	/** the last instance number given */
	private int instanceCounter = 0;

	public OrderMappingHelper(KBOManager kboManager) {
		this.kboManager = kboManager;
	}

	public ArrayList getPartsArrayList() {
		return partsArrayList;
	}

	public ArrayList getInstsArrayList() {
		return instsArrayList;
	}

	public ArrayList getCsticValsArrayList() {
		return csticValsArrayList;
	}

	public ArrayList getConditionsArrayList() {
		return conditionsArrayList;
	}

	/**
	 * Starts the numbering of the instances anew.
	 */
	public void init() {
		instanceCounter = 0;
	}

	/**
	 * Builds the structures of the configuration and, depth first, of its subordinate
	 * configurations.
	 */
	public void buildSalesStructures(Config config) {
		buildSalesStructures(config, null);
	}

	/**
	 * Fills the container with the flat external configuration of the configuration and its
	 * subordinate configurations.
	 */
	public void buildSalesRelevantStructures(Config config, ConfigContainer configContainer) {
		ExternalConfigConverter.getConfig(config, configContainer, kboManager);
	}

	/**
	 * @param superiorKey the mapping key of the instance the configuration decomposes, or null for
	 *            the root configuration
	 */
	private void buildSalesStructures(Config config, String superiorKey) {
		ext_configuration ext = config.toExternal();
		String configId = getConfigId(config);
		Integer rootId = ext.get_root_id();
		List<Config> subConfigs = new ArrayList<Config>();
		List<String> subConfigKeys = new ArrayList<String>();

		for (Enumeration insts = ext.get_insts().elements(); insts.hasMoreElements();) {
			cfg_ext_inst inst = (cfg_ext_inst) insts.nextElement();
			String key = configId + "0" + inst.get_inst_id();
			boolean isRoot = inst.get_inst_id().equals(rootId);
			if (isRoot && superiorKey != null) {
				// the sales object is already listed with the instance it decomposes
				kboManager.getMappingTable().put(key, kboManager.getMappingTable().get(superiorKey));
				csticValsArrayList.add(new SalesStructure(config, inst, null, null, getCsticValues(ext, inst), null));
				continue;
			}
			Instance instance = config.getInstance(inst.get_inst_id().intValue());
			if (!isRoot && instance != null && !kboManager.isInstanceSalesRelevant(instance)) {
				continue;
			}
			kboManager.getMappingTable().put(key, String.valueOf(++instanceCounter));
			if (isRoot) {
				isrootInstanceAdded = true;
			}
			Config subConfig = instance == null ? null : kboManager.getSubordinateConfiguration(instance);
			cfg_ext_inst subRootInst = null;
			if (subConfig != null) {
				ext_configuration subExt = subConfig.toExternal();
				subRootInst = subExt.get_inst(subExt.get_root_id());
				subConfigs.add(subConfig);
				subConfigKeys.add(key);
			}
			instsArrayList.add(new SalesStructure(config, inst, subRootInst, null, null, null));
			csticValsArrayList.add(new SalesStructure(config, inst, null, null, getCsticValues(ext, inst), null));
		}

		for (Enumeration parts = ext.get_parts().elements(); parts.hasMoreElements();) {
			cfg_ext_part part = (cfg_ext_part) parts.nextElement();
			String key = configId + "0" + part.get_inst_id();
			if (!kboManager.getMappingTable().containsKey(key)) {
				continue;
			}
			cfg_ext_inst subRootInst = null;
			int index = subConfigKeys.indexOf(key);
			if (index >= 0) {
				ext_configuration subExt = subConfigs.get(index).toExternal();
				subRootInst = subExt.get_inst(subExt.get_root_id());
			}
			partsArrayList.add(new SalesStructure(config, null, subRootInst, part, null, null));
		}

		conditionsArrayList.add(new SalesStructure(config, null, null, null, null, ext.get_price_keys()));

		for (int i = 0; i < subConfigs.size(); i++) {
			buildSalesStructures(subConfigs.get(i), subConfigKeys.get(i));
		}
	}

	/**
	 * Returns the config id: the part of the config name before "-"; a config without name gets
	 * one first.
	 */
	private String getConfigId(Config config) {
		String configName = kboManager.getConfigName(config);
		if (configName == null) {
			configName = kboManager.createConfigName(config);
		}
		int dash = configName.indexOf('-');
		return dash < 0 ? configName : configName.substring(0, dash);
	}

	private static List getCsticValues(ext_configuration ext, cfg_ext_inst inst) {
		List values = new ArrayList();
		for (Enumeration it = ext.get_cstics_values(inst.get_inst_id()).elements(); it.hasMoreElements();) {
			values.add((cfg_ext_cstic_val) it.nextElement());
		}
		return values;
	}
}
