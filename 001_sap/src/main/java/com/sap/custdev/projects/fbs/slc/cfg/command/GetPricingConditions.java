package com.sap.custdev.projects.fbs.slc.cfg.command;

import com.sap.custdev.projects.fbs.slc.cfg.client.IPricingCondition;
import com.sap.custdev.projects.fbs.slc.cfg.command.beans.PricingConditionData;
import com.sap.custdev.projects.fbs.slc.cfg.exception.IpcCommandException;
import com.sap.custdev.projects.fbs.slc.cfg.ipintegration.PricingException;
import com.sap.custdev.projects.fbs.slc.helper.ConfigSessionManager;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.custdev.projects.fbs.slc.pricing.spc.api.SPCPricingException;
import com.sap.spc.document.ISPCDocument;
import com.sap.spe.document.IItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Returns the pricing conditions of items of a pricing document, in the order of the pricing
 * procedure.
 */
public class GetPricingConditions extends PricingCommand {

	private static String compGetPricingConditions = GetPricingConditions.class.getName();

	private static final ILoggingHandle location = LoggingServiceFactory.getLoggingHandle(compGetPricingConditions);

	public GetPricingConditions(ConfigSessionManager configSessionManager) {
		super(configSessionManager);
	}

	/**
	 * @param documentId
	 *            the id of the pricing document
	 * @param itemIds
	 *            the items whose conditions are reported; all items if null or empty
	 * @param includeSubTotals
	 *            true to report the subtotal lines (the steps without condition type) as well
	 * @throws IpcCommandException
	 *             if the document does not exist or pricing cannot be reached
	 */
	public IPricingCondition[] executeCommand(String documentId, String[] itemIds, boolean includeSubTotals)
			throws IpcCommandException {
		startMonitoring(compGetPricingConditions);
		try {
			location.entering(compGetPricingConditions + EXECUTE_COMMAND_STRING);
			if (documentId == null || documentId.trim().length() == 0) {
				throw new IpcCommandException(formMessage("CMD08"));
			}
			ISPCDocument spcDocument = configSessionManager.getSlcPricing().getSPCDocument(documentId);
			if (spcDocument == null) {
				throw new IpcCommandException("Could not identify the document for documentID : " + documentId);
			}
			List<IItem> items = new ArrayList<IItem>();
			if (itemIds == null || itemIds.length == 0) {
				IItem[] allItems = spcDocument.getItems();
				if (allItems != null) {
					for (IItem item : allItems) {
						items.add(item);
					}
				}
			} else {
				for (String itemId : itemIds) {
					IItem item = spcDocument.getItem(itemId);
					if (item != null) {
						items.add(item);
					}
				}
			}
			List<IPricingCondition> conditions = new ArrayList<IPricingCondition>();
			for (IItem item : items) {
				com.sap.spe.pricing.transactiondata.IPricingCondition[] pricingConditions = item.getPricingConditions();
				if (pricingConditions == null) {
					continue;
				}
				for (com.sap.spe.pricing.transactiondata.IPricingCondition prcond : pricingConditions) {
					String conditionTypeName = prcond.getConditionTypeName();
					boolean isSubTotal = conditionTypeName == null || conditionTypeName.trim().length() == 0;
					if (isSubTotal && !includeSubTotals) {
						continue;
					}
					IPricingCondition condition = new PricingConditionData();
					condition.setItemId(item.getId());
					condition.setStepNumber(prcond.getStepNumber());
					condition.setCounter(prcond.getCounter());
					condition.setConditionTypeName(conditionTypeName);
					condition.setDescription(prcond.getDescription());
					if (prcond.getConditionRate() != null) {
						condition.setConditionRateValue(prcond.getConditionRate().getValue());
						condition.setConditionRateUnit(prcond.getConditionRate().getUnitName());
					}
					if (prcond.getPricingUnit() != null) {
						condition.setPricingUnitValue(prcond.getPricingUnit().getValue());
						condition.setPricingUnitName(prcond.getPricingUnit().getUnitName());
					}
					if (prcond.getConditionBase() != null) {
						condition.setConditionBaseValue(prcond.getConditionBase().getValue());
					}
					if (prcond.getConditionValue() != null) {
						condition.setConditionValue(prcond.getConditionValue().getValue());
						condition.setCurrencyUnit(prcond.getConditionValue().getUnitName());
					}
					condition.setStatistical(prcond.isStatistical());
					condition.setInactive(prcond.getInactive() != ' ' && prcond.getInactive() != '\u0000');
					conditions.add(condition);
				}
			}
			location.exiting(compGetPricingConditions + EXECUTE_COMMAND_STRING);
			return conditions.toArray(new IPricingCondition[conditions.size()]);
		} catch (PricingException e) {
			throw new IpcCommandException(e);
		} catch (SPCPricingException e) {
			throw new IpcCommandException(e);
		} finally {
			endMonitoring(compGetPricingConditions);
		}
	}

}
