package com.sap.custdev.projects.fbs.slc.cfg.command;

import com.sap.custdev.projects.fbs.slc.cfg.client.IPricingDocumentInfo;
import com.sap.custdev.projects.fbs.slc.cfg.client.ISPCGetDocumentInfo;
import com.sap.custdev.projects.fbs.slc.cfg.command.beans.SPCGetDocumentInfo;
import com.sap.custdev.projects.fbs.slc.cfg.exception.IpcCommandException;
import com.sap.custdev.projects.fbs.slc.cfg.ipintegration.InteractivePricingException;
import com.sap.custdev.projects.fbs.slc.cfg.ipintegration.InteractivePricingIntegration;
import com.sap.custdev.projects.fbs.slc.cfg.ipintegration.PricingException;
import com.sap.custdev.projects.fbs.slc.helper.ConfigSessionManager;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.custdev.projects.fbs.slc.pricing.spc.api.SPCPricingException;
import com.sap.custdev.projects.fbs.slc.pricing.ip.api.InteractivePricingMgr;
import com.sap.spc.document.ISPCDocument;

import java.util.ArrayList;
import java.util.List;

/**
 * Returns the information on pricing documents of the session: given by their ids, or the
 * document the interactive pricing of a configuration uses.
 */
public class GetDocumentInfo extends PricingCommand {

	private static String compGetDocumentInfo = GetDocumentInfo.class.getName();

	private static final ILoggingHandle location = LoggingServiceFactory.getLoggingHandle(compGetDocumentInfo);

	public GetDocumentInfo(ConfigSessionManager configSessionManager) {
		super(configSessionManager);
	}

	/**
	 * @param documentIDs
	 *            the ids of the documents; unknown ids are left out
	 * @param itemIDs
	 *            the items to report with their values; all items if null or empty
	 * @throws IpcCommandException
	 *             if no document id is given or pricing cannot be reached
	 */
	public ISPCGetDocumentInfo executeCommand(String[] documentIDs, String[] itemIDs) throws IpcCommandException {
		startMonitoring(compGetDocumentInfo);
		try {
			location.entering(compGetDocumentInfo + EXECUTE_COMMAND_STRING);
			if (documentIDs == null || documentIDs.length == 0) {
				throw new IpcCommandException(formMessage("CMD08"));
			}
			List<IPricingDocumentInfo> documents = new ArrayList<IPricingDocumentInfo>();
			for (String documentID : documentIDs) {
				ISPCDocument spcDocument = configSessionManager.getSlcPricing().getSPCDocument(documentID);
				if (spcDocument != null) {
					documents.add(GetPricingDocumentInfo.createDocumentInfo(spcDocument, itemIDs, true));
				} else {
					location.warningT("Unknown pricing document: DOCUMENT_ID = " + documentID);
				}
			}
			ISPCGetDocumentInfo documentInfo = new SPCGetDocumentInfo();
			documentInfo.setDocuments(documents.toArray(new IPricingDocumentInfo[documents.size()]));
			location.exiting(compGetDocumentInfo + EXECUTE_COMMAND_STRING);
			return documentInfo;
		} catch (PricingException e) {
			throw new IpcCommandException(e);
		} catch (SPCPricingException e) {
			throw new IpcCommandException(e);
		} finally {
			endMonitoring(compGetDocumentInfo);
		}
	}

	/**
	 * @param configID
	 *            the id of the root configuration
	 * @return the information on the document of its interactive pricing with all its items, or
	 *         no document if the interactive pricing has none
	 * @throws IpcCommandException
	 *             if the interactive pricing of the configuration cannot be reached
	 */
	public ISPCGetDocumentInfo executeCommand(String configID) throws IpcCommandException {
		startMonitoring(compGetDocumentInfo);
		try {
			location.entering(compGetDocumentInfo + EXECUTE_COMMAND_STRING);
			InteractivePricingIntegration interactivePricingIntegration = configSessionManager
					.getInteractivePricingIntegration(configID);
			List<IPricingDocumentInfo> documents = new ArrayList<IPricingDocumentInfo>();
			InteractivePricingMgr interactivePricingMgr = interactivePricingIntegration == null ? null
					: interactivePricingIntegration.getInteractivePricingManager();
			if (interactivePricingMgr != null && interactivePricingMgr.getDocument() != null) {
				documents.add(GetPricingDocumentInfo.createDocumentInfo(interactivePricingMgr.getDocument(), null, true));
			}
			ISPCGetDocumentInfo documentInfo = new SPCGetDocumentInfo();
			documentInfo.setDocuments(documents.toArray(new IPricingDocumentInfo[documents.size()]));
			location.exiting(compGetDocumentInfo + EXECUTE_COMMAND_STRING);
			return documentInfo;
		} catch (InteractivePricingException e) {
			throw new IpcCommandException(e);
		} finally {
			endMonitoring(compGetDocumentInfo);
		}
	}

}
