package com.sap.custdev.projects.fbs.slc.kbo.helpers;

import com.sap.custdev.projects.fbs.slc.cfg.command.beans.ConfigContainer;
import com.sap.custdev.projects.fbs.slc.kbo.KBOManager;
import com.sap.sce.front.base.Config;
import com.sap.sce.kbrt.cfg_ext_inst;
import com.sap.sce.kbrt.cfg_ext_part;
import com.sap.sce.kbrt.cfg_ext_price_key_seq;

import java.util.ArrayList;
import java.util.List;

/**
 * REVISIT Builds the sales relevant structures of a configuration and its sub configurations.
 */
public class OrderMappingHelper {

	/**
	 * One sales relevant piece of a configuration: a part, an instance, the cstic values of an
	 * instance or the pricing keys of a configuration.
	 */
	public static class SalesStructure {

		private Config config;
		private cfg_ext_inst extInst;
		private cfg_ext_inst rootInst;
		private cfg_ext_part extPart;
		private List csticVals;
		private cfg_ext_price_key_seq pricingKeys;

		public Config getConfig() {
			return config;
		}

		public cfg_ext_inst getExtInst() {
			return extInst;
		}

		public cfg_ext_inst getRootInst() {
			return rootInst;
		}

		public cfg_ext_part getExtPart() {
			return extPart;
		}

		public List getCsticVals() {
			return csticVals;
		}

		public cfg_ext_price_key_seq getPricingKeys() {
			return pricingKeys;
		}
	}

	private final KBOManager kboManager;

	public boolean isrootInstanceAdded = false;

	private final ArrayList partsArrayList = new ArrayList();
	private final ArrayList instsArrayList = new ArrayList();
	private final ArrayList csticValsArrayList = new ArrayList();
	private final ArrayList conditionsArrayList = new ArrayList();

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

	public void init() {
	}

	public void buildSalesStructures(Config config) {
	}

	public void buildSalesRelevantStructures(Config config, ConfigContainer configContainer) {
	}
}
