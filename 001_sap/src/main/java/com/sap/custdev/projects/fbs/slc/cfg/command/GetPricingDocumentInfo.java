package com.sap.custdev.projects.fbs.slc.cfg.command;

import com.sap.custdev.projects.fbs.slc.cfg.client.IPricingDocumentInfo;
import com.sap.custdev.projects.fbs.slc.cfg.command.beans.PricingDocumentInfo;
import com.sap.custdev.projects.fbs.slc.cfg.exception.IpcCommandException;
import com.sap.custdev.projects.fbs.slc.cfg.ipintegration.PricingException;
import com.sap.custdev.projects.fbs.slc.helper.ConfigSessionManager;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.custdev.projects.fbs.slc.pricing.spc.api.SPCPricingException;
import com.sap.spc.document.ISPCDocument;
import com.sap.spe.conversion.ICurrencyValue;
import com.sap.spe.document.IDocument;
import com.sap.spe.document.IItem;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Returns the result of a pricing document of the session: its values and, if requested, the
 * values of its items.
 */
public class GetPricingDocumentInfo extends PricingCommand {

	private static String compGetPricingDocumentInfo = GetPricingDocumentInfo.class.getName();

	private static final ILoggingHandle location = LoggingServiceFactory.getLoggingHandle(compGetPricingDocumentInfo);

	public GetPricingDocumentInfo(ConfigSessionManager configSessionManager) {
		super(configSessionManager);
	}

	/**
	 * @param documentID
	 *            the id of the pricing document
	 * @param itemIDs
	 *            the items to report; all items of the document if null or empty
	 * @param itemResultReq
	 *            true to report the values of the items too
	 * @throws IpcCommandException
	 *             if the document does not exist or pricing cannot be reached
	 */
	public IPricingDocumentInfo executeCommand(String documentID, String[] itemIDs, boolean itemResultReq)
			throws IpcCommandException {
		startMonitoring(compGetPricingDocumentInfo);
		try {
			location.entering(compGetPricingDocumentInfo + EXECUTE_COMMAND_STRING);
			if (documentID == null || documentID.trim().length() == 0) {
				throw new IpcCommandException(formMessage("CMD08"));
			}
			ISPCDocument spcDocument = configSessionManager.getSlcPricing().getSPCDocument(documentID);
			if (spcDocument == null) {
				throw new IpcCommandException("Could not identify the document for documentID : " + documentID);
			}
			IPricingDocumentInfo documentInfo = createDocumentInfo(spcDocument, itemIDs, itemResultReq);
			location.exiting(compGetPricingDocumentInfo + EXECUTE_COMMAND_STRING);
			return documentInfo;
		} catch (PricingException e) {
			throw new IpcCommandException(e);
		} catch (SPCPricingException e) {
			throw new IpcCommandException(e);
		} finally {
			endMonitoring(compGetPricingDocumentInfo);
		}
	}

	/**
	 * Builds the information on a document.
	 * 
	 * @param document
	 *            the pricing document
	 * @param itemIDs
	 *            the items to report; all items of the document if null or empty. Unknown items
	 *            are left out.
	 * @param itemResultReq
	 *            true to report the values of the items too
	 */
	static IPricingDocumentInfo createDocumentInfo(IDocument document, String[] itemIDs, boolean itemResultReq) {
		IPricingDocumentInfo documentInfo = new PricingDocumentInfo();
		documentInfo.setDocumentId(document.getId());
		if (document.getDocumentCurrency() != null) {
			documentInfo.setCurrencyUnit(document.getDocumentCurrency().getUnitName());
		}
		if (document.getPricingProcedure() != null) {
			documentInfo.setPricingProcedure(document.getPricingProcedure().getName());
		}
		documentInfo.setNetValue(valueOf(document.getNetValue()));
		documentInfo.setTaxValue(valueOf(document.getTaxValue()));
		documentInfo.setGrossValue(valueOf(document.getGrossValue()));

		List<IItem> items = new ArrayList<IItem>();
		if (itemIDs == null || itemIDs.length == 0) {
			IItem[] allItems = document.getItems();
			if (allItems != null) {
				for (IItem item : allItems) {
					items.add(item);
				}
			}
		} else {
			for (String itemID : itemIDs) {
				IItem item = document.getItem(itemID);
				if (item != null) {
					items.add(item);
				}
			}
		}
		String[] ids = new String[items.size()];
		Map<String, BigDecimal> netValues = new LinkedHashMap<String, BigDecimal>();
		Map<String, BigDecimal> taxValues = new LinkedHashMap<String, BigDecimal>();
		Map<String, BigDecimal> grossValues = new LinkedHashMap<String, BigDecimal>();
		for (int i = 0; i < ids.length; i++) {
			IItem item = items.get(i);
			ids[i] = item.getId();
			if (itemResultReq) {
				netValues.put(ids[i], valueOf(item.getNetValue()));
				taxValues.put(ids[i], valueOf(item.getTaxValue()));
				grossValues.put(ids[i], valueOf(item.getGrossValue()));
			}
		}
		documentInfo.setItemIds(ids);
		if (itemResultReq) {
			documentInfo.setItemNetValues(netValues);
			documentInfo.setItemTaxValues(taxValues);
			documentInfo.setItemGrossValues(grossValues);
		}
		return documentInfo;
	}

	private static BigDecimal valueOf(ICurrencyValue value) {
		return value == null ? null : value.getValue();
	}

}
