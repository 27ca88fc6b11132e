/*
 * Writes the pricing procedure name and the document currency of the document behind the root
 * instance's item into EV_PRIC_PROC_NAME and EV_DOC_CURR. When the root item is null, nothing is
 * exported. When the document, its pricing procedure or its currency is missing, a warning is
 * logged and the method returns. Both exports are set together, only after all three checks pass,
 * so the caller never receives one export without the other.
 */
package com.sap.spc.document.rfc;

import com.sap.conn.jco.AbapException;
import com.sap.conn.jco.JCoFunction;
import com.sap.conn.jco.JCoParameterList;
import com.sap.sce.front.base.Config;
import com.sap.spc.document.impl.SPCItem;
import com.sap.vmc.RFCContainer.Handler;
import com.sap.vmc.RFCContainer.HandlerAbortException;
import com.sap.vmc.RFCContainer.HandlerContext;

/**
 * Special version of RFC GetDocInfo for lean systems.
 * Set output parameters for pricing specific data
 */
public class LeanGetDocInfo extends SCECommand implements Handler {

	private final static String EV_PRIC_PROC_NAME = "EV_PRIC_PROC_NAME";
	private final static String EV_DOC_CURR = "EV_DOC_CURR";

	/**
	 * Execute RFC "LeanGetDocInfo"
	 */
	public void handleRequest() throws AbapException, HandlerAbortException {

		JCoFunction function = functionCall.getCallDescription();

		// get params
		Config config = getConfig();

		// The cast requires the root instance's item to be an SPCItem.
		SPCItem spcItem = (SPCItem) config.getRootInstance().getItem();

		if (spcItem != null) {

			if (spcItem.getDocument() == null) {

				location.warningT("lean item exists but the lean document is null");
				return;

			}

			if (spcItem
					.getDocument()
					.getPricingProcedure() == null) {

				location.warningT("lean document has no pricing procedure");
				return;

			}

			String pricingProcedureName =
				spcItem.getDocument().getPricingProcedure().getName();

			if (spcItem.getDocument().getDocumentCurrency() == null) {

				location.warningT("lean document has no document currency");
				return;

			}

			String docCurr =
				spcItem.getDocument().getDocumentCurrency().getUnitName();

			// This point is reached only after every check above has passed, so both values are
			// non-null here.
			JCoParameterList exportParameterList = function.getExportParameterList();

			exportParameterList.setValue(EV_PRIC_PROC_NAME, pricingProcedureName);
			exportParameterList.setValue(EV_DOC_CURR, docCurr);

		}

	} // handleRequest


	public void destroy() {

	}


	public void init(HandlerContext context) throws HandlerAbortException {

	}
}
