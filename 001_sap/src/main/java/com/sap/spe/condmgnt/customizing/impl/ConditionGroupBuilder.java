/*
 * Builds the condition groups of one usage for the cache. It reads all group rows through the
 * usage's DAO and keeps only rows whose usage matches the key, ignoring case. Rows with the same
 * group name are merged into one ConditionGroup. Each row adds a table and condition type
 * allowance, both looked up through the usage's customizing engine. A row that throws is logged as
 * a warning and skipped, so one bad row does not stop the build.
 */
package com.sap.spe.condmgnt.customizing.impl;

import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.spe.base.cache.BuilderAdapter;
import com.sap.spe.base.cache.DAOManager;
import com.sap.spe.condmgnt.Configuration;
import com.sap.spe.condmgnt.customizing.ConditionCustomizingEngineFactory;
import com.sap.spe.condmgnt.customizing.IConditionTable;
import com.sap.spe.condmgnt.customizing.IConditionType;
import com.sap.spe.condmgnt.customizing.bo.ConditionGroup;
import com.sap.spe.condmgnt.customizing.dao.ConditionGroupDAO;
import com.sap.spe.condmgnt.customizing.to.ConditionGroupTO;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Builds the condition groups of a usage.
 */
public class ConditionGroupBuilder extends BuilderAdapter {

	protected final static String BUILDER_ID = "GR";

	private static final ILoggingHandle LOCATION = LoggingServiceFactory.getLoggingHandle(ConditionGroupBuilder.class);

	/**
	 * Creates the condition groups for the given usage, read with a
	 * {@link ConditionGroupDAO}.
	 * 
	 * @param keys the cache key parts; keys[1] is the usage
	 * @return the condition groups of the given usage
	 */
	public Object create(String[] keys) {
		String usage = keys[1];

		ConditionGroupDAO cgDAO = (ConditionGroupDAO) DAOManager.get().getDAO(usage, this);

		ConditionCustomizingEngine customizingEngine = (ConditionCustomizingEngine) ConditionCustomizingEngineFactory
				.getFactory().getCustomizingEngine(usage);

		ConditionGroupTO[] cgTO = cgDAO.getConditionGroups();
		Hashtable cgsHash = new Hashtable();

		for (int i = 0; i < cgTO.length; i++) {
			try {
				// A row with a null usage throws a NullPointerException here, which the catch
				// block below turns into a warning.
				if (cgTO[i].usage.equalsIgnoreCase(usage)) {
					// Rows are keyed by group name, so repeated names add allowances to the same
					// group. The group is stored before the lookups, so it is kept even if no
					// allowance is added.
					ConditionGroup cg = (ConditionGroup) cgsHash.get(cgTO[i].groupname);

					if (cg == null) {
						cg = new ConditionGroup(cgTO[i].groupname);
						cgsHash.put(cgTO[i].groupname, cg);
					}

					IConditionTable table = customizingEngine.getConditionTableByName(cgTO[i].application,
							cgTO[i].conditionTable);
					IConditionType type = customizingEngine.getConditionType(cgTO[i].application, cgTO[i].conditionType);

					// If the table or the type is not found, the row adds no allowance and no
					// warning is logged.
					if (table != null && type != null) {
						cg.addAllowance(cgTO[i].application, cgTO[i].usage, table, type);
					}
				}
			} catch (Exception ex) {

				// The warning is written only when that level is enabled. Its arguments are the
				// row's application, usage and group name.
				if (Configuration.CATEGORY.beWarning(LOCATION)) {
					Object[] args = { cgTO[i].application, cgTO[i].usage, cgTO[i].groupname };
					Configuration.CATEGORY.warning(LOCATION, "com.sap.spe.condmgnt.PricingTrace", 19, args);
				}
			}

		}

		// The array follows the Hashtable's enumeration order, not the order of the DAO rows.
		ConditionGroup[] cgs = new ConditionGroup[cgsHash.size()];
		int nbCg = 0;
		for (Enumeration e = cgsHash.elements(); e.hasMoreElements();) {
			cgs[nbCg] = (ConditionGroup) (e.nextElement());
			nbCg++;
		}

		return cgs;
	}

}
