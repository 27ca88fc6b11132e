/*
 * Applies a batch of parsed condition table rows to the condition table cache for one client, row
 * by row, and turns any cache failure into a PricingException.
 */
package com.sap.custdev.projects.fbs.slc.prc.watchdog;

import com.sap.conn.jco.JCoFunction;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.custdev.projects.fbs.slc.prc.cache.ConditionTabRow;
import com.sap.custdev.projects.fbs.slc.prc.cache.ConditionTable_cache;
import com.sap.custdev.projects.fbs.slc.prc.util.IPrcInteractiveConstants;
import com.sap.custdev.projects.fbs.slc.prc.util.PricingCachingException;
import com.sap.custdev.projects.fbs.slc.prc.util.PricingException;

import java.util.ArrayList;

public class ConditionTableWatchdog implements IPrcInteractiveConstants {

	private static final ILoggingHandle loc 
							= LoggingServiceFactory.getLoggingHandle(ConditionTableWatchdog.class);

	public Object execute(JCoFunction function) {
		return null;
	}

	/**
	 * Updates the condition record cache
	 * @param client client for which records are added/deleted from the cache
	 * @param arrConditionRecords Arraylist of ConditionTabRecords
	 * @throws PricingException
	 */
	public synchronized void updateConditionRecordsCache(String client, ArrayList arrConditionRecords)
			throws PricingException {

		// The method is synchronized on this watchdog instance, so two batches sent through the
		// same instance are applied one after the other and are never interleaved.
		loc.entering("ConditionTableWatchdog.updateConditionRecordsCache");
		for (int i = 0; i < arrConditionRecords.size(); i++) {
			// Every element must be a ConditionTabRow, or the cast throws ClassCastException. An
			// empty list does nothing.
			ConditionTabRow objConditionTabRecords = (ConditionTabRow) arrConditionRecords.get(i);
			ConditionTable_cache objConditionTable_cache = ConditionTable_cache.getConditionTable_cache();
			try {
				objConditionTable_cache.updateCache(client,objConditionTabRecords);
			} catch (PricingCachingException ce) {
				// The first row that fails ends the batch. Rows already applied stay in the cache,
				// later rows are never applied, and the cache exception is kept as the cause.
				throw new PricingException(ce.getMessage(),ce);
			}
		}
	}
}
