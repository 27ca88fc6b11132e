/*
 * Builds a lean document-info bean for a configuration. It gets the Config from the session
 * manager and takes the item of the root instance as an SPCItem. From that item's document it
 * copies the pricing procedure name and the document currency unit name. A new bean is returned on
 * each call.
 */
package com.sap.custdev.projects.fbs.slc.cfg.command;

import com.sap.custdev.projects.fbs.slc.cfg.client.ISPCGetLeanDocInfo;
import com.sap.custdev.projects.fbs.slc.cfg.command.beans.SPCGetLeanDocInfo;
import com.sap.custdev.projects.fbs.slc.cfg.exception.IpcCommandException;
import com.sap.custdev.projects.fbs.slc.helper.ConfigSessionManager;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.sce.front.base.Config;
import com.sap.spc.document.impl.SPCItem;

public class LeanGetDocInfo extends PricingCommand {

	public LeanGetDocInfo(ConfigSessionManager theConfigSessionManager) {
		super(theConfigSessionManager);
	}

	private static String compGetLeanDocumentInfo = LeanGetDocInfo.class
			.getName();

	private static ILoggingHandle location = LoggingServiceFactory
			.getLoggingHandle(compGetLeanDocumentInfo);

	public ISPCGetLeanDocInfo executeCommand(String configId)
			throws IpcCommandException {
		// A fresh bean is created per call, so results are never shared between callers.
		ISPCGetLeanDocInfo spcLeanGetDocumentInfo = new SPCGetLeanDocInfo();
		startMonitoring(compGetLeanDocumentInfo);
		String subLocation = compGetLeanDocumentInfo
				+ PricingCommand.EXECUTE_COMMAND_STRING;
		location.entering(subLocation);

		// read pricing data from the document of the root instance's item
		Config config = configSessionManager.getConfig(configId);
		// The root instance's item must be an SPCItem; any other item type fails this cast with
		// ClassCastException.
		SPCItem spcItem = (SPCItem) config.getRootInstance().getItem();
		String pricingProcedureName = spcItem.getDocument()
				.getPricingProcedure().getName();
		// Stores only the currency's unit name, not the currency object itself.
		String docCurr = spcItem.getDocument().getDocumentCurrency().getUnitName();
		spcLeanGetDocumentInfo.setPricingProcedureName(pricingProcedureName);
		spcLeanGetDocumentInfo.setDocCurr(docCurr);
		return spcLeanGetDocumentInfo;

	}
}
