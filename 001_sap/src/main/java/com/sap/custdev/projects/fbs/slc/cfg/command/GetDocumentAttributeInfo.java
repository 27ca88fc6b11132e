/*
 * Collects the attribute values of a pricing document. The header's attribute environment becomes
 * a name-to-values map, and for each requested item the same names are looked up on that item. An
 * item's map therefore holds only attributes that the header carries and the item binds, and other
 * attributes of the item are not reported. Pricing exceptions are wrapped in IpcCommandException,
 * and monitoring is closed on every exit.
 */
package com.sap.custdev.projects.fbs.slc.cfg.command;

import com.sap.custdev.projects.fbs.slc.cfg.client.IDocumentAttrInfo;
import com.sap.custdev.projects.fbs.slc.cfg.command.beans.DocumentAttrInfo;
import com.sap.custdev.projects.fbs.slc.cfg.exception.IpcCommandException;
import com.sap.custdev.projects.fbs.slc.cfg.ipintegration.PricingException;
import com.sap.custdev.projects.fbs.slc.helper.ConfigSessionManager;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.custdev.projects.fbs.slc.pricing.spc.api.SPCPricingException;
import com.sap.spc.document.ISPCDocument;
import com.sap.spe.condmgnt.finding.IAttributeBinding;
import com.sap.spe.document.IItem;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Returns the attributes of a pricing document and of some of its items, with their values. The
 * items are asked for the attributes the document header knows.
 */
public class GetDocumentAttributeInfo extends PricingCommand {

	private static String compGetDocumentAttributeInfo = GetDocumentAttributeInfo.class.getName();

	private static final ILoggingHandle location = LoggingServiceFactory.getLoggingHandle(compGetDocumentAttributeInfo);

	public GetDocumentAttributeInfo(ConfigSessionManager configSessionManager) {
		super(configSessionManager);
	}

	/**
	 * @param documentID
	 *            the id of the pricing document
	 * @param itemIDs
	 *            the items whose attributes are reported; unknown items are left out
	 * @throws IpcCommandException
	 *             if the document does not exist or pricing cannot be reached
	 */
	public IDocumentAttrInfo executeCommand(String documentID, String[] itemIDs) throws IpcCommandException {
		startMonitoring(compGetDocumentAttributeInfo);
		try {
			location.entering(compGetDocumentAttributeInfo + EXECUTE_COMMAND_STRING);
			// A null, empty or whitespace-only id is rejected with message CMD08 before pricing is
			// touched.
			if (documentID == null || documentID.trim().length() == 0) {
				throw new IpcCommandException(formMessage("CMD08"));
			}
			// Failures of the pricing layer surface as PricingException or SPCPricingException and
			// are wrapped by the catch blocks below.
			ISPCDocument spcDocument = configSessionManager.getSlcPricing().getSPCDocument(documentID);
			if (spcDocument == null) {
				throw new IpcCommandException("Could not identify the document for documentID : " + documentID);
			}
			// LinkedHashMap keeps the header's attribute order, which is also the order in which
			// item attributes are probed; a repeated name keeps its last values.
			Map<String, String[]> headerAttributes = new LinkedHashMap<String, String[]>();
			IAttributeBinding[] bindings = spcDocument.getAttributeEnvironment();
			if (bindings != null) {
				for (IAttributeBinding binding : bindings) {
					headerAttributes.put(binding.getName(), binding.getValues());
				}
			}
			Map<String, Map<String, String[]>> itemAttributes = new LinkedHashMap<String, Map<String, String[]>>();
			if (itemIDs != null) {
				for (String itemID : itemIDs) {
					IItem item = spcDocument.getItem(itemID);
					// Unknown item ids are skipped without a warning, so the result can hold fewer
					// items than requested. A duplicated id overwrites its earlier entry.
					if (item == null) {
						continue;
					}
					Map<String, String[]> attributes = new LinkedHashMap<String, String[]>();
					// For example, if the header binds A and B and the item binds B and C, the
					// item's map gets only B.
					for (String attributeName : headerAttributes.keySet()) {
						IAttributeBinding binding = item.getAttributeBinding(attributeName);
						if (binding != null) {
							attributes.put(attributeName, binding.getValues());
						}
					}
					// An item that binds none of the header's attributes still appears, with an
					// empty map.
					itemAttributes.put(itemID, attributes);
				}
			}
			IDocumentAttrInfo attrInfo = new DocumentAttrInfo();
			attrInfo.setDocumentId(documentID);
			attrInfo.setHeaderAttributes(headerAttributes);
			attrInfo.setItemAttributes(itemAttributes);
			location.exiting(compGetDocumentAttributeInfo + EXECUTE_COMMAND_STRING);
			return attrInfo;
		} catch (PricingException e) {
			throw new IpcCommandException(e);
		} catch (SPCPricingException e) {
			throw new IpcCommandException(e);
		} finally {
			endMonitoring(compGetDocumentAttributeInfo);
		}
	}

}
